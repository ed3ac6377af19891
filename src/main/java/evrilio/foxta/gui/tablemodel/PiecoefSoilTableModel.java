/*
 * Presents a calculation variant's soil layers as an editable table whose columns depend on the
 * variant's calculation type. Columns 0 to 3 are the same in every layout: row number, name,
 * colour and base elevation. The remaining columns map, per type, onto layer properties such as
 * reaction coefficients, pressures, moduli and hole diameter. The model stores no rows of its own:
 * the row count and every cell read or write go straight to the variant's terrain, and an
 * elevation edit also moves the matching boundaries of the variant's point and distributed loads.
 * addRow creates a layer one unit below the current lowest one and fills it through setValueAt.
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
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;

/**
 * Every layout-dependent method tests the calculation type in the same order, so a change to one
 * layout must be made alike in its header array, its tooltip array, getNewRow, getValueAt,
 * setValueAt and isCellEditable.
 */
public class PiecoefSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/**
	 * This is the only state of the model. Cells are read from the variant on each call, so
	 * changes made to the terrain elsewhere show on the next read.
	 */
	private final PiecoefVariant variant;

	/**
	 * Labels are looked up once, when the class loads. getFormatterFor compares column names
	 * against these same texts. This layout is shared by the lateral elastic pressiometric types
	 * and the elastic pressiometric buckling type.
	 */
	private static final String[] HEADERS_ELASTIQUE=
		new String[]{Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"),
					 Resource.getLabel("cote_base_symbole"), Resource.getLabel("module_pressio_header"),
					 Resource.getLabel("coeff_rheologique_menard_symbole"), Resource.getLabel("diametre_forage_symbole")};
	/**
	 * Parallel to HEADERS_ELASTIQUE: entry i is the tooltip of column i, so the two arrays must
	 * keep the same length and order, as every tooltip array must with its header array.
	 */
	private static final String[] TOOLTIPS_ELASTIQUE=
		new String[]{Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole_modifiable"),
					 Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("module_pressio_header_tooltip"),
					 Resource.getLabel("tip_coeff_rheologique_menard_symbole"), Resource.getLabel("tip_diametre_forage_symbole")};

	/**
	 * The elastic layout plus creep and limit pressure at indices 7 and 8. setValueAt keeps the
	 * value in column 7 no greater than the value in column 8.
	 */
	private static final String[] HEADERS_ELASTOPLASTIQUE=
		new String[]{Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"),
					 Resource.getLabel("cote_base_symbole"), Resource.getLabel("module_pressio_header"),
					 Resource.getLabel("coeff_rheologique_menard_symbole"), Resource.getLabel("diametre_forage_symbole"),
					 Resource.getLabel("pression_fluage_symbole"), Resource.getLabel("pression_limite_symbole")};
	private static final String[] TOOLTIPS_ELASTOPLASTIQUE=
		new String[]{Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole_modifiable"),
					 Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("module_pressio_header_tooltip"),
					 Resource.getLabel("tip_coeff_rheologique_menard_symbole"), Resource.getLabel("tip_diametre_forage_symbole"),
					 Resource.getLabel("tip_pression_fluage_symbole"), Resource.getLabel("tip_pression_limite_symbole")};

	/**
	 * Used only by the manual 2-paliers lateral type: column 4 shows the reaction coefficient and
	 * column 5 the plastification pressure.
	 */
	private static final String[] HEADERS_2_PALIERS=
		new String[]{Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"),
					 Resource.getLabel("cote_base_symbole"), Resource.getLabel("raideur_sol_symbole"), Resource.getLabel("pression_maximale_symbole"),
					 Resource.getLabel("diametre_forage_symbole")};
	private static final String[] TOOLTIPS_2_PALIERS=
		new String[]{Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole_modifiable"),
					 Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_raideur_sol_symbole"), Resource.getLabel("tip_pression_maximale_symbole"),
					 Resource.getLabel("tip_diametre_forage_symbole")};

	/**
	 * Shared by the manual and assisted 3-paliers types. Hole diameter sits at index 8 here, which
	 * is why getValueAt, setValueAt and isCellEditable treat index 8 separately for these types.
	 */
	private static final String[] HEADERS_3_PALIERS=
		new String[]{Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"),
					 Resource.getLabel("cote_base_symbole"), Resource.getLabel("raideur_sol_1_symbole"), Resource.getLabel("pression_1_symbole"),
					 Resource.getLabel("raideur_sol_2_symbole"), Resource.getLabel("pression_2_symbole"),
					 Resource.getLabel("diametre_forage_symbole")};
	private static final String[] TOOLTIPS_3_PALIERS=
		new String[]{Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole_modifiable"),
					 Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_raideur_sol_1_symbole"), Resource.getLabel("tip_pression_1_symbole"),
					 Resource.getLabel("tip_raideur_sol_2_symbole"), Resource.getLabel("tip_pression_2_symbole"),
					 Resource.getLabel("tip_diametre_forage_symbole")};

	/**
	 * Manual buckling layout: six columns, with the hole diameter at index 5 instead of 6.
	 */
	private static final String[] HEADERS_FLAMBEMENT_1_PALIER =
		new String[]{Resource.getLabel("num_header"), Resource.getLabel("name_header"), Resource.getLabel("couleur_symbole"),
					 Resource.getLabel("cote_base_symbole"), Resource.getLabel("raideur_sol_symbole"), Resource.getLabel("diametre_forage_symbole")};
	private static final String[] TOOLTIPS_FLAMBEMENT_1_PALIER =
		new String[]{Resource.getLabel("tip_numero_symbole"), Resource.getLabel("name_header_tooltip"), Resource.getLabel("tip_couleur_symbole_modifiable"),
					 Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_raideur_sol_symbole"),
					 Resource.getLabel("tip_diametre_forage_symbole")};

	/**
	 * Fallback for any calculation type that no branch matches; only the row number column is
	 * shown.
	 */
	private static final String[] HEADERS_ERRONE=
		new String[]{Resource.getLabel("num_header")};
	private static final String[] TOOLTIPS_ERRONE=
		new String[]{Resource.getLabel("tip_numero_symbole")};

	/**
	 * The provider cannot use the field variant, which is only assigned after super returns. It
	 * reads the type through its own getVariant() on each call instead, so a new row always
	 * follows the current calculation type.
	 */
	public PiecoefSoilTableModel(PiecoefVariant variant) {
		super(new VariantedNewRowProvider<PiecoefVariant>(variant) {
			public Object[] getNewRow() {
				// Builds a default row whose length matches the column count of the current
				// layout, with zeros in the numeric cells. The fallback row has four entries even
				// though its layout has one column; addRow writes indices 2 and 3 of the row it
				// receives, so a shorter row would not have room for them.
				if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
					getVariant().getTypeCalcul()==TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
					return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(),
										  Double.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0)
					};
				else if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
					return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(),
										  Double.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0),
										  Double.valueOf(0), Double.valueOf(0)
					};
				else if (getVariant().getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
					return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(),
										  Double.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0)
					};
				else if (getVariant().getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
						 getVariant().getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(),
										  Double.valueOf(0), Double.valueOf(0),
										  Double.valueOf(0), Double.valueOf(0),
										  Double.valueOf(0), Double.valueOf(0)
					};
				else if (getVariant().getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
					return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(),
										  Double.valueOf(0), Double.valueOf(0),
										  Double.valueOf(0)
					};
				else
					return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(),
										  Double.valueOf(0)
					};
			}
		});
		this.variant = variant;
	}

	/**
	 * Matches by label text rather than by index, so a label shared across layouts gets one
	 * formatter everywhere. For example, the elevation label and the diameter label are both
	 * caught by the HEADERS_ELASTIQUE tests, and the buckling stiffness label by
	 * HEADERS_2_PALIERS[4]. The number, name and colour columns, and any unknown name, get null.
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS_ELASTIQUE[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_ELASTIQUE[4]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (columnName.equals(HEADERS_ELASTIQUE[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_ELASTIQUE[6]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_ELASTOPLASTIQUE[7]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_ELASTOPLASTIQUE[8]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_2_PALIERS[4]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (columnName.equals(HEADERS_2_PALIERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_3_PALIERS[4]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (columnName.equals(HEADERS_3_PALIERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS_3_PALIERS[6]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (columnName.equals(HEADERS_3_PALIERS[7]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else
			return null;
	}

	/**
	 * Picks the tooltip array with the same branch order as getColumnCount, so the tooltips line
	 * up with the columns shown.
	 */
	public String[] getTooltips() {
		if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
			variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
			return TOOLTIPS_ELASTIQUE;
		else if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
			return TOOLTIPS_ELASTOPLASTIQUE;
		else if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
			return TOOLTIPS_2_PALIERS;
		else if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				 variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
			return TOOLTIPS_3_PALIERS;
		else if (variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
			return TOOLTIPS_FLAMBEMENT_1_PALIER;
		else
			return TOOLTIPS_ERRONE;
	}

	/**
	 * One row per soil layer of the variant's terrain; an empty terrain gives an empty table.
	 */
	public int getRowCount() {
		return variant.getTerrain().getSoilLayerCount();
	}

	/**
	 * The count can change whenever the variant's calculation type changes, since it is recomputed
	 * on every call.
	 */
	public int getColumnCount() {
		if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
			variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
			return HEADERS_ELASTIQUE.length;
		else if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
			return HEADERS_ELASTOPLASTIQUE.length;
		else if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
			return HEADERS_2_PALIERS.length;
		else if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
				 variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
			return HEADERS_3_PALIERS.length;
		else if (variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
			return HEADERS_FLAMBEMENT_1_PALIER.length;
		else
			return HEADERS_ERRONE.length;
	}

	/**
	 * Returns null for an index outside the current layout instead of reading past an array.
	 */
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
				variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
				return HEADERS_ELASTIQUE[columnIndex];
			else if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
				return HEADERS_ELASTOPLASTIQUE[columnIndex];
			else if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
				return HEADERS_2_PALIERS[columnIndex];
			else if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					 variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
				return HEADERS_3_PALIERS[columnIndex];
			else if (variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
				return HEADERS_FLAMBEMENT_1_PALIER[columnIndex];
			else
				return HEADERS_ERRONE[columnIndex];
		else
			return null;
	}

	/**
	 * The class depends only on the index because columns 0 to 3 are common and every later column
	 * holds a Double in all layouts. This matches the defaults in getNewRow and the casts in
	 * setValueAt.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			if (columnIndex==0)
				return Integer.class;
			else if (columnIndex==1)
				return String.class;
			else if (columnIndex==2)
				return Color.class;
			else
				return Double.class;
		else
			return null;
	}

	/**
	 * Out-of-range cells are never editable. Column 0 is derived from the row index and is never
	 * editable either.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// When the variant is database synchronized, only the elevation and the hole diameter
			// stay editable; the diameter's index differs per layout.
			if (variant.isDatabaseSynchronized()) {
				// Buckling manual layout: the diameter is at index 5.
				if (variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
					if (columnIndex==3 || columnIndex==5)
						return true;
					else
						return false;
				} else {
					// 3-paliers layouts: the diameter is at index 8.
					if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
						variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS) {
						if (columnIndex==3 || columnIndex==8)
							return true;
						else
							return false;
					} else {
						// The elastic, elastoplastic and 2-paliers layouts all place the diameter
						// at index 6.
						if (columnIndex==3 || columnIndex==6)
							return true;
						else
							return false;
					}
				}
			} else
				return (columnIndex>0);
		} else
			return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The displayed number is one-based, so row 0 shows 1.
			if (columnIndex==0)
				return Integer.valueOf(rowIndex+1);
			else if (columnIndex==1)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			else if (columnIndex==2)
				return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			else if (columnIndex==3)
				return Double.valueOf(variant.getTerrain().getCotationAt(rowIndex));
			else if (columnIndex==4) {
				// Manual and assisted types show the reaction coefficient in column 4; the
				// pressiometric types show the oedometrical modulus.
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getReactionCoefficient());
				else
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus());
			} else if (columnIndex==5) {
				// In column 5, the paliers types show the plastification pressure, manual buckling
				// shows the hole diameter, and the pressiometric types show the rheological
				// coefficient.
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getPlastificationPressure());
				else if (variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter());
				else
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient());
			} else if (columnIndex==6) {
				// For 3-paliers types, column 6 is the second reaction coefficient; in every other
				// layout that reaches it, it is the hole diameter.
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getReactionCoefficient2());
				else
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter());
			} else if (columnIndex==7) {
				// For 3-paliers types, column 7 is the second plastification pressure; in the
				// elastoplastic layout it is the creep pressure.
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getPlastificationPressure2());
				else
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure());
			} else if (columnIndex==8) {
				// For 3-paliers types, column 8 is the hole diameter; in the elastoplastic layout
				// it is the limit pressure.
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter());
				else
					return Double.valueOf(variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure());
			}
		}
		// Reached for invalid indices and for any column index above 8.
		return null;
	}

	/**
	 * Numeric columns cast aValue to Double, so any other value type there throws
	 * ClassCastException. A write to column 0 changes nothing but still sends the change
	 * notification.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex==1)
				variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
			else if (columnIndex==2)
				variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
			else if (columnIndex==3) {
				// The elevation is stored first, then copied to the loads. Point load rowIndex+1
				// gets it as its base elevation. Distributed load rowIndex gets it as Z2 and load
				// rowIndex+1 gets it as Z1, so the two neighbouring distributed loads share this
				// boundary.
				variant.getTerrain().setCotationAt(rowIndex, ((Double)aValue).doubleValue());
				// on met à jour les données de charge concernant cette cote
				variant.getChargesPonctuellesGroupe().getLoad(rowIndex+1).setCoteBase(((Double)aValue).doubleValue());
				variant.getChargesRepartiesGroupe().getLoad(rowIndex).setZ2(((Double)aValue).doubleValue());
				// An IllegalArgumentException from the next distributed load is swallowed, so the
				// elevation and the other load updates already made stay in place.
				try {
					variant.getChargesRepartiesGroupe().getLoad(rowIndex+1).setZ1(((Double)aValue).doubleValue());
				} catch (IllegalArgumentException ex) {}
			} else if (columnIndex==4) {
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					variant.getTerrain().getSoilLayerAt(rowIndex).setReactionCoefficient(((Double)aValue).doubleValue());
				else
					variant.getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus(((Double)aValue).doubleValue());
			} else if (columnIndex==5) {
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					variant.getTerrain().getSoilLayerAt(rowIndex).setPlastificationPressure(((Double)aValue).doubleValue());
				else if (variant.getTypeCalcul()==TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
					variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double)aValue).doubleValue());
				else
					variant.getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient(((Double)aValue).doubleValue());
			} else if (columnIndex==6) {
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					variant.getTerrain().getSoilLayerAt(rowIndex).setReactionCoefficient2(((Double)aValue).doubleValue());
				else
					variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double)aValue).doubleValue());
			} else if (columnIndex==7) {
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					variant.getTerrain().getSoilLayerAt(rowIndex).setPlastificationPressure2(((Double)aValue).doubleValue());
				else {
					// Keeps creep no greater than limit: with a limit of 1.2, setting creep to 1.5
					// also raises the limit to 1.5.
					variant.getTerrain().getSoilLayerAt(rowIndex).setCreepPressure(((Double)aValue).doubleValue());
					if (variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure()>variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure())
						variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(((Double)aValue).doubleValue());
				}
			} else if (columnIndex==8) {
				if (variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS ||
					variant.getTypeCalcul()==TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)
					variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double)aValue).doubleValue());
				else {
					// The reverse rule: with a creep of 1.0, setting the limit to 0.8 also lowers
					// the creep to 0.8.
					variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(((Double)aValue).doubleValue());
					if (variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure()<variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure())
						variant.getTerrain().getSoilLayerAt(rowIndex).setCreepPressure(((Double)aValue).doubleValue());
				}
			}
			// The notification covers the edited row and column only, even when the creep or limit
			// rule above also changed the other pressure column.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	/**
	 * The new layer's base is one unit below the lowest existing base, or below the reference
	 * elevation when there are no layers. For example, a reference of 10.0 gives 9.0 for the first
	 * layer and 8.0 for the second.
	 */
	public Object[] addRow(Object[] values) {
		if (getRowCount()==0)
			values[3] = Double.valueOf(variant.getTerrain().getReferenceCotation()-1);
		else
			values[3] = Double.valueOf(variant.getTerrain().getCotationAt(getRowCount()-1)-1);
		// Any colour passed in is replaced by a random one.
		values[2] = Tools.getRandomizedColor();
		// Adding the elevation creates the layer, so from here on getRowCount()-1 is the new row.
		variant.addCote(((Double)values[3]).doubleValue());
		// Writing through setValueAt runs the same side effects as a user edit, including the load
		// updates for column 3. The row must therefore hold at least as many entries as the layout
		// has columns.
		for (int i=0; i<getColumnCount(); i++)
			setValueAt(values[i], getRowCount()-1, i);
		// The name given in values is overwritten with the label plus the new row count, so the
		// third layer is named with the suffix 3.
		setValueAt(Resource.getLabel("couche")+" "+getRowCount(), getRowCount()-1, 1);
		fireTableModelChanged(new int[] { getRowCount()-1, getRowCount()-1, -1, 1 });
		return values;
	}

	/**
	 * Returns the removed row's values, or null when the index is invalid.
	 */
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The notification is sent and the row is read while the layer still exists; removeSol
			// then deletes it.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1});
			Object[] values = getRow(rowIndex);
			variant.removeSol(rowIndex);
			return values;
		} else
			return null;
	}

	/**
	 * Builds "name [top~bottom]" followed by the text of each cell from column 4 on. The name,
	 * colour and number are not repeated in that list.
	 */
	public String getStringForRow(int rowIndex) {
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName()+" [";
		double topCotation;
		// The first layer's top is the terrain reference elevation; every other layer's top is the
		// base of the layer above.
		if (rowIndex==0)
			topCotation = variant.getTerrain().getReferenceCotation();
		else
			topCotation = variant.getTerrain().getCotationAt(rowIndex-1);
		try {
			Formatter cotationFormatter;
			// With fewer than four columns, getColumnName(3) would return null and getFormatterFor
			// would fail on it, so a fixed decimal formatter is used instead.
			if (getColumnCount()<4)
				cotationFormatter = GUIFactory.DECIMAL_FORMATTER_00;
			else
				cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(Double.valueOf(topCotation))+
					"~"+
					cotationFormatter.valueToString(Double.valueOf(variant.getTerrain().getCotationAt(rowIndex)));
		} catch (ParseException ex) {
			// A formatting failure replaces both elevations with a placeholder, but the rest of
			// the string is still built.
			s += "#~#";
		}
		s += "]";
		for (int i=4; i<getColumnCount(); i++) {
			s += " "+getStringForCell(rowIndex, i);
		}
		return s;
	}

	/**
	 * A single sorter is offered; its argument 3 matches the index of the elevation column.
	 */
	public Sorter<?>[] getAvailableSorters() {
		return new Sorter<?>[] { new SoilSorter(3) };
	}
}
