/*
 * Exposes the products that can be chosen and the one currently selected.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Sequence;
import evrilio.foxta.gui.AvailableProduct;

/**
 * Produits disponibles et produit sélectionné.
 */
public interface LicenseKit {
    public AvailableProduct getSelectedProduct();

    public Sequence<AvailableProduct> getAvailableProducts();

}
