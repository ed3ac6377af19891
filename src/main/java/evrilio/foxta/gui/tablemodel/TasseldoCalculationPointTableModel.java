/*
 * Presents the calculation points of a Tasseldo variant as an editable table, reading and writing
 * each point through the variant's calculation point property on every call instead of holding
 * rows of its own. The layout has four columns (number, x, y, z) or five (plus a group). Five are
 * used when any point has a non-zero producible set serial, and each layout method checks this
 * again on every call. setValueAt updates a point and fires a cell event, while addRow and
 * removeRow add or remove points and fire insert or delete events. A sorter by z is always
 * offered, and a sorter by group is added when groups exist.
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
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoCalculationPointTableModel extends DirectTableModel
        implements DynamicDirectTableModel {

    private final TasseldoVariant variant;

    private static final String[] HEADERS = new String[]{
            Resource.getLabel("num_header"),
            Resource.getLabel("xp_point_symbole"),
            Resource.getLabel("yp_point_symbole"),
            Resource.getLabel("zp_point_symbole")};

    private static final String[] TOOLTIPS = new String[]{
            Resource.getLabel("tip_numero_point_calcul_symbole"),
            Resource.getLabel("tip_xp_point_symbole"),
            Resource.getLabel("tip_yp_point_symbole"),
            Resource.getLabel("tip_zp_point_symbole")};

    /**
     * Used in place of HEADERS whenever hasGroup is true; its first four labels match HEADERS, so
     * indices 0 to 3 mean the same in both layouts and index 4 is the group.
     */
    private static final String[] HEADERS_WITH_GROUP = new String[]{
            Resource.getLabel("num_header"),
            Resource.getLabel("xp_point_symbole"),
            Resource.getLabel("yp_point_symbole"),
            Resource.getLabel("zp_point_symbole"),
            Resource.getLabel("groupe_symbole")};

    private static final String[] TOOLTIPS_WITH_GROUP = new String[]{
            Resource.getLabel("tip_numero_point_calcul_symbole"),
            Resource.getLabel("tip_xp_point_symbole"),
            Resource.getLabel("tip_yp_point_symbole"),
            Resource.getLabel("tip_zp_point_symbole"),
            Resource.getLabel("tip_groupe_symbole")};

    public TasseldoCalculationPointTableModel(TasseldoVariant variant) {
        // Passes the base class five values, one per column of the grouped layout, matching the
        // column classes: an integer, three doubles and an empty group string.
        super(new Object[]{0, 0.0, 0.0, 0.0, ""});
        this.variant = variant;
    }

    /**
     * Scans the points in order and stops at the first non-zero serial, zero meaning no group.
     * With no points it returns false, so an empty table uses four columns. Because the layout
     * methods call it each time, assigning or clearing the last group changes the column count at
     * once.
     */
    private static boolean hasGroup(TasseldoVariant variant) {
        for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++) {
            if (variant.calculationPointsProperty().get().getCalculationPoint(i).getProducibleSetSerial() != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Compares only against HEADERS, which covers both layouts since the grouped headers share
        // these labels; the number and group columns get null.
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        if (hasGroup(variant)) {
            return TOOLTIPS_WITH_GROUP;
        } else {
            return TOOLTIPS;
        }
    }

    @Override
    public int getRowCount() {
        return variant.calculationPointsProperty().get().getCalculationPointCount();
    }

    @Override
    public int getColumnCount() {
        if (hasGroup(variant)) {
            return HEADERS_WITH_GROUP.length;
        } else {
            return HEADERS.length;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (hasGroup(variant)) {
                return HEADERS_WITH_GROUP[columnIndex];
            } else {
                return HEADERS[columnIndex];
            }
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Column 0 is the row number; with a group the last column is the group text, e.g.
            // five columns makes index 4 String, and the rest are coordinates.
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                if (hasGroup(variant) && columnIndex == getColumnCount() - 1) {
                    return String.class;
                } else {
                    return Double.class;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The number column is never editable, and in the grouped layout neither is the group
            // column, so groups change only through setValueAt calls made in code, such as from
            // addRow.
            if (hasGroup(variant)) {
                return columnIndex > 0
                        && columnIndex < getColumnCount() - 1;
            } else {
                return columnIndex > 0;
            }
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getX();
            } else if (columnIndex == 2) {
                return variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getY();
            } else if (columnIndex == 3) {
                return variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getZ();
            } else if (columnIndex == 4) {
                // Turns the stored serial into the set's position plus one, as text: a point in
                // the first set shows "1", and a zero serial shows an empty string.
                long serial = variant.calculationPointsProperty().get()
                        .getCalculationPoint(rowIndex).getProducibleSetSerial();
                if (serial != 0) {
                    return ""
                            + (variant.calculationPointsProperty().get()
                            .getIndexOfProducibleSet(variant.calculationPointsProperty().get()
                                    .getProducibleSet(serial)) + 1);
                } else {
                    return "";
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Values are cast unchecked, so columns 1 to 3 need a Double and column 4 a String,
            // matching getColumnClass; column 0 has no branch and writes nothing.
            if (columnIndex == 1) {
                variant.calculationPointsProperty().get()
                        .getCalculationPoint(rowIndex).setX((Double) aValue);
            } else if (columnIndex == 2) {
                variant.calculationPointsProperty().get()
                        .getCalculationPoint(rowIndex).setY((Double) aValue);
            } else if (columnIndex == 3) {
                variant.calculationPointsProperty().get()
                        .getCalculationPoint(rowIndex).setZ((Double) aValue);
            } else if (columnIndex == 4) {
                final String s = (String) aValue;
                if (s.isEmpty()) {
                    variant.calculationPointsProperty().get().getCalculationPoint(rowIndex)
                            .setProducibleSetSerial(0);
                } else {
                    // Turns the 1-based text back into a position, e.g. "3" looks up the set at
                    // index 2; text that is not a number makes parseInt throw.
                    final int index = Integer.parseInt(s) - 1;
                    final ProducibleSet producibleSet =
                            variant.calculationPointsProperty().get().getProducibleSet(index);
                    if (producibleSet != null) {
                        variant.calculationPointsProperty().get().getCalculationPoint(rowIndex)
                                .setProducibleSetSerial(producibleSet.getSerial());
                    } else {
                        // When the lookup returns null, the point is made ungrouped (serial 0)
                        // rather than keeping its old group, and the index tried and the set count
                        // are logged.
                        Common.getLogger().warn("An invalid producible set index was used ("
                                + index + "/" + variant.calculationPointsProperty().get().getProducibleSetCount() + ")");
                        variant.calculationPointsProperty().get().getCalculationPoint(rowIndex)
                                .setProducibleSetSerial(0);
                    }
                }
            }
            // Fires for every valid cell, including column 0 where nothing was written; unlike the
            // insert and delete events, the array has no fourth element.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Appends a new point and writes each value into the new last row through setValueAt, so
     * values needs at least getColumnCount entries in the current layout's order. When no point
     * has a group the count is four, so a group value at index 4 is not applied. Each write fires
     * its own cell event before the row-inserted event.
     */
    public Object[] addRow(Object[] values) {
        variant.calculationPointsProperty().get().addCalculationPoint(new StandardCalculationPoint());
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // all columns, row inserted
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // all columns, row deleted
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] objects = getRow(rowIndex);
            variant.calculationPointsProperty().get().removeCalculationPoint(rowIndex);
            return objects;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins the formatted x, y and z with spaces. When the point has a serial it adds the
        // group label and the 1-based group position, e.g. " (label 2)" for the second set.
        String s = getStringForCell(rowIndex, 1);
        s += (" " + getStringForCell(rowIndex, 2));
        s += (" " + getStringForCell(rowIndex, 3));
        long serial = variant.calculationPointsProperty().get().getCalculationPoint(rowIndex).getProducibleSetSerial();
        if (serial != 0) {
            s += (" (" + Resource.getLabel("groupe_n") +
                    (variant.calculationPointsProperty().get().getIndexOfProducibleSet(variant.calculationPointsProperty().get().getProducibleSet(serial)) + 1) + ")");
        }
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // Sorts on z by scaling by 1000 and truncating before subtracting, so values closer than
        // about 0.001 can compare equal, e.g. 1.2341 and 1.2349 both become 1234.
        DirectTableModel.Sorter<Double> sorter1 = new DirectTableModel.Sorter<Double>() {
            @Override
            public String getName() {
                return Resource.getLabel("trier_points_calcul_z_croissantes");
            }

            @Override
            public int getColumnToSort() {
                return 3;
            }

            @Override
            public Comparator<Double> getComparator() {
                return new Comparator<Double>() {
                    @Override
                    public int compare(Double o1, Double o2) {
                        return (int) (o1 * 1000) - (int) (o2 * 1000);
                    }
                };
            }
        };
        if (hasGroup(variant)) {
            return new Sorter<?>[]{sorter1, new DirectTableModel.Sorter<String>() {
                @Override
                public String getName() {
                    return Resource.getLabel("trier_groupes_croissants2");
                }

                @Override
                public int getColumnToSort() {
                    return 4;
                }

                @Override
                public Comparator<String> getComparator() {
                    return new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            // Maps the displayed group text back to a 0-based position, using -1
                            // for no group, so ungrouped points sort before all grouped ones: ""
                            // before "1" before "2".
                            int i1;
                            if (o1.isEmpty()) {
                                i1 = -1;
                            } else {
                                i1 = Integer.parseInt(o1) - 1;
                            }
                            int i2;
                            if (o2.isEmpty()) {
                                i2 = -1;
                            } else {
                                i2 = Integer.parseInt(o2) - 1;
                            }
                            return i1 - i2;
                        }
                    };
                }
            }};
        } else {
            return new Sorter<?>[]{sorter1};
        }
    }
}
