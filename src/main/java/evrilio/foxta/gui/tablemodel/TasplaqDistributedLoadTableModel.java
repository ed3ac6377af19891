/*
 * Shows the distributed loads of a variant's plate as an editable table whose columns depend on
 * the plate mode. The Tasplaq layout has X and Y bounds, load and stiffness, plus a group column
 * when some load belongs to a producible set. The Tasdisq layout has X bounds, load and stiffness.
 * The Tasplan layout has X bounds, start and end loads and stiffness. Every method picks its
 * layout with the same ordered mode checks, so the header arrays must stay in step with the column
 * indices in getValueAt, setValueAt and addRow. Values are read from and written to the plate's
 * loads directly, and changes notify listeners through fireTableModelChanged.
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
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * Rows are the plate's distributed loads in their stored order. The first column is a 1-based
 * number derived from the row position and is never stored.
 */
public class TasplaqDistributedLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {

  /**
   * Column order matters beyond display: getFormatterFor matches column names against entries 5
   * and 6 of this array.
   */
  private static final String[] TASPLAQ_HEADERS = {
    Resource.getLabel("charge_num_symbole"),
    Resource.getLabel("minx_symbole"),
    Resource.getLabel("maxx_symbole"),
    Resource.getLabel("miny_symbole"),
    Resource.getLabel("maxy_symbole"),
    Resource.getLabel("charge_symbole"),
    Resource.getLabel("raideur_symbole")
  };

  private static final String[] TASPLAQ_TOOLTIPS = {
    Resource.getLabel("tip_charge_symbole"),
    Resource.getLabel("tip_minx_symbole_element"),
    Resource.getLabel("tip_maxx_symbole_element"),
    Resource.getLabel("tip_miny_symbole_element"),
    Resource.getLabel("tip_maxy_symbole_element"),
    Resource.getLabel("tip_valeur_charge_repartie_symbole"),
    Resource.getLabel("tip_raideur_repartie_symbole")
  };


  /**
   * Same as the plain Tasplaq layout with a trailing group column at index 7. It is used only
   * while hasGroup is true.
   */
  private static final String[] TASPLAQ_WITH_GROUP_HEADERS = {
    Resource.getLabel("charge_num_symbole"),
    Resource.getLabel("minx_symbole"),
    Resource.getLabel("maxx_symbole"),
    Resource.getLabel("miny_symbole"),
    Resource.getLabel("maxy_symbole"),
    Resource.getLabel("charge_symbole"),
    Resource.getLabel("raideur_symbole"),
    Resource.getLabel("groupe_symbole")
  };


  private static final String[] TASPLAQ_WITH_GROUP_TOOLTIPS = {
    Resource.getLabel("tip_charge_symbole"),
    Resource.getLabel("tip_minx_symbole_element"),
    Resource.getLabel("tip_maxx_symbole_element"),
    Resource.getLabel("tip_miny_symbole_element"),
    Resource.getLabel("tip_maxy_symbole_element"),
    Resource.getLabel("tip_valeur_charge_repartie_symbole"),
    Resource.getLabel("tip_raideur_repartie_symbole"),
    Resource.getLabel("tip_groupe_symbole")
  };


  /**
   * Tasdisq layout has no Y bounds, so load and stiffness move to indices 3 and 4.
   */
  private static final String[] TASDISQ_HEADERS = {
    Resource.getLabel("charge_num_symbole"),
    Resource.getLabel("minx_symbole"),
    Resource.getLabel("maxx_symbole"),
    Resource.getLabel("charge_symbole"),
    Resource.getLabel("raideur_symbole")
  };

  private static final String[] TASDISQ_TOOLTIPS = {
    Resource.getLabel("tip_charge_symbole"),
    Resource.getLabel("tip_minx_symbole_element"),
    Resource.getLabel("tip_maxx_symbole_element"),
    Resource.getLabel("tip_valeur_charge_repartie_symbole"),
    Resource.getLabel("tip_raideur_repartie_symbole")
  };

  /**
   * Tasplan layout replaces the single load with start and end loads at indices 3 and 4, which
   * pushes stiffness to index 5.
   */
  private static final String[] TASPLAN_HEADERS = {
    Resource.getLabel("charge_num_symbole"),
    Resource.getLabel("minx_symbole"),
    Resource.getLabel("maxx_symbole"),
    Resource.getLabel("charge_debut_symbole"),
    Resource.getLabel("charge_fin_symbole"),
    Resource.getLabel("raideur_symbole")
  };

  private static final String[] TASPLAN_TOOLTIPS = {
    Resource.getLabel("tip_charge_symbole"),
    Resource.getLabel("tip_minx_symbole_element"),
    Resource.getLabel("tip_maxx_symbole_element"),
    Resource.getLabel("tip_valeur_charge_debut_symbole"),
    Resource.getLabel("tip_valeur_charge_fin_symbole"),
    Resource.getLabel("tip_raideur_repartie_symbole")
  };

