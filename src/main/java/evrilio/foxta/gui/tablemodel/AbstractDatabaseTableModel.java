/*
 * Gives the soil layer tables of the databases a column set that can be swapped at run time. Every
 * column query of the model (count, names, classes, tooltips, formatters, editability, default
 * row) reads the shared columnsFilter field when it is asked, so changing the filter changes all
 * of them together. Each Column constant maps one table value to a getter and setter of SoilLayer,
 * or to the row index or the container's cotation, reached through a SoilLayerContainer. Each
 * ColumnsFilter builds its column array once, with the number, name and colour first, and
 * getColumnsFilterFor picks a filter from the simple class name of a terrainable.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.SoilLayer.BehaviorType;
import evrilio.foxta.business.SoilLayer.LayerOrigin;
import evrilio.foxta.business.Terrainable;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;

/**
 * Base of the soil layer tables of the databases (local and global). The visible columns are
 * those of a {@link ColumnsFilter}: every column knows how to read and write its value in a
 * {@link SoilLayerContainer}, so the subclasses only bring the container and the row handling.
 * The columns change with the filter: the dynamic tables showing it take the new columns when
 * they are next painted.
 */
public abstract class AbstractDatabaseTableModel extends DirectTableModel implements DynamicDirectTableModel {

	/**
	 * The one piece of state the column methods share; it must hold a filter before any of them
	 * runs, as each dereferences it without a null check.
	 */
	protected ColumnsFilter columnsFilter;

	/**
	 * The filter is stored as given, null included; only setColumnsFilter guards against null.
	 */
	protected AbstractDatabaseTableModel(ColumnsFilter columnsFilter) {
		// The new row follows the filter in use when the row is added, not the one given here.
		super((NewRowProvider) null);
		this.columnsFilter = columnsFilter;
	}

	public ColumnsFilter getColumnsFilter() {
		return columnsFilter;
	}

	/**
	 * Changes the visible columns. No event is fired: the data did not change, and the listeners
	 * of the databases take every update event for a layer to copy.
	 */
	public void setColumnsFilter(ColumnsFilter columnsFilter) {
		// A null argument is ignored and the current filter stays, so the model keeps showing the
		// columns it had.
		if (columnsFilter != null) {
			this.columnsFilter = columnsFilter;
		}
	}

	@Override
	public Object[] addDefaultRow() {
		// The row is built from the filter current at this call, so its length matches
		// getColumnCount at that moment; with TASPLAQ_LOCAL it holds 8 values: 0, the default
		// layer name, white, then 0.0 for the cotation and for each of the four double columns.
		return addRow(columnsFilter.getNewRow());
	}

	public int getColumnCount() {
		// Follows the filter, e.g. 47 for ALL_COLUMNS_LOCAL and 46 for ALL_COLUMNS_GLOBAL, which
		// drops the cotation.
		return columnsFilter.getColumns().length;
	}

