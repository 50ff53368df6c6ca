/*
 * Serves class bytes over a minimal HTTP/1.0 exchange. start binds the first port that can be
 * bound at or above the given one and launches a listener thread. Each run accepts one connection
 * and starts the next listener at once. It then parses the request line into a dotted class name,
 * looks it up through classFinder, and writes the bytes or a 400 status. The delegating methods
 * manage classFinder's search path.
 */
package com.melnotec.util.io;

import com.melnotec.util.logging.Tracer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class is used to make class files available via HTTP
 *
 */
public class ClassFileServer implements Runnable {

    /**
     * This is the associated tracer
     */
    protected static Tracer log = Tracer.getLogger(ClassFileServer.class
            .getName());

    /**
     * Falls back to ';' when the property is absent; it is handed to ClassFinder together with an
     * empty initial path.
     */
    String pathSep = System.getProperties().getProperty("path.separator", ";");

    protected ClassFinder classFinder = new ClassFinder("", pathSep);
    protected int fileServerPort;
    protected ServerSocket server;

    /**
     * This method starts the ClassFileServer
     * @param start_port the first port to try; following ports are tried until one can be bound
     * @return the port number the server was started on
     */
    public int start(int start_port) {
        // Any bind failure, not only a port in use, moves on to the next port, and the loop runs
        // until some port binds.
        while (true) {
            try {
                this.server = new ServerSocket(start_port);
                break;
            } catch (IOException e) {
                ++start_port;
            }
        }
        this.fileServerPort = start_port;
        this.newListener();
        return start_port;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        Socket socket;
        try {
            // After stop closes the server, accept throws, and this thread ends without starting
            // another.
            socket = this.server.accept();
        } catch (IOException e) {
            return;
        }
        // The next listener starts before this request is served, so other clients are accepted
        // meanwhile, each on its own thread.
        this.newListener();
        try {
            DataOutputStream out = new DataOutputStream(socket
                    .getOutputStream());
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        socket.getInputStream()));
                byte[] bytecodes = this.getBytes(this.getPath(in));
                try {
                    out.writeBytes("HTTP/1.0 200 OK\r\n");
                    out.writeBytes("Content-Length: " + bytecodes.length + "\r\n");
                    out.writeBytes("Content-Type: application/java\r\n\r\n");
                    out.write(bytecodes);
                    out.flush();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                out.writeBytes("HTTP/1.0 400 " + e.getMessage() + "\r\n");
                out.writeBytes("Content-Type: text/html\r\n\r\n");
                out.flush();
            }
        } catch (IOException ex) {
            System.out.println("ERROR - while writing response: "
                    + ex.getMessage());
            ex.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    protected void newListener() {
        (new Thread(this)).start();
    }

    /**
     * For "GET /com/x/Foo.class HTTP/1.0", the prefix "GET /" and the last character are cut,
     * leaving "com/x/Foo.class HTTP/1.". The text before ".class " then gives "com.x.Foo". Without
     * ".class ", the text before the first space is used instead.
     */
    protected String getPath(BufferedReader in) throws IOException {
        String path = "";
        String line = in.readLine();
        if (line.startsWith("GET /")) {
            line = line.substring(5, line.length() - 1).trim();
            int index = line.indexOf(".class ");
            if (index == -1) {
                int space = line.indexOf(' ');
                path = (space == -1 ? line : line.substring(0, space))
                        .replace('/', '.');
            } else {
                path = line.substring(0, index).replace('/', '.');
            }
        }
        // Skips the remaining header lines. readLine strips the line terminators, so the blank
        // line that ends the headers arrives empty.
        do {
            line = in.readLine();
        } while ((line.length() != 0) && (line.charAt(0) != '\r')
                && (line.charAt(0) != '\n'));
        // An empty path, from a line that is not a GET or that names nothing, is reported as a
        // malformed header.
        if (path.length() != 0) {
            return path;
        } else {
            throw new IOException("Malformed Header");
        }
    }

    public byte[] getBytes(String path) throws IOException,
            ClassNotFoundException {
        ClassNotFoundException notFound = null;
        byte[] bytes = null;
        // A null result from classFinder becomes a ClassNotFoundException carrying the requested
        // name.
        bytes = classFinder.getClassBytes(path);
        if (bytes == null) {
            throw new ClassNotFoundException(path);
        } else {
            return bytes;
        }
    }

    public byte[] getFileBytes(String imgPath) throws IOException,
            ClassNotFoundException {
        return classFinder.getFileBytes(imgPath);
    }

    public final void addToSearchPath(String path) {
        classFinder.addToSearchPath(path);
    }

    public final void removeFromSearchPath(String path) {
        classFinder.removeFromSearchPath(path);
    }

    public final String[] listSearchPath() {
        return classFinder.listSearchPath();
    }

    public void stop() throws IOException {
        this.server.close();
    }

    public int getFileServerPort() {
        return fileServerPort;
    }

}
