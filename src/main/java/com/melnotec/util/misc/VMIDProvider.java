/*
 * Holds one VMID, created when the class loads, for all callers to share.
 */
package com.melnotec.util.misc;

import java.rmi.dgc.VMID;

public class VMIDProvider {
    public static VMID vmid = new VMID();

    public static VMID getVMID() {
        return vmid;
    }
}
