package com.meltetor.hoypican;

/**
 * Class to calculate sunrise and sunset times, given a date, latitude, and longitude.
 */
public class SunTimes {

	/**
	 * These select the branch in computeTime. Any other value ends in "Internal error".
	 */
	static final byte SUNRISE = 0;
	static final byte SUNSET = 1;

	/**
	 * Calculate sunrise for a specific date and location.
	 *
	 * @return The time of sunrise.
	 *
	 * @param year The year to compute sunrise for
     * @param month The month to compute sunrise for
	 * @param day The day of the month to compute sunrise for
	 * @param longitude The longitude of the location to compute sunrise for
	 * @param latitude The latitude of the location to compute sunrise for
	 * @param zenith The zenith angle, in degrees
	 *
	 * @throws SunTimesException if the sun does not rise on the specified date
	 */
	public static TimeOfDay sunrise(int year, int month, int day, double longitude, double latitude, double zenith) throws SunTimesException {
		return computeTime(year, month, day, longitude, latitude, zenith, SUNRISE);
	}

	/**
	 * Calculate sunset for a specific date and location.
	 *
	 * @param year The year to compute sunset for
     * @param month The month to compute sunset for
	 * @param day The day of the month to compute sunset for
	 * @param longitude The longitude of the location to compute sunset for
	 * @param latitude The latitude of the location to compute sunset for
	 * @param zenith The zenith angle, in degrees
	 *
	 * @return The time of sunset.
	 *
	 * @throws SunTimesException if the sun does not set on the specified date
	 */
	public static TimeOfDay sunset(
			int year,
            int month,
			int day,
			double longitude,
			double latitude,
			double zenith) throws SunTimesException {
		return computeTime(year, month, day, longitude, latitude, zenith, SUNSET);
	}

	/**
	 * Calculate sunrise or sunset for a specific date and location.
	 *
	 * @param year The year to compute for
     * @param month The month to compute for
	 * @param day The day of the month to compute for
	 * @param longitude The longitude of the location to compute for
	 * @param latitude The latitude of the location to compute for
	 * @param zenith The zenith angle, in degrees
	 * @param sunriseOrSunset SUNRISE (0) or SUNSET (1)
	 *
	 * @return The time of sunrise or sunset.
	 *
	 * @throws SunTimesException
	 */
	private static TimeOfDay computeTime(
			int year,
            int month,
			int day,
			double longitude,
			double latitude,
			double zenith,
			int sunriseOrSunset) throws SunTimesException {

		// Each step feeds the next: day number, mean anomaly, true longitude, then right ascension
		// and the cosine of the hour angle.
		int dayOfYear = dayOfYear(year, month, day);
	    double meanAnomaly = meanAnomaly(dayOfYear, longitude, sunriseOrSunset);
	    double sunLong = sunLongitude(meanAnomaly);
	    double rightAscension = rightAscensionOfSun(sunLong);
	    double hourAngle = hourAngle(sunLong, latitude, zenith);
	    
	    // compute time, in decimal fractional hours
	    double ut;
	    if (sunriseOrSunset == SUNRISE) {
	    	// A cosine above 1 means the sun never climbs to the zenith angle on this day, and one
	    	// below -1 that it never sinks to it, so it does not rise either.
	    	if (hourAngle > 1 || hourAngle < -1) {
	    		throw new SunTimesException("No sunrise");
	    	}
	    	// The rising sun is east of the meridian, hence 360 minus the arccosine.
	    	hourAngle = 360 - acosDegrees(hourAngle);
	    } else if (sunriseOrSunset == SUNSET) {
	    	// A cosine below -1 means the sun never sinks to the zenith angle on this day, and one
	    	// above 1 that it never climbs to it, so it does not set either.
	    	if (hourAngle < -1 || hourAngle > 1) {
	    		throw new SunTimesException("No sunset");
	    	}
	    	hourAngle = acosDegrees(hourAngle);
	    } else {
	    	throw new SunTimesException("Internal error");
	    }
	    // correctedTime gives local mean time. Subtracting longitude in hours converts it to UT,
	    // and TimeOfDay wraps the result into 0..24.
	    double approx = approximateTime(dayOfYear, toHours(longitude), sunriseOrSunset);
	    ut = correctedTime(hourAngle/15, rightAscension, approx);
	    // subtract the longitude offset, in hours
	    return new TimeOfDay(ut - toHours(longitude));
	}

	/**
	 * Return the day of the year, starting with 1 for January 1.
	 *
	 * @param year The year of the date
	 * @param month The month of the date, starting with 1
	 * @param day The day of the month
	 */
	private static int dayOfYear(int year, int month, int day) {
		// For example, 1 March gives 91 - 2 + 1 - 30 = 60 in a common year, and 91 - 1 + 1 - 30 =
		// 61 in a leap year. For January the middle term is 0.
		return (275 * month) / 9 - ((month + 9) / 12) * ((year - 4 * (year / 4) + 2) / 3 + 1) + day - 30;
	}

	/**
	 * Converts degrees (0-360 scale) to hours (0-24 scale)
	 */
	private static double toHours(double degrees) { return degrees / 15; }

