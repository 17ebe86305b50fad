package com.jalrovik;

import com.jalrovik.device.SerialDevice;
import com.jalrovik.exceptions.ComPortNotAvailableException;
import com.jalrovik.exceptions.ComPortNotFoundException;
import com.jalrovik.util.InputBuffer;
import com.jalrovik.util.NamedThreadFactory;
import com.jalrovik.util.ThreadUtils;
import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class used for interacting with physical ports
 */
public abstract class HardwarePort implements SerialPortDataListener {
    
    private String portName = "";
    
    /** Number of the comport */
    protected int comPort;
    
    /** Reference to serial device */
    protected SerialDevice serialDevice;
    
    /** Reference to serial port */
    protected SerialPort serialPort;

    /** Input buffer to read data from serial port */
    protected InputBuffer readBuffer = new InputBuffer(4096);
    
    /** Thread for trying to reconnect */
    private ExecutorService reconnectionExecutorService;
    
    /** Reference to reconnection task */
    private ReconnectionTask reconnectionTask;
    
    /** Closing serial port started (on close or serialPortDisconnected event) */
    private boolean closingPortStarted = false;

    /** Class logger */
    protected Logger logger = LogManager.getLogger(HardwarePort.class);
    
    
    /**
     * Constructor
     * 
     * @param comPort
     * @param serialDevice
     */
    protected HardwarePort(int comPort, SerialDevice serialDevice) {
        // Stores the raw port number; portName is derived from it once here, so a later setComPort
        // does not change the port that open() uses.
        this.comPort = comPort;
        this.serialDevice = serialDevice;
        this.portName = determinePortName(comPort);
    }
    
    /**
     * On subclass log serial device configuration.
     * Implemented by subclass and is called by superclass method {@link HardwarePort#open()}
     * 
     * @param parity
     */
    protected abstract void logSerialDeviceConfiguration(int parity);
    
    /**
     * On data available.
     * Implemented by subclass and is called by superclass method {@link HardwarePort#serialEvent(SerialPortEvent)}
     */
    protected abstract void serialEventDataAvailable(SerialPortEvent event);
    
    /**
     * Notify connection status changed event.
     * Implemented by subclass and called by superclass methods serialEventPortDisconnected()
     * and afterReconnectionTaskCompletedNormally()
     * @param connected true if connected
     */
    protected abstract void notifyConnectionStatusChangedEvent(boolean connected);
    
    /**
     * Returns the port name based on the OS used and comport
     * 
     * @param comPort
     * @return e.g. "COM1"
     */
    private String determinePortName(int comPort) {
        // Only an os.name equal to "linux" (any case) selects the device-path form; every other OS
        // gets the COM form.
        String osName = System.getProperty("os.name");
        boolean isLinux = "linux".equalsIgnoreCase(osName);
        if( isLinux ) {
            // Linux serial devices count from zero, so COM port 1 maps to /dev/ttyS0 and port 3 to
            // /dev/ttyS2.
            return "/dev/ttyS"+(comPort-1);
        }
        return "COM"+comPort;
    }
    
    /**
     * Open serial port
     */
    public void open() throws ComPortNotFoundException,ComPortNotAvailableException {
        
        // An unrecognised parity letter gives -1; open() then returns silently without opening or
        // throwing, so serialPort stays as it was.
        int parity = computeParity();
        if( parity < 0 )
            return;
        
        logSerialDeviceConfiguration(parity);
        
        // getCommPort throws for a port that does not exist, which leaves serialPort null here;
        // the ComPortNotAvailableException below leaves it set to the unopened port, which close()
        // will still try to close.
        try {
            serialPort = SerialPort.getCommPort(portName);
        } catch (SerialPortInvalidPortException ex) {
            serialPort = null;
        }
        
        if( serialPort == null )
            throw new ComPortNotFoundException("Port " + comPort + " not found on this workstation.\nAssign a differrent port to this workstation");
        
        // Opens serial port
        boolean portOpened = serialPort.openPort();
        
        // openPort returns false rather than throwing when the port is busy, so the result has to
        // be checked here.
        if( !portOpened )
            throw new ComPortNotAvailableException("Port " + comPort + " is not available at this moment.\nThe port might be in use by another application");
        
        // Configure open serial port
        configureOpenSerialPort();
    }
    
