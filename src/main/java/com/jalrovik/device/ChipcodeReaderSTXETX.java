package com.jalrovik.device;

import com.jalrovik.util.InputBuffer;

/**
 * Implementation of chipcode reader type STX ETX 
 */
public class ChipcodeReaderSTXETX extends ChipcodeReader {

	/**
	 * Constructor
	 * 
	 * @param comPort
	 * @param serialDevice
	 */
    ChipcodeReaderSTXETX(int comPort, SerialDevice serialDevice) {
    	super(comPort, serialDevice);
    }

    @Override
    protected void handleSerialEventData() {
    	int posTerminator = 0;
        while ( (posTerminator = getTerminatorPosETX()) >= 0) {
            // An ETX with no data before it, e.g. the end of an incomplete frame, is removed with
            // the byte after it and nothing is sent.
            if (posTerminator == 0) {
                readBuffer.popValidBufferUntilIndex(posTerminator, 2);
                continue;
            }
            // Terminator received, send chipcode
            InputBuffer bufferReadyToBeSend = popValidBufferFromReadBufferForType(posTerminator);
            logger.debug("received barcode: {}", bufferReadyToBeSend.getString());
            sendMessageFromBuffer(bufferReadyToBeSend);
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
    private InputBuffer popValidBufferFromReadBufferForType(int posTerminator) {
    	// Removes two bytes after the data instead of terminatorLength().
    	InputBuffer newBuffer = readBuffer.popValidBufferUntilIndex(posTerminator, 2);
    	// when type is STXETX, cut-off STX
    	newBuffer = newBuffer.subbuffer(1);
    	// Data shorter than four bytes keeps everything; otherwise subbuffer(4) is applied to
    	// remove the CRC.
    	if( newBuffer.getSize() >= 4 ) {
    		// CRC length is 4 which is removed 
    		newBuffer = newBuffer.subbuffer(4);
    	}
    	return newBuffer;
    }
    
}
