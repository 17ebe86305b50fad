package com.jalrovik.device;

/**
 * Settings of a serial device: line parameters and the end characters of its messages.
 */
public class SerialDevice {

    /** Baud rate, e.g. 9600 */
    private int baudrate;

    /** Number of data bits */
    private int databits;

    /** Stop bits as a jSerialComm SerialPort constant, e.g. ONE_STOP_BIT */
    private int stopbits;

    /** Parity; only the first letter counts, in any case: N, O or E */
    private String parity;

    /** First end character of a message, 0 when unused */
    private int endchar1;

    /** Second end character of a message, 0 when unused */
    private int endchar2;

    /** Brand type of the device, e.g. SCEMTEC */
    private String brandtype;

    /** @return baud rate */
    public int getBaudrate() {
        return baudrate;
    }

    /** @param baudrate baud rate */
    public void setBaudrate(int baudrate) {
        // Stored as given with no check, so range rules fall to the code that reads the settings.
        this.baudrate = baudrate;
    }

    /** @return number of data bits */
    public int getDatabits() {
        return databits;
    }

    /** @param databits number of data bits */
    public void setDatabits(int databits) {
        this.databits = databits;
    }

    /** @return stop bits, a SerialPort stop-bit constant */
    public int getStopbits() {
        return stopbits;
    }

    /** @param stopbits stop bits, a SerialPort stop-bit constant */
    public void setStopbits(int stopbits) {
        // Stored unchecked; pass a SerialPort constant such as ONE_STOP_BIT.
        this.stopbits = stopbits;
    }

    /** @return parity (N, O or E) */
    public String getParity() {
        return parity;
    }

    /** @param parity parity (N, O or E) */
    public void setParity(String parity) {
        // Stored unchecked; null is kept as null.
        this.parity = parity;
    }

    /** @return first end character */
    public int getEndchar1() {
        return endchar1;
    }

    /** @param endchar1 first end character */
    public void setEndchar1(int endchar1) {
        // A char argument widens to its code, so '\r' is stored as 13.
        this.endchar1 = endchar1;
    }

    /** @return second end character, 0 when unused */
    public int getEndchar2() {
        return endchar2;
    }

    /** @param endchar2 second end character, 0 when unused */
    public void setEndchar2(int endchar2) {
        // 0 leaves a one-byte terminator, as in the tests that pass settings('\r', 0).
        this.endchar2 = endchar2;
    }

    /** @return brand type */
    public String getBrandtype() {
        return brandtype;
    }

    /** @param brandtype brand type */
    public void setBrandtype(String brandtype) {
        // In the chipcode tests "scemtec" in lower case selects the STXETX reader and "OTHER"
        // selects the plain one.
        this.brandtype = brandtype;
    }
}
