/*
 * Integer part rounded toward zero, and a fraction kept in [0, 1), e.g. -1.25 gives 0.75.
 */
package com.meltetor.hoypican;

public class MathUtils {


    public static double truncate(double x) {
		return (x < 0 ? -Math.floor(Math.abs(x)) : Math.floor(x));
	}


    public static double fractionalPart(double x) {
		x = x - truncate(x);
		if (x < 0) x++;
		return x;
	}

}
