package evrilio.common.event;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * An adapter for {@link CellEditorListener} whose {@link #editingCanceled(ChangeEvent)}
 * and {@link #editingStopped(ChangeEvent)} methods do nothing by default.
 * It is useful when extra processing must be done for a table after an edition of its cell.
 */
public abstract class CellEditorAdapter implements CellEditorListener {

	/**
	 * Performs an action when the cell editing stops.
	 * <p>
	 * By default, does nothing.
	 * 
	 * @param e the event
	 */
	@Override
	public void editingStopped(ChangeEvent e) {}

	/**
	 * Performs an action when the cell editing is canceled.
	 * <p>
	 * By default, does nothing.
	 * 
	 * @param e the event
	 */
	@Override
	public void editingCanceled(ChangeEvent e) {}
}
