/*
 * Right-aligned table renderer. String values are shown as they are; other values are formatted
 * with a Formatter looked up from the model by column name. Formatters are cached per name, and a
 * default formatter is used when the model has none.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.gui.MainFrame;

public class ColumnedFormattedRenderer extends FoxtaRenderer {

	private final Map<String, Formatter> formatterMap = new HashMap<String, Formatter>();
	private final DirectTableModel directTableModel;

	private static final Formatter DEFAULT_FORMATTER = Formatter.DEFAULT_FORMATTER;

	public ColumnedFormattedRenderer(DirectTableModel directTableModel) {
		super(SwingConstants.RIGHT);
		this.directTableModel = directTableModel;
	}

	public ColumnedFormattedRenderer(DirectTableModel directTableModel, Color[] tabColors, boolean withColors, boolean withSelection) {
		super(tabColors, withColors, withSelection, SwingConstants.RIGHT);
		this.directTableModel = directTableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
			int row, int column) {

		// The superclass call sets colours and borders first; the text it sets is then overwritten
		// below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		try {
			if (value instanceof String) {
				setText((String) value);
			} else {
				// The view column is turned into a model index so that reordered columns still
				// find their formatter by model name.
				setText(getFormatterFor(directTableModel.getColumnName(table.convertColumnIndexToModel(column))).valueToString(value));
			}
		} catch (ParseException e) {
			// If formatting fails, the error is logged and the cell keeps the text set by the
			// superclass call.
			Common.getLogger().error(e, MainFrame.getMainFrame());
		}

		return this;
	}

	private Formatter getFormatterFor(String columnName) {

		// With no model there is nothing to look up or cache.
		if (directTableModel == null) return DEFAULT_FORMATTER;

		Formatter formatter = formatterMap.get(columnName);

		//if already in map
		if (formatter != null) return formatter;

		//else look in directTableModel
		formatter = directTableModel.getFormatterFor(columnName);

		//if not null, store in map
		if (formatter != null) {
			formatterMap.put(columnName, formatter);
			return formatter;
		}

		//else store and return default formatter
		formatterMap.put(columnName, DEFAULT_FORMATTER);
		// The default is cached too, so a column the model had no formatter for is not asked about
		// again.
		return DEFAULT_FORMATTER;
	}

	public DirectTableModel getTableModel() {
		return directTableModel;
	}

}
