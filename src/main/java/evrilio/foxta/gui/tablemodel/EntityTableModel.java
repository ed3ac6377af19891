/*
 * Shows a list of entities as a read-only table, one row per entity. Column headers and tooltips
 * are taken once from the first entity: a number column, then one column per role property, then
 * one per geometry property that has a presenter. Each cell is read later from its row's own
 * entity. All entities are therefore expected to share the first entity's property layout, or
 * columns and cells will not line up.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.ArrayList;
import java.util.List;

import evrilio.common.Formatter;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;
import evrilio.property.Property;

public class EntityTableModel extends ReadOnlyDirectTableModel {    
    
    private final List<AloneEntity> entitiesToPrint;
    private final List<String> tooltips;
    private final List<String> columnNames;
    private final Role role;
    private final Geometry geometry;

    /**
     * The list must hold at least one entity, because its first element fixes every column.
     * columnNames and tooltips are appended in the same order, so their indexes stay aligned.
     */
    public EntityTableModel(List<AloneEntity> entitiesToPrint){

        this.entitiesToPrint = entitiesToPrint;
        role = entitiesToPrint.get(0).getRole();
        geometry = entitiesToPrint.get(0).getGeometry();
        
        tooltips = new ArrayList<String>();
        columnNames = new ArrayList<String>();
        for (Property property : role.getProperties()) {
            PropertyPresenter propertyPresenter = role.getPropertyPresenters().get(property);
            String name = propertyPresenter.getNameAndUnit();
            columnNames.add(name);
            tooltips.add(propertyPresenter.getTooltip());
        }
        // Geometry properties without a presenter get no column; geometryPresenterAt skips them
        // the same way, so column indexes match.
        for (Property property : geometry.getProperties()) {
            PropertyPresenter propertyPresenter = geometry.getPropertyPresenters().get(property);
            if (propertyPresenter != null) {
                String name = propertyPresenter.getNameAndUnit();
                columnNames.add(name);
                tooltips.add(propertyPresenter.getTooltip());
            }
        }
    }

    /**
     * Puts the number column's tooltip first, so result[i] lines up with column i.
     */
    @Override
    public String[] getTooltips() {
        String[] result = new String[tooltips.size() + 1];
        result[0] = "N°";
        for (int i = 0 ; i < tooltips.size() ; i++) {
            result[i + 1] = tooltips.get(i);
        }
        return result;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        return null;
    }

    /**
     * Joins the text of every cell with single spaces, starting with the row number.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        String s = getStringForCell(rowIndex, 0);
        for (int i=1; i<getColumnCount(); i++) {
            s += " " + getStringForCell(rowIndex, i);
        }
        return s;
    }

    @Override
    public int getRowCount() {
        return entitiesToPrint.size();
    }

    /**
     * Un colonne pour le n°.
     */
    @Override
    public int getColumnCount() {
        return columnNames.size() + 1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (columnIndex==0) {
            return "N°";
        }
        return columnNames.get(columnIndex - 1);
    }

    /**
     * Seule la colonne 0 contient un Integer.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return String.class;
            }
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Row numbers shown in the table start at 1.
                return rowIndex + 1;
            } else if (columnIndex < role.getProperties().size() + 1){
                return  ((PropertyPresenter) entitiesToPrint.get(rowIndex).getRole().getPropertyPresenters().get(entitiesToPrint
                    .get(rowIndex).getRole().getProperties().get(columnIndex-1))).getFormattedValue();
            } else {
                // Later columns map to geometry properties after the role columns; properties
                // without a presenter are skipped, as for the headers.
                return  geometryPresenterAt(entitiesToPrint.get(rowIndex).getGeometry(),
                columnIndex-entitiesToPrint.get(rowIndex).getRole().getProperties().size()-1).getFormattedValue();
            }
        }
        return null;
    }

    /**
     * Returns the index-th presenter among the geometry properties that have one, counting only
     * non-null presenters. Example: properties a, b and c with presenters for a and c only; index
     * 0 gives a's presenter and index 1 gives c's. Returns null when there are not enough
     * presenters.
     */
    private PropertyPresenter geometryPresenterAt(Geometry rowGeometry, int index) {
        int remaining = index;
        for (Property property : rowGeometry.getProperties()) {
            PropertyPresenter presenter = rowGeometry.getPropertyPresenters().get(property);
            if (presenter != null) {
                if (remaining == 0) {
                    return presenter;
                }
                remaining--;
            }
        }
        return null;
    }
    
}
