package com.melnotec.security.util;

/**
 * The security context of an IIOP request, kept per thread by the
 * SubjectTracker.
 */
public class IIOPSecurityContext {

}