    /**
     * Configuration of the open serial port
     */
    private void configureOpenSerialPort() {
        // The listener is registered only after the port is open, so events can arrive before the
        // parameters and flow control below are applied.
        serialPort.setDTR();
        serialPort.addDataListener(this);
        // Parity is computed again here; it is the same value open() already validated as
        // non-negative.
        serialPort.setComPortParameters(serialDevice.getBaudrate(), serialDevice.getDatabits(), serialDevice.getStopbits(), computeParity());
        serialPort.setFlowControl(SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED);
    }

    /**
     * Closes port without a stopping message to device. This method is
     * typically called at housekeeping.
     */
    public void close() {
        // Raised while closing so that a port-disconnected event fired by closePort does not start
        // a reconnection task.
        closingPortStarted = true;
        try {
            // The task is signalled first so that its retry loop can end before the executor
            // shutdown below waits on it.
            notifyReconnectionTaskToComplete();
            closeSerialPort();
            shutdownReconnectionExecutorService();
        } catch (Exception ex) {
            // Any failure is only logged, so the flag is still cleared and close() never throws to
            // its caller.
            logger.error("An exception has occurred: {}", ex.getMessage());            
        }
        closingPortStarted = false;
    }

    /**
     * Notify reconnection task to complete
     */
    private void notifyReconnectionTaskToComplete() {
        if( reconnectionTask != null ) {
            reconnectionTask.setShouldDisconnect(true);
        }
    }
    
    /**
     * Close the open serial port
     */
    private void closeSerialPort() {
        logger.debug("Closing serial port");
        if (serialPort != null) {
            // The listener is removed before closing so no further data or disconnect events reach
            // this object.
            serialPort.removeDataListener();
            boolean result = serialPort.closePort();
            logger.debug("Result of closing serial port {}", result);
            // Nulled so that a second close() skips the port and only resets the buffer.
            serialPort = null;
        }
        // The buffer is reset even when no port was open.
        clearBuffer();
    }

    /**
     * Serial event.
     */
    @Override
    public void serialEvent(SerialPortEvent event) {

        logger.debug("SERIAL EVENT");
        logger.debug("====================================");
        logger.debug("event.getEventType()={}", event.getEventType());

        // Only the two event types from getListeningEvents are expected; anything else is ignored.
        switch (event.getEventType()) {
        case SerialPort.LISTENING_EVENT_DATA_AVAILABLE:
            serialEventDataAvailable(event);
            break;
        case SerialPort.LISTENING_EVENT_PORT_DISCONNECTED:
            serialEventPortDisconnected();
            break;
        default:
            break;
        }
        logger.debug("====================================");
    }

    /**
     * Serial event type PORT DISCONNECTED
     */
    private void serialEventPortDisconnected() {
        logger.debug("Device on com port {} disconnected", comPort);
        // Skips reconnection when the disconnect was caused by our own close().
        if( !closingPortStarted ) {
            closingPortStarted = true;
            // The port is closed before the retry task starts, because the task loops only while
            // isOpen() is false.
            serialPort.closePort(); // important!
            notifyConnectionStatusChangedEvent(false);
            // Start thread that tries to reconnect
            startReconnectionTaskAsync();
            closingPortStarted = false;
        }
    }

    /**
     * Start reconnection Async Task
     */
    private void startReconnectionTaskAsync() {
        
        // Start task in new ExecutorService for trying reconnect
        ThreadFactory reconnectionFactory = new NamedThreadFactory("ReconnectionService-");
        // A new single-thread executor is created on every disconnect; the field is overwritten
        // without shutting down any previous one.
        reconnectionExecutorService = Executors.newSingleThreadExecutor(reconnectionFactory);
        // The task receives the current SerialPort object and reopens that same instance.
        reconnectionTask = new ReconnectionTask(serialPort, comPort);
        // The completion callback runs on the common pool, not on the reconnection thread, so it
        // can shut that executor down without waiting on itself.
        ThreadUtils.executeAsync(reconnectionTask, reconnectionExecutorService)
                .thenAcceptAsync(this::afterReconnectionTaskCompletedNormally);
    }

