package com.jalrovik.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fixed-capacity byte accumulator for serial input. Only the first size bytes are meaningful.
 */
public class InputBuffer {
	private byte[] buffer;
	private int size = 0;
	private boolean bufferFilled = false;
	private Logger logger = LogManager.getLogger(InputBuffer.class);
	
	public InputBuffer(int size)
	{
		buffer = new byte[size];
		reset();
	}
	
	public void add(InputBuffer tempBuffer)
	{
		add(tempBuffer.buffer, tempBuffer.getSize());
	}
	
	public void add(InputBuffer tempBuffer, int size)
	{
		add(tempBuffer.buffer, size);
	}
	
	public void add(byte[] tempBuffer, int size)
	{
		int newSize = this.size + size;
		// On overflow, everything held so far is discarded and only the new chunk is kept. Bytes
		// past capacity are never appended.
		if(newSize > buffer.length)
		{
			reset();
			newSize = size;
		}
			
		for(int j=this.size; j<newSize; j++)
		{
			buffer[j] = tempBuffer[j-this.size];
		}		

		this.size = newSize;
	}
	
	/**
	 * Sets the logical length without touching the bytes. The caller keeps it within capacity.
	 */
	public void setSize(int size)
	{
		this.size = size;
	}
	
	public int getSize()
	{
		return this.size;
	}
	
	public void setBufferFilled(boolean bufferFilled)
	{
		this.bufferFilled = bufferFilled;
	}
	
	public boolean isBufferFilled()
	{
		return bufferFilled;
	}
	
	public void reset()
	{
		size = 0;
		bufferFilled = false;
		for(int i=0; i<buffer.length; i++)
		{buffer[i] = 0;}
	}
	
    /**
     * Returns the buffer, "cropping" the last character, as it's probably
     * garbage or at least its encoding is uncertain (might depend upon the
     * locale, as long as it being 0xFF or not).
     *
     * @return the buffer in a String form, without its last character.
     */
	public String getStringForWeighingScale() {
		// Decodes the whole array with the platform charset, so multi-byte characters can shift
		// what size-1 cuts. An empty buffer throws here, since the end index is -1.
		String strRaw = new String(buffer);
		return strRaw.substring(0,size-1);
	}

    /**
     * Returns the string representation of the buffer
     *
     * @return the buffer in a String form
     */
	public String getString() {
		String strRaw = new String(buffer);
		return strRaw.substring(0,size);
	}
	
	public String formatBuffer() {
		StringBuilder str = new StringBuilder();
		for(int i=0; i<size; i++) {
			str.append("(").append(buffer[i]).append(")");
		}
		return str.toString();
	}

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns the bytes before finalPos, then drops everything up to and including the terminator.
     * With finalPos 5 and terminatorLength 2, bytes 0..6 are removed and byte 7 becomes byte 0.
     */
    public InputBuffer popValidBufferUntilIndex(int finalPos, int terminatorLength) {
        InputBuffer firstBarCodeBuffer = getValidBufferUntilIndex(finalPos);
        int indexAfterTerminator = finalPos + terminatorLength;
        removeBufferUntilIndex(indexAfterTerminator);

        return firstBarCodeBuffer;
    }

    private void removeBufferUntilIndex(int indexAfterTerminator) {
        for(int i = indexAfterTerminator; i<size; i++)
        {
            buffer[i - indexAfterTerminator] = buffer[i];
        }
        size -= indexAfterTerminator;
    }

    public InputBuffer getValidBufferUntilIndex(int finalPos) {
        // Leading zero and negative bytes are skipped, so any byte of 0x80 or above also counts as
        // padding.
        int firstPos=0;
        //find first valid char (> 0x00)
        for(firstPos=0; firstPos<size; firstPos++)
        {
            if(buffer[firstPos] > 0)
                break;
        }
        //if start of buffer is greater then desired index, we have a problem
        if(firstPos > finalPos) {
            // Null means only padding comes before finalPos.
            return null;
        }
        InputBuffer firstBarCodeBuffer = new InputBuffer(size);
        byte[] bytes = new byte[size];

        for(int i=firstPos; i<=finalPos; i++)
            bytes[i-firstPos] = buffer[i];
        // The copy loop reaches finalPos inclusive, but the length passed leaves out the byte at
        // finalPos. With firstPos 2 and finalPos 6, the result holds bytes 2..5.
        firstBarCodeBuffer.add(bytes ,finalPos - firstPos);

        return firstBarCodeBuffer;
    }

    public void copybuffer(byte[] b, int beginIndex, int endIndex) {
        for (int i = beginIndex; i < endIndex; i++) {
            buffer[i - beginIndex] = b[i];
        }
    }

    /**
     * Returns a copy from beginIndex to the end, keeping the filled flag. A beginIndex above size
     * throws when the array is created.
     */
    public InputBuffer subbuffer(int beginIndex) {
        InputBuffer newBuffer = new InputBuffer(getSize() - beginIndex);
        newBuffer.setSize(getSize() - beginIndex);
        newBuffer.copybuffer(getBuffer(), beginIndex, getSize());
        newBuffer.setBufferFilled(isBufferFilled());

        return newBuffer;
    }

    protected void printBuffer(String name) {
        logger.debug("{}={} {} size={}",name, getString(), formatBuffer(),size );
    }
        
}
