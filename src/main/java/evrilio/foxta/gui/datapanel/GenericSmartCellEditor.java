package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Éditeur de cellule qui retient la cellule éditée et la valeur validée.
 * <p>
 * The value handed back to the table (getCellEditorValue) is the one validated by stopCellEditing,
 * not the raw content of the editor component, so a subclass can turn the text typed into an
 * object of the column class before the table receives it. The edited cell is kept in
 * lastEditedRow, lastEditedColumnOnView and lastEditedColumnOnModel, and the value the cell held
 * when the edit began in tempValue (null once the edit is over).
 * <p>
 * The DefaultCellEditor methods stay reachable through the super* methods, for subclasses that
 * override them.
 *
 * @param <T> type of the values edited
 */
public class GenericSmartCellEditor<T> extends DefaultCellEditor
{
	/**
	 * Value of the cell when the edit started; null outside an edit.
	 */
	protected Object tempValue = null;
	/**
	 * Value accepted by the last stopCellEditing, returned by getCellEditorValue.
	 */
	protected Object validatedValue = null;
	/**
	 * All -1 until the first cell has been edited.
	 */
	protected int lastEditedRow = -1;
	/**
	 * View index as the table passed it; it no longer matches the model index once the user has
	 * moved columns.
	 */
	protected int lastEditedColumnOnView = -1;
	protected int lastEditedColumnOnModel = -1;

	public GenericSmartCellEditor(final JTextField textField)
	{
		super(textField);
		// Runs after super so that delegate and editorComponent already exist. initDelegate is
		// called from the constructor, before any subclass field initializer, so an override must
		// not rely on its own fields.
		installDelegate();
	}

	public GenericSmartCellEditor(final JComboBox comboBox)
	{
		super(comboBox);
		installDelegate();
	}

	public GenericSmartCellEditor(final JCheckBox checkBox)
	{
		super(checkBox);
		installDelegate();
	}

	/**
	 * Lets a subclass replace the delegate that DefaultCellEditor built for the component
	 * (the delegate moves the value between the cell and the component). This one keeps it.
	 */
	protected void initDelegate()
	{
		// le délégué de DefaultCellEditor convient
	}

	/**
	 * Calls initDelegate and, if the delegate changed, moves the action listener of the component
	 * from the old delegate to the new one (Enter in the field, choice in the combo box).
	 */
	private void installDelegate()
	{
		// Kept so that this exact listener can be detached from the component.
		final EditorDelegate oldDelegate = delegate;
		initDelegate();
		// When the delegate is unchanged, the listener DefaultCellEditor registered is left in
		// place.
		if(delegate != oldDelegate) {
			if(editorComponent instanceof JTextField) {
				((JTextField) editorComponent).removeActionListener(oldDelegate);
				((JTextField) editorComponent).addActionListener(delegate);
			} else if(editorComponent instanceof JComboBox) {
				((JComboBox) editorComponent).removeActionListener(oldDelegate);
				((JComboBox) editorComponent).addActionListener(delegate);
			} else if(editorComponent instanceof AbstractButton) {
				((AbstractButton) editorComponent).removeActionListener(oldDelegate);
				((AbstractButton) editorComponent).addActionListener(delegate);
			}
		}
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int row, final int column)
	{
		// Reset at the start of each edit, so a value stopped in an earlier cell is never handed
		// back for this one.
		validatedValue = null;
		tempValue = value;
		lastEditedRow = row;
		lastEditedColumnOnView = column;
		// The model index stays right after the user reorders columns.
		lastEditedColumnOnModel = table.convertColumnIndexToModel(column);
		return superGetTableCellEditorComponent(table, value, isSelected, row, column);
	}

	/**
	 * The value validated by the last stopCellEditing (null before it).
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T getCellEditorValue()
	{
		// Unchecked cast: a value of another type only fails where the caller uses it as T.
		return (T) validatedValue;
	}

	@Override
	public boolean stopCellEditing()
	{
		// Must come before superStopCellEditing, which fires editingStopped; JTable then calls
		// getCellEditorValue and needs the validated value to be already set.
		validatedValue = superGetCellEditorValue();
		tempValue = null;
		return superStopCellEditing();
	}

	@Override
	public void cancelCellEditing()
	{
		// validatedValue is left as it is, since a cancelled edit sends no value to the table.
		tempValue = null;
		superCancelCellEditing();
	}

	protected final Component superGetTableCellEditorComponent(final JTable table, final Object value,
			final boolean isSelected, final int row, final int column)
	{
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	/**
	 * Value currently held by the editor component, as the delegate reads it.
	 */
	protected final Object superGetCellEditorValue()
	{
		return super.getCellEditorValue();
	}

	protected final boolean superStopCellEditing()
	{
		return super.stopCellEditing();
	}

	protected final void superCancelCellEditing()
	{
		super.cancelCellEditing();
	}
}
