package com.jalrovik;

import com.jalrovik.device.SerialDevice;
import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: runs the device stand-in stubs/serial-device.sh for one COM port number and writes
 * to its device end as the device would.
 */
public class VirtualSerialDevice implements AutoCloseable {

    private final int comPort;
    private final Path deviceEnd;
    private Process process;

    /**
     * Constructor
     *
     * @param comPort COM port number the library opens
     */
    public VirtualSerialDevice(int comPort) {
        this.comPort = comPort;
        // Port 100 gives /tmp/com100-device.
        this.deviceEnd = Path.of("/tmp/com" + comPort + "-device");
    }

    /**
     * Settings of a device at 9600 baud, 8 data bits, 1 stop bit, no parity
     *
     * @param endchar1 first end character
     * @param endchar2 second end character, 0 when unused
     * @return settings
     */
    public static SerialDevice settings(int endchar1, int endchar2) {
        SerialDevice serialDevice = new SerialDevice();
        serialDevice.setBaudrate(9600);
        serialDevice.setDatabits(8);
        serialDevice.setStopbits(SerialPort.ONE_STOP_BIT);
        serialDevice.setParity("N");
        serialDevice.setEndchar1(endchar1);
        serialDevice.setEndchar2(endchar2);
        return serialDevice;
    }

    /**
     * Starts the stand-in (plugs the device in) and waits until both ends exist
     */
    public void start() throws IOException, InterruptedException {
        process = new ProcessBuilder("stubs/serial-device.sh", String.valueOf(comPort)).inheritIO().start();
        // The library end is numbered one lower: COM port 100 is /dev/ttyS99.
        Path libraryEnd = Path.of("/dev/ttyS" + (comPort - 1));
        // Polls every 20 ms at most 250 times, about 5 seconds in all.
        for (int i = 0; i < 250 && !(Files.exists(libraryEnd) && Files.exists(deviceEnd)); i++) {
            Thread.sleep(20);
        }
        // After the wait only the device end decides whether start fails.
        if (!Files.exists(deviceEnd)) {
            throw new IllegalStateException("Device stand-in did not start");
        }
    }

    /**
     * Writes data to the device end, as the device sends it
     *
     * @param data bytes as ISO-8859-1 characters
     */
    public void write(String data) throws IOException {
        Files.write(deviceEnd, data.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Stops the stand-in (unplugs the device)
     */
    @Override
    public void close() throws InterruptedException {
        // Does nothing when not started or already closed, so a test may close it and cleanup may
        // close it again.
        if (process != null) {
            process.destroy();
            // Waits for the process to end so a following start does not overlap it.
            process.waitFor();
            process = null;
        }
    }
}
