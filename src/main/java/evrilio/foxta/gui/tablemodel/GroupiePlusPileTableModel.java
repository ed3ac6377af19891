/*
 * Adapts the piles of one GroupieVariant to an editable table with two layouts chosen by
 * variant.isAdvancedMode(): thirteen columns of geometry and pile data in normal mode, and five
 * columns (family, family colour and plan coordinates) in advanced mode. Every column-dependent
 * method re-reads the mode on each call, so headers, tooltips, classes, values and edits follow
 * whichever layout is active. The same index can mean a different pile property in each mode:
 * index 3 is Z in normal mode but X in advanced mode. Cell reads and writes go straight to the
 * Pile objects held by the variant, and no row data is cached here. New rows come from the
 * provider passed to the superclass, and addRow pushes such an array into a freshly created pile.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Modèle de table pour la saisie des données sur la description des pieux
 * d'une tâche GROUPIE PLUS.
 */
@SuppressWarnings({"SuspiciousMethodCalls"})
public class GroupiePlusPileTableModel
        extends DirectTableModel
        implements DynamicDirectTableModel {

    // Liste des colonnes dans le mode de saisie normal.
    private final static String[] HEADERS_NORMAL = new String[]{
        Resource.getLabel("num_header"),
        Resource.getLabel("xp_symbole"),
        Resource.getLabel("yp_symbole_2"),
        Resource.getLabel("cote_tete_symbole"),
        Resource.getLabel("alpha_symbole"),
        Resource.getLabel("beta_symbole"),
        Resource.getLabel("longueur_symbole"),
        Resource.getLabel("diametre_symbole_2"),
        Resource.getLabel("kl_symbole"),
        Resource.getLabel("eix_symbole"),
        Resource.getLabel("eiy_symbole"),
        Resource.getLabel("es_symbole"),
        Resource.getLabel("gamma_majuscule_symbole"),
    };

    // Tooltip associé à chaque colonne du mode de saisie normal.
    private final static String[] TOOLTIPS_NORMAL = new String[]{
        Resource.getLabel("tip_numero_pieu"),
        Resource.getLabel("tip_xp_symbole"),
        Resource.getLabel("tip_yp_symbole_2"),
        Resource.getLabel("tip_cote_tete_symbole"),
        Resource.getLabel("tip_alpha_symbole"),
        Resource.getLabel("tip_beta_symbole"),
        Resource.getLabel("tip_longueur_pieu_symbole"),
        Resource.getLabel("tip_diametre_pieu_symbole"),
        Resource.getLabel("tip_kl_symbole"),
        Resource.getLabel("tip_eix_symbole"),
        Resource.getLabel("tip_eiy_symbole"),
        Resource.getLabel("tip_es_symbole"),
        Resource.getLabel("tip_gamma_symbole2"),
    };

    // Liste des colonnes dans le mode de saisie avancé.
    private final static String[] HEADERS_ADVANCED = new String[]{
        Resource.getLabel("num_header"),
        Resource.getLabel("famille_symbole"),
        Resource.getLabel("couleur_famille_symbole"),
        Resource.getLabel("xp_symbole"),
        Resource.getLabel("yp_symbole_2"),
    };

    // Tooltip associé à chaque colonne du mode de saisie avancé.
    private final static String[] TOOLTIPS_ADVANCED = new String[]{
        Resource.getLabel("tip_numero_pieu"),
        Resource.getLabel("tip_famille_symbole"),
        Resource.getLabel("tip_couleur_famille_symbole"),
        Resource.getLabel("tip_xp_symbole"),
        Resource.getLabel("tip_yp_symbole_2"),
    };

    // Couleur transparente par défaut.
    private final static Color TRANSPARENT_COLOR = Tools.getAlphaizedColor(Color.WHITE);

    // Variante concernée par ce modèle.
    private final GroupieVariant variant;
    
    /**
     * Construit une nouveau modèle de table DirectTableModel pour les
     * données relatives aux pieux, pour la variante spécifiée.
     *
     * @param variant la variante à considérer
     */
    public GroupiePlusPileTableModel(GroupieVariant variant) {
        super(new VariantedNewRowProvider<GroupieVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                // The mode is read when a default row is requested, not when the model is built.
                // Each array's length must equal getColumnCount() for that mode, because addRow
                // writes values[i] for every column index. A normal row has zero coordinates
                // except the head elevation, which is taken from the terrain's reference cotation,
                // plus the PIEU_ENCASTRE link and 1.0 in the last column. An advanced row has no
                // family, the transparent colour, and zero X and Y.
                if (getVariant().isAdvancedMode()) {
                    return new Object[]{0, null, TRANSPARENT_COLOR, 0.0, 0.0};
                } else {
                    return new Object[]{0, 0.0, 0.0, getVariant().getTerrain().getReferenceCotation(), 0.0, 0.0, 0.0, 0.0, Pile.LinkType.PIEU_ENCASTRE, 0.0, 0.0, 0.0, 1.0};
                }
            }
        });
        this.variant = variant;
    }
    
    // Matches the header text against the normal-mode headers only. Because the advanced X and Y
    // columns reuse the same labels, they match indexes 1 and 2 and also get two decimals. Alpha
    // and beta (indexes 4 and 5) get one decimal, and indexes 9 to 11 use scientific notation. The
    // number column, family, colour and the link-type column (index 8) fall through to null.
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS_NORMAL[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[4])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (columnName.equals(HEADERS_NORMAL[5])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (columnName.equals(HEADERS_NORMAL[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_NORMAL[9])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_NORMAL[10])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_NORMAL[11])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_NORMAL[12])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        // Tooltips follow the active mode so they stay aligned with getColumnName for the same
        // index.
        if (variant.isAdvancedMode()) {
            return TOOLTIPS_ADVANCED;
        }
        return TOOLTIPS_NORMAL;
    }

    @Override
    public int getRowCount() {
        // One row per pile, read from the variant on each call.
        return variant.getPileCount();
    }

    @Override
    public int getColumnCount() {
        // Five columns in advanced mode, thirteen in normal mode; this count also bounds the loop
        // in addRow.
        if (variant.isAdvancedMode()) {
            return HEADERS_ADVANCED.length;
        } else {
            return HEADERS_NORMAL.length;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Both header arrays are indexed with the same columnIndex; an index rejected by
        // isValidColumnIndex gives null.
        if (isValidColumnIndex(columnIndex)) {
            if (variant.isAdvancedMode()) {
                return HEADERS_ADVANCED[columnIndex];
            }
            return HEADERS_NORMAL[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Indexes 1 and 2 change type with the mode (Family and Color in advanced mode, Double
        // otherwise). Index 8 is the link-type enum and exists only in the normal layout.
        // Everything else is Double.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 1) {
                if (variant.isAdvancedMode()) {
                    return Family.class;
                } else {
                    return Double.class;
                }
            } else if (columnIndex == 2) {
                if (variant.isAdvancedMode()) {
                    return Color.class;
                } else {
                    return Double.class;
                }
            } else if (columnIndex == 8) {
                return Pile.LinkType.class;
            }
            // Autres colonnes numériques.
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is a computed row number and is never editable. In normal mode every other
            // column is editable, while advanced mode also excludes column 2, the colour derived
            // from the family. For example, advanced column 2 gives false || false = false, and
            // normal column 2 gives true || true = true.
            return (columnIndex > 0 && !variant.isAdvancedMode())
                    || (columnIndex > 0 && columnIndex != 2);
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The row number is rowIndex + 1, so the first pile shows 1; it is not stored on the
            // pile.
            if (columnIndex == 0) {
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                if (variant.isAdvancedMode()) {
                    return variant.getPile(rowIndex).getNewFamily();
                } else {
                    return variant.getPile(rowIndex).getCoordinates().getX();
                }
            } else if (columnIndex == 2) {
                if (variant.isAdvancedMode()) {
                    // A pile without a family shows the same transparent colour used in new
                    // advanced rows; otherwise the colour is looked up on the variant from the
                    // family.
                    if (variant.getPile(rowIndex).getNewFamily() == null) {
                        return TRANSPARENT_COLOR;
                    }
                    return variant.getFamilyColor(variant.getPile(rowIndex).getNewFamily());
                } else {
                    return variant.getPile(rowIndex).getCoordinates().getY();
                }
            } else if (columnIndex == 3) {
                // From index 3 on, advanced mode is shifted relative to normal mode: advanced 3
                // and 4 are X and Y, while normal 3 and 4 are Z and alpha.
                if (variant.isAdvancedMode()) {
                    return variant.getPile(rowIndex).getCoordinates().getX();
                } else {
                    return variant.getPile(rowIndex).getCoordinates().getZ();
                }
            } else if (columnIndex == 4) {
                if (variant.isAdvancedMode()) {
                    return variant.getPile(rowIndex).getCoordinates().getY();
                } else {
                    return variant.getPile(rowIndex).getAlpha();
                }
            } else if (columnIndex == 5) {
                return variant.getPile(rowIndex).getBeta();
            } else if (columnIndex == 6) {
                return variant.getPile(rowIndex).getLength();
            } else if (columnIndex == 7) {
                return variant.getPile(rowIndex).getDiameter();
            } else if (columnIndex == 8) {
                return variant.getPile(rowIndex).getLinkType();
            } else if (columnIndex == 9) {
                return variant.getPile(rowIndex).getEix();
            } else if (columnIndex == 10) {
                return variant.getPile(rowIndex).getEiy();
            } else if (columnIndex == 11) {
                return variant.getPile(rowIndex).getEs();
            } else if (columnIndex == 12) {
                return variant.getPile(rowIndex).getGamma();
            }
            // A valid index with no mapping gives null.
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Casts aValue to the column's class, so a value of another type raises
            // ClassCastException. Column 0 has no branch and is ignored, as is column 2 in
            // advanced mode, yet the cell event below still fires in those cases.
            if (columnIndex == 1) {
                if (variant.isAdvancedMode()) {
                    variant.getPile(rowIndex).setNewFamily((Family) aValue);
                } else {
                    variant.getPile(rowIndex).getCoordinates().setX((Double) aValue);
                }
            // En mode de saisie avancé, la colonne 2 correspond à la couleur
            // de la famille liée au pieu et n'est pas modifiable.
            } else if (columnIndex == 2 && !variant.isAdvancedMode()) {
                variant.getPile(rowIndex).getCoordinates().setY((Double) aValue);
            } else if (columnIndex == 3) {
                if (variant.isAdvancedMode()) {
                    variant.getPile(rowIndex).getCoordinates().setX((Double) aValue);
                } else {
                    variant.getPile(rowIndex).getCoordinates().setZ((Double) aValue);
                }
            } else if (columnIndex == 4) {
                if (variant.isAdvancedMode()) {
                    variant.getPile(rowIndex).getCoordinates().setY((Double) aValue);
                } else {
                    variant.getPile(rowIndex).setAlpha((Double) aValue);
                }
            } else if (columnIndex == 5) {
                variant.getPile(rowIndex).setBeta((Double) aValue);
            } else if (columnIndex == 6) {
                variant.getPile(rowIndex).setLength((Double) aValue);
            } else if (columnIndex == 7) {
                variant.getPile(rowIndex).setDiameter((Double) aValue);
            } else if (columnIndex == 8) {
                variant.getPile(rowIndex).setLinkType((Pile.LinkType) aValue);
            } else if (columnIndex == 9) {
                variant.getPile(rowIndex).setEix((Double) aValue);
            } else if (columnIndex == 10) {
                variant.getPile(rowIndex).setEiy((Double) aValue);
            } else if (columnIndex == 11) {
                variant.getPile(rowIndex).setEs((Double) aValue);
            } else if (columnIndex == 12) {
                variant.getPile(rowIndex).setGamma((Double) aValue);
            }
            // Fired after every valid call, with the row twice and the column, even when no field
            // was written.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] values) {
        // Creates a pile on the variant, then fills row getRowCount() - 1 through setValueAt, so
        // the values go through the same column mapping as manual edits. values needs at least
        // getColumnCount() entries for the active mode, or the loop throws
        // ArrayIndexOutOfBoundsException. Its column 0 entry is ignored, as is column 2 in
        // advanced mode. Each write fires its own cell event before the row insertion is
        // announced, and the same array is returned.
        variant.createAndAddNewPile();
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount()-1, i);
        }
        // On indique qu'il faut ajouter une ligne à la table.
        fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The removal is announced first, and the values are captured with getRow while the
            // pile still exists, so the returned array describes the removed pile. An invalid
            // index changes nothing and returns null.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            final Object[] values = getRow(rowIndex);
            variant.removePile(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        String s = "";
        // Joins the cell strings with single spaces from column 1 up to the last column of the
        // active layout (4 in advanced mode, 12 in normal mode), leaving out the row number.
        if (variant.isAdvancedMode()) {
            s += getStringForCell(rowIndex, 1);
            for (int i = 2; i <= 4; i++) {
                s += " " + getStringForCell(rowIndex, i);
            }
        } else {
            s += getStringForCell(rowIndex, 1);
            for (int i = 2; i <= 12; i++) {
                s += " " + getStringForCell(rowIndex, i);
            }
        }
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // No sorter is offered for pile rows.
        return new Sorter[0];
    }
}
