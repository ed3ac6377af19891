/*
 * Shows limit-load characteristics against depth, stored column by column: each list element is
 * one column's values, indexed by row. The row count is the length of the first array. Headers and
 * tooltips consist of five fixed columns followed by one column per combination name, and both are
 * rebuilt together when setData accepts new data. For getValueAt to reach every header, the list
 * needs at least as many arrays as there are headers.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

/**
 * Modèle de table représentant les résultats des calculs 3 : récapitulatif des caractéristiques des charges limites du
 * pieu en fonction de la profondeur.
 */
public class FondprofResult3TableModel extends ReadOnlyDirectTableModel {

    /**
     * HEADERS and TOOLTIPS belong to each instance, so every table keeps the columns of its own
     * combinations.
     */
    private String[] HEADERS = {""};
    private String[] TOOLTIPS = {""};
    private List2<double[]> _zQsQpQSQPQus;

    public FondprofResult3TableModel(List2<double[]> zQsQpQSQPQus, String[] combinationsNames) {
        super();
        refreshHeadersAndTooltips(combinationsNames);
        _zQsQpQSQPQus = zQsQpQSQPQus;
    }

    /**
     * For example, names {"A","B"} give seven headers; header 5 is an HTML string placing "Q-A"
     * and "[kN]" on two lines.
     */
    private void refreshHeadersAndTooltips(String[] combinationsNames) {
        HEADERS = new String[5 + combinationsNames.length];
        HEADERS[0] = Resource.getLabel("z_symbole");
        HEADERS[1] = Resource.getLabel("qs_symbole");
        HEADERS[2] = Resource.getLabel("qp_symbole_fondprof");
        HEADERS[3] = Resource.getLabel("qs_non_ponderee_symbole");
        HEADERS[4] = Resource.getLabel("qp_non_ponderee_symbole");
        for (int i = 0; i < combinationsNames.length; i++) {
            HEADERS[5 + i] = "<html><center>Q-" + combinationsNames[i] + "<br/>[kN]" + "</center></html>"; // On met le nom de la combinaison juste après Q-
        }
        TOOLTIPS = new String[5 + combinationsNames.length];
        TOOLTIPS[0] = Resource.getLabel("tip_z_symbole");
        TOOLTIPS[1] = Resource.getLabel("tip_qs_symbole");
        TOOLTIPS[2] = Resource.getLabel("tip_qp_symbole");
        TOOLTIPS[3] = Resource.getLabel("tip_qs_non_ponderee_symbole");
        TOOLTIPS[4] = Resource.getLabel("tip_qp_non_ponderee_symbole");
        for (int i = 0; i < combinationsNames.length; i++) {
            TOOLTIPS[5 + i] = Resource.getLabel("charge_limite_combi") + " \"" + combinationsNames[i] + "\" (kN)";
        }
    }

    public void setData(List2<double[]> zQsQpQSQPQus, String[] combinationsNames) {
        // Replacement needs more than five arrays, a non-empty first array and at least one name.
        // Otherwise both the data and the headers stay as before. For example, six arrays with one
        // name are accepted.
        if (zQsQpQSQPQus != null && zQsQpQSQPQus.size() > 5 && zQsQpQSQPQus.getFirst().length > 0 && combinationsNames != null && combinationsNames.length > 0) {
            _zQsQpQSQPQus = zQsQpQSQPQus;
            refreshHeadersAndTooltips(combinationsNames);
        }
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Matches by label text rather than position. The unweighted and per-combination columns
        // fall through to DECIMAL_FORMATTER_0.
        if (columnName.equals(Resource.getLabel("z_symbole"))) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        }
        if (columnName.equals(Resource.getLabel("qs_symbole"))) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(Resource.getLabel("qp_symbole_fondprof"))) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return GUIFactory.DECIMAL_FORMATTER_0;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return HEADERS[columnIndex];
    }

    @Override
    public int getRowCount() {
        // The first array, the z column, sets the number of rows.
        return _zQsQpQSQPQus.getFirst().length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            // The list index is the column and the array index is the row. For example, (2, 5)
            // reads the sixth value of the third array.
            return _zQsQpQSQPQus.get(columnIndex)[rowIndex];
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
