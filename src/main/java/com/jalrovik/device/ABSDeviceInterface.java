package com.jalrovik.device;

import com.jalrovik.HardwarePort;

/**
 * Interface to a physical device (barcodereader, rfid reader, scale,...)
 */
public abstract class ABSDeviceInterface extends HardwarePort {
    
    /**
     * Constructor
     * 
     * @param comPort
     * @param serialDevice
     */
    protected ABSDeviceInterface(int comPort, SerialDevice serialDevice) {
        super(comPort, serialDevice);
    }

    /**
     * Returns the length of the termination string.
     * 
     * @return length of termination string
     */
    public int terminatorLength() {
        // Each non-zero end character counts as one byte, so the result is 0, 1 or 2.
        return (serialDevice.getEndchar2() == 0?0:1) + (serialDevice.getEndchar1() == 0?0:1);
    }

    /**
     * Check if the termination string is received
     * 
     * @return true when termination string is received otherwise false
     */
    protected boolean isTerminatorReceived() {

        boolean hasTerminator = false;
        int size = readBuffer.getSize();

        // With a two-byte terminator the last two bytes must match endchar1 then endchar2, e.g. CR
        // LF.
        if (serialDevice.getEndchar2() != 0 && size > 1) {// 2 chars
            hasTerminator = readBuffer.getBuffer()[size - 1] == serialDevice.getEndchar2();
            hasTerminator = hasTerminator && readBuffer.getBuffer()[size - 2] == serialDevice.getEndchar1();
        } else if (size > 1) { // 1 char
            hasTerminator = readBuffer.getBuffer()[size - 1] == serialDevice.getEndchar1();
        }
        return hasTerminator;
    }

    /**
     * Gets the position of the termination char(s)
     * 
     * @return index of position or -1 when not found
     */
    protected int getTerminatorPos() {
        
        int sizeBuffer = readBuffer.getSize();
        byte[] buffer = readBuffer.getBuffer();
        
        // pos is an exclusive end index, starting where a terminator in the very first bytes
        // ends, which gives 0.
        for (int pos = terminatorLength(); pos <= sizeBuffer; pos++) {
            if ( isTerminator(buffer, pos) ) {
                // Returns the length of the data before the terminator, e.g. "AB\r\n" gives 4 - 2
                // = 2.
                return pos - terminatorLength();
            }
        }
        return -1;
    }
    
    /**
     * Check if terminator is found
     * 
     * @param buffer buffer to check for terminator
     * @param pos position of the buffer
     * @return true when terminator is found at pos
     */
    private boolean isTerminator(byte[] buffer, int pos) {
        boolean hasTerminator = false;
        if (serialDevice.getEndchar2() != 0 && pos > 1) {  // 2 chars
            hasTerminator = buffer[pos - 1] == serialDevice.getEndchar2();
            hasTerminator = hasTerminator && buffer[pos - 2] == serialDevice.getEndchar1();
        } else if (pos > 0) { // 1 char
            hasTerminator = buffer[pos - 1] == serialDevice.getEndchar1();
        }
        return hasTerminator;
    }

    /**
     * Gets the position of the end char ETX
     * 
     * @return index of position or -1 when not found
     */
    protected int getTerminatorPosETX() {
        
        int sizeBuffer = readBuffer.getSize();
        byte[] buffer = readBuffer.getBuffer();
        
        for (int pos = 2; pos <= sizeBuffer; pos++) {
            if ( isTerminatorETX(buffer, pos) ) {
                // The ETX byte sits at pos-2, so the returned value is the index of the ETX
                // itself, which equals the length of the data before it.
                return pos - 2;
            }
        }
        return -1;
    }
    
    /**
     * Check if terminator ETX is found
     * 
     * @param buffer buffer to check for terminator
     * @param pos position of the buffer
     * @return true when terminator is found at pos
     */
    protected boolean isTerminatorETX(byte[] buffer, int pos) {
        boolean hasTerminator = false;
        if (pos > 1) { // 1 char
            // Compares the byte before pos, so with pos running to size the last buffer byte is
            // checked at pos = size+1 only, never reached.
            hasTerminator = buffer[pos - 2] == serialDevice.getEndchar1();
        }
        return hasTerminator;
    }

    /**
     * Get serial device
     * @return serial device
     */
    public SerialDevice getSerialDevice() {
        return this.serialDevice;
    }

    /**
     * Set serial device
     * @param sd serial device
     */
    public void setSerialDevice(SerialDevice sd) {
        this.serialDevice = sd;
    }
}
