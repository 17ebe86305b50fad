package com.jalrovik.exceptions;

/**
 * Indicates an internal problem: even though a port was found and associated to a CommPortIdentifier, it's been
 * allocated for a different working object already. It may be investigated if there are mistakes or duplications in
 * the pairing between working objects and CommPortIdentifier objects.
 */
@SuppressWarnings("serial")
public class ComPortNotAvailableException extends ABSCommException {

    /**
     * Raised when a port was found but is already held by another working object.
     */
    public ComPortNotAvailableException(String exc) {
        super(exc);
    }

    public ComPortNotAvailableException(String exc, Throwable exception) {
        super(exc, exception);
    }

}
