/*
 * Resource-layer error type built on NestedException; the two-argument constructor attaches an
 * underlying Exception alongside the message.
 */
package com.melnotec.services.resource;

import com.melnotec.util.exception.NestedException;

public class ResourceException extends NestedException {
    public ResourceException() {
        super();
    }

    public ResourceException(String Msg) {
        super(Msg);
    }

    public ResourceException(String Msg, Exception nestedExcpn) {
        super(Msg, nestedExcpn);
    }
}
