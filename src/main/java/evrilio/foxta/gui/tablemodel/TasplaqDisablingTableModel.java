/*
 * Presents the zones returned by the plate's getZonesDesactivees as an editable table whose column
 * layout depends on the plate mode. Rows have three columns (zone number, min X, max X) when the
 * mode is not usable in Tasplaq 3D, five (adding min Y and max Y) when it is, and a sixth group
 * column when hasGroup finds a zone tied to a producible set. Every read and write goes straight
 * to the variant's plate, so the table holds no copy of the zones. Edits, additions and removals
 * are reported through fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqDisablingTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
                                                                                   {
      /**
       * Each header array lines up index by index with the tooltip array of the same layout, and
       * its length gives the column count for that layout.
       */
      private static final String[] TASPLAQ_3D_HEADERS               = new String[] { Resource.getLabel("zone_n_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole") };

      private static final String[] TASPLAQ_3D_TOOLTIPS              = new String[] { Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"),
            Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element") };

      private static final String[] TASPLAQ_3D_WITH_GROUP_HEADERS    = new String[] { Resource.getLabel("zone_n_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole"), Resource.getLabel("groupe_symbole") };

      private static final String[] TASPLAQ_3D_WITH_GROUP_TOOLTIPS   = new String[] { Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"),
            Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element"), Resource.getLabel("tip_groupe_symbole") };

      private static final String[] TASPLAQ_2D_HEADERS               = new String[] { Resource.getLabel("zone_n_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole") };

      private static final String[] TASPLAQ_2D_TOOLTIPS              = new String[] { Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"),
            Resource.getLabel("tip_maxx_symbole_element") };

      /**
       * The new-row provider checks the plate mode and groups each time a row is requested, so a
       * new row always has as many entries as the columns shown at that moment.
       */
      public TasplaqDisablingTableModel(final TasplaqVariant variant) {
         super(new VariantedNewRowProvider<TasplaqVariant>(variant) {
            @Override
            public Object[] getNewRow() {
               // The default zone spans 0 to 1 on each axis, the same defaults addRow falls back
               // to, and an empty group string means no producible set.
               if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
                  if (TasplaqDisablingTableModel.hasGroup(getVariant()))
                     return new Object[] { 1, 0., 1., 0., 1., "" };
                  return new Object[] { 1, 0., 1., 0., 1. };
               }
               return new Object[] { 1, 0., 1. };
            }
         }, variant);
      }

      /**
       * A group column is never shown in a Tasplaq 2D mode. Otherwise it is shown once any zone
       * has a nonzero producible set serial, so clearing the last group removes the column.
       */
      private static boolean hasGroup(TasplaqVariant variant) {
         if (variant.getPlate().getPlateMode().isUsableInTasplaq2D())
            return false;
         // The loop is bounded by getNbZonesDesactivees but reads zones through
         // getDisablingZone().getZone(i). It returns on the first match and returns false only
         // after checking every zone.
         for (int i = 0; i < variant.getPlate().getNbZonesDesactivees(); i++)
            if (variant.getDisablingZone().getZone(i).getProducibleSetSerial() != 0L)
              return true;
            return false;
      }

      @Override
      public Formatter getFormatterFor(String columnName) {
         // Every column, including the integer zone number and the group string, asks for the same
         // two-decimal formatter.
         return GUIFactory.DECIMAL_FORMATTER_00;
      }

      @Override
      public String[] getTooltips() {
         if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            if (hasGroup(variant))
               return TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
            return TASPLAQ_3D_TOOLTIPS;
         }
         return TASPLAQ_2D_TOOLTIPS;
      }

      @Override
      public int getRowCount() {
         // Any NullPointerException while reaching the zone count, for example a variant without a
         // plate, is reported as an empty table instead of being thrown.
         try {
            return variant.getPlate().getNbZonesDesactivees();
         } catch (NullPointerException npe) {
            return 0;
         }
      }

      @Override
      public int getColumnCount() {
         // The count is recomputed on every call, so changing a zone's group can add or remove the
         // last column between two calls.
         if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            if (hasGroup(variant))
               return TASPLAQ_3D_WITH_GROUP_HEADERS.length;
            return TASPLAQ_3D_HEADERS.length;
         }
         return TASPLAQ_2D_HEADERS.length;
      }

      @Override
      public String getColumnName(int columnIndex) {
         if (isValidColumnIndex(columnIndex)) {
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
               if (hasGroup(variant))
                  return TASPLAQ_3D_WITH_GROUP_HEADERS[columnIndex];
               return TASPLAQ_3D_HEADERS[columnIndex];
            }
            return TASPLAQ_2D_HEADERS[columnIndex];
         }
         return null;
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {
         if (isValidColumnIndex(columnIndex)) {
            // The zone number is computed as the row index plus one and is not stored. With the
            // group column present, the last column holds strings and all the others hold
            // coordinates.
            if (columnIndex == 0)
               return Integer.class;
            else if (hasGroup(variant) && (columnIndex == (getColumnCount() - 1)))
               return String.class;
            else
               return Double.class;
         }
         return null;
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
         if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The zone number is never editable. With groups shown, the last column is read-only
            // too, so only the coordinate columns accept edits.
            if (hasGroup(variant))
               return (columnIndex > 0 && columnIndex < getColumnCount() - 1);
            return (columnIndex > 0);
         }
         return false;
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
               return rowIndex + 1;
            else if (columnIndex == 1)
               return variant.getPlate().getZonesDesactivees(rowIndex).getMinX();
            else if (columnIndex == 2)
               return variant.getPlate().getZonesDesactivees(rowIndex).getMaxX();
            else if (columnIndex == 3)
               return variant.getPlate().getZonesDesactivees(rowIndex).getMinY();
            else if (columnIndex == 4)
               return variant.getPlate().getZonesDesactivees(rowIndex).getMaxY();
            else if (columnIndex == 5) {
               // A stored serial is turned into the set's position in the plate's producible set
               // list, shown one-based. For example, the set at index 2 shows as "3", and a zero
               // serial shows as an empty string.
               long serial = variant.getPlate().getZonesDesactivees(rowIndex).getProducibleSetSerial();
               if (serial != 0L)
                  return "" + (variant.getPlate().getIndexOfProducibleSet(variant.getPlate().getProducibleSet(serial)) + 1);
               return "";
            }
            return null;
         }
         return null;
      }

      @Override
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
         if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
               // The edited value must be a Double, which getColumnClass asks the table to supply.
               // Slot 0 of setZone is the value getMinX reads back.
               double value = ((Double) aValue).doubleValue();
               variant.getPlate().getZonesDesactivees(rowIndex).setZone(0, value);
               // The minimum is kept below the maximum by pushing the maximum to one unit above
               // it. For example, with min X 0 and max X 1, entering 3 as min X makes max X 4.
               if (value >= variant.getPlate().getZonesDesactivees(rowIndex).getMaxX())
                  variant.getPlate().getZonesDesactivees(rowIndex).setZone(1, value + 1.);
            } else if (columnIndex == 2) {
               double value = ((Double) aValue).doubleValue();
               variant.getPlate().getZonesDesactivees(rowIndex).setZone(1, value);
               // Symmetrically, a maximum at or below the minimum pulls the minimum to one unit
               // below it. Entering 0 as max X over min X 2 makes min X -1.
               if (value <= variant.getPlate().getZonesDesactivees(rowIndex).getMinX())
                  variant.getPlate().getZonesDesactivees(rowIndex).setZone(0, value - 1.);
            } else if (columnIndex == 3) {
               double value = ((Double) aValue).doubleValue();
               variant.getPlate().getZonesDesactivees(rowIndex).setZone(2, value);
               if (value >= variant.getPlate().getZonesDesactivees(rowIndex).getMaxY())
                  variant.getPlate().getZonesDesactivees(rowIndex).setZone(3, value + 1.);
            } else if (columnIndex == 4) {
               double value = ((Double) aValue).doubleValue();
               variant.getPlate().getZonesDesactivees(rowIndex).setZone(3, value);
               if (value <= variant.getPlate().getZonesDesactivees(rowIndex).getMinY())
                  variant.getPlate().getZonesDesactivees(rowIndex).setZone(2, value - 1.);
            } else if (columnIndex == 5) {
               // The group text is the one-based position shown by getValueAt. An empty string
               // clears the group by storing serial 0, and text that is not a number makes
               // parseInt throw.
               String s = (String) aValue;
               if (s.isEmpty())
                  variant.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(0L);
               else {
                  int index = Integer.parseInt(s) - 1;
                  ProducibleSet producibleSet = variant.getPlate().getProducibleSet(index);
                  if (producibleSet != null)
                     variant.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
                  else {
                     // An index with no producible set, for example "9" when the plate has three
                     // sets, is logged and the zone's group is cleared rather than left unchanged.
                     Common.getLogger().warn("An invalid producible set index was used (" + index + "/" + variant.getPlate().getProducibleSetCount() + ")");
                     variant.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(0L);
                  }
               }
            }
            // The change is fired for every valid edit, including a column such as 0 that changes
            // nothing.
            fireTableModelChanged( new int[] { rowIndex, rowIndex, columnIndex } );
         }
      }

      public Object[] addRow(Object[] values) {
         // Missing coordinates default to a zone from 0 to 1 on both axes. Copying starts at
         // values[1] to skip the zone number and stops after four entries. A 2D row {1, 0., 1.}
         // sets only min X and max X, and a group entry in a six-entry row is not stored.
         double[] zone = new double[] { 0., 1., 0., 1. };
         for (int i = 0; i < zone.length && i < values.length - 1; i++)
            zone[i] = (Double) values[i + 1];
         variant.getPlate().addZonesDesactivees(zone);
         // The row count is read after the zone is added, so the event refers to the new last row.
         fireTableModelChanged( new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 } );
         return values;
      }

      @Override
      public Object[] removeRow(int rowIndex) {
         if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row is read before the zone is deleted, so the returned
            // values are those of the removed row.
            fireTableModelChanged( new int[] { rowIndex, rowIndex, -1, -1 } );
            Object[] values = getRow(rowIndex);
            variant.getPlate().removeZonesDesactivees(rowIndex);
            return values;
         }
         return null;
      }

      @Override
      public String getStringForRow(int rowIndex) {
         // The row's text comes from the inherited getRowZonePrefix, applied to this row's zone.
         return getRowZonePrefix(variant, rowIndex, variant.getPlate().getZonesDesactivees(rowIndex));
      }

      @Override
      public DirectTableModel.Sorter<?>[] getAvailableSorters() {
         // Sorting by group is offered only while the group column exists, and 5 is its index in
         // the 3D layout with groups.
         if (hasGroup(variant))
            return new DirectTableModel.Sorter<?>[] { new DirectTableModel.Sorter<String>() {
               @Override
               public String getName() {
                  return Resource.getLabel("trier_groupes_croissants");
               }

               @Override
               public int getColumnToSort() {
                  return 5;
               }

               @Override
               public Comparator<String> getComparator() {
                  return new Comparator<String>() {
                     @Override
                     public int compare(String o1, String o2) {
                        // An empty group maps to -1 and sorts ahead of every numbered group. For
                        // example, "", "1" and "3" map to -1, 0 and 2.
                        int i1 = o1.isEmpty() ? -1 : Integer.parseInt(o1) - 1;
                        int i2 = o2.isEmpty() ? -1 : Integer.parseInt(o2) - 1;
                        return i1 - i2;
                     }

                  };
               }
            } };
         // Without groups, no sorter is offered.
         return new DirectTableModel.Sorter<?>[0];
      }

}
