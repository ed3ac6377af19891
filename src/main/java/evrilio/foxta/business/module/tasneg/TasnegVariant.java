/*
 * Holds the editable input of one calculation variant: terrain, groundwater, calculation model
 * choices, pile spacing and additional-constraint settings, plus the table model, result manager
 * and interaction-diagram manager built around it. Every setter compares the new value with the
 * stored one and calls setAsModified only when they differ, then stores the value. exportToXML
 * writes the scalar fields as attributes and terrain and groundwater as child elements. The nested
 * importer reads them back: it builds terrain and groundwater first, because the private
 * constructor needs them, and then assigns the remaining fields directly.
 */
package evrilio.foxta.business.module.tasneg;

import java.awt.geom.Point2D;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AdditionalDatabaseSpecialAction;
import evrilio.foxta.business.NullAdditionalDatabaseSpecialAction;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.foxtaobject.NetworkPileSet;
import evrilio.foxta.business.foxtaobject.StandardGroundwater;
import evrilio.foxta.business.foxtaobject.StandardNetworkPileSet;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.TasnegAdditionalConstraintDataPanel;
import evrilio.foxta.gui.datapanel.TasnegHcDeterminationDataPanel;
import evrilio.foxta.gui.datapanel.TasnegParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasnegSoilDataPanel;
import evrilio.foxta.gui.tablemodel.TasnegSoilTableModel;

/**
 * The variant is parameterised on its own type for AbstractVariant, and it names its nested
 * importer as the XMLImporter that reads back what exportToXML writes.
 */
