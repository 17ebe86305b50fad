package com.jalrovik.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalrovik.VirtualSerialDevice;
import com.jalrovik.event.DeviceEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reading chipcodes over the device stand-in with readers from the factory.
 */
class ChipcodeReaderTest {

    private final BlockingQueue<DeviceEvent> events = new LinkedBlockingQueue<>();
    private final VirtualSerialDevice device = new VirtualSerialDevice(100);
    private ChipcodeReader reader;

    @BeforeEach
    void startDevice() throws Exception {
        device.start();
    }

    @AfterEach
    void closeReader() throws Exception {
        reader.close();
        device.close();
    }

    private void openReader(SerialDevice serialDevice) throws Exception {
        reader = ChipcodeReaderFactory.create(100, serialDevice);
        reader.setDeviceListener(events::add);
        reader.open();
        reader.startReading();
    }

    @Test
    void plainReaderGetsEachCodeOfOneWrite() throws Exception {
        SerialDevice serialDevice = VirtualSerialDevice.settings('\r', '\n');
        serialDevice.setBrandtype("OTHER");
        openReader(serialDevice);
        assertSame(ChipcodeReader.class, reader.getClass());

        device.write("\r\nAB12\r\nCD34\r\n");
        assertEquals("AB12", events.poll(5, TimeUnit.SECONDS).getMessage());
        assertEquals("CD34", events.poll(5, TimeUnit.SECONDS).getMessage());
    }

    @Test
    void scemtecReaderCutsStxAndTheFourBytesAfterIt() throws Exception {
        SerialDevice serialDevice = VirtualSerialDevice.settings(0x03, 0);
        serialDevice.setBrandtype("scemtec");
        openReader(serialDevice);
        assertSame(ChipcodeReaderSTXETX.class, reader.getClass());

        device.write("\u0003Z\u00020000ABCD\u0003X\u00021111EFGH\u0003Y");
        assertEquals("ABCD", events.poll(5, TimeUnit.SECONDS).getMessage());
        assertEquals("EFGH", events.poll(5, TimeUnit.SECONDS).getMessage());
    }
}
