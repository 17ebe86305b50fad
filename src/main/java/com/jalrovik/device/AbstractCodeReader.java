package com.jalrovik.device;

import com.jalrovik.event.DeviceEvent;
import com.jalrovik.listener.SerialDeviceListener;
import com.jalrovik.util.InputBuffer;

/**
 * Abstract implementation of a code reader (barcodereader, rfid reader) 
 */
public abstract class AbstractCodeReader extends ABSDeviceInterface {
     
    /** Boolean indicator: when true reading is active */
    protected boolean shouldRead;

    /** DeviceListener to listen to received message from device  */
    private SerialDeviceListener deviceListener;
    
    
    /**
     * Constructor
     * 
     * @param comPort
     * @param serialDevice
     */
    protected AbstractCodeReader(int comPort, SerialDevice serialDevice) {
        super(comPort, serialDevice);
    }
    
    @Override
    protected void logSerialDeviceConfiguration(int parity) {
        logger.debug("OPEN PORT FOR CODE READER");
        logger.debug("=============================================");
        logger.debug("port.getComport()={}", comPort);
        logger.debug("port.getBaudrate()={}", serialDevice.getBaudrate());
        logger.debug("port.getDatabits()={}", serialDevice.getDatabits());
        logger.debug("parity={}", parity);
        logger.debug("serialDevice.getStopbits()={}", serialDevice.getStopbits());
        logger.debug("serialDevice.getEndchar1()={}", serialDevice.getEndchar1());
        logger.debug("serialDevice.getEndchar2()={}", serialDevice.getEndchar2());
        logger.debug("=============================================");
    }

    /**
     * Closes port without a stopping message to device. This method is
     * typically called at housekeeping.
     */
    @Override
    public void close() {
        super.close();
        // Reading is stopped after the port is closed, so no further data events are forwarded.
        stopReading();
    }

    /**
     * Start reading
     */
    public void startReading() {
        logger.debug("startReading()");
        shouldRead = true;
    }
    
    /**
     * Stop reading
     */
    public void stopReading() {
        logger.debug("stopReading()");
        shouldRead = false;
    }
    
    /**
     * Sends new message from newBuffer
     * @param newBuffer
     */
    protected void sendMessageFromBuffer(final InputBuffer newBuffer) {
        DeviceEvent ev = new DeviceEvent(this);
        ev.setMessage(newBuffer.getString());
        ev.setFormattedMessage(newBuffer.formatBuffer());
        fireReceiveMessage(ev);
    }

    /**
     * Remove device listener
     */
    public void removeDeviceListener() {
        this.deviceListener = null;
    }

    /**
     * Set DeviceListener that will be notified
     * @param listener observer to notify
     */
    public void setDeviceListener(SerialDeviceListener listener) {
        deviceListener = listener;
    }

    @Override
    protected void notifyConnectionStatusChangedEvent(boolean connected) {
        DeviceEvent codeReaderEvent = new DeviceEvent(this);
        // The same listener callback reports both messages and connection changes; for a
        // disconnect the message is left unset.
        codeReaderEvent.setDisconnected(!connected);
        fireReceiveMessage(codeReaderEvent);
    }

    /**
     * Fire the receiveMessage event 
     * @param event holds information
     */
    private void fireReceiveMessage(DeviceEvent event) {
        
        // Events are dropped when no listener is set.
        if (deviceListener == null)
            return;
        
        deviceListener.receiveMessageSerial(event);
    }
}
