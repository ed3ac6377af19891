/*
 * Stores the variant given at construction and exposes it through getVariant; subclasses supply
 * getNewRow with the default row values.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;

/**
 * New row provider bound to a variant.
 */
public abstract class VariantedNewRowProvider<V extends Variant<V>> implements DirectTableModel.NewRowProvider {

    private final V variant;

    public VariantedNewRowProvider(V variant) {
        this.variant = variant;
    }

    public V getVariant() {
        return variant;
    }
    
}
