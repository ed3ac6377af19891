/*
 * Shows, read-only, the consolidation degree results held by a decoder of Tasseldo output, one row
 * per decoded result. The variant's calculation points are used only to label each row. Every cell
 * is read from the decoder on each call, so the table reflects whatever results the decoder holds.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoDGCSDecoder;

public class TasseldoConsolidationDegreeTableModel
        extends ReadOnlyDirectTableModel {

    private final TasseldoVariant variant;

    private final TasseldoDGCSDecoder decoder;

    private static final String[] HEADERS = new String[]{
            Resource.getLabel("numero_point_calcul"),
            Resource.getLabel("cote_tasseldo_result_symbole"),
            Resource.getLabel("temps"),
            Resource.getLabel("degre_consolidation")};

    private static final String[] TOOLTIPS = new String[]{
            null, Resource.getLabel("tip_cote_symbole"),
            Resource.getLabel("tip_temps"),
            Resource.getLabel("tip_degre_consolidation")};

    public TasseldoConsolidationDegreeTableModel(TasseldoDGCSDecoder decoder,
                                                 TasseldoVariant variant) {
        this.decoder = decoder;
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Only the time column gets one decimal; every other name, including the point column and
        // unknown names, falls back to two decimals.
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return GUIFactory.DECIMAL_FORMATTER_00;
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
            if (columnIndex == 0) {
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
                // The decoded point index is 1-based, so index 3 labels the row "3" and looks up
                // the point at position 2. If that point is found, its coordinates are appended as
                // "3 (x;y;z)"; otherwise only the number is shown.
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
                        // The coordinates are appended only after all three have been formatted,
                        // so a failure on any of them replaces all three with # and never shows a
                        // partial label.
                        string += " (#;#;#)";
                    }
                }
                return string;
            } else if (columnIndex == 1) {
                return decoder.getResult(rowIndex).getCotation();
            } else if (columnIndex == 2) {
                return decoder.getResult(rowIndex).getTime();
            } else if (columnIndex == 3) {
                return decoder.getResult(rowIndex).getConsolidationDegree();
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Returns an empty string for every row, so this table supplies no row text.
        return "";
    }
}
