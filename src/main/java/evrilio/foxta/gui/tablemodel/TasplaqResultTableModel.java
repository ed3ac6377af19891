/*
 * Shows one result curve as a two-column table whose second column depends on the selected
 * PhysicalQuantity. prepareValues flattens every point of every fragment of every series in the
 * data source's current dataset into one list, and each row is one point. The quantity chooses the
 * header, tooltip and formatter of the second column, and that column is returned as text that is
 * already formatted. setPhysicalQuantity changes the quantity and reloads the points while holding
 * lockObject. The row, column, value and tooltip accessors also take lockObject, so a reader
 * holding it sees the quantity and the points change together.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.geom.Point2D;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.TasplaqDataSource;

@SuppressWarnings("serial")
public class TasplaqResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {

	private final TasplaqDataSource dataSource;
	private PhysicalQuantity physicalQuantity;
	/**
	 * These are the flattened (x, y) pairs in series, fragment and point order, rebuilt from
	 * scratch on each call to prepareValues.
	 */
	private final List2<Point2D> points;

	/**
	 * This lock guards physicalQuantity and points together, so that a change of quantity and the
	 * reload of its points appear as one step to the accessors that lock it.
	 */
	private final Object lockObject;

	/**
	 * X_HEADER is the first entry of every header array, so getFormatterFor can recognise the
	 * first column by its text alone.
	 */
	private static final String X_HEADER = Resource.getLabel("x_tasplaq");
	private static final String X_TOOLTIP = Resource.getLabel("position_x");

	/**
	 * Each quantity has a header array and a tooltip array of equal length: index 0 is the x
	 * column and index 1 is the value column.
	 */
	private static final String[] X_FLECHE_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_m") };
	private static final String[] X_FLECHE_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("fleche_position_x") };

	private static final String[] X_TASSEMENT_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_m") };
	private static final String[] X_TASSEMENT_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("tassement_position_x") };

	private static final String[] X_REACTION_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_kpa") };
	private static final String[] X_REACTION_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("reaction_position_x") };

	private static final String[] X_MOMENT_X_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_kn_m_ml") };
	private static final String[] X_MOMENT_X_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("moment_x_position_x") };

	private static final String[] X_MOMENT_Y_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_kn_m_ml") };
	private static final String[] X_MOMENT_Y_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("moment_y_position_x") };

	private static final String[] X_MOMENT_XY_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_kn_m_ml") };
	private static final String[] X_MOMENT_XY_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("moment_xy_position_x") };
	
	private static final String[] X_REACTION_APPUIS_SURFACIQUES_HEADERS = new String[] { X_HEADER, Resource.getLabel("coupe_1_kpa") };
	private static final String[] X_REACTION_APPUIS_SURFACIQUES_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("reaction_appuis_surfaciques_position_x") };


	public TasplaqResultTableModel(TasplaqDataSource dataSource) {
		this.dataSource = dataSource;
		lockObject = new Object();
		// FLECHE is the default, so a new table shows that quantity until setPhysicalQuantity is
		// called.
		physicalQuantity = PhysicalQuantity.FLECHE;
		points = new SmartList<Point2D>();
		// The points are loaded at once, so the row count is valid before any change of quantity.
		prepareValues();
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Only the x column is found by its header text; any other name gets the formatter of the
		// current quantity, so the value column changes its format when the quantity changes. A
		// quantity with no branch gets null.
		if (columnName.equals(X_HEADER)) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else {
			if (physicalQuantity == PhysicalQuantity.FLECHE) {
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			} else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			} else if (physicalQuantity == PhysicalQuantity.REACTION) {
				return GUIFactory.DECIMAL_FORMATTER_0;
			} else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
				return GUIFactory.DECIMAL_FORMATTER_0;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
				return GUIFactory.DECIMAL_FORMATTER_0;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
				return GUIFactory.DECIMAL_FORMATTER_0;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_XY) {
				return GUIFactory.DECIMAL_FORMATTER_0;
			} else {
				return null;
			}
		}
	}

	public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
		synchronized (lockObject) {
			this.physicalQuantity = physicalQuantity;
			// The points are reloaded after the quantity is set and inside the same lock, so
			// getValueAt formats the new points with the new quantity's formatter.
			prepareValues();
		}
	}

	private synchronized void prepareValues() {
		// Clearing first means the list holds only the dataset returned now; without it, the
		// points of the previous dataset would stay as extra rows.
		points.clear();
		Dataset dataset = dataSource.getDataset();
		dataset.seriesStream().forEach(series -> {
			series.getFragmentStream().forEach(fragment -> {
				for (int i = 0; i < fragment.getPointCount(); i++) {
					// A fragment with three points adds three rows, in point order, after the rows
					// of earlier fragments and series.
					points.add(new Point2D.Double(fragment.getX(i), fragment.getY(i)));
				}
			});
		});
	}

	@Override
	public String[] getTooltips() {
		synchronized (lockObject) {
			// Any quantity without its own branch below falls through to the tooltips for the
			// surface support reactions.
			String[] headerTooltips = new String[0];
			if (physicalQuantity == PhysicalQuantity.FLECHE) {
				headerTooltips = X_FLECHE_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
				headerTooltips = X_TASSEMENT_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.REACTION) {
				headerTooltips = X_REACTION_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
				headerTooltips = X_MOMENT_X_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
				headerTooltips = X_MOMENT_Y_TOOLTIPS;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_XY) {
				headerTooltips = X_MOMENT_XY_TOOLTIPS;
			} else {
				headerTooltips = X_REACTION_APPUIS_SURFACIQUES_TOOLTIPS;
			}
			return headerTooltips;
		}
	}

	@Override
	public int getRowCount() {
		synchronized (lockObject) {
			return points.size();
		}

	}

	@Override
	public int getColumnCount() {
		synchronized (lockObject) {
			// Every header array has two entries, so a known quantity gives 2 columns and any
			// other quantity gives 0.
			if (physicalQuantity == PhysicalQuantity.FLECHE) {
				return X_FLECHE_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
				return X_TASSEMENT_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.REACTION) {
				return X_REACTION_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
				return X_MOMENT_X_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
				return X_MOMENT_Y_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.MOMENT_XY) {
				return X_MOMENT_XY_HEADERS.length;
			} else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
				return X_REACTION_APPUIS_SURFACIQUES_HEADERS.length;
			} else {
				return 0;
			}
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		synchronized (lockObject) {
			if (isValidColumnIndex(columnIndex)) {
				if (physicalQuantity == PhysicalQuantity.FLECHE) {
					return X_FLECHE_HEADERS[columnIndex];
				} else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
					return X_TASSEMENT_HEADERS[columnIndex];
				} else if (physicalQuantity == PhysicalQuantity.REACTION) {
					return X_REACTION_HEADERS[columnIndex];
				} else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
					return X_MOMENT_X_HEADERS[columnIndex];
				} else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
					return X_MOMENT_Y_HEADERS[columnIndex];
				} else if (physicalQuantity == PhysicalQuantity.MOMENT_XY) {
					return X_MOMENT_XY_HEADERS[columnIndex];
				} else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
					return X_REACTION_APPUIS_SURFACIQUES_HEADERS[columnIndex];
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		synchronized (lockObject) {
			if (isValidColumnIndex(columnIndex)) {
				// Column 1 reports String because getValueAt returns formatted text for it rather
				// than the number.
				return columnIndex == 0 ? Double.class : String.class;
			} else {
				return null;
			}
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		synchronized (lockObject) {
			if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
				if (columnIndex == 0) {
					return points.get(rowIndex).getX();
				} else if (columnIndex == 1) {
					Point2D point = points.get(rowIndex);
					// For FLECHE and TASSEMENT an exact zero y shows as a blank cell: the point
					// (2.5, 0.0) gives an empty string there, while under REACTION the same point
					// is formatted like any other value.
					if (point.getY() == 0 && (physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.TASSEMENT)) {
						return "";
					} else {
						try {
							// The formatter is looked up through the column's current header,
							// which ties the text to the selected quantity; a ParseException shows
							// as "#".
							return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
						} catch (ParseException e) {
							return "#";
						}
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

}
