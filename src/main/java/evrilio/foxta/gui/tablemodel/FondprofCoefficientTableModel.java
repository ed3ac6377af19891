/*
 * Exposes the friction and tip coefficients of the variant's coefficient set as an editable
 * two-row table. Column 0 holds the row labels, and each further column holds one combination.
 * Reads and writes go straight to the coefficient set, with the column index shifted down by one.
 * Column headers and tooltips are instead cached in arrays that refresh() rebuilds from the set's
 * combination names, while getColumnCount is read live from the set. Any code that adds, removes
 * or renames combinations should therefore call refresh(), as setColumnName does, to keep the
 * cached headers in step.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Modèle de table représentant les coefficient pour la combinaison.
 */
public class FondprofCoefficientTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

    /**
     * Ligne du coefficient frottement.
     */
    private static final int FROTTEMENT_ROW = 0;

    /**
     * Ligne du coefficient pointe.
     */
    private static final int POINTE_ROW = 1;

    /**
     * Variante liée à la table.
     */
    private final FondprofVariant variant;

    /**
     * Le nom de la variable du coefficient frottement.
     */
    private static final String FROTTEMENT_QS = Resource.getLabel("coefficient_frottement_qs");

    /**
     * Le nom de la variable du coefficient pointe.
     */
    private static final String POINTE_QP = Resource.getLabel("coefficient_pointe_qp");

    /**
     * All Headers for table
     */
    private String[] HEADERS = new String[6];
    /**
     * Always has the same length as HEADERS after a refresh. Entry 0, which belongs to the label
     * column, stays null in both arrays.
     */
    private String[] TOOLTIPS = new String[6];

    public FondprofCoefficientTableModel(FondprofVariant variant) {
        this.variant = variant;
        setValueAt(FROTTEMENT_QS, 0, 0);
        setValueAt(POINTE_QP, 1, 0);
        // Fills the header and tooltip caches for the current combinations before the table first
        // asks for them.
        refresh();
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    public synchronized void refresh(){
        // One entry per combination plus the label column. For example, three combinations give
        // four entries, and indexes 1 to 3 are filled from names 0 to 2.
        int nbCombi = variant.getCoefficientSet().getCombinationsCount() +1;
        HEADERS = new String[nbCombi];
        TOOLTIPS = new String[nbCombi];
        for(int i=0; i<nbCombi-1; i++) {
            HEADERS[i+1] = variant.getCoefficientSet().getNom(i);
            TOOLTIPS[i+1] = variant.getCoefficientSet().getNom(i);
        }
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * @return les deux coefficients, frottement latéral et pointe.
     */
    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getColumnCount() {
        return variant.getCoefficientSet().getCombinationsCount()+1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        try{
            // An index out of range returns null. The catch returns an empty string if the cached
            // array is shorter than the live column count.
            if (!isValidColumnIndex(columnIndex)) {
                return null;
            }
            return HEADERS[columnIndex];
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Permet de renommer la combinaison d'une colonne.
     * @param colNumber numéro de la colonne
     * @param newName nouveau nom de la combinaison
     */
    public void setColumnName(int colNumber, String newName){
        // The POINTE_ROW argument has no effect, because editability depends only on the column
        // and the set's editable flag. Column 0, or a set that is not editable, leaves the name
        // unchanged.
        if (isCellEditable(POINTE_ROW, colNumber)){
            // Column n holds combination n-1. Refreshing afterwards puts the new name into the
            // cached header and tooltip.
            variant.getCoefficientSet().setNom(colNumber-1, newName);
            refresh();
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return String.class;
            }

            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The row index is ignored. Every combination column is editable exactly when the
        // coefficient set reports itself editable.
        return columnIndex > 0 && variant.getCoefficientSet().isEditable();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // on affiche les valeurs
            if (columnIndex > 0){
                if (rowIndex == FROTTEMENT_ROW){
                    // For example, row 0 at column 2 returns the friction coefficient of
                    // combination 1.
                    return variant.getCoefficientSet().getFrottement(columnIndex-1);
                }
                else {
                    return variant.getCoefficientSet().getPointe(columnIndex-1);
                }
            }
            // sinon les libellés
            else {
                if (rowIndex == FROTTEMENT_ROW){
                    return FROTTEMENT_QS;
                } else {
                    return POINTE_QP;
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex > 0){
                if (rowIndex == FROTTEMENT_ROW){
                    // The cast expects the editor to supply a Double; any other non-null type
                    // throws ClassCastException.
                    variant.getCoefficientSet().setFrottement(columnIndex-1, (Double) aValue);
                } else if (rowIndex == POINTE_ROW){
                    variant.getCoefficientSet().setPointe(columnIndex-1, (Double) aValue);
                }
            }
            // Fires a change for this row and column even when nothing was stored, as happens for
            // column 0.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // An empty sorter array offers no sorting, so the two rows keep their fixed order.
        return new DirectTableModel.Sorter[0];
    }
}
