/*
 * Keeps remote login contexts, JAAS login contexts and certificate handlers on a stack. When run
 * as a JVM shutdown hook, it pops and logs out each one, newest first, ignoring any failure so the
 * rest still get logged out.
 */
package com.melnotec.security.client;

import com.melnotec.services.security.spi.CertificateAuthHandler;
import com.melnotec.services.security.spi.RemoteLoginContext;

import java.util.Stack;

import javax.security.auth.login.LoginContext;

/**
 * Destroying RemoteLoginContext when VM is going down.
 * This is to be added to the Runtime. Will be
 * called automatically on VM shutdown.
 * 
 */
class ClientLoginCtxCleanupThread extends Thread {

    /**
     * Stack extends Vector, so push, remove and pop are synchronized. The typed push overloads
     * limit the entries to the three kinds that run handles.
     */
    private Stack stack = new Stack();

    void push(RemoteLoginContext lc) {
        stack.push(lc);
    }

    void push(LoginContext lc) {
        stack.push(lc);
    }

    void push(CertificateAuthHandler lc) {
        stack.push(lc);
    }

    void remove(RemoteLoginContext lc) {
        // Removes the first entry equal to the argument, and does nothing if it was never pushed.
        stack.remove(lc);
    }

    void remove(LoginContext lc) {
        stack.remove(lc);
    }

    void remove(CertificateAuthHandler lc) {
        stack.remove(lc);
    }

    public void run() {
        while (!stack.isEmpty()) {
            Object obj = stack.pop();
            if (obj instanceof RemoteLoginContext) {
                RemoteLoginContext rlc = (RemoteLoginContext) obj;
                try {
                    rlc.logout();
                } catch (Exception exe) {
                    // ignore
                }
            } else if (obj instanceof LoginContext) {
                LoginContext lc = (LoginContext) obj;
                try {
                    lc.logout();
                } catch (Exception exe) {
                    // ignore
                }
            } else if (obj instanceof CertificateAuthHandler) {
                CertificateAuthHandler lc = (CertificateAuthHandler) obj;
                try {
                    lc.logout();
                } catch (Exception exe) {
                    // ignore
                }
            }
        }
    }
}