  /**
   * The anonymous provider builds default rows with the same length and order as the current
   * column layout, so addRow can read them by index.
   */
  public TasplaqDistributedLoadTableModel(TasplaqVariant variant) {
    super(
        new VariantedNewRowProvider<TasplaqVariant>(variant) {
          @Override
          public Object[] getNewRow() {
            // Each default row has number 1, a zone from 0 to 1 on every axis it has, and zero
            // loads and stiffness. The group cell starts empty, meaning no group.
            if (getVariant().getPlate().getPlateMode().isUsableInTasplaq()) {
              if (hasGroup(getVariant())) {
                return new Object[]{1, 0D, 1D, 0D, 1D, 0D, 0D, ""};
              } else {
                return new Object[]{1, 0D, 1D, 0D, 1D, 0D, 0D};
              }
            } else if (getVariant().getPlate().getPlateMode().isUsableInTasdisq()) {
              return new Object[]{1, 0D, 1D, 0D, 0D};
            } else {
              return new Object[]{1, 0D, 1D, 0D, 0D, 0D};
            }
          }
        },
        variant
    );
  }

  /**
   * Decides whether the group column is shown, which changes the column count, classes,
   * editability and sorters.
   */
  private static boolean hasGroup(TasplaqVariant variant) {
    // In Tasplaq 2D mode the group column is never shown, whatever the loads hold.
    if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
      return false;
    }
    // A serial of 0 means "no group", so one load with a nonzero serial is enough to add the
    // column. With no loads the method returns false.
    for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
      if (variant.getDistributedLoadZone().getZone(i).getProducibleSetSerial() != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Formatters are chosen by column name, so the same string can apply across layouts. Only the
   * Tasplaq stiffness header gets scientific notation, and every other column falls back to the
   * two-decimal formatter.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(TASPLAQ_HEADERS[5])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }

    if (columnName.equals(TASPLAQ_HEADERS[6])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }

    if (columnName.equals(TASPLAN_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }

    if (columnName.equals(TASPLAN_HEADERS[4])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }

    return GUIFactory.DECIMAL_FORMATTER_00;
  }

