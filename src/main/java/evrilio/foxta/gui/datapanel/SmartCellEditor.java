package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableModel;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.ReversibleHashMap;
import evrilio.common.event.InterfaceWithArgumentsImpl;
import evrilio.common.model.DirectTableModel;

/**
 * Text cell editor that builds the cell value by calling the String constructor of the column
 * class, with an optional input check, a second try with the local decimal separator and
 * truncation by the column formatter.
 */
public class SmartCellEditor extends GenericSmartCellEditor
{
	/**
	 * Only a single-String constructor is looked up, so a column class without one cannot be
	 * edited.
	 */
	private Class<?>[] argTypes = { String.class };
	private Constructor<?> constructor = null;
	private Formatter formatter = null;
	private InputVerifier inputVerifier;
	/**
	 * Keyed by value class, with reverse lookup, so each listener fires only for cells holding its
	 * class.
	 */
	private final ReversibleHashMap<Class<?>, SmartMouseWheelListener> smartMouseWheelListeners
			= new ReversibleHashMap<>();

	private static final InputVerifier DEFAULT_INPUT_VERIFIER = new InputVerifier() {
		@Override
		public boolean isInputValid(final String expr) {
			return true;
		}
	};

	public interface InputVerifier
	{
		boolean isInputValid(final String expr);
	}

	public SmartCellEditor() {
		this(DEFAULT_INPUT_VERIFIER);
	}

	public SmartCellEditor(final InputVerifier inputVerifier)
	{
		super(new JTextField());
		this.inputVerifier = inputVerifier;
	}

	@Override
	protected void initDelegate() {
		delegate = new DefaultCellEditor.EditorDelegate() {
			@Override
			public void setValue(final Object value){
				// Doubles and floats are shown with the local decimal separator; for example 1.5
				// is shown as 1,5 in a French locale.
				if(value instanceof Double || value instanceof Float) {
					((JTextField) editorComponent).setText(value == null ? "" : value.toString().replace('.',
							DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator()));
				} else {
					((JTextField) editorComponent).setText(value == null ? "" : value.toString());
				}
			}

			@Override
			public Object getCellEditorValue() {
				return ((JTextField)editorComponent).getText();
			}
		};
	}

	protected JTextField getTextField() {
		return (JTextField) editorComponent;
	}

	public void addSmartMouseWheelListener(final Class<?> clazz, final SmartMouseWheelListener smartMouseWheelListener) {
		smartMouseWheelListeners.put(clazz, smartMouseWheelListener);
		getTextField().addMouseWheelListener(smartMouseWheelListener);
	}

	public void removeSmartMouseWheelListener(final SmartMouseWheelListener smartMouseWheelListener) {
		getTextField().removeMouseWheelListener(smartMouseWheelListener);
		smartMouseWheelListeners.reversedRemove(smartMouseWheelListener);
	}

	public void removeSmartMouseWheelListener(final Class<?> clazz) {
		getTextField().removeMouseWheelListener(smartMouseWheelListeners.get(clazz));
		smartMouseWheelListeners.remove(clazz);
	}

	public void removeSmartMouseWheelListeners() {
		for(final MouseWheelListener mouseWheelListener : getTextField().getMouseWheelListeners())
			getTextField().removeMouseWheelListener(mouseWheelListener);
		smartMouseWheelListeners.clear();
	}

