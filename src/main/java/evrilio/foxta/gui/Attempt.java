/*
 * Pairs a feature code with a licence type, both fixed at construction and exposed only through
 * getters.
 */
package evrilio.foxta.gui;

import evrilio.common.DllLink;

public class Attempt {

    private final int featureCode;
    private final DllLink.LicenseType licenseType;

    public Attempt(int featureCode, DllLink.LicenseType licenseType) {
        super();
        this.featureCode = featureCode;
        this.licenseType = licenseType;
    }

    public int getFeatureCode() {
        return this.featureCode;
    }

    public DllLink.LicenseType getLicenseType() {
        return this.licenseType;
    }
}
