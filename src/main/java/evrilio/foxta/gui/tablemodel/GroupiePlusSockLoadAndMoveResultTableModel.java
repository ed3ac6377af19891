/*
 * Displays, read-only, the per-load-case reactions and displacements held by a GP01Decoder, with
 * one row per decoder load result. The first column holds the case number, followed by twelve
 * numeric columns. getValueAt fetches the row's LoadResult once and picks a component by column
 * index. Each force is paired with a moment (Tx with My, Ty with Mx, Tz with Mz) and each
 * displacement with a rotation (Ux with Wy, Uy with Wx, Uz with Wz). Row count and values are read
 * from the decoder on each call.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GP01Decoder;

/**
 * Modèle de table pour l'affichage des réactions et déplacements des pieux
 * d'une tâche GROUPIE PLUS.
 */
public class GroupiePlusSockLoadAndMoveResultTableModel
        extends ReadOnlyDirectTableModel {

    // Décodeur.
    private final GP01Decoder decoder;
    
    // Liste des colonnes.
    private final static String[] HEADERS = new String[]{
        Resource.getLabel("cas_chargement"),
        Resource.getLabel("tx_symbole"),
        Resource.getLabel("my_symbole"),
        Resource.getLabel("ty_symbole"),
        Resource.getLabel("mx_symbole"),
        Resource.getLabel("tz_symbole"),
        Resource.getLabel("mz_symbole"),
        Resource.getLabel("ux_groupie_plus"),
        Resource.getLabel("rot_y_groupie_plus"),
        Resource.getLabel("uy_groupie_plus"),
        Resource.getLabel("rot_x_groupie_plus"),
        Resource.getLabel("uz_groupie_plus"),
        Resource.getLabel("rot_z_groupie_plus"),
    };

    // Tooltip associé à chaque colonne du tableau.
    private final static String[] TOOLTIPS = new String[]{
        null,
        Resource.getLabel("tip_tx_symbole"),
        Resource.getLabel("tip_my_symbole"),
        Resource.getLabel("tip_ty_symbole"),
        Resource.getLabel("tip_mx_symbole"),
        Resource.getLabel("tip_tz_symbole"),
        Resource.getLabel("tip_mz_symbole"),
        Resource.getLabel("tip_ux_groupie_plus"),
        Resource.getLabel("tip_rot_y_groupie_plus"),
        Resource.getLabel("tip_uy_groupie_plus"),
        Resource.getLabel("tip_rot_x_groupie_plus"),
        Resource.getLabel("tip_uz_groupie_plus"),
        Resource.getLabel("tip_rot_z_groupie_plus"),
    };

    /**
     * Construit une nouvelle instance de <code>GroupiePlusSockLoadAndMoveResultTableModel</code>
     * à partir du décodeur spécifié.
     * 
     * @param decoder un décodeur
     */
    public GroupiePlusSockLoadAndMoveResultTableModel(GP01Decoder decoder) {
        // Keeps the decoder reference; every row count and cell value is read from it on demand.
        this.decoder = decoder;
    }

    /**
     * Columns 1 to 6 (forces and moments) get two decimals, columns 7 to 12 (displacements and
     * rotations) get SCIENTIFIC_FORMATTER_000E00, and the case column gets null.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[9])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[10])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[11])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[12])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        // The first entry is null, so the load-case column has no tooltip.
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // One row per load result reported by the decoder; zero results gives an empty table.
        return decoder.getLoadResultCount();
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
            // Only column 0, the case number, is a String; all others are Double.
            if (columnIndex < 1) {
                return String.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The case number is rowIndex + 1 as a String, so the first result shows "1"; no
                // result object is fetched for this column.
                return "" + (rowIndex+1);
            }
            // Fetched once and shared by all twelve numeric branches below.
            final GP01Decoder.LoadResult result = decoder.getLoadResult(rowIndex);
            if (columnIndex == 1) {
                return result.getTx();
            } else if (columnIndex == 2) {
                return result.getMy();
            } else if (columnIndex == 3) {
                return result.getTy();
            } else if (columnIndex == 4) {
                return result.getMx();
            } else if (columnIndex == 5) {
                return result.getTz();
            } else if (columnIndex == 6) {
                return result.getMz();
            } else if (columnIndex == 7) {
                return result.getUx();
            } else if (columnIndex == 8) {
                return result.getWy();
            } else if (columnIndex == 9) {
                return result.getUy();
            } else if (columnIndex == 10) {
                return result.getWx();
            } else if (columnIndex == 11) {
                return result.getUz();
            } else if (columnIndex == 12) {
                return result.getWz();
            }
            return null;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Returns an empty string for every row, so this model produces no row text.
        return "";
    }
}
