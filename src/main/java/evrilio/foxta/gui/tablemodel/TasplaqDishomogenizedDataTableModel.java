/*
 * Shows a list of Double rows as a read-only seven-column table, with column i of a row taken from
 * element i of that row's array, in HEADERS order. The list is stored as given by setValues.
 * Before any list is set, the table has no rows and getValueAt returns null. Every column reports
 * Double, and the two-decimal or one-decimal formatter is chosen by comparing the requested column
 * name with the headers.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class TasplaqDishomogenizedDataTableModel extends ReadOnlyDirectTableModel {
      private static final String[]            HEADERS      = new String[] { Resource.getLabel("symbole_abscisse"), Resource.getLabel("symbole_ordonnee"),
            Resource.getLabel("moment_x_symbole_ml"), Resource.getLabel("moment_y_symbole_ml"), Resource.getLabel("effort_x"), Resource.getLabel("effort_y"), Resource.getLabel("h_beton") };

      private static final String[]            TOOLTIPS     = new String[] { Resource.getLabel("tip_abscisses"), Resource.getLabel("tip_ordonnees"),
            Resource.getLabel("tip_moment_x_deshomo_symbole"), Resource.getLabel("tip_moment_y_deshomo_symbole"), Resource.getLabel("tip_effort_x"), Resource.getLabel("tip_effort_y"), Resource.getLabel("tip_h_beton") };

      /**
       * Stays null until setValues is called. Each array is read by column index, so it needs at
       * least as many elements as there are headers.
       */
      private List2<Double[]> _xyMxMyExEyHb = null;

      @Override
      public Formatter getFormatterFor(String columnName) {
         // Colonnes des moments et des efforts (x et y) : DECIMAL_FORMATTER_0, autres colonnes : DECIMAL_FORMATTER_00
         return (!(columnName.equals(HEADERS[2]) || columnName.equals(HEADERS[3]) || columnName.equals(HEADERS[4]) || columnName.equals(HEADERS[5]))) ? GUIFactory.DECIMAL_FORMATTER_00
               : GUIFactory.DECIMAL_FORMATTER_0;
      }

      @Override
      public String[] getTooltips() {
         return TOOLTIPS;
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
         return Double.class;
      }

      @Override
      public int getColumnCount() {
         return HEADERS.length;
      }

      @Override
      public String getColumnName(int columnIndex) {
         // The index is not range-checked here, so an index outside the headers throws instead of
         // returning null.
         return HEADERS[columnIndex];
      }

      /** {@inheritDoc}
       * @see evrilio.common.model.ReadOnlyDirectTableModel#getRowCount() */
      @Override
      public int getRowCount() {
         // A null list counts as empty rather than throwing.
         if (_xyMxMyExEyHb == null)
            return 0;
         return _xyMxMyExEyHb.size();
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            if (_xyMxMyExEyHb == null)
               return null;
            // The row's array element is returned as stored, so a null element yields an empty
            // cell.
            return _xyMxMyExEyHb.get(rowIndex)[columnIndex];
         }
         return null;
      }

      /**
       * The list is replaced without firing a change event, so any refresh of the view has to come
       * from elsewhere.
       */
      public void setValues(List2<Double[]> values) {
         _xyMxMyExEyHb = values;
      }

      @Override
      public String getStringForRow(int rowIndex) {
         // Rows have no text form in this table.
         return "";
      }

}
