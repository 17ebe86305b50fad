package com.jalrovik.device;

import com.jalrovik.util.InputBuffer;
import com.fazecast.jSerialComm.SerialPortEvent;

/**
 * Implementation of chipcode reader 
 */
public class ChipcodeReader extends AbstractCodeReader {
    
    /**
     * Constructor, avoid direct
     * 
     * @param comPort
     * @param serialDevice
     */
    ChipcodeReader(int comPort, SerialDevice serialDevice) {
        super(comPort, serialDevice);
    }


    /**
     * Data available on serial port
     */
    @Override
    public void serialEventDataAvailable(SerialPortEvent event) {
        
        if( !shouldRead ) {
            flushSerialPortInternalBuffer();
            return;
        }
        
        readAvailableDataIntoBuffer();
        handleSerialEventData();
    }
    
    /**
     * Read all available data from serial port into the readBuffer
     */
    private void readAvailableDataIntoBuffer() {
        byte[] availableData = new byte[serialPort.bytesAvailable()];
        serialPort.readBytes(availableData, availableData.length);
        if( readBuffer.isBufferFilled() )
            readBuffer.reset();
        readBuffer.add(availableData, availableData.length);
    }
    
    /**
     * A serial event has occurred
     */
    protected void handleSerialEventData() {
        int posTerminator = 0;
        // Loops so several codes in one read are each sent; each pop removes the code and its
        // terminator from the buffer. A terminator with no data before it is removed, not sent.
        while ( (posTerminator = getTerminatorPos()) >= 0) {
            // Terminator received, send chipcode
            InputBuffer bufferReadyToBeSend = popValidBufferFromReadBuffer(posTerminator);
            if (posTerminator == 0)
                continue;
            logger.debug("received barcode: {}", bufferReadyToBeSend.getString());
            sendMessageFromBuffer(bufferReadyToBeSend);
            // When the pop left the buffer empty it is marked filled, so the next read starts from
            // a reset buffer.
            configureReadBufferWhenFilled();
        }
    }
    
    /**
     * Get the valid buffer by removing it from the readBuffer. Furthermore remove 
     * from the readBuffer the terminator chars because they are not part of the
     * valid buffer anymore.
     * 
     * @param posTerminator
     * @return validBufferUntilIndex
     */
    private InputBuffer popValidBufferFromReadBuffer(int posTerminator) {
        return readBuffer.popValidBufferUntilIndex(posTerminator, terminatorLength());
    }
    
    /**
     * When the readBuffer is filled put the indicator bufferFilled true
     */
    protected void configureReadBufferWhenFilled() {
        if( readBuffer.getSize() == 0 ) {
            readBuffer.setBufferFilled(true);
        }
    }
}
