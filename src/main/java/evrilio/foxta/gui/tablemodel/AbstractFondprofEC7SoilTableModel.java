/*
 * Shows the soil layers of a Fondprof variant's terrain as an editable table, one row per layer,
 * reading and writing each cell directly on the terrain's layers and base cotations. Three
 * switches pick the column layout: whether the variant's calculation frame is EC7_NEW, which adds
 * a trailing combined-gamma column; whether the variant is pressiometric or penetrometric, which
 * changes the measured-value and coefficient columns; and the databaseCorrected flag fixed at
 * construction, which swaps the soil-type and cotation columns between indices 3 and 4. The
 * header, tooltip, class, value and setter methods all share one index layout, so a column change
 * must be made in every one of them. addRow, removeRow, getStringForRow and the sorter all use the
 * cotation index chosen by databaseCorrected.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.event.TableModelEvent;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.metier.module.Fondprof;
import evrilio.foxta.metier.objfoxta.Terrain;

/**
 * Abstract table model for Fondprof EC7 soil editing table model.
 */
public class AbstractFondprofEC7SoilTableModel extends AbstractVariantedTableModel<Fondprof.FondprofVariant> {
    /** Headers. */
    private final static String[] HEADERS_PRESSIO =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof")
        };

    /** Tooltips for headers. */
    private final static String[] TOOLTIPS_PRESSIO =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof")
        };

    /** Headers. */
    private final static String[] HEADERS_PENETRO =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof")
        };

    /** Tooltips for headers. */
    private final static String[] TOOLTIPS_PENETRO =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof")
        };

    /**
     * Headers for EC7D corrected pressio model.
     */
    private final static String[] HEADERS_PRESSIO_2 =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof")
        };

    /**
     * Tips for headers.
     */
    private final static String[] TOOLTIPS_PRESSIO_2 =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof")
        };

    /**
     * Headers for EC7D corrected penetro model.
     */
    private final static String[] HEADERS_PENETRO_2 =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof")
        };

    /**
     * Tips for headers.
     */
    private final static String[] TOOLTIPS_PENETRO_2 =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof")
        };

    /** Headers. */
    private final static String[] HEADERS_PRESSIO_EC7_NEW =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine")
        };

    /** Tooltips for headers. */
    private final static String[] TOOLTIPS_PRESSIO_EC7_NEW =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine")
        };

    /** Headers. */
    private final static String[] HEADERS_PENETRO_EC7_NEW =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine"),
        };

    /** Tooltips for headers. */
    private final static String[] TOOLTIPS_PENETRO_EC7_NEW =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine")
        };

    /** Headers. */
    private final static String[] HEADERS_PRESSIO_2_EC7_NEW =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine")
        };

    /** Tooltips for headers. */
    private final static String[] TOOLTIPS_PRESSIO_2_EC7_NEW =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine")
        };

    /** Headers. */
    private final static String[] HEADERS_PENETRO_2_EC7_NEW =
        {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine"),
        };

    /** Tooltips for headers. */
    private final static String[] TOOLTIPS_PENETRO_2_EC7_NEW =
        {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof"),
            Resource.getLabel("gamma_combine")
        };

    /** EC7D corrected states. */
    protected final boolean databaseCorrected;

    /**
     * Creates a new AbstractFondprofEC7SoilTableModel instance.
     * @param newRowProvider a new row provider
     * @param variantProvider a variant provider
     */
    protected AbstractFondprofEC7SoilTableModel(DirectTableModel.NewRowProvider newRowProvider, AbstractVariantedTableModel.VariantProvider<Fondprof.FondprofVariant> variantProvider) {
        // Delegates with databaseCorrected set to false, so this model uses the layout with the
        // soil type in column 3 and the base cotation in column 4.
        this(newRowProvider, variantProvider, false);
    }

    /**
     * Creates a new AbstractFondprofEC7SoilTableModel instance.
     * @param newRowProvider a new row provider
     * @param variantProvider a variant provider
     * @param databaseCorrected <code>true</code> if database is corrected
     */
    protected AbstractFondprofEC7SoilTableModel(DirectTableModel.NewRowProvider newRowProvider, AbstractVariantedTableModel.VariantProvider<Fondprof.FondprofVariant> variantProvider, boolean databaseCorrected) {
        super(newRowProvider, variantProvider);
        // The flag is final, so the column layout it selects cannot change for the life of this
        // model; only the variant-dependent parts (frame and pressio/penetro) can vary between
        // calls.
        this.databaseCorrected = databaseCorrected;
    }

    /**
     * @see DirectTableModel#getFormatterFor
     */
    @Override
    public Formatter getFormatterFor(String columnName) {
        // Only the combined-gamma header, index 8 of the pressio EC7_NEW headers, gets the
        // three-decimal formatter; every other column, the cotation included, gets the two-decimal
        // one. The lookup is by label, so it also matches the gamma column at index 9 in the
        // penetro layouts, where the label is the same.
        return columnName.equals(HEADERS_PRESSIO_EC7_NEW[8]) ? GUIFactory.DECIMAL_FORMATTER_000 : GUIFactory.DECIMAL_FORMATTER_00;
    }

    /**
     * @see evrilio.common.model.DirectTableModel#getTooltips
     */
    @Override
    public String[] getTooltips() {
        // Picks one of four tooltip arrays with the same frame, flag and pressio tests as
        // getColumnCount and getColumnName, so each tooltip lines up with its header.
        if (getVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7_NEW) {
            if (!databaseCorrected) {
                return getVariant().isPressio() ? TOOLTIPS_PRESSIO_EC7_NEW : TOOLTIPS_PENETRO_EC7_NEW;
            } else {
                return getVariant().isPressio() ? TOOLTIPS_PRESSIO_2_EC7_NEW : TOOLTIPS_PENETRO_2_EC7_NEW;
            }
        } else {
            if (!databaseCorrected) {
                return getVariant().isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO;
            } else {
                return getVariant().isPressio() ? TOOLTIPS_PRESSIO_2 : TOOLTIPS_PENETRO_2;
            }
        }
    }

    /**
     * @see DirectTableModel#getRowCount
     */
    @Override
    public int getRowCount() {
        // One row per soil layer, with no extra blank row; with an empty terrain the table has
        // zero rows.
        return getVariant().getTerrain().getSoilLayerCount();
    }

    /**
     * @see DirectTableModel#getColumnCount
     */
    @Override
    public int getColumnCount() {
        // Counts come from the header arrays: 8 columns for pressio and 9 for penetro outside
        // EC7_NEW, and one more for each in EC7_NEW. The corrected flag only reorders columns, so
        // it never changes the count.
        if (getVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7_NEW) {
            if (!databaseCorrected) {
                return getVariant().isPressio() ? HEADERS_PRESSIO_EC7_NEW.length : HEADERS_PENETRO_EC7_NEW.length;
            } else {
                return getVariant().isPressio() ? HEADERS_PRESSIO_2_EC7_NEW.length : HEADERS_PENETRO_2_EC7_NEW.length;
            }
        } else {
            if (!databaseCorrected) {
                return getVariant().isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length;
            } else {
                return getVariant().isPressio() ? HEADERS_PRESSIO_2.length : HEADERS_PENETRO_2.length;
            }
        }
    }

    /**
     * @see DirectTableModel#getColumnName
     */
    @Override
    public String getColumnName(int columnIndex) {
        // The range check relies on getColumnCount, so an index that is valid for a 10-column
        // penetro layout is refused once the variant switches to pressio.
        if (isValidColumnIndex(columnIndex)) {
            if (getVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7_NEW) {
                if (!databaseCorrected) {
                    return getVariant().isPressio() ? HEADERS_PRESSIO_EC7_NEW[columnIndex] : HEADERS_PENETRO_EC7_NEW[columnIndex];
                } else {
                    return getVariant().isPressio() ? HEADERS_PRESSIO_2_EC7_NEW[columnIndex] : HEADERS_PENETRO_2_EC7_NEW[columnIndex];
                }
            } else {
                if (!databaseCorrected) {
                    return getVariant().isPressio() ? HEADERS_PRESSIO[columnIndex] : HEADERS_PENETRO[columnIndex];
                } else {
                    return getVariant().isPressio() ? HEADERS_PRESSIO_2[columnIndex] : HEADERS_PENETRO_2[columnIndex];
                }
            }
        }
        else {
            // Out-of-range indices yield null rather than an exception.
            return null;
        }
    }

    /**
     * @see DirectTableModel#getColumnClass
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The class per index must match what getValueAt returns and what setValueAt casts to:
        // columns 3 and 4 swap between the soil-type enum and Double with the corrected flag, and
        // every column from 5 up is Double.
        if (isValidColumnIndex(columnIndex)) {
            // Column 0 is the 1-based row number that getValueAt computes, which is why it is
            // Integer.
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 1) {
                return String.class;
            } else if (columnIndex == 2) {
                return Color.class;
            } else if (columnIndex == 3) {
                if (!databaseCorrected) {
                    if (getVariant().isPressio()) {
                        return EC7PressiometricalSoilType.class;
                    } else {
                        return EC7PenetrometricalSoilType.class;
                    }
                } else {
                    // In the corrected layout column 3 holds the base cotation, so it is numeric.
                    return Double.class;
                }
            } else if (columnIndex == 4) {
                if (!databaseCorrected) {
                    return Double.class;
                } else {
                    if (getVariant().isPressio()) {
                        return EC7PressiometricalSoilType.class;
                    } else {
                        return EC7PenetrometricalSoilType.class;
                    }
                }
            } else {
                // Covers the measured value, friction, both bearing coefficients and combined
                // gamma, all stored as doubles.
                return Double.class;
            }
        }
        else {
            return null;
        }
    }

    /**
     * @see DirectTableModel#isCellEditable
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Invalid row or column indices are never editable.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {

            // database is synchronized
            if (getVariant().isDatabaseSynchronized()) {
                // normal
                if (!databaseCorrected) {
                    // only cotation is editable
                    return columnIndex == 4;
                }
                // database corrected
                else {
                    // only cotation is editable
                    return columnIndex == 3;
                }
            }

            // variant has its own data so we allow modify
            return columnIndex > 0 ? true : false;
        }
        else {
            // Reached only for out-of-range indices.
            return false;
        }
    }

    /**
     * @see DirectTableModel#getValueAt
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each call rereads the variant, so the pressio flag and terrain reflect the current
        // variant, not one captured at construction.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            boolean pressiometrical = getVariant().isPressio();
            Terrain terrain = getVariant().getTerrain();

            if (columnIndex == 0) {
                // The number is derived, not stored: row 0 shows 1, row 4 shows 5. It shifts after
                // insertions or removals.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return terrain.getSoilLayerAt(rowIndex).getName();
            } else if (columnIndex == 2) {
                return terrain.getSoilLayerAt(rowIndex).getColor();
            } else if (columnIndex == 3) {
                // normal
                if (!databaseCorrected) {
                    if (pressiometrical) {
                        return terrain.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
                    } else {
                        return terrain.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
                    }
                } else {
                    // Corrected layout: column 3 is the layer's base cotation, taken from the
                    // terrain rather than the layer object.
                    return terrain.getCotationAt(rowIndex);
                }
            } else if (columnIndex == 4) {
                // normal
                if (!databaseCorrected) {
                    // Normal layout: column 4 is the base cotation of layer rowIndex.
                    return terrain.getCotationAt(rowIndex);
                } else {
                    if (pressiometrical) {
                        return terrain.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
                    } else {
                        return terrain.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
                    }
                }
            } else if (columnIndex == 5) {
                // Same index, different quantity: net limit pressure for pressio, point resistance
                // for penetro.
                return pressiometrical ? terrain.getSoilLayerAt(rowIndex).getLimitPressure() : terrain.getSoilLayerAt(rowIndex).getPenetrometricalPointResistance();
            } else if (columnIndex == 6) {
                return terrain.getSoilLayerAt(rowIndex).getLateralFriction();
            } else if (columnIndex == 7) {
                if (pressiometrical) {
                    // Pressio has a single bearing coefficient here, while penetro uses columns 7
                    // and 8 for its minimal and maximal ones.
                    return terrain.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient();
                } else {
                    return terrain.getSoilLayerAt(rowIndex).getMinimalBearingCoefficient();
                }
            }  else if (columnIndex == 8) {
                // Column 8 is combined gamma for pressio (present only in EC7_NEW) and the maximal
                // bearing coefficient for penetro.
                return pressiometrical ? terrain.getSoilLayerAt(rowIndex).getCombinedGamma() : terrain.getSoilLayerAt(rowIndex).getMaximalBearingCoefficient();
            }else {
                // Only column 9 reaches this branch, which exists only in the penetro EC7_NEW
                // layout, where it holds combined gamma.
                return terrain.getSoilLayerAt(rowIndex).getCombinedGamma();
            }
        }
        else {
            // Invalid indices yield null.
            return null;
        }
    }

    /**
     * @see DirectTableModel#setValueAt
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes are ignored for out-of-range indices. aValue must already have the type given by
        // getColumnClass for this column, since it is cast without checking.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            boolean pressiometrical = getVariant().isPressio();
            // Column 0 has no branch because the row number is derived; a write there changes
            // nothing but still fires the change event below.
            if (columnIndex == 1) {
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
            } else if (columnIndex == 2) {
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
            } else if (columnIndex == 3) {
                // normal
                if (!databaseCorrected) {
                    if (pressiometrical) {
                        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalSoilType((EC7PressiometricalSoilType)aValue);
                    } else {
                        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalSoilType((EC7PenetrometricalSoilType)aValue);
                    }
                }
                // corrected
                else {
                    // Corrected layout: column 3 sets the base cotation of this layer through the
                    // terrain.
                    getVariant().getTerrain().setCotationAt(rowIndex, (Double)aValue);
                }
            } else if (columnIndex == 4) {
                // normal
                if (!databaseCorrected) {
                    // Normal layout: column 4 is the cotation, set through the terrain rather than
                    // the layer.
                    getVariant().getTerrain().setCotationAt(rowIndex, (Double)aValue);
                }
                // corrected
                else {
                    if (pressiometrical) {
                        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalSoilType((EC7PressiometricalSoilType)aValue);
                    } else {
                        getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalSoilType((EC7PenetrometricalSoilType)aValue);
                    }
                }
            } else if (columnIndex == 5) {
                if (pressiometrical) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double)aValue);
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance((Double)aValue);
                }
            } else if (columnIndex == 6) {
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setLateralFriction((Double)aValue);
            } else if (columnIndex == 7) {
                // The value is unboxed, so aValue must be a non-null Double here. Negative
                // coefficients are clamped to zero: entering -0.5 stores 0.0, while 1.2 is stored
                // unchanged.
                double val = ((Double)aValue).doubleValue();
                if (val < 0) val = 0.0;
                if (pressiometrical) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient(val);
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setMinimalBearingCoefficient(val);
                }
            } else if (columnIndex == 8) {
                if (pressiometrical) {
                    // Pressio: column 8 is combined gamma, stored as given without clamping.
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setCombinedGamma((Double)aValue);
                } else {
                    // Penetro: the maximal bearing coefficient gets the same clamping as column 7,
                    // so -2.0 becomes 0.0.
                    double val = ((Double)aValue).doubleValue();
                    if (val < 0) val = 0.0;
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setMaximalBearingCoefficient(val);                    
                }
            } else if (columnIndex == 9) {
                // Column 9 exists only in the penetro EC7_NEW layout, where it holds combined
                // gamma.
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setCombinedGamma((Double)aValue);
            }

            // Notification is sent for every in-range write, whether or not a branch changed
            // anything, passing the edited row twice and the column.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * @see DirectTableModel#addRow
     */
    public Object[] addRow(Object[] values) {
        // The default name is the localized layer label plus the next row number, so with three
        // existing layers the new one is numbered 4. This and the next few lines overwrite
        // caller-supplied entries in values.
        values[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
        values[2] = Tools.getRandomizedColor();
        // The default base cotation and soil type depend on whether layers already exist.
        if (getVariant().getTerrain().isEmpty()) {
            // The first layer's base is set one unit below the terrain's reference cotation, e.g.
            // a reference of 10.0 gives 9.0; the slot is 3 or 4 depending on the corrected layout.
            values[databaseCorrected ? 3 : 4] = getVariant().getTerrain().getReferenceCotation() - 1.0;
            if (getVariant().isPressio()) {
                // With no earlier layer to copy, the soil type defaults to ARGILE_LIMONS of the
                // matching enum.
                values[databaseCorrected ? 4 : 3] = EC7PressiometricalSoilType.ARGILE_LIMONS;
            } else {
                values[databaseCorrected ? 4 : 3] = EC7PenetrometricalSoilType.ARGILE_LIMONS;
            }
        }
        else {
            // A later layer gets its base one unit below the last layer's base: if the last base
            // is 7.5, the new one is 6.5.
            values[databaseCorrected ? 3 : 4] = getVariant().getTerrain().getCotationAt(getVariant().getTerrain().getSoilLayerCount() - 1) - 1.0;
            if (getVariant().isPressio()) {
                // The soil type is copied from the last layer so consecutive layers start out
                // alike.
                values[databaseCorrected ? 4 : 3] = getVariant().getTerrain().getSoilLayerAt(getVariant().getTerrain().getSoilLayerCount() - 1).getPressiometricalSoilType();
            } else {
                values[databaseCorrected ? 4 : 3] = getVariant().getTerrain().getSoilLayerAt(getVariant().getTerrain().getSoilLayerCount() - 1).getPenetrometricalSoilType();
            }
        }
        // The layer must be created before the loop below, because setValueAt ignores row indices
        // that do not exist yet.
        getVariant().getTerrain().addSoilLayerAtCotation(((Double) values[databaseCorrected ? 3 : 4]).doubleValue());
        // Every column value, including entries supplied by the caller from index 5 on, is written
        // to the last row through setValueAt, so each must match that column's class; index 0 is
        // ignored there. The array must hold at least getColumnCount() entries.
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // A single insert event covers the new row; the per-cell events fired inside the loop come
        // before it.
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, TableModelEvent.INSERT});
        // Returns the same array, now holding the defaults that were filled in.
        return values;
    }

    /**
     * @see DirectTableModel#removeRow
     */
    @Override
    public Object[] removeRow(int rowIndex) {
        // Invalid indices remove nothing and return null.
        if (isValidRowIndex(rowIndex)) {
            // The delete event is fired before the layer is removed.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, TableModelEvent.DELETE});
            // The row's values are captured before removal, since once the layer is gone getRow
            // can no longer read them.
            Object[] values = getRow(rowIndex);
            getVariant().getTerrain().removeSoilLayerAt(rowIndex);
            return values;
        }
        else {
            return null;
        }
    }

    /**
     * @see DirectTableModel#getStringForRow
     */
    @Override
    public String getStringForRow(int rowIndex) {
        // Builds a summary such as name (soil type) [top~base] followed by the measured values,
        // with the type part left out when the layer has no soil type.
        String s = getVariant().getTerrain().getSoilLayerAt(rowIndex).getName();
        if (getVariant().isPressio()) {
            if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType() != null) {
                s += " (" + getVariant().getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType().toString() + ") [";
            } else {
                s += " [";
            }
        } else {
            if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType() != null) {
                s += " (" + getVariant().getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType().toString() + ") [";
            } else {
                s += " [";
            }
        }
        // A layer's top is the base of the layer above it, or the terrain's reference cotation for
        // the first layer: with a reference of 10.0 and bases 9.0 and 8.0, row 1 spans 9.0 to 8.0.
        double topCotation;
        if (rowIndex == 0) {
            topCotation = getVariant().getTerrain().getReferenceCotation();
        }
        else {
            topCotation = getVariant().getTerrain().getCotationAt(rowIndex - 1);
        }
        try {
            // The formatter is looked up through the cotation column's header, so cotations get
            // the two-decimal formatter rather than the three-decimal gamma one.
            Formatter cotationFormatter = getFormatterFor(getColumnName(databaseCorrected ? 3 : 4));
            s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(getVariant().getTerrain().getCotationAt(rowIndex));
        }
        catch (ParseException e) {
            // When formatting throws, the range is written as #~# so the rest of the summary is
            // still produced.
            s += "#~#";
        }
        // Columns 5 to 7 are present in every layout, so they are always appended.
        s += "] " + getStringForCell(rowIndex, 5);
        s += " " + getStringForCell(rowIndex, 6);
        s += " " + getStringForCell(rowIndex, 7);
        // Optional columns follow the current column count: 8 columns stop at column 7, 9 add
        // column 8, and 10 add columns 8 and 9.
        if (getColumnCount() >= 9) s += " " + getStringForCell(rowIndex, 8);
        if (getColumnCount() >= 10) s += " " + getStringForCell(rowIndex, 9);

        return s;
    }

    /**
     * @see DirectTableModel#getAvailableSorters
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // The only sorter offered is keyed on the cotation column, index 4 normally or 3 in the
        // corrected layout.
        return new DirectTableModel.Sorter[] {new SoilSorter(databaseCorrected ? 3 : 4)};
    }
}
