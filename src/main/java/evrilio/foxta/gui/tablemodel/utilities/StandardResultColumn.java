package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.Function;

import evrilio.common.Formatter;
import evrilio.common.Resource;

/**
 * A column whose values are taken from a result line.
 *
 * @param <T> type of the column values
 * @param <R> type of the result lines the values are taken from
 */
public class StandardResultColumn<T, R> {

    private final String header;
    private final String tooltip;
    private final Function<R, T> valueGetter;
    private final Formatter formatter;
    private final Class<?> columnClass;

    /**
     *
     * @param headerCode   id for the <code>Resource</code> from which header
     *                     (label) of the column
     *                     is to be obtained (tooltip-label will be
     *                     obtained additionally by appending
     *                     "_tooltip" at the end,
     *                     so header and tooltip
     *                     (if there is such a code in <code>Resource</code>)
     *                     will be obtained by
     *                     <code>Resource.getLabel(headerCode)</code> and
     *                     <code>Resource.getLabel(headerCode + "_tooltip")</code>
     *                     respectively; if tooltip code is not defined in
     *                     Resource tha tooltip will equals to header)
     * @param valueGetter  the operator which gets a specific value from
     *                     a result line;
     *                     it will be used for getting
     *                     values within <code>getValue</code> delivering
     *                     a value on separate (dedicated) row and column
     * @param formatter    formatter for formatting values of the column in GUI
     * @param columnClass  the class for formatting table-column cell within GUI
     *                     (should be choosen with respect to formatter)
     */
    public StandardResultColumn(
            String headerCode,
            Function<R, T> valueGetter,
            Formatter formatter,
            Class<?> columnClass
    ) {
        // The header is resolved once at construction.
        header = Resource.getLabel(headerCode);
        //try to infer tooltip from Resource
        if (Resource.isDefined(headerCode + "_tooltip"))
        {
            // The tooltip code is the header code plus "_tooltip", for example "depth" gives
            // "depth_tooltip".
            tooltip = Resource.getLabel(headerCode + "_tooltip");
        } else
        {
            // If no tooltip entry exists, the tooltip falls back to the header text.
            tooltip = header;
        }
        this.valueGetter = valueGetter;
        this.formatter = formatter;
        this.columnClass = columnClass;
    }

    /**
     * In this constructor header and tooltip can be obtained from different
     * resources.
     *
     * @param headerCode id for the resource from which header (label) of the
     *                   column is to be obtained
     * @param tooltipCode id for resource from which tooltip-label of the column
     *                    is to be obtained
     * @param valueGetter See the basic constructor
     * @param formatter See the basic constructor
     * @param columnClass See the basic constructor
     */
    public StandardResultColumn(
            String headerCode,
            String tooltipCode,
            Function<R, T> valueGetter,
            Formatter formatter,
            Class<?> columnClass
    ) {
        header = Resource.getLabel(headerCode);
        // The tooltip code is used as given, without checking whether it is defined in Resource.
        tooltip = Resource.getLabel(tooltipCode);
        this.valueGetter = valueGetter;
        this.formatter = formatter;
        this.columnClass = columnClass;
    }

    public String getHeader() {
        return header;
    }

    /**
     * The column holds no row data itself; the table model supplies the result line for each row.
     */
    public T getValue(R resultLine) {
        return valueGetter.apply(resultLine);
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
