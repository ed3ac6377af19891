/*
 * Decorates another list cell renderer: the wrapped renderer produces the component, then a
 * subclass hook adjusts it before it is returned.
 */
package evrilio.common;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class SmartListCellRenderer<T> implements ListCellRenderer
{
    private final ListCellRenderer originalCellRenderer;

    protected SmartListCellRenderer(ListCellRenderer originalCellRenderer)
    {
        this.originalCellRenderer = originalCellRenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The wrapped renderer must return a JLabel, as DefaultListCellRenderer does, or this cast
        // throws ClassCastException; the cast to T below is unchecked.
        JLabel label = (JLabel)originalCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        getListCellComponent(list, label, (T)value, index, isSelected, cellHasFocus);
        return label;
    }

    protected abstract void getListCellComponent(JList list, JLabel label, T value, int index, boolean isSelected, boolean cellHasFocus);
}
