/*
 * Writes to an HTTPSendSocket's URL output stream. The stream is fetched from the socket on the
 * first write when none is held, whether because null was passed in or after deactivate. Closing
 * flushes, then closes the socket.
 */
package com.melnotec.util.socket;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>OutputStream</code> returned by
 * <code>HTTPSendSocket.getOutputStream()</code>.
 */
public class HTTPSendOutputStream extends FilterOutputStream {

    private HTTPSendSocket socket;

    public HTTPSendOutputStream(OutputStream out, HTTPSendSocket socket) {
        super(out);
        this.socket = socket;
    }

    public void write(int b) throws IOException {
        setStreamIfNotSet();
        out.write(b);
    }

    public void write(byte b[]) throws IOException {
        setStreamIfNotSet();
        out.write(b);
    }

    public void write(byte b[], int off, int len) throws IOException {
        setStreamIfNotSet();
        out.write(b, off, len);
    }

    public void flush() throws IOException {
        // With no stream held, flush does nothing, so closing before any write never asks the
        // socket for a stream.
        if (out != null)
            out.flush();
    }

    /*
     * Flushes pending data before closing the socket.
     */
    public void close() throws IOException {
        flush();
        socket.close();
    }

    void deactivate() {

        // The next write fetches a fresh stream from the socket.
        out = null;
    }

    void setStreamIfNotSet() throws IOException {
        if (out == null)
            out = socket.getUrlOutputStream();
    }

}
