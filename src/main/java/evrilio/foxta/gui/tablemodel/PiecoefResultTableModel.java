/*
 * Shows the results a PiecoefSCIDecoder returns for one head load index as a read-only six-column
 * table of Double values, one row per entry of the _z array. The constructor and setHeadLoadIndex
 * both call prepareResults, which pulls six arrays from the decoder and caches them. getRowCount
 * and getValueAt read only those cached arrays, so showing another index takes a call to
 * setHeadLoadIndex.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.PiecoefSCIDecoder;

public class PiecoefResultTableModel extends ReadOnlyDirectTableModel {
    private static final String[] HEADERS = new String[] {
            Resource.getLabel("x_symbole"),
            Resource.getLabel("fleche_symbole"),
            Resource.getLabel("moment_piecoef_symbole"),
            Resource.getLabel("effort_tranchant_symbole"),
            Resource.getLabel("reaction_laterale_symbole"),
            Resource.getLabel("deformee_libre_symbole"),
    };
    private static final String[] TOOLTIPS = new String[] {
            Resource.getLabel("tip_profondeur_symbole"),
            Resource.getLabel("tip_fleche_symbole"),
            Resource.getLabel("tip_moment_pieu_symbole"),
            Resource.getLabel("tip_effort_tranchant_symbole"),
            Resource.getLabel("tip_reaction_laterale_symbole"),
            Resource.getLabel("tip_deformee_libre_symbole"),
    };

    private final PiecoefSCIDecoder decoder;
    /**
     * Selects which set of arrays the decoder returns; it starts at 0, so the first set is shown
     * until setHeadLoadIndex is called.
     */
    private int headLoadIndex = 0;

    /**
     * Cached columns, replaced together by prepareResults; field order differs from column order,
     * and _deformee is shown in the last column.
     */
    private double[] _z;
    private double[] _fleche;
    private double[] _deformee;
    private double[] _momentsFlechissants;
    private double[] _effortsTranchants;
    private double[] _reactionSol;

    public PiecoefResultTableModel(PiecoefSCIDecoder decoder) {
        this.decoder = decoder;
        prepareResults();
    }

    public void setHeadLoadIndex(int headLoadIndex) {
        this.headLoadIndex = headLoadIndex;
        prepareResults();
    }

    /**
     * Replaces all six cached arrays with the decoder's arrays for the current headLoadIndex.
     */
    private synchronized void prepareResults() {
        _z = decoder.getProfondeurs(headLoadIndex);
        _fleche = decoder.getFleches(headLoadIndex);
        _deformee = decoder.getDeformeesGz(headLoadIndex);
        _momentsFlechissants = decoder.getMomentsFlechissants(headLoadIndex);
        _effortsTranchants = decoder.getEffortsTranchants(headLoadIndex);
        _reactionSol = decoder.getReactionsDuSol(headLoadIndex);
    }
    
    /**
     * Columns 0, 2, 3 and 4 get two decimals, column 1 (_fleche) scientific notation and column 5
     * (_deformee) four decimals.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[0])) { return GUIFactory.DECIMAL_FORMATTER_00; }
        if (columnName.equals(HEADERS[1])) { return GUIFactory.SCIENTIFIC_FORMATTER_00E00; }
        if (columnName.equals(HEADERS[2])) { return GUIFactory.DECIMAL_FORMATTER_00; }
        if (columnName.equals(HEADERS[3])) { return GUIFactory.DECIMAL_FORMATTER_00; }
        if (columnName.equals(HEADERS[4])) { return GUIFactory.DECIMAL_FORMATTER_00; }
        if (columnName.equals(HEADERS[5])) { return GUIFactory.DECIMAL_FORMATTER_0000; }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public Class<?> getColumnClass(int columnIndex) {
        return Double.class;
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        return HEADERS[columnIndex];
    }

    /**
     * Row count comes from _z alone; getValueAt indexes every other array with the same row, so
     * the decoder's arrays are expected to be at least that long.
     */
    public int getRowCount() {
        return _z.length;
    }

    /**
     * No range check here: an index past the arrays throws ArrayIndexOutOfBoundsException rather
     * than returning null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) { return _z[rowIndex]; }
        if (columnIndex == 1) { return _fleche[rowIndex]; }
        if (columnIndex == 2) { return _momentsFlechissants[rowIndex]; }
        if (columnIndex == 3) { return _effortsTranchants[rowIndex]; }
        if (columnIndex == 4) { return _reactionSol[rowIndex]; }
        if (columnIndex == 5) {return _deformee[rowIndex]; }
        return null;
    }

    /**
     * Always returns an empty string, so there is no row summary.
     */
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
