/*
 * Describes one licence offered to the user: its key, its product, the licence manager serving it
 * and an optional validity window in milliseconds. The product type is not stored; it is derived
 * again from the product id and the manager on every call, and it drives both the display text and
 * the ranking. toString builds the one-line label for the licence. compareTo orders licences so
 * the preferred one sorts first: professional complete local licences come first and expired
 * non-professional ones come last.
 */
package evrilio.foxta.gui;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import evrilio.common.Resource;
import evrilio.foxta.business.Manager;

public class AvailableProduct implements Comparable<AvailableProduct> {

    private final long keyId;
    private final String type;
    private final int productId;
    private final String productName;
    private final LicenseManager licenseManager;
    private final long timeStart;
    private final long totalTime;

    private final Manager manager;

    public AvailableProduct(
            long keyId,
            String type,
            int productId,
            String productName,
            LicenseManager licenseManager,
            long timeStart,
            long totalTime,
            Manager manager) {
        this.keyId = keyId;
        this.type = type;
        this.productId = productId;
        this.productName = productName;
        this.licenseManager = licenseManager;
        this.timeStart = timeStart;
        this.totalTime = totalTime;
        this.manager = manager;
    }

    /**
     * Both timing fields become 0 here, so getTimeStop returns 0 and isExpired reports true; only
     * negative values mark the window as unknown.
     */
    public AvailableProduct(
            long keyId,
            String type,
            int productId,
            String productName,
            LicenseManager licenseManager,
            Manager manager
    ) {
        this(keyId, type, productId, productName, licenseManager, 0L, 0L, manager);

    }

    public long getKeyId() {
        return this.keyId;
    }

    public String getType() {
        return this.type;
    }

    public int getProductId() {
        return this.productId;
    }

    public ProductType getProductType() {
        return ProductType.getProductType(this.productId, this.manager);
    }

    public String getProductName() {
        return this.productName;
    }

    public LicenseManager getLicenseManager() {
        return this.licenseManager;
    }

    public long getTimeStart() {
        return this.timeStart;
    }

    /**
     * A negative start means unknown and yields null, while zero is kept and gives the epoch.
     */
    public Date getTimeStartAsDate() {
        if (this.timeStart >= 0L) {
            return new Date(this.timeStart);
        }
        return null;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    /**
     * If either part is negative the result is -1, which the date and expiry methods treat as
     * having no end. For example, start 1000 and total 500 give 1500.
     */
    public long getTimeStop() {
        if (this.timeStart >= 0L && this.totalTime >= 0L) {
            return this.timeStart + this.totalTime;
        }
        return -1L;
    }

    public Date getTimeStopAsDate() {
        long timeStop = this.getTimeStop();
        if (timeStop >= 0L) {
            return new Date(timeStop);
        }
        return null;
    }

    /**
     * A licence with no known end never counts as expired.
     */
    public boolean isExpired() {
        long timeStop = this.getTimeStop();
        if (timeStop >= 0L) {
            return timeStop < System.currentTimeMillis();
        }
        return false;
    }

    @Override
    public String toString() {

        // Serveur
        StringBuilder builder = new StringBuilder();
        // The server part is omitted for the null manager; a local manager shows a label in place
        // of the hostname.
        if (this.licenseManager != LicenseManager.NULL_LICENSE_MANAGER) {
            if (this.licenseManager.isLocal()) {
                builder.append(Resource.getLabel("locale"));
            } else {
                builder.append(this.licenseManager.getHostname());
            }
            builder.append(" / ");
        }

        // clef d'activation
        builder.append(this.keyId);

        // produit/licence
        builder.append(" / ");
        builder.append(this.getProductType().toString());
        // The expiry date is added only for evaluation products with a known end. It is formatted
        // in French when the manager's language is "FR" and in English otherwise.
        if (this.getProductType().isEvaluation() && this.getTimeStop() >= 0L) {
            Date dateExpiration = this.getTimeStopAsDate();
            if (dateExpiration != null) {
                builder.append(" / ");
                builder.append(Resource.getLabel("expire_le_") + " " + DateFormat.getDateInstance(DateFormat.MEDIUM, this.manager.getLangue().equals("FR") ? Locale.FRENCH : Locale.ENGLISH).format(this.getTimeStopAsDate()));

                if (this.isExpired()) {
                    builder.append(" (" + Resource.getLabel("expiree") + ")");
                }
            }
        }

        return builder.toString();
    }

    @Override
    public int compareTo(AvailableProduct o) {
        // Sorting is ascending by score, so the lowest score comes first. Licences with equal
        // scores compare as 0 even when their keys differ.
        return Integer.compare(this.getScore(), o.getScore());
    }

    /**
     * Scores: a professional complete licence gets 1 if served locally and 2 otherwise; other
     * professional licences get 3 or 4 by the same test; non-professional licences get 5, or 6
     * once expired. For example, a remote complete licence scores 2 and sorts before a local
     * non-complete one, which scores 3.
     */
    private int getScore() {
        ProductType productType = this.getProductType();
        if (productType.isProfessional()) {
            if (productType.isComplete()) {
                if (this.licenseManager != LicenseManager.NULL_LICENSE_MANAGER && this.licenseManager.isLocal()) {
                    return 1;
                }
                return 2;
            } else {
                if (this.licenseManager != LicenseManager.NULL_LICENSE_MANAGER && this.licenseManager.isLocal()) {
                    return 3;
                }
                return 4;
            }
        }
        if (this.isExpired()) {
            return 6;
        }
        return 5;
    }
}
