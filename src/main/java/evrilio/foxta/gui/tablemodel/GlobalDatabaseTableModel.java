/*
 * Shows the soil layers held in the static GlobalDatabase as table rows, with the visible columns
 * supplied by the ColumnsFilter handed to AbstractDatabaseTableModel. Each cell read or write is
 * delegated to the matching filter column, which reaches the layer through terrainBridge by row
 * index. Adding and removing rows act directly on GlobalDatabase, so all instances of this model
 * see the same rows.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.GlobalDatabase;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;

public class GlobalDatabaseTableModel extends AbstractDatabaseTableModel {

	/**
	 * Adapter giving filter columns access to layers by index; it carries no cotation, so reads
	 * always yield 0 and writes are ignored.
	 */
	private final SoilLayerContainer terrainBridge = new SoilLayerContainer() {
		public SoilLayer getSoilLayerAt(int index) {
			return GlobalDatabase.getSoilLayerAt(index);
		}

		public double getCotationAt(int index) {
			return 0;
		}

		public void setCotationAt(int index, double cotation) {
		}

	};


	public GlobalDatabaseTableModel(ColumnsFilter filter) {
		super(filter);
	}

	public int getRowCount() {
		return GlobalDatabase.getSoilLayersCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			return columnsFilter.getColumns()[columnIndex].getValue(terrainBridge, rowIndex);
		} else return null;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			columnsFilter.getColumns()[columnIndex].setValue(terrainBridge, rowIndex, aValue);
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * Appends a StandardSoilLayer and names it through column 1 with the label plus the new count:
	 * with 2 layers present, new row 2 gets "<couche label> 3". Only slot 2 of objects is changed
	 * before it is returned.
	 */
	public Object[] addRow(Object[] objects) {
		/* passage de variables à random-color */
		objects[2] = Tools.getRandomizedColor();
		GlobalDatabase.addSoilLayer(new StandardSoilLayer());
		setValueAt(Resource.getLabel("couche")+" "+getRowCount(), getRowCount()-1, 1);
		fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
		return objects;
	}

	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// Fired before the layer is removed, while getRowCount still includes it; getRow then
			// captures the values that are returned.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			Object[] objects = getRow(rowIndex);
			GlobalDatabase.removeSoilLayer(GlobalDatabase.getSoilLayerAt(rowIndex));
			return objects;
		} else return null;
	}

	/**
	 * Starts with the layer name and a trailing space, then adds columns from index 3 onward, each
	 * after a space, so columns 0 to 2 are left out.
	 */
	public String getStringForRow(int rowIndex) {
		String s = terrainBridge.getSoilLayerAt(rowIndex).getName()+" ";
		for (int i = 3; i < getColumnCount(); i++) {
			s += " "+getStringForCell(rowIndex, i);
		}
		return s;
	}

	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		return new DirectTableModel.Sorter<?>[0];
	}

}
