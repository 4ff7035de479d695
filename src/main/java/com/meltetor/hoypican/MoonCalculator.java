package com.meltetor.hoypican;

/**
 * Moon position from a truncated series, plus rise and set times found by sampling the altitude
 * through the day.
 */
public class MoonCalculator {

  /** Observer's position in decimal degrees */
  double longitude, latitude;

  /** The Moon's right ascension and declination, in decimal hours and degrees. */
  double rightAscension, declination;
  
  /**
   * Constructs a new object for calculating Moonrise and Moonset times
   * for a given location.
   */
  public MoonCalculator(double longitudeOfSite, double latitudeOfSite) {
    this.longitude = longitudeOfSite;
    this.latitude = latitudeOfSite;
    rightAscension = declination = 0;
  }
  
  /** Calculate the time of Moonrise on the given date at the observer's location. */
  public static TimeOfDay moonrise(double latitude, double longitude, int year, int month, int day) throws MoonTimesException {
    // Compared against the sine of the altitude. 0 is the horizon.
    final double h0 = 0;

    // The moon's altitude is sampled every 15 minutes through the day,
    // and the time at which it crosses h0 upwards is interpolated between
    // the two samples around the crossing.
    MoonCalculator calculator = new MoonCalculator(longitude, latitude);
    double altitude0 = calculator.altitudeAt(JulianDay.toJulianDay(year, month, day, 0));
    int minute = 15;
    float riseHour;
    double alt1, riseTime = -1;  // moonrise time, if found.
    // 96 samples at 0.25 h steps, from 0.25 h to 24 h.
    for (riseHour = (float) minute / 60; riseHour <= 24; riseHour += (float) minute / 60) {
      alt1 = calculator.altitudeAt(JulianDay.toJulianDay(year, month, day, riseHour));
      // Linear interpolation between the two samples, scaled by 1/4 for the 15-minute step. If the
      // altitude rises through h0 more than once, the last crossing is kept.
      if (alt1 >= h0 && altitude0 < h0) {
        // moonrise is between the last point (i-1) and this one (i).
        riseTime = riseHour - (float) minute / 60 + (altitude0 - h0) / (4 * (altitude0 - alt1));
      }
      altitude0 = alt1;
    }
    
    // riseTime stays -1 when no upward crossing was sampled during the day.
    if (riseTime >= 0) {
      return new TimeOfDay(riseTime);
    }
    throw new MoonTimesException("None");
  }

  /** Calculate the time of Moonset on the given date at the observer's location. */
  public static TimeOfDay moonset(double latitude, double longitude, int year, int month, int day) throws MoonTimesException {
    final double h0 = 0;
    MoonCalculator calculator = new MoonCalculator(longitude, latitude);
    // Same 15-minute sampling as moonrise, looking for a downward crossing instead.
    double altitude0 = calculator.altitudeAt(JulianDay.toJulianDay(year, month, day, 0));
    double setTime = -1, alt1;
    int minute = 15;
    float setHour;
    for (setHour = (float) minute / 60; setHour <= 24; setHour += (float) minute / 60) {
      alt1 = calculator.altitudeAt(JulianDay.toJulianDay(year, month, day, setHour));
      if (alt1 < h0 && altitude0 >= h0) {
        // moonset is between the last point (i-1) and this one (i).
        setTime = setHour - (float) minute / 60 + (altitude0 - h0) / (4 * (altitude0 - alt1));
      }
      altitude0 = alt1;
    }
    
    // setTime stays -1 when no downward crossing was sampled.
    if (setTime >= 0) {
      return new TimeOfDay(setTime);
    }
    throw new MoonTimesException("None");
  }
  
