/*
 * Shows the soil layers of a variant's terrain as an editable table. Every cell is read from and
 * written to the terrain's layers and cotations directly, so the model keeps no copy of the data.
 * The column layout depends on whether the variant is pressio: columns 6 and 7 switch between
 * pressiometric and penetrometric quantities, and the headers and tooltips switch with them. Edits
 * pass through setValueAt, which clamps some coefficients and then fires a change event. addRow
 * appends a layer below the lowest one and replays the row's values through setValueAt; removeRow
 * fires its event before deleting the layer.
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
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FondprofSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * Queried on every call, so a change to the variant's pressio flag or to its terrain shows up
     * in the table without rebuilding the model.
     */
    private final FondprofVariant variant;
    /**
     * Headers for pressio variants, in the order getValueAt and setValueAt use for column indices;
     * they differ from HEADERS_PENETRO only at indices 6 and 7.
     */
    private static final String[] HEADERS_PRESSIO = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("frottement_lateral_unitaire_symbole"),
        Resource.getLabel("coeff_rho_s"),
        Resource.getLabel("pression_limite_nette_symbole"),
        Resource.getLabel("facteur_portance_symbole"),
        Resource.getLabel("coeff_rho_p")
    };
    /**
     * Tooltips match HEADERS_PRESSIO entry by entry and must keep the same order.
     */
    private static final String[] TOOLTIPS_PRESSIO = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
        Resource.getLabel("tip_coeff_rho_s"),
        Resource.getLabel("tip_pression_limite_nette_symbole"),
        Resource.getLabel("tip_facteur_portance_symbole"),
        Resource.getLabel("tip_coeff_rho_p")
    };
    /**
     * Headers for non-pressio variants; getFormatterFor also matches these by text.
     */
    private static final String[] HEADERS_PENETRO = {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("frottement_lateral_unitaire_symbole"),
        Resource.getLabel("coeff_rho_s"),
        Resource.getLabel("resistance_pointe_penetro"),
        Resource.getLabel("facteur_kc"),
        Resource.getLabel("coeff_rho_p")
    };
    private static final String[] TOOLTIPS_PENETRO = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
        Resource.getLabel("tip_coeff_rho_s"),
        Resource.getLabel("tip_resistance_pointe_penetro"),
        Resource.getLabel("tip_facteur_kc"),
        Resource.getLabel("tip_coeff_rho_p")
    };

    public FondprofSoilTableModel(FondprofVariant variant) {
        // Template row: index 0, a generic layer label, a random color, cotation and friction at
        // 0.0, and the coefficients at 1.0. addRow replaces the label, color and cotation before
        // using it.
        super(new NewRowProvider() {
            @Override
            public Object[] getNewRow() {
                return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 0.0, 1.0, 1.0, 1.0, 1.0, 0.0};
            }
        });
        this.variant = variant;
    }

    /**
     * Matching is done on header text, and both header sets are checked, so columns 3 to 8 get the
     * two-decimal formatter in either layout. Columns 0 to 2 and unknown names get null.
     * getStringForRow depends on column 3 having a formatter.
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS_PRESSIO[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PRESSIO[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PRESSIO[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PRESSIO[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PRESSIO[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PRESSIO[8])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PENETRO[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PENETRO[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PENETRO[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PENETRO[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PENETRO[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_PENETRO[8])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return variant.isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO;
    }

    @Override
    public int getRowCount() {
        // One row per soil layer; the count is read live from the terrain.
        return variant.getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        return variant.isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // An out-of-range index gives null, not an exception.
        if (isValidColumnIndex(columnIndex)) {
            return variant.isPressio() ? HEADERS_PRESSIO[columnIndex] : HEADERS_PENETRO[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Column 0 is Integer, 1 is String, 2 is Color, and 3 to 8 are Double; setValueAt casts
        // incoming values to these types.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            if (columnIndex == 1) {
                return String.class;
            }
            if (columnIndex == 2) {
                return Color.class;
            }
            return Double.class;
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // While the variant is database-synchronized, only the base cotation (column 3) can be
            // edited. Otherwise every column except the row number can be edited, because the
            // number is derived from the row's position.
            if(this.variant.isDatabaseSynchronized()) {
                if(columnIndex == 3) return true;
                else return false;
            } else {
                return columnIndex > 0;
            }
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            boolean isPressio = variant.isPressio();
            Terrain terrain = variant.getTerrain();
            if (columnIndex == 0) {
                // The row number is 1-based and not stored: row 0 shows 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1) {
                return terrain.getSoilLayerAt(rowIndex).getName();
            }
            if (columnIndex == 2) {
                return terrain.getSoilLayerAt(rowIndex).getColor();
            }
            if (columnIndex == 3) {
                // The base cotation comes from the terrain's cotation list by index, not from the
                // layer object; getStringForRow uses the previous row's cotation as this layer's
                // top.
                return terrain.getCotationAt(rowIndex);
            }
            if (columnIndex == 4) {
                return terrain.getSoilLayerAt(rowIndex).getLateralFriction();
            }
            if (columnIndex == 5) {
                return terrain.getSoilLayerAt(rowIndex).getRhoS();
            }
            if (columnIndex == 6) {
                return isPressio
                        ? terrain.getSoilLayerAt(rowIndex).getLimitPressure()
                        : terrain.getSoilLayerAt(rowIndex).getPenetrometricalPointResistance();
            }
            if (columnIndex == 7) {
                return isPressio
                        ? terrain.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient()
                        : terrain.getSoilLayerAt(rowIndex).getPenetrometricalBearingCoefficient();
            }
            if (columnIndex == 8) {
                return terrain.getSoilLayerAt(rowIndex).getRhoP();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Column 0 has no branch, so writes to it change nothing, although an event is still
        // fired. The casts throw on a value of the wrong type, and the unboxing casts throw on
        // null.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            boolean isPressio = variant.isPressio();
            if (columnIndex == 1) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            } else if (columnIndex == 2) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            } else if (columnIndex == 3) {
                variant.getTerrain().setCotationAt(rowIndex, (Double) aValue);
            } else if (columnIndex == 4) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setLateralFriction((Double) aValue);
            } else if (columnIndex == 5) {
                // rhoS is clamped to [0, 1]: 1.3 is stored as 1.0 and -0.2 as 0.0.
                double val = (Double) aValue;
                if (val < 0) {
                    val = 0.0;
                } else if (val > 1) {
                    val = 1.0;
                }
                variant.getTerrain().getSoilLayerAt(rowIndex).setRhoS(val);
            } else if (columnIndex == 6) {
                if (isPressio) {
                    variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double) aValue);
                } else {
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance((Double) aValue);
                }
            } else if (columnIndex == 7) {
                // The bearing coefficient only has a lower bound: -1 becomes 0.0, while 2.5 is
                // kept as entered.
                double val = (Double) aValue;
                if (val < 0) {
                    val = 0.0;
                }
                if (isPressio) {
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient(val);
                } else {
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalBearingCoefficient(val);
                }
            } else if (columnIndex == 8) {
                // rhoP is clamped to [0, 1] the same way as rhoS.
                double val = (Double) aValue;
                if (val < 0) {
                    val = 0.0;
                } else if (val > 1) {
                    val = 1.0;
                }
                variant.getTerrain().getSoilLayerAt(rowIndex).setRhoP(val);
            }

            // Fired for every valid cell write, passing the edited row as both ends of the range
            // plus the column.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Changes the given array in place and returns it; the array needs at least getColumnCount
     * entries of the types getColumnClass reports. With 3 layers the label ends in " 4".
     */
    public Object[] addRow(Object[] values) {
        values[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
        values[2] = Tools.getRandomizedColor();
        // A new layer sits 1.0 below the lowest base: with no layers and reference cotation 100.0
        // it gets 99.0, and with a last base of 95.5 it gets 94.5.
        if (variant.getTerrain().isEmpty()) {
            values[3] = variant.getTerrain().getReferenceCotation() - 1.0;
        } else {
            values[3] = variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) - 1.0;
        }
        // The layer is added first so that getRowCount() - 1 in the loop addresses the new row.
        variant.getTerrain().addSoilLayerAtCotation((Double) values[3]);
        // Replaying through setValueAt applies the rhoS, rhoP and bearing-coefficient clamping and
        // fires one event per cell; column 3 rewrites the cotation computed above.
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // Final event for the new row, in the four-element form with column -1 and last entry 1;
        // removeRow uses the same form with last entry -1.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row is read while the layer still exists, so the returned
            // values are those of the removed layer. An invalid index returns null and fires
            // nothing.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            variant.getTerrain().removeSoilLayerAt(rowIndex);
            return values;
        } else {
            return null;
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Builds "name [top~base]" followed by cells 4 to 8. With reference 100.0 and cotations
        // 98.0 and 95.0, row 1 spans 98.0 to 95.0 and row 0 spans 100.0 to 98.0. The row index is
        // not checked here.
        String s;
        s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        if (rowIndex == 0) {
            topCotation = variant.getTerrain().getReferenceCotation();
        } else {
            topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
        }
        try {
            // The formatter is looked up through column 3's current header, which resolves to the
            // two-decimal formatter.
            Formatter cotationFormatter = getFormatterFor(getColumnName(3));
            s += cotationFormatter.valueToString(topCotation) + "~" +
                    cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
        } 
        catch(ParseException e) {
            // If formatting fails, "#~#" stands in for the whole cotation range.
            s += "#~#";   
        }
        s += "] " + getStringForCell(rowIndex, 4);
        s += " " + getStringForCell(rowIndex, 5);
        s += " " + getStringForCell(rowIndex, 6);
        s += " " + getStringForCell(rowIndex, 7);
        s += " " + getStringForCell(rowIndex, 8);
        return s;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // The only sorter offered is a SoilSorter on column 3, the base cotation.
        return new Sorter[] {new SoilSorter(3)};
    }
}
