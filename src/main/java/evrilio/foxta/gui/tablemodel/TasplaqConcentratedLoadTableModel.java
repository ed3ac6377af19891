/*
 * Shows a plate's concentrated loads as an editable table, where each row is one load from
 * variant.getPlate().getChargesNoeuds(row) and reads and writes go straight to it. The plate mode
 * picks one of three column layouts. One is a 3D layout of nine columns, or ten when hasGroup
 * finds a load with a producible set. The other two are six-column layouts that drop the y column
 * and use the 2D value types. The layout is recomputed on every call, because hasGroup rescans the
 * loads each time. Edits, additions and removals report changes through fireTableModelChanged with
 * small int arrays.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * A TableModel for concentrated loads in TASPLAQ modules.
 */
public class TasplaqConcentratedLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {

    /**
     * Column labels for the 3D layout. getFormatterFor matches names at indices 3 to 8 of this
     * array, so the order must stay in step with the column branches in getValueAt and setValueAt.
     */
    private static final String[] TASPLAQ_HEADERS = new String[]{
            Resource.getLabel("charge_num_symbole"),
            Resource.getLabel("x_3_symbole"),
            Resource.getLabel("y_3_symbole"),
            Resource.getLabel("effort_ponctuel_symbole"),
            Resource.getLabel("moment_x_symbole"),
            Resource.getLabel("moment_y_symbole"),
            Resource.getLabel("raideur_ponctuelle_symbole"),
            Resource.getLabel("raideur_rotation_oy_symbole"),
            Resource.getLabel("raideur_rotation_ox_symbole")};

    /**
     * Tooltips are returned as a whole array by getTooltips, so each entry must sit at the same
     * index as its header in TASPLAQ_HEADERS.
     */
    private static final String[] TASPLAQ_TOOLTIPS = new String[]{
            Resource.getLabel("tip_charge_symbole"),
            Resource.getLabel("tip_x_3_symbole"),
            Resource.getLabel("tip_y_3_symbole"),
            Resource.getLabel("tip_effort_ponctuel_symbole"),
            Resource.getLabel("tip_moment_x_symbole"),
            Resource.getLabel("tip_moment_y_symbole"),
            Resource.getLabel("tip_raideur_ponctuelle_symbole"),
            Resource.getLabel("tip_raideur_rotation_oy_symbole"),
            Resource.getLabel("tip_raideur_rotation_ox_symbole")};

    /**
     * The same nine labels plus a group column at index 9, which getValueAt and setValueAt map to
     * the load's producible set; used only while hasGroup is true.
     */
    private static final String[] TASPLAQ_HEADERS_WITH_GROUP = new String[]{
            Resource.getLabel("charge_num_symbole"),
            Resource.getLabel("x_3_symbole"),
            Resource.getLabel("y_3_symbole"),
            Resource.getLabel("effort_ponctuel_symbole"),
            Resource.getLabel("moment_x_symbole"),
            Resource.getLabel("moment_y_symbole"),
            Resource.getLabel("raideur_ponctuelle_symbole"),
            Resource.getLabel("raideur_rotation_oy_symbole"),
            Resource.getLabel("raideur_rotation_ox_symbole"),
            Resource.getLabel("groupe_symbole")};

    private static final String[] TASPLAQ_TOOLTIPS_WITH_GROUP = new String[]{
            Resource.getLabel("tip_charge_symbole"),
            Resource.getLabel("tip_x_3_symbole"),
            Resource.getLabel("tip_y_3_symbole"),
            Resource.getLabel("tip_effort_ponctuel_symbole"),
            Resource.getLabel("tip_moment_x_symbole"),
            Resource.getLabel("tip_moment_y_symbole"),
            Resource.getLabel("tip_raideur_ponctuelle_symbole"),
            Resource.getLabel("tip_raideur_rotation_oy_symbole"),
            Resource.getLabel("tip_raideur_rotation_ox_symbole"),
            Resource.getLabel("tip_groupe_symbole")};

    /**
     * The 2D layout has six columns: number, x, effort, moment and two stiffnesses. Indices 2 to 5
     * are read through the 2D value types in getValueAt.
     */
    private static final String[] TASDISQ_HEADERS = new String[]{
            Resource.getLabel("charge_num_symbole"),
            Resource.getLabel("x_symbole"),
            Resource.getLabel("effort_ponctuel_symbole_ml"),
            Resource.getLabel("moment_symbole_ml"),
            Resource.getLabel("raideur_ponctuelle_symbole_ml"),
            Resource.getLabel("raideur_rotation_symbole_ml")};

