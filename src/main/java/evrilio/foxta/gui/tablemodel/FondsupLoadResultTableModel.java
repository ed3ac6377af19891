/*
 * Shows per-load-case foundation results from a decoder as a read-only table. The layout is chosen
 * on every call from the variant's regulatory framework. F62 gives five numeric columns from
 * getLoad and getLoadsCount. Any other framework gives an EC7 layout from getLoad2 and
 * getLoadsCount2: eleven columns when the dimensioning data origin is PRESSUREMETER, otherwise ten
 * without the settlement column. Beyond the two references the model holds no state, so the rows
 * reflect the decoder's content at the time of each call.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.FondsupSCIDecoder;

public class FondsupLoadResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * Source of the result rows; which of its two row lists is read depends on the framework.
     */
    private final FondsupSCIDecoder decoder;
    /**
     * Read for the regulatory framework and the data origin, which together select the column
     * layout.
     */
    private final FondsupVariant variant;
    private static final String[] HEADERS = {
        Resource.getLabel("numero_cas_charge_fondsup"),
        Resource.getLabel("contrainte_reference_sous_semelle"),
        Resource.getLabel("contrainte_admissible_elu"),
        Resource.getLabel("contrainte_admissible_els"),
        Resource.getLabel("tassement_sous_qref")};
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_cas_charge_fondsup"),
        Resource.getLabel("tip_contrainte_reference_sous_semelle"),
        Resource.getLabel("tip_contrainte_admissible_elu"),
        Resource.getLabel("tip_contrainte_admissible_els"),
        Resource.getLabel("tip_tassement_sous_qref")};

    /**
     * EC7 pressuremeter layout; HEADERS_EC7_PENETRO matches its first ten entries and omits the
     * settlement column.
     */
    private static final String[] HEADERS_EC7 = {
        Resource.getLabel("numero_cas_charge_fondsup"),
        Resource.getLabel("combinaison_fondsup_ec7"),
        Resource.getLabel("qvd_fondsup_ec7"),
        Resource.getLabel("deltad_fondsup_ec7"),
        Resource.getLabel("ebd_fondsup_ec7"),
        Resource.getLabel("eld_fondsup_ec7"),
        Resource.getLabel("rvd_fondsup_ec7"),
        Resource.getLabel("r0_fondsup_ec7"),
        Resource.getLabel("poinconement_fondsup_ec7"),
        Resource.getLabel("renversement_fondsup_ec7"),
        Resource.getLabel("tassement_fondsup_ec7")};
    private static final String[] TOOLTIPS_EC7 = {
        Resource.getLabel("tip_numero_cas_charge_fondsup"),
        Resource.getLabel("tip_combinaison_fondsup_ec7"),
        Resource.getLabel("tip_qvd_fondsup_ec7"),
        Resource.getLabel("tip_deltad_fondsup_ec7"),
        Resource.getLabel("tip_ebd_fondsup_ec7"),
        Resource.getLabel("tip_eld_fondsup_ec7"),
        Resource.getLabel("tip_rvd_fondsup_ec7"),
        Resource.getLabel("tip_r0_fondsup_ec7"),
        Resource.getLabel("tip_poinconement_fondsup_ec7"),
        Resource.getLabel("tip_renversement_fondsup_ec7"),
        Resource.getLabel("tip_tassement_fondsup_ec7")};

    private static final String[] HEADERS_EC7_PENETRO = {
        Resource.getLabel("numero_cas_charge_fondsup"),
        Resource.getLabel("combinaison_fondsup_ec7"),
        Resource.getLabel("qvd_fondsup_ec7"),
        Resource.getLabel("deltad_fondsup_ec7"),
        Resource.getLabel("ebd_fondsup_ec7"),
        Resource.getLabel("eld_fondsup_ec7"),
        Resource.getLabel("rvd_fondsup_ec7"),
        Resource.getLabel("r0_fondsup_ec7"),
        Resource.getLabel("poinconement_fondsup_ec7"),
        Resource.getLabel("renversement_fondsup_ec7")};
    private static final String[] TOOLTIPS_EC7_PENETRO = {
        Resource.getLabel("tip_numero_cas_charge_fondsup"),
        Resource.getLabel("tip_combinaison_fondsup_ec7"),
        Resource.getLabel("tip_qvd_fondsup_ec7"),
        Resource.getLabel("tip_deltad_fondsup_ec7"),
        Resource.getLabel("tip_ebd_fondsup_ec7"),
        Resource.getLabel("tip_eld_fondsup_ec7"),
        Resource.getLabel("tip_rvd_fondsup_ec7"),
        Resource.getLabel("tip_r0_fondsup_ec7"),
        Resource.getLabel("tip_poinconement_fondsup_ec7"),
        Resource.getLabel("tip_renversement_fondsup_ec7")};

    public FondsupLoadResultTableModel(FondsupVariant variant, FondsupSCIDecoder decoder) {
        super();
        this.decoder = decoder;
        this.variant = variant;
    }

    /**
     * F62 columns 1 to 4 get the scientific formatter. In EC7, columns 2 to 7 and 10 get the
     * two-decimal formatter, matched against HEADERS_EC7; this also covers the penetro layout,
     * because its first ten labels are the same. The index column, the combination column and the
     * text columns 8 and 9 get null.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if(variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        } } else {
        if (columnName.equals(HEADERS_EC7[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7[10])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } }
        return null;
    }

    @Override
    public String[] getTooltips() {
        if(variant.getRegulatoryFramework() == RegulatoryFramework.F62)
            return TOOLTIPS;
        // Any non-F62 origin other than PRESSUREMETER uses the penetro tooltips, keeping tooltips
        // aligned with getColumnCount.
        return this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER ? TOOLTIPS_EC7 : TOOLTIPS_EC7_PENETRO;
    }

    @Override
    public int getRowCount() {
        // F62 and EC7 rows come from separate decoder counts, and these must match the lists that
        // getLoad and getLoad2 index into.
        if(variant.getRegulatoryFramework() == RegulatoryFramework.F62)
            return decoder.getLoadsCount();
        return decoder.getLoadsCount2();
    }

    @Override
    public int getColumnCount() {
        if(variant.getRegulatoryFramework() == RegulatoryFramework.F62)
            return HEADERS.length;
        return this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER ? HEADERS_EC7.length : HEADERS_EC7_PENETRO.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if(variant.getRegulatoryFramework() == RegulatoryFramework.F62)
                return HEADERS[columnIndex];
            return this.variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER ? HEADERS_EC7[columnIndex]: HEADERS_EC7_PENETRO[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Column 0 is Integer in both frameworks. F62 columns 1 and up are Double. In EC7, column
        // 1 is Combination, columns 8 and up are String (column 10 returns text), and columns 2 to
        // 7 are Double.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
                return Double.class;
            } else {
                if(columnIndex == 1)
                    return Combination.class;
                if(columnIndex >= 8)
                    return String.class;
            }
            return Double.class;
        } else {
            return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if(variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
            // F62 columns map one to one onto the load's index, reference stress, ELU and ELS
            // admissible stresses, and settlement.
            if (columnIndex == 0) {
                return decoder.getLoad(rowIndex).getLoadIndex();
            } else if (columnIndex == 1) {
                return decoder.getLoad(rowIndex).getQref();
            } else if (columnIndex == 2) {
                return decoder.getLoad(rowIndex).getQelu();
            } else if (columnIndex == 3) {
                return decoder.getLoad(rowIndex).getQels();
            } else if (columnIndex == 4) {
                return decoder.getLoad(rowIndex).getSs();
            }

            } else {
            if (columnIndex == 0) {
                return decoder.getLoad2(rowIndex).getLoadIndex();
            } else if (columnIndex == 1) {
                return decoder.getLoad2(rowIndex).getCombination();
            } else if (columnIndex == 2) {
                return decoder.getLoad2(rowIndex).getQvd();
            } else if (columnIndex == 3) {
                return decoder.getLoad2(rowIndex).getDeltad();
            } else if (columnIndex == 4) {
                return decoder.getLoad2(rowIndex).getEbd();
            } else if (columnIndex == 5) {
                return decoder.getLoad2(rowIndex).getEld();
            } else if (columnIndex == 6) {
                return decoder.getLoad2(rowIndex).getRvd();
            } else if (columnIndex == 7) {
                return decoder.getLoad2(rowIndex).getR0();
            } else if (columnIndex == 8) {
                // Punching and, below, inversion are shown as a localized "ok" or "invalide"
                // label, not as booleans.
                return decoder.getLoad2(rowIndex).isPunching() ? Resource.getLabel("ok") : Resource.getLabel("invalide");
            } else if (columnIndex == 9) {
                return decoder.getLoad2(rowIndex).isInversion() ? Resource.getLabel("ok") : Resource.getLabel("invalide");
            } else if (columnIndex == 10) {
                // Settlement is shown only for ELS_QUASI_PERMANENTES rows, turned into text by
                // concatenation; all other rows show "-".
                return decoder.getLoad2(rowIndex).getCombination() == Combination.ELS_QUASI_PERMANENTES
                        ? ""+decoder.getLoad2(rowIndex).getSettlement() : "-";
            }

            }
        }
        // Reached for an invalid index or for a column that no branch matches.
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Every row gives an empty string, whatever its index.
        return "";
    }
}
