package evrilio.common;

import java.awt.Graphics;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.event.EventListenerList;

import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * L'objet <code>DynamicXTable</code> hérite de la classe <code>XTable</code>. Celui-ci met à jour automatiquement ses colonnes en fonction du <code>DirectTableModel</code> passé en paramètre.
 * <p>
 * Un évènement de mise à jour des colonnes est déclenché à chaque appel de la méthode {@link #paintComponent(Graphics)}, lors de la détection d'une modification des colonnes du <code>DynamicDirectTableModel</code>.
 */
public class DynamicXTable extends XTable {

	/**
	 * Holds only ColumnsUpdateListener registrations.
	 */
	private final EventListenerList eventListenerList;

	/**
	 * The cast picks the super constructor taking a DirectTableModel.
	 */
	public DynamicXTable(DynamicDirectTableModel directTableModel) {
		super((DirectTableModel) directTableModel);
		eventListenerList = new EventListenerList();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Columns are rebuilt when the count differs or any header differs from the model name.
		if (getModel().getColumnCount() == getColumnModel().getColumnCount()) {
			for (int i = 0; i < getModel().getColumnCount(); i++) {
				// Compares with equals, so an equal but distinct name string does not
				// trigger a rebuild.
				if (!Objects.equals(getColumnModel().getColumn(i).getHeaderValue(), getModel().getColumnName(i))) {
					synchronized (this) {
						updateColumns();
					}
					// One rebuild covers all columns, so the scan stops at the first mismatch.
					break;
				}
			}
		}
		else {
			synchronized (this) {
				updateColumns();
			}
		}
		// Painting happens after the column check so the frame uses the updated columns.
		super.paintComponent(g);
	}

	/**
	 * Met à jour les colonnes de la <code>DynamicXTable</code> par celles du <code>DirectTableModel</code> et déclenche l'évènement <code>ColumnsUpdateEvent</code>.
	 */
	private void updateColumns() {
		// Rebuild first, then notify, so listeners see the new columns.
		createDefaultColumnsFromModel();
		fireColumnsUpdated(new ColumnsUpdateEvent(this));
	}

	/**
	 * Ajoute un <code>ColumnsUpdateListener</code> à cette <code>DynamicXTable</code>.
	 *
	 * @param listener <code>ColumnsUpdateListener</code> à ajouter.
	 */
	public void addColumnsUpdateListener(ColumnsUpdateListener listener) {
		eventListenerList.add(ColumnsUpdateListener.class, listener);
	}

	/**
	 * Supprime un <code>ColumnsUpdateListener</code> de cette <code>DynamicXTable</code>.
	 *
	 * @param listener <code>ColumnsUpdateListener</code> à supprimer.
	 */
	public void removeColumnsUpdateListener(ColumnsUpdateListener listener) {
		eventListenerList.remove(ColumnsUpdateListener.class, listener);
	}

	/**
	 * Retoune un tableau contenant tous les identificateurs des <code>ColumnsUpdateListener</code> enregistrés sur cette <code>DynamicXTable</code>.
	 *
	 * @return tous les <code>ColumnsUpdateListeners</code> enregistrés.
	 */
	public ColumnsUpdateListener[] getColumnsUpdateListeners() {
		return eventListenerList.getListeners(ColumnsUpdateListener.class);
	}

	/**
	 * Déclenche l'évènement <code>ColumnsUpdateEvent</code>.
	 *
	 * @param evt évènement déclenché.
	 */
	protected void fireColumnsUpdated(ColumnsUpdateEvent evt) {
		// Iterates over an array copy, so listeners may add or remove listeners during
		// notification.
		for (ColumnsUpdateListener listener : getColumnsUpdateListeners()) {
			listener.columnsUpdated(evt);
		}
	}

	/**
	 * Objet <code>ColumnsUpdateEvent</code> utilisé par l'écouteur <code>ColumnsUpdateListener</code> et déclenché par la <code>DynamicXTable</code> lors de la mise à jour des colonnes.
	 */
	public static class ColumnsUpdateEvent extends EventObject {

		private final long when;

		/**
		 * Crée un <code>ColumnsUpdateEvent</code> à partir de la <code>DynamicXTable</code> source de cet évènement.
		 *
		 * @param source - source de l'évènement
		 */
		public ColumnsUpdateEvent(DynamicXTable source) {
			super(source);
			// Timestamp taken at construction, just after the columns were rebuilt.
			this.when = System.currentTimeMillis();
		}

		/**
		 * Retourne le moment où l'évènement a été déclenché, exprimé en millisecondes à partir du 1er Janvier 1970. Les éventuelles modifications se sont produites immédiatement avant.
		 *
		 * @return le moment où le <code>ColumnsUpdateEvent</code> a été déclenché.
		 */
		public long getWhen() {
			return when;
		}

		/**
		 * Retourne la <code>DynamicXTable</code> source de l'évènement.
		 *
		 * @return la <code>DynamicXTable</code> source de l'évènement.
		 */
		public DynamicXTable getSource2() {
			// Safe cast because the only constructor takes a DynamicXTable.
			return (DynamicXTable) source;
		}
	}

	/**
	 * Objet <code>ColumnsUpdateListener</code> qui écoute un <code>DynamicXTable</code>. Lorsque les colonnes de la <code>DynamicXTable</code> sont mises à jour, la méthode {@link #columnsUpdated(ColumnsUpdateEvent)} est appelée.
	 */
	@FunctionalInterface
	public interface ColumnsUpdateListener extends EventListener {

		/**
		 * Méthode appelée par le <code>DynamicXTable</code> quand les colonnes de celle-ci ont été mises à jour.
		 *
		 * @param evt évènement correspondant à la mise à jour.
		 */
		void columnsUpdated(ColumnsUpdateEvent evt);
	}
}
