/*
 * Presents the soil layers of one TaspieVariant's terrain as an editable table whose columns
 * depend on the variant's pile mode and, for the finite network, on whether external shear is
 * limited. Each call reads the current mode again, so the column set follows the variant without
 * the model being rebuilt. Cell reads and writes go straight to the terrain's soil layers and
 * cotation list. The behaviour type of each layer decides which parameter cells carry data and
 * which can be edited. Row insertion asks the variant for a new cote first, then fills the
 * appended layer column by column.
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
import evrilio.foxta.business.SoilLayer.BehaviorType;
import evrilio.foxta.business.SoilLayer.LayerOrigin;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Modèle principal de la table des couches de sol.
 * 
 */
public class TaspieSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/**
	 * Shared with the row provider given to the superclass; every method reads it live, so it is
	 * the single source of rows, columns and editing rules.
	 */
	private final TaspieVariant variant;

	// Noms des colonnes pour les données de pieux isolés.
	private final static String[] PIEU_ISOLE_HEADERS = {
		Resource.getLabel("num_header"), //$NON-NLS-1$
		Resource.getLabel("name_header"), //$NON-NLS-1$
		Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
		Resource.getLabel("nb_subdivisions_symbole") //$NON-NLS-1$
		};

	/**
	 * Index-aligned with PIEU_ISOLE_HEADERS; like every header and tooltip array here, the labels
	 * are looked up once, when the class is initialised.
	 */
	private final static String[] PIEU_ISOLE_TOOLTIPS = {
		Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
		Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_cote_base_couche"), //$NON-NLS-1$
		Resource.getLabel("tip_nb_subdivisions_symbole") //$NON-NLS-1$
		};

	// Noms des colonnes pour les données de pieux en maillage infini.
	private final static String[] PIEU_MAILLE_INFINIE_HEADERS = {
		Resource.getLabel("num_header"), //$NON-NLS-1$
		Resource.getLabel("name_header"), //$NON-NLS-1$
		Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
		Resource.getLabel("nb_subdivisions_symbole"), //$NON-NLS-1$
		Resource.getLabel("comportement2"), //$NON-NLS-1$
		Resource.getLabel("module_sol_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_poisson_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_recompression_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_vierge_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_surconsolidation_header"), //$NON-NLS-1$
		Resource.getLabel("poids_volumique_header"), //$NON-NLS-1$
		Resource.getLabel("etat_couche_symbole") //$NON-NLS-1$
		};

	/**
	 * The infinite-network and finite-network column sets use the same label keys in the same
	 * order, so column indices 0 to 12 mean the same thing in all three multi-column layouts.
	 */
	private final static String[] PIEU_MAILLE_INFINIE_TOOLTIPS = {
		Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
		Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_cote_base_couche"), //$NON-NLS-1$
		Resource.getLabel("tip_nb_subdivisions_symbole"), //$NON-NLS-1$
		Resource.getLabel("loi_de_comportement_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("module_sol_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_poisson_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_vierge_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_surconsolidation_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("poids_volumique_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_etat_couche_symbole") //$NON-NLS-1$
		};

	// Noms des colonnes pour les données de pieux en maillage fini.
	private final static String[] PIEU_MAILLE_FINIE_HEADERS = {
		Resource.getLabel("num_header"), //$NON-NLS-1$
		Resource.getLabel("name_header"), //$NON-NLS-1$
		Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
		Resource.getLabel("nb_subdivisions_symbole"), //$NON-NLS-1$
		Resource.getLabel("comportement2"), //$NON-NLS-1$
		Resource.getLabel("module_sol_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_poisson_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_recompression_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_vierge_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_surconsolidation_header"), //$NON-NLS-1$
		Resource.getLabel("poids_volumique_header"), //$NON-NLS-1$
		Resource.getLabel("etat_couche_symbole") //$NON-NLS-1$
		};

	private final static String[] PIEU_MAILLE_FINIE_TOOLTIPS = {
		Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
		Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_cote_base_couche"), //$NON-NLS-1$
		Resource.getLabel("tip_nb_subdivisions_symbole"), //$NON-NLS-1$
		Resource.getLabel("loi_de_comportement_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("module_sol_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_poisson_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_vierge_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_surconsolidation_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("poids_volumique_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_etat_couche_symbole") //$NON-NLS-1$
		};

	/**
	 * Adds cohesion and friction angle as columns 13 and 14; only this layout has 15 columns, and
	 * getValueAt and setValueAt handle those two indices for any mode.
	 */
	private final static String[] PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS = {
		Resource.getLabel("num_header"), //$NON-NLS-1$
		Resource.getLabel("name_header"), //$NON-NLS-1$
		Resource.getLabel("couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("cote_base_symbole"), //$NON-NLS-1$
		Resource.getLabel("nb_subdivisions_symbole"), //$NON-NLS-1$
		Resource.getLabel("comportement2"), //$NON-NLS-1$
		Resource.getLabel("module_sol_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_poisson_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_recompression_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_vierge_header"), //$NON-NLS-1$
		Resource.getLabel("coeff_surconsolidation_header"), //$NON-NLS-1$
		Resource.getLabel("poids_volumique_header"), //$NON-NLS-1$
		Resource.getLabel("etat_couche_symbole"), //$NON-NLS-1$
		Resource.getLabel("cohesion_symbol"), //$NON-NLS-1$
		Resource.getLabel("angle_frottement_header") //$NON-NLS-1$
		};

	private final static String[] PIEU_MAILLE_FINIE_LIMITED_SHEAR_TOOLTIPS = {
		Resource.getLabel("tip_numero_symbole"), //$NON-NLS-1$
		Resource.getLabel("name_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_couleur_symbole"), //$NON-NLS-1$
		Resource.getLabel("tip_cote_base_couche"), //$NON-NLS-1$
		Resource.getLabel("tip_nb_subdivisions_symbole"), //$NON-NLS-1$
		Resource.getLabel("loi_de_comportement_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("module_sol_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_poisson_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_compressibilite_vierge_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("coeff_surconsolidation_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("poids_volumique_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("tip_etat_couche_symbole"), //$NON-NLS-1$
		Resource.getLabel("taspie_cohesion_header_tooltip"), //$NON-NLS-1$
		Resource.getLabel("taspie_angle_frottement_header_tooltip") //$NON-NLS-1$
		};

	/**
	 * The provider is built before the field is assigned, so it reaches the variant through its
	 * own getVariant() rather than through this.variant.
	 */
	public TaspieSoilTableModel(final TaspieVariant variant) {
		super(new VariantedNewRowProvider<TaspieVariant>(variant) {
			@Override
			public Object[] getNewRow() {
				// The default row length must match getColumnCount for the mode: 5 values here, 13
				// for the infinite network and 15 otherwise.
				if (getVariant().getPileMode() == PileMode.SINGLE_PILE) {
					return new Object[] { 0, Resource.getLabel("couche"), //$NON-NLS-1$
							Tools.getRandomizedColor(), 0.0, 10 };
				} else if (getVariant().getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
					return new Object[] { 0, Resource.getLabel("couche"), //$NON-NLS-1$
							Tools.getRandomizedColor(), 0.0, 10, BehaviorType.ELASTICAL, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
							LayerOrigin.EXISTING_LAYER };
				} else {
					// This branch always returns 15 values, even when shear is not limited and the
					// table has 13 columns; addRow only copies getColumnCount entries, so the last
					// two are ignored.
					return new Object[] { 0, Resource.getLabel("couche"), //$NON-NLS-1$
							Tools.getRandomizedColor(), 0.0, 10, BehaviorType.ELASTICAL, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
							LayerOrigin.EXISTING_LAYER, 0.0, 0.0 };
				}
			}
		});
		// Assigned after super(...) because Java allows no field writes before the superclass
		// constructor has run.
		this.variant = variant;
	}

	/**
	 * Matches by header text, not by index, and returns null for columns that need no special
	 * formatting, such as name, colour, subdivisions, behaviour type and layer origin.
	 */
	@Override
	public Formatter getFormatterFor(final String columnName) {
		if (variant.getPileMode() == PileMode.SINGLE_PILE) {
			// Only the base cote (column 3) is formatted in single-pile mode.
			if (columnName.equals(PIEU_ISOLE_HEADERS[3]))
				return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[3]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			else if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[6]))
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			else if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[7]))
				return GUIFactory.DECIMAL_FORMATTER_000;
			else if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[8]))
				return GUIFactory.DECIMAL_FORMATTER_000;
			else if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[9]))
				return GUIFactory.DECIMAL_FORMATTER_000;
			else if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[10]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			else if (columnName.equals(PIEU_MAILLE_INFINIE_HEADERS[11]))
				return GUIFactory.DECIMAL_FORMATTER_00;
		} else {
			// The finite-network branch compares against the limited-shear headers for both finite
			// layouts; their first thirteen entries come from the same label keys as
			// PIEU_MAILLE_FINIE_HEADERS, and indices 13 and 14 only matter when those columns
			// exist.
			if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[3]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[6]))
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[7]))
				return GUIFactory.DECIMAL_FORMATTER_000;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[8]))
				return GUIFactory.DECIMAL_FORMATTER_000;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[9]))
				return GUIFactory.DECIMAL_FORMATTER_000;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[10]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[11]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[13]))
				return GUIFactory.DECIMAL_FORMATTER_00;
			else if (columnName.equals(PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[14]))
				return GUIFactory.DECIMAL_FORMATTER_00;
		}
		// Reached for unformatted columns and for names that match no header of the current mode.
		return null;
	}

	@Override
	public String[] getTooltips() {
		if (variant.getPileMode() == PileMode.SINGLE_PILE) {
			return PIEU_ISOLE_TOOLTIPS;
		} else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			return PIEU_MAILLE_INFINIE_TOOLTIPS;
		} else {
			// The shear flag is only checked in the finite-network case; the single-pile and
			// infinite-network layouts have no shear columns.
			if (variant.isLimitedExternalShear()) {
				return PIEU_MAILLE_FINIE_LIMITED_SHEAR_TOOLTIPS;
			} else {
				return PIEU_MAILLE_FINIE_TOOLTIPS;
			}
		}
	}

	/**
	 * Rows are the terrain's soil layers, so the count changes as soon as the variant adds or
	 * removes a layer.
	 */
	@Override
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	/**
	 * Decides which header array, and therefore which column indices, every other method will see.
	 */
	@Override
	public int getColumnCount() {
		if (variant.getPileMode() == PileMode.SINGLE_PILE) {
			return PIEU_ISOLE_HEADERS.length;
		} else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
			return PIEU_MAILLE_INFINIE_HEADERS.length;
		} else {
			if (variant.isLimitedExternalShear()) {
				return PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS.length;
			} else {
				return PIEU_MAILLE_FINIE_HEADERS.length;
			}
		}
	}

	/**
	 * Returns null for an index outside isValidColumnIndex, so a caller can tell an unknown column
	 * from a real header.
	 */
	@Override
	public String getColumnName(final int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (variant.getPileMode() == PileMode.SINGLE_PILE) {
				return PIEU_ISOLE_HEADERS[columnIndex];
			} else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
				return PIEU_MAILLE_INFINIE_HEADERS[columnIndex];
			} else {
				if (variant.isLimitedExternalShear()) {
					return PIEU_MAILLE_FINIE_LIMITED_SHEAR_HEADERS[columnIndex];
				} else {
					return PIEU_MAILLE_FINIE_HEADERS[columnIndex];
				}

			}
		}
		return null;
	}

	/**
	 * Uses the index alone and ignores the mode; this works because indices 0 to 12 hold the same
	 * kind of value in every layout.
	 */
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// Number and subdivision count are integers; every index not named below, including 6
			// to 11, 13 and 14, falls through to Double.
			if (columnIndex == 0 || columnIndex == 4) {
				return Integer.class;
			} else if (columnIndex == 1) {
				return String.class;
			} else if (columnIndex == 2) {
				return Color.class;
			} else if (columnIndex == 3) {
				return Double.class;
			} else if (columnIndex == 5) {
				return BehaviorType.class;
			} else if (columnIndex == 12) {
				return LayerOrigin.class;
			} else {
				return Double.class;
			}
		}
		return null;
	}

	/**
	 * Editing rules are the same for every pile mode; they depend only on database synchronisation
	 * and on the row's behaviour type.
	 */
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// When the variant is synchronised with the database, layer properties are locked and
			// only the base cote and the subdivision count can change.
			if (variant.isDatabaseSynchronized()) {
				if (columnIndex == 3 || columnIndex == 4) {
					return true;
				} else {
					return false;
				}
			} else {
				// Column 0 is a derived row number, so it is never editable in this branch.
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					// Elastic layers keep Young's modulus and Poisson's coefficient (6, 7)
					// editable and lock the three compressibility and overconsolidation
					// coefficients (8 to 10); getValueAt shows 0.0 for those.
					return columnIndex > 0 && (columnIndex != 8) && (columnIndex != 9) && (columnIndex != 10);
				} else {
					// Any non-elastic behaviour is the reverse: 6 and 7 are locked and shown as
					// 0.0, while 8 to 10 stay open.
					return columnIndex > 0 && (columnIndex != 6) && (columnIndex != 7);
				}
			}
		}
		return false;
	}

	/**
	 * Each branch reads the layer again rather than caching it, so values always come from the
	 * current terrain state.
	 */
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// The number is 1-based and derived from position; removing a layer renumbers
				// every row below it.
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			} else if (columnIndex == 2) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			} else if (columnIndex == 3) {
				// The base cote lives in the terrain's cotation list, not in the layer object,
				// which is why it is read with getCotationAt.
				return variant.getTerrain().getCotationAt(rowIndex);
			} else if (columnIndex == 4) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
			} else if (columnIndex == 5) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType();
			} else if (columnIndex == 6) {
				// Parameters that do not apply to the layer's behaviour are shown as 0.0, but the
				// value stored in the layer is left untouched.
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
				} else {
					return 0.0;
				}
			} else if (columnIndex == 7) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
				} else {
					return 0.0;
				}
			} else if (columnIndex == 8) {
				// Columns 8 to 10 use the opposite test to 6 and 7: they carry data only for
				// non-elastic layers.
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return 0.0;
				} else {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
				}
			} else if (columnIndex == 9) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return 0.0;
				} else {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();
				}
			} else if (columnIndex == 10) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return 0.0;
				} else {
					return variant.getTerrain().getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
				}
			} else if (columnIndex == 11) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
			} else if (columnIndex == 12) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getLayerOrigin();
			} else if (columnIndex == 13) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getCohesion();
			} else if (columnIndex == 14) {
				return variant.getTerrain().getSoilLayerAt(rowIndex).getFrictionAngle();
			}
		}
		return null;
	}

	/**
	 * The casts assume the value type given by getColumnClass; a value of another type throws
	 * ClassCastException before anything is stored.
	 */
	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 0 has no branch, so writes to the row number are dropped, though the change
			// event below is still fired.
			if (columnIndex == 1) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
			} else if (columnIndex == 2) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
			} else if (columnIndex == 3) {
				variant.getTerrain().setCotationAt(rowIndex, (Double) aValue);
			} else if (columnIndex == 4) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer) aValue);
			} else if (columnIndex == 5) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setBehaviorType((BehaviorType) aValue);
			} else if (columnIndex == 6) {
				// Writes to a parameter that does not apply to the layer's current behaviour are
				// ignored instead of being stored.
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) aValue);
				}
			} else if (columnIndex == 7) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double) aValue);
				}
			} else if (columnIndex == 8) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression(
							(Double) aValue);
				}
			} else if (columnIndex == 9) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient((Double) aValue);
				}
			} else if (columnIndex == 10) {
				if (variant.getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL) {
					variant.getTerrain().getSoilLayerAt(rowIndex).setOverconsolidationCoefficient((Double) aValue);
				}
			} else if (columnIndex == 11) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) aValue);
			} else if (columnIndex == 12) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setLayerOrigin((LayerOrigin) aValue);
			} else if (columnIndex == 13) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setCohesion((Double) aValue);
			} else if (columnIndex == 14) {
				variant.getTerrain().getSoilLayerAt(rowIndex).setFrictionAngle((Double) aValue);
			}
			// Fires for every valid cell, even when the write was ignored, passing the row as both
			// ends of the range plus the column.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	/**
	 * Expects values to hold at least getColumnCount entries; the array is changed in place, with
	 * its base cote and colour replaced, and then returned.
	 */
	public Object[] addRow(final Object[] values) {
		// Each new layer goes one unit below the one above it. For example, with a reference
		// cotation of 0.0 the first layer's base is -1.0, and the next layer's base becomes -2.0.
		if (getRowCount() == 0) {
			values[3] = (variant.getTerrain().getReferenceCotation() - 1);
		} else {
			// The cast relies on column 3 always holding a Double, which getValueAt reads from the
			// terrain's cotation list.
			values[3] = (Double) getValueAt(getRowCount() - 1, 3) - 1;
		}
		// A fresh colour is chosen even when the caller supplied one, so repeated inserts of the
		// same row data still get distinct colours.
		values[2] = Tools.getRandomizedColor();
		// Must come before the loop: the loop writes to row getRowCount() - 1, so it depends on
		// addCote having already appended the new layer.
		variant.addCote((Double) values[3]);
		// Each call to setValueAt fires its own event. Column 0 is skipped by setValueAt, and
		// column 3 writes back the cote just computed.
		for (int i = 0; i < getColumnCount(); i++)
			setValueAt(values[i], getRowCount() - 1, i);
		// Overwrites any name passed in with the label plus the new row count; adding a third
		// layer, for example, gives the label followed by " 3".
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1); //$NON-NLS-1$ //$NON-NLS-2$
		// One more event for the whole new row, sent after all cells have been written.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return values;
	}

	/**
	 * Returns null for an invalid index and otherwise the removed row's values.
	 */
	@Override
	public Object[] removeRow(final int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The event is fired while the layer still exists, so listeners still see the row
			// being removed.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			// The values are read before removeSol, so the returned array holds the removed
			// layer's data.
			Object[] values = getRow(rowIndex);
			variant.removeSol(rowIndex);
			return values;
		} else
			return null;
	}

	/**
	 * Produces "name [top~base] subdivisions" followed by every later column; the index is not
	 * checked, so an invalid row fails in getSoilLayerAt.
	 */
	@Override
	public String getStringForRow(final int rowIndex) {
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " ["; //$NON-NLS-1$
		double topCotation;
		// A layer's top is the base of the layer above it, and the first layer's top is the
		// terrain's reference cotation. With a reference of 0 and bases -1 and -2, row 1 spans -1
		// to -2.
		if (rowIndex == 0) {
			topCotation = variant.getTerrain().getReferenceCotation();
		} else {
			topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
		}
		try {
			// Column 3 has a formatter in every mode, so this lookup does not return null for any
			// of the three layouts.
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(getValueAt( //$NON-NLS-1$
					rowIndex, 3));
		} catch (ParseException ex) {
			// If either value cannot be formatted, the whole range is replaced by a placeholder
			// and the rest of the string is still built.
			s += "#~#"; //$NON-NLS-1$
		}
		s += "] " + getStringForCell(rowIndex, 4); //$NON-NLS-1$
		// In single-pile mode there are only five columns, so this loop adds nothing.
		for (int i = 5; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i); //$NON-NLS-1$
		}
		return s;
	}

	/**
	 * Only one ordering is offered: layers sorted on the base cote column.
	 */
	@Override
	public Sorter<?>[] getAvailableSorters() {
		return new Sorter[] { new SoilSorter(3) };
	}
}
