/*
 * Checked base for the port-not-found and port-not-available exceptions, holding a message and
 * optionally a cause.
 */
package com.jalrovik.exceptions;

/**
 * Types of internal barcode scale exceptions.
 */
@SuppressWarnings("serial")
public class ABSCommException extends Exception {

    public ABSCommException(String exc) {
        super(exc);
    }

    public ABSCommException(String exc, Throwable exception) {
        super(exc, exception);
    }

}
