package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

/**
 * Defines table model for the soil layers array used within <code>Fondsup</code> classes.
 * 
 * @see evrilio.common.model.DirectTableModel
 * @see evrilio.common.model.DynamicDirectTableModel
 */
@SuppressWarnings("serial")
public class FondsupSoilTableModel
	extends DirectTableModel
	implements DynamicDirectTableModel
{
	/** Variant. */
	private final FondsupVariant variant;

	
	/** Headers for F62 norm + drained model. */
	private static final String[] HEADERS_F62 = {
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("pression_limite_nette_symbole"),
		Resource.getLabel("module_pressio_fondsup_symbole")
	};
	
	/** Tooltips for F62 norm + drained model. */
	private static final String[] TOOLTIPS_F62 = {
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("tip_pression_limite_nette_symbole"),
		Resource.getLabel("tip_module_pressio_fondsup_symbole")
	};
	
	/** Headers for EC7 norm + drained model + pressiometer. */
	private static final String[] HEADERS_EC7_PRESSIO = {
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("pression_limite_nette_symbole"),
		Resource.getLabel("module_pressio_fondsup_symbole"),
		Resource.getLabel("coeff_rheologique_menard_symbole")
	};
	
	/** Tooltips for EC7 norm + drained model + pressiometer. */
	private static final String[] TOOLTIPS_EC7_PRESSIO = {
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("tip_pression_limite_nette_symbole"),
		Resource.getLabel("tip_module_pressio_fondsup_symbole"),
		Resource.getLabel("tip_coeff_rheologique_menard_symbole")
	};
	
	/** Headers for EC7 norm + drained model + penetrometer. */
	private static final String[] HEADERS_EC7_PENETRO = {
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("resistance_pointe_penetro"),
		Resource.getLabel("poids_volumique_net_symbole")
	};
	
	/** Tooltips for EC7 norm + drained model + penetrometer. */
	private static final String[] TOOLTIPS_EC7_PENETRO = {
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("tip_resistance_pointe_penetro"),
		Resource.getLabel("poids_volumique_header_tooltip")
	};
	
	/** Headers for EC7 norm + drained model + shearing properties + undrained conditions. */
	private static final String[] HEADERS_EC7_CISAILLEMENT_NON_DRAINE = {
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("cohesion_non_draine_symbol"),
		Resource.getLabel("poids_volumique_header"),
		Resource.getLabel("module_young_non_draine_symbol"),
		Resource.getLabel("coeff_poisson_non_draine_symbol")
	};
	
	/** Tooltips for EC7 norm + drained model + shearing properties + undrained conditions. */
	private static final String[] TOOLTIPS_EC7_CISAILLEMENT_NON_DRAINE = {
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("cohesion_non_draine_symbol_tooltip"),
		Resource.getLabel("tip_poids_volumique_symbole"),
		Resource.getLabel("module_young_non_draine_symbol_tooltip"),
		Resource.getLabel("coeff_poisson_non_draine_symbol_tooltip")
	};
	
	/** Headers for EC7 norm + drained model + shearing properties + drained conditions. */
	private static final String[] HEADERS_EC7_CISAILLEMENT_DRAINE = {
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_symbole"),
		Resource.getLabel("angle_frottement_header"),
		Resource.getLabel("cohesion_symbol"),
		Resource.getLabel("poids_volumique_net_symbole"),
		Resource.getLabel("module_young_kpa"),
		Resource.getLabel("coeff_poisson_header")
	};
	
	/** Tooltips for EC7 norm + drained model + shearing properties + drained conditions. */
	private static final String[] TOOLTIPS_EC7_CISAILLEMENT_DRAINE = {
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_symbole"),
		Resource.getLabel("angle_frottement"),
		Resource.getLabel("cohesion_symbol_tooltip"),
		Resource.getLabel("poids_volumique_net_symbole_tooltip"),
		Resource.getLabel("tip_module_sol_symbole"),
		Resource.getLabel("coeff_poisson_header_tooltip_2")
	};
	
	
	/**
	 * Builds table model for given variant.
	 * 
	 * @param variant variant
	 */
	public FondsupSoilTableModel(FondsupVariant variant){
		super(new VariantedNewRowProvider<FondsupVariant>(variant){
			@Override
			public Object[] getNewRow(){
				// Each array's length must equal the column count of the matching header array,
				// because addRow copies values[i] for every column index. Pressuremeter gives 7
				// values, penetrometer 6, undrained shearing 8, drained shearing 9.
				if(getVariant().getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					// F62 norm + drained model + pressiometer
					// EC7 norm + drained model + pressiometer
					// NUM + NAME + COLOR + LEVEL + PRESSIO LIMIT + OEDOMETRIC MODULUS + MENARD COEFFICIENT
					return new Object[]{0, "", Color.BLACK, 0., 0., 0., 0.};
				}
				else if(getVariant().getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
					// EC7 norm + drained model + penetrometer
					// NUM + NAME + COLOR + LEVEL + POINT RESISTANCE + VOLUMIC WEIGHT
					return new Object[]{0, "", Color.BLACK, 0., 0., 0.};
				}
				else{
					// EC7 norm + drained model + shearing properties
					if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
						// This is the undrained shearing row, which has 8 columns in
						// HEADERS_EC7_CISAILLEMENT_NON_DRAINE.
						return new Object[]{0, "", Color.BLACK, 0., 0., 0., 0., 0.};
					}
					else{
						// This is the drained shearing row, which has 9 columns in
						// HEADERS_EC7_CISAILLEMENT_DRAINE.
						return new Object[]{0, "", Color.BLACK, 0., 0., 0., 0., 0., 0.};
					}
				}
			}
		});
		

		// The anonymous provider reads the variant through getVariant() and the captured
		// constructor parameter, not through this field.
		this.variant = variant;
	}

		
	// Overriding.
	@Override
	public Formatter getFormatterFor(String columnName){
		// F62
			// F62 norm + drained model -> get default
			if(columnName.equals(HEADERS_F62[3])){ // cotation
				// The lookup is by header text, not by position. Because of that, the first header
				// that matches across the groups decides the formatter; every branch returns the
				// same formatter here.
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_F62[4])){ // limit pressure
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_F62[5])){ // oedometrical modulus
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
		
		// EC7
			// EC7 norm + drained model + pressiometer
			if(columnName.equals(HEADERS_EC7_PRESSIO[3])){ // cotation
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_PRESSIO[4])){ // limit pressure
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_PRESSIO[5])){ // oedometrical modulus
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_PRESSIO[6])){ // menard's rheological coefficient
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			
			// EC7 norm + drained model + penetrometer
			if(columnName.equals(HEADERS_EC7_PENETRO[3])){ // cotation
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_PENETRO[4])){ // point resistance
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_PENETRO[5])){ // volumic weight
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			
			// DRAINED CASE
			// EC7 norm + drained model + shearing properties + drained conditions
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[3])){ // cotation
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[4])){ // friction angle
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[5])){ // cohesion
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[6])){ // volumic weight
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_DRAINE[7])){ // young modulus
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			
			// UNDRAINED CASE
			// EC7 norm + drained model + shearing properties + undrained conditions
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[3])){ // cotation
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[4])){ // cohesion
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[5])){ // volumic weight
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			if(columnName.equals(HEADERS_EC7_CISAILLEMENT_NON_DRAINE[6])){ // young modulus
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			
		// Columns not listed here get null, which includes the number, name, color and Poisson
		// columns. getStringForRow relies on the cotation column always getting a formatter.
		return null;
	}
	
	// Overriding.
	@Override
	public String[] getTooltips(){
		// F62 norm + drained model
		if(variant.getRegulatoryFramework() !=  RegulatoryFramework.EC7){
			// Any framework other than EC7 falls back to the F62 layout. This includes a null
			// framework, since the comparison is by reference.
			return TOOLTIPS_F62;
		}
		// EC7 norm + drained model
		else{
			// EC7 norm + drained model + pressiometer
			if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
				return TOOLTIPS_EC7_PRESSIO;
			}
			// EC7 norm + drained model + penetrometer
			else if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
				return TOOLTIPS_EC7_PENETRO;
			}
			// EC7 norm + drained model + shearing properties
			else{
				// EC7 norm + drained model + shearing properties + undrained conditions
				if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
					return TOOLTIPS_EC7_CISAILLEMENT_NON_DRAINE;
				}
				// EC7 norm + drained model + shearing properties + drained conditions
				else{
					return TOOLTIPS_EC7_CISAILLEMENT_DRAINE;
				}
			}
		}
	}

	// Overriding.
	@Override
	public int getRowCount(){
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
			return Math.min(variant.getTerrain().getSoilLayerCount(), 1);
		else
			return variant.getTerrain().getSoilLayerCount();
	}

	// Overriding.
	@Override
	public int getColumnCount(){
		// F62 norm + drained model
		if(variant.getRegulatoryFramework() !=  RegulatoryFramework.EC7){
			// The column count has to follow the same branch order as getTooltips and
			// getColumnName, so that headers, tooltips and values stay aligned.
			return HEADERS_F62.length;
		}
		// EC7 norm + drained model
		else{
			// EC7 norm + drained model + pressiometer
			if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
				return HEADERS_EC7_PRESSIO.length;
			}
			// EC7 norm + drained model + penetrometer
			else if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
				return HEADERS_EC7_PENETRO.length;
			}
			// EC7 norm + drained model + shearing properties
			else{
				// EC7 norm + drained model + shearing properties + undrained conditions
				if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
					return HEADERS_EC7_CISAILLEMENT_NON_DRAINE.length;
				}
				// EC7 norm + drained model + shearing properties + drained conditions
				else{
					return HEADERS_EC7_CISAILLEMENT_DRAINE.length;
				}
			}
		}
	}

	// Overriding.
	@Override
	public String getColumnName(int columnIndex){
		// Out-of-range indexes return null instead of throwing.
		if(isValidColumnIndex(columnIndex)){
			// F62 norm + drained model
			if(variant.getRegulatoryFramework() !=  RegulatoryFramework.EC7){
				return HEADERS_F62[columnIndex];
			}
			// EC7 norm + drained model
			else{
				// EC7 norm + drained model + pressiometer
				if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					return HEADERS_EC7_PRESSIO[columnIndex];
				}
				// EC7 norm + drained model + penetrometer
				else if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
					return HEADERS_EC7_PENETRO[columnIndex];
				}
				// EC7 norm + drained model + shearing properties
				else{
					// EC7 norm + drained model + shearing properties + undrained conditions
					if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
						return HEADERS_EC7_CISAILLEMENT_NON_DRAINE[columnIndex];
					}
					// EC7 norm + drained model + shearing properties + drained conditions
					else{
						return HEADERS_EC7_CISAILLEMENT_DRAINE[columnIndex];
					}
				}
			}
		}
		return null;
	}

	// Overriding.
	@Override
	public Class<?> getColumnClass(int columnIndex){
		if(isValidColumnIndex(columnIndex)){
			if(columnIndex == 0){
				return Integer.class;
			}
			else if(columnIndex == 1){
				return String.class;
			}
			else if(columnIndex == 2){
				return Color.class;
			}
			// Every column from 3 onward holds doubles. setValueAt casts these columns to Double,
			// so editors must supply a Double, or a ClassCastException follows.
			return Double.class;
		}
		return null;
	}

	// Overriding.
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex){
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)){
			// synchronized database case
			if(variant.isDatabaseSynchronized()){
				// the only modifiable column is the cotation
				if(columnIndex == 3)
					return true;
				else
					return false;
			}
			
			// not synchronized database case
			else{
				// Column 0 is the generated row number and is never stored, so it stays read-only.
				return (columnIndex > 0); // to avoid edition at column index 0 (ID)
			}
		}
		return false;
	}

	// Overriding.
	@Override
	public Object getValueAt(int rowIndex, int columnIndex){
		// EC7 norm + drained model + shearing properties
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES && rowIndex > 0){
			return null;
		}
		
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)){
			// N°
			if(columnIndex == 0){
				// The row number is 1-based and derived, so removing a row renumbers the rows
				// after it.
				return rowIndex + 1;
			}
			// NAME
			else if(columnIndex == 1){
				return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			}
			// COLOR
			else if(columnIndex == 2){
				return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			}
			// COTATION
			else if(columnIndex == 3){
				return variant.getTerrain().getCotationAt(rowIndex);
			}
			// LIMIT PRESSURE / POINT RESISTANCE / FRICTION ANGLE
			else if(columnIndex == 4){
				// F62 norm + drained model
				// EC7 norm + drained model + pressiometer
				if(variant.getRegulatoryFramework() == RegulatoryFramework.F62 || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){ 
					return variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure();
				}
				
				// EC7 norm + drained model
				else{ 
					// EC7 norm + drained model + penetrometer
					if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
						return variant.getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalPointResistance();
					}
					
					// DIMENSIONING ON SHEARING PROPERTIES
					else{
						// EC7 norm + drained model + shearing properties + undrained conditions
						if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
							return variant.getTerrain().getSoilLayerAt(rowIndex).getCohesion();
						}
						// EC7 norm + drained model + shearing properties + drained conditions
						else{
							return variant.getTerrain().getSoilLayerAt(rowIndex).getFrictionAngle();
						}
					}
				}
			}
			// OEDOMETRICAL MODULUS / VOLUMIC WEIGHT / COHESION
			else if(columnIndex == 5){
				// F62 norm + drained model
				// EC7 norm + drained model + pressiometer
				if(variant.getRegulatoryFramework() == RegulatoryFramework.F62 || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					return variant.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus();
				}
				
				// EC7 norm + drained model
				else{
					// EC7 norm + drained model + penetrometer
					if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
						return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
					}
					
					// DIMENSIONING ON SHEARING PROPERTIES
					else{
						// EC7 norm + drained model + shearing properties + undrained conditions
						if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
							return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
						}
						// EC7 norm + drained model + shearing properties + drained conditions
						else{
							return variant.getTerrain().getSoilLayerAt(rowIndex).getCohesion();
						}
					}
				}
			}
			// RHEOLOGICAL COEFFICIENT / YOUNG MODULUS
			else if(columnIndex == 6){
				// F62 norm + drained model
				// EC7 norm + drained model + pressiometer
				if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					return variant.getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient();
				}
				
				// EC7 norm + drained model
				else if(variant.getRegulatoryFramework() == RegulatoryFramework.EC7 &&
						variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES){
					// EC7 norm + drained model + shearing properties + undrained conditions
					if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
						return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
					}
					// EC7 norm + drained model + shearing properties + drained conditions
					else{
						return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
					}
				}
			}
			// YOUNG MODULUS / POISSON COEFFICIENT
			else if(columnIndex == 7){
				// EC7 norm + drained model + shearing properties + undrained conditions
				if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
				}
				// EC7 norm + drained model + shearing properties + drained conditions
				else{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
				}
			}
			// POISSON COEFFICIENT
			else if(columnIndex == 8){
				return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
			}
		}
		return null;
	}

	// Overriding.
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex){
		// EC7 norm + drained model + shearing properties
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES && rowIndex > 0){
			return;
		}
		
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)){
			// NAME
			if(columnIndex == 1){
				variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
			}
			// COLOR
			else if(columnIndex == 2){
				variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
			}
			// COTATION
			else if(columnIndex == 3){
				// Changing a cotation goes through the terrain rather than the layer, since base
				// levels are stored on the terrain.
				variant.getTerrain().setCotationAt(rowIndex, (Double) aValue);
			}
			// LIMIT PRESSURE / POINT RESISTANCE / FRICTION ANGLE
			else if(columnIndex == 4){
				// F62 norm + drained model
				// EC7 norm + drained model + pressiometer
				if(variant.getRegulatoryFramework() == RegulatoryFramework.F62 || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double) aValue);
				}
				
				// EC7 norm + drained model
				else{
					// EC7 norm + drained model + penetrometer
					if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
						variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance((Double) aValue);
					}
					
					// DIMENSIONING ON SHEARING PROPERTIES
					else{
						// EC7 norm + drained model + shearing properties + undrained conditions
						if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
							variant.getTerrain().getSoilLayerAt(rowIndex).setCohesion((Double) aValue);
						}
						// EC7 norm + drained model + shearing properties + drained conditions
						else{
							variant.getTerrain().getSoilLayerAt(rowIndex).setFrictionAngle((Double) aValue);
						}
					}
				}
			}
			// OEDOMETRICAL MODULUS / VOLUMIC WEIGHT / COHESION
			else if(columnIndex == 5){
				// F62 norm + drained model
				// EC7 norm + drained model + pressiometer
				if(variant.getRegulatoryFramework() == RegulatoryFramework.F62 || variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					variant.getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus((Double) aValue);
				}
				
				// EC7 norm + drained model
				else{
					// EC7 norm + drained model + penetrometer
					if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER){
						variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) aValue);
					}
					
					// DIMENSIONING ON SHEARING PROPERTIES
					else{
						// EC7 norm + drained model + shearing properties + undrained conditions
						if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
							variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) aValue);
						}
						// EC7 norm + drained model + shearing properties + drained conditions
						else{
							variant.getTerrain().getSoilLayerAt(rowIndex).setCohesion((Double) aValue);
						}
					}
				}
			}
			// RHEOLOGICAL COEFFICIENT / YOUNG MODULUS
			else if(columnIndex == 6){
				// F62 norm + drained model
				// EC7 norm + drained model + pressiometer
				if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
					variant.getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient((Double) aValue);
				}
				
				// EC7 norm + drained model
				else if(variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES){ 
					// EC7 norm + drained model + shearing properties + undrained conditions
					if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
						variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) aValue);
					}
					// EC7 norm + drained model + shearing properties + drained conditions
					else{
						variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) aValue);
					}
				}
			}
			// YOUNG MODULUS / POISSON COEFFICIENT
			else if(columnIndex == 7){
				// EC7 norm + drained model + shearing properties + undrained conditions
				if(variant.getBehaviorType() == EC7BehaviorType.UNDRAINED){
					variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double) aValue);
				}
				// EC7 norm + drained model + shearing properties + drained conditions
				else{
					variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) aValue);
				}
			}
			// POISSON COEFFICIENT
			else if(columnIndex == 8){
				variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double) aValue);
			}
			// This notifies listeners once per accepted write. The array holds first row, last row
			// and column.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}
	
	// Overriding.
	public Object[] addRow(Object[] values){
		// EC7 norm + drained model + shearing properties
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES && getRowCount() == 1){
			// In shearing-properties mode the table holds at most one layer, so adding is refused
			// once a row exists. Callers must handle the null return.
			return null;
		}
		
		// get a cotation for a new row
		if(getRowCount() == 0){
			// New rows go one unit below the last base level. The first row goes one unit below
			// the reference cotation; for example, a reference of 10.0 gives a first base of 9.0,
			// then 8.0, and so on.
			values[3] = variant.getTerrain().getReferenceCotation() - 1.;
		}
		else{
			values[3] = variant.getTerrain().getCotationAt(getRowCount()-1) - 1.;
		}
		
		// set a color for new soil layer
		values[2] = Tools.getRandomizedColor();
		
		// The layer is created at the new cotation before the column loop, so getRowCount()-1 now
		// points at it; every setValueAt below writes into that new layer.
		variant.getTerrain().addSoilLayerAtCotation((Double) values[3]);
		for(int i = 0; i<getColumnCount(); i++){
			// Column 0 is written too, but setValueAt has no branch for it, so the row number is
			// never stored and always comes from the row index.
			setValueAt(values[i], getRowCount()-1, i);
		}
		
		// set a name for new soil layer
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount()-1, 1);
		
		// The -1 entry stands for all columns of the new row. The fourth entry is specific to this
		// event and differs from the one used in removeRow.
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
		return values;
	}
	
	// Overriding.
	@Override
	public Object[] removeRow(int rowIndex){
		// An invalid index leaves the terrain unchanged and returns null.
		if(isValidRowIndex(rowIndex)){
			// Listeners are notified before the layer is removed and before the row is read, so
			// getRow still sees the row while it is being removed.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			Object[] values = getRow(rowIndex);
			variant.getTerrain().removeSoilLayerAt(rowIndex);
			return values;
		}
		return null;
	}

	// Overriding.
	@Override
	public String getStringForRow(int rowIndex){
		// NAME
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		
		// TOP COTATION - BOTTOM COTATION
		double topCotation;
		// A layer's top is the base of the layer above it. The first layer starts at the reference
		// cotation; for example, reference 10 and base 9 give "[10.00~9.00]".
		if(rowIndex == 0){
			topCotation = variant.getTerrain().getReferenceCotation();
		}
		else{
			topCotation = variant.getTerrain().getCotationAt(rowIndex-1);
		}
		try{
			// This assumes column 3's header resolves to a formatter; a null formatter would throw
			// here.
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		}
		catch(ParseException e){
			// If formatting fails, the range is shown as "#~#" and the rest of the string is still
			// built.
			s += "#~#";
		}
		s += "] ";
		
		// fifth column value (limit pressure, point resistance, cohesion or friction angle)
		s += getStringForCell(rowIndex, 4);
		
		// pressiometer: followed by the oedometrical modulus
		if(variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER){
			// Only the pressuremeter layout adds column 5, and EC7 also adds column 6. The other
			// layouts list only column 4.
			s += " " + getStringForCell(rowIndex, 5);
			
			// EC7 norm + drained model + pressiometer: followed by the rheological coefficient
			if(variant.getRegulatoryFramework() == RegulatoryFramework.EC7){
				s += " " + getStringForCell(rowIndex, 6);
			}
		}
		
		return s;
	}
	
	// Overriding.
	@Override
	public Sorter<?>[] getAvailableSorters(){
		return new Sorter[]{
				new SoilSorter(3), // sort by cotation
		};
	}
}
