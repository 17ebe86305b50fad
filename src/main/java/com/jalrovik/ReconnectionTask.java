/*
 * Retries opening a disconnected serial port on the reconnection executor until it opens or
 * close() asks it to stop, and returns whether the device came back.
 */
package com.jalrovik;

import com.fazecast.jSerialComm.SerialPort;

import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReconnectionTask implements Callable<Boolean> {
	
    private static final int WAIT_PERIOD_BEFORE_RECONNECT_ATTEMPTS = 1000;
	
	private SerialPort serialPort;
	private int comPort;
	/**
	 * Volatile because close() sets it from another thread while call() polls it in its loop.
	 */
	private volatile boolean shouldDisconnect;
	private Logger logger = LogManager.getLogger(ReconnectionTask.class);
	
	public ReconnectionTask(SerialPort serialPort, int comPort) {
		this.serialPort = serialPort;
		this.comPort = comPort;
	}

	@Override
	public Boolean call() {
		boolean connectSucceeded = false;
		while( !serialPort.isOpen() && !shouldDisconnect) {
		    logger.debug("Retrying to connect on COM port {}", comPort);
			// The 1000 passed to openPort paces the attempts; if the device never returns, only
			// setShouldDisconnect(true) ends this loop.
			connectSucceeded = serialPort.openPort(WAIT_PERIOD_BEFORE_RECONNECT_ATTEMPTS);
			logger.debug("Result of reconnection on COM port {} is {}", comPort, connectSucceeded);
		}
		// A port opened after close() asked the task to stop is closed again and not reported as
		// connected.
		if( shouldDisconnect ) {
			serialPort.closePort();
			connectSucceeded = false;
		}
		// True only when the port opened and no stop was requested.
		return connectSucceeded;
	}
	
	public void setShouldDisconnect(boolean shouldDisconnect) {
		this.shouldDisconnect = shouldDisconnect;
	}
	
	public boolean shouldDisconnect() {
		return shouldDisconnect;
	}

}
