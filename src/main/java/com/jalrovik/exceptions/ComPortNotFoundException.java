package com.jalrovik.exceptions;

/**
 * Indicates when the port is not found by the native software.
 */
@SuppressWarnings("serial")
public class ComPortNotFoundException extends ABSCommException {

    /**
     * Raised when the native layer cannot find the named port.
     */
    public ComPortNotFoundException(String exc) {
        super(exc);
    }

}
