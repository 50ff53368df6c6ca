package com.melnotec.naming;

/**
 *
 * The naming server handed to clients that ask for SSL. It serves the same
 * naming tree as RemoteNamingServerImpl; the naming service exports it over
 * SSL sockets.
 * 
 */
public class SecureRemoteNamingServer extends RemoteNamingServerImpl {
}
