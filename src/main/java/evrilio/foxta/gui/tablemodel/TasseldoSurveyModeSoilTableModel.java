/*
 * Shows a Tasseldo variant's soil layers in survey mode. Row 0 stands for the natural ground top,
 * and each later row stands for the layer at index row minus one. Four fixed columns are followed
 * by one column per survey. In row 0 a survey column shows that survey's reference cotation; in
 * layer rows it shows the base cotation of the record the variant keeps for that survey and layer.
 * Row and column counts are recomputed from the variant on every call, so adding a layer or a
 * survey changes the table's shape at once.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoSurveyModeSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    private final TasseldoVariant         variant;
    /**
     * A cache of column titles, one per survey, indexed by survey position and padded as needed in
     * getColumnName.
     */
    private final List2<String>           temporaryColumnID;

    private final String[]                HEADERS  = { Resource.getLabel(""),
                                                       Resource.getLabel("name_header"),
                                                       Resource.getLabel("couleur_symbole"),
                                                       Resource.getLabel("nb_subdivisions_symbole") };

    /**
     * Its length, four, is the number of fixed columns; getColumnName and getValueAt use HEADERS
     * for the same boundary.
     */
    private final String[]                TOOLTIPS = { Resource.getLabel(""),
                                                       Resource.getLabel("name_header_tooltip"),
                                                       Resource.getLabel("tip_couleur_symbole"),
                                                       Resource.getLabel("tip_nb_subdivisions_symbole") };

    public TasseldoSurveyModeSoilTableModel(TasseldoVariant variant) {
        super(new VariantedNewRowProvider<TasseldoVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                // addRow below does not read this template.
                return new Object[] { Resource.getLabel("couche"), Resource.getLabel("couche"), Tools.getRandomizedColor() };
            }
        });
        this.variant = variant;
        this.temporaryColumnID = new SmartList<String>();
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Returns the two-decimal formatter for every column name.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // One extra row for the ground top, so a terrain with no layers still shows one row.
        return variant.terrainProperty().get().getSoilLayerCount() + 1;
    }

    public int getColumnCount() {
        return TOOLTIPS.length + variant.surveysProperty().count();
    }

    public String getColumnName(int columnIndex) {
        if(isValidColumnIndex(columnIndex)) {
            if(columnIndex < HEADERS.length) {
                return HEADERS[columnIndex];
            } else {
                int surveyIndex = columnIndex - TOOLTIPS.length;
                // Example: survey 0 named S1 gives "<html>z<sub>1,S1</sub></html>", which renders
                // as z with subscript 1,S1. The list grows with empty entries until this survey
                // has a slot. The slot is replaced only when the title changes, so an unchanged
                // title returns the same cached String instance.
                String columnTitle = "<html>z<sub>" + (surveyIndex + 1) + "," + variant.surveysProperty().get(surveyIndex).nameProperty().get() + "</sub></html>";
                while(temporaryColumnID.size() <= surveyIndex)
                    temporaryColumnID.add("");
                if(!temporaryColumnID.get(surveyIndex).equals(columnTitle)) {
                    temporaryColumnID.set(surveyIndex, columnTitle);
                }
                return temporaryColumnID.get(surveyIndex);
            }
        }
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if(isValidColumnIndex(columnIndex)) {
            // Columns 0 and 1 are text, 2 is a color, 3 is the subdivision integer, and every
            // survey column is a Double.
            if(columnIndex <= 1)
                return (Class<?>) String.class;
            if(columnIndex == 2)
                return (Class<?>) Color.class;
            if(columnIndex == 3)
                return (Class<?>) Integer.class;
            return (Class<?>) Double.class;
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // In the ground-top row only survey reference cotations are editable; in layer rows
            // every column except the label column is.
            if(rowIndex == 0) {
                return columnIndex > 3;
            } else {
                return columnIndex > 0;
            }
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if(rowIndex == 0) {
                // The ground-top row shows fixed values in the first four columns and a survey's
                // reference cotation in the rest.
                if(columnIndex == 0)
                    return Resource.getLabel("toit_terrain_naturel");
                if(columnIndex == 1)
                    return Resource.getLabel("");
                if(columnIndex == 2)
                    return Color.WHITE;
                if(columnIndex == 3)
                    return 0;

                Survey survey = variant.surveysProperty().get(columnIndex - HEADERS.length);
                return survey.referenceCotationProperty().get();
            }
            if(columnIndex == 0)
                return Resource.getLabel("base_couche") + " " + rowIndex;
            if(columnIndex == 1)
                return variant.getTerrain().getSoilLayerAt(rowIndex - 1).getName();
            if(columnIndex == 2)
                return variant.getTerrain().getSoilLayerAt(rowIndex - 1).getColor();
            if(columnIndex == 3)
                return variant.getTerrain().getSoilLayerAt(rowIndex - 1).getSubdivisionsCount();

            // Finds the layer at row minus one and the survey at column minus four, then reads the
            // base cotation of the record they share.
            SoilLayer soil = variant.terrainProperty().get().getSoilLayers()[rowIndex - 1];
            Survey survey = variant.surveysProperty().get(columnIndex - HEADERS.length);
            return variant.recordContainerProperty().get().getRecord(survey, soil).baseCotationProperty().get();
        }
        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if(rowIndex == 0) {
                // Edits to the fixed columns of row 0 are ignored, yet the change event below
                // still fires.
                if(columnIndex > 3) {
                    Survey survey = variant.surveysProperty().get(columnIndex - HEADERS.length);
                    survey.referenceCotationProperty().set((Double) aValue);
                }
            } else {
                if(columnIndex == 1)
                    variant.getTerrain().getSoilLayerAt(rowIndex - 1).setName((String) aValue);
                else if(columnIndex == 2)
                    variant.getTerrain().getSoilLayerAt(rowIndex - 1).setColor((Color) aValue);
                else if(columnIndex == 3)
                    variant.getTerrain().getSoilLayerAt(rowIndex - 1).setSubdivisionsCount((Integer) aValue);
                else if(columnIndex > 3) {
                    SoilLayer soil = variant.terrainProperty().get().getSoilLayers()[rowIndex - 1];
                    Survey survey = variant.surveysProperty().get(columnIndex - HEADERS.length);
                    variant.recordContainerProperty().get().getRecord(survey, soil).baseCotationProperty().set((Double) aValue);
                }
            }
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins the label, the name and every cell from column 3 on, leaving out the color.
        String s = getValueAt(rowIndex, 0).toString() + ", " + getValueAt(rowIndex, 1).toString();
        for(int i = 3; i < getColumnCount(); i++)
            s += ", " + getStringForCell(rowIndex, i);
        return s;
    }

    public Sorter<?>[] getAvailableSorters() {
        return new Sorter<?>[] {};
    }

    public Object[] addRow(Object[] values) {
        // Ignores values and adds a layer at minus the current row count. With two layers there
        // are three rows, so the new layer goes in at -3.0. The caller's array is returned
        // unchanged.
        variant.addSoilAt(-(double) getRowCount());
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    public Object[] removeRow(int rowIndex) {
        if(isValidRowIndex(rowIndex)) {
            // the first row is the natural ground top and cannot be removed
            if(rowIndex < 1)
                return null;
            // A layer row maps to layer index row minus one, and its values are copied before the
            // removal.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            variant.removeSoilAt(rowIndex - 1);
            return values;
        }
        return null;
    }

    @Override
    public void removeAllRows() {
        // Always removes row 1, since row 0 cannot be removed, until only the ground-top row is
        // left.
        while(getRowCount() > 1)
            removeRow(1);
    }

}
