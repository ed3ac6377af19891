/*
 * Shows, read-only, the consolidation settlement results from a decoder of Tasseldo output, one
 * row per decoded result. Each row gives the point, soil layer, time, vertical settlement and
 * consolidation degree. Each cell is read from the decoder on every call. The variant supplies the
 * point coordinates and layer names used in the first two columns.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoTSCSDecoder;

public class TasseldoConsolidationSettlementTableModel
        extends ReadOnlyDirectTableModel {

    private final TasseldoVariant variant;

    private final TasseldoTSCSDecoder decoder;

    private static final String[] HEADERS = new String[]{
            Resource.getLabel("numero_point_calcul"),
            Resource.getLabel("couche"),
            Resource.getLabel("temps"),
            Resource.getLabel("tassement_vertical_symbole"),
            Resource.getLabel("degre_consolidation")};

    private static final String[] TOOLTIPS = new String[]{
            null,
            Resource.getLabel("couche"),
            Resource.getLabel("tip_temps"),
            Resource.getLabel("tip_tassement_vertical_symbole"),
            Resource.getLabel("tip_degre_consolidation")};

    public TasseldoConsolidationSettlementTableModel(
            TasseldoTSCSDecoder decoder, TasseldoVariant variant) {
        this.decoder = decoder;
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Time gets one decimal, settlement four and consolidation degree two; the point and layer
        // columns get null and so no formatter.
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        } else if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return decoder.getResultCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Both the point label and the layer name are built as text, so columns 0 and 1 are
            // String and the numeric results are Double.
            if (columnIndex <= 1) {
                return String.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The 1-based decoded index labels the row and selects the point at index minus
                // one. x, y and z are appended in brackets only when that lookup returns a point,
                // and all three become # if formatting fails.
                int calculationPointIndex = decoder.getResult(rowIndex).getCalculationPointIndex();
                String string = String.valueOf(calculationPointIndex);
                CalculationPoint calculationPoint = variant.calculationPointsProperty().get()
                        .getCalculationPoint(calculationPointIndex - 1);
                if (calculationPoint != null) {
                    try {
                        string += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX())
                                + ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY()) +
                                ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
                    } catch (ParseException e) {
                        string += " (#;#;#)";
                    }
                }
                return string;
            } else if (columnIndex == 1) {
                // Layer indices are 1-based: with three layers, index 2 shows the second layer's
                // name and index 4 shows the all-layers label.
                int index = decoder.getResult(rowIndex).getSoilLayerIndex();
                // the index just past the last layer stands for all layers
                if (index - 1 == variant.terrainProperty().get().getSoilLayerCount()) {
                    return Resource.getLabel("toutes_couches");
                } else {
                    return variant.terrainProperty().get().getSoilLayerAt(index - 1).getName();
                }
            } else if (columnIndex == 2) {
                return decoder.getResult(rowIndex).getTime();
            } else if (columnIndex == 3) {
                return decoder.getResult(rowIndex).getSettlement();
            } else if (columnIndex == 4) {
                return decoder.getResult(rowIndex).getConsolidationDegree();
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Every row yields an empty string, so this table supplies no row text.
        return "";
    }
}
