package com.jalrovik.device;

import com.jalrovik.util.InputBuffer;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.util.Optional;

/**
 * Implementation of a barcode reader
 */
public class BarcodeReader extends AbstractCodeReader {

    /**
     * Constructor
     * 
     * @param comPort
     * @param serialDevice
     */
    public BarcodeReader(int comPort, SerialDevice serialDevice) {
        super(comPort, serialDevice);
    }

    /**
     * Data available on serial port
     */
    @Override
    public void serialEventDataAvailable(SerialPortEvent event) {
        handleDataAvailable();
    }

    /**
     * Handle the case when new data from serial port is available 
     * - read the data from port
     * - when new barcode has been available notify device listeners
     */
    private void handleDataAvailable() {
        
        // While reading is inactive, incoming bytes are discarded rather than buffered.
        if( !shouldRead ) {
            flushSerialPortInternalBuffer();
            return;
        }
        
        readAvailableDataIntoBuffer();
        Optional<InputBuffer> bufferReadyToBeSend = getValidBuffer();
        if( bufferReadyToBeSend.isPresent() ) {
            logger.debug("received barcode: {}", bufferReadyToBeSend.get().getString());
            sendMessageFromBuffer(bufferReadyToBeSend.get());
            // Only one barcode is sent per event; the rest of the buffer and any pending port
            // bytes are discarded.
            readBuffer.reset();
            flushSerialPortInternalBuffer();
        }
    }

    /**
     * Read all available data from serial port into the readBuffer
     */
    private void readAvailableDataIntoBuffer() {
        byte[] availableData = new byte[serialPort.bytesAvailable()];
        serialPort.readBytes(availableData, availableData.length);
        // A filled buffer is reset before adding, so data arriving after a full buffer replaces
        // its contents.
        if( readBuffer.isBufferFilled() )
            readBuffer.reset();
        readBuffer.add(availableData, availableData.length);
    }

    /**
     * Get a valid buffer from the readBuffer (ie. without termination chars)
     */
    private Optional<InputBuffer> getValidBuffer() {
        
        int posTerminator = getTerminatorPos();
        // A terminator with no data before it is dropped, so that it does not block the codes
        // after it.
        while (posTerminator == 0) {
            readBuffer.popValidBufferUntilIndex(posTerminator, terminatorLength());
            posTerminator = getTerminatorPos();
        }
        
        Optional<InputBuffer> bufferReadyToBeSend = Optional.empty();
        
        if (posTerminator > 0) {
            // Terminator received, send barcode
            InputBuffer validBufferUntilIndex = readBuffer.getValidBufferUntilIndex(posTerminator);
            bufferReadyToBeSend = Optional.of(validBufferUntilIndex);
        }
        return bufferReadyToBeSend;
    }
}
