package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.EnumSet;

import evrilio.common.CodedEnum;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ProducibleSetContainer;
import evrilio.foxta.business.ZoneValue;

/**
 * This interface represents the plate ({@link FoxtaObject}) and its zones: deactivated zones, material zones, distributed loads,
 * nodal loads, detached and plastic nodes, and horizontal and vertical lineic loads.
 */
public interface Plate
		extends FoxtaObject, ProducibleSetContainer<ZoneValue>, XMLExportablePrototype {

	/**
	 * Default colour for the plate, one step brighter than the standard AWT gray.
	 */
	Color PLATE_COLOR = Color.GRAY.brighter();


	/**
	 * Zone values as stored on the plate, next to getZoneValues which may return a processed form
	 * of the same set.
	 */
	ZoneValue[] getRawZoneValues();

	ZoneValue[] getZoneValues();

	/**
	 * Origin of the plate in the plane, used with the plate mode to decide the drawing
	 * translation.
	 */
	@SuppressWarnings("javadoc")
	Point2D getOriginPoint();

	/**
	 * Deactivated zones as a list; the index overloads below address the same sequence.
	 */
	@SuppressWarnings("javadoc")
	List2<ZoneValue> getZonesDesactivees();

	@SuppressWarnings("javadoc")
	ZoneValue getZonesDesactivees(int selectedIndex);

	@SuppressWarnings("javadoc")
	List2<ZoneValue> getZonesMateriau();

	/**
	 * Removes the material zone at the given index and returns it, so the caller can undo or move
	 * it.
	 */
	@SuppressWarnings("javadoc")
	ZoneValue removeCaracsMeca(int index);

	@SuppressWarnings("javadoc")
	ZoneValue getCaracsMeca(int i_zone);

	void addZonesDesactivees(ZoneValue zone);

	void addZonesDesactiveesAtIndex(ZoneValue zone, int index);

	void addZonesDesactivees(double[] d);

	ZoneValue removeZonesDesactivees(int index);

	int getNbZonesDesactivees();

	void addCaracsMeca(ZoneValue zone);

	void addCaracsMecaAtIndex(ZoneValue zone, int index);

	/**
	 * Builds a material zone from a characteristics array and the z0, zi, zf and zh values.
	 */
	void addCaracsMeca(double[] caracteristiques, double z0, double zi, double zf, double zh);

	int getNbZonesMateriau();

	/**
	 * Empties the distributed loads; the add and remove calls below work on that same list.
	 */
	void videChargementReparti();

	void addChargementReparti(ZoneValue zone);

	void addChargementRepartiAtIndex(ZoneValue zone, int index);

	void addChargementReparti(double coordinates[], double q, double q0, double qi, double qf);

	ZoneValue removeChargementReparti(int index);

	int getNbChargesReparties();

	@SuppressWarnings("javadoc")
	ZoneValue getChargementsRepartis(int i_charge);

	@SuppressWarnings("javadoc")
	List2<ZoneValue> getZonesChargementsRepartis();

	void videChargesAuxNoeuds();

	void addChargeAuxNoeuds(ZoneValue zone);

	void addChargeAuxNoeudsAtIndex(ZoneValue zone, int index);

	/**
	 * Builds a nodal load from coordinates and its x, z and moment values at the origin, start and
	 * end, plus a force P and a moment M.
	 */
	void addChargeAuxNoeuds(double coordinates[], double x0, double z0, double m0, double xi, double zi,
			double xf, double zf, double mf, double P, double M);

	ZoneValue removeChargeAuxNoeuds(int index);

	int getNbChargesNoeuds();

	/**
	 * When true the detached and plastic nodes are set by hand rather than worked out by the
	 * calculation.
	 */
	@SuppressWarnings("javadoc")
	boolean isDecollementPlastificationManuel();

	/**
	 * Sets the same flag that isDecollementPlastificationManuel reads back.
	 */
	void setDecolPlastiManuel(boolean autoNL);

	@SuppressWarnings("javadoc")
	ZoneValue getChargesNoeuds(int i_charge);

	@SuppressWarnings("javadoc")
	List2<ZoneValue> getZonesChargementsNoeuds();

	void addNoeudDecolle(ZoneValue zone);

	void addNoeudDecolle(double coordinates[]);

	int getNbNoeudsDecolles();

	@SuppressWarnings("javadoc")
	ZoneValue getNoeudsDecolles(int indexReford);

	@SuppressWarnings("javadoc")
	List2<ZoneValue> getZonesNoeudsDecolles();

	@SuppressWarnings("javadoc")
	void removeNoeudsDecolles(int index);

	void addNoeudPlastique(ZoneValue zone);

	void addNoeudPlastique(double coordinates[]);

	int getNbNoeudsPlastiques();

	@SuppressWarnings("javadoc")
	ZoneValue getNoeudsPlastiques(int indexReford);

	@SuppressWarnings("javadoc")
	List2<ZoneValue> getZonesNoeudsPlastifies();

	@SuppressWarnings("javadoc")
	void removeNoeudsPlastiques(int index);

	@SuppressWarnings("javadoc")
	void addHorizontalLineicLoad(LineicLoad load);

	@SuppressWarnings("javadoc")
	void addVerticalLineicLoad(LineicLoad load);

	/**
	 * Lineic loads can be removed either by index, returning the removed load, or by the load
	 * itself.
	 */
	@SuppressWarnings("javadoc")
	LineicLoad removeHorizontalLineicLoad(int index);

	@SuppressWarnings("javadoc")
	LineicLoad removeVerticalLineicLoad(int index);
	
	@SuppressWarnings("javadoc")
	void removeHorizontalLineicLoad(LineicLoad l);
	
	@SuppressWarnings("javadoc")
	void removeVerticalLineicLoad(LineicLoad l);

	
	@SuppressWarnings("javadoc")
	List2<LineicLoad> getZonesHorizontalLineicLoads();

	@SuppressWarnings("javadoc")
	List2<LineicLoad> getZonesVerticalLineicLoads();
	
	
	@SuppressWarnings("javadoc")
	public PlateMode getPlateMode() ;
	
	void setPlateMode(PlateMode plateMode);

	/**
	 * The PlateMode enum defines the types of supported calculation and their specifics.
	 */
	enum PlateMode implements XMLExportableEnum<PlateMode>, CodedEnum {
		/** Tasplaq plate without symmetry */
		TASPLAQ_WITHOUT_SYMMETRY {
			@Override
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_aucune");
			}

			@Override
			public int getCode() {
				return 0;
			}
		},

		/** Tasplaq plate with symmetry along Ox */
		TASPLAQ_WITH_X_SYMMETRY {
			@Override
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_selon_ox");
			}

			@Override
			public int getCode() {
				return 1;
			}
		},

		/** Tasplaq plate with symmetry along Oy */
		TASPLAQ_WITH_Y_SYMMETRY {
			@Override
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_selon_oy");
			}

			@Override
			public int getCode() {
				return 2;
			}
		},

		/** Tasplaq plate with symmetry along both Ox and Oy */
		TASPLAQ_WITH_BOTH_SYMMETRY {
			@Override
			public String getSymmetryString() {
				return Resource.getLabel("symetrie_selon_ox_et_oy");
			}

			@Override
			public int getCode() {
				return 3;
			}
		},

		/** A circular 2D disc (Tasdisq) */
		TASDISQ {
			@Override
			public String getSymmetryString() {
				// No symmetry label, so toString falls back to the enum constant name.
				return null;
			}

			@Override
			public int getCode() {
				// Shares -1 with TASPLAN; code the mode by name when both must be told apart.
				return -1;
			}
		},

		/** A 2D plane (Tasplan) */
		TASPLAN {
			@Override
			public String getSymmetryString() {
				return null;
			}

			@Override
			public int getCode() {
				return -1;
			}
		};

		/**
		 * @return the label of the symmetry, or {@code null} if the mode has none
		 */
		public abstract String getSymmetryString();

		/**
		 * Shows the localised symmetry label where there is one, otherwise the constant name, for
		 * example "TASPLAN".
		 */
		@Override
		public String toString() {
			String string = getSymmetryString();
			if (string != null) {
				return string;
			}
			return super.toString();
		}

		// BUSINESS METHODS /////////////////////////////////////////////////////////////////////////////////

		/**
		 * @return {@code true} if the PlateMode needs a rotation by the plate orientation, {@code false} instead
		 */
		public boolean needRotation() {
			// Only the unsymmetric Tasplaq plate follows the plate orientation; a symmetric plate
			// stays aligned with its axes.
			return this == TASPLAQ_WITHOUT_SYMMETRY;
		}

		/**
		 * @return {@code true} if the PlateMode may need x origin defintion, {@code false} instead
		 */
		public boolean needXTranslation() {
			// TASPLAN also needs an x offset, but it has no y offset because it is drawn as a band
			// along y.
			return this == TASPLAQ_WITHOUT_SYMMETRY || this == TASPLAN;
		}

		/**
		 * @return {@code true} if the PlateMode may need y origin defintion, {@code false} instead
		 */
		public boolean needYTranslation() {
			return this == TASPLAQ_WITHOUT_SYMMETRY;
		}

		/**
		 * @return {@code true} if the PlateMode can be used with Tasplaq 3D in Tasplaq
		 */
		public boolean isUsableInTasplaq() {
			return this == TASPLAQ_WITHOUT_SYMMETRY
					|| this == TASPLAQ_WITH_X_SYMMETRY
					|| this == TASPLAQ_WITH_Y_SYMMETRY
					|| this == TASPLAQ_WITH_BOTH_SYMMETRY;
		}

		/**
		 * @return {@code true} if the PlateMode has an ox AND/OR a oy symmetry, {@code false} if it has no symmetry.
		 */
		public boolean hasSymmetry() {
			return this == TASPLAQ_WITH_X_SYMMETRY
					|| this == TASPLAQ_WITH_Y_SYMMETRY
					|| this == TASPLAQ_WITH_BOTH_SYMMETRY;
		}

		/**
		 * @return {@code true} if the PlateMode has at least an ox symmetry, {@code false} instead.
		 */
		public boolean hasAtLeastXSymmetry() {
			return this == TASPLAQ_WITH_X_SYMMETRY
					|| this == TASPLAQ_WITH_BOTH_SYMMETRY;
		}

		/**
		 * @return {@code true} if the PlateMode has at least an oy symmetry, {@code false} instead.
		 */
		public boolean hasAtLeastYSymmetry() {
			return this == TASPLAQ_WITH_Y_SYMMETRY
					|| this == TASPLAQ_WITH_BOTH_SYMMETRY;
		}

		/**
		 * @return {@code true} if the PlateMode can be used with Tasdisq in Tasplaq
		 */
		public boolean isUsableInTasdisq() {
			return this == TASDISQ;
		}

		/**
		 * @return {@code true} if the PlateMode can be used with Tasplan in Tasplaq
		 */
		public boolean isUsableInTasplan() {
			return this == TASPLAN;
		}

		/**
		 * @return {@code true} if the PlateMode can be used with Tasplaq 3D in Tasplaq 3D
		 */
		public boolean isUsableInTasplaq3D() {
			// Same rule as isUsableInTasplaq; kept as its own method so the 3D and 2D checks stay
			// separate.
			return isUsableInTasplaq();
		}

		/**
		 * @return {@code true} if the PlateMode can be used with Tasdisq or Tasplan in Tasplaq 2D
		 */
		public boolean isUsableInTasplaq2D() {
			return isUsableInTasdisq() || isUsableInTasplan();
		}

		// STATIC ///////////////////////////////////////////////////////////////////////////////////////////

		/**
		 * @param plateModeSelector
		 * @return a native typed array of selected PlateModes
		 */
		public static PlateMode[] getPlateModes(Selector<PlateMode> plateModeSelector) {
			// Starts from every mode in declaration order and keeps those the selector accepts;
			// the order of the returned array follows the enum order.
			EnumSet<PlateMode> plateModes = Tools.applyFilter(EnumSet.allOf(PlateMode.class), plateModeSelector);
			return plateModes.toArray(new PlateMode[plateModes.size()]);
		}
	}
}