    private static final String[] TASDISQ_TOOLTIPS = new String[]{
            Resource.getLabel("tip_charge_symbole"),
            Resource.getLabel("tip_x_symbole"),
            Resource.getLabel("tip_effort_ponctuel_tasplaq_2d_symbole"),
            Resource.getLabel("tip_moment_tasplaq_2d_symbole"),
            Resource.getLabel("tip_raideur_ponctuelle_tasplaq_2d_symbole"),
            Resource.getLabel("tip_raideur_rotation_tasplaq_2d_symbole")};

    /**
     * Same data mapping as TASDISQ_HEADERS; only the labels of the moment and rotation-stiffness
     * columns differ.
     */
    private static final String[] TASPLAN_HEADERS = new String[]{
            Resource.getLabel("charge_num_symbole"),
            Resource.getLabel("x_symbole"),
            Resource.getLabel("effort_ponctuel_symbole_ml"),
            Resource.getLabel("moment_x_symbole_ml"),
            Resource.getLabel("raideur_ponctuelle_symbole_ml"),
            Resource.getLabel("raideur_rotation_oy_symbole_ml")};

    private static final String[] TASPLAN_TOOLTIPS = new String[]{
            Resource.getLabel("tip_charge_symbole"),
            Resource.getLabel("tip_x_symbole"),
            Resource.getLabel("tip_effort_ponctuel_tasplaq_2d_symbole"),
            Resource.getLabel("tip_moment_x_tasplaq_2d_symbole"),
            Resource.getLabel("tip_raideur_ponctuelle_tasplaq_2d_symbole"),
            Resource.getLabel("tip_raideur_rotation_tasplaq_2d_symbole")};


