/*
 * Checks that a reading BarcodeReader reports a disconnect when the VirtualSerialDevice process
 * stops, and a connect when it restarts, after which codes flow again. It also checks that closing
 * the reader while the device is away stops all further events. Each check waits on a blocking
 * queue with a timeout.
 */
package com.jalrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrovik.device.BarcodeReader;
import com.jalrovik.event.DeviceEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Device lost and back over the device stand-in.
 */
class ReconnectionTaskTest {

    @Test
    void deviceLostAndBackThenCloseDuringReconnection() throws Exception {
        BlockingQueue<DeviceEvent> events = new LinkedBlockingQueue<>();
        BarcodeReader reader = new BarcodeReader(100, VirtualSerialDevice.settings('\r', '\n'));
        try (VirtualSerialDevice device = new VirtualSerialDevice(100)) {
            device.start();
            reader.setDeviceListener(events::add);
            reader.open();
            reader.startReading();

            device.close();
            // poll returns null after 5 s without an event, so a missing event fails the test
            // here.
            assertTrue(events.poll(5, TimeUnit.SECONDS).isDisconnected());
            device.start();
            assertFalse(events.poll(5, TimeUnit.SECONDS).isDisconnected());
            device.write("12345\r\n");
            assertEquals("12345", events.poll(5, TimeUnit.SECONDS).getMessage());

            device.close();
            assertTrue(events.poll(5, TimeUnit.SECONDS).isDisconnected());
            // Keeps the device absent for 1300 ms so that the close below happens while the reader
            // is still trying to reconnect.
            Thread.sleep(1300);
            device.start();
            reader.close();
            // No event within 2 s, although the device is back, shows that close stopped
            // reconnection before it could fire a connect event.
            assertNull(events.poll(2, TimeUnit.SECONDS));
        }
    }
}
