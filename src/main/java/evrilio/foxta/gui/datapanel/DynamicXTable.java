package evrilio.foxta.gui.datapanel;

import java.awt.Graphics;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.event.EventListenerList;

import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;

/**
 * Cette table ajoute juste un petit quelque chose sous forme de detection du changement du nombre de colonnes de son
 * model. Evidemment ce n'est pas absolument pas propre!
 */
public class DynamicXTable extends XTable {

	public static interface ColumnsUpdateListener extends EventListener {
		void columnsUpdated(ColumnsUpdateEvent columnsUpdateEvent);
	}

	public static class ColumnsUpdateEvent extends EventObject {
		/**
		 * Timestamp taken when the event is constructed.
		 */
		private final long when = System.currentTimeMillis();

		public ColumnsUpdateEvent(DynamicXTable table) {
			super(table);
		}

		public long getWhen() {
			return when;
		}

		public DynamicXTable getSource2() {
			return (DynamicXTable) source;
		}
	}

	private final EventListenerList eventListenerList = new EventListenerList();

	public DynamicXTable(DynamicDirectTableModel directTableModel) {
		super((DirectTableModel) directTableModel);
	}

	@Override
	protected void paintComponent(Graphics g) {

		//do this row updates if and only if something new. not at each time.
		if (getModel().getColumnCount() == getColumnModel().getColumnCount()) {
			for (int i = 0; i < getModel().getColumnCount(); i++) {
				if (!Objects.equals(getColumnModel().getColumn(i).getHeaderValue(), getModel().getColumnName(i))) {
					//new column title met. --> do changes
					synchronized (this) {
						updateColumns();
					}
					break;
				}
			}
		} else {
			synchronized (this) {
				updateColumns();
			}
		}

		//then always do this paint
		super.paintComponent(g);

	}

	private void updateColumns() {
		// createDefaultColumnsFromModel discards the current columns, including any width or
		// renderer settings made on them.
		createDefaultColumnsFromModel();
		fireColumnsUpdated(new ColumnsUpdateEvent(this));
	}

	public void addColumnsUpdateListener(ColumnsUpdateListener columnsUpdateListener) {
		eventListenerList.add(ColumnsUpdateListener.class, columnsUpdateListener);
	}

	public void removeColumnsUpdateListener(ColumnsUpdateListener columnsUpdateListener) {
		eventListenerList.remove(ColumnsUpdateListener.class, columnsUpdateListener);
	}

	public ColumnsUpdateListener[] getColumnsUpdateListeners() {
		// EventListenerList.getListeners returns a fresh array, so listeners may unregister while
		// the event is being fired.
		return eventListenerList.getListeners(ColumnsUpdateListener.class);
	}

	protected void fireColumnsUpdated(ColumnsUpdateEvent columnsUpdateEvent) {
		ColumnsUpdateListener[] listeners = getColumnsUpdateListeners();
		for (ColumnsUpdateListener columnsUpdateListener : listeners) {
			columnsUpdateListener.columnsUpdated(columnsUpdateEvent);
		}
	}

}