public class TasnegVariant extends AbstractVariant<TasnegVariant>
        implements SynchronizableTerrainable, XMLExportable<TasnegVariant, TasnegVariant.TasnegVariantImporter> {

    /**
     * Module that owns this variant; getEnclosingModule returns it.
     */
    private final Tasneg tasneg;
    private       String calculationTitle;
    private final Terrain           terrain;
    private final Groundwater       groundwater;
    private       CalculationModelType       calculationModelType;
    private       HcParameterDetermination   hcParameterDetermination;
    private       double q1Constraint;
    /**
     * Half of the pile spacing along x. getPilesPoints places piles at -dx, 0 and +dx.
     */
    private       double dx;
    /**
     * Half of the pile spacing along y, used the same way as dx.
     */
    private       double dy;
    private       boolean uniformAdditionalConstraint;
    private       double xqCoefficient;
    /**
     * Created fresh in both constructors and never written by exportToXML, so an exported and
     * reimported variant gets a new instance.
     */
    private final NetworkPileSet variablePilesSwitcher;
    /**
     * Starts false in the public constructor. The importer also falls back to false when the
     * attribute is absent.
     */
    private boolean databaseSynchronized;

    private final TasnegSoilTableModel          terrainTableModel;
    private final TasnegResultManager           resultManager;
    private final TasnegInteractionDiagramManager interactionDiagramManager;

    /**
     * Used only by the importer. It leaves calculationTitle, both enums and the numeric fields at
     * their Java defaults (null, 0, false), and importFromXML assigns them right after
     * construction.
     */
    private TasnegVariant(Tasneg tasneg, int serial, long modificationCount, Terrain terrain, Groundwater groundwater) {
        super(serial, modificationCount);
        this.tasneg = tasneg;
        this.terrain = terrain;
        this.groundwater = groundwater;
        variablePilesSwitcher        = new StandardNetworkPileSet();
        // The helpers receive this, so they are created last, after the fields they belong to are
        // set.
        terrainTableModel            = new TasnegSoilTableModel(this);
        resultManager            = new TasnegResultManager(this);
        interactionDiagramManager    = new TasnegInteractionDiagramManager(this);
    }

    /**
     * Creates a variant with default inputs: an oedometric model, Q_MOY_EQUALS_SIGMA_ZERO for Hc,
     * no q1 constraint, a uniform additional constraint, an xq coefficient of 1 and a 5 by 5 pile
     * spacing.
     */
    public TasnegVariant(Tasneg tasneg, int serial, long modificationCount) {
        super(serial, modificationCount);
        this.tasneg = tasneg;
        calculationTitle                    = Resource.getLabel("titre_calcul");
        terrain = new StandardTerrain();
        groundwater                         = new StandardGroundwater();
        calculationModelType                = CalculationModelType.OEDOMETRICAL;
        hcParameterDetermination            = HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO;
        q1Constraint                        = 0.0d;
        uniformAdditionalConstraint         = true;
        xqCoefficient                       = 1.d;
        dx                                  = 5.d;
        dy                                  = 5.d;
        variablePilesSwitcher               = new StandardNetworkPileSet();
        databaseSynchronized                = false;

        terrainTableModel                   = new TasnegSoilTableModel(this);
        resultManager                       = new TasnegResultManager(this);
        interactionDiagramManager           = new TasnegInteractionDiagramManager(this);
    }

    @Override
    public String getIdentifier() {
        return calculationTitle;
    }

    @Override
    public Tasneg getEnclosingModule() {
        return tasneg;
    }

    @Override
    public VariantPanelPreparator getVariantPanelPreparator() {
        // Builds a new preparator on each call. It reads the variant back from the panel rather
        // than using this, and adds the four data panels in a fixed order, each with a label from
        // Resource.
        return new VariantPanelPreparator() {
            @Override
            public void prepare(VariantPanel variantPanel) {
                TasnegVariant variant = (TasnegVariant) variantPanel.getVariant();
                variantPanel.addDataPanel(new TasnegParametersDataPanel(variant),
                        Resource.getLabel("panel_data_parametres_titre"));
                variantPanel.addDataPanel(new TasnegSoilDataPanel(variant),
                        Resource.getLabel("panel_data_couches_titre"));
                variantPanel.addDataPanel(new TasnegAdditionalConstraintDataPanel(variant),
                        Resource.getLabel("panel_data_supplement_contrainte_titre"));
                variantPanel.addDataPanel(new TasnegHcDeterminationDataPanel(variant),
                        Resource.getLabel("panel_data_parametre_hc_titre"));
            }
        };
    }

    @Override
    public boolean isCalculationBlockedMode() {
        // Always false, so this variant never reports calculation-blocked mode.
        return false;
    }

    @Override
    public CalculationAnimation getCalculationAnimation() {
        // Returns a new no-op animation on each call.
        return new NullCalculationAnimation();
    }

    @Override
    public TasnegResultManager getResultManager() {
        return resultManager;
    }

    @Override
    public TasnegInteractionDiagramManager getInteractionDiagramManager() {
        return interactionDiagramManager;
    }

    @Override
    public DirectTableModel getTerrainTableModel() {
        return terrainTableModel;
    }

    @Override
    public void removeResultFiles() {
        // Delegates to the result manager, which owns the result files.
        resultManager.removeResultFiles();
    }

    @Override
    public boolean isDatabaseSynchronized() {
        return databaseSynchronized;
    }

    @Override
    public void setDatabaseSynchronized(boolean databaseSynchronizedValue) {
        // Only an actual change marks the variant modified; setting the same flag again leaves the
        // modification state alone.
        if (databaseSynchronized != databaseSynchronizedValue) {
            setAsModified(this);
        }
        databaseSynchronized = databaseSynchronizedValue;
    }

    @Override
    public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
        // A new no-op action on each call, so no extra step runs during database synchronisation.
        return new NullAdditionalDatabaseSpecialAction();
    }


    /* Getters and setters */

    public String getCalculationTitle() {
        return calculationTitle;
    }

    public void setCalculationTitle(String calculationTitle) {
        // Compares with equals on the stored title. A null argument therefore counts as a change,
        // because equals(null) is false.
        if (!this.calculationTitle.equals(calculationTitle)) {
            setAsModified(this);
        }
        this.calculationTitle = calculationTitle;
    }

    @Override
    public Terrain getTerrain() {
        return terrain;
    }

    public Groundwater getGroundwater() {
        return groundwater;
    }

    public NetworkPileSet getVariablePilesSwitcher() {
        return variablePilesSwitcher;
    }

    /**
     * Returns a new 3 by 3 grid of nine points centred on the origin, x-major: x takes -dx, 0,
     * +dx, and for each x, y takes -dy, 0, +dy. With dx = dy = 5 the order is (-5,-5), (-5,0),
     * (-5,5), (0,-5), ..., (5,5). If dx or dy is 0, several points coincide.
     */
    public Point2D[] getPilesPoints() {
        return new Point2D[] {
                new Point2D.Double(-dx, -dy),
                new Point2D.Double(-dx, 0.d),
                new Point2D.Double(-dx, +dy),
                new Point2D.Double(0.d, -dy),
                new Point2D.Double(0.d, 0.d),
                new Point2D.Double(0.d, +dy),
                new Point2D.Double(+dx, -dy),
                new Point2D.Double(+dx, 0.d),
                new Point2D.Double(+dx, +dy)
        };
    }
    public CalculationModelType getCalculationModelType() {
        return calculationModelType;
    }

    public void setCalculationModelType(CalculationModelType calculationModelType) {
        // Enums are compared by identity, which is exact for enum constants.
        if (this.calculationModelType != calculationModelType) {
            setAsModified(this);
        }
        this.calculationModelType = calculationModelType;
    }

    public HcParameterDetermination getHcParameterDetermination() {
        return hcParameterDetermination;
    }

    public void setHcParameterDetermination(HcParameterDetermination hcParameterDetermination) {
        if (this.hcParameterDetermination != hcParameterDetermination) {
            setAsModified(this);
        }
        this.hcParameterDetermination = hcParameterDetermination;
    }

    public double getDx() {
        return dx;
    }

    public void setDx(double dx) {
        // Uses != on doubles. A NaN argument never equals the stored value, so it always marks the
        // variant modified.
        if (this.dx != dx) {
            setAsModified(this);
        }
        this.dx = dx;
    }

    public double getDy() {
        return dy;
    }

    public void setDy(double dy) {
        if (this.dy != dy) {
            setAsModified(this);
        }
        this.dy = dy;
    }

    public double getQ1Constraint() {
        return q1Constraint;
    }

    public void setQ1Constraint(double q1Constraint) {
        if (this.q1Constraint != q1Constraint) {
            setAsModified(this);
        }
        this.q1Constraint = q1Constraint;
    }

    public boolean isUniformAdditionalConstraint() {
        return uniformAdditionalConstraint;
    }

    public void setUniformAdditionalConstraint(boolean uniformAdditionalConstraint) {
        if (this.uniformAdditionalConstraint != uniformAdditionalConstraint) {
            setAsModified(this);
        }
        this.uniformAdditionalConstraint = uniformAdditionalConstraint;
    }

    public double getXqCoefficient() {
        return xqCoefficient;
    }

    public void setXqCoefficient(double xqCoefficient) {
        if (this.xqCoefficient != xqCoefficient) {
            setAsModified(this);
        }
        this.xqCoefficient = xqCoefficient;
    }

    /* Exporting */

    @Override
    public SmartElement exportToXML(String elementName) {
        // Attribute and child names here must match the ones TasnegVariantImporter reads. The
        // enums are written as attributes, while the importer also accepts an older child-element
        // form. variablePilesSwitcher and the helper objects are not written.
        SmartElement element = new DefaultSmartElement(elementName);
        // serial is the inherited field set through the super constructor. The importer reads it
        // back as the constructor argument.
        element.setAttribute2("serial", serial);
        element.setAttribute2("modificationCount", getModificationCount());
        element.setAttribute2("calculationTitle", calculationTitle);
        element.addContent2(groundwater, "groundwater");
        element.addContent2(terrain, "terrain");
        element.setAttribute2("calculationModelType", calculationModelType);
        element.setAttribute2("hcParameterDetermination", hcParameterDetermination);
        element.setAttribute2("dx", dx);
        element.setAttribute2("dy", dy);
        element.setAttribute2("q1Constraint", q1Constraint);
        element.setAttribute2("uniformAdditionalConstraint", uniformAdditionalConstraint);
        element.setAttribute2("xqCoefficient", xqCoefficient);
        element.setAttribute2("databaseSynchronized", databaseSynchronized);
        return element;
    }

    @Override
    public TasnegVariant getClone() {
        return null;
    }


    /* Special class for importing from XML */

    public static class TasnegVariantImporter implements XMLImporter<TasnegVariant> {
        @Override
        public TasnegVariant importFromXML(SmartElement element, ReferenceContainer referenceContainer)
                throws ReferenceNotFoundException, Exception {
            String type;
            // A terrain child without a type attribute is read as a StandardTerrain.
            if (element.getChild2("terrain").attributeExists2("type")) {
                type = element.getChild2("terrain").getAttributeValue2("type");
            } else {
                type = StandardTerrain.class.getSimpleName();
            }
            // getChild2("terrain") is looked up again for the import itself, so a missing terrain
            // child fails here or at the type check above, before any variant exists.
            Terrain terrain = AutomaticXMLImporter.instance(Terrain.class)
                    .importFromXML(type, element.getChild2("terrain"), referenceContainer);
            // An unrecognised type is reported as a warning and produces null instead of an
            // exception, so callers must handle a null variant.
            if (terrain == null) {
                Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
                return null;
            }
            // Groundwater follows the same steps as terrain, with StandardGroundwater as the
            // default type. It reuses the type variable.
            if (element.getChild2("groundwater").attributeExists2("type")) {
                type = element.getChild2("groundwater").getAttributeValue2("type");
            } else {
                type = StandardGroundwater.class.getSimpleName();
            }
            Groundwater groundwater = AutomaticXMLImporter.instance(Groundwater.class)
                    .importFromXML(type, element.getChild2("groundwater"), referenceContainer);
            if (groundwater == null) {
                Common.getLogger().warn("Unknown type of groundwater found (" + type + ")");
                return null;
            }
            // serial defaults to the module's current variant count when the attribute is missing.
            // For example, a module holding 3 variants gives serial 3. modificationCount defaults
            // to 0.
            TasnegVariant tasnegVariant = new TasnegVariant(
                referenceContainer.getReference("tasneg", Tasneg.class),
                (int) (element.getAttributeValue2(XMLExportablePrototype.INTEGER,
                        "serial",
                        referenceContainer.getReference("tasneg", Tasneg.class).getVariantCount())),
                (long) (element.getAttributeValue2(XMLExportablePrototype.LONG,
                        "modificationCount",
                        0L)),
                terrain,
                groundwater
            );
            // Registers the variant under "variante". Terrain and groundwater were imported
            // earlier, so they could not look it up.
            referenceContainer.addReference("variante", tasnegVariant);
            // Read with no default, unlike the fields read with an explicit fallback value.
            tasnegVariant.calculationTitle               = element.getAttributeValue2("calculationTitle");
            // Accepts the attribute form written by exportToXML, or otherwise a child element of
            // the same name carrying the constant in its value attribute.
            if (element.attributeExists2("calculationModelType")) {
                tasnegVariant.calculationModelType          = element.getAttributeValue2(CalculationModelType.class,
                    "calculationModelType");
            } else {
                tasnegVariant.calculationModelType = XMLUtils.importEnumFromXML(
                    CalculationModelType.class, element.getChild2("calculationModelType").getAttributeValue2("value"));
            }
            // Same two accepted forms as calculationModelType.
            if (element.attributeExists2("hcParameterDetermination")) {
                tasnegVariant.hcParameterDetermination      = element.getAttributeValue2(HcParameterDetermination.class,
                    "hcParameterDetermination");
            } else {
                tasnegVariant.hcParameterDetermination = XMLUtils.importEnumFromXML(
                    HcParameterDetermination.class, element.getChild2("hcParameterDetermination").getAttributeValue2("value"));
            }
            // Fields are assigned directly rather than through the setters, so importing never
            // calls setAsModified. None of these numeric reads supplies a default value.
            tasnegVariant.dx                             = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dx");
            tasnegVariant.dy                             = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "dy");
            tasnegVariant.q1Constraint                   = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "q1Constraint");
            tasnegVariant.uniformAdditionalConstraint    = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "uniformAdditionalConstraint");
            tasnegVariant.xqCoefficient                  = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "xqCoefficient");
            // The only field read with an explicit fallback: false when the attribute is absent.
            tasnegVariant.databaseSynchronized           = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
                    "databaseSynchronized", false);
            // The returned variant keeps the modificationCount read from the element.
            return tasnegVariant;
        }
    }
}
