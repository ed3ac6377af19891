/*
 * Models a layered soil column as two parallel lists, one of boundary elevations and one of soil
 * layers, topped by a reference elevation, and draws it for whichever calculation module is
 * active. Mutators keep both lists the same length and flag the object through setAsModified.
 * getCotationList merges the reference into the boundaries, and thickness, lookup and front-view
 * drawing all read that merged list. paint dispatches on view type and current module to a 2D
 * front view, a 2D top view or jPCT meshes. exportToXML and the nested importer write and read the
 * same attributes and children, and the importer also accepts older layouts.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.adaptive.ZoomBound;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDataPanel;

public class StandardTerrain extends AbstractFoxtaObject implements Terrain,
		XMLExportable<StandardTerrain, StandardTerrain.StandardTerrainImporter> {

	/**
	 * One boundary elevation per layer, kept at the same index as its layer in soilLayers. Entry i
	 * is the bottom of layer i, which is why getBottomCotation reads the last entry. The code
	 * treats the entries as descending: getZHeight and the drawing take the last entry as the
	 * column bottom.
	 */
	private final List2<Double> _cotes = new SmartList<Double>();
	private final List2<SoilLayer> soilLayers = new SmartList<SoilLayer>();
	/**
	 * Top elevation of the column. getCotationList inserts it ahead of the first boundary that is
	 * not above it, and the 3D meshes measure depths from it.
	 */
	private double _coteRef = 0;

	/**
	 * Read only by the front view, where its inclination widens the drawn column on one side.
	 */
	private Pile pile;
	
	/**
	 * An extra fill layer. The front view draws it as a dashed outline between its initial and
	 * final top elevations. The volumic weight is only stored and exported here.
	 */
	private boolean additionalLayerEnabled;
	private double additionalLayerInitialCotation;
	private double additionalLayerFinalCotation;
	private double additionalLayerVolumicWeight;

	/**
	 * The importer falls back to these same two values when the XML has neither an attribute nor a
	 * child for them.
	 */
	private Terrain.SoilType soilType = Terrain.SoilType.ARGILES_LIMONS;
	private Terrain.SoilClass soilClass = Terrain.SoilClass.ARGILES_LIMONS_MOUS;

	private String title = "";

	/**
	 * Four coefficients that this class only stores, compares in their setters and writes to XML.
	 */
	private double kx = 0.0;
	private double ky = 0.0;
	private double cx = 0.0;
	private double cy = 0.0;

	/**
	 * The 20.0 volumic weight only applies to terrains built here; the importer overwrites it with
	 * 0.0 when the attribute is missing.
	 */
	public StandardTerrain() {
		super(Resource.getLabel("terrain"));
		additionalLayerVolumicWeight = 20.0;
	}

	public String getTitle() {
		return title;
	}

	public Terrain.SoilClass getSoilClass() {
		return soilClass;
	}

	/**
	 * Like every setter in this class, it flags the terrain only when the value differs (by != on
	 * enums, references and doubles) and then stores it. Setting the same value again is silent.
	 */
	public void setSoilClass(Terrain.SoilClass soilClass) {
		if (this.soilClass != soilClass)
			setAsModified(this);
		this.soilClass = soilClass;
	}

	public Terrain.SoilType getSoilType() {
		return soilType;
	}

	public void setSoilType(Terrain.SoilType soilType) {
		if (this.soilType != soilType)
			setAsModified(this);
		this.soilType = soilType;
	}

	public double getAdditionalLayerFinalCotation() {
		return additionalLayerFinalCotation;
	}

	public void setAdditionalLayerFinalCotation(
			double additionalLayerFinalCotation) {
		if (this.additionalLayerFinalCotation != additionalLayerFinalCotation)
			setAsModified(this);
		this.additionalLayerFinalCotation = additionalLayerFinalCotation;
	}

	public double getAdditionalLayerInitialCotation() {
		return additionalLayerInitialCotation;
	}

	public void setAdditionalLayerInitialCotation(
			double additionalLayerInitialCotation) {
		if (this.additionalLayerInitialCotation != additionalLayerInitialCotation)
			setAsModified(this);
		this.additionalLayerInitialCotation = additionalLayerInitialCotation;
	}

	public boolean isAdditionalLayerEnabled() {
		return additionalLayerEnabled;
	}

	public void setAdditionalLayerEnabled(boolean additionalLayerEnabled) {
		if (this.additionalLayerEnabled != additionalLayerEnabled)
			setAsModified(this);
		this.additionalLayerEnabled = additionalLayerEnabled;
	}

	public double getAdditionalLayerVolumicWeight() {
		return additionalLayerVolumicWeight;
	}

	public void setAdditionalLayerVolumicWeight(
			double additionalLayerVolumicWeight) {
		if (this.additionalLayerVolumicWeight != additionalLayerVolumicWeight)
			setAsModified(this);
		this.additionalLayerVolumicWeight = additionalLayerVolumicWeight;
	}

	/**
	 * Compares by reference, so passing the same pile instance again does not flag a change.
	 */
	public void setPile(Pile pile) {
		if (this.pile != pile)
			setAsModified(this);
		this.pile = pile;
	}

	/**
	 * Empties both parallel lists and resets the reference to 0. The additional layer, soil type
	 * and class, title and coefficients are kept.
	 */
	@Override
	public void clear() {
		setAsModified(this);
		_cotes.clear();
		soilLayers.clear();
		_coteRef = 0;
	}

	@Override
	public boolean contains(SoilLayer sol) {
		return soilLayers.contains(sol);
	}

	@Override
	public double getReferenceCotation() {
		return _coteRef;
	}

	@Override
	public void setReferenceCotation(double referenceCotation) {
		if (referenceCotation != _coteRef)
			setAsModified(this);
		_coteRef = referenceCotation;
	}

	/**
	 * With no layers the bottom is the reference itself. Otherwise it is the boundary paired with
	 * the last layer, read straight from _cotes by getCotationAt.
	 */
	@Override
	public double getBottomCotation() {
		if (soilLayers.isEmpty())
			return getReferenceCotation();
		return getCotationAt(soilLayers.size() - 1);
	}

	@Override
	public double getZHeight() {
		if (_cotes.isEmpty())
			return 0;
		// Thickness of the column: the reference level minus the last boundary.
		return _coteRef - _cotes.getLast();
	}

	/**
	 * Indexes the merged list from getCotationList, where the reference sits ahead of the first
	 * boundary at or below it. With reference 0 and boundaries [-2, -5] the list is [0, -2, -5],
	 * so layer 0 is 2 thick and layer 1 is 3. An index outside the layer range yields 0 instead of
	 * throwing.
	 */
	@Override
	public double getThicknessAt(int index) {
		if (index < 0 || index >= soilLayers.size())
			return 0;
		double[] listeCotes = getCotationList();
		return listeCotes[index] - listeCotes[index + 1];
	}

	@Override
	public SoilLayer getSoilLayerAt(int index) {
		// An out-of-range index is logged and answered with a new StandardSoilLayer that is never
		// added to the terrain. Edits to it are therefore not kept, and each such call returns a
		// different instance.
		try {
			return soilLayers.get(index);
		} catch (IndexOutOfBoundsException e) {
			Common.getLogger()
					.warn("Soil layer at 0-based index "
							+ index
							+ " is needed but it currently exists only "
							+ soilLayers.size()
							+ " layers in the soil. Note that this could be normal, by example when creating a new project.");
			// placeholder layer instead of null
			return new StandardSoilLayer(Resource.getLabel("couche_factice"));
		}
	}

	/**
	 * Unlike getSoilLayerAt, an empty terrain yields null here rather than a placeholder.
	 */
	@Override
	public SoilLayer getLastSoilLayer() {
		if (isEmpty())
			return null;
		return soilLayers.getLast();
	}

	/**
	 * The array is freshly allocated for each call, so reordering it does not affect the terrain's
	 * own list.
	 */
	@Override
	public SoilLayer[] getSoilLayers() {
		return soilLayers.toArray(new SoilLayer[soilLayers.size()]);
	}
	
	@Override
	public Sequence<SoilLayer> getSoilLayers2() {
		return soilLayers.cloneSequence();
	}

	/**
	 * An index at or past the end appends instead of placing the layer at that index. _cotes is
	 * left untouched, so this path adds a layer without a matching boundary.
	 */
	@Override
	public void setSoilLayerAt(int index, SoilLayer sol) {
		setAsModified(this);
		if (index >= soilLayers.size())
			soilLayers.add(sol);
		else
			soilLayers.set(index, sol);
	}

	/**
	 * When no boundary exists, any index yields the reference. Otherwise the index goes straight
	 * to _cotes and is not range-checked here.
	 */
	@Override
	public double getCotationAt(int index) {
		if (!_cotes.isEmpty())
			return _cotes.get(index);
		else
			return _coteRef;
	}

	/**
	 * An index beyond the current boundaries is ignored, yet the terrain is still flagged as
	 * modified; this method never grows the list.
	 */
	@Override
	public void setCotationAt(int index, double cote) {
		setAsModified(this);
		if (index < _cotes.size())
			_cotes.set(index, cote);
	}

	/**
	 * Appends the boundary and a new default layer together under the object lock, so the two
	 * lists stay the same length for other synchronized callers.
	 */
	@Override
	public synchronized void addSoilLayerAtCotation(double cote) {
		setAsModified(this);
		_cotes.add(cote);
		soilLayers.add(new StandardSoilLayer());
	}

	@Override
	public synchronized void addSoilLayerAtCotation(SoilLayer soilLayer,
			double cote) {
		setAsModified(this);
		_cotes.add(cote);
		soilLayers.add(soilLayer);
	}

	/**
	 * Removes the boundary and the layer at the same index, keeping the lists paired.
	 */
	@Override
	public void removeSoilLayerAt(int index) {
		setAsModified(this);
		_cotes.remove(index);
		soilLayers.remove(index);
	}

	@Override
	public int getSoilLayerCount() {
		return soilLayers.size();
	}

	@Override
	public boolean isEmpty() {
		return soilLayers.isEmpty();
	}

	/**
	 * Returns the boundaries with the reference inserted at its place, one slot longer than
	 * _cotes. Boundaries above the reference are copied as they are. The first one at or below it
	 * is preceded by the reference; the test i == indice holds only until the reference is
	 * written. A boundary equal to the reference gives a zero-thickness first layer: [0, -3]
	 * becomes [0, 0, -3].
	 */
	@Override
	public double[] getCotationList() {

		double[] listeCotes = new double[_cotes.size() + 1];

		int indice = 0;
		// Trace with reference 0 and boundaries [-2, -5]: at i=0, -2 is not above 0 and i ==
		// indice, so 0 then -2 are written and indice becomes 2. At i=1 the test i == indice fails
		// and -5 is copied, giving [0, -2, -5]. If no boundary is at or below the reference, the
		// last slot is never written and stays 0.
		for (int i = 0; i < _cotes.size(); i++) {
			if (_cotes.get(i) > _coteRef)
				listeCotes[indice++] = _cotes.get(i);
			else if (i == indice) {
				listeCotes[indice++] = _coteRef;
				listeCotes[indice++] = _cotes.get(i);
			} else
				listeCotes[indice++] = _cotes.get(i);

		}

		return listeCotes;
	}

	@Override
	public double getKx() {
		return kx;
	}

	@Override
	public void setKx(double kx) {
		if (kx != this.kx)
			setAsModified(this);
		this.kx = kx;
	}

	@Override
	public double getKy() {
		return ky;
	}

	@Override
	public void setKy(double ky) {
		if (ky != this.ky)
			setAsModified(this);
		this.ky = ky;
	}

	@Override
	public double getCx() {
		return cx;
	}

	@Override
	public void setCx(double cx) {
		if (cx != this.cx)
			setAsModified(this);
		this.cx = cx;
	}

	@Override
	public double getCy() {
		return cy;
	}

	@Override
	public void setCy(double cy) {
		if (cy != this.cy)
			setAsModified(this);
		this.cy = cy;
	}

	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {

		// Nothing is drawn when the visibility provider hides the terrain. A 2D view also needs at
		// least one boundary, while the 3D path always runs and decides for itself which modules
		// get meshes.
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;
		else if (_cotes.isEmpty() && paintInfo.getViewType().is2D())
			return;
		else if (paintInfo.getViewType().is2D()) {
			paint2D(g2d, paintInfo);
			return;
		} else
			paint3D(reference, paintInfo);

	}

	private void paint2D(Graphics2D g2d, PaintInfo paintInfo) {
		// Only the front view draws the column; the top view draws something only for Tasseldo.
		if (paintInfo.getViewType().isFrontView())
			paint2DFrontView(g2d, paintInfo);
		else 
			paint2DTopView(g2d, paintInfo);
	}

	private void paint2DFrontView(Graphics2D g2d, PaintInfo paintInfo) {
		// Drawing scale: elevations are multiplied by 15 and negated, so higher elevations sit
		// higher on screen, where y grows downward.
		double factGraph = 15;

		double[] listeCotes = getCotationList();
		// Read before the list can be cut below, so it always holds the bottom of the full column,
		// which the Fondsup widening further down needs.
		double additionalRigthThickness = listeCotes[listeCotes.length - 1];
		// In Fondsup with shearing properties, only the first band, from listeCotes[0] to
		// listeCotes[1], is drawn.
		if (paintInfo.getCurrentModule() == Fondsup.getModule()
				&& ((FondsupVariant) paintInfo.getCurrentModule()
						.getCurrentVariant()).getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
			listeCotes = new double[] { listeCotes[0], listeCotes[1] };
		// With more than 50 entries the column collapses into one band from top to bottom, painted
		// in the colour of the first layer.
		if (listeCotes.length > 50)
			listeCotes = new double[] { listeCotes[0],
					listeCotes[listeCotes.length - 1] };

		// Half-widths of the column in drawing units, around the centre x = 130.
		double leftThickness = 100;
		double rightThickness = 100;

		// For a single pile in Taspie, or for Piecoef, the side the pile leans toward is widened
		// by the pile's horizontal drift over the column height; a negative inclination widens the
		// left. Example: a 20 column (reference minus last boundary) at 10° adds 15 × 20 × tan 10°
		// ≈ 52.9, taking that side from 100 to about 152.9.
		if (pile != null
				&& (paintInfo.getCurrentModule() == Taspie.getModule()
						&& Taspie.getModule().getCurrentVariant().getPileMode() == PileMode.SINGLE_PILE || paintInfo
						.getCurrentModule() == Piecoef.getModule())) {
			if (pile.getInclinaison() < 0)
				leftThickness += factGraph
						* (_coteRef - _cotes.getLast())
						* Math.tan(-pile.getInclinaison() * Math.PI / 180);
			else
				rightThickness += factGraph
						* (_coteRef - _cotes.getLast())
						* Math.tan(pile.getInclinaison() * Math.PI / 180);
		}
		// Fondsup widens the right side by the height of the final fill top above the column
		// bottom, scaled: a final top of 2 over a bottom of -10 adds 12 × 15 = 180.
		if (paintInfo.getCurrentModule() == Fondsup.getModule())
			rightThickness += (additionalLayerFinalCotation - additionalRigthThickness)
					* factGraph;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

		// Horizontal and vertical extents that drive the sloping-layer offsets and the Tasplaq
		// polygon. Each module fills them in its own way, and any other module leaves them at 0,
		// which makes every offset 0.
		double minX = 1e100;
		double maxX = -1e100;
		double minY = 1e100;
		double maxY = -1e100;
		CoordinateSystemInfo coordinates;
		// Tasplaq takes the bounds of the current data panel's coordinate system and adds 1 on
		// each side in x.
		if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {

			coordinates = paintInfo
					.getCurrentDataPanel()
					.getCoordinateSystemInfo(paintInfo.getViewType(),
							paintInfo.getVisibilityProvider());
			minX = coordinates.getGraphicalBounds().getXMin() - 1;
			maxX = coordinates.getGraphicalBounds().getXMax() + 1;
			minY = coordinates.getGraphicalBounds().getYMin();
			maxY = coordinates.getGraphicalBounds().getYMax();
		} else if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {
			if (paintInfo.getViewType().isArbitrary()) {
				minX = -5;
				maxX = 5;
				minY = -5;
				maxY = 5;
			} else {
				// Other Tasseldo views span the calculation points in x and in y. A range that
				// ends as 0..0 becomes -5..5.
				for (int i = 0; i < ((CalculationPointGroup) paintInfo
						.getCurrentVariant(TasseldoVariant.class)
						.calculationPointsProperty().get())
						.getCalculationPointCount(); i++) {
					CalculationPoint calculationPoint = ((CalculationPointGroup) paintInfo
							.getCurrentVariant(TasseldoVariant.class)
							.calculationPointsProperty().get())
							.getCalculationPoint(i);
					if (calculationPoint.getX() < minX)
						minX = calculationPoint.getX();
					if (calculationPoint.getX() > maxX)
						maxX = calculationPoint.getX();
				}
				for (int i = 0; i < ((CalculationPointGroup) paintInfo
						.getCurrentVariant(TasseldoVariant.class)
						.calculationPointsProperty().get())
						.getCalculationPointCount(); i++) {
					CalculationPoint calculationPoint = ((CalculationPointGroup) paintInfo
							.getCurrentVariant(TasseldoVariant.class)
							.calculationPointsProperty().get())
							.getCalculationPoint(i);
					if (calculationPoint.getY() < minY)
						minY = calculationPoint.getY();
					if (calculationPoint.getY() > maxY)
						maxY = calculationPoint.getY();
				}

				if (minX == 0 && maxX == 0) {
					minX = -5;
					maxX = 5;
				}
				if (minY == 0 && maxY == 0) {
					minY = -5;
					maxY = 5;
				}
				// With no points, the ±1e100 starting values are replaced by ±5. With exactly one
				// point, the extents form a unit square whose lower corner is that point.
				if (((CalculationPointGroup) paintInfo
						.getCurrentVariant(TasseldoVariant.class)
						.calculationPointsProperty().get())
						.getCalculationPointCount() == 0) {
					minX = -5;
					maxX = 5;
					minY = -5;
					maxY = 5;
				} else if (((CalculationPointGroup) paintInfo
						.getCurrentVariant(TasseldoVariant.class)
						.calculationPointsProperty().get())
						.getCalculationPointCount() == 1) {
					minX = ((CalculationPointGroup) paintInfo
							.getCurrentVariant(TasseldoVariant.class)
							.calculationPointsProperty().get())
							.getCalculationPoint(0).getX();
					maxX = ((CalculationPointGroup) paintInfo
							.getCurrentVariant(TasseldoVariant.class)
							.calculationPointsProperty().get())
							.getCalculationPoint(0).getX() + 1;
					minY = ((CalculationPointGroup) paintInfo
							.getCurrentVariant(TasseldoVariant.class)
							.calculationPointsProperty().get())
							.getCalculationPoint(0).getY();
					maxY = ((CalculationPointGroup) paintInfo
							.getCurrentVariant(TasseldoVariant.class)
							.calculationPointsProperty().get())
							.getCalculationPoint(0).getY() + 1;
				}
			}

		} else if (paintInfo.getCurrentModule() == Groupie.getModule()) {

			// In Groupie, each pile's Y coordinate feeds the horizontal extents and its X
			// coordinate the vertical ones, each grown by half the diameter. The tip adds length ×
			// sin(beta) × sin(alpha) horizontally and length × cos(beta) × sin(alpha) vertically,
			// with the angles taken in degrees.
			try {

				// bounds of the piles, including their inclined tips
				for (int i = 0; i < paintInfo.getCurrentVariant(
						GroupieVariant.class).getPileCount(); i++) {
					Pile aPile = paintInfo.getCurrentVariant(
							GroupieVariant.class).getPile(i);
					if (aPile.getCoordinates().getY() - aPile.getDiameter() / 2 < minX)
						minX = aPile.getCoordinates().getY()
								- aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getY() + aPile.getDiameter() / 2 > maxX)
						maxX = aPile.getCoordinates().getY()
								+ aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getX() - aPile.getDiameter() / 2 < minY)
						minY = aPile.getCoordinates().getX()
								- aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getX() + aPile.getDiameter() / 2 > maxY)
						maxY = aPile.getCoordinates().getX()
								+ aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getY() - aPile.getDiameter() / 2 < minX)
						minX = aPile.getCoordinates().getY()
								- aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getY() + aPile.getDiameter() / 2 > maxX)
						maxX = aPile.getCoordinates().getY()
								+ aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getX() - aPile.getDiameter() / 2 < minY)
						minY = aPile.getCoordinates().getX()
								- aPile.getDiameter() / 2;
					if (aPile.getCoordinates().getX() + aPile.getDiameter() / 2 > maxY)
						maxY = aPile.getCoordinates().getX()
								+ aPile.getDiameter() / 2;

					double length = aPile.getZHeight();
					double alpha = aPile.getAlpha();
					double beta = aPile.getBeta();

					if ((aPile.getCoordinates().getY() - aPile.getDiameter() / 2 + length
							* Math.sin(beta * Math.PI / 180)
							* Math.sin(alpha * Math.PI / 180)) < minX)
						minX = aPile.getCoordinates().getY()
								- aPile.getDiameter() / 2 + length
								* Math.sin(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180);
					if ((aPile.getCoordinates().getY() + aPile.getDiameter() / 2 + length
							* Math.sin(beta * Math.PI / 180)
							* Math.sin(alpha * Math.PI / 180)) > maxX)
						maxX = aPile.getCoordinates().getY()
								+ aPile.getDiameter() / 2 + length
								* Math.sin(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180);
					if ((aPile.getCoordinates().getX() - aPile.getDiameter() / 2 + length
							* Math.cos(beta * Math.PI / 180)
							* Math.sin(alpha * Math.PI / 180)) < minY)
						minY = aPile.getCoordinates().getX()
								- aPile.getDiameter() / 2 + length
								* Math.cos(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180);
					if ((aPile.getCoordinates().getX() + aPile.getDiameter() / 2 + length
							* Math.cos(beta * Math.PI / 180)
							* Math.sin(alpha * Math.PI / 180)) > maxY)
						maxY = aPile.getCoordinates().getX()
								+ aPile.getDiameter() / 2 + length
								* Math.cos(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180);
				}
			} catch (Exception e) {
				// Any failure while reading the piles resets the extents to 0, so the slope
				// offsets vanish.
				maxY = 0;
				minY = 0;
				maxX = 0;
				minX = 0;
			}

		} else {
			maxY = 0;
			minY = 0;
			maxX = 0;
			minX = 0;
		}

		// Each pass paints band i between listeCotes[i] and listeCotes[i + 1] using
		// soilLayers.get(i), so the layer list needs at least one entry per band.
		for (int i = 0; i < listeCotes.length - 1; i++) {

			Color couleurSol = soilLayers.get(i).getColor();

			g2d.setPaint(Color.BLACK);

			Color couleur1 = Tools.darkenOrLightenColor(couleurSol, 0.5f);
			Color couleur2 = Tools.darkenOrLightenColor(couleurSol, -0.5f);

			g2d.setStroke(new AdaptiveStroke(2, paintInfo));

			// These offsets shift band corners vertically to show sloping layers. The '1' pair
			// bends the top edge using the layer above (i - 1), and the '2' pair bends the bottom
			// edge using this layer. Band 0 keeps a flat top.
			double leftVerticalOffset1 = 0;
			double rightVerticalOffset1 = 0;
			double leftVerticalOffset2 = 0;
			double rightVerticalOffset2 = 0;

			// For Tasplaq plates usable in Tasplaq, and for Tasseldo, a Y front view uses the
			// layer's X slope and an X front view its Y slope, each times the negated extent. A
			// slope of 0.1 with maxX 5 lowers the right corner's elevation by 0.5.
			if (paintInfo.getCurrentModule() == Tasplaq.getModule()
					&& paintInfo.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getPlateMode().isUsableInTasplaq()
					|| paintInfo.getCurrentModule() == Tasseldo.getModule()) {
				if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW
						|| paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW) {
					coordinates = paintInfo.getCurrentDataPanel()
							.getCoordinateSystemInfo(paintInfo.getViewType(),
									paintInfo.getVisibilityProvider());
					if (i > 0) {
						leftVerticalOffset1 = -minX
								* soilLayers.get(i - 1).getXSlope();
						rightVerticalOffset1 = -maxX
								* soilLayers.get(i - 1).getXSlope();

					}
					leftVerticalOffset2 = -minX
							* soilLayers.get(i).getXSlope();
					rightVerticalOffset2 = -maxX
							* soilLayers.get(i).getXSlope();
				} else if (paintInfo.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW
						|| paintInfo.getViewType() == ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW) {
					coordinates = paintInfo
							.getCurrentDataPanel()
							.getCoordinateSystemInfo(paintInfo.getViewType(),
									paintInfo.getVisibilityProvider());
					if (i > 0) {
						leftVerticalOffset1 = -minX
								* soilLayers.get(i - 1).getYSlope();
						rightVerticalOffset1 = -maxX
								* soilLayers.get(i - 1).getYSlope();
					}
					leftVerticalOffset2 = -minX
							* soilLayers.get(i).getYSlope();
					rightVerticalOffset2 = -maxX
							* soilLayers.get(i).getYSlope();

				}
			}

			// Plates usable in Tasplan use the X slope whatever the view. This check runs after
			// the previous one, so its offsets win when both apply.
			if (paintInfo.getCurrentModule() == Tasplaq.getModule()
					&& paintInfo.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getPlateMode().isUsableInTasplan()) {
				if (i > 0) {
					leftVerticalOffset1 = -minX
							* soilLayers.get(i - 1).getXSlope();
					rightVerticalOffset1 = -maxX
							* soilLayers.get(i - 1).getXSlope();

				}
				leftVerticalOffset2 = -minX
						* soilLayers.get(i).getXSlope();
				rightVerticalOffset2 = -maxX
						* soilLayers.get(i).getXSlope();
			}

			// Groupie works with angles. When advanced parameters are modified and the azimuth is
			// used, the angle is dip × cos(azimuth) in the Y front view and -dip × sin(azimuth) in
			// the X front view; otherwise it is the layer's stored angle. The offset is extent ×
			// tan(angle): 45° at maxX 4 gives 4.
			if (paintInfo.getCurrentModule() == Groupie.getModule())
				if (paintInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW) {
					if (i > 0) {
						double angx;
						if (paintInfo.getCurrentVariant(GroupieVariant.class)
								.isAdvancedParametersModified()
								&& paintInfo.getCurrentVariant(
										GroupieVariant.class).isUseAzimuth())
							angx = soilLayers.get(i - 1).getDip()
									* Math.cos(soilLayers.get(i - 1)
											.getAzimuth()
											* Math.PI / 180);
						else
							angx = soilLayers.get(i - 1).getAngy();

						leftVerticalOffset1 = minX
								* Math.tan(angx * Math.PI / 180);
						rightVerticalOffset1 = maxX
								* Math.tan(angx * Math.PI / 180);
					}
					double angx;
					if (paintInfo.getCurrentVariant(GroupieVariant.class)
							.isAdvancedParametersModified()
							&& paintInfo.getCurrentVariant(GroupieVariant.class)
									.isUseAzimuth())
						angx = soilLayers.get(i).getDip()
								* Math.cos(soilLayers.get(i).getAzimuth()
										* Math.PI / 180);
					else
						angx = soilLayers.get(i).getAngy();

					leftVerticalOffset2 = minX
							* Math.tan(angx * Math.PI / 180);
					rightVerticalOffset2 = maxX
							* Math.tan(angx * Math.PI / 180);
				} else if (paintInfo.getViewType() == ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW) {
					if (i > 0) {
						double angy;
						if (paintInfo.getCurrentVariant(GroupieVariant.class)
								.isAdvancedParametersModified()
								&& paintInfo.getCurrentVariant(
										GroupieVariant.class).isUseAzimuth())
							angy = -soilLayers.get(i - 1).getDip()
									* Math.sin(soilLayers.get(i - 1)
											.getAzimuth()
											* Math.PI / 180);
						else
							angy = soilLayers.get(i - 1).getAngx();

						leftVerticalOffset1 = minY
								* Math.tan(angy * Math.PI / 180);
						rightVerticalOffset1 = maxY
								* Math.tan(angy * Math.PI / 180);
					}
					double angy;
					if (paintInfo.getCurrentVariant(GroupieVariant.class)
							.isAdvancedParametersModified()
							&& paintInfo.getCurrentVariant(GroupieVariant.class)
									.isUseAzimuth())
						angy = -soilLayers.get(i).getDip()
								* Math.sin(soilLayers.get(i).getAzimuth()
										* Math.PI / 180);
					else
						angy = soilLayers.get(i).getAngx();

					leftVerticalOffset2 = minY
							* Math.tan(angy * Math.PI / 180);
					rightVerticalOffset2 = maxY
							* Math.tan(angy * Math.PI / 180);
				}

			DoublePolygon doublePolygon = new DoublePolygon();
			// Tasplaq bands span the real extents scaled by factGraph. Every other module uses the
			// fixed column 130 ± the half-widths.
			if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {

				doublePolygon.addPoint(minX * factGraph, -(listeCotes[i]
						+ leftVerticalOffset1)
						* factGraph);
				doublePolygon.addPoint(maxX * factGraph, -(listeCotes[i]
						+ rightVerticalOffset1)
						* factGraph);
				doublePolygon.addPoint(maxX * factGraph, -(listeCotes[i + 1]
						+ rightVerticalOffset2)
						* factGraph);
				doublePolygon.addPoint(minX * factGraph, -(listeCotes[i + 1]
						+ leftVerticalOffset2)
						* factGraph);

			} else {
				doublePolygon = new DoublePolygon();
				doublePolygon.addPoint(130
						- leftThickness,
						-(listeCotes[i] + leftVerticalOffset1)
								* factGraph);
				doublePolygon.addPoint(130
						+ rightThickness,
						-(listeCotes[i] + rightVerticalOffset1)
								* factGraph);
				doublePolygon
						.addPoint(130 + rightThickness, -(listeCotes[i + 1] + rightVerticalOffset2)
								* factGraph);
				doublePolygon
						.addPoint(130 - leftThickness, -(listeCotes[i + 1] + leftVerticalOffset2)
								* factGraph);

			}

			// The outline is drawn first. The fill gradient then runs from the lightened colour
			// through the soil colour to the darkened one, along the diagonal from the top-left to
			// the bottom-right of the unslanted band.
			g2d.draw(doublePolygon);

			g2d.setPaint(new LinearGradientPaint(
					(float) (130 - leftThickness),
					-(float) (listeCotes[i] * factGraph), (float) (130 + rightThickness),
					-(float) (listeCotes[i + 1] * factGraph), new float[] {
							0, 0.5f, 1 }, new Color[] { couleur1, couleurSol,
							couleur2 }));
			g2d.fill(doublePolygon);

			g2d.setPaint(Color.BLACK);

			// Labels each band with its bottom elevation. Label positions are given in elevation
			// units (the y is the raw elevation), so x = 9.33 + rightThickness / 15 maps back to
			// 140 + rightThickness, 10 units right of the band's edge. Tasplaq places the label
			// 0.3 past maxX instead.
			if (paintInfo.getCurrentModule() == Tasplaq.getModule())
				g2d.fill(new AdaptiveFontShape(listeCotes[i + 1]
						+ " m", 0.3 + maxX, listeCotes[i + 1], 10, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
					g2d,
					paintInfo, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
			else
				g2d.fill(new AdaptiveFontShape(listeCotes[i + 1]
						+ " m", 9.33 + rightThickness / factGraph, listeCotes[i + 1], 10,
						AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, paintInfo, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
		}
		// The reference elevation gets its own label at the same x as the band labels, and only
		// when boundaries exist and the module is not Fondsup.
		if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
			if (!_cotes.isEmpty()
					&& paintInfo.getCurrentModule() != Fondsup.getModule()) {
				g2d.setPaint(Color.BLACK);
				g2d.fill(new AdaptiveFontShape(
						Resource.getLabel("cote_reference") + " : "
								+ _coteRef + " m", 0.3 + maxX, _coteRef, 10, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
						g2d,
						paintInfo, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
			}
		} else {
			if (!_cotes.isEmpty()
					&& paintInfo.getCurrentModule() != Fondsup.getModule()) {
				g2d.setPaint(Color.BLACK);
				g2d.fill(new AdaptiveFontShape(
						Resource.getLabel("cote_reference") + " : "
								+ _coteRef + " m", 9.33 + rightThickness / factGraph, _coteRef, 10, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
						g2d,
						paintInfo, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
			}
		}

		// The dashed fill outline. When the initial top is above the final one, both vertical
		// sides and a top line at the initial elevation are drawn; otherwise only a line at the
		// initial elevation.
		if (additionalLayerEnabled) {

			g2d.setPaint(Color.BLACK);
			g2d.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1,
					new float[] { 5, 5 }, 3, paintInfo));
			if (additionalLayerInitialCotation > additionalLayerFinalCotation) {
				g2d.draw(new Line2D.Double(130 - leftThickness,
						-additionalLayerFinalCotation * factGraph, 130 - leftThickness,
						-additionalLayerInitialCotation * factGraph));
				g2d.draw(new Line2D.Double(130 + rightThickness,
						-additionalLayerFinalCotation * factGraph,
						130 + rightThickness,
						-additionalLayerInitialCotation * factGraph));
				g2d.draw(new Line2D.Double(130 - leftThickness,
						-additionalLayerInitialCotation * factGraph, 130 + rightThickness,
						-additionalLayerInitialCotation * factGraph));

			} else {

				g2d.draw(new Line2D.Double(130 - leftThickness, -additionalLayerInitialCotation
						* factGraph, 130 + rightThickness,
						-additionalLayerInitialCotation * factGraph));

			}

			// The initial top is labelled only when it differs from the final top, which is always
			// labelled.
			if (additionalLayerInitialCotation != additionalLayerFinalCotation) {
				g2d.fill(new AdaptiveFontShape(
						Resource.getLabel("sommet_sol_fondsup") + " : "
								+ additionalLayerInitialCotation + " m",
						9.33 + rightThickness / factGraph,
						additionalLayerInitialCotation, 10,
						AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
						g2d,
						paintInfo,
						ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
			}

			g2d.fill(new AdaptiveFontShape(
					Resource.getLabel("sommet_final_sol_fondsup") + " : "
							+ additionalLayerFinalCotation + " m",
					9.33 + rightThickness / factGraph,
					additionalLayerFinalCotation, 10,
					AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
					g2d,
					paintInfo,
					ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));

		}

		// Groupie adds a footing 150 wide centred on x = 130 (55 to 205) and 15 high, resting on
		// the reference level. Its vertical gradient is positioned from the object's own z
		// coordinate.
		if (paintInfo.getCurrentModule() == Groupie.getModule()) {
			Rectangle2D rectangle2D = new Rectangle2D.Double(55,
					-_coteRef * 15 - 15, 150, 15);
			g2d.setStroke(new AdaptiveStroke(2, paintInfo));
			g2d.setPaint(Color.BLACK);
			g2d.draw(rectangle2D);

			g2d.setPaint(new GradientPaint(55f, -(float) _coord.getZ() * 15
					- 15, Plate.PLATE_COLOR.brighter(), 55f + 150,
					-(float) _coord.getZ() * 15, Plate.PLATE_COLOR.darker()));
			g2d.fill(rectangle2D);

		}

	}

	private void paint2DTopView(Graphics2D g2d, PaintInfo paintInfo) {
		if (paintInfo.getCurrentModule() == Tasseldo.getModule()) {
			paint2DTopViewTasseldo(g2d, paintInfo);
		}
	}

	/**
	 * Frames the calculation points in a translucent rectangle centred on the origin. Example: x
	 * values from -1 to 3 become -3..5 with the margin of 2, -5..5 once symmetric and -10..10
	 * after doubling. A terrain 20 thick gives h = 30, and since 20 < 30 the range widens to
	 * -15..15.
	 */
	private void paint2DTopViewTasseldo(Graphics2D g2d, PaintInfo paintInfo) {
		double minX = 1e6;
		double maxX = -1e6;
		double minY = 1e6;
		double maxY = -1e6;

		for (int i = 0; i < ((CalculationPointGroup) paintInfo
				.getCurrentVariant(TasseldoVariant.class)
				.calculationPointsProperty().get()).getCalculationPointCount(); i++) {
			CalculationPoint calculationPoint = ((CalculationPointGroup) paintInfo
					.getCurrentVariant(TasseldoVariant.class)
					.calculationPointsProperty().get()).getCalculationPoint(i);
			if (calculationPoint.getCoordinates().getX() < minX)
				minX = calculationPoint.getCoordinates().getX();
			if (calculationPoint.getCoordinates().getX() > maxX)
				maxX = calculationPoint.getCoordinates().getX();
			if (calculationPoint.getCoordinates().getY() < minY)
				minY = calculationPoint.getCoordinates().getY();
			if (calculationPoint.getCoordinates().getY() > maxY)
				maxY = calculationPoint.getCoordinates().getY();
		}
		// Starting values that were never touched mean there were no points, so a 2 × 2 square is
		// used.
		if (minX == 1e6 && maxX == -1e6 && minY == 1e6 && maxY == -1e6) {
			minX = -1;
			maxX = 1;
			minY = -1;
			maxY = 1;
		} else {
			minX -= 2;
			maxX += 2;
			minY -= 2;
			maxY += 2;
		}

		// on fait en sorte que le rectangle soit bien centré autour de l'origine
		if (maxX > -minX)
			minX = -maxX;
		else
			maxX = -minX;
		if (maxY > -minY)
			minY = -maxY;
		else
			maxY = -minY;

		// on dégage quelque peu
		minX = 2 * minX;
		maxX = 2 * maxX;
		minY = 2 * minY;
		maxY = 2 * maxY;

		// on s'assure que l'encombrement ne soit pas trop petit par rapport à
		// l'épaisseur de terrain
		double h;
		try {
			// h is 1.5 times the span of the variant terrain's merged elevations, first to last.
			// Any exception while reading it sets h to 0, which imposes no minimum size.
			double[] cotations = paintInfo.getCurrentVariant(TasseldoVariant.class)
					.getTerrain().getCotationList();
			h = 1.5 * (cotations[0] - cotations[cotations.length - 1]);
		} catch (Exception e) {
			h = 0;
		}
		
		if (maxX * 2 < h) {
			maxX = h / 2;
			minX = -h / 2;
		}
		if (maxY * 2 < h) {
			maxY = h / 2;
			minY = -h / 2;
		}

		double fact = 15.0;

		// y values are negated so that larger coordinates are drawn higher on screen.
		DoublePolygon polygon = new DoublePolygon(new Point2D[] {
				new Point2D.Double(minX * fact, -minY * fact),
				new Point2D.Double(minX * fact, -maxY * fact),
				new Point2D.Double(maxX * fact, -maxY * fact),
				new Point2D.Double(maxX * fact, -minY * fact) });
		g2d.setColor(new Color(0, 0, 0, 35));
		g2d.fill(polygon);
		g2d.setStroke(new AdaptiveStroke(2.4f, paintInfo));
		g2d.setColor(Color.GRAY);
		g2d.draw(polygon);

	}

	private void paint3D(O3DReference reference, PaintInfo paintInfo) {
		// Without a target reference nothing is built. Only Groupie and Tasneg produce meshes;
		// other modules leave the reference as it is.
		if (reference == null)
			return;

		if (paintInfo.getCurrentModule() == Groupie.getModule())
			paint3DGroupie(reference, paintInfo);
		else if (paintInfo.getCurrentModule() == Tasneg.getModule())
			paint3DTasneg(reference, paintInfo);
		
	}

	/**
	 * Builds a jPCT scene of a footing box plus one box per soil layer. Extents set 1 sizes the
	 * footing from pile heads only. Set 2 sizes the soil boxes and, in plus mode, also covers the
	 * pile tips.
	 */
	private void paint3DGroupie(O3DReference reference, PaintInfo paintInfo) {

		double minX1 = 1e6;
		double maxX1 = -1e6;
		double minY1 = 1e6;
		double maxY1 = -1e6;
		double minX2 = 1e6;
		double maxX2 = -1e6;
		double minY2 = 1e6;
		double maxY2 = -1e6;

		for (int i = 0; i < paintInfo.getCurrentVariant(GroupieVariant.class).getPileCount(); i++) {
			Pile aPile = paintInfo.getCurrentVariant(GroupieVariant.class).getPile(i);
			// In plus advanced mode with a family data panel open, only piles of that panel's
			// family count; every other case counts all piles.
			if (!paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()
					|| !paintInfo
							.getCurrentVariant(GroupieVariant.class)
							.isAdvancedMode()
					|| !(paintInfo.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel)
					|| (aPile.getNewFamily() == ((GroupiePlusAdvancedFamilyDataPanel) paintInfo
							.getCurrentDataPanel()).getFamily())) {
				if (aPile.getCoordinates().getY() - aPile.getDiameter() / 2 < minX1)
					minX1 = aPile.getCoordinates().getY() - aPile.getDiameter() / 2;
				if (aPile.getCoordinates().getY() + aPile.getDiameter() / 2 > maxX1)
					maxX1 = aPile.getCoordinates().getY() + aPile.getDiameter() / 2;
				if (aPile.getCoordinates().getX() - aPile.getDiameter() / 2 < minY1)
					minY1 = aPile.getCoordinates().getX() - aPile.getDiameter() / 2;
				if (aPile.getCoordinates().getX() + aPile.getDiameter() / 2 > maxY1)
					maxY1 = aPile.getCoordinates().getX() + aPile.getDiameter() / 2;

				if (aPile.getCoordinates().getY() - aPile.getDiameter() / 2 < minX2)
					minX2 = aPile.getCoordinates().getY() - aPile.getDiameter() / 2;
				if (aPile.getCoordinates().getY() + aPile.getDiameter() / 2 > maxX2)
					maxX2 = aPile.getCoordinates().getY() + aPile.getDiameter() / 2;
				if (aPile.getCoordinates().getX() - aPile.getDiameter() / 2 < minY2)
					minY2 = aPile.getCoordinates().getX() - aPile.getDiameter() / 2;
				if (aPile.getCoordinates().getX() + aPile.getDiameter() / 2 > maxY2)
					maxY2 = aPile.getCoordinates().getX() + aPile.getDiameter() / 2;
				if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()) {
					double length;
					double alpha;
					double beta;

					// Tip projection inputs. Plus mode without advanced uses the pile's own height
					// and angles. Advanced mode uses the family's zp minus its terrain bottom, or
					// 20 when the family terrain is empty. A pile without a family gets length 20
					// and no tilt.
					if (!paintInfo.getCurrentVariant(GroupieVariant.class)
							.isAdvancedMode()) {
						length = aPile.getZHeight();
						alpha = aPile.getAlpha();
						beta = aPile.getBeta();
					} else if (aPile.getNewFamily() == null) {
						length = 20;
						alpha = 0;
						beta = 0;
					} else {
						if (aPile.getNewFamily().getTerrain().isEmpty())
							length = 20;
						else
							length = aPile.getNewFamily().getZp()
									- aPile.getNewFamily()
											.getTerrain()
											.getCotationAt(
													aPile.getNewFamily().getTerrain()
															.getSoilLayerCount() - 1);

						alpha = aPile.getNewFamily().getAlpha();
						beta = aPile.getNewFamily().getBeta();
					}

					// Advanced mode projects the tip with tan(alpha) and the other plus case with
					// sin(alpha).
					if (paintInfo.getCurrentVariant(GroupieVariant.class)
							.isAdvancedMode()) {
						if ((aPile.getCoordinates().getY() - aPile
								.getDiameter() / 2 + length
								* Math.sin(beta * Math.PI / 180)
								* Math.tan(alpha * Math.PI / 180)) < minX2)
							minX2 = aPile.getCoordinates().getY()
									- aPile.getDiameter() / 2 + length
									* Math.sin(beta * Math.PI / 180)
									* Math.tan(alpha * Math.PI / 180);
						if ((aPile.getCoordinates().getY() + aPile
								.getDiameter() / 2 + length
								* Math.sin(beta * Math.PI / 180)
								* Math.tan(alpha * Math.PI / 180)) > maxX2)
							maxX2 = aPile.getCoordinates().getY()
									+ aPile.getDiameter() / 2 + length
									* Math.sin(beta * Math.PI / 180)
									* Math.tan(alpha * Math.PI / 180);
						if ((aPile.getCoordinates().getX() - aPile
								.getDiameter() / 2 + length
								* Math.cos(beta * Math.PI / 180)
								* Math.tan(alpha * Math.PI / 180)) < minY2)
							minY2 = aPile.getCoordinates().getX()
									- aPile.getDiameter() / 2 + length
									* Math.cos(beta * Math.PI / 180)
									* Math.tan(alpha * Math.PI / 180);
						if ((aPile.getCoordinates().getX() + aPile
								.getDiameter() / 2 + length
								* Math.cos(beta * Math.PI / 180)
								* Math.tan(alpha * Math.PI / 180)) > maxY2)
							maxY2 = aPile.getCoordinates().getX()
									+ aPile.getDiameter() / 2 + length
									* Math.cos(beta * Math.PI / 180)
									* Math.tan(alpha * Math.PI / 180);
					} else {
						if ((aPile.getCoordinates().getY() - aPile
								.getDiameter() / 2 + length
								* Math.sin(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180)) < minX2)
							minX2 = aPile.getCoordinates().getY()
									- aPile.getDiameter() / 2 + length
									* Math.sin(beta * Math.PI / 180)
									* Math.sin(alpha * Math.PI / 180);
						if ((aPile.getCoordinates().getY() + aPile
								.getDiameter() / 2 + length
								* Math.sin(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180)) > maxX2)
							maxX2 = aPile.getCoordinates().getY()
									+ aPile.getDiameter() / 2 + length
									* Math.sin(beta * Math.PI / 180)
									* Math.sin(alpha * Math.PI / 180);
						if ((aPile.getCoordinates().getX() - aPile
								.getDiameter() / 2 + length
								* Math.cos(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180)) < minY2)
							minY2 = aPile.getCoordinates().getX()
									- aPile.getDiameter() / 2 + length
									* Math.cos(beta * Math.PI / 180)
									* Math.sin(alpha * Math.PI / 180);
						if ((aPile.getCoordinates().getX() + aPile
								.getDiameter() / 2 + length
								* Math.cos(beta * Math.PI / 180)
								* Math.sin(alpha * Math.PI / 180)) > maxY2)
							maxY2 = aPile.getCoordinates().getX()
									+ aPile.getDiameter() / 2 + length
									* Math.cos(beta * Math.PI / 180)
									* Math.sin(alpha * Math.PI / 180);
					}

				}
			}
		}
		// No contributing pile gives a 2 × 2 square. Otherwise the extents grow by 10% about the
		// origin.
		if (minX1 == 1e6 && maxX1 == -1e6 && minY1 == 1e6 && maxY1 == -1e6) {
			minX1 = -1;
			maxX1 = 1;
			minY1 = -1;
			maxY1 = 1;
		} else {
			minX1 *= 1.1;
			maxX1 *= 1.1;
			minY1 *= 1.1;
			maxY1 *= 1.1;
		}

		if (minX2 == 1e6 && maxX2 == -1e6 && minY2 == 1e6 && maxY2 == -1e6) {
			minX2 = -1;
			maxX2 = 1;
			minY2 = -1;
			maxY2 = 1;
		} else {
			minX2 *= 1.1;
			maxX2 *= 1.1;
			minY2 *= 1.1;
			maxY2 *= 1.1;
		}

		// on fait en sorte que le rectangle soit bien centré autour de l'origine
		if (maxX1 > -minX1)
			minX1 = -maxX1;
		else
			maxX1 = -minX1;
		if (maxY1 > -minY1)
			minY1 = -maxY1;
		else
			maxY1 = -minY1;

		Object3D all = new Object3D(0);

		// Object3D takes a triangle capacity, and the footing uses all 10: two for each of four
		// sides and two for the face at -biasedGroundLevel, leaving the face at -height open.
		// Elevations are negated because jPCT's y axis points down.
		Object3D sock = new Object3D(10);
		double height;
		// Plus mode uses the variant's footing thickness. Otherwise the height is a twelfth of the
		// smaller footprint span, so a 12 by 24 footprint gives 1.
		if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode())
			height = paintInfo.getCurrentVariant(GroupieVariant.class).getFootingThickness();
		else
			height = Math.min(maxX1 - minX1, maxY1 - minY1) / 12;

		// Moves the footing's bottom face to the open family's zp, measured from the variant
		// terrain's reference. It stays 0 outside plus advanced mode with a family panel.
		double biasedGroundLevel = 0;
		if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()
				&& paintInfo.getCurrentVariant(GroupieVariant.class)
						.isAdvancedMode()
				&& (paintInfo.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel)) {

			biasedGroundLevel = ((GroupiePlusAdvancedFamilyDataPanel) paintInfo
					.getCurrentDataPanel()).getFamily().getZp()
					- paintInfo.getCurrentVariant(GroupieVariant.class).getTerrain()
							.getReferenceCotation();
		}

		sock.addTriangle(new SimpleVector(minX1, -height, minY1),
				new SimpleVector(maxX1, -height, minY1), new SimpleVector(maxX1,
						-biasedGroundLevel, minY1));
		sock.addTriangle(new SimpleVector(minX1, -height, minY1),
				new SimpleVector(maxX1, -biasedGroundLevel, minY1),
				new SimpleVector(minX1, -biasedGroundLevel, minY1));
		sock.addTriangle(new SimpleVector(maxX1, -height, minY1),
				new SimpleVector(maxX1, -height, maxY1), new SimpleVector(maxX1,
						-biasedGroundLevel, minY1));
		sock.addTriangle(new SimpleVector(maxX1, -height, maxY1),
				new SimpleVector(maxX1, -biasedGroundLevel, minY1),
				new SimpleVector(maxX1, -biasedGroundLevel, maxY1));
		sock.addTriangle(new SimpleVector(minX1, -height, maxY1),
				new SimpleVector(maxX1, -height, maxY1), new SimpleVector(minX1,
						-biasedGroundLevel, maxY1));
		sock.addTriangle(new SimpleVector(maxX1, -height, maxY1),
				new SimpleVector(minX1, -biasedGroundLevel, maxY1),
				new SimpleVector(maxX1, -biasedGroundLevel, maxY1));
		sock.addTriangle(new SimpleVector(minX1, -height, minY1),
				new SimpleVector(minX1, -height, maxY1), new SimpleVector(minX1,
						-biasedGroundLevel, maxY1));
		sock.addTriangle(new SimpleVector(minX1, -height, minY1),
				new SimpleVector(minX1, -biasedGroundLevel, maxY1),
				new SimpleVector(minX1, -biasedGroundLevel, minY1));
		sock.addTriangle(new SimpleVector(minX1, -biasedGroundLevel, minY1),
				new SimpleVector(maxX1, -biasedGroundLevel, minY1),
				new SimpleVector(minX1, -biasedGroundLevel, maxY1));
		sock.addTriangle(new SimpleVector(maxX1, -biasedGroundLevel, minY1),
				new SimpleVector(minX1, -biasedGroundLevel, maxY1),
				new SimpleVector(maxX1, -biasedGroundLevel, maxY1));
		sock.setAdditionalColor(Color.WHITE);
		sock.setSpecularLighting(false);
		sock.setDepthBufferWrites(true);
		// Culling is turned off so faces stay visible from inside the open boxes.
		sock.setCulling(false);
		sock.setTransparency(1);
		// Every mesh is linked through addChild with the empty object all, which is the only
		// object handed to the reference at the end.
		sock.addChild(all);

		// Family layers: each box spans from the previous elevation to this layer's, both relative
		// to this terrain's reference, and the first box starts at the family's zp. Ten triangles
		// cover the bottom face and four sides.
		if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()
				&& paintInfo.getCurrentVariant(GroupieVariant.class)
						.isAdvancedMode()
				&& (paintInfo.getCurrentDataPanel() instanceof GroupiePlusAdvancedFamilyDataPanel)) {
			Family family = ((GroupiePlusAdvancedFamilyDataPanel) paintInfo
					.getCurrentDataPanel()).getFamily();
			for (int i = 0; i < family.getTerrain().getSoilLayerCount(); i++) {
				double cotation = family.getTerrain().getCotationAt(i) - _coteRef;
				double previousCotation;
				if (i == 0)
					previousCotation = family.getZp() - _coteRef;
				else
					previousCotation = family.getTerrain().getCotationAt(i - 1)
							- _coteRef;
				Object3D layer = new Object3D(10);
				layer.addTriangle(new SimpleVector(minX2, -cotation, minY2),
						new SimpleVector(maxX2, -cotation, minY2),
						new SimpleVector(minX2, -cotation, maxY2));
				layer.addTriangle(new SimpleVector(maxX2, -cotation, minY2),
						new SimpleVector(minX2, -cotation, maxY2),
						new SimpleVector(maxX2, -cotation, maxY2));

				layer.addTriangle(new SimpleVector(minX2, -cotation, minY2),
						new SimpleVector(maxX2, -cotation, minY2),
						new SimpleVector(maxX2, -previousCotation, minY2));
				layer.addTriangle(new SimpleVector(minX2, -cotation, minY2),
						new SimpleVector(maxX2, -previousCotation, minY2),
						new SimpleVector(minX2, -previousCotation, minY2));

				layer.addTriangle(new SimpleVector(maxX2, -cotation, minY2),
						new SimpleVector(maxX2, -cotation, maxY2),
						new SimpleVector(maxX2, -previousCotation, minY2));
				layer.addTriangle(new SimpleVector(maxX2, -cotation, maxY2),
						new SimpleVector(maxX2, -previousCotation, minY2),
						new SimpleVector(maxX2, -previousCotation, maxY2));

				layer.addTriangle(new SimpleVector(minX2, -cotation, maxY2),
						new SimpleVector(maxX2, -cotation, maxY2),
						new SimpleVector(minX2, -previousCotation, maxY2));
				layer.addTriangle(new SimpleVector(maxX2, -cotation, maxY2),
						new SimpleVector(minX2, -previousCotation, maxY2),
						new SimpleVector(maxX2, -previousCotation, maxY2));

				layer.addTriangle(new SimpleVector(minX2, -cotation, minY2),
						new SimpleVector(minX2, -cotation, maxY2),
						new SimpleVector(minX2, -previousCotation, maxY2));
				layer.addTriangle(new SimpleVector(minX2, -cotation, minY2),
						new SimpleVector(minX2, -previousCotation, maxY2),
						new SimpleVector(minX2, -previousCotation, minY2));
				layer.setAdditionalColor(family.getTerrain()
						.getSoilLayerAt(i).getColor());
				layer.setSpecularLighting(false);
				layer.setCulling(false);
				layer.setTransparency(0);
				layer.addChild(all);
			}
		}

		// Plus mode without advanced, with the soil panel open, draws sloping layer boxes over
		// this terrain's own layers. The first layer's top is flat at the reference.
		if (paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()
				&& !paintInfo.getCurrentVariant(GroupieVariant.class)
						.isAdvancedMode()
				&& (paintInfo.getCurrentDataPanel() instanceof GroupiePlusSoilDataPanel)) {

			double old1 = 0;
			double old2 = 0;
			double old3 = 0;
			double old4 = 0;
			for (int i = 0; i < soilLayers.size(); i++) {
				double cotation = _cotes.get(i) - _coteRef;
				double previousCotation;
				if (i == 0)
					previousCotation = 0;
				else
					previousCotation = _cotes.get(i - 1) - _coteRef;

				double angy;
				if (paintInfo.getCurrentVariant(GroupieVariant.class)
						.isAdvancedParametersModified()
						&& paintInfo.getCurrentVariant(GroupieVariant.class)
								.isUseAzimuth())
					angy = soilLayers.get(i).getDip()
							* Math.cos(soilLayers.get(i).getAzimuth() * Math.PI / 180);
				else
					angy = soilLayers.get(i).getAngy();

				double angx;
				if (paintInfo.getCurrentVariant(GroupieVariant.class)
						.isAdvancedParametersModified()
						&& paintInfo.getCurrentVariant(GroupieVariant.class)
								.isUseAzimuth())
					angx = -soilLayers.get(i).getDip()
							* Math.sin(soilLayers.get(i).getAzimuth() * Math.PI / 180);
				else
					angx = soilLayers.get(i).getAngx();

				// Corner height offsets of this layer's bottom surface: tan(angx) × x + tan(-angy)
				// × y at each footprint corner. With angx 45°, angy 0 and maxX2 3, corners on the
				// maxX2 side rise by 3.
				double current1 = Math.tan(angx * Math.PI / 180)
						* maxX2
						+ Math.tan(-angy * Math.PI / 180)
						* minY2;
				double current2 = Math.tan(angx * Math.PI / 180)
						* minX2
						+ Math.tan(-angy * Math.PI / 180)
						* minY2;
				double current3 = Math.tan(angx * Math.PI / 180)
						* minX2
						+ Math.tan(-angy * Math.PI / 180)
						* maxY2;
				double current4 = Math.tan(angx * Math.PI / 180)
						* maxX2
						+ Math.tan(-angy * Math.PI / 180)
						* maxY2;

				Object3D layer = new Object3D(10);
				layer.addTriangle(new SimpleVector(minX2, -cotation
						+ current2, minY2),
						new SimpleVector(maxX2, -cotation + current1,
								minY2), new SimpleVector(minX2, -cotation
								+ current3, maxY2));
				layer.addTriangle(new SimpleVector(maxX2, -cotation
						+ current1, minY2), new SimpleVector(minX2, -cotation
						+ current3, maxY2), new SimpleVector(maxX2, -cotation
						+ current4, maxY2));

				layer.addTriangle(new SimpleVector(minX2, -cotation
						+ current2, minY2),
						new SimpleVector(maxX2, -cotation + current1,
								minY2), new SimpleVector(maxX2, -previousCotation
								+ old1, minY2));
				layer.addTriangle(new SimpleVector(minX2, -cotation
						+ current2, minY2), new SimpleVector(maxX2,
						-previousCotation + old1, minY2), new SimpleVector(
						minX2, -previousCotation + old2, minY2));

				layer.addTriangle(new SimpleVector(maxX2, -cotation
						+ current1, minY2),
						new SimpleVector(maxX2, -cotation + current4,
								maxY2), new SimpleVector(maxX2,
								-previousCotation + old1, minY2));
				layer.addTriangle(new SimpleVector(maxX2, -cotation
						+ current4, maxY2), new SimpleVector(maxX2,
						-previousCotation + old1, minY2), new SimpleVector(
						maxX2, -previousCotation + old4, maxY2));

				layer.addTriangle(new SimpleVector(minX2, -cotation
						+ current3, maxY2), new SimpleVector(maxX2, -cotation
						+ current4, maxY2), new SimpleVector(minX2,
						-previousCotation + old3, maxY2));
				layer.addTriangle(new SimpleVector(maxX2, -cotation
						+ current4, maxY2), new SimpleVector(minX2,
						-previousCotation + old3, maxY2), new SimpleVector(
						maxX2, -previousCotation + old4, maxY2));

				layer.addTriangle(new SimpleVector(minX2, -cotation
						+ current2, minY2), new SimpleVector(minX2, -cotation
						+ current3, maxY2), new SimpleVector(minX2,
						-previousCotation + old3, maxY2));
				layer.addTriangle(new SimpleVector(minX2, -cotation
						+ current2, minY2), new SimpleVector(minX2,
						-previousCotation + old3, maxY2), new SimpleVector(
						minX2, -previousCotation + old2, minY2));

				layer.setAdditionalColor(soilLayers.get(i).getColor());
				layer.setSpecularLighting(false);
				layer.setCulling(false);
				layer.setTransparency(0);
				layer.addChild(all);

				// The next layer's top reuses this layer's bottom corners, so adjacent boxes share
				// the same sloped surface.
				old1 = current1;
				old2 = current2;
				old3 = current3;
				old4 = current4;

			}
		}
		all.setUserObject(this);
		reference.set(all);
	}

	/**
	 * Tasneg: flat layer boxes around the pile points, sized to contain the widest hole.
	 */
	private void paint3DTasneg(O3DReference reference, PaintInfo paintInfo) {
		double minX = 1e6;
		double maxX = -1e6;
		double minY = 1e6;
		double maxY = -1e6;
		double maxDiameter = 0;

		// The largest hole diameter across the variant terrain's layers sets the margin around
		// every pile point.
		for (int i = 0; i < paintInfo.getCurrentVariant(TasnegVariant.class)
				.getTerrain().getSoilLayerCount(); i++)
			if (paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain()
					.getSoilLayerAt(i).getHoleDiameter() > maxDiameter)
				maxDiameter = paintInfo.getCurrentVariant(TasnegVariant.class)
						.getTerrain().getSoilLayerAt(i).getHoleDiameter();

		for (Point2D offset : paintInfo.getCurrentVariant(TasnegVariant.class)
				.getPilesPoints()) {
			if (offset.getX() - maxDiameter / 2 < minX)
				minX = offset.getX() - maxDiameter / 2;
			if (offset.getX() + maxDiameter / 2 > maxX)
				maxX = offset.getX() + maxDiameter / 2;
			if (offset.getY() - maxDiameter / 2 < minY)
				minY = offset.getY() - maxDiameter / 2;
			if (offset.getY() + maxDiameter / 2 > maxY)
				maxY = offset.getY() + maxDiameter / 2;
		}
		// No pile point gives a 2 × 2 square; otherwise a margin of 2 is added on each side.
		if (minX == 1e6 && maxX == -1e6 && minY == 1e6 && maxY == -1e6) {
			minX = -1;
			maxX = 1;
			minY = -1;
			maxY = 1;
		} else {
			minX -= 2;
			maxX += 2;
			minY -= 2;
			maxY += 2;
		}

		Object3D all = new Object3D(0);

		// Swaps the x and y extents before the boxes are built.
		double temp = minX;
		minX = minY;
		minY = temp;
		temp = maxX;
		maxX = maxY;
		maxY = temp;

		for (int i = 0; i < soilLayers.size(); i++) {
			// Each box spans from the previous boundary (the reference, for the first) down to
			// this layer's boundary, relative to the reference. The ten triangles cover the bottom
			// and the four sides.
			double cotation = getCotationAt(i) - _coteRef;
			double previousCotation;
			if (i == 0)
				previousCotation = 0;
			else
				previousCotation = getCotationAt(i - 1) - _coteRef;
			Object3D sol = new Object3D(10);
			sol.addTriangle(new SimpleVector(minX, -cotation, minY),
					new SimpleVector(maxX, -cotation, minY), new SimpleVector(
							minX, -cotation, maxY));
			sol.addTriangle(new SimpleVector(maxX, -cotation, minY),
					new SimpleVector(minX, -cotation, maxY), new SimpleVector(
							maxX, -cotation, maxY));

			sol.addTriangle(new SimpleVector(minX, -cotation, minY),
					new SimpleVector(maxX, -cotation, minY), new SimpleVector(
							maxX, -previousCotation, minY));
			sol.addTriangle(new SimpleVector(minX, -cotation, minY),
					new SimpleVector(maxX, -previousCotation, minY),
					new SimpleVector(minX, -previousCotation, minY));

			sol.addTriangle(new SimpleVector(maxX, -cotation, minY),
					new SimpleVector(maxX, -cotation, maxY), new SimpleVector(
							maxX, -previousCotation, minY));
			sol.addTriangle(new SimpleVector(maxX, -cotation, maxY),
					new SimpleVector(maxX, -previousCotation, minY),
					new SimpleVector(maxX, -previousCotation, maxY));

			sol.addTriangle(new SimpleVector(minX, -cotation, maxY),
					new SimpleVector(maxX, -cotation, maxY), new SimpleVector(
							minX, -previousCotation, maxY));
			sol.addTriangle(new SimpleVector(maxX, -cotation, maxY),
					new SimpleVector(minX, -previousCotation, maxY),
					new SimpleVector(maxX, -previousCotation, maxY));

			sol.addTriangle(new SimpleVector(minX, -cotation, minY),
					new SimpleVector(minX, -cotation, maxY), new SimpleVector(
							minX, -previousCotation, maxY));
			sol.addTriangle(new SimpleVector(minX, -cotation, minY),
					new SimpleVector(minX, -previousCotation, maxY),
					new SimpleVector(minX, -previousCotation, minY));

			sol.setAdditionalColor(soilLayers.get(i).getColor());

			sol.setSpecularLighting(false);
			sol.setCulling(false);
			sol.setTransparency(0);
			sol.addChild(all);

		}

		all.setUserObject(this);
		reference.set(all);
	}	
	

	/**
	 * Colours come in layer order, one per layer.
	 */
	public Color[] getColors() {
		final Color[] tab = new Color[soilLayers.size()];
		for (int i = 0; i < soilLayers.size(); i++)
			tab[i] = soilLayers.get(i).getColor();
		return tab;
	}

	public SoilLayer getSoilLayerAtCotation(double cote) {
		return getSoilLayerAtCotation(cote, false);
	}

	/**
	 * Returns null outside the merged range. A value on a boundary belongs to the upper layer
	 * unless topOfHorizon is set. With [0, -2, -5] and cote -2, the default gives layer 0 (-2 >=
	 * -2 at i=1) and topOfHorizon gives layer 1 (-2 > -5 at i=2). The bottom elevation itself with
	 * topOfHorizon falls through to null.
	 */
	public SoilLayer getSoilLayerAtCotation(double cote, boolean topOfHorizon) {
		final double[] cotes = getCotationList();
		if (cote > cotes[0] || cote < cotes[cotes.length - 1])
			return null;
		for (int i = 1; i < cotes.length; i++)
			if (!topOfHorizon && cote >= cotes[i] || topOfHorizon && cote > cotes[i])
				return soilLayers.get(i - 1);
		return null;
	}

	public int getIndexOf(SoilLayer sol) {
		return soilLayers.indexOf(sol);
	}

	/**
	 * Hash code, '=', then layers each followed by '/'. The final character is cut, so the
	 * trailing '/' goes, or the '=' when there are no layers.
	 */
	public String toString() {
		String string = "" + hashCode() + "=";
		for (int i = 0; i < soilLayers.size(); i++)
			string = string + soilLayers.get(i) + "/";
		return string.substring(0, string.length() - 1);
	}

	public LabelModel getNameProvider(PaintInfo paintInfo) {
		// Groupie variants show a combined terrain/footing label; other variants use
		// SimpleNameProvider.
		if (paintInfo.getCurrentVariant() instanceof GroupieVariant)
			return new ReadOnlyLabelModel() {
				public String getText() {
					return Resource.getLabel("terrain") + " / "
							+ Resource.getLabel("semelle");
				}
			};
		return new SimpleNameProvider();
	}

	/**
	 * In Groupie, a thumbnail exists only in plus mode, and then only with the soil panel open
	 * (non-advanced) or a family panel open (advanced). That last case draws the family's terrain.
	 * Every other module gets the inline thumbnail of this terrain.
	 */
	public Image getThumbnail(PaintInfo paintInfo) {
		if (paintInfo.getCurrentModule() == Groupie.getModule()
				&& !paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode())
			return null;
		else if (paintInfo.getCurrentModule() == Groupie.getModule()
				&& paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()
				&& !paintInfo.getCurrentVariant(GroupieVariant.class).isAdvancedMode()
				&& !(paintInfo.getCurrentDataPanel() instanceof GroupiePlusSoilDataPanel))
            return null;
		else if (paintInfo.getCurrentModule() == Groupie.getModule()
				&& paintInfo.getCurrentVariant(GroupieVariant.class).isPlusMode()
				&& paintInfo.getCurrentVariant(GroupieVariant.class).isAdvancedMode()) {
			if ((paintInfo.getCurrentDataPanel()) instanceof GroupiePlusAdvancedFamilyDataPanel)
				return new FamilyTerrainThumbnail(((GroupiePlusAdvancedFamilyDataPanel) paintInfo
						.getCurrentDataPanel()).getFamily())
						.render(paintInfo);
			else
				return null;
		} else
			return new Thumbnail(){
				protected void drawThumbnail(Graphics2D g2d,
		   				PaintInfo paintInfo)

				{

					   // One row per layer, 7.1 high starting at y = 1.5, so row 2 starts at 15.7.
					   // The gradient spans x 3 to 32 over a 30-wide fill, and a second pass
					   // outlines each row 50 wide.
					   for (int i=0;i<getSoilLayerCount();i++)
		               {

		                   SoilLayer sol = getSoilLayerAt(i);
		                   Color color1 = Tools.darkenOrLightenColor(sol.getColor(), 0.5f);
		                   Color color2 = Tools.darkenOrLightenColor(sol.getColor(), -0.5f);
		                   g2d.setPaint(new LinearGradientPaint(new Point2D.Double(3,0), new Point2D.Double(32,0), new float[] {0,0.5f,1},new Color[]{color1,sol.getColor(),color2}));
		                   g2d.fill(new Rectangle2D.Double(3,1.5+i*7.1,30,7.1));

		               }

					   g2d.setColor(Color.BLACK);
		               for (int i=0;i<getSoilLayerCount();i++)
		                  g2d.draw(new Rectangle2D.Double(3,1.5+i*7.1,50,7.1));
				}
		    	}.render(paintInfo);
	}

	/**
	 * Draws the same stacked-row thumbnail as the inline one, but from the given family's terrain.
	 */
	private static class FamilyTerrainThumbnail extends Thumbnail{
		private final Family family;
		private FamilyTerrainThumbnail(Family family) {
			this.family=family;
		}
		
		protected void drawThumbnail(Graphics2D g2d,
   				PaintInfo paintInfo)

		{

			   for (int i=0;i<family.getTerrain().getSoilLayerCount();i++)
               {

                   SoilLayer sol = family.getTerrain().getSoilLayerAt(i);
                   Color color1 = Tools.darkenOrLightenColor(sol.getColor(), 0.5f);
                   Color color2 = Tools.darkenOrLightenColor(sol.getColor(), -0.5f);
                   g2d.setPaint(new LinearGradientPaint(new Point2D.Double(3,0), new Point2D.Double(32,0), new float[] {0,0.5f,1},new Color[]{color1,sol.getColor(),color2}));
                   g2d.fill(new Rectangle2D.Double(3,1.5+i*7.1,30,7.1));

               }

			   g2d.setColor(Color.BLACK);
               for (int i=0;i<family.getTerrain().getSoilLayerCount();i++)
                  g2d.draw(new Rectangle2D.Double(3,1.5+i*7.1,50,7.1));
		}
	}	
	
  /**
   * Boundaries and layers are written as repeated 'cote' and 'sol' children in list order, which
   * the importer relies on to pair them by position.
   */
  @Override
	public SmartElement exportToXML(String elementName)
	{
	    SmartElement element;

	    element=exportToXMLImpl(elementName,true);

	    element.setAttribute2("coteRef",Double.valueOf(_coteRef));

	    for (double d: _cotes)
	    	element.addContent2(new DefaultSmartElement("cote").setAttribute2("value", Double.valueOf(d)));

	    for (SoilLayer sol: soilLayers)
	    	element.addContent2(sol, "sol");
	    
	    
	    element.setAttribute2("additionalLayerEnabled",additionalLayerEnabled);
	    element.setAttribute2("additionalLayerInitialCotation",additionalLayerInitialCotation);
	    element.setAttribute2("additionalLayerFinalCotation",additionalLayerFinalCotation);
	    element.setAttribute2("additionalLayerVolumicWeight",additionalLayerVolumicWeight);
	    element.setAttribute2("soilType",soilType);
	    element.setAttribute2("soilClass",soilClass);
	    element.setAttribute2("title",title);
	    element.setAttribute2("kx", kx);
	    element.setAttribute2("ky", ky);
	    element.setAttribute2("cx", cx);
	    element.setAttribute2("cy", cy);

	    return element;
	}
	
    /**
     * Reads the layout written by exportToXML and also accepts the older forms noted below.
     */
    public static class StandardTerrainImporter implements XMLImporter<StandardTerrain>
    {
      public StandardTerrain importFromXML(SmartElement element 
		      ,ReferenceContainer referenceContainer)
		      throws ReferenceNotFoundException,Exception
		{
		    StandardTerrain terrain;

		    terrain=new StandardTerrain();
		    // Registered before the layers are read, so layer importers can look the terrain up in
		    // the container.
		    referenceContainer.addReference("terrain",terrain);

		    // The reference is read from a 'coteRef' child with a 'val' attribute when present,
		    // otherwise from the 'coteRef' attribute.
		    if (element.childExists2("coteRef"))
		       terrain._coteRef=element.getChild2("coteRef").getAttributeValue2(XMLExportablePrototype.DOUBLE,"val").doubleValue();
		    else
		       terrain._coteRef=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"coteRef").doubleValue();

		    for (SmartElement coteElement: element.getChildren2("cote"))
		    	terrain._cotes.add(coteElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"));

		    Sequence<SmartElement> soilLayerElements=element.getChildren2("sol");
		    
		    for (int i=0;i<soilLayerElements.size();i++)
		    {
		    	// Publishes the current position so the layer importer can tell which layer it is
		    	// reading.
		    	referenceContainer.addReference("soilLayerIndex",new Integer(i));

		    	String type;
		    	// Picks the layer importer by the 'type' attribute. Without one, the
		    	// StandardSoilLayer importer is used.
		    	if (soilLayerElements.get(i).attributeExists2("type"))
		    		type=soilLayerElements.get(i).getAttributeValue2("type");
		    	else
		    		type=StandardSoilLayer.class.getSimpleName(); // default when no type attribute is present
		    	SoilLayer soilLayer=XmlImporterProvider.getImporter(type, SoilLayer.class).importFromXML(soilLayerElements.get(i), referenceContainer);
		    	
		    	if (soilLayer!=null)
			    	terrain.soilLayers.add(soilLayer);
		    	else
		    		Common.getLogger().warn("Unknown type of soil layer found ("+type+")");
		    }

		    // Older per-layer 'valeur' children are applied by position, up to whichever count is
		    // smaller. The 'ig' code maps to a layer origin, defaulting to EXISTING_LAYER.
		    if (element.childExists2("valeur"))
		    {
			    Sequence<SmartElement> valeurElements=element.getChildren2("valeur");

			    for (int i=0;i<valeurElements.size() && i<terrain.soilLayers.size();i++)
			    {
			    	terrain.soilLayers.get(i).setSubdivisionsCount(valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER,"nbSubdivisions").intValue());
				    terrain.soilLayers.get(i).setInertiaProduct(valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE,"produitInertie").doubleValue());
			    	terrain.soilLayers.get(i).setLayerOrigin(Tools.findEnumValueWithCode(SoilLayer.LayerOrigin.class,valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER,"ig").intValue(),SoilLayer.LayerOrigin.EXISTING_LAYER));
			    }
		    }
		    
		    // Missing attributes default to false and 0.0, so the volumic weight becomes 0.0
		    // rather than the constructor's 20.0.
		    terrain.additionalLayerEnabled=element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "additionalLayerEnabled", Boolean.valueOf(false));
		    terrain.additionalLayerInitialCotation=element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerInitialCotation", Double.valueOf(0.0));
		    terrain.additionalLayerFinalCotation=element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerFinalCotation", Double.valueOf(0.0));
		    terrain.additionalLayerVolumicWeight=element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "additionalLayerVolumicWeight", Double.valueOf(0.0));
		    
		    // The soil type and class are each read from an attribute, then from a child's 'value'
		    // attribute, and otherwise take the same defaults as the fields.
		    if (element.attributeExists2("soilType"))
		    	terrain.soilType=element.getAttributeValue2(Terrain.SoilType.class, "soilType");
			else if (element.childExists2("soilType"))
		    	terrain.soilType=XMLUtils.importEnumFromXML(Terrain.SoilType.class, element.getChild2("soilType").getAttributeValue2("value"));
		    else 
		    	terrain.soilType=Terrain.SoilType.ARGILES_LIMONS;

		    if (element.attributeExists2("soilClass"))
		    	terrain.soilClass=element.getAttributeValue2(Terrain.SoilClass.class, "soilClass");
			else if (element.childExists2("soilClass"))
		    	terrain.soilClass=XMLUtils.importEnumFromXML(Terrain.SoilClass.class, element.getChild2("soilClass").getAttributeValue2("value"));
		    else 
		    	terrain.soilClass=Terrain.SoilClass.ARGILES_LIMONS_MOUS;

		    terrain.title=element.getAttributeValue2("title","");
		    terrain.kx=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"kx",0.0);
		    terrain.ky=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"ky",0.0);
		    terrain.cx=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"cx",0.0);
		    terrain.cy=element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"cy",0.0);
		    
		    return terrain;
		}
   }	
}
