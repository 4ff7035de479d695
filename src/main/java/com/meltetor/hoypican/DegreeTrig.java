/*
 * Sine and cosine of angles given in degrees, converted to radians by 2π/360 first.
 */
package com.meltetor.hoypican;

public class DegreeTrig {


    public static double sinDegrees(double degrees) {
            return Math.sin(2 * degrees * Math.PI / 360);
    }


    public static double cosDegrees(double degrees) {
            return Math.cos(2 * degrees * Math.PI / 360);
    }

}