	/**
	 * Return the approximate time of sunrise or sunset in days.
	 *
	 * @param day The day of the year
	 * @param lngHour Longitude in hours (i.e. long/15)
	 * @param sunriseOrSunset An int representing the 0 (SUNRISE) or 1 (SUNSET)
     *
	 * @return Time as the day of the year plus the fraction of the day.
	 */
	private static double approximateTime(int day, double lngHour, int sunriseOrSunset) {
		if (sunriseOrSunset == SUNRISE) {
			// Starts from 06:00 for sunrise and 18:00 for sunset, shifted by longitude. It is
			// expressed as a day fraction added to the day number.
			return day + ((6 - lngHour) / 24);
		} else {
			return day + ((18 - lngHour) / 24);
		}
	}

	/**
	 * Calculate the Sun's mean anomaly.
	 *
	 * @param day The day of the year
	 * @param longitude The longitude of the place to calculate for
	 * @param sunriseOrSunset An int representing the 0 (SUNRISE) or 1 (SUNSET)
	 *
	 * @return The Sun's mean anomaly
	 */
	private static double meanAnomaly(int day, double longitude, int sunriseOrSunset) {
		// Mean anomaly in degrees.
		return (0.9856 * approximateTime(day, toHours(longitude), sunriseOrSunset)) - 3.289;
	}

	/**
	 * Calculate the Sun's true longitude
	 *
	 * @param meanAnomaly The sun's mean anomaly
	 * @return 	The Sun's true longitude in degrees.
	 */
	private static double sunLongitude(double meanAnomaly) {
		double trueLongitude =
			meanAnomaly +
			(1.916 * sinDegrees(meanAnomaly)) +
			(0.020 * sinDegrees(2 * meanAnomaly)) +
			282.634;

		// The mean anomaly stays below 360 for day numbers up to 366, so a single wrap in each
		// direction is enough.
		if (trueLongitude >= 360) {
			trueLongitude -= 360;
		}

        if (trueLongitude < 0) {
            trueLongitude += 360;
        }

		return trueLongitude;
	}

	/**
     * Calculate the Sun's right ascension
     *
     * @param sunLongitude The sun's true longitude in degrees
	 *
	 * @return The Sun's right ascension measured in hours, placed in the
     * same quadrant as the sun's longitude.
	 */
	private static double rightAscensionOfSun(double sunLongitude) {
		// 0.91764 is the cosine of the obliquity. atan returns -90..90, so the next step moves the
		// RA into the longitude's quadrant.
		double rightAscension = Math.atan(0.91764 * tanDegrees(sunLongitude)) * (180 / Math.PI);
		rightAscension = rightAscension +
			(Math.floor(sunLongitude / 90) * 90) -
			(Math.floor(rightAscension / 90) * 90);
		return rightAscension / 15;
	}

	/**
     * Calculate the cosine of the sun's local hour angle.
     *
     * @param sunLongitude The Sun's true longitude in degrees
     * @param latitude The latitude of the place to calculate for
     * @param zenith The zenith angle, in degrees
     *
	 * @return cosine of the hour angle of the sun
	 */
	private static double hourAngle(double sunLongitude, double latitude, double zenith) {
		// 0.39782 is the sine of the obliquity, so this gives the sine of the declination.
		double sinDec = 0.39782 * sinDegrees(sunLongitude);
		double cosDec = cosDegrees(asinDegrees(sinDec));
		// Returns a cosine. A value outside -1..1 means no event, which computeTime checks.
		return (cosDegrees(zenith) - (sinDec * sinDegrees(latitude))) / (cosDec * cosDegrees(latitude));
	}

	/**
	 * Calculate the local mean time of the event, in hours.
	 *
	 * @param hourAngle The hour angle in hours
	 * @param rightAscension The Sun's right ascension in hours
	 * @param approxTime The approximate time of the event in days
	 */
	private static double correctedTime(double hourAngle, double rightAscension, double approxTime) {
		// The result may be negative or above 24. TimeOfDay wraps it after the longitude shift.
		return hourAngle + rightAscension - 0.06571 * approxTime - 6.622;
	}

    /**
     * Returns the arcsine (in degrees) of a value.
     */
    static private double asinDegrees(final double x) {
        // Inputs must lie in -1..1, or Math.asin returns NaN.
        return Math.asin(x) * 360/(2*Math.PI);
    }

    /**
     * Returns the arccosine (in degrees) of a value.
     */
    static private double acosDegrees(final double x) {
        return Math.acos(x) * 360/(2*Math.PI);
    }

    /** Returns the sine of an angle in decimal degrees. */
  static private double sinDegrees(double x) { return Math.sin(2 * x * Math.PI/360); }

  /** Returns the cosine of an angle in decimal degrees. */
  static private double cosDegrees(double x) { return Math.cos(2 * x * Math.PI/360); }

  /** Returns the tangent of an angle in decimal degrees. */
  static private double tanDegrees(double x) { return Math.tan(2 * x * Math.PI/360); }
}
