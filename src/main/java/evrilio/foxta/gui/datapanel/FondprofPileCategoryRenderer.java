/*
 * Decorates another list renderer: it lets that renderer build the cell, then sets the tooltip to
 * the item's full text, or clears it for the empty choice.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Tooltip pour la ligne "Catégorie des pieux"
 */
public class FondprofPileCategoryRenderer implements ListCellRenderer {

    private final ListCellRenderer originCellRenderer;

    public FondprofPileCategoryRenderer(ListCellRenderer originCellRenderer) {
        this.originCellRenderer = originCellRenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The wrapped renderer must return a JLabel and every value must be a
        // FondprofPileCategoryItem, or these casts throw.
        JLabel label = (JLabel) originCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        FondprofPileCategoryItem item = (FondprofPileCategoryItem) value;
        if (item.getPileCategory() != null) {
            label.setToolTipText(item.toString());
        } else {
            label.setToolTipText(null);
        }
        return label;
    }
}
