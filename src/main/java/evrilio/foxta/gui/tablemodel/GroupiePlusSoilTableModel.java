/*
 * Presents the soil layers of a GROUPIE PLUS variant's terrain as an editable table, one row per
 * layer, reading and writing the terrain's layer objects and base cotations directly without
 * keeping a copy. The column layout is one of four header sets, chosen from the variant's
 * mobilization type (pressiometric or not) and from whether advanced parameters are modified and
 * azimuth is used. Each of getColumnCount, getColumnName, getTooltips, getValueAt and setValueAt
 * re-tests these flags on every call, so changing them on the variant changes what columns 4 to 8
 * mean at once. addRow derives each new layer's base cotation from the row above, creates the
 * layer in the terrain, then fills it through setValueAt.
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
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.MobilizationType;

/**
 * Modèle de la table de description des couches d'un variant GROUPIE PLUS.
 *
 */
public class GroupiePlusSoilTableModel extends DirectTableModel implements DynamicDirectTableModel
{
	/**
	 * Only data source of the model: the row count and every cell go through this variant's
	 * terrain, or through its mobilization type and azimuth flags.
	 */
	private final GroupieVariant variant;
	
	/**
	 * Thirteen columns; the positions matter because getColumnClass expects the soil type at index
	 * 11, and getFormatterFor matches on the label text taken from this array.
	 */
	private static final String[] HEADERS_PRESSIO =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_groupie_plus_symbole"),
		Resource.getLabel("angy_symbole"),
		Resource.getLabel("angx_symbole"),
		Resource.getLabel("module_pressio_header"),
		Resource.getLabel("coeff_rheologique_menard_symbole"),
		Resource.getLabel("pression_fluage_symbole"),
		Resource.getLabel("pression_limite_symbole"),
		Resource.getLabel("qs_2_symbole"),
		Resource.getLabel("type_symbole"),
		Resource.getLabel("qp_2_symbole")
	};

	/**
	 * Kept parallel to the header array: same order and length, one tooltip per column.
	 */
	private static final String[] TOOLTIPS_PRESSIO =
	{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
		Resource.getLabel("tip_angy_symbole"),
		Resource.getLabel("tip_angx_symbole"),
		Resource.getLabel("module_pressio_header_tooltip"),
		Resource.getLabel("tip_coeff_rheologique_menard_symbole"),
		Resource.getLabel("tip_pression_fluage_symbole"),
		Resource.getLabel("tip_pression_limite_symbole"),
		Resource.getLabel("tip_qs_2_symbole"),
		Resource.getLabel("tip_type_symbole"),
		Resource.getLabel("tip_qp_symbole")
	};

	/**
	 * Nine columns; indices 6 to 8 hold Law values instead of the pressiometric numbers.
	 */
	private static final String[] HEADERS_MANUAL =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_groupie_plus_symbole"),
		Resource.getLabel("angy_symbole"),
		Resource.getLabel("angx_symbole"),
		Resource.getLabel("loi_laterale_symbole"),
		Resource.getLabel("loi_frottement_symbole"),
		Resource.getLabel("loi_pointe_symbole")
	};

	private static final String[] TOOLTIPS_MANUAL =
	{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
		Resource.getLabel("tip_angy_symbole"),
		Resource.getLabel("tip_angx_symbole"),
		Resource.getLabel("tip_loi_laterale_symbole"),
		Resource.getLabel("tip_loi_frottement_symbole"),
		Resource.getLabel("tip_loi_pointe_symbole")
	};

	/**
	 * Same as the pressiometric layout except columns 4 and 5, which carry azimuth and dip instead
	 * of angy and angx.
	 */
	private static final String[] HEADERS_PRESSIO_AZIMUTH =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_groupie_plus_symbole"),
		Resource.getLabel("azimut_symbole"),
		Resource.getLabel("pendage_symbole"),
		Resource.getLabel("module_pressio_header"),
		Resource.getLabel("coeff_rheologique_menard_symbole"),
		Resource.getLabel("pression_fluage_symbole"),
		Resource.getLabel("pression_limite_symbole"),
		Resource.getLabel("qs_2_symbole"),
		Resource.getLabel("type_symbole"),
		Resource.getLabel("qp_2_symbole")
	};

	private static final String[] TOOLTIPS_PRESSIO_AZIMUTH =
	{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
		Resource.getLabel("tip_azimut_symbole"),
		Resource.getLabel("tip_pendage_symbole"),
		Resource.getLabel("module_pressio_header_tooltip"),
		Resource.getLabel("tip_coeff_rheologique_menard_symbole"),
		Resource.getLabel("tip_pression_fluage_symbole"),
		Resource.getLabel("tip_pression_limite_symbole"),
		Resource.getLabel("tip_qs_2_symbole"),
		Resource.getLabel("tip_type_symbole"),
		Resource.getLabel("tip_qp_symbole")
	};

	/**
	 * Manual layout with columns 4 and 5 switched to azimuth and dip, as in the pressiometric
	 * azimuth case.
	 */
	private static final String[] HEADERS_MANUAL_AZIMUTH =
	{
		Resource.getLabel("num_header"),
		Resource.getLabel("name_header"),
		Resource.getLabel("couleur_symbole"),
		Resource.getLabel("cote_base_groupie_plus_symbole"),
		Resource.getLabel("azimut_symbole"),
		Resource.getLabel("pendage_symbole"),
		Resource.getLabel("loi_laterale_symbole"),
		Resource.getLabel("loi_frottement_symbole"),
		Resource.getLabel("loi_pointe_symbole")
	};

	private static final String[] TOOLTIPS_MANUAL_AZIMUTH =
	{
		Resource.getLabel("tip_numero_symbole"),
		Resource.getLabel("name_header_tooltip"),
		Resource.getLabel("tip_couleur_symbole_modifiable"),
		Resource.getLabel("tip_cote_base_groupie_plus_symbole"),
		Resource.getLabel("tip_azimut_symbole"),
		Resource.getLabel("tip_pendage_symbole"),
		Resource.getLabel("tip_loi_laterale_symbole"),
		Resource.getLabel("tip_loi_frottement_symbole"),
		Resource.getLabel("tip_loi_pointe_symbole")
	};

	
	/**
	 * The row provider given to the parent builds the default values for a new row; addRow later
	 * overwrites the colour, base cotation and name.
	 */
	public GroupiePlusSoilTableModel (GroupieVariant variant)
	{
		super (new VariantedNewRowProvider<GroupieVariant> (variant)
		{
			public Object[] getNewRow()
			{
				// Tested when a row is requested, not at construction, so the default row follows
				// the current mobilization type: 13 values for pressiometric layouts, 9 otherwise,
				// matching the header lengths.
				if (getVariant().getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					return new Object[]
					{
						0,
						Resource.getLabel("couche"),
						Tools.getRandomizedColor(),
						0.0,
						0.0,
						0.0,
						0.0,
						0.0,
						0.0,
						0.0,
						0.0,
						SoilLayer.SoilType.FINE_SOIL,
						0.0
					};
				}

				// In the non-pressiometric layout the three law cells start empty (null).
				return new Object[]
				{
					0,
					Resource.getLabel("couche"),
					Tools.getRandomizedColor(),
					0.0,
					0.0,
					0.0,
					null,
					null,
					null
				};
			}
		});
		
		// Set after super because the anonymous provider reads the variant through its own
		// constructor argument, not through this field.
		this.variant = variant;
	}
	
	/**
	 * Matches by label text, not index: the entries taken from HEADERS_PRESSIO for columns 3 to 5
	 * share their resource keys with the manual layouts, and those for 6 to 12 with the
	 * pressiometric azimuth layout. So one check covers every layout that uses the same label.
	 * Number, name, colour, soil type and law columns get null. If two keys resolved to the same
	 * text, the first matching line would win.
	 */
	@Override
	public Formatter getFormatterFor(String columnName)
	{
		if (columnName.equals(HEADERS_PRESSIO[3])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS_PRESSIO[4])) return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS_PRESSIO_AZIMUTH[4])) return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS_PRESSIO[5])) return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS_PRESSIO_AZIMUTH[5])) return GUIFactory.DECIMAL_FORMATTER_0;
		if (columnName.equals(HEADERS_PRESSIO[6])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS_PRESSIO[7])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS_PRESSIO[8])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS_PRESSIO[9])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		if (columnName.equals(HEADERS_PRESSIO[10])) return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS_PRESSIO[12])) return GUIFactory.DECIMAL_FORMATTER_00;
		return null;
	}	

	/**
	 * Same decision tree as getColumnCount and getColumnName; the azimuth layout is picked only
	 * when both advanced parameters are modified and azimuth is used.
	 */
	@Override
	public String[] getTooltips()
	{
		if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
		{
			if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
			{
				return TOOLTIPS_PRESSIO_AZIMUTH;
			}
			
			return TOOLTIPS_PRESSIO;
		}

		if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
		{
			return TOOLTIPS_MANUAL_AZIMUTH;
		}
		
		return TOOLTIPS_MANUAL;
	}

	/**
	 * Rows are the terrain's layers, so adding or removing layers in the terrain changes the table
	 * directly.
	 */
	public int getRowCount()
	{
		return variant.getTerrain().getSoilLayerCount();
	}

	public int getColumnCount()
	{
		if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
		{
			if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
			{
				return HEADERS_PRESSIO_AZIMUTH.length;
			}
			
			return HEADERS_PRESSIO.length;
		}

		if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
		{
			return HEADERS_MANUAL_AZIMUTH.length;
		}
		
		return HEADERS_MANUAL.length;
	}

	public String getColumnName(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
			{
				if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
				{
					return HEADERS_PRESSIO_AZIMUTH[columnIndex];
				}
				
				return HEADERS_PRESSIO[columnIndex];
			}
			else
			{
				if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
				{
					return HEADERS_MANUAL_AZIMUTH[columnIndex];
				}
				
				return HEADERS_MANUAL[columnIndex];
			}
		}
		
		return null;
	}

	/**
	 * Column types: in the pressiometric layouts every column from 3 up is Double except the soil
	 * type at 11. In the other layouts every index from 6 up is a Law. setValueAt casts to these
	 * same types.
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
		if (isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 0) return Integer.class;
			if (columnIndex == 1) return String.class;
			if (columnIndex == 2) return Color.class;
			
			if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
			{
				if (columnIndex == 11) return SoilLayer.SoilType.class;
				return Double.class;
			}
			else
			{
				if (columnIndex >= 6) return Law.class;
				return Double.class;
			}
		}
		
		return null;
	}

	/**
	 * Every column except the row number is editable, because that number is computed rather than
	 * stored.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			return columnIndex > 0;
		}
		
		return false;
	}	
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// One-based display number derived from the row position; for example, row index 0
			// shows 1.
			if (columnIndex == 0) return rowIndex + 1;
			if (columnIndex == 1) return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
			if (columnIndex == 2) return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
			// The base cotation comes from the terrain's cotation list, not from the layer object.
			if (columnIndex == 3) return variant.getTerrain().getCotationAt(rowIndex);
			if (columnIndex == 4)
			{
				if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getAzimuth();
				}
				else
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getAngy();
				}
			}
			if (columnIndex == 5)
			{
				if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getDip();
				}
				else
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getAngx();
				}
			}
			// Columns 6 to 8 share an index but read pressiometric values or laws depending on the
			// mobilization type.
			if (columnIndex == 6)
			{
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus();
				}
				else
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getLateralLaw();
				}
			}
			if (columnIndex == 7)
			{
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient();
				}
				else
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getFrictionLaw();
				}
			}
			if (columnIndex == 8)
			{
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getCreepPressure();
				}
				else
				{
					return variant.getTerrain().getSoilLayerAt(rowIndex).getPointLaw();
				}
			}
			// Indices 9 to 12 exist only in the 13-column pressiometric layouts.
			if (columnIndex == 9) return variant.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure();
			if (columnIndex == 10) return variant.getTerrain().getSoilLayerAt(rowIndex).getLateralFriction();
			if (columnIndex == 11) return variant.getTerrain().getSoilLayerAt(rowIndex).getSoilType();
			if (columnIndex == 12) return variant.getTerrain().getSoilLayerAt(rowIndex).getQp();
			
			return null;
		}
		
		return null;
	}
	
	/**
	 * Writes a cell back to the terrain or layer, casting the value to the type given by
	 * getColumnClass. Column 0 writes nothing but still fires the change event with {row, row,
	 * column}.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			if (columnIndex == 1)
			{
				variant.getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
			}
			else if (columnIndex == 2)
			{
				variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
			}
			else if (columnIndex == 3)
			{
				// Column 3 goes through the terrain because cotations are stored there, not on the
				// layer.
				variant.getTerrain().setCotationAt(rowIndex, (Double)aValue);
			}
			else if (columnIndex == 4)
			{
				if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setAzimuth((Double)aValue);
				}
				else
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setAngy((Double)aValue);
				}
			}
			else if (columnIndex == 5)
			{
				if (variant.isAdvancedParametersModified() && variant.isUseAzimuth())
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setDip((Double)aValue);
				}
				else
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setAngx((Double)aValue);
				}
			}
			else if (columnIndex == 6)
			{
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus((Double)aValue);
				}
				else
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setLateralLaw((Law)aValue);
				}
			}
			else if (columnIndex == 7)
			{
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient((Double)aValue);
				}
				else
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setFrictionLaw((Law)aValue);
				}
			}
			else if (columnIndex == 8)
			{
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setCreepPressure((Double)aValue);
				}
				else
				{
					variant.getTerrain().getSoilLayerAt(rowIndex).setPointLaw((Law)aValue);
				}				
			}
			else if (columnIndex == 9)
			{
				variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure((Double)aValue);
			}
			else if (columnIndex == 10)
			{
				variant.getTerrain().getSoilLayerAt(rowIndex).setLateralFriction((Double)aValue);
			}
			else if (columnIndex == 11)
			{
				variant.getTerrain().getSoilLayerAt(rowIndex).setSoilType((SoilLayer.SoilType)aValue);
			}
			else if (columnIndex == 12)
			{
				variant.getTerrain().getSoilLayerAt(rowIndex).setQp((Double)aValue);
			}

			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * Example: on an empty terrain with reference cotation 10.0 the first layer's base is 9.0, and
	 * the next one's is 8.0, one unit below the last row. The values array must hold at least
	 * getColumnCount entries for the current layout.
	 */
	public Object[] addRow(Object[] values)
	{
		if (getRowCount() == 0)
		{
			values[3] = variant.getTerrain().getReferenceCotation() - 1.0;
		}
		else
		{
			values[3] = (Double)getValueAt(getRowCount() - 1, 3) - 1.0;
		}

		// Replaces whatever colour the caller supplied with a fresh random one.
		values[2] = Tools.getRandomizedColor();
		
		// The layer must exist before the loop below, which writes into the last row; so this
		// relies on the new layer becoming the last one.
		variant.getTerrain().addSoilLayerAtCotation((Double)values[3]);
		
		// Rewrites every column of the new row through setValueAt, including column 3 with the
		// cotation just set; column 0 is ignored there.
		for (int i = 0; i < getColumnCount(); i ++)
		{
			setValueAt(values[i], getRowCount() - 1, i);
		}
		
		// Overrides the supplied name with the layer label followed by the new row count, for
		// example the label plus " 3" for the third layer.
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1); // default name
		
		// A column of -1 here marks the whole row as changed rather than one cell.
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1}); // update *all* columns

		return values;
	}

	/**
	 * The event is fired before the layer is removed. The row's values are read with getRow while
	 * the layer still exists and are then returned; an invalid index returns null.
	 */
	public Object[] removeRow(int rowIndex)
	{
		if (isValidRowIndex(rowIndex))
		{
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});

			Object[] values = getRow(rowIndex);
			variant.getTerrain().removeSoilLayerAt(rowIndex);
			
			return values;
		}

		return null;
	}

	/**
	 * Builds a one-line summary "name [top~base] cell4 cell5 …". A layer's top is the reference
	 * cotation for row 0 and the previous row's base otherwise. For example, a reference of 10 and
	 * a row-0 base of 9 give the range 10 to 9.
	 */
	public String getStringForRow(int rowIndex)
	{
		String s = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		
		// compute top cotation
		double topCotation;
		if (rowIndex == 0)
		{
			topCotation = variant.getTerrain().getReferenceCotation();
		}
		else
		{
			topCotation = variant.getTerrain().getCotationAt(rowIndex - 1);
		}
		
		try
		{
			// format two cotations
			Formatter cotationFormatter = getFormatterFor(getColumnName(3));			
			// Both cotations use the formatter of the column-3 label; if formatting throws
			// ParseException, the range becomes "#~#" and the rest of the summary is still built.
			s = s + cotationFormatter.valueToString(topCotation) + "~" + cotationFormatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
		}
		catch (ParseException ex)
		{
			// fail !
			s = s + "#~#";
		}
		
		s = s + "]";
		
		// Appends each remaining cell of the current layout, from the angle columns to the last
		// column, separated by spaces.
		for (int i = 4; i < getColumnCount(); i ++)
		{
			s = s + " " + getStringForCell(rowIndex, i);
		}
		
		return s;
	}
	
	public Sorter<?>[] getAvailableSorters()
	{
		// The only sorter offered works on column 3, the base cotations.
		return new Sorter[] {new SoilSorter(3)}; // sur les cotes seulement
	}
}
