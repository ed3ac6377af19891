/*
 * Models a layered soil profile: an ordered list of soil layers, the base cotation of each, a
 * reference cotation at the top of the first layer, and soil-wide data (type, class, title,
 * percolation values, an optional fondsup layer). Layers and cotations are appended and removed in
 * pairs by addSoilLayerAtCotation and removeSoilLayerAt. getCotationList merges the reference
 * cotation into the cotations to give the horizon boundaries that thickness, lookup by cotation
 * and the front-view drawing rely on. paint draws either a 2D front section or a Tasseldo top-view
 * footprint, or hands off to paint3D, which builds jPCT boxes for Groupie and Tasneg; both read
 * the active module from GraphicalRules and pull extra geometry from the module singletons.
 * exportToXML and the nested TerrainImporter write and read the same attributes, and the importer
 * also accepts an older layout.
 */
package evrilio.foxta.metier.objfoxta;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumSet;

import javax.swing.ImageIcon;

import evrilio.common.CodedEnum;
import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.GraphicalRules;
import evrilio.foxta.gui.Object3DContainer;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.adaptive.ZoomBound;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDataPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.Tiltable;
import evrilio.foxta.metier.module.Fondsup;
import evrilio.foxta.metier.module.Groupie;
import evrilio.foxta.metier.module.Piecoef;
import evrilio.foxta.metier.module.Tasneg;
import evrilio.foxta.metier.module.Taspie;
import evrilio.foxta.metier.module.Tasplaq;
import evrilio.foxta.metier.module.Tasseldo;

/**
 * Most setters call setAsModified only when the value really changes. clear, setSoilLayerAt,
 * setCotationAt, addSoilLayerAtCotation and removeSoilLayerAt call it every time. setTitle and
 * setTiltable never call it.
 */
public class Terrain extends FoxtaObject implements AbstractDatabaseTableModel.SoilLayerContainer, XMLExportable<Terrain, Terrain.TerrainImporter> {
  /**
   * Base cotation of each layer, top to bottom: entry i is the bottom of soilLayers entry i, and
   * the top of layer 0 is _coteRef. getCotationAt, getThicknessAt and paint3D index this list and
   * soilLayers with the same i, so the two lists are meant to stay the same length.
   */
  private final List2<Double> _cotes = new SmartList<Double>();
  /**
   * Soil layers in stacking order, top first; layer i fills the band between entries i and i+1 of
   * getCotationList.
   */
  private final List2<SoilLayer> soilLayers = new SmartList<SoilLayer>();
  /**
   * Reference cotation at the top of the first layer; getCotationAt also falls back to it while no
   * cotation exists.
   */
  private double _coteRef = 0.0;
  /**
   * Un terrain peut parfois être incliné, on a donc besoin de connaitre l'inclinaison
   * du dispositif sur lequel il se trouve et la direction suivie.
   */
  private Tiltable tiltable;

  /**
   * Définit si une couche de fondsup doit être présente au-dessus du terrain.
   */
  private boolean additionalLayerEnabled;
  /**
   * Définit la cotation du sommet initial du fondsup.
   */
  private double additionalLayerInitialCotation;
  /**
   * Définit la cotation du sommet final du fondsup.
   */
  private double additionalLayerFinalCotation;
  /**
   * Définit le poids volumique du fondsup.
   */
  private double additionalLayerVolumicWeight;
  /**
   * Définit le type de sol de manière générale.
   */
  private SoilType soilType = SoilType.ARGILES_LIMONS;
  /**
   * Définit la classe de sol.
   */
  private SoilClass soilClass = SoilClass.ARGILES_LIMONS_MOUS;
  /**
   * Définit le titre du sol défini.
   */
  private String title = "";
  /**
   * Définit le taux de percolation de ce sol sur l'axe des X.
   * La valeur par défaut est 0.0 (pas de percolation).
   */
  private double kx = 0.0;
  /**
   * Définit le taux de percolation de ce sol sur l'axe des Y.
   * La valeur par défaut est 0.0 (pas de percolation).
   */
  private double ky = 0.0;
  /**
   * Définit la croissance de la percolation de ce sol sur l'axe des X.
   * La valeur par défaut est 0.0 (pas croissance de percolation).
   */
  private double cx = 0.0;
  /**
   * Définit la croissance de la percolation de ce sol sur l'axe des Y.
   * La valeur par défaut est 0.0 (pas croissance de percolation).
   */
  private double cy = 0.0;

  /**
   * Passes the localized "terrain" label to the parent; the terrain starts with no layers,
   * reference cotation 0.0 and the soil type and class defaults declared above.
   */
  public Terrain() {
    super(Resource.getLabel("terrain"));
  }

  public String getTitle() {
    return title;
  }

  /**
   * Unlike the other setters, changing the title never calls setAsModified.
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  public SoilClass getSoilClass() {
    return soilClass;
  }

  /**
   * The comparison is by reference, so assigning the value already held leaves the modified state
   * alone; the same pattern is used by every setter that follows.
   */
  public void setSoilClass(final SoilClass soilClass) {
    if (this.soilClass != soilClass)
      setAsModified();
    this.soilClass = soilClass;
  }

  public SoilType getSoilType() {
    return soilType;
  }

  public void setSoilType(final SoilType soilType) {
    if (this.soilType != soilType)
      setAsModified();
    this.soilType = soilType;
  }

  public double getAdditionalLayerFinalCotation() {
    return additionalLayerFinalCotation;
  }

  /**
   * The test uses != on doubles, so assigning NaN counts as a change every time.
   */
  public void setAdditionalLayerFinalCotation(final double additionalLayerFinalCotation) {
    if (this.additionalLayerFinalCotation != additionalLayerFinalCotation)
      setAsModified();
    this.additionalLayerFinalCotation = additionalLayerFinalCotation;
  }

  public double getAdditionalLayerInitialCotation() {
    return additionalLayerInitialCotation;
  }

  public void setAdditionalLayerInitialCotation(final double additionalLayerInitialCotation) {
    if (this.additionalLayerInitialCotation != additionalLayerInitialCotation)
      setAsModified();
    this.additionalLayerInitialCotation = additionalLayerInitialCotation;
  }

  public boolean isAdditionalLayerEnabled() {
    return additionalLayerEnabled;
  }

  public void setAdditionalLayerEnabled(final boolean additionalLayerEnabled) {
    if (this.additionalLayerEnabled != additionalLayerEnabled)
      setAsModified();
    this.additionalLayerEnabled = additionalLayerEnabled;
  }

  public double getAdditionalLayerVolumicWeight() {
    return additionalLayerVolumicWeight;
  }

  public void setAdditionalLayerVolumicWeight(final double additionalLayerVolumicWeight) {
    if (this.additionalLayerVolumicWeight != additionalLayerVolumicWeight)
      setAsModified();
    this.additionalLayerVolumicWeight = additionalLayerVolumicWeight;
  }

  /**
   * tiltable is read only by paint, to widen the drawn section for tilted piles; it is neither
   * exported nor imported.
   */
  public void setTiltable(final Tiltable tiltable) {
    this.tiltable = tiltable;
  }

  /**
   * Empties both lists and resets the reference cotation to 0.0; the title, soil type and class,
   * fondsup and percolation fields keep their values.
   */
  public void clear() {
    setAsModified();
    _cotes.clear();
    soilLayers.clear();
    _coteRef = 0.0;
  }

  public boolean contains(final SoilLayer sol) {
    return soilLayers.contains(sol);
  }

  /**
   * @return un double indiquant la cotation du dessus du terrain (cote fixée pour
   *         le dessus du premier sol). Si l'on accède à cette méthode sans que le
   *         terrain possède au moins une couche, cette méthode renvoie la cotation
   *         de référence.
   */
  public double getReferenceCotation() {
    return _coteRef;
  }

