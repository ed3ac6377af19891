/*
 * Shows the soil layers of a variant's terrain as an editable table of EC7 soil parameters. Every
 * cell is read from and written straight to the terrain's layers, so the table keeps no copy of
 * its own. Whether the variant is pressiometric or penetrometric decides what columns 5 to 9 hold,
 * and the calculation frame decides whether a trailing combined-gamma column exists. The
 * databaseCorrected flag swaps columns 3 and 4, and each method that touches the soil type or the
 * base cotation checks it, so headers, classes, values, editing and sorting stay in step. New rows
 * start from a provider-made template, which addRow completes and then pushes back cell by cell
 * through setValueAt.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Column layout with the flag false: 0 row number, 1 name, 2 color, 3 soil type, 4 base cotation,
 * 5 limit pressure or point resistance, 6 lateral friction, 7 pressiometric or minimal bearing
 * coefficient, 8 combined gamma (pressiometric) or maximal bearing coefficient (penetrometric), 9
 * combined gamma (penetrometric EC7_NEW only).
 */
public class FondprofEC7SoilTableModel extends DirectTableModel implements DynamicDirectTableModel {
   /**
    * Source of every row; isPressio and the calculation frame are read again on each call, so a
    * change on the variant reshapes the table at the next query.
    */
   private final FondprofVariant variant;
   // When true, the base cotation is column 3 and the soil type column 4; otherwise they are swapped.
   private final boolean databaseCorrected;

   /**
    * Uses the default layout, with the soil type in column 3 and the base cotation in column 4.
    */
   public FondprofEC7SoilTableModel(FondprofVariant variant) {
      this(variant, false);
   }

