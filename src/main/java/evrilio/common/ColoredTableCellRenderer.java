/*
 * Wraps another table cell renderer and recolors its component by row: the subclass supplies a
 * background per row, and the text is set to white or black depending on how dark that background
 * is.
 */
package evrilio.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.color.ColorSpace;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class ColoredTableCellRenderer implements TableCellRenderer
{
    /**
     * Renderer that builds every component; this class only changes its colors.
     */
    private final TableCellRenderer tableCellRenderer;

    // The component whose colors were set on the previous call, if any.
    private Component coloredComponent;

    public ColoredTableCellRenderer(TableCellRenderer tableCellRenderer)
    {
        this.tableCellRenderer = tableCellRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        // Done before delegating because the wrapped renderer may hand back the same component for
        // every cell, which would otherwise keep the previous row's colors.
        if (coloredComponent != null)
        {
            // Let the wrapped renderer fall back to its defaults instead of the last set colors.
            coloredComponent.setBackground(null);
            coloredComponent.setForeground(null);
            coloredComponent = null;
        }
        Component component = tableCellRenderer.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        Color backgroundColor = getRowBackgroundColor(row);
        if (backgroundColor != null)
        {
            component.setBackground(backgroundColor);
            coloredComponent = component;
            // Gray level of the background in the 0 to 1 range: black gives 0, below 0.5, so white
            // text; white gives 1, so black text.
            if (backgroundColor.getColorComponents(ColorSpace.getInstance(ColorSpace.CS_GRAY), null)[0] < 0.5f)
            {
                component.setForeground(Color.WHITE);
            } else
            {
                component.setForeground(Color.BLACK);
            }
        }
        return component;
    }

    protected abstract Color getRowBackgroundColor(int row);

    public TableCellRenderer getTableCellRenderer()
    {
        return tableCellRenderer;
    }

}
