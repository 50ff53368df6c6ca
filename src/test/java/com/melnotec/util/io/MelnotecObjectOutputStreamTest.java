/*
 * Writes an object, then an int, flushing after each. After each flush, getSize must equal the
 * bytes that flush added to the sink. The first count therefore covers the stream header and
 * "first", the second only the four bytes of the int, so no byte is counted twice.
 */
package com.melnotec.util.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MelnotecObjectOutputStreamTest {

    /** getSize gives the bytes sent since the previous call, each written item counted once. */
    @Test
    public void eachFlushCountsOnlyTheBytesItSends() throws Exception {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        MelnotecObjectOutputStream stream = new MelnotecObjectOutputStream(new MelnotecBufferedOutputStream(sink));
        stream.writeObject("first");
        stream.flush();
        assertEquals(sink.size(), stream.getSize());
        int sent = sink.size();
        stream.writeInt(7);
        stream.flush();
        assertEquals(sink.size() - sent, stream.getSize());
    }
}
