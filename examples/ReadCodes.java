/*
 * Reads barcodes from the COM port number given as the first argument. It uses 9600 baud, 8 data
 * bits, one stop bit, no parity and CR LF end characters, and prints each code or connection
 * change that reaches the listener. Reading starts only after open succeeds, and a port that
 * cannot be found or taken prints its message and ends main. The main thread then waits on
 * standard input and closes the reader.
 */
import com.jalrovik.device.BarcodeReader;
import com.jalrovik.device.SerialDevice;
import com.jalrovik.exceptions.ComPortNotAvailableException;
import com.jalrovik.exceptions.ComPortNotFoundException;
import com.fazecast.jSerialComm.SerialPort;

/**
 * Example: reads barcodes on a COM port and prints each code and each connection change, until
 * Enter is pressed or the input ends.
 * Run: java -cp "target/classes:target/dependency/*" examples/ReadCodes.java COM-PORT-NUMBER
 */
public class ReadCodes {

    public static void main(String[] args) throws Exception {
        SerialDevice serialDevice = new SerialDevice();
        serialDevice.setBaudrate(9600);
        serialDevice.setDatabits(8);
        serialDevice.setStopbits(SerialPort.ONE_STOP_BIT);
        serialDevice.setParity("N");
        // CR then LF mark the end of a code, so a scanner sending "12345\r\n" is reported as
        // "12345".
        serialDevice.setEndchar1('\r');
        serialDevice.setEndchar2('\n');

        // A missing argument throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
        // NumberFormatException, before any port is touched.
        BarcodeReader reader = new BarcodeReader(Integer.parseInt(args[0]), serialDevice);
        reader.setDeviceListener(event -> {
            // A null message is taken as a connection event, so the disconnected flag picks the
            // text.
            if (event.getMessage() != null) {
                System.out.println("Code: " + event.getMessage());
            } else {
                System.out.println(event.isDisconnected() ? "Device disconnected" : "Device connected");
            }
        });
        try {
            reader.open();
        } catch (ComPortNotFoundException | ComPortNotAvailableException ex) {
            System.out.println(ex.getMessage());
            return;
        }
        reader.startReading();
        System.out.println("Reading codes on COM port " + args[0] + "; press Enter to stop");
        // Blocks until one byte or end of input arrives.
        System.in.read();
        reader.close();
    }
}
