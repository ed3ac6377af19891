package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;

/**
 * Fills the table of an {@link AdvancedTableEditor} with rows pasted from the clipboard (for
 * instance cells copied from a spreadsheet: one line per row, cells separated by tabulations,
 * semicolons or spaces).
 * <p>
 * The pasted columns go, in order, to the checked destination columns of the table. Only the
 * editable columns whose values can be read from text are offered: numbers, booleans, strings,
 * and the classes given by the {@link AdditionalColumn}s of the caller (enumerations coded by a
 * number, families, laws...). A destination column left unchecked keeps the value of the new
 * row.
 * <p>
 * The dialog is modal and shows itself from the constructor.
 */
public class ClipboardInputWizard extends Wizard {

	/**
	 * Tells how a pasted text becomes a value of a column whose class is
	 * {@link #getDestinationColumnClass()}.
	 */
	public static interface AdditionalColumn<T> {

		Class<T> getDestinationColumnClass();

		/**
		 * @param inputString the pasted cell, untrimmed
		 * @param columnIndex the index, in the table model, of the destination column
		 * @return the value, or <code>null</code> to keep the value of the new row
		 */
		T getValueForInputString(String inputString, int columnIndex);

	}

	/**
	 * Raised when a pasted cell cannot be read as a value of its destination column.
	 */
	static class InputException extends Exception {
		private final int line;
		private final int column;

		InputException(int line, int column, String cell) {
			super(cell);
			this.line = line;
			this.column = column;
		}

		/** @return the 1-based line of the pasted text */
		int getLine() {
			return line;
		}

		/** @return the destination column in the table model */
		int getColumn() {
			return column;
		}
	}

	private final AdvancedTableEditor advancedTableEditor;
	private final DirectTableModel tableModel;
	private final AdditionalColumn<?>[] additionalColumns;

	/** The importable columns of the table model, in order. */
	private final int[] importableColumns;
	private final JCheckBox[] columnCheckBoxes;

	private final JTextArea textArea;
	private final JRadioButton appendRadioButton;
	private final JRadioButton replaceRadioButton;
	private final JButton okButton;

	/**
	 * The constructor blocks at setVisible until the dialog is disposed, because the dialog is
	 * modal.
	 */
	public ClipboardInputWizard(AdvancedTableEditor advancedTableEditor, AdditionalColumn<?>... additionalColumns) {
		super(advancedTableEditor, Resource.getLabel("assistant_importation_presse_papiers"), true);

		this.advancedTableEditor = advancedTableEditor;
		this.tableModel = advancedTableEditor.getTable().getDirectTableModel();
		this.additionalColumns = additionalColumns;

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);

