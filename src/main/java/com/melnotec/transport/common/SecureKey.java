package com.melnotec.transport.common;

/**
 * Key that grants the right to re-register or de-register a name
 * in a SecureRegistry.
 */
public class SecureKey {
    // Intentionally empty: only the identity of the instance matters.
    
}
