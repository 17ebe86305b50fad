/*
 * Callback interface through which a WeighingScaleEvent holding a weight reading is delivered.
 */
package com.jalrovik.listener;

import com.jalrovik.event.WeighingScaleEvent;

import java.util.EventListener;

public interface WeighingScaleListener extends EventListener {

    void receiveWeight(WeighingScaleEvent evnt);

}