  /**
   * @return la cotation définissant approximativement le pied de la
   * structure (soit simplement égal à la cote de référence, soit à la cote
   * de la dernière couche)
   */
  public double getBottomCotation() {
    // With layers it returns the cotation at the last layer index, e.g. reference 0 with cotes
    // [-2, -5] gives -5.
    if (soilLayers.isEmpty()) // sans couche => en ce cas la base est forcément la cote de référence
      return getReferenceCotation();
    else
      return getCotationAt(soilLayers.size()-1);
  }

  /**
   * Définit la cotation de référence.
   * @param referenceCotation la cotation de référence à définir
   */
  public void setReferenceCotation(final double referenceCotation) {
    if (referenceCotation != _coteRef) // sauvegarde d'éventuelles modifications
      setAsModified();
    _coteRef = referenceCotation;
  }

  /**
   * @return la différence entre la cote de référence et le dernier terme
   * de la liste de cotations. En cas de liste de cotations
   * vide, cela renvoie 0.0.
   */
  @Override
  public double getZHeight() {
    // The height is the reference cotation minus the last cotation. An empty list gives 0 even when
    // the reference cotation is not 0.
    if (_cotes.isEmpty())
      return 0.0;
    return _coteRef - _cotes.getLast();
  }

  /**
   * Out-of-range indices, checked against the layer count, give 0.0; otherwise the thickness is
   * the gap between consecutive horizons of getCotationList. With reference 0 and cotes [-2, -5]
   * the list is [0, -2, -5], so layer 0 is 2.0 thick and layer 1 is 3.0.
   */
  public double getThicknessAt(final int index) {
    if ((index < 0) || (index >= soilLayers.size()))
      return 0.0;

    final double[] listeCotes = getCotationList();

    return listeCotes[index] - listeCotes[index+1];
  }

  @Override
  public SoilLayer getSoilLayerAt(final int index) {
    // When get throws IndexOutOfBoundsException, the warning is logged and a freshly built
    // placeholder layer is returned without being added to the terrain. Callers therefore never
    // get null here, and edits to the placeholder are not kept.
    try {
      return soilLayers.get(index);
    }
    catch (final IndexOutOfBoundsException e) {
      Common.getLogger().warn(
        "Soil layer at 0-based index "
        + index
        + " is needed but it currently exists only "
        + soilLayers.size()
        + " layers in the soil. Note that this could be normal, by example when creating a new project.");
    }
    // cas où la méthode est appelée trop tôt,
    // on renvoie une couche factice
    return new SoilLayer(Resource.getLabel("couche_factice"));
  }

  /**
   * Returns null on an empty terrain, whereas getSoilLayerAt returns a placeholder.
   */
  public SoilLayer getLastSoilLayer() {
    if (isEmpty()) // si pas de couche de sol
      return null;
    return soilLayers.getLast();
  }

  public SoilLayer[] getSoilLayers() {
    return soilLayers.toArray(new SoilLayer[soilLayers.size()]);
  }

  /**
   * Définit la couche de sol numéro index. Si index est supérieur ou égal
   * au nombre de couche, cette nouvelle couche est ajoutée à sa place
   * (en queue de liste).
   * @param index l'index de la couche sol à insérer
   * @param sol la couche de sol à insérer
   */
  public void setSoilLayerAt(final int index, final SoilLayer sol) {
    // Any index at or past the end appends, so index 7 on a 3-layer terrain adds a fourth layer at
    // position 3; no cotation is added alongside it.
    setAsModified();

    if (index >= soilLayers.size())
      soilLayers.add(sol);
    else
      soilLayers.set(index, sol);
  }

  @Override
  public double getCotationAt(final int index) {

    // With no cotation every index returns _coteRef, so getBottomCotation and paint3D then see a
    // flat terrain at the reference; otherwise the index goes straight to the list with no range
    // check here.
    if (!_cotes.isEmpty())
      return _cotes.get(index);
    else
      return _coteRef;
  }

  @Override
  public void setCotationAt(final int index, final double cote) {
    // setAsModified runs before the range test, so an index at or past the end is ignored yet
    // still marks the terrain modified; this method never adds a cotation.
    setAsModified();

    if (index < _cotes.size())
      _cotes.set(index, cote);
  }

  /**
   * Appends a cotation and a new default SoilLayer together, keeping both lists the same length.
   * getSoilLayerAtCotation and the drawing expect cotations to decrease down the list, so each new
   * cotation is expected below the previous one.
   */
  public synchronized void addSoilLayerAtCotation(final double cote) {
    setAsModified();

    _cotes.add(cote);
    soilLayers.add(new SoilLayer());
  }

  public void removeSoilLayerAt(final int index) {
    // Removes the same index from both lists so they stay aligned.
    setAsModified();
    _cotes.remove(index);
    soilLayers.remove(index);
  }

  public int getSoilLayerCount() {
    return soilLayers.size();
  }

  /**
   * Tests the layers only, not the cotations.
   */
  public boolean isEmpty() {
    return soilLayers.isEmpty();
  }

  /**
   * Renvoie la liste des cotations des différents horizons du terrain.
   * Les cotations sont effectuées du haut vers le bas.
   * @return les cotations de tous les horizons, dans l'ordre de
   * superposition (en haut == début de tableau, en bas == fin de tableau)
   */
  public double[] getCotationList() {

    double listeCotes[];

    // One slot more than the cotations, for the reference cotation inserted among them.
    listeCotes = new double[_cotes.size()+1];

    // indice is the next write position; once the reference has been written it runs one ahead of
    // i, which is how the loop knows not to insert it again.
    int indice = 0;

    // Cotations above the reference are copied; at the first one at or below it the reference is
    // written first. With reference 0: cotes [-2, -5] give [0, -2, -5] and cotes [3, -2] give [3,
    // 0, -2]. If every cotation is above the reference nothing triggers the insertion and the last
    // slot keeps Java's default 0.0, as does the single slot returned for an empty list.
    for (int i = 0;i < _cotes.size();i++)
      if (_cotes.get(i) > _coteRef)
        listeCotes[indice++] = _cotes.get(i);
      else if (i == indice) {
        listeCotes[indice++] = _coteRef;
        listeCotes[indice++] = _cotes.get(i);
      }
      else
        listeCotes[indice++] = _cotes.get(i);

    return listeCotes;
  }

  /**
   * Renvoie le taux de percolation de ce sol sur l'axe des X.
   * @return le taux de percolation du sol sur l'axe des X
   */
  public double getKx() {
    return kx;
  }

  /**
   * Définit le taux de percolation de ce sol sur l'axe des X.
   * @param kx le taux à définir pour l'axe des X
   */
  public void setKx(final double kx) {
    if (kx != this.kx)
      setAsModified();
    this.kx = kx;
  }

  /**
   * @return le taux de percolation de ce sol sur l'axe des Y
   */
  public double getKy() {
    return ky;
  }

  public void setKy(final double ky) {
    if (ky != this.ky)
      setAsModified();
    this.ky = ky;
  }

  public double getCx() {
    return cx;
  }

  public void setCx(final double cx) {
    if (cx != this.cx)
      setAsModified();
    this.cx = cx;
  }

  public double getCy() {
    return cy;
  }

  public void setCy(final double cy) {
    if (cy != this.cy)
      setAsModified();
    this.cy = cy;
  }