	public String getColumnName(int columnIndex) {
		// An index the inherited check rejects gives null instead of reading past the column
		// array.
		if (isValidColumnIndex(columnIndex)) {
			return columnsFilter.getColumns()[columnIndex].getHeader();
		}
		return null;
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return columnsFilter.getColumns()[columnIndex].getColumnClass();
		}
		return null;
	}

	/**
	 * The number column is computed from the row, so it is never editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Index 0 is always NUMBER, because every filter's constructor puts it first, so this test
		// shuts exactly that column; the cotation and every module column stay editable.
		return isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex) && columnIndex > 0;
	}

	@Override
	public String[] getTooltips() {
		// One tooltip per visible column, in column order, so entry i matches column i of the
		// table; each text is read from the resources on first use and then cached in the Column.
		final Column[] columns = columnsFilter.getColumns();
		final String[] tooltips = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			tooltips[i] = columns[i].getTooltip();
		}
		return tooltips;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Matches on the translated header text, so columnName must be the header as shown, not a
		// resource key; the first match wins, and null comes back both when nothing matches and
		// when the matching column has no formatter, as with NAME, COLOR or the enum-valued
		// columns.
		for (Column column : columnsFilter.getColumns()) {
			if (column.getHeader().equals(columnName)) {
				return column.getFormatter();
			}
		}
		return null;
	}

	/**
	 * What the columns read and write: the soil layers by index and the base cotation of each.
	 */
	public interface SoilLayerContainer {

		/**
		 * The layer shown in the given row; every column that reads a layer value goes through it.
		 */
		SoilLayer getSoilLayerAt(int index);

		/**
		 * Read only by the COTATION column; the cotation is kept by the container, not by the
		 * layer.
		 */
		double getCotationAt(int index);

		/**
		 * Written only by the COTATION column, with the cell value unboxed to a double.
		 */
		void setCotationAt(int index, double cotation);
	}

	/**
	 * Every soil layer value a database table can show, with the resource keys of its header and
	 * tooltip.
	 */
	public enum Column {
		/**
		 * Shows index + 1, so row 0 reads 1; the container is not consulted, and the default 0 of
		 * a new row is never what the cell displays.
		 */
		NUMBER("num_header", "tip_numero_symbole", Integer.class, null) {
			@Override
			public Object getValue(SoilLayerContainer container, int index) {
				return index + 1;
			}

			// The value comes from the row index, so writes are dropped.
			@Override
			public void setValue(SoilLayerContainer container, int index, Object value) {
				// Computed from the row
			}

			@Override
			public Object getDefaultValue() {
				return 0;
			}
		},
		/**
		 * Its default is a resource label, so new rows get the name in the language the resources
		 * provide.
		 */
		NAME("name_header", "name_header_tooltip", String.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getName();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setName((String) value);
			}

			@Override
			public Object getDefaultValue() {
				return Resource.getLabel("couche");
			}
		},
		/**
		 * New rows start white.
		 */
		COLOR("couleur_symbole", "tip_couleur_symbole", Color.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getColor();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setColor((Color) value);
			}

			@Override
			public Object getDefaultValue() {
				return Color.WHITE;
			}
		},
		/**
		 * With NUMBER, one of the two columns overriding getValue and setValue rather than get and
		 * set: it reads and writes the container's cotation, not the layer. It keeps the base
		 * default of 0.0, and its setValue casts and unboxes the value, so a null cell value fails
		 * with a NullPointerException.
		 */
		COTATION("cote_base_symbole", "tip_cote_base_symbole", Double.class, GUIFactory.DECIMAL_FORMATTER_00) {
			@Override
			public Object getValue(SoilLayerContainer container, int index) {
				return container.getCotationAt(index);
			}

			@Override
			public void setValue(SoilLayerContainer container, int index, Object value) {
				container.setCotationAt(index, (Double) value);
			}
		},
		/**
		 * New rows start as existing layers.
		 */
		LAYER_ORIGIN("etat_couche_symbole", "tip_etat_couche_symbole", LayerOrigin.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getLayerOrigin();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setLayerOrigin((LayerOrigin) value);
			}

			@Override
			public Object getDefaultValue() {
				return LayerOrigin.EXISTING_LAYER;
			}
		},
		/**
		 * New rows start with 10 subdivisions.
		 */
		SUBDIVISIONS_COUNT("nb_subdivisions_symbole", "tip_nb_subdivisions_symbole", Integer.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getSubdivisionsCount();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setSubdivisionsCount((Integer) value);
			}

			@Override
			public Object getDefaultValue() {
				return 10;
			}
		},
		/**
		 * New rows start with the elastic behaviour type.
		 */
		BEHAVIOR_TYPE("comportement2", "loi_de_comportement_header_tooltip", BehaviorType.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getBehaviorType();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setBehaviorType((BehaviorType) value);
			}

			@Override
			public Object getDefaultValue() {
				return BehaviorType.ELASTICAL;
			}
		},
		/**
		 * This and the other one-line columns use the three-argument constructor, so their class
		 * is Double, their default is the base 0.0, and their writes cast the cell value to Double
		 * before calling the layer setter.
		 */
		YOUNG_MODULUS("module_sol_header", "module_sol_header_tooltip", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getYoungModulus(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setYoungModulus((Double) value); }
		},
		POISSON_COEFFICIENT("coeff_poisson_header", "coeff_poisson_header_tooltip", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPoissonCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPoissonCoefficient((Double) value); }
		},
		COMPRESSIBILITY_IN_RECOMPRESSION("coeff_compressibilite_recompression_header", "coeff_compressibilite_recompression_header_tooltip", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getCompressibilityCoefficientInRecompression(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setCompressibilityCoefficientInRecompression((Double) value); }
		},
		VIRGIN_COMPRESSIBILITY("coeff_compressibilite_vierge_header", "coeff_compressibilite_vierge_header_tooltip", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getVirginCompressibilityCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setVirginCompressibilityCoefficient((Double) value); }
		},
		OVERCONSOLIDATION("coeff_surconsolidation_header", "coeff_surconsolidation_header_tooltip", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getOverconsolidationCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setOverconsolidationCoefficient((Double) value); }
		},
		VOLUMIC_WEIGHT("poids_volumique_header", "poids_volumique_header_tooltip", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getVolumicWeight(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setVolumicWeight((Double) value); }
		},
		COHESION("cohesion_symbol", "cohesion_symbol_tooltip", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getCohesion(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setCohesion((Double) value); }
		},
		FRICTION_ANGLE("angle_frottement_header", "angle_frottement_header_tooltip", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getFrictionAngle(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setFrictionAngle((Double) value); }
		},
		K_TAN_DELTA("ktandelta_symbole", "tip_ktandelta_symbole", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getKTanDelta(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setKTanDelta((Double) value); }
		},
		HOLE_DIAMETER("diametre_forage_symbole", "tip_diametre_forage_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getHoleDiameter(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setHoleDiameter((Double) value); }
		},
		OEDOMETRICAL_MODULUS("module_pressio_header", "module_pressio_header_tooltip", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getOedometricalModulus(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setOedometricalModulus((Double) value); }
		},
		RHEOLOGICAL_COEFFICIENT("coeff_rheologique_menard_symbole", "tip_coeff_rheologique_menard_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getRheologicalCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setRheologicalCoefficient((Double) value); }
		},
		CREEP_PRESSURE("pression_fluage_symbole", "tip_pression_fluage_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getCreepPressure(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setCreepPressure((Double) value); }
		},
		LIMIT_PRESSURE("pression_limite_symbole", "tip_pression_limite_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getLimitPressure(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setLimitPressure((Double) value); }
		},
		REACTION_COEFFICIENT("raideur_sol_1_symbole", "tip_raideur_sol_1_symbole", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getReactionCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setReactionCoefficient((Double) value); }
		},
		PLASTIFICATION_PRESSURE("pression_1_symbole", "tip_pression_1_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPlastificationPressure(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPlastificationPressure((Double) value); }
		},
		REACTION_COEFFICIENT_2("raideur_sol_2_symbole", "tip_raideur_sol_2_symbole", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getReactionCoefficient2(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setReactionCoefficient2((Double) value); }
		},
		PLASTIFICATION_PRESSURE_2("pression_2_symbole", "tip_pression_2_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPlastificationPressure2(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPlastificationPressure2((Double) value); }
		},
		X_SLOPE("pente_x_symbole", "tip_pente_x_symbole", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getXSlope(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setXSlope((Double) value); }
		},
		Y_SLOPE("pente_y_symbole", "tip_pente_y_symbole", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getYSlope(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setYSlope((Double) value); }
		},
		LATERAL_FRICTION("frottement_lateral_unitaire_symbole", "tip_frottement_lateral_unitaire_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getLateralFriction(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setLateralFriction((Double) value); }
		},
		RHO_S("coeff_rho_s", "tip_coeff_rho_s", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getRhoS(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setRhoS((Double) value); }
		},
		PRESSIOMETRICAL_BEARING_COEFFICIENT("facteur_portance_symbole", "tip_facteur_portance_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPressiometricalBearingCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPressiometricalBearingCoefficient((Double) value); }
		},
		RHO_P("coeff_rho_p", "tip_coeff_rho_p", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getRhoP(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setRhoP((Double) value); }
		},
		PENETROMETRICAL_POINT_RESISTANCE("resistance_pointe_penetro", "tip_resistance_pointe_penetro", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPenetrometricalPointResistance(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPenetrometricalPointResistance((Double) value); }
		},
		PENETROMETRICAL_BEARING_COEFFICIENT("facteur_kc", "tip_facteur_kc", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPenetrometricalBearingCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPenetrometricalBearingCoefficient((Double) value); }
		},
		/**
		 * Unlike the other columns that are not doubles, its new rows start with null, so a fresh
		 * row has no pressiometrical soil type until one is set.
		 */
		PRESSIOMETRICAL_SOIL_TYPE("classe_sol_ec7_fondprof", "tip_classe_sol_ec7_fondprof", EC7PressiometricalSoilType.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getPressiometricalSoilType();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setPressiometricalSoilType((EC7PressiometricalSoilType) value);
			}

			@Override
			public Object getDefaultValue() {
				return null;
			}
		},
		/**
		 * It shares its header and tooltip keys with PRESSIOMETRICAL_SOIL_TYPE, so
		 * getFormatterFor, which matches on header text, cannot tell the two apart; both have no
		 * formatter, so the result is null either way.
		 */
		PENETROMETRICAL_SOIL_TYPE("classe_sol_ec7_fondprof", "tip_classe_sol_ec7_fondprof", EC7PenetrometricalSoilType.class, null) {
			@Override
			protected Object get(SoilLayer soilLayer) {
				return soilLayer.getPenetrometricalSoilType();
			}

			@Override
			protected void set(SoilLayer soilLayer, Object value) {
				soilLayer.setPenetrometricalSoilType((EC7PenetrometricalSoilType) value);
			}

			@Override
			public Object getDefaultValue() {
				return null;
			}
		},
		MINIMAL_BEARING_COEFFICIENT("kcmin_ec7_fondprof", "tip_kcmin_ec7_fondprof", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getMinimalBearingCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setMinimalBearingCoefficient((Double) value); }
		},
		MAXIMAL_BEARING_COEFFICIENT("kpmax_ec7_fondprof", "tip_kpmax_ec7_fondprof", GUIFactory.DECIMAL_FORMATTER_000) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getMaximalBearingCoefficient(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setMaximalBearingCoefficient((Double) value); }
		},
		KF1("kf1_symbole", "tip_kf1_symbole", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getKf1(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setKf1((Double) value); }
		},
		PF1("pf1_symbole", "tip_pf1_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPf1(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPf1((Double) value); }
		},
		KF2("kf2_symbole", "tip_kf2_symbole", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getKf2(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setKf2((Double) value); }
		},
		PF2("pf2_symbole", "tip_pf2_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPf2(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPf2((Double) value); }
		},
		EQUIVALENT_DIAMETER("diametre_equivalent_symbole", "tip_diametre_equivalent_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getEquivalentDiameter(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setEquivalentDiameter((Double) value); }
		},
		KT1("kt1_2_symbole", "tip_kt1_2_symbole", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getKt1(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setKt1((Double) value); }
		},
		PT1("pt1_2_symbole", "tip_pt1_2_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPt1(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPt1((Double) value); }
		},
		KT2("kt2_2_symbole", "tip_kt2_2_symbole", GUIFactory.SCIENTIFIC_FORMATTER_00E00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getKt2(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setKt2((Double) value); }
		},
		PT2("pt2_2_symbole", "tip_pt2_2_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getPt2(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setPt2((Double) value); }
		},
		EQUIVALENT_PERIMETER("perimetre_equivalent_symbole", "tip_perimetre_equivalent_symbole", GUIFactory.DECIMAL_FORMATTER_00) {
			@Override protected Object get(SoilLayer soilLayer) { return soilLayer.getEquivalentPerimeter(); }
			@Override protected void set(SoilLayer soilLayer, Object value) { soilLayer.setEquivalentPerimeter((Double) value); }
		};

		/**
		 * Resource key of the header, resolved on the first getHeader call.
		 */
		private final String headerCode;
		private final String tooltipCode;
		/**
		 * What getColumnClass of the model reports; Double for every column built with the
		 * three-argument constructor.
		 */
		private final Class<?> columnClass;
		/**
		 * Null for the columns shown without a formatter; getFormatterFor passes that null on.
		 */
		private final Formatter formatter;
		/**
		 * Read once, so that a table comparing its headers with the model's finds them unchanged.
		 */
		private String header;
		/**
		 * Cached the same way as the header, on the first getTooltip call.
		 */
		private String tooltip;

		/**
		 * A column of doubles.
		 */
		Column(String headerCode, String tooltipCode, Formatter formatter) {
			// The double columns pass no class; this fills in Double.class.
			this(headerCode, tooltipCode, Double.class, formatter);
		}

		Column(String headerCode, String tooltipCode, Class<?> columnClass, Formatter formatter) {
			this.headerCode = headerCode;
			this.tooltipCode = tooltipCode;
			this.columnClass = columnClass;
			this.formatter = formatter;
		}

		/**
		 * The cache lives in the enum constant, which every model shares, so the text read first
		 * is kept for every model for the rest of the run.
		 */
		public String getHeader() {
			if (header == null) {
				header = Resource.getLabel(headerCode);
			}
			return header;
		}

		public String getTooltip() {
			if (tooltip == null) {
				tooltip = Resource.getLabel(tooltipCode);
			}
			return tooltip;
		}

		public Class<?> getColumnClass() {
			return columnClass;
		}

		public Formatter getFormatter() {
			return formatter;
		}

		/**
		 * Default path for layer columns: fetch the layer of the row from the container, then read
		 * it with get; NUMBER and COTATION override this and never touch the layer.
		 */
		public Object getValue(SoilLayerContainer container, int index) {
			return get(container.getSoilLayerAt(index));
		}

		/**
		 * Same path for writes: the layer of the row is changed in place through its setter.
		 */
		public void setValue(SoilLayerContainer container, int index, Object value) {
			set(container.getSoilLayerAt(index), value);
		}

		/**
		 * The value a new row starts with.
		 */
		public Object getDefaultValue() {
			// Boxed as a Double, matching the class of the three-argument columns; the columns of
			// other classes override it.
			return 0.0;
		}

		/**
		 * Reads the value in a layer; the columns that do not read a layer don't call it.
		 */
		protected Object get(SoilLayer soilLayer) {
			// Every constant overrides either this or getValue, so no shown column returns this
			// null.
			return null;
		}

		/**
		 * Does nothing; NUMBER and COTATION, which override setValue, are the constants that leave
		 * it so.
		 */
		protected void set(SoilLayer soilLayer, Object value) {
		}
	}

	/**
	 * The sets of columns: one per module (the columns of its soil table) and one with them all,
	 * each with the base cotation (local database: layers stacked in a terrain) or without it
	 * (global database: layers alone).
	 */
	public enum ColumnsFilter {
		/**
		 * Column.values() lists the constants in declaration order, so these two filters show the
		 * columns in the order of the Column enum; the local one has 47 columns, the global one
		 * 46.
		 */
		ALL_COLUMNS_LOCAL("toutes_les_colonnes", true, Column.values()),
		ALL_COLUMNS_GLOBAL("toutes_les_colonnes", false, Column.values()),
		/**
		 * Gives NUMBER, NAME, COLOR, COTATION, X_SLOPE, Y_SLOPE, SUBDIVISIONS_COUNT, so 7 columns;
		 * its global twin has 6.
		 */
		TASSELDO_LOCAL("Tasseldo", true, Column.X_SLOPE, Column.Y_SLOPE, Column.SUBDIVISIONS_COUNT),
		TASSELDO_GLOBAL("Tasseldo", false, Column.X_SLOPE, Column.Y_SLOPE, Column.SUBDIVISIONS_COUNT),
		/**
		 * Module columns keep the order given here, after the leading ones, so the table order can
		 * differ from the enum order.
		 */
		TASNEG_LOCAL("Tasneg", true, Column.K_TAN_DELTA, Column.VOLUMIC_WEIGHT, Column.HOLE_DIAMETER, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT, Column.COMPRESSIBILITY_IN_RECOMPRESSION, Column.OVERCONSOLIDATION, Column.VIRGIN_COMPRESSIBILITY),
		TASNEG_GLOBAL("Tasneg", false, Column.K_TAN_DELTA, Column.VOLUMIC_WEIGHT, Column.HOLE_DIAMETER, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT, Column.COMPRESSIBILITY_IN_RECOMPRESSION, Column.OVERCONSOLIDATION, Column.VIRGIN_COMPRESSIBILITY),
		TASPIE_LOCAL("Taspie+", true, Column.SUBDIVISIONS_COUNT, Column.BEHAVIOR_TYPE, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT, Column.COMPRESSIBILITY_IN_RECOMPRESSION, Column.VIRGIN_COMPRESSIBILITY, Column.OVERCONSOLIDATION, Column.VOLUMIC_WEIGHT, Column.LAYER_ORIGIN, Column.COHESION, Column.FRICTION_ANGLE),
		TASPIE_GLOBAL("Taspie+", false, Column.SUBDIVISIONS_COUNT, Column.BEHAVIOR_TYPE, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT, Column.COMPRESSIBILITY_IN_RECOMPRESSION, Column.VIRGIN_COMPRESSIBILITY, Column.OVERCONSOLIDATION, Column.VOLUMIC_WEIGHT, Column.LAYER_ORIGIN, Column.COHESION, Column.FRICTION_ANGLE),
		PIECOEF_LOCAL("Piecoef+", true, Column.OEDOMETRICAL_MODULUS, Column.RHEOLOGICAL_COEFFICIENT, Column.HOLE_DIAMETER, Column.CREEP_PRESSURE, Column.LIMIT_PRESSURE, Column.REACTION_COEFFICIENT, Column.PLASTIFICATION_PRESSURE, Column.REACTION_COEFFICIENT_2, Column.PLASTIFICATION_PRESSURE_2),
		PIECOEF_GLOBAL("Piecoef+", false, Column.OEDOMETRICAL_MODULUS, Column.RHEOLOGICAL_COEFFICIENT, Column.HOLE_DIAMETER, Column.CREEP_PRESSURE, Column.LIMIT_PRESSURE, Column.REACTION_COEFFICIENT, Column.PLASTIFICATION_PRESSURE, Column.REACTION_COEFFICIENT_2, Column.PLASTIFICATION_PRESSURE_2),
		/**
		 * A Piecoef variant whose calculation type is erroneous shows no soil value.
		 */
		PIECOEF_ERRONEOUS_TYPE_LOCAL("Piecoef+", true),
		/**
		 * With no module columns the filter keeps only the leading ones: 4 columns for the local
		 * variant, 3 for this one.
		 */
		PIECOEF_ERRONEOUS_TYPE_GLOBAL("Piecoef+", false),
		TASPLAQ_LOCAL("Tasplaq", true, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT, Column.X_SLOPE, Column.Y_SLOPE),
		TASPLAQ_GLOBAL("Tasplaq", false, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT, Column.X_SLOPE, Column.Y_SLOPE),
		FONDSUP_LOCAL("Fondsup", true, Column.LIMIT_PRESSURE, Column.OEDOMETRICAL_MODULUS, Column.RHEOLOGICAL_COEFFICIENT, Column.PENETROMETRICAL_POINT_RESISTANCE, Column.VOLUMIC_WEIGHT, Column.COHESION, Column.FRICTION_ANGLE, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT),
		FONDSUP_GLOBAL("Fondsup", false, Column.LIMIT_PRESSURE, Column.OEDOMETRICAL_MODULUS, Column.RHEOLOGICAL_COEFFICIENT, Column.PENETROMETRICAL_POINT_RESISTANCE, Column.VOLUMIC_WEIGHT, Column.COHESION, Column.FRICTION_ANGLE, Column.YOUNG_MODULUS, Column.POISSON_COEFFICIENT),
		FONDPROF_LOCAL("Fondprof", true, Column.PRESSIOMETRICAL_SOIL_TYPE, Column.PENETROMETRICAL_SOIL_TYPE, Column.LATERAL_FRICTION, Column.RHO_S, Column.LIMIT_PRESSURE, Column.PRESSIOMETRICAL_BEARING_COEFFICIENT, Column.PENETROMETRICAL_POINT_RESISTANCE, Column.PENETROMETRICAL_BEARING_COEFFICIENT, Column.MINIMAL_BEARING_COEFFICIENT, Column.MAXIMAL_BEARING_COEFFICIENT, Column.RHO_P),
		FONDPROF_GLOBAL("Fondprof", false, Column.PRESSIOMETRICAL_SOIL_TYPE, Column.PENETROMETRICAL_SOIL_TYPE, Column.LATERAL_FRICTION, Column.RHO_S, Column.LIMIT_PRESSURE, Column.PRESSIOMETRICAL_BEARING_COEFFICIENT, Column.PENETROMETRICAL_POINT_RESISTANCE, Column.PENETROMETRICAL_BEARING_COEFFICIENT, Column.MINIMAL_BEARING_COEFFICIENT, Column.MAXIMAL_BEARING_COEFFICIENT, Column.RHO_P),
		SEMIPROF_LOCAL("Semiprof", true, Column.KF1, Column.PF1, Column.KF2, Column.PF2, Column.EQUIVALENT_DIAMETER, Column.KT1, Column.PT1, Column.KT2, Column.PT2, Column.EQUIVALENT_PERIMETER),
		SEMIPROF_GLOBAL("Semiprof", false, Column.KF1, Column.PF1, Column.KF2, Column.PF2, Column.EQUIVALENT_DIAMETER, Column.KT1, Column.PT1, Column.KT2, Column.PT2, Column.EQUIVALENT_PERIMETER);

		/**
		 * A resource key for the ALL_COLUMNS filters and a plain module name for the others;
		 * toString treats it either way.
		 */
		private final String name;
		/**
		 * True for the local filters; it decides whether COTATION is among the columns.
		 */
		private final boolean cotation;
		/**
		 * Built once per constant and returned as is by getColumns, so every model using this
		 * filter reads the same array.
		 */
		private final Column[] columns;

		/**
		 * The filter shows the number, the name, the colour, the cotation if asked, then the
		 * given columns (those four skipped if given again, as in ALL_COLUMNS).
		 */
		ColumnsFilter(String name, boolean cotation, Column... moduleColumns) {
			this.name = name;
			this.cotation = cotation;
			final java.util.List<Column> list = new java.util.ArrayList<Column>();
			// The three leading columns come first in every filter, which isCellEditable relies on
			// when it shuts index 0.
			list.add(Column.NUMBER);
			list.add(Column.NAME);
			list.add(Column.COLOR);
			// The cotation follows at index 3, only for local filters.
			if (cotation) {
				list.add(Column.COTATION);
			}
			for (Column column : moduleColumns) {
				// The contains check keeps a column from appearing twice, and COTATION is skipped
				// even when given, so a global filter never gets it; for ALL_COLUMNS_GLOBAL the 47
				// values lose NUMBER, NAME and COLOR (already added) and COTATION, leaving 3 + 43
				// = 46 columns.
				if (!list.contains(column) && column != Column.COTATION) {
					list.add(column);
				}
			}
			// Fixes the order for good: the leading columns, then the module columns as passed.
			this.columns = list.toArray(new Column[list.size()]);
		}

		public Column[] getColumns() {
			return columns;
		}

		public boolean hasCotation() {
			return cotation;
		}

		/**
		 * A new row: the default value of each column.
		 */
		public Object[] getNewRow() {
			// A new array on each call, so rows added later don't share it; for TASSELDO_GLOBAL it
			// is 0, the default name, white, 0.0, 0.0 and 10.
			final Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = columns[i].getDefaultValue();
			}
			return row;
		}

		@Override
		public String toString() {
			// Only the ALL_COLUMNS names start with "toutes"; they are translated through the
			// resources, while the module names are shown as written.
			return name.startsWith("toutes") ? Resource.getLabel(name) : name;
		}

		/**
		 * The filter that shows the soil columns of the module of a terrainable; a terrainable
		 * that belongs to no module (the local database) gets all the columns.
		 *
		 * @param local true for the local database (with cotations), false for the global one
		 */
		public static ColumnsFilter getColumnsFilterFor(Terrainable terrainable, boolean local) {
			// The variant is known by its class name: the modules reach this class through their
			// terrain, so it does not refer to them.
			switch (terrainable.getClass().getSimpleName()) {
				// The match is on the exact simple name, not on the type, so a subclass of a
				// variant with another name falls to the default and gets all the columns; a null
				// terrainable throws before the switch is reached.
				case "TasseldoVariant":
					return local ? TASSELDO_LOCAL : TASSELDO_GLOBAL;
				case "TasnegVariant":
					return local ? TASNEG_LOCAL : TASNEG_GLOBAL;
				case "TaspieVariant":
					return local ? TASPIE_LOCAL : TASPIE_GLOBAL;
				// The only case that looks past the class: the variant's own soil table is checked
				// too.
				case "PiecoefVariant":
					// The soil table of an erroneous calculation type has the number column only.
					if (terrainable.getTerrainTableModel().getColumnCount() <= 1) {
						return local ? PIECOEF_ERRONEOUS_TYPE_LOCAL : PIECOEF_ERRONEOUS_TYPE_GLOBAL;
					}
					return local ? PIECOEF_LOCAL : PIECOEF_GLOBAL;
				case "TasplaqVariant":
					return local ? TASPLAQ_LOCAL : TASPLAQ_GLOBAL;
				case "FondsupVariant":
					return local ? FONDSUP_LOCAL : FONDSUP_GLOBAL;
				case "FondprofVariant":
					return local ? FONDPROF_LOCAL : FONDPROF_GLOBAL;
				case "SemiprofVariant":
					return local ? SEMIPROF_LOCAL : SEMIPROF_GLOBAL;
				// Any other class name leaves the switch and gets an ALL_COLUMNS filter below.
				default:
					break;
			}
			return local ? ALL_COLUMNS_LOCAL : ALL_COLUMNS_GLOBAL;
		}
	}
}
