// Stand-in for the J2EE reference implementation's IIOP security (served by no registry):
// com.sun.enterprise.iiop.security.GSSUtils, the CSIv2 GSSUP mechanism and GSS exported names.
package com.sun.enterprise.iiop.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

public class GSSUtils {

    /** The GSS username/password mechanism of CSIv2, { 2 23 130 1 1 1 }. */
    public static final Oid GSSUP_MECH_OID = createOid("2.23.130.1.1.1");

    private static Oid createOid(String oid) {
        try {
            return new Oid(oid);
        } catch (GSSException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Builds a GSS exported name token (RFC 2743, 3.2): token id 04 01, the length and DER
     * encoding of the mechanism OID, then the length and bytes of the name.
     */
    public static byte[] createExportedName(Oid mechOid, byte[] name) throws IOException {
        byte[] der;
        try {
            der = mechOid.getDER();
        } catch (GSSException e) {
            throw new IOException(e.getMessage());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x04);
        out.write(0x01);
        out.write((der.length >> 8) & 0xFF);
        out.write(der.length & 0xFF);
        out.write(der);
        out.write((name.length >> 24) & 0xFF);
        out.write((name.length >> 16) & 0xFF);
        out.write((name.length >> 8) & 0xFF);
        out.write(name.length & 0xFF);
        out.write(name);
        return out.toByteArray();
    }
}
