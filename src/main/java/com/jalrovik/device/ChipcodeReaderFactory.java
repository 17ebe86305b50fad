/*
 * Chooses the chipcode reader from the device's brand type: SCEMTEC, in any letter case, gets the
 * STX/ETX reader, while null or any other type gets the plain reader.
 */
package com.jalrovik.device;

/**
 * ChipcodeReaderFactory
 */
public class ChipcodeReaderFactory {

	private static final String SCEMTEC_TYPE = "SCEMTEC";

	private ChipcodeReaderFactory() {
	}
	
	public static ChipcodeReader create(int comPort, SerialDevice serialDevice) {
		boolean isTypeSTXETX = serialDevice.getBrandtype() != null && SCEMTEC_TYPE.equalsIgnoreCase(serialDevice.getBrandtype());
		if( isTypeSTXETX ) {
			return new ChipcodeReaderSTXETX(comPort, serialDevice);
		}
		return new ChipcodeReader(comPort, serialDevice);
	}
}
