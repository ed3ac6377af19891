/*
 * Presents the loads of one foundation variant as an editable table, reading and writing each load
 * directly through the variant rather than holding rows of its own. The column layout depends on
 * the foundation type: rectangular and square foundations get eight columns, all others six. Under
 * the F62 framework the trailing combination column is dropped, leaving seven or five. Every
 * index-based method maps a column to a load field by re-checking the foundation type, so headers,
 * classes, getters and setters must stay aligned. Removing rows never leaves the variant without a
 * load.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.foxtaobject.Foundation.FoundationType;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondsupLoadTableModel extends DirectTableModel implements DynamicDirectTableModel {
    /**
     * Shared with the row provider given to the superclass; row count and every cell value come
     * from this object on each call, so changes made elsewhere show up without any copying.
     */
    private final FondsupVariant variant;

    /**
     * Eight columns in the order the getters and setters use for rectangular and square
     * foundations; these static arrays are filled from Resource once, when the class is loaded.
     */
    private static final String[] HEADERS_RECTANGULAR_SQUARE = new String[]{Resource.getLabel("numero_charge"),
            Resource.getLabel("vd_kn_header"), Resource.getLabel("hbd_kn_header"), Resource.getLabel("hld_kn_header"),
            Resource.getLabel("mbd_knm_header"), Resource.getLabel("mld_knm_header"),
            Resource.getLabel("ponderation_p0_header"), Resource.getLabel("combinaison_charge_ec7")};

    private static final String[] TOOLTIPS_RECTANGULAR_SQUARE = new String[]{Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("vd_kn_header_tooltip"), Resource.getLabel("hbd_kn_header_tooltip"),
            Resource.getLabel("hld_kn_header_tooltip"), Resource.getLabel("mbd_knm_header_tooltip"),
            Resource.getLabel("mld_knm_header_tooltip"), Resource.getLabel("ponderation_p0_header_tooltip"),
            Resource.getLabel("tip_combinaison_charge_ec7")};
    /**
     * Six columns, used only for circular foundations; the Hld and Mld columns of the eight-column
     * layout are absent, so Mbd moves to index 3.
     */
    private static final String[] HEADERS_CIRCULAR = new String[]{Resource.getLabel("numero_charge"),
            Resource.getLabel("vd_kn_header"), Resource.getLabel("hbd_kn_header"), Resource.getLabel("mbd_knm_header"),
            Resource.getLabel("ponderation_p0_header"), Resource.getLabel("combinaison_charge_ec7")};
    private static final String[] TOOLTIPS_CIRCULAR = new String[]{Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("vd_kn_header_tooltip"), Resource.getLabel("hbd_kn_header_tooltip"),
            Resource.getLabel("mbd_knm_header_tooltip"), Resource.getLabel("ponderation_p0_header_tooltip"),
            Resource.getLabel("tip_combinaison_charge_ec7")};

    /**
     * Same six-column shape as the circular layout, with its own labels, used for any foundation
     * type other than rectangular, square or circular.
     */
    private static final String[] HEADERS_FLAKED = new String[]{Resource.getLabel("numero_charge"),
            Resource.getLabel("vd_knml_header"), Resource.getLabel("hbd_knml_header"),
            Resource.getLabel("mbd_knmml_header"), Resource.getLabel("ponderation_p0_header"),
            Resource.getLabel("combinaison_charge_ec7")};

    private static final String[] TOOLTIPS_FLAKED = new String[]{Resource.getLabel("tip_numero_charge"),
            Resource.getLabel("vd_knml_header_tooltip"), Resource.getLabel("hbd_knml_header_tooltip"),
            Resource.getLabel("mbd_knmml_header_tooltip"), Resource.getLabel("ponderation_p0_header_tooltip"),
            Resource.getLabel("tip_combinaison_charge_ec7")};

    public FondsupLoadTableModel(FondsupVariant variant) {
        super(new VariantedNewRowProvider<FondsupVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                // Both rows end with a null combination and a 1.0 weighting, matching the widest
                // layout of each shape; the canHaveMl check picks the eight-value row, otherwise
                // the six-value row.
                if (getVariant().getFoundation().getFoundationType().canHaveMl()) {
                    return new Object[]{0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null};
                }
                return new Object[]{0, 0.0, 0.0, 0.0, 1.0, null};
            }
        });
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Matching is by the localized header text, so it only works when the caller passes names
        // from getColumnName; the row-number and combination columns also fall through to
        // DECIMAL_FORMATTER_0.
        if (columnName.equals(Resource.getLabel("ponderation_p0_header"))) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return GUIFactory.DECIMAL_FORMATTER_0;
    }

    @Override
    public String[] getTooltips() {
        // The tooltip array is not trimmed under F62, so it then has one entry more than
        // getColumnCount reports.
        if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant.getFoundation()
                .getFoundationType() == FoundationType.SQUARE)) {
            return TOOLTIPS_RECTANGULAR_SQUARE;
        }
        if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR) {
            return TOOLTIPS_CIRCULAR;
        }
        return TOOLTIPS_FLAKED;
    }

    @Override
    public int getRowCount() {
        return variant.getNbChargements();
    }

    @Override
    public int getColumnCount() {
        // Counts come from the tooltip array lengths: rectangular or square gives 8, or 7 under
        // F62; every other type gives 6, or 5 under F62, because the circular and flaked arrays
        // are the same length.
        if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
            if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                    .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                return TOOLTIPS_RECTANGULAR_SQUARE.length - 1;
            }
            return TOOLTIPS_CIRCULAR.length - 1;
        }
        if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant.getFoundation()
                .getFoundationType() == FoundationType.SQUARE)) {
            return TOOLTIPS_RECTANGULAR_SQUARE.length;
        }
        return TOOLTIPS_CIRCULAR.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant.getFoundation()
                    .getFoundationType() == FoundationType.SQUARE)) {
                return HEADERS_RECTANGULAR_SQUARE[columnIndex];
            }
            if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR) {
                return HEADERS_CIRCULAR[columnIndex];
            }
            // Any type that is neither rectangular, square nor circular falls to the flaked labels
            // here, although getColumnCount sized it like the circular layout.
            return HEADERS_FLAKED[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Column 0 holds the computed row number; the last column is a Combination only under
            // EC7, and every other case, including an invalid index, reports Double.
            if (columnIndex == 0) {
                return Integer.class;
            }
            else if ((variant.getRegulatoryFramework() == RegulatoryFramework.EC7) && (columnIndex == getColumnCount() - 1)) {
                return Combination.class;
            }
        }
        return Double.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 stays read-only because its value is derived from the row index rather than
            // stored in a load.
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {// Numero chargement
                // Row numbers are one-based: row 0 shows 1.
                return rowIndex + 1;
            }
            else if (columnIndex == 1) {// Vd
                return variant.getChargement(rowIndex).getVd();
            }
            else if (columnIndex == 2) {// Hbd
                return variant.getChargement(rowIndex).getHbd();
            }
            else if (columnIndex == 3) {
                // hld pour les fondations rectangulaires et carrees
                // sinon mbd
                if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                        .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                    // Index 3 is Hld only in the eight-column layout; in the six-column layouts
                    // the same index already holds Mbd.
                    return variant.getChargement(rowIndex).getHld();
                }
                return variant.getChargement(rowIndex).getMbd();
            }
            else if (columnIndex == 4) {
                // coefficient P0
                // ou mbd pour les fondations rectangulaires et carrees
                if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                        .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                    return variant.getChargement(rowIndex).getMbd();
                }
                return variant.getChargement(rowIndex).getCoefP0();
            }
            else if (columnIndex == 5) {
                // mld pour les fondations rectangulaires et carrees
                // ou combination ec7 pour les autres fondations
                if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                        .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                    return variant.getChargement(rowIndex).getMld();
                }
                return variant.getChargement(rowIndex).getCombination();
            }
            else if (columnIndex == 6) {
                // coefficient P0
                return variant.getChargement(rowIndex).getCoefP0();
            }
            else if (columnIndex == 7) {
                // combination EC7
                return variant.getChargement(rowIndex).getCombination();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 has no branch, so a value written there is ignored; the casts require a
            // Double for numeric columns and a Combination for the combination column.
            if (columnIndex == 1) {// Vd
                variant.getChargement(rowIndex).setVd((Double) aValue);
            }
            else if (columnIndex == 2) {// Hbd
                variant.getChargement(rowIndex).setHbd((Double) aValue);
            }
            else if (columnIndex == 3) {
                if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                        .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                    variant.getChargement(rowIndex).setHld((Double) aValue);
                }
                else {
                    variant.getChargement(rowIndex).setMbd((Double) aValue);
                }
            }
            else if (columnIndex == 4) {
                if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                        .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                    variant.getChargement(rowIndex).setMbd((Double) aValue);
                }
                else {
                    variant.getChargement(rowIndex).setCoefP0((Double) aValue);
                }
            }
            else if (columnIndex == 5) {
                if ((variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) || (variant
                        .getFoundation().getFoundationType() == FoundationType.SQUARE)) {
                    variant.getChargement(rowIndex).setMld((Double) aValue);
                }
                else {
                    variant.getChargement(rowIndex).setCombination((Combination) aValue);
                }
            }
            else if (columnIndex == 6) {// coefficient P0
                variant.getChargement(rowIndex).setCoefP0((Double) aValue);
            }
            else if (columnIndex == 7) {// combination EC7
                variant.getChargement(rowIndex).setCombination((Combination) aValue);
            }
            // Fired for any valid cell, including column 0 where nothing was stored.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] values) {
        // Appends a default load, then copies the given values over it column by column through
        // setValueAt. Values must hold at least getColumnCount entries; under F62 the combination
        // column is not copied and keeps its null default.
        variant.addChargement(0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null);
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // Same array shape as in removeRow, with 1 in the slot where removeRow passes -1.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row values are captured while the load still exists; the
            // captured values are what the method returns.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            variant.removeChargementAt(rowIndex);
            // the table always keeps at least one load
            if (variant.getNbChargements() == 0) {
                variant.addChargement(0.0, 0.0, 0.0, 0.0, 0.0, 1.0, null);
                fireTableModelChanged(new int[]{0, 0, -1, 1});
            }
            return values;
        }
        return null;
    }

    @Override
    public void removeAllRows() {
        // The row count is read once, then row 0 is removed that many times. For example, with 3
        // rows the third removal empties the variant, so a default load is added and 1 row
        // remains.
        for (int i = 0, rowCount = getRowCount(); i < rowCount; i++) {
            removeRow(0);
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins columns 1 to 3 with spaces, adds column 4 when canHaveMl is true, and under EC7
        // adds column 5 or 4. For example, with canHaveMl false under EC7 the result is columns 1,
        // 2, 3 and 4.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        if (variant.getFoundation().getFoundationType().canHaveMl()) {
            s += " " + getStringForCell(rowIndex, 4);
        }
        if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
            s += " " + getStringForCell(rowIndex, (variant.getFoundation().getFoundationType().canHaveMl()) ? 5 : 4);
        }
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // An empty array, so this table offers no sorting.
        return new Sorter<?>[0];
    }
}