    /**
     * After Reconnection Task completed normally
     * 
     * @param connected true if the reconnection task ended because the device
     * was connected. 
     */
    private void afterReconnectionTaskCompletedNormally(boolean connected) {
    	// A false result means the task was told to stop, so no connected event is sent.
    	if (connected) {
    		notifyConnectionStatusChangedEvent(true);
    	}
        shutdownReconnectionExecutorService();
    }
    
    @Override
    public int getListeningEvents() {
        // Both flags are needed: data events feed the readers and disconnect events drive
        // reconnection.
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE
                | SerialPort.LISTENING_EVENT_PORT_DISCONNECTED;
    }
    
    /**
     * Clean input buffer and all values related to the buffer
     */
    protected void clearBuffer() {
        if (readBuffer != null) {
            readBuffer.reset();
        }
    }
    
    /**
     * Flush input buffer
     */
    protected void flushSerialPortInternalBuffer() {
        // Reads and discards any pending bytes so they do not appear later as the start of a new
        // message.
        int numberOfBytesAvailable = serialPort.bytesAvailable();

        if( numberOfBytesAvailable > 0) {
            byte[] newBytesRead = new byte[numberOfBytesAvailable];
            serialPort.readBytes(newBytesRead, newBytesRead.length);
        }
    }
    
    /**
     * Get the comPort number
     * 
     * @return comPort number
     */
    public int getComPort() {
        return comPort;
    }

    /**
     * Set the comPort number
     * 
     * @param comPort
     */
    public void setComPort(int comPort) {
        // Only the number changes; portName was fixed in the constructor and is not recomputed.
        this.comPort = comPort;
    }
    
    /**
     * Shutdown ExecutorService gracefully if any
     */
    private void shutdownReconnectionExecutorService() {
        
        if( reconnectionExecutorService == null ) 
            return;
        
        logger.debug("Shutting down reconnection executor service");
        
        // In milliseconds: up to five seconds for the task to end, and five more after cancelling it.
        final long SHUTDOWN_TIMEOUT = 5000;
        ThreadUtils.shutdownAndAwaitTerminationExecutorService(reconnectionExecutorService, SHUTDOWN_TIMEOUT);
        
        // Cleared so that a later close() or task completion does not shut it down a second time.
        reconnectionExecutorService = null;
        
        logger.debug("Reconnection executor service shutdown completed");
    }
    
    /**
     * Determine parity
     * 0 = None
     * 1 = Odd
     * 2 = Even
     * @param parityChar (N,O,E)
     * @return parity value
     */
    private int determineParity(char parityChar) {
        // -1 is the signal that open() uses to abort.
        int parity = -1;
        
        switch(parityChar) {
        case 'E':
            parity = SerialPort.EVEN_PARITY;
            break;
        case 'N':
            parity = SerialPort.NO_PARITY;
            break;
        case 'O':
            parity = SerialPort.ODD_PARITY;
            break;
        default:
            logger.error("Unknown parity found: {}", parityChar);
            break;
        }
        return parity;
    }
    
    /**
     * Computes the parity
     * @return 0=None, 1=Odd, 2=Even, -1=Unknown
     */
    private int computeParity() {
        // Only the first character counts, in any case, so "even" gives 'E'; an empty or null
        // parity string throws here.
        char parityChar = serialDevice.getParity().toUpperCase().charAt(0);
        return determineParity(parityChar);
    }
    
    public SerialPort getSerialPort() {
        return serialPort;
    }
    
    public ReconnectionTask getReconnectionTask() {
        return reconnectionTask;
    }
    
}
