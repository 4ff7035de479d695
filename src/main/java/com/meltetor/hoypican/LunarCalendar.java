package com.meltetor.hoypican;

import android.content.Context;
import android.content.res.Resources;

/**
 * Moon phase and moon age from plain day, month and year integers.
 */
public class LunarCalendar {

	Context context;
	Resources resources;
	
	// Days before each month, offset so that adding the day of the month gives a zero-based day of the year
	private static final int[] daysBeforeMonth = {-1, -1, 30, 58, 89, 119, 150, 180, 211, 242, 272, 303, 333};

	public int dayOfYear(int day, int month)
	{
		// Months outside 0..12 fall back to index 0, giving day - 1.
		month = (0 <= month && month <= 12 ? month : 0);

		// Zero-based, with no leap-year correction. For example, 15 March gives 30 + 15 = 45.
		return daysBeforeMonth[month] + day;
	}
	
	public int lunarPhase(int day, int month, int year) {
		// Validate input from the user
		month = (0 <= month && month <= 12 ? month : 0);
		
		// Number of days that the previous months have
		int nDays = daysBeforeMonth[month] + day;
				
		// If we are in a leap year
		if ((month > 2) && isLeapYear(year)) {
			// From March on, a leap year's extra February day shifts the count by one.
			nDays++;
		}
		// Epact from the century and the position of the year in the 19-year cycle
		int c = (year/100)+1;
		int n2 = (year%19)+1;
		int k = (11 * n2 + 20 + (8 * c + 5) / 25 - 5 - (c * 3 / 4 - 12)) % 30;
				
		// Java's % can return a negative value, so the epact is brought into 1..30.
		if (0 >= k) k+=30;
		// Correct the epact for its special cases
		if ((k==25) && (n2 > 11) || k == 24) {
			k++;
		}
	
		// Folds the day count plus the epact into a phase index. The & 7 keeps it within 0..7.
		return ((((nDays + k) * 6 + 11) % 177) / 22) & 7;
	}
	
	/**
	 * Indexes the resource array directly. A number outside its bounds throws.
	 */
	String lunarPhaseName (Context context , int lunarPhaseNumber) {
		this.context = context;

		// Get the array of resources for the context given
		resources = this.context.getResources();
		
		String [] lunarPhasesNames = resources.getStringArray(R.array.fases_lunares);
		
		// The lunar phase is a number between 0 and 7. It
		// serves to get the name of the phase from the array
		return lunarPhasesNames [lunarPhaseNumber];
	}
	
	public boolean isLeapYear(int year) {
		return ((year % 4 == 0) && (!(year % 100 == 0) || (year % 400 == 0)));
	}

	public int julianDay (int d, int m, int a) {

		int mm, aa, jdg, jul;

        aa = a - ((12 -m ) / 10);
        mm = m + 9;
        if (mm >= 12) mm = mm - 12;
        jdg = (int)(365.25 * (4712 + aa)) +
            (int)(30.6001 * (mm) + 0.5) + 59 + d;

        jul = jdg;

		if (jdg > 2299160) jul = jul - (int)((aa / 100 + 49) * 0.75) + 38;

        return (jul);
	}

	public int moonAge (int d, int m, int a) {
		double jd = julianDay(d, m, a);
		double n, f;

		jd+= 4.867;

		n = jd / 29.53059;

		f = n - Math.floor (n);

		if (f< 0.5) f = f * 29.53059 + 14.765295;
		else f= f * 29.53059 - 14.765295;

		return (int)(Math.floor(f)+1);
	}
}
