/*
 * Exposes the concentrated loads of a PiecoefVariant as table rows, with a column layout that
 * depends on the calculation type. Outside flambement mode there are six columns: number, base
 * level, lateral effort, bending moment and two spring stiffnesses. In flambement mode, which also
 * covers an erroneous calculation type, there are four columns, and the stiffnesses move to
 * indices 2 and 3. getValueAt, setValueAt and isCellEditable each check isFlambement() on every
 * call, so the mapping follows the variant's current type. Edits write straight to the load
 * objects and then fire a change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefConcentratedLoadTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

    private final PiecoefVariant variant;

    /**
     * The column order must match the index branches in getValueAt and setValueAt for the
     * non-flambement layout.
     */
    private static final String[] HEADERS_NON_FLAMBEMENT = { Resource.getLabel("num_header"), Resource.getLabel("cote_base_charge_symbole"),
        Resource.getLabel("effort_lateral_ponctuel_symbole"), Resource.getLabel("moment_flechissant_ponctuel_symbole"),
        Resource.getLabel("raideur_rappel_ponctuelle_symbole"), Resource.getLabel("raideur_rappel_ponctuelle_rotation_symbole") };

    private static final String[] TOOLTIPS_NON_FLAMBEMENT = { Resource.getLabel("tip_numero_charge_symbole"),
        Resource.getLabel("tip_cote_base_charge_symbole"), Resource.getLabel("tip_effort_lateral_ponctuel_symbole"),
        Resource.getLabel("tip_moment_ponctuel_symbole"), Resource.getLabel("tip_raideur_rappel_ponctuelle_symbole"),
        Resource.getLabel("tip_raideur_rappel_ponctuelle_rotation_symbole") };

    /**
     * Same labels minus the lateral effort and moment, so the stiffness labels sit at indices 2
     * and 3 here.
     */
    private static final String[] HEADERS_FLAMBEMENT = { Resource.getLabel("num_header"), Resource.getLabel("cote_base_charge_symbole"),
        Resource.getLabel("raideur_rappel_ponctuelle_symbole"), Resource.getLabel("raideur_rappel_ponctuelle_rotation_symbole") };

    private static final String[] TOOLTIPS_FLAMBEMENT = { Resource.getLabel("tip_numero_charge_symbole"),
        Resource.getLabel("tip_cote_base_charge_symbole"), Resource.getLabel("tip_raideur_rappel_ponctuelle_symbole"),
        Resource.getLabel("tip_raideur_rappel_ponctuelle_rotation_symbole") };

    public PiecoefConcentratedLoadTableModel(PiecoefVariant variant) {
        this.variant = variant;
    }

    /**
     * Only the non-flambement labels are compared. In flambement mode the stiffness columns still
     * resolve, because their labels come from the same resource keys as entries 4 and 5. The
     * number column and unknown names give null.
     */
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Cote de la charge ponctuelle
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Effort latéral ponctuel
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Moment fléchissant ponctuel
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Raideur de rappel ponctuelle en translation
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Raideur de rappel ponctuelle en rotation
        }
        return null;
    }

    /**
     * An erroneous calculation type is treated like flambement, giving the four-column layout.
     */
    private boolean isFlambement() {
        return variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous();
    }

    public String[] getTooltips() {
        if (!isFlambement()) {
            return TOOLTIPS_NON_FLAMBEMENT;
        } else {
            return TOOLTIPS_FLAMBEMENT;
        }
    }

    public int getRowCount() {
        return variant.getChargesPonctuellesGroupe().getLoadCount();
    }

    /**
     * The column count changes with the calculation type, so the structure must be re-read after
     * the type changes.
     */
    public int getColumnCount() {
        if (!isFlambement()) {
            return HEADERS_NON_FLAMBEMENT.length;
        } else {
            return HEADERS_FLAMBEMENT.length;
        }
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (!isFlambement()) {
                return HEADERS_NON_FLAMBEMENT[columnIndex];
            } else {
                return HEADERS_FLAMBEMENT[columnIndex];
            }
        }
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    /**
     * Columns 0 and 1 are never editable in either mode. Outside flambement mode, row 0 locks
     * column 2 when translation is forced or there are several head loads, and locks column 3 when
     * rotation is forced or there are several head loads. For example, with only rotation forced,
     * row 0 can edit the lateral effort but not the moment.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (!isFlambement()) {
                if (columnIndex < 2) {
                    return false;
                } else {
                    // S'il y a plusieurs charges en tête ou que la translation
                    // ou la rotation est forcée, on ne
                    // peut modifier les valeurs de la premiére charge
                    if ((rowIndex == 0)
                            && ((columnIndex == 2) && ((variant.isTranslationForced()) || variant.isMultipleHeadLoads())
                                    || ((columnIndex == 3) && (variant.isRotationForced() || variant.isMultipleHeadLoads())))) {
                        return false;
                    }
                    return true;
                }
            } else {
                // Pas d'effort latéral ni de moment en flambement
                return (columnIndex >= 2);
            }
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The number column is the zero-based index, so the first load shows 0.
                return rowIndex;
            } else if (columnIndex == 1) {
                return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getCoteBase();
            } else if (columnIndex == 2) {
                if (!isFlambement()) {
                    // The locked first-row cell shows 0.0 without reading the load; the stored
                    // effort is left as it is.
                    if ((rowIndex == 0) && ((variant.isTranslationForced() || variant.isMultipleHeadLoads()))) {
                        return 0.0;
                    }
                    return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getEffortLateralPonctuel();
                } else {
                    return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleTranslation();
                }
            } else if (columnIndex == 3) {
                if (!isFlambement()) {
                    // Same rule for the moment, driven by forced rotation or several head loads.
                    if ((rowIndex == 0) && ((variant.isRotationForced() || variant.isMultipleHeadLoads()))) {
                        return 0.0;
                    }
                    return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getMomentFlechissantPonctuel();
                } else {
                    return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleRotation();
                }
            } else if (columnIndex == 4) {
                return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleTranslation();
            } else if (columnIndex == 5) {
                return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleRotation();
            }
        }
        return null;
    }

    /**
     * The value must be a Double, because each branch casts it. Columns 2 and 3 map to different
     * load properties depending on the mode, mirroring getValueAt, and columns 0 and 1 change
     * nothing.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) {
                if (!isFlambement()) {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setEffortLateralPonctuel(((Double) aValue));
                } else {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleTranslation(((Double) aValue));
                }
            } else if (columnIndex == 3) {
                if (!isFlambement()) {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setMomentFlechissantPonctuel(((Double) aValue));
                } else {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleRotation(((Double) aValue));
                }
            } else if (columnIndex == 4) {
                variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleTranslation(((Double) aValue));
            } else if (columnIndex == 5) {
                variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleRotation(((Double) aValue));
            }
            // Fired even for columns 0 and 1, where no property was written.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Outside flambement, the row reads base level, lateral effort, moment and then both
        // stiffnesses from columns 4 and 5. In flambement, it reads base level and then the
        // stiffnesses from columns 2 and 3.
        String s = getStringForCell(rowIndex, 1);
        if (!isFlambement()) {
            s += " " + getStringForCell(rowIndex, 2);
            s += " " + getStringForCell(rowIndex, 3);
        }
        s += " " + getStringForCell(rowIndex, variant.getTypeCalcul().isFlambement() ? 2 : 4);
        s += " " + getStringForCell(rowIndex, variant.getTypeCalcul().isFlambement() ? 3 : 5);
        return s;
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // Returns an empty array, so this table offers no sort options.
        return new DirectTableModel.Sorter<?>[0];
    }

}