    /**
     * The row provider builds a default row sized like the active header array: 1 in the number
     * slot, 0.0 for every numeric column, and an empty group string when groups are shown.
     */
    public TasplaqConcentratedLoadTableModel(TasplaqVariant variant) {
        super(new VariantedNewRowProvider<TasplaqVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                // For example, a 3D plate with grouped loads gets ten entries, one without groups
                // gets nine, and any other mode gets six.
                if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    if(hasGroup(getVariant())) {
                        return new Object[]{1, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, ""};
                    }
                    return new Object[]{1, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D};
                }
                return new Object[]{1, 0D, 0D, 0D, 0D, 0D};
            }
        }, variant);
    }

    /**
     * Returns true as soon as one of the first getNbChargesNoeuds zones of the concentrated load
     * zone has a non-zero producible set serial. Plates usable in 2D never get the group column.
     * The scan runs on each call from the column and cell methods.
     */
    private static boolean hasGroup(TasplaqVariant variant) {
        if(variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return false;
        }
        for(int i=0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
            if(variant.getConcentratedLoadZone().getZone(i).getProducibleSetSerial() != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // The formatter is chosen by matching header text, not by index, so a label shared by
        // several layouts always gets the same formatter. Effort and moment columns get two
        // decimals, and stiffness columns get scientific notation. Any other name, such as number,
        // coordinates or group, falls through to the two-decimal default.
        if (columnName.equals(TASPLAQ_HEADERS[3]) || columnName.equals(TASDISQ_HEADERS[2]) || columnName.equals(TASPLAN_HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TASPLAQ_HEADERS[4]) || columnName.equals(TASDISQ_HEADERS[3]) || columnName.equals(TASPLAN_HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TASPLAQ_HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(TASPLAQ_HEADERS[6]) || columnName.equals(TASDISQ_HEADERS[4]) || columnName.equals(TASPLAN_HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(TASPLAQ_HEADERS[7]) || columnName.equals(TASDISQ_HEADERS[5]) || columnName.equals(TASPLAN_HEADERS[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(TASPLAQ_HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    @Override
    public String[] getTooltips() {
        // Returns null when the plate mode fits none of the three families.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if(hasGroup(variant)) {
                return TASPLAQ_TOOLTIPS_WITH_GROUP;
            }
            return TASPLAQ_TOOLTIPS;
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            return TASDISQ_TOOLTIPS;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            return TASPLAN_TOOLTIPS;
        }
        return null;
    }

    @Override
    public int getRowCount() {
        try {
            return variant.getPlate().getNbChargesNoeuds();
        } catch (NullPointerException ignored) {
            // Too early: the row count isn't known (the Plate is not initialized yet)
        }
        return 0;
    }

    @Override
    public int getColumnCount() {
        // isUsableInTasplaq is tested first, so a mode that also answers true for the other
        // families gets the 3D headers. A mode matching none gives zero columns.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
            if(hasGroup(variant)) {
                return TASPLAQ_HEADERS_WITH_GROUP.length;
            }
            return TASPLAQ_HEADERS.length;
        } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
            return TASDISQ_HEADERS.length;
        } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
            return TASPLAN_HEADERS.length;
        }
        return 0;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Invalid indices and unmatched modes both give null, like getColumnClass below.
        if (isValidColumnIndex(columnIndex)) {
            if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
                if(hasGroup(variant)) {
                    return TASPLAQ_HEADERS_WITH_GROUP[columnIndex];
                }
                return TASPLAQ_HEADERS[columnIndex];
            } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
                return TASDISQ_HEADERS[columnIndex];
            } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
                return TASPLAN_HEADERS[columnIndex];
            }
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Column 0 holds the row number. When groups are shown, the last column, 9 in a ten-column
        // layout, holds group text. Every other column is numeric.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else if(hasGroup(variant) && columnIndex == getColumnCount()-1) {
                return String.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The number column is never editable. With groups, the group column is excluded too, so a
        // group can only be changed through setValueAt directly.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if(hasGroup(variant)) {
                return columnIndex > 0 && columnIndex < getColumnCount()-1;
            }
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The number is computed for display rather than stored: row 0 shows 1 and row 4
                // shows 5.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                // The x coordinate is the zone's minimum x, which setValueAt writes as zone slot
                // 0.
                return variant.getPlate().getChargesNoeuds(rowIndex).getMinX();
            } else if (columnIndex == 2) {
                // From column 2 to 5 the meaning depends on the mode. In 3D, column 2 is y. In 2D
                // there is no y column, so effort, moment and the two stiffnesses shift one place
                // left.
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getChargesNoeuds(rowIndex).getMinY();
                } else {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.EFFORT_2D_NOEUD);
                }
            } else if (columnIndex == 3) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.EFFORT_NOEUD);
                } else {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.M_2D_NOEUD);
                }
            } else if (columnIndex == 4) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.MX_NOEUD);
                } else {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.RAIDEUR_2D_NOEUD);
                }
            } else if (columnIndex == 5) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.MY_NOEUD);
                } else {
                    return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.C_2D_NOEUD);
                }
            } else if (columnIndex == 6) {
                // Columns 6 to 8 exist only in the 3D layouts, so they read the 3D stiffness types
                // with no mode test.
                return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.RAIDEUR_NOEUD);
            } else if (columnIndex == 7) {
                return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.CX_NOEUD);
            } else if (columnIndex == 8) {
                return variant.getPlate().getChargesNoeuds(rowIndex).get(ZoneValue.ValueType.CY_NOEUD);
            } else if (columnIndex == 9) {
                // The group shows as the 1-based position of the producible set found by this
                // serial, and serial 0 means no group. For example, a serial belonging to the set
                // at index 2 shows "3".
                long serial = variant.getPlate().getChargesNoeuds(rowIndex).getProducibleSetSerial();
                if (serial != 0L) {
                    return "" + (variant.getPlate().getIndexOfProducibleSet(variant.getPlate().getProducibleSet(serial)) + 1);
                } else {
                    // No group assigned to this load
                    return "";
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Every value is cast to Double except in the group column. Column 0 has no branch, but it
        // still reaches the change event below.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                variant.getPlate().getChargesNoeuds(rowIndex).setZone(0, (Double) aValue);
            } else if (columnIndex == 2) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    // In 3D, y is stored in zone slot 2, the same slot addRow fills from values[2]
                    // in its zone array.
                    variant.getPlate().getChargesNoeuds(rowIndex).setZone(2, (Double) aValue);
                } else {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.EFFORT_2D_NOEUD, (Double) aValue);
                }
            } else if (columnIndex == 3) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.EFFORT_NOEUD, (Double) aValue);
                } else {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.M_2D_NOEUD, (Double) aValue);
                }
            } else if (columnIndex == 4) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.MX_NOEUD, (Double) aValue);
                } else {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.RAIDEUR_2D_NOEUD, (Double) aValue);
                }
            } else if (columnIndex == 5) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.MY_NOEUD, (Double) aValue);
                } else {
                    variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.C_2D_NOEUD, (Double) aValue);
                }
            } else if (columnIndex == 6) {
                variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.RAIDEUR_NOEUD, (Double) aValue);
            } else if (columnIndex == 7) {
                variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.CX_NOEUD, (Double) aValue);
            } else if (columnIndex == 8) {
                variant.getPlate().getChargesNoeuds(rowIndex).set(ZoneValue.ValueType.CY_NOEUD, (Double) aValue);
            } else if (columnIndex == 9) {
                // The text is taken as a 1-based group number, and an empty string clears the
                // group. Non-numeric text makes Integer.parseInt throw NumberFormatException. When
                // getProducibleSet returns null for the index, a warning is logged and the group
                // is cleared instead.
                String s = (String) aValue;
                if (s.isEmpty()) {
                    variant.getPlate().getChargesNoeuds(rowIndex).setProducibleSetSerial(0L);
                } else {
                    int index = Integer.parseInt(s) - 1;
                    ProducibleSet producibleSet = variant.getPlate().getProducibleSet(index);
                    if (producibleSet != null) {
                        variant.getPlate().getChargesNoeuds(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
                    } else {
                        Common.getLogger().warn("An invalid producible set index was used (" + index + "/" + variant.getPlate().getProducibleSetCount() + ")");
                        variant.getPlate().getChargesNoeuds(rowIndex).setProducibleSetSerial(0L);
                    }
                }
            }
            // The event carries the edited row as both first and last row, followed by the column.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Expects values in the new-row layout. In 3D, x and y go into zone slots 0 and 2, values[3]
     * to values[8] become effort, moments and stiffnesses, and the 2D parameters are zeroed.
     * Otherwise only x is placed, and values[2] to values[5] fill the 2D parameters. values[9] is
     * never read, so a new load starts with no group. The array is returned unchanged.
     */
    public Object[] addRow(Object[] values) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            double[] zone = {(Double) values[1], 0D, (Double) values[2], 0D};
            variant.getPlate().addChargeAuxNoeuds(zone, (Double) values[3], (Double) values[4], (Double) values[5], (Double) values[6], (Double) values[7], (Double) values[8], 0D, 0D, 0D, 0D);
        } else {
            double[] zone = {(Double) values[1], 0D, 0D, 0D};
            variant.getPlate().addChargeAuxNoeuds(zone, 0D, 0D, 0D, 0D, 0D, 0D, (Double) values[2], (Double) values[3], (Double) values[4], (Double) values[5]);
        }
        // The load is appended first, so getRowCount()-1 is the new row. For example, going from 4
        // loads to 5 fires {4, 4, -1, 1}.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row captured with getRow before removeChargeAuxNoeuds
            // runs, so the returned values belong to the removed load.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            variant.getPlate().removeChargeAuxNoeuds(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Builds a summary: the position in brackets, then the formatted load and stiffness cells
        // in display order, leaving out y and the group. A 3D row uses columns 3 to 8, and a 2D
        // row uses columns 2 to 5, as in "[x:1.5]" followed by four values.
        String s;
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            s = "[x:" + variant.getPlate().getChargesNoeuds(rowIndex).getMinX() + ", y:" + variant.getPlate().getChargesNoeuds(rowIndex).getMinY() + "]";
        } else {
            s = "[x:" + variant.getPlate().getChargesNoeuds(rowIndex).getMinX() + "]";
        }
        s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 2);
        s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 4 : 3);
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            s += " " + getStringForCell(rowIndex, 5);
        }
        s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 6 : 4);
        s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 7 : 5);
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            s += " " + getStringForCell(rowIndex, 8);
        }
        return s;
    }


    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // Sorting by group is offered only while groups are shown, and it targets column 9.
        if(hasGroup(variant)) {
            return new DirectTableModel.Sorter[] {
                    new DirectTableModel.Sorter<String>() {

                        @Override
                        public String getName() {
                            return Resource.getLabel("trier_groupes_croissants");
                        }

                        @Override
                        public int getColumnToSort() {
                            return 9;
                        }

                        @Override
                        public Comparator<String> getComparator() {
                            return new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    // Empty text maps to -1 and "n" maps to n-1, so ungrouped
                                    // loads sort before group 1. For example, "" against "2" gives
                                    // -1 - 1 = -2.
                                    int i1;
                                    if(o1.isEmpty()) {
                                        i1 = -1;
                                    } else {
                                        i1 = Integer.parseInt(o1) - 1;
                                    }
                                    int i2;
                                    if(o2.isEmpty()) {
                                        i2 = -1;
                                    } else {
                                        i2 = Integer.parseInt(o2) - 1;
                                    }
                                    return i1 - i2;
                                }
                            };
                        }
                    }
            };
        }
        // Without groups, an empty array is returned, so no sorter is offered.
        return new DirectTableModel.Sorter[0];
    }
}