  /**
   * Returns null when the plate mode matches none of the three layouts, in line with
   * getColumnCount returning 0.
   */
  @Override
  public String[] getTooltips() {
    if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
      if (hasGroup(variant)) {
        return TASPLAQ_WITH_GROUP_TOOLTIPS;
      } else {
        return TASPLAQ_TOOLTIPS;
      }
    } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
      return TASDISQ_TOOLTIPS;
    } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      return TASPLAN_TOOLTIPS;
    }
    return null;
  }

  /**
   * A null plate makes the table empty instead of throwing, so rendering can go ahead before a
   * plate is set.
   */
  public int getRowCount() {
    try {
      return variant.getPlate().getNbChargesReparties();
    } catch (NullPointerException e) {
      // Ne pas planter si jamais on tombe sur une plaque nulle.
    }
    return 0;
  }

  /**
   * The mode checks run in the same order as in getColumnName and getTooltips, so a mode that
   * matches several checks gets the same layout everywhere.
   */
  public int getColumnCount() {
    if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
      if (hasGroup(variant)) {
        return TASPLAQ_WITH_GROUP_HEADERS.length;
      } else {
        return TASPLAQ_HEADERS.length;
      }
    } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
      return TASDISQ_HEADERS.length;
    } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      return TASPLAN_HEADERS.length;
    }
    return 0;
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
        if (hasGroup(variant)) {
          return TASPLAQ_WITH_GROUP_HEADERS[columnIndex];
        } else {
          return TASPLAQ_HEADERS[columnIndex];
        }
      } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
        return TASDISQ_HEADERS[columnIndex];
      } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
        return TASPLAN_HEADERS[columnIndex];
      }
    }
    return null;
  }


  /**
   * The group column is always last when present, so it is located through getColumnCount rather
   * than a fixed index.
   */
  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
        return Integer.class;
      } else {
        if (hasGroup(variant) && columnIndex == getColumnCount() - 1) {
          return String.class;
        }
        return Double.class;
      }
    }
    return null;
  }


  /**
   * The row number is derived and cannot be edited. The group column is also locked here, so a
   * group can only be set through setValueAt from code.
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (hasGroup(variant)) {
        return columnIndex > 0 && columnIndex < getColumnCount() - 1;
      }
      return columnIndex > 0;
    }
    return false;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // For example, row index 0 shows as load 1.
      if (columnIndex == 0) {
        return rowIndex + 1;
      } else if (columnIndex == 1) {
        return variant.getPlate().getChargementsRepartis(rowIndex).getMinX();
      } else if (columnIndex == 2) {
        return variant.getPlate().getChargementsRepartis(rowIndex).getMaxX();
      } else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplaq()) {
        return variant.getPlate().getChargementsRepartis(rowIndex).getMinY();
      } else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplaq()) {
        return variant.getPlate().getChargementsRepartis(rowIndex).getMaxY();
      } else if (columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplaq() || columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasdisq()) {
        return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.CHARGE_ZONE);
      } else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplan()) {
        return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE);
      } else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplan()) {
        return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.CHARGE_FIN_ZONE);
      } else if (columnIndex == 6 && variant.getPlate().getPlateMode().isUsableInTasplaq() || columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasdisq() || columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplan()) {
        return variant.getPlate().getChargementsRepartis(rowIndex).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
      } else if (columnIndex == 7) {
        // The stored serial is turned into the producible set's 1-based position on the plate. For
        // instance, a serial belonging to the third set shows as "3", and serial 0 shows as an
        // empty string.
        final long serial = variant.getPlate().getChargementsRepartis(rowIndex).getProducibleSetSerial();
        if (serial != 0) {
          return "" + (variant.getPlate().getIndexOfProducibleSet(variant.getPlate().getProducibleSet(serial)) + 1);
        } else {
          return "";
        }
      }
    }
    return null;
  }

  /**
   * Values are cast to Double, or to String for the group column, so the caller must pass the
   * class reported by getColumnClass.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // setZone indices 0 to 3 hold minX, maxX, minY and maxY, matching the order used in addRow.
      if (columnIndex == 1) {
        double value = (Double) aValue;
        variant.getPlate().getChargementsRepartis(rowIndex).setZone(0, value);
        // Si la valeur est supérieure ou égale à la valeur maximale, on ajuste cette dernière.
        if (value >= variant.getPlate().getChargementsRepartis(rowIndex).getMaxX()) {
          variant.getPlate().getChargementsRepartis(rowIndex).setZone(1, value + 1);
        }
      } else if (columnIndex == 2) {
        double value = (Double) aValue;
        variant.getPlate().getChargementsRepartis(rowIndex).setZone(1, value);
        // Si la valeur est inférieure ou égale à la valeur minimale, on ajuste cette dernière.
        if (value <= variant.getPlate().getChargementsRepartis(rowIndex).getMinX()) {
          variant.getPlate().getChargementsRepartis(rowIndex).setZone(0, value - 1);
        }
      } else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplaq()) {
        double value = (Double) aValue;
        variant.getPlate().getChargementsRepartis(rowIndex).setZone(2, value);
        // Si la valeur est supérieure ou égale à la valeur maximale, on ajuste cette dernière.
        if (value >= variant.getPlate().getChargementsRepartis(rowIndex).getMaxY()) {
          variant.getPlate().getChargementsRepartis(rowIndex).setZone(3, value + 1);
        }
      } else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplaq()) {
        double value = (Double) aValue;
        variant.getPlate().getChargementsRepartis(rowIndex).setZone(3, value);
        // Si la valeur est inférieure ou égale à la valeur minimale, on ajuste cette dernière.
        if (value <= variant.getPlate().getChargementsRepartis(rowIndex).getMinY()) {
          variant.getPlate().getChargementsRepartis(rowIndex).setZone(2, value - 1);
        }
      } else if (columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplaq() || columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasdisq()) {
        // The same ValueType is reached through different column indices per mode, so the mode
        // check is part of each condition.
        variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.CHARGE_ZONE, (Double) aValue);
      } else if (columnIndex == 3 && variant.getPlate().getPlateMode().isUsableInTasplan()) {
        variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.CHARGE_DEBUT_ZONE, (Double) aValue);
      } else if (columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasplan()) {
        variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.CHARGE_FIN_ZONE, (Double) aValue);
      } else if (columnIndex == 6 && variant.getPlate().getPlateMode().isUsableInTasplaq() || columnIndex == 4 && variant.getPlate().getPlateMode().isUsableInTasdisq() || columnIndex == 5 && variant.getPlate().getPlateMode().isUsableInTasplan()) {
        variant.getPlate().getChargementsRepartis(rowIndex).set(ZoneValue.ValueType.RAIDEUR_SURF_ZONE, (Double) aValue);
      } else if (columnIndex == 7) {
        // The text is read as a 1-based position among the plate's producible sets and stored as
        // that set's serial. An empty string clears the group.
        String s = (String) aValue;
        if (s.isEmpty()) {
          variant.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(0);
        } else {
          final int index = Integer.parseInt(s) - 1;
          final ProducibleSet producibleSet = variant.getPlate().getProducibleSet(index);
          if (producibleSet != null) {
            variant.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
          } else {
            // If no set exists at that position, a warning is logged and the load falls back to no
            // group.
            Common.getLogger().warn("An invalid producible set index was used (" + index + "/" + variant.getPlate().getProducibleSetCount() + ")");
            variant.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(0);
          }
        }
      }
      // Listeners are notified once for the edited cell, even when a bound was moved as a side
      // effect.
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  /**
   * values must follow the layout of getNewRow for the current mode. values[0] is ignored because
   * the row number comes from the position, and the group cell is not read, so new loads start
   * without a group.
   */
  public Object[] addRow(Object values[]) {
    // zone holds minX, maxX, minY and maxY.
    double zone[] = new double[4];
    if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
      //MINX,  MAXX,  MINY, MAXY
      //NUM,X,X,Y,Y,Z,K
      zone[0] = (Double) values[1];
      zone[1] = (Double) values[2];
      zone[2] = (Double) values[3];
      zone[3] = (Double) values[4];
      // Tasplaq and Tasdisq pass their single load as the second argument with zero start and end
      // loads. Tasplan passes zero there and fills the start and end loads instead.
      variant.getPlate().addChargementReparti(zone, (Double) values[5], 0d, 0d, (Double) values[6]);
    } else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
      //MINX,  MAXX
      //NUM,X,X,Z,K
      zone[0] = (Double) values[1];
      zone[1] = (Double) values[2];
      // Layouts without Y bounds still store a Y range of 0 to 1.
      zone[2] = 0;
      zone[3] = 1;
      variant.getPlate().addChargementReparti(zone, (Double) values[3], 0d, 0d, (Double) values[4]);
    } else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      //MINX,  MAXX
      //NUM,X,X,Z1,Z2,K
      zone[0] = (Double) values[1];
      zone[1] = (Double) values[2];
      zone[2] = 0;
      zone[3] = 1;
      variant.getPlate().addChargementReparti(zone, 0d, (Double) values[3], (Double) values[4], (Double) values[5]);
    }
    // Listeners are notified after the add, when getRowCount() - 1 points at the newly appended
    // row.
    fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
    // The caller's array is returned unchanged.
    return values;
  }

  public Object[] removeRow(int rowIndex) {
    if (isValidRowIndex(rowIndex)) {
      // Listeners are notified before removal, while the row still exists.
      fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
      // The row is captured before removeChargementReparti, so the returned array holds the
      // removed values. An invalid index returns null and changes nothing.
      Object o[] = getRow(rowIndex);
      variant.getPlate().removeChargementReparti(rowIndex);
      return o;
    }
    return null;
  }

  /**
   * Renvoie une description complète d'une ligne.
   */
  public String getStringForRow(int rowIndex) {
    // The text is built from the row prefix followed by the formatted cells, each separated by a
    // space.
    String s = getRowZonePrefix(variant, rowIndex, variant.getPlate().getChargementsRepartis(rowIndex));
    // The load column is 5 in Tasplaq 3D mode and 3 otherwise.
    s += " " + getStringForCell(rowIndex, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 5 : 3);    // CHARGE_ZONE en tasplaq
    // Tasplan adds its end load, so its start load at column 3 and end load at column 4 both
    // appear.
    if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      s += " " + getStringForCell(rowIndex, 4);  // CHARGE_FIN_ZONE
    }
    // Stiffness is at column 6, 4 or 5 depending on the layout, matching getValueAt.
    s += " " + getStringForCell(rowIndex,
        variant.getPlate().getPlateMode().isUsableInTasplaq()
            ? 6
            : variant.getPlate().getPlateMode().isUsableInTasdisq()
            ? 4
            : 5); // RAIDEUR_SURF_ZONE
    return s;
  }

  /**
   * A sorter is offered only while the group column exists, because it sorts that column.
   * Otherwise an empty array is returned.
   */
  @Override
  public DirectTableModel.Sorter<?>[] getAvailableSorters() {
    if (hasGroup(variant)) {
      return new DirectTableModel.Sorter[]{new DirectTableModel.Sorter<String>() {
        public String getName() {
          return Resource.getLabel("trier_groupes_croissants");
        }

        public int getColumnToSort() {
          return 7;
        }

        public Comparator<String> getComparator() {
          return new Comparator<String>() {
            // Empty cells map to -1 and numbers to their value minus one, so ungrouped rows come
            // first. For example, "", "1" and "3" map to -1, 0 and 2.
            public int compare(String o1, String o2) {
              int i1;
              int i2;
              if (o1.isEmpty()) {
                i1 = -1;
              } else {
                i1 = Integer.parseInt(o1) - 1;
              }
              if (o2.isEmpty()) {
                i2 = -1;
              } else {
                i2 = Integer.parseInt(o2) - 1;
              }
              return i1 - i2;
            }
          };
        }
      }};
    } else {
      return new DirectTableModel.Sorter[0];
    }
  }

}
