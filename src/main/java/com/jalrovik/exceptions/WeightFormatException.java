/*
 * Checked exception that a WeighingScaleEvent can carry as a field, built from a message and an
 * optional cause.
 */
package com.jalrovik.exceptions;

@SuppressWarnings("serial")
public class WeightFormatException extends Exception {

    public WeightFormatException(String message) {
        super(message);
    }

    public WeightFormatException(String message, Throwable exception) {
        super(message, exception);
    }
}