	public abstract class SmartMouseWheelListener extends InterfaceWithArgumentsImpl<SmartMouseWheelListener>
			implements MouseWheelListener
	{
		protected SmartMouseWheelListener(final Object... arguments) {
			super(arguments);
		}

		protected JTextField getTextField() {
			return SmartCellEditor.this.getTextField();
		}

		protected int getLastEditedRow() {
			return lastEditedRow;
		}

		protected int getLastEditedColumnOnModel() {
			return lastEditedColumnOnModel;
		}

		protected int getLastEditedColumnOnView() {
			return lastEditedColumnOnView;
		}

		protected InputVerifier getInputVerifier() {
			return inputVerifier;
		}

		@Override
		public void mouseWheelMoved(final MouseWheelEvent e) {
			// N'agit que si le listener est associé au type de la valeur éditée et que la saisie est valide
			if(tempValue != null && smartMouseWheelListeners.reversedGet(this).equals(tempValue.getClass())) {
				if(inputVerifier.isInputValid(getTextField().getText())) {
					mouseWheelMovedWithRightClass(e);
				}
			}
		}

		protected abstract void mouseWheelMovedWithRightClass(final MouseWheelEvent e);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int row, final int column)
	{
		validatedValue = null;
		tempValue = value;
		getTextField().setBorder(new LineBorder(Color.BLACK));
		try {
			Class<?> type = table.getColumnClass(column);
			// Object columns are edited as String, as String has a String constructor.
			if(type == Object.class) {
				// Si la classe de la colonne est Object.class, on place un éditeur de String
				type = String.class;
			}
			constructor = type.getConstructor(argTypes);
			// Récupère le formatter associé à la colonne, utilisé dans stopCellEditing
			try {
				formatter = null;
				final TableModel model = table.getModel();
				if(model instanceof DirectTableModel) {
					final DirectTableModel directTableModel = (DirectTableModel) model;
					final Formatter theFormatter = directTableModel.getFormatterFor(directTableModel.getColumnName(column));
					// A null formatter from the model leaves the column without a formatter, so the
					// value is not truncated.
					if(theFormatter != null)
						formatter = theFormatter;
				}
			} catch(final Exception e) { formatter = null; }
		} catch(final Exception e) { return null; }
		lastEditedRow = row;
		lastEditedColumnOnView = column;
		lastEditedColumnOnModel =  table.convertColumnIndexToModel(column);
		final JTextField textField = (JTextField) superGetTableCellEditorComponent(table, value, isSelected, row, column);
		textField.requestFocusInWindow();
		textField.select(0, textField.getText().length());
		textField.getCaret().setSelectionVisible(true);
		textField.getCaret().setVisible(true);
		return textField;
	}

	// Exception lancée lorsque la saisie est refusée par l'inputVerifier dans stopCellEditing
	public static class InvalidInputException extends IllegalArgumentException { }

	@Override
	public void cancelCellEditing()
	{
		getTextField().setBorder(new LineBorder(Color.BLACK));
		getTextField().setToolTipText(null);
		superCancelCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		String s = (String) superGetCellEditorValue();
		// Dans une colonne de String, la chaîne vide reste une String vide
		if("".equals(s) && constructor.getDeclaringClass() == String.class) {
			validatedValue = s;
			return superStopCellEditing();
		}
		// Saisie refusée par l'inputVerifier
		if(!inputVerifier.isInputValid(s)) {
			// Thrown instead of returning false, so the caller has to handle a refused entry.
			throw new InvalidInputException();
		}
		try {
			// Crée un objet de la classe appropriée correspondant à la valeur du champs
			validatedValue = constructor.newInstance(s);
		}
		// S'il y a une erreur, par exemple un séparateur décimal local dans une colonne de Double
		catch(Exception e) {
			// On remplace le séparateur des décimales local par un point
			s = s.replace(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator(), '.');
			try {
				validatedValue = constructor.newInstance(s);
			}
			// Si cela ne marche pas après le changement de séparateur, on affiche le rectangle rouge
			catch(Exception ex) {
				// Returning false keeps the editor open with a red border until the entry is
				// corrected or cancelled.
				getTextField().setBorder(new LineBorder(Color.RED, 2));
				getTextField().setToolTipText(Resource.getLabel("saisie_incorrecte"));
				return false;
			}
		}

		/* On tronque le nombre selon le formatter de la colonne, et on journalise si la valeur a changé */
		if(validatedValue instanceof Double) {
			Formatter theFormatter = formatter;
			// With no formatter the call throws and the value is kept as entered.
			try {
				Double newValidatedValue = theFormatter.truncate((Double) validatedValue);
				if(!newValidatedValue.equals(validatedValue)) {
					Common.getLogger().info("Entered value truncated in accordance with to the formatter (was " + validatedValue + ", is now " + newValidatedValue + ")");
				}
				validatedValue = newValidatedValue;
			} catch(Exception e) {
				// EXCEPTION IGNOREE (par exemple en l'absence de formatter), la valeur n'est pas tronquée
			}
		}

		tempValue = null;
		getTextField().setToolTipText(null);
		return superStopCellEditing();
	}

	public InputVerifier getInputVerifier() {
		return inputVerifier;
	}

	public void setInputVerifier(InputVerifier inputVerifier) {
		this.inputVerifier = inputVerifier;
	}

	public Set<Map.Entry<Class<?>, SmartMouseWheelListener>> getSmartMouseWheelListeners() {
		return smartMouseWheelListeners.entrySet();
	}
}
