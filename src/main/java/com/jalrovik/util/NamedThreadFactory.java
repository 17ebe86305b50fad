package com.jalrovik.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory naming its threads with a prefix and a running number.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    /**
     * Numbering starts at 1 and is atomic, so threads made at the same time never share a number.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    /**
     * Constructor
     *
     * @param prefix prefix of the thread names, e.g. "ReconnectionService-"
     */
    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Prefix "ReconnectionService-" gives "ReconnectionService-1", then "-2".
        return new Thread(runnable, prefix + threadNumber.getAndIncrement());
    }
}
