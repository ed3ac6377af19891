package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.Function;

import evrilio.common.Formatter;
import evrilio.common.Resource;

/**
 * A column that can deliver values of potentially different types:
 * depending on integer index there will be given a specific value from
 * the entity returned by {@code resultLineSuplier}.
 *
 * @param <T> type of the column (sort of a common type for values of different
 *            types given for different indices)
 * @param <R> type of the entities returned by {@code resultLineSuplier}
 */
public class MixedResultColumn<T, R> {

    private final String header;
    private final Function<Integer, R> resultLineSuplier;
    private final String tooltip;
    private final Function<R, T> valueGetter;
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
     * @param valueGetter  the operator which gets a specific value from
     *                     an entity fetched with the
     *                     {@code resultLineSuplier};
     *                     it will be used for getting
     *                     values within {@code getValue} delivering
     *                     a value on separate (dedicated) row and column
     * @param formatter    formatter for formatting values of the column in GUI
     * @param columnClass  the class for formatting table-column cell within GUI
     *                     (should be choosen with respect to formatter)
     * @param resultLineSuplier the operator which returns specific entity for
     *                          the row index
     */
    public MixedResultColumn(
            String headerCode,
            Function<R, T> valueGetter,
            Formatter formatter,
            Class<?> columnClass,
            Function<Integer, R> resultLineSuplier
    ) {
        // The header is resolved once here, so a later change in Resource labels does not reach an
        // existing column.
        header = Resource.getLabel(headerCode);
        this.resultLineSuplier = resultLineSuplier;
        //try to infer tooltip from Resource
        if (Resource.isDefined(headerCode + "_tooltip"))
        {
            // The tooltip code is the header code plus "_tooltip", for example "depth" gives
            // "depth_tooltip".
            tooltip = Resource.getLabel(headerCode + "_tooltip");
        } else
        {
            // Without a dedicated tooltip entry the tooltip shows the same text as the header.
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
     * @param resultLineSuplier See the basic constructor
     */
    public MixedResultColumn(
            String headerCode,
            String tooltipCode,
            Function<R, T> valueGetter,
            Formatter formatter,
            Class<?> columnClass,
            Function<Integer, R> resultLineSuplier
    ) {
        header = Resource.getLabel(headerCode);
        // Unlike the basic constructor, this one does not check whether the tooltip code is
        // defined in Resource.
        tooltip = Resource.getLabel(tooltipCode);
        this.valueGetter = valueGetter;
        this.formatter = formatter;
        this.columnClass = columnClass;
        this.resultLineSuplier = resultLineSuplier;
    }

    public String getHeader() {
        return header;
    }

    /**
     * The row index is passed straight to resultLineSuplier, so that function must accept every
     * index from zero up to the row count of the owning model.
     */
    public T getValue(int index) {
        // The entity is fetched again on every call, so each cell read costs one supplier call and
        // one getter call.
        return valueGetter.apply(resultLineSuplier.apply(index));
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
