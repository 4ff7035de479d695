package com.meltetor.hoypican;

/**
 * Thrown when the sun does not rise or set for the given date, latitude and zenith, or when the
 * event code is unknown.
 */
public class SunTimesException extends Exception {

    /**
     * Constructs a new {@code SunTimesException} with the current stack trace
     * and no detail message.
     */
    public SunTimesException() {
        super("Problem calculating sunrise/sunset times");
    }

    /**
     * Constructs a new {@code SunTimesException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public SunTimesException(String detailMessage) {
        super(detailMessage);
    }

}
