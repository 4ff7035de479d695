package com.meltetor.hoypican;

public class SiderealTime {

  /** Returns local sidereal time in hours, given a Julian date and a longitude in degrees. */
  public static double siderealTimeFromJd(double jdePlusFraction, double longitudeInDegrees) {
    // Subtracting 2400000.5 turns a Julian date into the modified Julian date that siderealTime
    // expects.
    double julianDate = jdePlusFraction - 2400000.5;
    return siderealTime(julianDate, longitudeInDegrees);
  }

  /**
   * Returns local sidereal time in hours, given a modified Julian date
   * and a longitude in degrees.
   */
  public static double siderealTime(double julianDate, double longitudeInDegrees) {
    double dateInDays = Math.floor(julianDate);
    double timeInDays = julianDate - dateInDays;    // time-of-day in fractional days
    // Julian centuries counted from MJD 51544.5, the J2000.0 epoch.
    double T = (dateInDays - 51544.5) / 36525.0;

    // Greenwich mean sidereal time in hours. It can fall outside 0..24 until it is normalised
    // below.
    double theta0 = T * (8640184.812866 + (0.093104 - 0.0000062*T)*T) / 3600.0
        + (timeInDays * 24 * 1.0027379093 + 6.697374558);

    // Adjust for eastward longitude
    double thetaOfSiteInTms = theta0 + longitudeInDegrees/15;

    // Normalize to a value from 0 to 24 hours.
    thetaOfSiteInTms = 24 * MathUtils.fractionalPart(thetaOfSiteInTms/24);

    return thetaOfSiteInTms;
  }
}
