/*
 * Callback interface through which a DeviceEvent from a serial device is delivered.
 */
package com.jalrovik.listener;

import com.jalrovik.event.DeviceEvent;

import java.util.EventListener;

public interface SerialDeviceListener extends EventListener {

    void receiveMessageSerial(DeviceEvent evnt);

}