   /**
    * The template rows have one entry per column of the widest layout for their kind: nine for
    * pressiometric and ten for penetrometric, which covers the EC7_NEW gamma column. Shorter
    * layouts use only a prefix. Each template puts 0.0 in the cotation slot and null in the soil
    * type slot as the flag dictates, and addRow overwrites the name, color, cotation and type
    * afterwards.
    */
   public FondprofEC7SoilTableModel(final FondprofVariant variant, final boolean databaseCorrected) {
      super(new FondprofEC7NewRowProvider(databaseCorrected) {
         // Reads the captured variant at call time, so the template matches the variant's current
         // mode rather than its mode at construction.
         public Object[] getNewRow() {
            if (variant.isPressio()) {
               if (isDatabaseCorrected()) {
                  return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, null, 0.0, 0.0, 1.0, 0.0};
               }
               return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), null, 0.0, 0.0, 0.0, 1.0, 0.0};
            }

            if (isDatabaseCorrected()) {
               return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, null, 0.0, 0.0, 1.0, 1.0, 0.0};
            }
            return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), null, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0};
         }
      });
      this.variant = variant;
      this.databaseCorrected = databaseCorrected;
   }

   /**
    * Matching is done on header text, not on the index. Only the combined gamma label gets the
    * _000 formatter, and because the penetrometric EC7_NEW layout uses the same label at column 9,
    * that column matches too. The base cotation and every other column fall through to the _00
    * formatter.
    */
   public Formatter getFormatterFor(String columnName) {
      if (columnName.equals(HEADERS_PRESSIO_EC7_NEW[8])) {
         return GUIFactory.DECIMAL_FORMATTER_000;
      }
      return GUIFactory.DECIMAL_FORMATTER_00;
   }

   /**
    * Makes the same four-way choice as getColumnCount and getColumnName, so tooltip index i always
    * describes header index i; any new layout must be added to all three.
    */
   public String[] getTooltips() {
      if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
         if (!databaseCorrected) {
            return variant.isPressio() ? TOOLTIPS_PRESSIO_EC7_NEW : TOOLTIPS_PENETRO_EC7_NEW;
         }
         return variant.isPressio() ? TOOLTIPS_PRESSIO_2_EC7_NEW : TOOLTIPS_PENETRO_2_EC7_NEW;
      }

      if (!databaseCorrected) {
         return variant.isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO;
      }
      return variant.isPressio() ? TOOLTIPS_PRESSIO_2 : TOOLTIPS_PENETRO_2;
   }

   /**
    * One row per soil layer, counted live from the terrain, so rows added or removed elsewhere
    * show up at the next repaint.
    */
   public int getRowCount() {
      return variant.getTerrain().getSoilLayerCount();
   }

   /**
    * Pressiometric gives 8 columns, or 9 under EC7_NEW. Penetrometric gives 9, or 10 under
    * EC7_NEW. The flag only reorders columns and never changes the count.
    */
   public int getColumnCount() {
      if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
         if (!databaseCorrected) {
            return variant.isPressio() ? HEADERS_PRESSIO_EC7_NEW.length : HEADERS_PENETRO_EC7_NEW.length;
         }
         return variant.isPressio() ? HEADERS_PRESSIO_2_EC7_NEW.length : HEADERS_PENETRO_2_EC7_NEW.length;
      }

      if (!databaseCorrected) {
         return variant.isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length;
      }
      return variant.isPressio() ? HEADERS_PRESSIO_2.length : HEADERS_PENETRO_2.length;
   }

   /**
    * An index outside the current layout returns null rather than throwing.
    */
   public String getColumnName(int columnIndex) {
      if (isValidColumnIndex(columnIndex)) {
         if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
            if (!databaseCorrected) {
               return variant.isPressio() ? HEADERS_PRESSIO_EC7_NEW[columnIndex] : HEADERS_PENETRO_EC7_NEW[columnIndex];
            }
            return variant.isPressio() ? HEADERS_PRESSIO_2_EC7_NEW[columnIndex] : HEADERS_PENETRO_2_EC7_NEW[columnIndex];
         }

         if (!databaseCorrected) {
            return variant.isPressio() ? HEADERS_PRESSIO[columnIndex] : HEADERS_PENETRO[columnIndex];
         }
         return variant.isPressio() ? HEADERS_PRESSIO_2[columnIndex] : HEADERS_PENETRO_2[columnIndex];
      }

      return null;
   }

   /**
    * The class depends on the flag and the mode but not on the calculation frame. Every column
    * past 4, including gamma, is Double, and setValueAt casts to exactly these types.
    */
   public Class<?> getColumnClass(int columnIndex) {
      if (isValidColumnIndex(columnIndex)) {
         if (columnIndex == 0) {
            return Integer.class;
         } else if (columnIndex == 1) {
            return String.class;
         } else if (columnIndex == 2) {
            return Color.class;
         } else if (columnIndex == 3) {
            if (!databaseCorrected) {
               if (variant.isPressio()) {
                  return EC7PressiometricalSoilType.class;
               }
               return EC7PenetrometricalSoilType.class;
            }
            return Double.class;
         } else if (columnIndex == 4) {
            if (!databaseCorrected) {
               return Double.class;
            }
            if (variant.isPressio()) {
               return EC7PressiometricalSoilType.class;
            }
            return EC7PenetrometricalSoilType.class;
         }
         return Double.class;
      }

      return null;
   }

   /**
    * While the variant is database-synchronized, only the base cotation column is editable (4 by
    * default, 3 when corrected). Otherwise every column except the row number can be edited.
    */
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         if (variant.isDatabaseSynchronized()) {
            if (!databaseCorrected) {
               return (columnIndex == 4) ? true : false;
            }
            return (columnIndex == 3) ? true : false;
         }
         return columnIndex > 0;
      }

      return false;
   }

   /**
    * Column 0 is 1-based, so row 0 shows 1. Columns 5 to 8 change meaning with the mode, and the
    * name and soil type are read from the layer while the cotation is read from the terrain by
    * index.
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         boolean pressiometrical = variant.isPressio();
         Terrain terrain = variant.getTerrain();
         if (columnIndex == 0) {
            return new Integer(rowIndex + 1);
         } else if (columnIndex == 1) {
            return terrain.getSoilLayerAt(rowIndex).getName();
         } else if (columnIndex == 2) {
            return terrain.getSoilLayerAt(rowIndex).getColor();
         } else if (columnIndex == 3) {
            if (!databaseCorrected) {
               if (pressiometrical) {
                  return terrain.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
               }
               return terrain.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
            }
            // The base cotation lives on the terrain, keyed by row index, not on the soil layer
            // object.
            return new Double(terrain.getCotationAt(rowIndex));
         } else if (columnIndex == 4) {
            if (!databaseCorrected) {
               return new Double(terrain.getCotationAt(rowIndex));
            } else if (pressiometrical) {
               return terrain.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
            }
            return terrain.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
         } else if (columnIndex == 5) {
            // Column 5 is the limit pressure for pressiometric variants and the cone point
            // resistance otherwise.
            return pressiometrical ? new Double(terrain.getSoilLayerAt(rowIndex).getLimitPressure()) : new Double(terrain.getSoilLayerAt(rowIndex).getPenetrometricalPointResistance());
         } else if (columnIndex == 6) {
            return new Double(terrain.getSoilLayerAt(rowIndex).getLateralFriction());
         } else if (columnIndex == 7) {
            if (pressiometrical) {
               return new Double(terrain.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient());
            }
            return new Double(terrain.getSoilLayerAt(rowIndex).getMinimalBearingCoefficient());
         } else if (columnIndex == 8) {
            // In pressiometric mode, column 8 is the last column under EC7_NEW and holds the
            // combined gamma.
            return pressiometrical ? new Double(terrain.getSoilLayerAt(rowIndex).getCombinedGamma()) : new Double(terrain.getSoilLayerAt(rowIndex).getMaximalBearingCoefficient());
         }
         // Only column 9, the last column of the penetrometric EC7_NEW layout, reaches here.
         return new Double(terrain.getSoilLayerAt(rowIndex).getCombinedGamma());
      }

      return null;
   }

   /**
    * The casts assume each value has the type getColumnClass reports; a wrong type throws
    * ClassCastException before anything is written. Column 0 has no branch, so a write to it
    * changes nothing but still fires an event, and addRow's loop relies on that when it passes the
    * row-number slot.
    */
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
         boolean pressiometrical = variant.isPressio();
         if (columnIndex == 1) {
            variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
         } else if (columnIndex == 2) {
            variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
         } else if (columnIndex == 3) {
            if (!databaseCorrected) {
               if (pressiometrical) {
                  variant.getTerrain().getSoilLayerAt(rowIndex).setPressiometricalSoilType(
                          (EC7PressiometricalSoilType) aValue);
               } else {
                  variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalSoilType(
                          (EC7PenetrometricalSoilType) aValue);
               }
            } else {
               // With the flag true, column 3 is the cotation, stored through the terrain at this
               // row index.
               variant.getTerrain().setCotationAt(rowIndex, ((Double) aValue).doubleValue());
            }
         } else if (columnIndex == 4) {
            if (!databaseCorrected) {
               variant.getTerrain().setCotationAt(rowIndex, ((Double) aValue).doubleValue());
            } else {
               if (pressiometrical) {
                  variant.getTerrain().getSoilLayerAt(rowIndex).setPressiometricalSoilType(
                          (EC7PressiometricalSoilType) aValue);
               } else {
                  variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalSoilType(
                          (EC7PenetrometricalSoilType) aValue);
               }
            }
         } else if (columnIndex == 5) {
            if (pressiometrical) {
               variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(
                       ((Double) aValue).doubleValue());
            } else {
               variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance(
                       ((Double) aValue).doubleValue());
            }
         } else if (columnIndex == 6) {
            variant.getTerrain().getSoilLayerAt(rowIndex).setLateralFriction(
                    ((Double) aValue).doubleValue());
         } else if (columnIndex == 7) {
            // Negative bearing coefficients are clamped to zero, so -0.3 is stored as 0.0, while
            // zero and positive values pass unchanged.
            double val = ((Double) aValue).doubleValue();
            if (val < 0.0) val = 0;
            if (pressiometrical) {
               variant.getTerrain().getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient(val);
            } else {
               variant.getTerrain().getSoilLayerAt(rowIndex).setMinimalBearingCoefficient(val);
            }
         } else if (columnIndex == 8) {
            // Column 8 is the combined gamma in pressiometric mode and is stored as entered. In
            // penetrometric mode it is the maximal coefficient, which gets the same clamp to zero
            // as column 7.
            if (pressiometrical) {
               variant.getTerrain().getSoilLayerAt(rowIndex).setCombinedGamma(
                       ((Double) aValue).doubleValue());
            } else {
               double val = ((Double) aValue).doubleValue();
               if (val < 0.0) val = 0;
               variant.getTerrain().getSoilLayerAt(rowIndex).setMaximalBearingCoefficient(val);
            }
         } else if (columnIndex == 9) {
            variant.getTerrain().getSoilLayerAt(rowIndex).setCombinedGamma(
                    ((Double) aValue).doubleValue());
         }
         // One change event per write, giving the row as a one-row range plus the edited column.
         fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
      }
   }

   /**
    * Fills in the template before the layer exists. The name becomes the layer label plus the new
    * row number, so with three layers it ends in " 4". The new base sits one unit below the
    * previous deepest base and copies that layer's soil type, so a last base of -4.0 gives -5.0.
    * On an empty terrain the base is the reference cotation minus one, so 0.0 gives -1.0, and the
    * type defaults to ARGILE_LIMONS.
    */
   public Object[] addRow(Object[] values) {
      values[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
      values[2] = Tools.getRandomizedColor();
      if (variant.getTerrain().isEmpty()) {
         values[databaseCorrected ? 3 : 4] = new Double(variant.getTerrain().getReferenceCotation() - 1);
         if (variant.isPressio()) {
            values[databaseCorrected ? 4 : 3] = EC7PressiometricalSoilType.ARGILE_LIMONS;
         } else {
            values[databaseCorrected ? 4 : 3] = EC7PenetrometricalSoilType.ARGILE_LIMONS;
         }
      } else {
         values[databaseCorrected ? 3 : 4] = new Double(variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) - 1);
         if (variant.isPressio()) {
            values[databaseCorrected ? 4 : 3] = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPressiometricalSoilType();
         } else {
            values[databaseCorrected ? 4 : 3] = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPenetrometricalSoilType();
         }
      }
      // The layer is created first so the row exists. The loop then writes every column into the
      // last row index, which has grown by one. The cotation column is written again with the same
      // value, and the loop bound must not exceed the template's length, which the provider's
      // sizes ensure.
      variant.getTerrain().addSoilLayerAtCotation(((Double) values[databaseCorrected ? 3 : 4]).doubleValue());
      for (int i = 0; i < getColumnCount(); i++) {
         setValueAt(values[i], getRowCount() - 1, i);
      }
      // Fired once, after every cell of the new row has been written.
      fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
      return values;
   }

   /**
    * The event and the row snapshot are both taken before the layer is removed, while the row can
    * still be read. An invalid index returns null and fires nothing.
    */
   public Object[] removeRow(int rowIndex) {
      if (isValidRowIndex(rowIndex)) {
         fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
         Object[] values = getRow(rowIndex);
         variant.getTerrain().removeSoilLayerAt(rowIndex);
         return values;
      }

      return null;
   }

   /**
    * Builds "name (type) [top~base] c5 c6 c7", with c8 and c9 added when the layout has them, and
    * omits the parentheses when the type is null. A layer's top is the previous row's base, or the
    * reference cotation for row 0, so with bases -3 and -5 row 1 shows its range from -3 to -5.
    * The index is not validated here.
    */
   public String getStringForRow(int rowIndex) {
      String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName();
      if (variant.isPressio()) {
         if (variant.getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType() != null) {
            s += " (" + variant.getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType().toString() + ") [";
         } else {
            s += " [";
         }
      } else {
         if (variant.getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType() != null) {
            s += " (" + variant.getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType().toString() + ") [";
         } else {
            s += " [";
         }
      }
      double topCotation;
      if (rowIndex == 0) {
         topCotation = variant.getTerrain().getReferenceCotation();
      } else {
         topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
      }
      try {
         // The formatter is looked up through the cotation column's header, which resolves to the
         // _00 formatter. If formatting throws ParseException, both bounds are replaced by "#~#".
         Formatter cotationFormatter = getFormatterFor(getColumnName(databaseCorrected ? 3 : 4));
         s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
      } catch (ParseException e) {
         s += "#~#";
      }
      s += "] " + getStringForCell(rowIndex, 5);
      s += " " + getStringForCell(rowIndex, 6);
      s += " " + getStringForCell(rowIndex, 7);
      // Column 8 exists in every layout except the 8-column pressiometric one, and column 9 only
      // in the penetrometric EC7_NEW layout.
      if (getColumnCount() >= 9) {
         s += " " + getStringForCell(rowIndex, 8);
      }
      if (getColumnCount() >= 10) {
         s += " " + getStringForCell(rowIndex, 9);
      }
      return s;
   }

   /**
    * A single sorter over the base cotation column, whose index follows the flag.
    */
   public Sorter[] getAvailableSorters() {
      return new Sorter[]{new SoilSorter(databaseCorrected ? 3 : 4)};
   }

   /**
    * Header and tooltip sets, one per mode and layout. The _2 sets swap entries 3 and 4 to match
    * the corrected layout, and the EC7_NEW sets append the combined gamma entry. Labels are
    * resolved once, during static initialization. getFormatterFor compares against entry 8 of
    * HEADERS_PRESSIO_EC7_NEW, so that label must stay the gamma label.
    */
   private final static String[] HEADERS_PRESSIO = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("pression_limite_nette_symbole"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kpmax_ec7_fondprof"),};
   private final static String[] TOOLTIPS_PRESSIO = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_pression_limite_nette_symbole"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kpmax_ec7_fondprof"),};
   private final static String[] HEADERS_PENETRO = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("resistance_pointe_penetro"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kcmin_ec7_fondprof"), Resource.getLabel("kcmax_ec7_fondprof"),};
   private final static String[] TOOLTIPS_PENETRO = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_resistance_pointe_penetro"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kcmin_ec7_fondprof"), Resource.getLabel("tip_kcmax_ec7_fondprof"),};
   private final static String[] HEADERS_PRESSIO_2 = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("pression_limite_nette_symbole"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kpmax_ec7_fondprof"),};
   private final static String[] TOOLTIPS_PRESSIO_2 = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_pression_limite_nette_symbole"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kpmax_ec7_fondprof"),};
   private final static String[] HEADERS_PENETRO_2 = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("resistance_pointe_penetro"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kcmin_ec7_fondprof"), Resource.getLabel("kcmax_ec7_fondprof"),};
   private final static String[] TOOLTIPS_PENETRO_2 = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_resistance_pointe_penetro"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kcmin_ec7_fondprof"), Resource.getLabel("tip_kcmax_ec7_fondprof"),};
   private final static String[] HEADERS_PRESSIO_EC7_NEW = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("pression_limite_nette_symbole"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kpmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] TOOLTIPS_PRESSIO_EC7_NEW = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_pression_limite_nette_symbole"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kpmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] HEADERS_PENETRO_EC7_NEW = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("resistance_pointe_penetro"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kcmin_ec7_fondprof"), Resource.getLabel("kcmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] TOOLTIPS_PENETRO_EC7_NEW = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_resistance_pointe_penetro"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kcmin_ec7_fondprof"), Resource.getLabel("tip_kcmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] HEADERS_PRESSIO_2_EC7_NEW = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("pression_limite_nette_symbole"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kpmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] TOOLTIPS_PRESSIO_2_EC7_NEW = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_pression_limite_nette_symbole"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kpmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] HEADERS_PENETRO_2_EC7_NEW = {Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("classe_sol_ec7_fondprof"), Resource.getLabel("resistance_pointe_penetro"), Resource.getLabel("frottement_lateral_unitaire_symbole"), Resource.getLabel("kcmin_ec7_fondprof"), Resource.getLabel("kcmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};
   private final static String[] TOOLTIPS_PENETRO_2_EC7_NEW = {Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_classe_sol_ec7_fondprof"), Resource.getLabel("tip_resistance_pointe_penetro"), Resource.getLabel("tip_frottement_lateral_unitaire_symbole"), Resource.getLabel("tip_kcmin_ec7_fondprof"), Resource.getLabel("tip_kcmax_ec7_fondprof"), Resource.getLabel("gamma_combine"),};

   /**
    * Carries the flag into the anonymous template provider built in the constructor, so getNewRow
    * can choose between the corrected and default slot order. getNewRow itself is left to that
    * anonymous subclass.
    */
   abstract private static class FondprofEC7NewRowProvider implements NewRowProvider {
      private final boolean databaseCorrected;

      private FondprofEC7NewRowProvider(boolean databaseCorrected) {
         this.databaseCorrected = databaseCorrected;
      }

      protected boolean isDatabaseCorrected() {
         return databaseCorrected;
      }
   }
}
