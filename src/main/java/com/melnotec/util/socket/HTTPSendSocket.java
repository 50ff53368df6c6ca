package com.melnotec.util.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

/**
 * A socket that tunnels through HTTP: what is written is sent as the body of a POST request to
 * the given URL, and what is read is the body of the response. Writing after reading starts a new
 * request. Used when a server port cannot be reached directly.
 */
public class HTTPSendSocket extends Socket {

    private String host;
    private int port;
    private URL url;

    private URLConnection conn = null;
    private InputStream in = null;
    private OutputStream out = null;

    private HTTPSendInputStream inNotifier;
    private HTTPSendOutputStream outNotifier;

    /**
     * @param host host the tunnel goes to
     * @param port HTTP port on that host
     * @param url URL the requests are posted to
     */
    public HTTPSendSocket(String host, int port, URL url) {
        super();
        this.host = host;
        this.port = port;
        this.url = url;
        inNotifier = new HTTPSendInputStream(null, this);
        outNotifier = new HTTPSendOutputStream(null, this);
    }

    public InputStream getInputStream() {
        return inNotifier;
    }

    public OutputStream getOutputStream() {
        return outNotifier;
    }

    /**
     * Opens a new request to the URL and returns its body stream. Called by the output stream on
     * the first write of a request; the input stream is reset so the next read takes the reply to
     * this request.
     */
    synchronized OutputStream getUrlOutputStream() throws IOException {
        if (conn != null) {
            throw new IOException("attempt to write on HTTPSendSocket after request has been sent");
        }
        conn = url.openConnection();
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-type", "application/octet-stream");
        inNotifier.deactivate();
        in = null;
        out = conn.getOutputStream();
        return out;
    }

    /**
     * Sends the request written so far and returns the body of the reply. Called by the input
     * stream on the first read after a request; the next write starts a new request.
     */
    synchronized InputStream getURLInputStream() throws IOException {
        outNotifier.deactivate();
        if (out != null) {
            out.close();
            out = null;
        }
        if (conn == null) {
            throw new IOException("attempt to read on HTTPSendSocket before a request has been sent");
        }
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            conn = null;
            throw e;
        }
        conn = null;
        return in;
    }

    public synchronized void close() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
        if (in != null) {
            in.close();
            in = null;
        }
        conn = null;
    }

    public String toString() {
        return "HTTPSendSocket[host=" + host + ",port=" + port + ",url=" + url + "]";
    }
}