		// Colonnes de destination
		importableColumns = getImportableColumns(tableModel, additionalColumns);
		JPanel columnsPanel = new JPanel(new GridLayout(0, 1));
		columnsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("colonnes_importees")));
		columnCheckBoxes = new JCheckBox[importableColumns.length];
		for (int i = 0; i < importableColumns.length; i++) {
			// Check box i stands for model column importableColumns[i]; getSelectedColumns relies
			// on this parallel order.
			columnCheckBoxes[i] = new JCheckBox(tableModel.getPrettyColumnName(importableColumns[i]), true);
			columnsPanel.add(columnCheckBoxes[i]);
		}
		JScrollPane columnsScrollPane = GUIFactory.createWheelFastScrollPane(columnsPanel);
		columnsScrollPane.setPreferredSize(new Dimension(200, 300));
		mainPanel.add(columnsScrollPane, BorderLayout.WEST);

		// Contenu collé, modifiable avant l'importation
		textArea = new JTextArea(getClipboardContent());
		JScrollPane textScrollPane = GUIFactory.createWheelFastScrollPane(textArea);
		textScrollPane.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contenu_presse_papiers")));
		mainPanel.add(textScrollPane, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(southPanel, BorderLayout.SOUTH);

		JPanel modePanel = new JPanel();
		ButtonGroup modeGroup = new ButtonGroup();
		appendRadioButton = GUIFactory.createRadioButton("ajouter_lignes_a_la_suite");
		replaceRadioButton = GUIFactory.createRadioButton("remplacer_lignes_existantes");
		modeGroup.add(appendRadioButton);
		modeGroup.add(replaceRadioButton);
		appendRadioButton.setSelected(true);
		modePanel.add(appendRadioButton);
		modePanel.add(replaceRadioButton);
		southPanel.add(modePanel);

		JPanel buttonsPanel = new JPanel();
		JButton pasteButton = new JButton(Resource.getLabel("coller_presse_papiers"));
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.setText(getClipboardContent());
			}
		});
		okButton = GUIFactory.createButton("btn_ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no box checked this array is empty, and each non-blank line still adds a
				// default row.
				int[] destinationColumns = getSelectedColumns();
				try {
					// importRows parses every line before it writes, so after an InputException
					// the model is unchanged and the dialog stays open for corrections.
					importRows(tableModel, textArea.getText(), destinationColumns,
							replaceRadioButton.isSelected(), ClipboardInputWizard.this.additionalColumns);
				} catch (InputException ex) {
					JOptionPane.showMessageDialog(ClipboardInputWizard.this,
							Resource.getLabel("valeur_incorrecte") + " \"" + ex.getMessage() + "\"\n"
									+ Resource.getLabel("ligne2") + " " + ex.getLine() + ", "
									+ tableModel.getPrettyColumnName(ex.getColumn()),
							Resource.getLabel("assistant_importation_presse_papiers"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Reached only after a successful import.
				ClipboardInputWizard.this.advancedTableEditor.updateList();
				dispose();
			}
		});
		JButton cancelButton = GUIFactory.createButton("btn_annuler");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonsPanel.add(pasteButton);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		southPanel.add(buttonsPanel);

		// With no importable column there is nothing to check, so OK stays disabled.
		okButton.setEnabled(importableColumns.length > 0);

		setSize(600, 450);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(advancedTableEditor);
		setVisible(true);
	}

	private int[] getSelectedColumns() {
		// Two passes, so the result has the exact size and follows the table's column order, not
		// the order of clicks.
		int count = 0;
		for (JCheckBox checkBox : columnCheckBoxes)
			if (checkBox.isSelected())
				count++;
		int[] columns = new int[count];
		count = 0;
		for (int i = 0; i < columnCheckBoxes.length; i++)
			if (columnCheckBoxes[i].isSelected())
				columns[count++] = importableColumns[i];
		return columns;
	}

	/**
	 * @return the editable columns of the model (editability read on its first row when it has
	 * one) whose values can be read from a pasted text.
	 */
	static int[] getImportableColumns(DirectTableModel tableModel, AdditionalColumn<?>[] additionalColumns) {
		List2<Integer> columns = new SmartList<Integer>();
		for (int column = 0; column < tableModel.getColumnCount(); column++) {
			// Editability is read from row 0 only; an empty model offers every column of a
			// readable class.
			if (tableModel.getRowCount() > 0 && !tableModel.isCellEditable(0, column))
				continue;
			if (isReadable(tableModel.getColumnClass(column), additionalColumns))
				columns.add(column);
		}
		int[] result = new int[columns.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = columns.get(i);
		return result;
	}

	private static boolean isReadable(Class<?> columnClass, AdditionalColumn<?>[] additionalColumns) {
		// Color columns are excluded even when an additional column would match them.
		if (columnClass == null || Color.class.equals(columnClass))
			return false;
		// Additional columns are looked up first, so a caller can take over a Number, Boolean or
		// String column.
		if (findAdditionalColumn(columnClass, additionalColumns) != null)
			return true;
		return Number.class.isAssignableFrom(columnClass) || Boolean.class.equals(columnClass)
				|| String.class.equals(columnClass);
	}

	private static AdditionalColumn<?> findAdditionalColumn(Class<?> columnClass, AdditionalColumn<?>[] additionalColumns) {
		for (AdditionalColumn<?> additionalColumn : additionalColumns) {
			Class<?> destinationClass = additionalColumn.getDestinationColumnClass();
			// Matching works in both directions: a column declared as a superclass or a subclass
			// of the destination class matches. The first match in argument order wins.
			if (destinationClass.isAssignableFrom(columnClass) || columnClass.isAssignableFrom(destinationClass))
				return additionalColumn;
		}
		return null;
	}

	/**
	 * Reads every non-blank line of <code>text</code> before touching the model, so a wrong cell
	 * leaves the table as it was; then writes the pasted cells of each line in the destination
	 * columns of a default row added after the others (after removing every row when
	 * <code>replace</code>), or of the table's rows from the first in a table that can neither add
	 * nor remove rows. Cells beyond the
	 * destination columns are ignored; a line shorter than them leaves the remaining columns with
	 * the values of the new row.
	 *
	 * @return the number of rows written
	 * @throws InputException if a cell cannot be read as a value of its column
	 */
	static int importRows(DirectTableModel tableModel, String text, int[] destinationColumns, boolean replace,
			AdditionalColumn<?>[] additionalColumns) throws InputException {
		List2<Object[]> rows = new SmartList<Object[]>();
		// Accepts CRLF, LF and CR line ends. The loop index counts blank lines too, so the
		// reported line number matches the pasted text.
		String[] lines = text.split("\r?\n|\r");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().isEmpty())
				continue;
			String[] cells = splitLine(lines[i]);
			Object[] values = new Object[destinationColumns.length];
			// Cells beyond the destination columns are dropped; missing cells stay null.
			for (int j = 0; j < destinationColumns.length && j < cells.length; j++) {
				values[j] = readCell(tableModel, cells[j], destinationColumns[j], additionalColumns, i + 1);
			}
			rows.add(values);
		}

		// A passive model can neither add nor remove rows: its rows get the lines from the first one.
		// A row the model keeps after removeAllRows (the one load of Fondsup) gets the first line.
		boolean passive = tableModel instanceof PassiveDirectTableModel;
		if (replace && !passive)
			tableModel.removeAllRows();
		// Appending starts after the last existing row; replacing, or a passive model, starts at
		// row 0.
		int rowIndex = replace || passive ? 0 : tableModel.getRowCount();
		int written = 0;
		for (Object[] values : rows) {
			// A row is added only once the existing rows are used up.
			if (rowIndex == tableModel.getRowCount()) {
				// Lines beyond the passive model's rows are dropped, so the return value can be
				// lower than the number of lines.
				if (passive)
					break;
				tableModel.addDefaultRow();
			}
			for (int j = 0; j < destinationColumns.length; j++) {
				// null keeps the value of the new row
				if (values[j] != null)
					tableModel.setValueAt(values[j], rowIndex, destinationColumns[j]);
			}
			rowIndex++;
			written++;
		}
		return written;
	}

	/**
	 * Tabulations (spreadsheet copy) come first, then semicolons, then runs of spaces.
	 */
	private static String[] splitLine(String line) {
		// The limit -1 keeps empty cells, including trailing ones, so positions stay aligned:
		// "1\t\t3" gives ["1", "", "3"] and "1\t2\t" gives ["1", "2", ""].
		if (line.indexOf('\t') >= 0)
			return line.split("\t", -1);
		if (line.indexOf(';') >= 0)
			return line.split(";", -1);
		// Trimming first avoids an empty leading cell. Runs of spaces count as one separator, so
		// an empty cell cannot be written this way.
		return line.trim().split("\\s+");
	}

	private static Object readCell(DirectTableModel tableModel, String cell, int column,
			AdditionalColumn<?>[] additionalColumns, int line) throws InputException {
		Class<?> columnClass = tableModel.getColumnClass(column);
		AdditionalColumn<?> additionalColumn = findAdditionalColumn(columnClass, additionalColumns);
		// An additional column gets the raw, untrimmed cell, even an empty one, and decides on its
		// own what null means.
		if (additionalColumn != null)
			return additionalColumn.getValueForInputString(cell, column);

		String trimmed = cell.trim();
		// A String column always gets the trimmed text, so an empty cell writes "" over the
		// default rather than keeping it.
		if (String.class.equals(columnClass))
			return trimmed;
		// An empty number or boolean cell keeps the value of the new row.
		if (trimmed.isEmpty())
			return null;
		try {
			if (Boolean.class.equals(columnClass)) {
				String lower = trimmed.toLowerCase(Locale.ROOT);
				// The check ignores case, so "OUI", "Yes" and "TRUE" are accepted; any other word
				// raises an InputException.
				if (lower.equals("1") || lower.equals("1.0") || lower.equals("true") || lower.equals("oui") || lower.equals("yes"))
					return Boolean.TRUE;
				if (lower.equals("0") || lower.equals("0.0") || lower.equals("false") || lower.equals("non") || lower.equals("no"))
					return Boolean.FALSE;
				throw new InputException(line, column, cell);
			}
			// The decimal comma of a French spreadsheet is accepted.
			double value = Double.parseDouble(trimmed.replace(',', '.'));
			// Integer and Long cells are rounded, not truncated: "2,6" gives 3, and Math.round
			// rounds halves up, so "2.5" gives 3 and "-2.5" gives -2.
			if (Integer.class.equals(columnClass))
				return (int) Math.round(value);
			if (Long.class.equals(columnClass))
				return Math.round(value);
			if (Float.class.equals(columnClass))
				return (float) value;
			return value;
		} catch (NumberFormatException e) {
			throw new InputException(line, column, cell);
		}
	}

	/**
	 * @return the text of the clipboard, or an empty string if it holds no text
	 */
	private static String getClipboardContent() {
		try {
			// Any failure, such as a clipboard without text, a busy clipboard or no display,
			// yields "".
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Throwable t) {
			return "";
		}
	}
}
