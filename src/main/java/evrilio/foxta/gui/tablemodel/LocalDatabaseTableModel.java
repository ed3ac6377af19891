package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * Editable table of the terrain's soil layers, one row per layer from the surface down.
 */
public class LocalDatabaseTableModel extends AbstractDatabaseTableModel {

    private final Terrain terrain;
    /**
     * First row index where the LAYER_ORIGIN cell is locked; a value greater than the last row
     * index locks none.
     */
    private int _ligneAPartirDeLaquelleIgEstGrise;

    public LocalDatabaseTableModel(Terrain terrain, ColumnsFilter columnsFilter) {
        super(columnsFilter);
        this.terrain = terrain;
        this._ligneAPartirDeLaquelleIgEstGrise = 1;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // On ne peut pas éditer les couches d'IG grisées !!
            if ( (columnsFilter.getColumns()[columnIndex] == Column.LAYER_ORIGIN) &&
                 (rowIndex >= _ligneAPartirDeLaquelleIgEstGrise) ) {
                return false;
            }
            // Column 0 is never editable.
            return columnIndex > 0;
        }
        return false;
    }

    /**
     * Keeps the rule that below the first existing layer every layer is existing, and moves the
     * lock threshold to the row after it.
     */
    public void checkIgUnder() {
        // identifier si des couches de sol EXISTANTE sont situées sous une IG (ou plusieurs) et "basculer" les couches suivantes en EXISTANTE afin de les vérouiller
        // ET MARQUER ces couches existantes en grisé
        int nbCouches = terrain.getSoilLayerCount();
        if (nbCouches<=1) {
            // une couche unique peut être modifiée quelle qu'elle soit
            return;
        }
        if (terrain.getSoilLayerAt(0).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER) {
            // si la couche de surface est une couche existante, elles sont forcément toutes existantes, car l'on ne peut pas "monter" la cote de surface
            for (int i=1;i<nbCouches;i++) {
                terrain.getSoilLayerAt(i).setLayerOrigin(SoilLayer.LayerOrigin.EXISTING_LAYER);
            }
            // et la couche de surface est forcément modifiable
            this._ligneAPartirDeLaquelleIgEstGrise = 1;
        } else { // la couche n'est pas une couche existante mais nouvelle !!
            if (nbCouches<=2) {
                // With two layers, nbCouches+1 is beyond the last row, so both origin cells stay
                // editable.
                this._ligneAPartirDeLaquelleIgEstGrise = nbCouches+1; // toutes les couches sont modifiables !
                return;
            }
            // sinon, le sol est complexe et l'on va devoir détecter si les couches sont déjà existantes ou pas.
            _ligneAPartirDeLaquelleIgEstGrise = nbCouches; // on considère qu'aucune n'est grisée...
            boolean existanteDetectee=false;
            for (int i = 1; i < nbCouches; i++) {
                if (!existanteDetectee) {
                    if (terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER) {
                        // The first existing layer itself stays editable; only the rows under it
                        // are locked, e.g. existing at row 2 gives threshold 3.
                        this._ligneAPartirDeLaquelleIgEstGrise = i + 1;
                        existanteDetectee = true;
                    }
                } else {
                    terrain.getSoilLayerAt(i).setLayerOrigin(SoilLayer.LayerOrigin.EXISTING_LAYER);
                }
            }
        }
    }

    public int getRowCount() {
        return terrain.getSoilLayerCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnsFilter.getColumns()[columnIndex].getValue(terrain, rowIndex);
        }
        return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            Column column = columnsFilter.getColumns()[columnIndex];
            column.setValue(terrain, rowIndex, aValue);
            if (column == Column.LAYER_ORIGIN) {
                // Statut on/off change les derniéres couches ?
                // on doit donc ajuster le _ligneAPartirDeLaquelleIgEstGrise
                this.checkIgUnder();
            }
            // Fired after checkIgUnder, which may have changed other rows' origins too.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    public Object[] addRow(Object[] values) {
        // A non-Double in column 3 is swallowed, keeping the caller's value in values[3].
        try {
            if (getRowCount() == 0) {
                // New layer goes 1 below the reference cotation, or 1 below the last layer's
                // cotation, e.g. last at -4.0 gives -5.0.
                values[3] = terrain.getReferenceCotation() - 1; // XXX Next couch cotation
            } else {
                values[3] = ((Double) getValueAt(getRowCount() - 1, 3)) - 1; // XXX Next couch cotation
            }
        } catch (Exception e) {
            // NOP
        }
        values[2] = Tools.getRandomizedColor(); // XXX Next couch color
        // The layer must exist before setValueAt, which writes into the last row.
        terrain.addSoilLayerAtCotation(((Double) values[3]));
        for (int i = 0; i < Math.min(getColumnCount(), values.length); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // Overrides any name passed in column 1 with a label plus the new row count.
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Event is fired before removal, while the row still exists.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            terrain.removeSoilLayerAt(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        String s = terrain.getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        // The top of the first layer is the reference cotation; others start at the bottom of the
        // layer above.
        if (rowIndex == 0) {
            topCotation = terrain.getReferenceCotation();
        } else {
            topCotation = terrain.getCotationAt(rowIndex - 1);
        }
        try {
            Formatter cotationFormatter = getFormatterFor(getColumnName(3)); // XXX Hardcoded column 3 !!
            if (cotationFormatter == null) {
                cotationFormatter = GUIFactory.DECIMAL_FORMATTER_00;
            }
            s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(terrain.getCotationAt(rowIndex));
        } catch (ParseException e) {
            s += "#~#";
        }
        s += "] ";
        for (int i = 4; i < getColumnCount(); i++) {
            s += " " + getStringForCell(rowIndex, i);
        }
        return s;
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[] { new SoilSorter(3) };
    }
}
