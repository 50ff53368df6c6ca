/*
 * Reads from an HTTPSendSocket's URL input stream, which is fetched lazily. Read, skip, available,
 * mark, reset and markSupported each first call setIfNotSet, which asks the socket for a stream
 * when none is held. deactivate drops the current stream so the next access fetches a new one.
 * Closing closes the socket.
 */
package com.melnotec.util.socket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The <code>InputStream</code> returned by
 * <code>HTTPSendSocket.getInputStream()</code>.
 */
public class HTTPSendInputStream extends FilterInputStream {

    private HTTPSendSocket socket;

    public HTTPSendInputStream(InputStream in, HTTPSendSocket socket) {
        super(in);
        this.socket = socket;
    }

    public int read() throws IOException {
        setIfNotSet();
        return in.read();
    }

    public int read(byte b[]) throws IOException {
        setIfNotSet();
        return in.read(b);
    }

    public int read(byte b[], int off, int len) throws IOException {
        setIfNotSet();
        return in.read(b, off, len);
    }

    public long skip(long n) throws IOException {

        // A zero skip returns without fetching a stream.
        if (n == 0)
            return 0;
        setIfNotSet();
        return in.skip(n);
    }

    public int available() throws IOException {
        setIfNotSet();
        return in.available();
    }

    public void close() throws IOException {
        // Closes the socket, not the wrapped stream.
        socket.close();
    }

    synchronized public void mark(int readlimit) {

        // mark cannot throw, so if the stream cannot be obtained, no mark is set and nothing is
        // reported.
        try {
            setIfNotSet();
        } catch (IOException ioEx) {
            return;
        }
        in.mark(readlimit);
    }

    synchronized public void reset() throws IOException {
        setIfNotSet();
        in.reset();
    }

    public boolean markSupported() {

        try {
            setIfNotSet();
        } catch (IOException ioEx) {
            // Reports false when no stream can be obtained.
            return false;
        }
        return in.markSupported();
    }

    void deactivate() {
        this.in = null;
    }

    void setIfNotSet() throws IOException {
        if (in == null)
            in = socket.getURLInputStream();
    }
}
