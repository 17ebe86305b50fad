/*
 * Runs the device process on COM port 100 before each test and opens a BarcodeReader with CR LF
 * end characters, with events collected in a queue. After each test the reader is closed, then the
 * device. The tests write raw bytes to the device end and assert which events arrive. The 300 ms
 * sleeps let earlier writes arrive before the next step.
 */
package com.jalrovik.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalrovik.VirtualSerialDevice;
import com.jalrovik.event.DeviceEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reading barcodes over the device stand-in.
 */
class BarcodeReaderTest {

    private final BlockingQueue<DeviceEvent> events = new LinkedBlockingQueue<>();
    private final VirtualSerialDevice device = new VirtualSerialDevice(100);
    private BarcodeReader reader;

    @BeforeEach
    void openReader() throws Exception {
        device.start();
        reader = new BarcodeReader(100, VirtualSerialDevice.settings('\r', '\n'));
        reader.setDeviceListener(events::add);
        reader.open();
    }

    @AfterEach
    void closeReader() throws Exception {
        reader.close();
        device.close();
    }

    @Test
    void codeSplitOverTwoWritesArrivesOnceWhole() throws Exception {
        reader.startReading();
        // The 300 ms pause lets "123" arrive before the rest, so the reader must keep it buffered
        // until the terminator comes.
        device.write("123");
        Thread.sleep(300);
        device.write("45\r\n");

        DeviceEvent event = events.poll(5, TimeUnit.SECONDS);
        assertEquals("12345", event.getMessage());
        // Each byte appears as its decimal value: '1' is 49 through '5' is 53.
        assertEquals("(49)(50)(51)(52)(53)", event.getFormattedMessage());
        // No second event within 500 ms shows the terminator produced no extra, empty code.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void aLeadingOneByteTerminatorIsDroppedAndTheNextCodeGoesOut() throws Exception {
        // Closes the reader opened in setup and builds one with second end character 0, so a lone
        // CR ends a code.
        reader.close();
        reader = new BarcodeReader(100, VirtualSerialDevice.settings('\r', 0));
        reader.setDeviceListener(events::add);
        reader.open();
        reader.startReading();
        // The lone CR ends an empty code, and the next assertion shows that no event comes from
        // it.
        device.write("\r");
        Thread.sleep(300);
        device.write("123\r");
        assertEquals("123", events.poll(5, TimeUnit.SECONDS).getMessage());
    }

    @Test
    void codesSentWhileReadingIsOffAreDiscarded() throws Exception {
        // The port is open but reading has not started, so "111" must never be delivered later.
        device.write("111\r\n");
        Thread.sleep(300);
        reader.startReading();
        device.write("222\r\n");
        assertEquals("222", events.poll(5, TimeUnit.SECONDS).getMessage());

        // The same rule after stopReading: "333" is discarded.
        reader.stopReading();
        device.write("333\r\n");
        Thread.sleep(300);
        reader.startReading();
        device.write("444\r\n");
        assertEquals("444", events.poll(5, TimeUnit.SECONDS).getMessage());
    }

    @Test
    void closeStopsReadingClearsTheBufferAndThePortOpensAgain() throws Exception {
        reader.startReading();
        device.write("12");
        Thread.sleep(300);
        // Closing while "12" sits in the buffer must drop it and leave no serial port.
        reader.close();
        assertNull(reader.getSerialPort());

        reader.open();
        device.write("99\r\n");
        Thread.sleep(300);
        reader.startReading();
        device.write("34\r\n");
        // Getting "34", not "1299" plus "34", shows both the old "12" and the "99" sent before
        // startReading were discarded.
        assertEquals("34", events.poll(5, TimeUnit.SECONDS).getMessage());
    }
}
