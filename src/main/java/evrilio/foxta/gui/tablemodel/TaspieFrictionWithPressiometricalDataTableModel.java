/*
 * Shows one row per pressiometric friction entry of a Taspie variant, and the variant's lateral
 * friction mobilisation law picks the column set. FRANK_ET_ZHAO has six columns, MONNET has five,
 * and any other law uses the seven assisted-entry columns. Cells read from and write to two
 * places: the variant's friction entries (module, friction, type, alpha) and the terrain's soil
 * layers (name, cotation, kt/kf values, pile dimensions). Both are indexed by the same row number.
 * The law is read again on every call, so a change of law changes headers, classes, editability
 * and values at once.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.SoilLayer.SoilType;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * A passive model whose row count comes from the variant's friction entry count, not from rows
 * added to the model.
 */
public class TaspieFrictionWithPressiometricalDataTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

  private final TaspieVariant variant;

  /**
   * Indices 1 to 3 use the same label keys as the MONNET headers and as index 1 of the assisted
   * headers, so formatter lookups on these entries also cover those columns.
   */
  private final static String[] FRANK_ZHAO_HEADERS = new String[]{ //
      Resource.getLabel("name_header"), //
      Resource.getLabel("cote_symbole"), //
      Resource.getLabel("module_pressio_header"), //
      Resource.getLabel("frottement_qsl"), //
      Resource.getLabel("type_symbole"), //
      Resource.getLabel("kt1_symbole2"), //
  };
  private final static String[] FRANK_ZHAO_TOOLTIPS = new String[]{ //
      Resource.getLabel("name_header_tooltip"), //
      Resource.getLabel("tip_cote_base_couche"), //
      Resource.getLabel("module_pressio_header_tooltip"), //
      Resource.getLabel("tip_frottement_qsl"), //
      Resource.getLabel("tip_type_symbole"), //
      Resource.getLabel("tip_kt1_symbole2"), //
  };
  private final static String[] MONNET_HEADERS = new String[]{ //
      Resource.getLabel("name_header"), //
      Resource.getLabel("cote_symbole"), //
      Resource.getLabel("module_pressio_header"), //
      Resource.getLabel("frottement_qsl"), //
      Resource.getLabel("alpha_symbole_2"), //
  };
  private final static String[] MONNET_TOOLTIPS = new String[]{ //
      Resource.getLabel("name_header_tooltip"), //
      Resource.getLabel("tip_cote_base_couche"), //
      Resource.getLabel("module_pressio_header_tooltip"), //
      Resource.getLabel("tip_frottement_qs_2"), //
      Resource.getLabel("tip_alpha_symbole_2"), //
  };
  private final static String[] SAISIE_ASSISTEE_HEADERS = new String[]{ //
      Resource.getLabel("name_header"), //
      Resource.getLabel("cote_symbole"), //
      Resource.getLabel("peq_m_header"), //
      Resource.getLabel("kt1_kPa_per_m_header"), //
      Resource.getLabel("qs1_kPa_header"), //
      Resource.getLabel("kt2_kPa_per_m_header"), //
      Resource.getLabel("qs2_kPa_header"), //
  };
  private final static String[] SAISIE_ASSISTEE_TOOLTIPS = new String[]{ //
      Resource.getLabel("name_header_tooltip"), //
      Resource.getLabel("tip_cote_base_couche"), //
      Resource.getLabel("peq_m_header_tooltip"), //
      Resource.getLabel("kt1_kPa_per_m_header_tooltip"), //
      Resource.getLabel("qs1_kPa_header_tooltip"), //
      Resource.getLabel("kt2_kPa_per_m_header_tooltip"), //
      Resource.getLabel("qs2_kPa_header_tooltip"), //
  };

  public TaspieFrictionWithPressiometricalDataTableModel(TaspieVariant variant) {
    this.variant = variant;
  }

  /**
   * Matches by header text across all three sets, and the first equal string wins. The name column
   * and the Frank-Zhao type column fall through to null. Only the pressiometric module gets the
   * scientific format. Every numeric column of the other sets gets the two-decimal formatter.
   */
  @Override
  public Formatter getFormatterFor(String columnName) {
    if (columnName.equals(FRANK_ZHAO_HEADERS[1])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(FRANK_ZHAO_HEADERS[2])) {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    } else if (columnName.equals(FRANK_ZHAO_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(FRANK_ZHAO_HEADERS[5])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(MONNET_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(MONNET_HEADERS[4])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(SAISIE_ASSISTEE_HEADERS[2])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(SAISIE_ASSISTEE_HEADERS[3])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(SAISIE_ASSISTEE_HEADERS[4])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(SAISIE_ASSISTEE_HEADERS[5])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    } else if (columnName.equals(SAISIE_ASSISTEE_HEADERS[6])) {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
    return null;
  }

  @Override
  public String[] getTooltips() {
    if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
      return FRANK_ZHAO_TOOLTIPS;
    } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
      return MONNET_TOOLTIPS;
    } else {
      return SAISIE_ASSISTEE_TOOLTIPS;
    }
  }

  /**
   * The terrain's soil layers are read with this same row index, so the terrain needs at least as
   * many layers as there are friction entries.
   */
  @Override
  public int getRowCount() {
    return variant.getFrottementsPressioCount();
  }

  @Override
  public int getColumnCount() {
    if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
      return FRANK_ZHAO_HEADERS.length;
    } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
      return MONNET_HEADERS.length;
    } else {
      return SAISIE_ASSISTEE_HEADERS.length;
    }
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
        return FRANK_ZHAO_HEADERS[columnIndex];
      } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
        return MONNET_HEADERS[columnIndex];
      } else {
        return SAISIE_ASSISTEE_HEADERS[columnIndex];
      }
    }
    return null;
  }

  /**
   * Under FRANK_ET_ZHAO, column 4 holds a SoilType enum so the editor can offer the soil
   * categories. Every other non-name column is Double, including the cotation.
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
        return String.class;
      } else {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO && columnIndex == 4) {
          return SoilType.class;
        } else {
          return Double.class;
        }
      }
    }
    return null;
  }

  /**
   * Name and cotation are never editable. In assisted mode, column 2 (the computed perimeter) is
   * read-only and columns 3 to 6 are editable. Under the other laws only columns 2 to 4 are
   * editable, which leaves the Frank-Zhao kt1 in column 5 read-only because it is derived.
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
        return columnIndex > 2;
      } else {
        return columnIndex > 1 && columnIndex < 5;
      }
    }
    return false;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex == 0) {
        return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
      } else if (columnIndex == 1) {
        // The cotation at a row is the base of that layer; getStringForRow takes the previous
        // row's cotation as the layer's top.
        return variant.getTerrain().getCotationAt(rowIndex);
      } else if (columnIndex == 2) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO //
            || variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
          return variant.getFrottementsPressioAt(rowIndex).getModule();
        } else {
          return getPeq(rowIndex);
        }
      } else if (columnIndex == 3) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO //
            || variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
          return variant.getFrottementsPressioAt(rowIndex).getFrottement();
        } else {
          return variant.getTerrain().getSoilLayerAt(rowIndex).getKt1();
        }
      } else if (columnIndex == 4) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
          // The type is stored as a code and turned back into a SoilType here; setValueAt stores
          // getCode(), so the two convert in opposite directions.
          return Tools.findEnumValueWithCode(SoilType.class, variant.getFrottementsPressioAt(rowIndex).getType());
        } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
          return variant.getFrottementsPressioAt(rowIndex).getAlpha();
        } else {
          return variant.getTerrain().getSoilLayerAt(rowIndex).getKf1();
        }
      } else if (columnIndex == 5) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
          // kt1 = nu * Em / b, where nu is 0.8 for granular soil and 2.0 for any other type, and b
          // is the pile diameter or the perimeter divided by π. For example, granular soil with Em
          // 10000 and diameter 0.5 gives 0.8*10000/0.5 = 16000. A non-circular pile with perimeter
          // 2.0 in other soil gives b ≈ 0.6366 and 2.0*10000/0.6366 ≈ 31416.
          double nu = Tools.findEnumValueWithCode(SoilType.class, variant.getFrottementsPressioAt(rowIndex).getType()) == SoilType.GRANULAR_SOIL ? 0.8 : 2.0;
          double em = variant.getFrottementsPressioAt(rowIndex).getModule();
          double b;
          // The constant diameter or perimeter of the variant takes precedence over the per-layer
          // pile dimension.
          if (variant.getPile().isCircular()) {
            if (variant.isDiametreConstant()) {
              b = variant.getDiametreConstant();
            } else {
              b = variant.getTerrain().getSoilLayerAt(rowIndex).getPileDiameter();
            }
          } else {
            if (variant.isPerimetreConstant()) {
              b = variant.getPerimetreConstant() / Math.PI;
            } else {
              b = variant.getTerrain().getSoilLayerAt(rowIndex).getPilePerimeter() / Math.PI;
            }
          }
          return nu * em / b;
        } else {
          return variant.getTerrain().getSoilLayerAt(rowIndex).getKt2();
        }
      } else if (columnIndex == 6) {
        return variant.getTerrain().getSoilLayerAt(rowIndex).getKf2();
      } else {
        return null;
      }
    }
    return null;
  }

  /**
   * Computes the pile perimeter at the row's layer: π·D for a circular pile (D 0.6 gives about
   * 1.885), otherwise the constant or per-layer perimeter as stored.
   */
  private double getPeq(int rowIndex) {
    double P;
    if (variant.getPile().isCircular()) {
      double D;
      if (variant.isDiametreConstant()) {
        D = variant.getDiametreConstant();
      } else {
        D = variant.getTerrain().getSoilLayerAt(rowIndex).getPileDiameter();
      }
      P = Math.PI * D;
    } else {
      if (variant.isPerimetreConstant()) {
        P = variant.getPerimetreConstant();
      } else {
        P = variant.getTerrain().getSoilLayerAt(rowIndex).getPilePerimeter();
      }
    }
    return P;
  }

  /**
   * aValue is cast to Double, or to SoilType for the Frank-Zhao type column, so the editor must
   * supply the class that getColumnClass reports.
   */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      // In assisted mode, column 2 is computed and is not written back; only the two pressiometric
      // laws store a module.
      if (columnIndex == 2) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO //
            || variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
          variant.getFrottementsPressioAt(rowIndex).setModule((Double) aValue);
        }
      } else if (columnIndex == 3) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO //
            || variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
          variant.getFrottementsPressioAt(rowIndex).setFrottement((Double) aValue);
        } else {
          variant.getTerrain().getSoilLayerAt(rowIndex).setKt1((Double) aValue);
        }
      } else if (columnIndex == 4) {
        if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
          variant.getFrottementsPressioAt(rowIndex).setType(((SoilType) aValue).getCode());
        } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
          variant.getFrottementsPressioAt(rowIndex).setAlpha((Double) aValue);
        } else {
          variant.getTerrain().getSoilLayerAt(rowIndex).setKf1((Double) aValue);
        }
      } else if (columnIndex == 5) {
        variant.getTerrain().getSoilLayerAt(rowIndex).setKt2((Double) aValue);
      } else if (columnIndex == 6) {
        variant.getTerrain().getSoilLayerAt(rowIndex).setKf2((Double) aValue);
      }
      // The change event fires for any valid cell, even when no branch wrote a value.
      fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
    }
  }

  /**
   * Builds "name [top~base] c2 c3 c4". The top cotation of the first layer is the terrain's
   * reference cotation; for each later layer it is the base cotation of the layer above. With a
   * reference of 0 and a first base of -3, row 0 spans 0 to -3.
   */
  @Override
  public String getStringForRow(int rowIndex) {
    String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " ";
    s += "[";
    double topCotation;
    if (rowIndex == 0) {
      topCotation = variant.getTerrain().getReferenceCotation();
    } else {
      topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
    }
    try {
      // Column 1 carries the same label in every column set, so this always resolves to the
      // cotation formatter.
      Formatter cotationFormatter = getFormatterFor(getColumnName(1));
      s += cotationFormatter.valueToString(topCotation);
      s += "~";
      s += cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
    } catch (ParseException e) {
      // If formatting fails, both bounds are replaced by "#~#" and the rest of the line is still
      // built.
      s += "#~#";
    }
    s += "] ";
    s += getStringForCell(rowIndex, 2);
    s += " ";
    s += getStringForCell(rowIndex, 3);
    s += " ";
    s += getStringForCell(rowIndex, 4);
    return s;
  }

  /**
   * No sort options are offered, so rows stay in layer order.
   */
  @Override
  public DirectTableModel.Sorter<?>[] getAvailableSorters() {
    return new DirectTableModel.Sorter[0];
  }

}
