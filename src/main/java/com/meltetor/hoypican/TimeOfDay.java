package com.meltetor.hoypican;

public class TimeOfDay {

    protected int hours;
    protected int minutes;
    protected int seconds;

    /** Create a Time object given a floating-point value in hours. */
    public TimeOfDay(double hours) {
        // Wraps any hour value into [0, 24). For example, -1.5 becomes 22.5, which is 22:30:00.
        while (hours < 0) {
            hours += 24;
        }
        while (hours >= 24) {
            hours -= 24;
        }

        this.hours = (int) hours;

        // Minutes and seconds are truncated, not rounded. Floating-point error can therefore drop
        // a second, for example 59 instead of 60.
        this.minutes = (int) ((hours-this.hours) * 60);
        this.seconds = (int) (((hours - this.hours) * 60 - this.minutes) * 60);
    }

    /** Get the hours, minutes and seconds of this object as decimal hours */
    public double toDecimalHours() {
        return hours + (minutes / 60.0) + (seconds / 3600.0);
    }

    /** Display this time just down to the minutes level. */
    public String toHoursMinutesString() {
        String timeString;
        if (hours == 0 && minutes == 0) {
            timeString = "00:00";
        } else {
            // Hours and minutes are zero-padded to two digits. Seconds are dropped, not rounded.
            timeString = (hours < 10 ? "0" + hours : "" + hours) + ":";
            timeString += (minutes < 10 ? "0" + minutes : "" + minutes);
        }
        return timeString;
    }

    /** Display this object as a String in the format HH:MM:SS */
    @Override
    public String toString() {
        String timeString = (hours < 10 ? "0" + hours : "" + hours) + ":";
        timeString += (minutes < 10 ? "0" + minutes : "" + minutes) + ":";
        timeString += (seconds < 10 ? "0" + seconds : "" + seconds);
        return timeString;
    }

}
