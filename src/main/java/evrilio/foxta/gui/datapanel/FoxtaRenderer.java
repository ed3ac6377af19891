package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.gui.GUIConstants;

/**
* Standard Renderer
*/
public class FoxtaRenderer extends JLabel implements TableCellRenderer {
    /** default color */
    private final static Color[] DEFAULT_COLOR = {GUIConstants.VERT_PALE,
                                            Color.WHITE};

    /** table de couleurs */
    protected Color[] _tabColors;

    /** boolean indicating if the renderer should apply colors to cells */
    private boolean _withColors;

    /**
     * if true, the selection color becomes the corresponding color
     * of _tabColors[row % _tabColors.length], else the table selection color is used.
     */
    private boolean _withSelection;


    /** text aligment : left, center or right */
    private int _alignement;

    /**
     * Default renderer Constructor.
     */
    public FoxtaRenderer() {
        this(null, false, false, SwingConstants.RIGHT);
    }

    /**
     * Default renderer Constructor.
     */
    public FoxtaRenderer(final int aligment) {
        this(null, false, false, aligment);
    }

    /**
     * Renderer Constructor.
     *
     * @param tabColors table of colors
     */
    public FoxtaRenderer(final Color[] tabColors,
                         final boolean withColors,
                         final boolean withSelection) {
        this(tabColors, withColors, withSelection, SwingConstants.RIGHT);
    }

    /** Constructeur */
    public FoxtaRenderer(final Color[] tabColors,
                         final boolean withColors,
                         final boolean withSelection,
                         final int alignement) {
        super();
        if (alignement != SwingConstants.RIGHT &&
            alignement != SwingConstants.LEFT &&
            alignement != SwingConstants.CENTER) {
            throw new IllegalArgumentException(Resource.getLabel("alignement_doit_etre_gauche_droite_centre"));
        }
        // A null or empty table falls back to two alternating colors, so row % length never
        // divides by zero.
        if ( tabColors == null || tabColors.length <= 0 ) {
            _tabColors = DEFAULT_COLOR;
        } else {
            _tabColors = tabColors;
        }
        _alignement = alignement;
        _withColors = withColors;
        _withSelection = withSelection;
        setOpaque(true);  // pour que background fonctionne
    }

    /**
     * Définit la table de couleurs.
     */
    public void setColors(final Color[] colors) {
        // Unlike the constructor, this does not replace a null or empty array with the default
        // colors.
        _tabColors = colors;
    }

    /**
     * Colors cycle by row: with 2 colors, row 5 uses index 1.
     */
    public Color getColorAt(final int row) {
        if (_tabColors != null) {
            return _tabColors[row % _tabColors.length];
        } else {
            return null;
        }
    }

    /**
     * Méthode de rendu
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column) {
        // Only works inside an XTable; any other JTable throws a ClassCastException.
        final XTable xTable = (XTable) table;
        setText(String.valueOf(value));
        setHorizontalAlignment(_alignement);
        Color coul;
        // When colors are off, read-only cells take the header color, darker when selected.
        // Editable cells still alternate the table colors, or the default colors if setColors left
        // them null or empty.
        if (_tabColors == null || _tabColors.length == 0 || !_withColors) { // pas de couleurs
            if (!xTable.getModel().isCellEditable(row, column)) { //si la cellule n'est pas editable
                if (isSelected) // si la cellule est selectionnee
                    coul = xTable.getHeaderColor().darker();
                else // si la cellule n'est pas selectionnee
                    coul = xTable.getHeaderColor();
            } else { //si pas de couleurs et cellule editable
                if (isSelected) { // si la cellule est selectionnee
                    coul = xTable.getSelectionBackground();
                } else {// si la cellule n'est pas selectionnee
                    final Color[] colors = (_tabColors == null || _tabColors.length == 0) ? DEFAULT_COLOR : _tabColors;
                    coul = colors[row % colors.length];
                }
            }
        } else {                                          // on a des couleurs
            if (isSelected) {                             // si la cellule est selectionnee
                if (_withSelection) {                     // on utilise la couleur de la ligne
                    coul = _tabColors[row % _tabColors.length];
                } else {                                  // on utilise la selection de la table
                    coul = xTable.getSelectionBackground();
                }
            } else {                                      // si la cellule n'est pas selectionnee
                // In color mode, unselected rows are shifted by 0.1 from the palette color;
                // selected rows use either the raw palette color or the table selection color.
                coul = Tools.darkenOrLightenColor(_tabColors[row % _tabColors.length], 0.1f);
            }
        }
        if (hasFocus && isSelected) {
            setBorder(BorderFactory.createLineBorder(Color.BLACK));
        } else {
            setBorder(null);
        }

        setBackground(coul);
        return this;
    }

    /**
     * Set text alignement : SwingConstants.LEFT, SwingConstants.CENTER or SwingConstants.RIGHT
     * @param alignement text alignement
     */
    public void setAlignement(final int alignement) {
        // Unlike the constructor, this accepts any value without checking it.
        this._alignement = alignement;
    }
}
