/*
 * Edits the soil deformation values of a GroupieVariant, one row per value holding its elevation
 * followed by the three components gx, gy and gz. Reads and writes go directly to the variant's
 * SoilDeformingValue objects. All four columns are Double and editable, and new rows start from
 * the four zeros handed to the superclass. The single sorter orders rows on the elevation column
 * from highest to lowest.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;

/**
 * Modèle de table pour la saisie des valeurs de déformation du sol
 * à une cote donnée, pour une variante de GROUPIE PLUS.
 */
public class GroupiePlusSoilDeformingTableModel
        extends DirectTableModel {

    // Variante considérée.
    private final GroupieVariant variant;

    // Libellés des colonnes.
    private final static String[] HEADERS = new String[]{
        Resource.getLabel("cote_gz_symbole"),
        Resource.getLabel("gx_symbole"),
        Resource.getLabel("gy_symbole"),
        Resource.getLabel("gz_2_symbole"),
    };

    // Tooltip associé à chaque colonne du tableau.
    private final static String[] TOOLTIPS = new String[]{
        Resource.getLabel("tip_cote_gz_symbole"),
        Resource.getLabel("tip_gx_symbole"),
        Resource.getLabel("tip_gy_symbole"),
        Resource.getLabel("tip_gz_2_symbole"),
    };
    
    /**
     * Construit un nouveau modèle de table DirectTableModel pour les
     * données "soil deforming" de la variante spécifiée.
     * 
     * @param variant la variante à considérer
     */    
    public GroupiePlusSoilDeformingTableModel(GroupieVariant variant) {
        // Default row for new entries: elevation and all three components at 0.0, one value per
        // column.
        super(new Object[]{0.0, 0.0, 0.0, 0.0});
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Elevation gets two decimals, and the three deformation components get four.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // Row count is read from the variant on each call.
        return variant.getSoilDeformingValueCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Every valid cell is editable, including the elevation.
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return variant.getSoilDeformingValue(rowIndex).getCotation();
            } else if (columnIndex == 1) {
                return variant.getSoilDeformingValue(rowIndex).getGx();
            } else if (columnIndex == 2) {
                return variant.getSoilDeformingValue(rowIndex).getGy();
            } else if (columnIndex == 3) {
                return variant.getSoilDeformingValue(rowIndex).getGz();
            }
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Values are cast to Double to match getColumnClass, so any other type raises
            // ClassCastException. A cell event fires after each valid write.
            if (columnIndex == 0) {
                variant.getSoilDeformingValue(rowIndex).setCotation((Double) aValue);
            } else if (columnIndex == 1) {
                variant.getSoilDeformingValue(rowIndex).setGx((Double) aValue);
            } else if (columnIndex == 2) {
                variant.getSoilDeformingValue(rowIndex).setGy((Double) aValue);
            } else if (columnIndex == 3) {
                variant.getSoilDeformingValue(rowIndex).setGz((Double) aValue);
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] values) {
        // Appends an empty SoilDeformingValue, then writes the four entries of values into the
        // last row through setValueAt, so values needs at least four elements. Each write fires a
        // cell event before the row addition is announced, and the same array is returned.
        variant.addSoilDeformingValue(new SoilDeformingValue());
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], variant.getSoilDeformingValueCount()-1, i);
        }
        // On indique qu'il faut ajouter une ligne à la table.
        fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The removal is announced and the row captured with getRow before the entry leaves
            // the variant, so the returned array holds the removed values. An invalid index gives
            // null.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            final Object[] row = getRow(rowIndex);
            variant.removeSoilDeformingValue(rowIndex);
            return row;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Elevation and the three components, joined by single spaces.
        String s = getStringForCell(rowIndex, 0);
        s += " " + getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // A single sorter, working on column 0.
        return new Sorter[]{new Sorter<Double>() {
            @Override
            public String getName() {
                return Resource.getLabel("trier_z_decroissants");
            }

            @Override
            public int getColumnToSort() {
                return 0;
            }

            @Override
            public Comparator<Double> getComparator() {
                return new Comparator<Double>() {
                    @Override
                    public int compare(Double o1, Double o2) {
                        // Gives descending order on elevation. Each value is scaled by 1000 and
                        // truncated to int, so 3.5 against 2.0 gives 3500 - 2000 = 1500 and puts
                        // 3.5 first. Values whose scaled forms truncate to the same int compare
                        // equal: 1.2341 and 1.2348 both become 1234.
                        return (int) (o2*1000) - (int) (o1*1000);
                    }
                };
            }
        }};
    }
}
