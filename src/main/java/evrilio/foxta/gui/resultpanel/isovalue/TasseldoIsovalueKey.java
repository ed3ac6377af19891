/*
 * Identifies one isovalue layer by its type, the double level held in a combo-box item, and the
 * view type, so that layers can be compared and used as hash keys. equals and hashCode both use
 * these same three parts, and they compare the item by its numeric value, not by the item object,
 * so two items carrying the same level give equal keys.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.Objects;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;

public class TasseldoIsovalueKey implements IsovalueKey {
    
    private final TasseldoIsovalueType tasseldoIsovalueType;
    private final DoubleComboBoxItem item;
    private final ViewType viewType;

    public TasseldoIsovalueKey(TasseldoIsovalueType tasseldoIsovalueType, DoubleComboBoxItem item, ViewType viewType) {
        this.tasseldoIsovalueType = tasseldoIsovalueType;
        this.item = item;
        this.viewType = viewType;
    }

    public TasseldoIsovalueType getTasseldoIsovalueType() {
        return tasseldoIsovalueType;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public DoubleComboBoxItem getItem() {
        return item;
    }

    
    
    /**
     * The debug text joins only the type and the level, so keys that differ only in view type
     * print the same.
     */
    @Override
    public String toString() {
        return tasseldoIsovalueType.toString() + "/" + item.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if ( ! (o instanceof TasseldoIsovalueKey) ) {
            return false;
        }
        TasseldoIsovalueKey another = (TasseldoIsovalueKey) o;
        return another.tasseldoIsovalueType == this.tasseldoIsovalueType &&
               another.item.getValue() == this.item.getValue() &&
               another.viewType == this.viewType;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 71 * hash + Objects.hashCode(this.tasseldoIsovalueType);
        hash = 71 * hash + Objects.hashCode(this.viewType);
        // Folds the 64 bits of the level into an int the same way Double.hashCode does, so keys
        // holding equal levels hash alike.
        hash = 71 * hash + (int) (Double.doubleToLongBits(item.getValue()) ^ (Double.doubleToLongBits(item.getValue()) >>> 32));
        return hash;
    }

    @Override
    public String getDebugName() {
        return this.toString();
    }
    
}
