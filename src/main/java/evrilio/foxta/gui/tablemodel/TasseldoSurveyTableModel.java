/*
 * Presents a Tasseldo variant's surveys as an editable table. Each row is one survey, with number,
 * name, x, y, effective vertical constraint and groundwater cotation columns. Every read and write
 * goes straight to the survey's properties, and the row count is the current survey count. A new
 * row adds a StandardSurvey, fills it from the given values and gives it a default numbered name.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.StandardSurvey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoSurveyTableModel extends DirectTableModel implements DynamicDirectTableModel {

    private final TasseldoVariant variant;
    /**
     * The order sets the column indices; getFormatterFor matches column names against these
     * strings.
     */
    private final String[]         _HEADERS  = { Resource.getLabel("num_header"),
                                                 Resource.getLabel("name_header"),
                                                 Resource.getLabel("x_m"),
                                                 Resource.getLabel("y_m"),
                                                 Resource.getLabel("sigma_v0"),
                                                 Resource.getLabel("z_w_m") };

    private final String[]         _TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
                                                 Resource.getLabel("name_header_tooltip"),
                                                 Resource.getLabel("x_m_tooltip"),
                                                 Resource.getLabel("y_m_tooltip"),
                                                 Resource.getLabel("sigma_v0_kpa_tooltip"),
                                                 Resource.getLabel("z_w_m_tooltip") };

    public TasseldoSurveyTableModel(TasseldoVariant variant) {
        super(new VariantedNewRowProvider<TasseldoVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                // The template holds a placeholder number, the default survey label, and zero for
                // the four numeric columns.
                return new Object[] { 0, Resource.getLabel("sondage"), 0.0, 0.0, 0.0, 0.0 };
            }
        });
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // The four numeric columns get the two-decimal formatter; number and name get null.
        if(columnName.equals(_HEADERS[2])) return GUIFactory.DECIMAL_FORMATTER_00;
        if(columnName.equals(_HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_00;
        if(columnName.equals(_HEADERS[4])) return GUIFactory.DECIMAL_FORMATTER_00;
        if(columnName.equals(_HEADERS[5])) return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }

    public String[] getTooltips() {
        return _TOOLTIPS;
    }

    public int getRowCount() {
        return variant.surveysProperty().count();
    }

    public int getColumnCount() {
        return _TOOLTIPS.length;
    }

    public String getColumnName(int columnIndex) {
        if(isValidColumnIndex(columnIndex))
            return _HEADERS[columnIndex];
        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if(isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0)
                return (Class<?>) Integer.class;
            if(columnIndex == 1)
                return (Class<?>) String.class;
            // Columns 2 to 5 are Double, so every valid index gets a class.
            if(columnIndex > 1 && columnIndex < 6)
                return (Class<?>) Double.class;
        }
        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Every column except the row number, which comes from the index, is editable.
            return columnIndex > 0;
        }
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0)
                return (rowIndex + 1);
            if(columnIndex == 1)
                return variant.surveysProperty().get(rowIndex).nameProperty().get();
            if(columnIndex == 2)
                return variant.surveysProperty().get(rowIndex).xProperty().get();
            if(columnIndex == 3)
                return variant.surveysProperty().get(rowIndex).yProperty().get();
            if(columnIndex == 4)
                return variant.surveysProperty().get(rowIndex).effectiveVerticalConstraintProperty().get();
            if(columnIndex == 5)
                return variant.surveysProperty().get(rowIndex).groundwaterCotationProperty().get();
        }
        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 has no branch, so a write to it changes nothing, though the event still
            // fires.
            if(columnIndex == 1)
                variant.surveysProperty().get(rowIndex).nameProperty().set((String) aValue);
            else if(columnIndex == 2) {
                variant.surveysProperty().get(rowIndex).xProperty().set((Double) aValue);
            } else if(columnIndex == 3)
                variant.surveysProperty().get(rowIndex).yProperty().set((Double) aValue);
            else if(columnIndex == 4) {
                variant.surveysProperty().get(rowIndex).effectiveVerticalConstraintProperty().set((Double) aValue);
            } else if(columnIndex == 5)
                variant.surveysProperty().get(rowIndex).groundwaterCotationProperty().set((Double) aValue);
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    public Object[] addRow(Object[] values) {
        // values[0] is not controlled and not used ; numbers are automatically applied to rows
        variant.surveysProperty().add(new StandardSurvey());
        for(int i = 0; i < getColumnCount(); i++)
            setValueAt(values[i], getRowCount() - 1, i);
        setValueAt(Resource.getLabel("sondage") + " " + getRowCount(), getRowCount() - 1, 1);
        // The -1 and 1 match the values of Swing's TableModelEvent ALL_COLUMNS and INSERT
        // constants; removeRow passes -1, -1.
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    public Object[] removeRow(int rowIndex) {
        if(isValidRowIndex(rowIndex)) {
            // The row is copied before the survey is removed, so the returned array holds its
            // data.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            variant.surveysProperty().remove(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // The name followed by the formatted x, y, effective vertical constraint and groundwater
        // cotation cells.
        String s = variant.surveysProperty().get(rowIndex).nameProperty().get();
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        s += " " + getStringForCell(rowIndex, 4);
        s += " " + getStringForCell(rowIndex, 5);
        return s;
    }

    public Sorter<?>[] getAvailableSorters() {
        return new Sorter<?>[] {};
    }

}
