package evrilio.common.event;

/**
 * A listener for a renderer of cell content from a table receiving arguments for performing an action.
 */
public abstract class TableCellRendererWithArguments extends InterfaceWithArgumentsImpl<TableCellRendererWithArguments> implements TableCellRenderer {

	/**
	 * Creates a listener for a renderer of cell content from a table with arguments.
	 * 
	 * @param arguments arguments for this listener
	 */
	public TableCellRendererWithArguments(Object... arguments) {
		// The arguments are stored for the subclass and read back when rendering each cell.
		super(arguments);
	}
}