  @Override
  public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules gr) {
    // Returns early when hidden, and in 2D when no cotation exists since the section has no
    // horizon to draw; in 3D the empty case still goes to paint3D.
    if (!isVisible())
      return;
    if (_cotes.isEmpty() && (gr.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS))
      return;

    // 2D drawing has two branches: a front-view section of the layers, and for Tasseldo in any
    // other view a top-view footprint; other 2D views draw nothing.
    if (gr.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
      // vue de face : dessin des couches de sol
      if (gr.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
        && ((GraphicalPanel.ViewType)gr.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
        // In Tasplaq at real scale the section is not drawn at all.
        if (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
          && gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE
          && gr.isKeyPresent(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE)
          && gr.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) == GraphicalPanel.FrontViewingType.REAL_SCALE)
          return;

        // factGraph turns metres into drawing units and every y is negated, so a higher cotation
        // is drawn higher: cotation -2 becomes y = 30. The section spans x from 130 - penteGauche
        // to 130 + penteDroite, 100 units each side by default.
        final double factGraph = 15.0;
        final double listeCotes[] = getCotationList();
        double penteGauche = 100.0;
        double penteDroite = 100.0;
        // For an isolated Taspie pile or for Piecoef, with a tiltable set, the side toward the
        // tilt is widened by the horizontal drift over the terrain height. With height 10 m and
        // tilt 10°, 15 × 10 × tan(10°) ≈ 26.4 units, so the right side becomes about 126.4; a
        // negative tilt widens the left side. _cotes is not empty here because of the earlier
        // return.
        if ((tiltable != null)
          && gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
          && (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE
          && Taspie.MODULE.getCurrentVariant().isTypePieuIsole()
          || gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Piecoef.MODULE)) {
          if (tiltable.getTilt() < 0.0)
            penteGauche += factGraph * (_coteRef - _cotes.getLast()) * Math.tan(-tiltable.getTilt() * Math.PI / 180.0);
          else
            penteDroite += factGraph * (_coteRef - _cotes.getLast()) * Math.tan(tiltable.getTilt() * Math.PI / 180.0);
        }

        // In Fondsup the right side is extended by the fondsup final cotation above the lowest
        // horizon: a final top at 2 m over a bottom at -5 m adds 7 × 15 = 105 units.
        if (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
          && (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Fondsup.MODULE))
          penteDroite += (additionalLayerFinalCotation-listeCotes[listeCotes.length-1])*factGraph;

        // These hints stay set on g2d after paint returns.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        // The reference label is shown only when an active module is set and it is not Fondsup.
        // Its x, 9.33 + penteDroite / factGraph, follows the right edge: about 16.0 with the
        // default width of 100.
        if ((!_cotes.isEmpty())
          && gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
          && (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Fondsup.MODULE)) {
          g2d.setPaint(Color.BLACK);
          g2d.fill(
            new AdaptiveFontShape(
              Resource.getLabel("cote_reference")
              + " : "
              + _coteRef
              + " m",
              9.33+penteDroite/factGraph, // pour décaler un peu la cotation de l'axe des X
              _coteRef,
              10.0,
              AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
              g2d,
              gr,
              ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
        }

        // CAS SPÉCIAL : pour TASPLAQ
        double xMin, xMax, yMin, yMax;
        // Horizontal extents used below to turn layer slopes into corner offsets; Tasplaq takes
        // the bounding box of the plate corners.
        if (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) instanceof Tasplaq) {
          try {
            final Point2D[] corners = Tasplaq.MODULE.getPlate().getCorners();

            xMin = 1.0E100;
            xMax = -1.0E100;
            for (final Point2D c : corners) {
              if (xMin > c.getX())
                xMin = c.getX();
              if (xMax < c.getX())
                xMax = c.getX();
            }

            yMin = 1.0E100;
            yMax = -1.0E100;
            for (final Point2D c : corners) {
              if (yMin > c.getY())
                yMin = c.getY();
              if (yMax < c.getY())
                yMax = c.getY();
            }
          }
          catch (final Exception e) { // cas où la méthode échoue (au moment de la création par exemple)
            // If reading the corners throws, the box collapses to zero. For a plate usable in
            // Tasplan the x range is then rebuilt from the plate origin plus the automatic mesh
            // length; a failure there keeps the zeros.
            xMin = xMax = yMin = yMax = 0.0;
            if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
              try {
                xMin = Tasplaq.MODULE.getPlate().getCoordinates().getX();
                xMax = xMin+((Tasplaq.Automatic2DMesh)Tasplaq.MODULE.generateAutomaticMesh()).getTotalXLength();
              }
              catch (final Exception e2) {
              }
          }
        }
        // CAS SPÉCIAL : pour TASSELDO
        else if (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) instanceof Tasseldo) {
          // Tasseldo takes the box around its calculation points; the ±1e100 starting values are
          // replaced below when there are fewer than two points.
          xMin = 1e100;
          xMax = -1e100;
          for (int i = 0;i < Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount();i++) {
            final CalculationPoint calculationPoint = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i);
            if (calculationPoint.getX() < xMin)
              xMin = calculationPoint.getX();
            if (calculationPoint.getX() > xMax)
              xMax = calculationPoint.getX();
          }
          yMin = 1e100;
          yMax = -1e100;
          for (int i = 0;i < Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount();i++) {
            final CalculationPoint calculationPoint = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i);
            if (calculationPoint.getY() < yMin)
              yMin = calculationPoint.getY();
            if (calculationPoint.getY() > yMax)
              yMax = calculationPoint.getY();
          }
          // No point gives a unit box at the origin; a single point gives a 1 × 1 box starting at
          // it, e.g. point (4, 2) gives x 4..5 and y 2..3.
          if (Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount() == 0) { // on ne peut rien faire de mieux
            xMin = yMin = 0.0;
            xMax = yMax = 1.0;
          }
          else if (Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount() == 1) { // ce cas est gérable :)
            xMin = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(0).getX();
            xMax = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(0).getX()+1.0;
            yMin = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(0).getY();
            yMax = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(0).getY()+1.0;
          }
        }
        else
          xMin = xMax = yMin = yMax = 0.0;

        // One quadrilateral per band: band i runs from listeCotes[i] down to listeCotes[i+1] and
        // takes its colour from soilLayers.get(i), so there must be a layer for each cotation.
        for (int i = 0;i < listeCotes.length-1;i++) {
          final Color couleurSol = soilLayers.get(i).getColor();
          g2d.setPaint(Color.BLACK);

          // The lightened and darkened variants become the two ends of the gradient and the plain
          // colour its middle.
          final Color couleur1 = Tools.darkenOrLightenColor(couleurSol, 0.5f);
          final Color couleur2 = Tools.darkenOrLightenColor(couleurSol, -0.5f);

          // The stroke is reset for each band; the dashed fondsup stroke is set only after this
          // loop.
          g2d.setStroke(new AdaptiveStroke(2f, gr));

          // PRISE EN COMPTE CAS SPÉCIAL : TASPLAQ / TASSELDO
          double posyG1 = 0.0; // coin hautGauche
          double posyD1 = 0.0; // coin hautDroit
          double posyG2 = 0.0; // coin basGauche
          double posyD2 = 0.0; // coin basDroit
          // For a Tasplaq plate in Tasplaq mode, or for Tasseldo, each corner is shifted by the
          // layer slope times the box edge along the viewed axis. A Y front view uses x and
          // getXSlope; an X front view uses y and getYSlope. The top edge uses the layer above, so
          // the first band keeps a flat top at 0 offset.
          if ((gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
              && (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
              && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
            || (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
              && gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasseldo.MODULE)) {
            if (gr.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
              && (gr.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_Y_FRONT_VIEW)) {
              if (i > 0) {
                posyG1 = -xMin*soilLayers.get(i-1).getXSlope();
                posyD1 = -xMax*soilLayers.get(i-1).getXSlope();
              }
              posyG2 = -xMin*soilLayers.get(i).getXSlope();
              posyD2 = -xMax*soilLayers.get(i).getXSlope();
            }
            else if (gr.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
                && (gr.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW)) {
              if (i > 0) {
                posyG1 = -yMin*soilLayers.get(i-1).getYSlope();
                posyD1 = -yMax*soilLayers.get(i-1).getYSlope();
              }
              posyG2 = -yMin*soilLayers.get(i).getYSlope();
              posyD2 = -yMax*soilLayers.get(i).getYSlope();
            }
          }
          // A plate usable in Tasplan always uses the X slope, whatever the view; when both plate
          // modes hold, this overwrites the offsets just computed.
          if (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
              && (gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
              && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()){
            if (i > 0) {
              posyG1 = -xMin*soilLayers.get(i-1).getXSlope();
              posyD1 = -xMax*soilLayers.get(i-1).getXSlope();
            }
            posyG2 = -xMin*soilLayers.get(i).getXSlope();
            posyD2 = -xMax*soilLayers.get(i).getXSlope();
          }
          // Offsets are stretched by 100/75 about their midpoint: left -1 and right -3 give centre
          // -2 and become about -0.67 and -3.33.
          final double posyC1 = (posyG1+posyD1)/2.0; // posyC == centre
          final double posyC2 = (posyG2+posyD2)/2.0;
          posyG1 = posyC1+(posyG1-posyC1)*100.0/75.0;
          posyD1 = posyC1+(posyD1-posyC1)*100.0/75.0;
          posyG2 = posyC2+(posyG2-posyC2)*100.0/75.0;
          posyD2 = posyC2+(posyD2-posyC2)*100.0/75.0;

          // Corners go top-left, top-right, bottom-right, bottom-left. The outline is drawn first,
          // and the gradient fill then paints over the inner half of the stroke.
          final DoublePolygon dp = new DoublePolygon();

          dp.addPoint(130.0-penteGauche, -(listeCotes[i]+posyG1)*factGraph);
          dp.addPoint(130.0+penteDroite, -(listeCotes[i]+posyD1)*factGraph);
          dp.addPoint(130.0+penteDroite, -(listeCotes[i+1]+posyD2)*factGraph);
          dp.addPoint(130.0-penteGauche, -(listeCotes[i+1]+posyG2)*factGraph);

          g2d.draw(dp);
          // The gradient runs along the diagonal of the unshifted band, from its top-left to its
          // bottom-right, without the slope offsets.
          g2d.setPaint(
            new LinearGradientPaint(
              (float)(130.0-penteGauche),
              -(float)(listeCotes[i]*factGraph),
              (float)(130.0+penteDroite),
              -(float)(listeCotes[i+1]*factGraph),
              new float[] {0f, 0.5f, 1f},
              new Color[] {couleur1, couleurSol, couleur2}));
          g2d.fill(dp);

          // Each band is labelled at its bottom cotation, at the same x as the reference label.
          g2d.setPaint(Color.BLACK);
          g2d.fill(
            new AdaptiveFontShape(
              listeCotes[i+1]
              + " m",
              9.33+penteDroite/factGraph,
              listeCotes[i+1],
              10.0,
              AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
              g2d,
              gr,
              ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
        }

        // couche de fondsup éventuelle, en pointillés
        if (additionalLayerEnabled) {
          g2d.setPaint(Color.BLACK);
          g2d.setStroke(new AdaptiveStroke(1f, 0, 1, 1f, new float[] {5f, 5f}, 3f, gr));
          // When the initial top is above the final one, dashed verticals join the two levels on
          // both sides and a dashed line marks the initial top; otherwise only the initial level
          // is drawn.
          if (additionalLayerInitialCotation > additionalLayerFinalCotation) {
            g2d.draw(new Line2D.Double(130.0-penteGauche, -additionalLayerFinalCotation*factGraph,
              130.0-penteGauche, -additionalLayerInitialCotation*factGraph));
            g2d.draw(new Line2D.Double(130.0+penteDroite, -additionalLayerFinalCotation*factGraph,
              130.0+penteDroite, -additionalLayerInitialCotation*factGraph));
            g2d.draw(new Line2D.Double(130.0-penteGauche, -additionalLayerInitialCotation*factGraph,
              130.0+penteDroite, -additionalLayerInitialCotation*factGraph));
          }
          else
            g2d.draw(new Line2D.Double(130.0-penteGauche, -additionalLayerInitialCotation*factGraph,
              130.0+penteDroite, -additionalLayerInitialCotation*factGraph));

          // The initial-top label is skipped when it equals the final cotation, so the same height
          // is not labelled twice.
          if (additionalLayerInitialCotation != additionalLayerFinalCotation)
            g2d.fill(
              new AdaptiveFontShape(
                Resource.getLabel("sommet_sol_fondsup")
                + " : "
                + additionalLayerInitialCotation
                + " m",
                9.33+penteDroite/factGraph,
                additionalLayerInitialCotation,
                10.0,
                AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
                g2d,
                gr,
                ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));

          g2d.fill(
            new AdaptiveFontShape(
              Resource.getLabel("sommet_final_sol_fondsup")
              + " : "
              + additionalLayerFinalCotation
              + " m",
              9.33+penteDroite/factGraph,
              additionalLayerFinalCotation,
              10.0,
              AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
              g2d,
              gr,
              ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
        }
      }
      // vue de dessus pour TASSELDO : emprise du terrain
      else if (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
        && gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasseldo.MODULE) {
        // Top view for Tasseldo: the ±1E06 starting values are kept as sentinels, and finding all
        // four unchanged afterwards means there was no point and no load.
        double minX = 1E06;
        double maxX = -1E06;
        double minY = 1E06;
        double maxY = -1E06;
        for (int i = 0;i < Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount();i++) {
          final CalculationPoint calculationPoint = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i);
          if (calculationPoint.getCoordinates().getX() < minX)
            minX = calculationPoint.getCoordinates().getX();
          if (calculationPoint.getCoordinates().getX() > maxX)
            maxX = calculationPoint.getCoordinates().getX();
          if (calculationPoint.getCoordinates().getY() < minY)
            minY = calculationPoint.getCoordinates().getY();
          if (calculationPoint.getCoordinates().getY() > maxY)
            maxY = calculationPoint.getCoordinates().getY();
        }
        for (int i = 0;i < Tasseldo.MODULE.getLoadsGroup().getLoadsCount();i++) {
          final Point2D[] corners = Tasseldo.MODULE.getLoad(i).getCorners();
          // seuls les quatre premiers coins sont pris en compte
          for (int j = 0;j < 4;j++) {
            final Point2D corner = corners[j];
            if (corner.getX() < minX)
              minX = corner.getX();
            if (corner.getX() > maxX)
              maxX = corner.getX();
            if (corner.getY() < minY)
              minY = corner.getY();
            if (corner.getY() > maxY)
              maxY = corner.getY();
          }
        }
        if ((minX == 1E06) && (maxX == -1E06) && (minY == 1E06) && (maxY == -1E06)) { // rien à encadrer
          minX = -1.0;
          maxX = 1.0;
          minY = -1.0;
          maxY = 1.0;
        }
        else {
          // A 2-unit margin around whatever was found.
          minX -= 2.0;
          maxX += 2.0;
          minY -= 2.0;
          maxY += 2.0;
        }
        // emprise symétrique par rapport à l'origine
        if (maxX > -minX)
          minX = -maxX;
        else
          maxX = -minX;
        if (maxY > -minY)
          minY = -maxY;
        else
          maxY = -minY;
        // Traced for x: a range 1..5 becomes -1..7 with the margin, -7..7 once symmetric, then
        // -14..14 after doubling.
        minX *= 2.0;
        maxX *= 2.0;
        minY *= 2.0;
        maxY *= 2.0;

        // l'emprise est au moins aussi large que 1.5 fois l'épaisseur du terrain
        double h;
        try {
          // Reads Tasseldo's own terrain rather than this object; if its cotation list cannot be
          // read, h stays 0 and no minimum applies.
          final double[] cotations = Tasseldo.MODULE.getTerrain().getCotationList();
          h = 1.5*(cotations[0]-cotations[cotations.length-1]);
        }
        catch (final Exception e) {
          h = 0.0;
        }
        // With a 20 m thick terrain h is 30, so a -14..14 span (width 28) widens to -15..15.
        if (maxX*2.0 < h) {
          maxX = h/2.0;
          minX = -h/2.0;
        }
        if (maxY*2.0 < h) {
          maxY = h/2.0;
          minY = -h/2.0;
        }

        final double fact = 15.0;
        final DoublePolygon polygon = new DoublePolygon(new Point2D[] {
          new Point2D.Double(minX*fact, -minY*fact),
          new Point2D.Double(minX*fact, -maxY*fact),
          new Point2D.Double(maxX*fact, -maxY*fact),
          new Point2D.Double(maxX*fact, -minY*fact)});
        // A translucent black fill (alpha 35 of 255) under a grey outline.
        g2d.setColor(new Color(0, 0, 0, 35));
        g2d.fill(polygon);
        g2d.setStroke(new AdaptiveStroke(2.4f, gr));
        g2d.setColor(Color.GRAY);
        g2d.draw(polygon);
      }
    }
    else
      paint3D(object3DContainer, gr);
  }

  private void paint3D(final Object3DContainer object3DContainer, final GraphicalRules gr) {
    if (object3DContainer == null)
      return;

    // Two footprints are tracked: set 1 around the pile heads for the footing, set 2 also covering
    // inclined pile tips for the soil boxes. Plan y feeds the X bounds and plan x the Y bounds,
    // swapping the axes for the 3D view.
    if (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
      && gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Groupie.MODULE) {
      // emprise 1 : semelle, emprise 2 : couches de sol (pieux inclinés compris)
      double minX1 = 1E06;
      double maxX1 = -1E06;
      double minY1 = 1E06;
      double maxY1 = -1E06;
      double minX2 = 1E06;
      double maxX2 = -1E06;
      double minY2 = 1E06;
      double maxY2 = -1E06;
      for (int i = 0;i < Groupie.MODULE.getPileCount();i++) {
        final Pile pile = Groupie.MODULE.getPile(i);
        // In plus and advanced mode with the family data panel open, only piles of the edited
        // family count; in every other case all piles count.
        if (!Groupie.MODULE.isPlusMode()
          || !Groupie.MODULE.isAdvancedMode()
          || !gr.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
          || !(gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel)
          || pile.getNewFamily() == ((GroupiePlusAdvancedFamilyDataPanel)gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily()) {
          final double x = pile.getCoordinates().getX();
          final double y = pile.getCoordinates().getY();
          final double halfDiameter = pile.getDiameter()/2.0;

          if (y-halfDiameter < minX1)
            minX1 = y-halfDiameter;
          if (y+halfDiameter > maxX1)
            maxX1 = y+halfDiameter;
          if (x-halfDiameter < minY1)
            minY1 = x-halfDiameter;
          if (x+halfDiameter > maxY1)
            maxY1 = x+halfDiameter;
          if (y-halfDiameter < minX2)
            minX2 = y-halfDiameter;
          if (y+halfDiameter > maxX2)
            maxX2 = y+halfDiameter;
          if (x-halfDiameter < minY2)
            minY2 = x-halfDiameter;
          if (x+halfDiameter > maxY2)
            maxY2 = x+halfDiameter;

          // Length and angles come from the pile in plain plus mode, and from its family in
          // advanced mode. A pile with no family gets 20 m and 0°. A family length is its Zp minus
          // the last cotation of its terrain, or 20 m when that terrain is empty.
          if (Groupie.MODULE.isPlusMode()) {
            double length;
            double alpha;
            double beta;
            if (!Groupie.MODULE.isAdvancedMode()) {
              length = pile.getZHeight();
              alpha = pile.getAlpha();
              beta = pile.getBeta();
            }
            else if (pile.getNewFamily() == null) {
              length = 20.0;
              beta = 0.0;
              alpha = 0.0;
            }
            else {
              if (pile.getNewFamily().getTerrain().isEmpty())
                length = 20.0;
              else
                length = pile.getNewFamily().getZp()
                  - pile.getNewFamily().getTerrain().getCotationAt(pile.getNewFamily().getTerrain().getSoilLayerCount()-1);
              alpha = pile.getNewFamily().getAlpha();
              beta = pile.getNewFamily().getBeta();
            }

            // décalage de la pointe du pieu incliné
            final double inclination = Groupie.MODULE.isAdvancedMode()
              ? Math.tan(alpha*Math.PI/180.0)
              : Math.sin(alpha*Math.PI/180.0);
            // Tip shift is length times inclination, split by beta into the two axes; advanced
            // mode uses tan(alpha), otherwise sin(alpha). With length 10, alpha 10° and beta 0 in
            // advanced mode, shiftX ≈ 1.76 and shiftY = 0.
            final double shiftY = length*Math.sin(beta*Math.PI/180.0)*inclination;
            final double shiftX = length*Math.cos(beta*Math.PI/180.0)*inclination;

            if (y-halfDiameter+shiftY < minX2)
              minX2 = y-halfDiameter+shiftY;
            if (y+halfDiameter+shiftY > maxX2)
              maxX2 = y+halfDiameter+shiftY;
            if (x-halfDiameter+shiftX < minY2)
              minY2 = x-halfDiameter+shiftX;
            if (x+halfDiameter+shiftX > maxY2)
              maxY2 = x+halfDiameter+shiftX;
          }
        }
      }

      // Without any counted pile the box is ±1. Otherwise each bound is scaled by 1.1 about the
      // origin, so -2..3 becomes -2.2..3.3.
      if ((minX1 == 1E06) && (maxX1 == -1E06) && (minY1 == 1E06) && (maxY1 == -1E06)) {
        minX1 = -1.0;
        maxX1 = 1.0;
        minY1 = -1.0;
        maxY1 = 1.0;
      }
      else {
        minX1 *= 1.1;
        maxX1 *= 1.1;
        minY1 *= 1.1;
        maxY1 *= 1.1;
      }
      if ((minX2 == 1E06) && (maxX2 == -1E06) && (minY2 == 1E06) && (maxY2 == -1E06)) {
        minX2 = -1.0;
        maxX2 = 1.0;
        minY2 = -1.0;
        maxY2 = 1.0;
      }
      else {
        minX2 *= 1.1;
        maxX2 *= 1.1;
        minY2 *= 1.1;
        maxY2 *= 1.1;
      }
      // semelle symétrique par rapport à l'origine
      if (maxX1 > -minX1)
        minX1 = -maxX1;
      else
        maxX1 = -minX1;
      if (maxY1 > -minY1)
        minY1 = -maxY1;
      else
        maxY1 = -minY1;

      // all is an empty Object3D with room for no triangles; the footing and every layer box are
      // linked to it with addChild. Only all is added to the container, carrying this terrain as
      // its user object. Each Object3D(10) holds exactly the ten triangles added to it.
      final Object3D all = new Object3D(0);
      final Object3D sock = new Object3D(10);
      double height;
      // Footing depth is the footing thickness in plus mode, otherwise a twelfth of the smaller
      // footing span: spans 6 and 4 give about 0.33.
      if (Groupie.MODULE.isPlusMode())
        height = Groupie.MODULE.getFootingThickness();
      else
        height = Math.min(maxX1-minX1, maxY1-minY1)/12.0;

      // Raises the footing top to the edited family's Zp measured from the reference cotation,
      // e.g. Zp 1.5 with reference 0 gives 1.5; in other cases it stays 0.
      double biasedGroundLevel = 0.0;
      if (Groupie.MODULE.isPlusMode()
        && Groupie.MODULE.isAdvancedMode()
        && gr.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
        && gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel)
        biasedGroundLevel = ((GroupiePlusAdvancedFamilyDataPanel)gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily().getZp()
          - Groupie.MODULE.getTerrain().getReferenceCotation();

      // Two triangles for each of the four sides between -height and -biasedGroundLevel, and two
      // for the face at -biasedGroundLevel; no face is built at -height. Every height is negated
      // before it becomes a y coordinate.
      sock.addTriangle(new SimpleVector(minX1, -height, minY1), new SimpleVector(maxX1, -height, minY1),
        new SimpleVector(maxX1, -biasedGroundLevel, minY1));
      sock.addTriangle(new SimpleVector(minX1, -height, minY1), new SimpleVector(maxX1, -biasedGroundLevel, minY1),
        new SimpleVector(minX1, -biasedGroundLevel, minY1));
      sock.addTriangle(new SimpleVector(maxX1, -height, minY1), new SimpleVector(maxX1, -height, maxY1),
        new SimpleVector(maxX1, -biasedGroundLevel, minY1));
      sock.addTriangle(new SimpleVector(maxX1, -height, maxY1), new SimpleVector(maxX1, -biasedGroundLevel, minY1),
        new SimpleVector(maxX1, -biasedGroundLevel, maxY1));
      sock.addTriangle(new SimpleVector(minX1, -height, maxY1), new SimpleVector(maxX1, -height, maxY1),
        new SimpleVector(minX1, -biasedGroundLevel, maxY1));
      sock.addTriangle(new SimpleVector(maxX1, -height, maxY1), new SimpleVector(minX1, -biasedGroundLevel, maxY1),
        new SimpleVector(maxX1, -biasedGroundLevel, maxY1));
      sock.addTriangle(new SimpleVector(minX1, -height, minY1), new SimpleVector(minX1, -height, maxY1),
        new SimpleVector(minX1, -biasedGroundLevel, maxY1));
      sock.addTriangle(new SimpleVector(minX1, -height, minY1), new SimpleVector(minX1, -biasedGroundLevel, maxY1),
        new SimpleVector(minX1, -biasedGroundLevel, minY1));
      sock.addTriangle(new SimpleVector(minX1, -biasedGroundLevel, minY1), new SimpleVector(maxX1, -biasedGroundLevel, minY1),
        new SimpleVector(minX1, -biasedGroundLevel, maxY1));
      sock.addTriangle(new SimpleVector(maxX1, -biasedGroundLevel, minY1), new SimpleVector(minX1, -biasedGroundLevel, maxY1),
        new SimpleVector(maxX1, -biasedGroundLevel, maxY1));
      sock.setAdditionalColor(Color.WHITE);
      sock.setSpecularLighting(false);
      sock.setDepthBufferWrites(true);
      sock.setCulling(false);
      sock.setTransparency(1);
      sock.addChild(all);

      // couches de sol de la famille de pieux en cours d'édition
      if (Groupie.MODULE.isPlusMode()
        && Groupie.MODULE.isAdvancedMode()
        && gr.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
        && gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel) {
        // Family layer boxes run from the previous cotation down to the layer's own, over the soil
        // footprint; for the first layer the previous cotation is the family Zp. All cotations are
        // measured from this terrain's reference cotation.
        final Groupie.Family family = ((GroupiePlusAdvancedFamilyDataPanel)gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily();
        for (int i = 0;i < family.getTerrain().getSoilLayerCount();i++) {
          final double cotation = family.getTerrain().getCotationAt(i)-_coteRef;
          double previousCotation;
          if (i == 0)
            previousCotation = family.getZp()-_coteRef;
          else
            previousCotation = family.getTerrain().getCotationAt(i-1)-_coteRef;

          final Object3D layer = new Object3D(10);
          // Same layout as the footing: a face at the layer base and four sides up to
          // previousCotation, nothing at the top.
          layer.addTriangle(new SimpleVector(minX2, -cotation, minY2), new SimpleVector(maxX2, -cotation, minY2),
            new SimpleVector(minX2, -cotation, maxY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation, minY2), new SimpleVector(minX2, -cotation, maxY2),
            new SimpleVector(maxX2, -cotation, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation, minY2), new SimpleVector(maxX2, -cotation, minY2),
            new SimpleVector(maxX2, -previousCotation, minY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation, minY2), new SimpleVector(maxX2, -previousCotation, minY2),
            new SimpleVector(minX2, -previousCotation, minY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation, minY2), new SimpleVector(maxX2, -cotation, maxY2),
            new SimpleVector(maxX2, -previousCotation, minY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation, maxY2), new SimpleVector(maxX2, -previousCotation, minY2),
            new SimpleVector(maxX2, -previousCotation, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation, maxY2), new SimpleVector(maxX2, -cotation, maxY2),
            new SimpleVector(minX2, -previousCotation, maxY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation, maxY2), new SimpleVector(minX2, -previousCotation, maxY2),
            new SimpleVector(maxX2, -previousCotation, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation, minY2), new SimpleVector(minX2, -cotation, maxY2),
            new SimpleVector(minX2, -previousCotation, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation, minY2), new SimpleVector(minX2, -previousCotation, maxY2),
            new SimpleVector(minX2, -previousCotation, minY2));
          layer.setAdditionalColor(family.getTerrain().getSoilLayerAt(i).getColor());
          layer.setSpecularLighting(false);
          layer.setCulling(false);
          layer.setTransparency(0);
          layer.addChild(all);
        }
      }

      // couches de sol inclinées du terrain
      if (Groupie.MODULE.isPlusMode()
        && !Groupie.MODULE.isAdvancedMode()
        && gr.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
        && gr.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusSoilDataPanel) {
        // old1..old4 hold the previous layer's corner offsets, so each box's top follows the
        // tilted base of the layer above; the first layer's top is flat at the reference.
        double old1 = 0.0;
        double old2 = 0.0;
        double old3 = 0.0;
        double old4 = 0.0;
        for (int i = 0;i < soilLayers.size();i++) {
          // Reads _cotes by layer index, so this needs at least as many cotations as layers.
          final double cotation = _cotes.get(i)-_coteRef;
          double previousCotation;
          if (i == 0)
            previousCotation = 0.0;
          else
            previousCotation = _cotes.get(i-1)-_coteRef;

          double angy;
          // With advanced parameters modified and azimuth in use, dip and azimuth are split into
          // angles about each axis: dip 10° at azimuth 90° gives angy ≈ 0 and angx = -10°.
          // Otherwise the stored angx and angy are used.
          if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
            angy = soilLayers.get(i).getDip()*Math.cos(soilLayers.get(i).getAzimuth()*Math.PI/180.0);
          else
            angy = soilLayers.get(i).getAngy();

          double angx;
          if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth())
            angx = -soilLayers.get(i).getDip()*Math.sin(soilLayers.get(i).getAzimuth()*Math.PI/180.0);
          else
            angx = soilLayers.get(i).getAngx();

          // décalages verticaux aux quatre coins
          final double current1 = Math.tan(angx*Math.PI/180.0)*maxX2+Math.tan(-angy*Math.PI/180.0)*minY2;
          // Corner 1 is (maxX2, minY2), 2 is (minX2, minY2), 3 is (minX2, maxY2) and 4 is (maxX2,
          // maxY2). Each offset is tan(angx)·x + tan(-angy)·y, so angx 5° at x = 10 adds about
          // 0.875.
          final double current2 = Math.tan(angx*Math.PI/180.0)*minX2+Math.tan(-angy*Math.PI/180.0)*minY2;
          final double current3 = Math.tan(angx*Math.PI/180.0)*minX2+Math.tan(-angy*Math.PI/180.0)*maxY2;
          final double current4 = Math.tan(angx*Math.PI/180.0)*maxX2+Math.tan(-angy*Math.PI/180.0)*maxY2;

          final Object3D layer = new Object3D(10);
          layer.addTriangle(new SimpleVector(minX2, -cotation+current2, minY2), new SimpleVector(maxX2, -cotation+current1, minY2),
            new SimpleVector(minX2, -cotation+current3, maxY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation+current1, minY2), new SimpleVector(minX2, -cotation+current3, maxY2),
            new SimpleVector(maxX2, -cotation+current4, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation+current2, minY2), new SimpleVector(maxX2, -cotation+current1, minY2),
            new SimpleVector(maxX2, -previousCotation+old1, minY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation+current2, minY2), new SimpleVector(maxX2, -previousCotation+old1, minY2),
            new SimpleVector(minX2, -previousCotation+old2, minY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation+current1, minY2), new SimpleVector(maxX2, -cotation+current4, maxY2),
            new SimpleVector(maxX2, -previousCotation+old1, minY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation+current4, maxY2), new SimpleVector(maxX2, -previousCotation+old1, minY2),
            new SimpleVector(maxX2, -previousCotation+old4, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation+current3, maxY2), new SimpleVector(maxX2, -cotation+current4, maxY2),
            new SimpleVector(minX2, -previousCotation+old3, maxY2));
          layer.addTriangle(new SimpleVector(maxX2, -cotation+current4, maxY2), new SimpleVector(minX2, -previousCotation+old3, maxY2),
            new SimpleVector(maxX2, -previousCotation+old4, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation+current2, minY2), new SimpleVector(minX2, -cotation+current3, maxY2),
            new SimpleVector(minX2, -previousCotation+old3, maxY2));
          layer.addTriangle(new SimpleVector(minX2, -cotation+current2, minY2), new SimpleVector(minX2, -previousCotation+old3, maxY2),
            new SimpleVector(minX2, -previousCotation+old2, minY2));
          layer.setAdditionalColor(soilLayers.get(i).getColor());
          layer.setSpecularLighting(false);
          layer.setCulling(false);
          layer.setTransparency(0);
          layer.addChild(all);

          old1 = current1;
          old2 = current2;
          old3 = current3;
          old4 = current4;
        }
      }

      all.setUserObject(this);
      object3DContainer.addObject3D(all);
    }
    else if (gr.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
      && gr.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasneg.MODULE) {
      // The footprint is the box around every pile point, padded by half the largest hole diameter
      // of Tasneg's terrain layers, plus a 2-unit margin; with no pile points it is ±1.
      double minX = 1E06;
      double maxX = -1E06;
      double minY = 1E06;
      double maxY = -1E06;
      double maxDiameter = 0.0;
      for (int i = 0;i < Tasneg.MODULE.getTerrain().getSoilLayerCount();i++)
        if (Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter() > maxDiameter)
          maxDiameter = Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter();

      for (final Point2D offset : Tasneg.MODULE.getPilesPoints()) {
        if (offset.getX()-maxDiameter/2.0 < minX)
          minX = offset.getX()-maxDiameter/2.0;
        if (offset.getX()+maxDiameter/2.0 > maxX)
          maxX = offset.getX()+maxDiameter/2.0;
        if (offset.getY()-maxDiameter/2.0 < minY)
          minY = offset.getY()-maxDiameter/2.0;
        if (offset.getY()+maxDiameter/2.0 > maxY)
          maxY = offset.getY()+maxDiameter/2.0;
      }
      if ((minX == 1E06) && (maxX == -1E06) && (minY == 1E06) && (maxY == -1E06)) {
        minX = -1.0;
        maxX = 1.0;
        minY = -1.0;
        maxY = 1.0;
      }
      else {
        minX -= 2.0;
        maxX += 2.0;
        minY -= 2.0;
        maxY += 2.0;
      }

      final Object3D all = new Object3D(0);

      // échange des axes X et Y pour la vue 3D
      double temp = minX;
      minX = minY;
      minY = temp;
      temp = maxX;
      maxX = maxY;
      maxY = temp;

      for (int i = 0;i < soilLayers.size();i++) {
        // Boxes run from the previous cotation (0, the reference, for the first layer) down to
        // each layer's own, both measured from _coteRef. Depths come from getCotationAt and
        // colours from this terrain's layers.
        final double cotation = getCotationAt(i)-_coteRef;
        double previousCotation;
        if (i == 0)
          previousCotation = 0.0;
        else
          previousCotation = getCotationAt(i-1)-_coteRef;

        final Object3D sol = new Object3D(10);
        sol.addTriangle(new SimpleVector(minX, -cotation, minY), new SimpleVector(maxX, -cotation, minY),
          new SimpleVector(minX, -cotation, maxY));
        sol.addTriangle(new SimpleVector(maxX, -cotation, minY), new SimpleVector(minX, -cotation, maxY),
          new SimpleVector(maxX, -cotation, maxY));
        sol.addTriangle(new SimpleVector(minX, -cotation, minY), new SimpleVector(maxX, -cotation, minY),
          new SimpleVector(maxX, -previousCotation, minY));
        sol.addTriangle(new SimpleVector(minX, -cotation, minY), new SimpleVector(maxX, -previousCotation, minY),
          new SimpleVector(minX, -previousCotation, minY));
        sol.addTriangle(new SimpleVector(maxX, -cotation, minY), new SimpleVector(maxX, -cotation, maxY),
          new SimpleVector(maxX, -previousCotation, minY));
        sol.addTriangle(new SimpleVector(maxX, -cotation, maxY), new SimpleVector(maxX, -previousCotation, minY),
          new SimpleVector(maxX, -previousCotation, maxY));
        sol.addTriangle(new SimpleVector(minX, -cotation, maxY), new SimpleVector(maxX, -cotation, maxY),
          new SimpleVector(minX, -previousCotation, maxY));
        sol.addTriangle(new SimpleVector(maxX, -cotation, maxY), new SimpleVector(minX, -previousCotation, maxY),
          new SimpleVector(maxX, -previousCotation, maxY));
        sol.addTriangle(new SimpleVector(minX, -cotation, minY), new SimpleVector(minX, -cotation, maxY),
          new SimpleVector(minX, -previousCotation, maxY));
        sol.addTriangle(new SimpleVector(minX, -cotation, minY), new SimpleVector(minX, -previousCotation, maxY),
          new SimpleVector(minX, -previousCotation, minY));
        sol.setAdditionalColor(soilLayers.get(i).getColor());
        sol.setSpecularLighting(false);
        sol.setCulling(false);
        sol.setTransparency(0);
        sol.addChild(all);
      }

      all.setUserObject(this);
      object3DContainer.addObject3D(all);
    }
  }

  public Color[] getColors() {
    // One colour per layer in stacking order; an empty terrain gives an empty array.
    final Color[] tab = new Color[soilLayers.size()];

    for (int i = 0;i < soilLayers.size();i++)
      tab[i] = soilLayers.get(i).getColor();

    return tab;
  }

  public SoilLayer getSoilLayerAtCotation(final double cote) {
    // Uses topOfHorizon false, so a cotation exactly on a boundary belongs to the layer above it.
    return getSoilLayerAtCotation(cote, false);
  }

  /**
   * Renvoie la couche de sol se trouvant à la cotation donnée.
   * @param cote la cotation recherchée
   * @param topOfHorizon true si une cotation égale à la base d'une couche
   * appartient à la couche inférieure
   * @return la couche trouvée, ou null si la cotation est hors du terrain
   */
  public SoilLayer getSoilLayerAtCotation(final double cote, final boolean topOfHorizon) {
    final double[] cotes = getCotationList();

    // Cotations above the first horizon or below the last give null.
    if ((cote > cotes[0]) || (cote < cotes[cotes.length-1]))
      return null;

    // Traced on [0, -2, -5]: cote -3 gives layer 1 either way; cote -2 gives layer 0 with
    // topOfHorizon false and layer 1 with true. With true the bottom cotation -5 matches no band,
    // and the method ends with null.
    for (int i = 1;i < cotes.length;i++)
      if ((!topOfHorizon && (cote >= cotes[i])) || (topOfHorizon && (cote > cotes[i])))
        return soilLayers.get(i-1);

    return null;
  }

  public int getIndexOf(final SoilLayer sol) {
    return soilLayers.indexOf(sol);
  }

  @Override
  public String toString() {
    // Builds hash=layer/layer/…; the final substring drops the trailing slash, or the '=' when
    // there is no layer.
    String string = "" + hashCode() + "=";

    for (int i = 0;i < soilLayers.size();i++)
      string = string + soilLayers.get(i) + "/";

    return string.substring(0, string.length()-1);
  }

  @Override
  public LabelModel getLabelModelForShowList() {
    return new FoxtaObject.FoxtaObjectLabelModelBridge();
  }

  @Override
  public Image getKeyPicture(final GraphicalRules graphicalRules) {
    return new FoxtaObject.EasyKeyPicture(graphicalRules) {
      @Override
      protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules) {
        // Each layer becomes a gradient strip 30 wide and 7.1 high, stacked from y = 1.5 with
        // layer 0 on top. The black outlines drawn afterwards are 50 wide, 20 more than the
        // strips.
        for (int i = 0;i < Terrain.this.getSoilLayerCount();i++) {
          final SoilLayer sol = Terrain.this.getSoilLayerAt(i);
          final Color color1 = Tools.darkenOrLightenColor(sol.getColor(), 0.5f);
          final Color color2 = Tools.darkenOrLightenColor(sol.getColor(), -0.5f);
          g2d.setPaint(
            new LinearGradientPaint(
              new Point2D.Double(3.0, 0.0),
              new Point2D.Double(32.0, 0.0),
              new float[] {0f, 0.5f, 1f},
              new Color[] {color1, sol.getColor(), color2}));
          g2d.fill(new Rectangle2D.Double(3.0, 1.5+i*7.1, 30.0, 7.1));
        }
        g2d.setColor(Color.BLACK);
        for (int i = 0;i < Terrain.this.getSoilLayerCount();i++)
          g2d.draw(new Rectangle2D.Double(3.0, 1.5+i*7.1, 50.0, 7.1));
      }
    };
  }

  //* EXPORT XML *//

  public SmartElement exportToXML(final String name) {
    // Starts from getXMLForm2(name), then adds the reference cotation as an attribute, one "cote"
    // child per cotation and one "sol" child per layer, in list order.
    final SmartElement smartElement = getXMLForm2(name);

    smartElement.setAttribute2("coteRef", Double.valueOf(_coteRef));
    for (final Double cote : _cotes)
      smartElement.addContent2(new DefaultSmartElement("cote").setAttribute2("value", Double.valueOf(cote.doubleValue())));
    for (final SoilLayer sol : soilLayers)
      smartElement.addContent2(sol, "sol");

    // These attribute names must match the ones TerrainImporter reads; the importer supplies
    // defaults when one is missing.
    smartElement.setAttribute2("additionalLayerEnabled", Boolean.valueOf(additionalLayerEnabled));
    smartElement.setAttribute2("additionalLayerInitialCotation", Double.valueOf(additionalLayerInitialCotation));
    smartElement.setAttribute2("additionalLayerFinalCotation", Double.valueOf(additionalLayerFinalCotation));
    smartElement.setAttribute2("additionalLayerVolumicWeight", Double.valueOf(additionalLayerVolumicWeight));
    smartElement.addContent2(soilType, "soilType");
    smartElement.addContent2(soilClass, "soilClass");
    smartElement.setAttribute2("title", title);
    smartElement.setAttribute2("kx", Double.valueOf(kx));
    smartElement.setAttribute2("ky", Double.valueOf(ky));
    smartElement.setAttribute2("cx", Double.valueOf(cx));
    smartElement.setAttribute2("cy", Double.valueOf(cy));

    return smartElement;
  }

  public static class TerrainImporter implements XMLImporter<Terrain> {
    @Override
    public Terrain importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
      // Fields are assigned directly rather than through the setters, so no setAsModified call is
      // made while loading.
      final Terrain terrain = new Terrain();
      // The terrain is registered as "terrain" before any layer is imported, so it is already in
      // the container when each SoilLayer is read.
      referencesPackager.addReference("terrain", terrain);

      // ancien format : cote de référence dans un élément fils
      if (smartElement.childExists2("coteRef"))
        terrain._coteRef = (Double)smartElement.getChild2("coteRef").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
      else
        terrain._coteRef = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "coteRef");

      // Cotations and layers are read separately, in document order; nothing here checks that
      // their counts match.
      for (final SmartElement coteElement : smartElement.getChildren2("cote"))
        terrain._cotes.add(coteElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"));

      final Sequence<SmartElement> layers = smartElement.getChildren2("sol");
      for (int i = 0;i < layers.size();i++) {
        // soilLayerIndex is registered again with the current index before each layer is imported.
        referencesPackager.addReference("soilLayerIndex", Integer.valueOf(i));
        terrain.soilLayers.add(XMLUtils.importFromXML(SoilLayer.class, layers.get(i), referencesPackager));
      }

      // ancien format : paramètres des couches dans des éléments "valeur"
      if (smartElement.childExists2("valeur")) {
        final Sequence<SmartElement> valeurElements = smartElement.getChildren2("valeur");
        // Old "valeur" elements are applied to the layers pairwise by index, stopping at the
        // shorter of the two lists.
        for (int i = 0;(i < valeurElements.size()) && (i < terrain.soilLayers.size());i++) {
          terrain.soilLayers.get(i).setSubdivisionsCount(
            (Integer)valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER, "nbSubdivisions"));
          terrain.soilLayers.get(i).setInertiaProduct(
            (Double)valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.DOUBLE, "produitInertie"));
          terrain.soilLayers.get(i).setLayerOrigin(
            (SoilLayer.LayerOrigin)Tools.findEnumValueWithCode(
              SoilLayer.LayerOrigin.class,
              ((Integer)valeurElements.get(i).getAttributeValue2(XMLExportablePrototype.INTEGER, "ig")).intValue(),
              SoilLayer.LayerOrigin.EXISTING_LAYER));
        }
      }

      // Each default equals the matching field initializer, so files without fondsup, soil type
      // and class, title or percolation data load with the same values as a new Terrain.
      terrain.additionalLayerEnabled = (Boolean)smartElement.getAttributeValue2(
        XMLExportablePrototype.BOOLEAN, "additionalLayerEnabled", Boolean.valueOf(false));
      terrain.additionalLayerInitialCotation = (Double)smartElement.getAttributeValue2(
        XMLExportablePrototype.DOUBLE, "additionalLayerInitialCotation", Double.valueOf(0.0));
      terrain.additionalLayerFinalCotation = (Double)smartElement.getAttributeValue2(
        XMLExportablePrototype.DOUBLE, "additionalLayerFinalCotation", Double.valueOf(0.0));
      terrain.additionalLayerVolumicWeight = (Double)smartElement.getAttributeValue2(
        XMLExportablePrototype.DOUBLE, "additionalLayerVolumicWeight", Double.valueOf(0.0));
      terrain.soilType = (SoilType)XMLUtils.importFromXML(
        SoilType.class, smartElement.getChild2("soilType"), referencesPackager, SoilType.ARGILES_LIMONS);
      terrain.soilClass = (SoilClass)XMLUtils.importFromXML(
        SoilClass.class, smartElement.getChild2("soilClass"), referencesPackager, SoilClass.ARGILES_LIMONS_MOUS);
      terrain.title = smartElement.getAttributeValue2("title", "");
      terrain.kx = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "kx", Double.valueOf(0.0));
      terrain.ky = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ky", Double.valueOf(0.0));
      terrain.cx = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cx", Double.valueOf(0.0));
      terrain.cy = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cy", Double.valueOf(0.0));

      return terrain;
    }
  }
}
