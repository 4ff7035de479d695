package com.meltetor.hoypican;

public class JulianDay {

  /**
   * Converts a YMD date to the corresponding Julian day.
   * @param year  four-digit year
   * @param month number of month within year, starting with 1
   * @param day   number of day within month, starting with 1
   * @param universalTime  standard time measured from midnight
   * @return the Julian day corresponding to the given date/time
   */
  public static double toJulianDay(int year, int month, int day, double universalTime) {
    // a is 1 for January and February and 0 otherwise. The year therefore starts in March, and the
    // leap day falls at its end.
    int a = (int) Math.floor((14-month)/12.0);
    int y = year + 4800 - a;
    int m = month + 12*a - 3;
    double julianDay = (day - 1) + Math.floor( (153.0*m+2)/5 )
      + 365.0*y + Math.floor(y/4.0) - Math.floor(y/100.0) + Math.floor(y/400.0)
      - 32045 + 0.5 + universalTime/24.0;
    return julianDay;
  }
}
