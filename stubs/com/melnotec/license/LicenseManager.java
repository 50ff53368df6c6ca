// Stand-in for the product's licence manager, which is not part of this source tree.
// It holds no licence and refuses every licence request.
package com.melnotec.license;

public class LicenseManager {

    public static final String NO_LICENSE = "Invalid License.";

    /**
     * No licence is installed, so there are no details to give.
     */
    public static String getLicenseDetails() {
        return NO_LICENSE;
    }

    /**
     * Refuses every licence file.
     */
    public static boolean upgradeLicense(String filePath) {
        return false;
    }
}
