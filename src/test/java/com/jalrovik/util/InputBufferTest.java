/*
 * Checks InputBuffer's rules directly on bytes, using ISO-8859-1 so that each character is one
 * byte.
 */
package com.jalrovik.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The InputBuffer rules the readers rest on.
 */
class InputBufferTest {

    private static InputBuffer bufferOf(int capacity, String data) {
        InputBuffer buffer = new InputBuffer(capacity);
        // With ISO-8859-1, data.length() equals the byte count.
        buffer.add(data.getBytes(StandardCharsets.ISO_8859_1), data.length());
        return buffer;
    }

    @Test
    void addingPastCapacityKeepsOnlyTheNewChunk() {
        // 6 bytes plus 3 would exceed capacity 8, so the old content is dropped and only "XYZ"
        // stays.
        InputBuffer buffer = bufferOf(8, "ABCDEF");
        buffer.add("XYZ".getBytes(StandardCharsets.ISO_8859_1), 3);
        assertEquals("XYZ", buffer.getString());
    }

    @Test
    void leadingZeroBytesAreSkipped() {
        // Index 4 covers "\0\0AB", and the two leading zero bytes are skipped.
        assertEquals("AB", bufferOf(16, "\0\0AB\r\n").getValidBufferUntilIndex(4).getString());
    }

    @Test
    void poppingACodeRemovesItAndItsTerminatorAndLeavesTheRest() {
        InputBuffer buffer = bufferOf(16, "AB\r\nCD");
        // Index 2 with a 2-byte terminator removes "AB\r\n", leaving "CD".
        assertEquals("AB", buffer.popValidBufferUntilIndex(2, 2).getString());
        assertEquals("CD", buffer.getString());
    }

    @Test
    void weighingScaleStringDropsTheLastByte() {
        // The final 0xFF byte is cut off, leaving "12.5".
        assertEquals("12.5", bufferOf(16, "12.5\u00ff").getStringForWeighingScale());
    }
}
