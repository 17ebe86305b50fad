package com.jalrovik.event;

import java.util.EventObject;

/**
 * Carries a message received from a device, or a change of its connection, to listeners.
 */
public class DeviceEvent extends EventObject {

    /**
     * Null on connection-change events; listeners use that to tell a code from a connect or
     * disconnect.
     */
    private String message;
    /**
     * Each byte as its decimal value, so "12" gives (49)(50).
     */
    private String formattedMessage;
    /**
     * Read only when message is null; false there means connected.
     */
    private boolean disconnected;

    /**
     * Constructor
     *
     * @param source device that fired the event
     */
    public DeviceEvent(Object source) {
        super(source);
    }

    /** @return the received message */
    public String getMessage() {
        return message;
    }

    /** @param message the received message */
    public void setMessage(String message) {
        this.message = message;
    }

    /** @return the bytes of the message as (49)(50)... */
    public String getFormattedMessage() {
        return formattedMessage;
    }

    /** @param formattedMessage the bytes of the message as (49)(50)... */
    public void setFormattedMessage(String formattedMessage) {
        this.formattedMessage = formattedMessage;
    }

    /** @return true when the device was disconnected */
    public boolean isDisconnected() {
        return disconnected;
    }

    /** @param disconnected true when the device was disconnected */
    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
    }
}
