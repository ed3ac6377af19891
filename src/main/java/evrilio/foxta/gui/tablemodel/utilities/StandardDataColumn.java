package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.function.ObjIntConsumer;

import evrilio.common.Formatter;
import evrilio.common.Resource;

public class StandardDataColumn<T> {
    /**
     * The setter takes the value first and the row index second, following ObjIntConsumer.
     */
    private final ObjIntConsumer<T> valueSetter;
    private final IntPredicate isEditableFunction;

    private final String header;
    private final String tooltip;
    private final IntFunction<T> valueGetter;
    private final Formatter formatter;
    private final Class<?> columnClass;

    /**
     *
     * @param headerCode   id for the {@code Resource} from which header
     *                     (label) of the column
     *                     is to be obtained (tooltip-label will be
     *                     obtained additionally by appending
     *                     "_tooltip" at the end,
     *                     so header and tooltip
     *                     (if there is such a code in {@code Resource})
     *                     will be obtained by
     *                     {@code Resource.getLabel(headerCode)} and
     *                     {@code Resource.getLabel(headerCode + "_tooltip")}
     *                     respectively; if tooltip code is not defined in
     *                     Resource tha tooltip will equals to header)
     * @param valueGetter  the operator which gets the value of the column
     *                     for a row index;
     *                     it will be used for getting
     *                     values within {@code getValue} delivering
     *                     a value on separate row and column
     * @param valueSetter  the operator which stores a value for a row index
     * @param isEditableFunction tells whether the cell of a row index is
     *                           editable
     * @param formatter    formatter for formatting values of the column in GUI
     * @param columnClass  the class for formatting table-column cell within GUI
     *                     (should be choosen with respect to formatter)
     */
    public StandardDataColumn(
            String headerCode,
            IntFunction<T> valueGetter,
            ObjIntConsumer<T> valueSetter,
            IntPredicate isEditableFunction,
            Formatter formatter,
            Class<?> columnClass
    ) {
        this.valueSetter = valueSetter;
        this.isEditableFunction = isEditableFunction;
        // The header is resolved once in the constructor.
        header = Resource.getLabel(headerCode);
        //try to infer tooltip from Resource
        if (Resource.isDefined(headerCode + "_tooltip"))
        {
            // The tooltip code is the header code plus "_tooltip", for example "depth" gives
            // "depth_tooltip".
            tooltip = Resource.getLabel(headerCode + "_tooltip");
        } else
        {
            // Without a dedicated tooltip entry the tooltip repeats the header.
            tooltip = header;
        }
        this.valueGetter = valueGetter;
        this.formatter = formatter;
        this.columnClass = columnClass;
    }

    public boolean getIsEditable(int rowIndex) {
        // Editability is decided per row, so cells of one column can differ in whether they can be
        // edited.
        return isEditableFunction.test(rowIndex);
    }

    public void setValue(int rowIndex, T value) {
        // The arguments are swapped here to match the value-then-index order of ObjIntConsumer.
        valueSetter.accept(value, rowIndex);
    }

    public String getHeader() {
        return header;
    }

    public T getValue(int rowIndex) {
        return valueGetter.apply(rowIndex);
    }

    public String getTooltip() {
        return tooltip;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public Class<?> getColumnClass() {
        return columnClass;
    }
}
