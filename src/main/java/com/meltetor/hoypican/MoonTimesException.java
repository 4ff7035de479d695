package com.meltetor.hoypican;

/**
 * Thrown when no moonrise or moonset crossing is found in the sampled day.
 */
public class MoonTimesException extends Exception {

    /**
     * Constructs a new {@code MoonTimesException} with the current stack trace
     * and no detail message.
     */
    public MoonTimesException() {
        super("Problem calculating moonrise/moonset times");
    }

    /**
     * Constructs a new {@code MoonTimesException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public MoonTimesException(String detailMessage) {
        super(detailMessage);
    }

}