  /**
   * Computes the Moon's position (right ascension and declination) given a
   * Julian day (and sets as internal state for retrieving at will).
   *
   * @param julianDate  the date/time for which times are sought
   */
  public void computePosition(double julianDate) {
    // Julian centuries from JD 2451545 (J2000.0). Angles are taken in revolutions via
    // fractionalPart, then converted to radians.
    double T = (julianDate - 2451545) / 36525.0;
    double lambdaPrime = MathUtils.fractionalPart(0.606433 + 1336.855225 * T);
    double M1 = MathUtils.fractionalPart(0.374897 + 1325.55241 * T) * (2 * Math.PI);
    double M = MathUtils.fractionalPart(0.993133 + 99.997361 * T) * (2 * Math.PI);
    double D = MathUtils.fractionalPart(0.827361 + 1236.853086 * T) * (2 * Math.PI);
    double F = MathUtils.fractionalPart(0.259086 + 1342.227825 * T) * (2 * Math.PI);
    // Series terms are in arcseconds. 206264.8062 is arcseconds per radian, and 1296000 is
    // arcseconds per full turn.
    double lambda = 22640*Math.sin(M1) - 4586*Math.sin(M1-2*D) + 2370*Math.sin(2*D)
        + 769*Math.sin(2*M1) - 668*Math.sin(M) - 412*Math.sin(2*F)
        - 212*Math.sin(2*M1-2*D) - 206*Math.sin(M1+M-2*D)
        + 192*Math.sin(M1+2*D) - 165*Math.sin(M-2*D)
        - 125*Math.sin(D) - 110*Math.sin(M1+M) + 148*Math.sin(M1-M)
        - 55*Math.sin(2*F-2*D);

    double S = F + (lambda + 412 * (Math.sin(2*F)) + 541 * Math.sin(M)) / 206264.8062;
    double h = F - 2*D;
    double N = -526*Math.sin(h) + 44*Math.sin(M1+h) - 31*Math.sin(-M1+h) - 25*Math.sin(-2*M1+F)
        - 23*Math.sin(M + h) + 21*Math.sin(-M1 + F) + 11*Math.sin(-M+h);
    double lambdaMoon = MathUtils.fractionalPart(lambdaPrime + lambda / 1296000) * (2 * Math.PI);
    double beta = ( 18520.0*Math.sin(S) + N) / 206264.8062;
    
    // Note that lambda needs to be in radians (from 0 to 2pi)
    double x = Math.cos(lambdaMoon) * Math.cos(beta);
    double y = Math.sin(lambdaMoon) * Math.cos(beta);
    double z = Math.sin(beta);

    // Rotate it into the equatorial coordinate system
    final double cosTheta = 0.91748;
    final double sinTheta = 0.39778;
    double y2 = y * cosTheta - z * sinTheta;
    double z2 = y * sinTheta + z * cosTheta;
    
    // Convert back from X,Y,Z to RA (in hours) & Dec (in degrees)
    double rho = Math.sqrt(1.0 - z2*z2);
    double dec = (360.0 / (2*Math.PI)) * Math.atan(z2 / rho);
    // atan(y2 / (x + rho)) is half the RA angle. Hence 48 / 2π rather than 24 / 2π, which covers
    // the full circle in hours.
    double ra = (48.0 / (2*Math.PI)) * Math.atan(y2 / (x + rho));
    
    // Normalize RA to between 0 and 24 hours
    if (ra < 0) ra += 24;
    
    // Put results into object state
    rightAscension = ra;
    declination = dec;
  }

  /**
   * Returns the sine of the Moon's altitude for the given time and location.
   */
  public double altitudeAt(double julianDate) {
    // Returns the sine of the altitude, not the angle itself. Callers compare it directly with h0.
    double cosLatitude = DegreeTrig.cosDegrees(latitude);
    double sinLatitude = DegreeTrig.sinDegrees(latitude);
    // Overwrites rightAscension and declination, so it must run before they are read below.
    computePosition(julianDate);
    double hourAngle = 15 * (SiderealTime.siderealTimeFromJd(julianDate, longitude) - rightAscension);
    double sinAltitude = (sinLatitude * DegreeTrig.sinDegrees(declination))
        + (cosLatitude * DegreeTrig.cosDegrees(declination)* DegreeTrig.cosDegrees(hourAngle));
    return sinAltitude;
  }
}
