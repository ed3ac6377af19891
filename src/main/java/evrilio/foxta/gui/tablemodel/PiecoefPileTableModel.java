/*
 * Presents each soil layer of a variant's terrain as one table row, reading and writing the layer
 * objects through the terrain's getters. The variant's isShearDeformations() flag decides the
 * layout: four columns normally, or five with a shear stiffness column placed before the
 * subdivisions count. Every column lookup asks the variant again, so the layout follows the flag
 * at the moment of the call. Edits go into the layer through setValueAt and are announced with
 * fireTableModelChanged. getStringForRow builds a one-line summary from the terrain cotations and
 * the formatted cells.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefPileTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {
    private final PiecoefVariant variant;
    /**
     * Layout without shear deformations: name, thickness, inertia product, subdivisions count; the
     * labels are read from Resource when the class loads.
     */
    private static final String[] HEADERS = new String[] {
            Resource.getLabel("name_header"), 
            Resource.getLabel("epaisseur_symbole_2"),
            Resource.getLabel("produit_inertie_symbole"),
            Resource.getLabel("nb_subdivisions_symbole"),
            };
    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("name_header_tooltip"), 
            Resource.getLabel("tip_epaisseur_symbole_2"),
            Resource.getLabel("tip_produit_inertie_symbole"),
            Resource.getLabel("tip_nb_subdivisions_symbole"),
            };
    /**
     * Layout with shear deformations: index 3 holds shear stiffness and the subdivisions count
     * moves to index 4, while indexes 0 to 2 reuse the labels of HEADERS.
     */
    private static final String[] HEADERS_SHEAR_DEFORMATIONS = new String[] {
            Resource.getLabel("name_header"), 
            Resource.getLabel("epaisseur_symbole_2"),
            Resource.getLabel("produit_inertie_symbole"),
            Resource.getLabel("rigidite_cisaillement"),
            Resource.getLabel("nb_subdivisions_symbole"),
            };
    private static final String[] TOOLTIPS_SHEAR_DEFORMATIONS = new String[] {
            Resource.getLabel("name_header_tooltip"), 
            Resource.getLabel("tip_epaisseur_symbole_2"),
            Resource.getLabel("tip_produit_inertie_symbole"),
            Resource.getLabel("tip_rigidite_cisaillement"),
            Resource.getLabel("tip_nb_subdivisions_symbole"),
            };

    public PiecoefPileTableModel(PiecoefVariant variant) {
        this.variant = variant;
    }

    /**
     * Matches by column label, so it serves either header set: thickness gets two decimals,
     * inertia product and shear stiffness get scientific notation, and name and subdivisions count
     * get null.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS_SHEAR_DEFORMATIONS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        if (variant.isShearDeformations()) { return TOOLTIPS_SHEAR_DEFORMATIONS; }
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getTerrain().getSoilLayerCount();
    }

    public int getColumnCount() {
        if (variant.isShearDeformations()) { return HEADERS_SHEAR_DEFORMATIONS.length; }
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (variant.isShearDeformations()) { return HEADERS_SHEAR_DEFORMATIONS[columnIndex]; }
            return HEADERS[columnIndex];
        }
        return null;
    }

    /**
     * Subdivisions count is the only Integer column, at index 4 with shear deformations and 3
     * without, matching the Integer cast in setValueAt; name is String and the rest are Double.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) { return String.class; }
            if ( (variant.isShearDeformations() && columnIndex == 4) ||
                    (!variant.isShearDeformations() && columnIndex == 3) ) {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    /**
     * Name and thickness (columns 0 and 1) are read-only; every later valid column is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnIndex >= 2;
        }
        return false;
    }

    /**
     * With shear deformations on, column 3 reads shear stiffness and column 4 the subdivisions
     * count; with it off, column 3 reads the subdivisions count and column 4 fails
     * isValidColumnIndex. Thickness comes from the terrain rather than from the layer.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) { return variant.getTerrain().getSoilLayerAt(rowIndex).getName(); }
            if (columnIndex == 1) { return variant.getTerrain().getThicknessAt(rowIndex);}
            if (columnIndex == 2) { return variant.getTerrain().getSoilLayerAt(rowIndex).getInertiaProduct(); }
            if (columnIndex == 3 && variant.isShearDeformations()) { return variant.getTerrain().getSoilLayerAt(rowIndex).getShearStiffness(); }
            if ( (columnIndex == 3 && !variant.isShearDeformations()) || columnIndex == 4) { return variant.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount(); }
            return null;
        }
        return null;
    }

    /**
     * Casts follow getColumnClass: Double for inertia product and shear stiffness, Integer for the
     * subdivisions count, so a value of another type throws ClassCastException. The event fires
     * for any valid cell and carries the row index twice and the column index.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) { variant.getTerrain().getSoilLayerAt(rowIndex).setInertiaProduct( ((Double) aValue).doubleValue()); }
            else if (columnIndex == 3 && variant.isShearDeformations()) { variant.getTerrain().getSoilLayerAt(rowIndex).setShearStiffness( ((Double) aValue).doubleValue()); }
            else if ( (columnIndex == 3 && !variant.isShearDeformations()) || columnIndex == 4) { variant.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount( ((Integer) aValue).intValue()); }
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * The range for row 2 runs from getCotationAt(1) to getCotationAt(2), and row 0 starts at the
     * terrain's reference cotation instead. The result reads "name [top~bottom] inertia
     * subdivisions", with shear stiffness inserted before the subdivisions count when shear
     * deformations are on.
     */
    public String getStringForRow(int rowIndex) {
        String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        if (rowIndex == 0) {
            topCotation = variant.getTerrain().getReferenceCotation();
        } else {
            topCotation = variant.getTerrain().getCotationAt(rowIndex-1);
        }
        try {
            // Uses the thickness column's two-decimal formatter for both cotations. If formatting
            // throws ParseException, the range becomes "#~#" and the rest of the line is still
            // built.
            Formatter cotationFormatter = getFormatterFor(getColumnName(1));
            s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
        } catch (ParseException e) {
            s += "#~#";
        }
        s += "] ";
        s += getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        if (variant.isShearDeformations()) { s += " " + getStringForCell(rowIndex, 4); }
        return s;
    }

    /**
     * No sort options are offered for this table.
     */
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }
}
