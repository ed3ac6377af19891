/*
 * Holds one calculation variant of the Groupie module: the terrain, the pile group, external
 * loads, soil deformation values, pile families, laws and the numerical parameters, along with a
 * result manager and an interaction diagram manager built on the variant. Each scalar setter calls
 * setAsModified(this) only when the value really changes, while each list mutator calls it
 * unconditionally. exportToXML writes the whole state into one element, and the nested
 * GroupieVariantImporter rebuilds it, resolving cross references through a ReferenceContainer in a
 * fixed order. getClone chains the two to produce a copy with a fresh serial. The panel preparator
 * picks the data panels the GUI shows from plusMode and advancedMode.
 */
package evrilio.foxta.business.module.groupie;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.PileGroup;
import evrilio.foxta.business.foxtaobject.StandardPile;
import evrilio.foxta.business.foxtaobject.StandardPileGroup;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.AbstractVariant;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.NullCalculationAnimation;
import evrilio.foxta.business.module.TextFileCalculationAnimation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.foxta.gui.datapanel.GroupieInitialStateDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedPileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusPileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDeformingDataPanel;
import evrilio.foxta.gui.datapanel.GroupieSockLoadDataPanel;
import evrilio.foxta.gui.datapanel.GroupieStiffnessDataPanel;

public class GroupieVariant extends AbstractVariant<GroupieVariant> implements
		XMLExportable<GroupieVariant, GroupieVariant.GroupieVariantImporter> {
	/**
	 * Owning module; it is registered as "groupie" when cloning, and its getVariantCount supplies
	 * the serial fallback on import.
	 */
	private final Groupie groupie;
	private String titreCalcul;
	/**
	 * Final, and shared with every pile created by createAndAddNewPile, so piles always see this
	 * variant's terrain.
	 */
	private final Terrain terrain;
	private final PileGroup pilesGroup;
	private boolean raideurDeplacements;
	/**
	 * In the private constructor this is the very list passed in, so loads the importer adds to it
	 * after construction belong to the variant.
	 */
	private final List2<ExternalLoad> externalLoads;

	// plus
	private boolean plusMode;
	/**
	 * Only consulted in plus mode; it switches the pile data panels between the advanced set and
	 * the simple set.
	 */
	private boolean advancedMode;

	// parametres
	private MobilizationType mobilizationType;
	private StressType stressType;
	private int incrementCount;
	private double maximalStep;
	private double relativeTolerance;
	private int maximalIterationCount;
	private boolean pointStiffnessDefined;
	private boolean advancedParametersModified;
	private boolean useAzimuth;

	// deformees du sol
	private final List2<SoilDeformingValue> soilDeformingValues;

	// familles de pieux
	private final List2<Family> families;

	// les lois
	private final List2<Law> laws;

	/**
	 * Defaults to 1.0 both here and on import; an absent attribute on a plus-mode import also
	 * triggers the pile Z conversion at the end of importFromXML.
	 */
	private double footingThickness;

	private boolean useOptimizedAlgorithm;

	private final GroupieResultManager resultManager;
	private final GroupieInteractionDiagramManager interactionDiagramManager;

	private boolean groupInfluenceEnabled;
	private boolean glProximityEnabled;

	/**
	 * Import-only constructor: the title, modes and numeric parameters stay at Java defaults
	 * (null, false, 0) until GroupieVariantImporter assigns each of them, so the object is
	 * incomplete until importFromXML returns.
	 */
	private GroupieVariant(Groupie groupie, int serial, long modificationCount,
			Terrain terrain, List2<Pile> pieux, List2<ExternalLoad> muf) {
		super(serial, modificationCount);
		this.groupie = groupie;
		this.terrain = terrain;
		pilesGroup = new StandardPileGroup(pieux);
		externalLoads = muf;
		soilDeformingValues = new SmartList();
		families = new SmartList();
		laws = new SmartList();
		// Managers receive this before construction ends, so they must not read fields during
		// their own construction, since not all fields are set yet.
		resultManager = new GroupieResultManager(this);
		interactionDiagramManager = new GroupieInteractionDiagramManager(this);
		groupInfluenceEnabled = false;
		glProximityEnabled = false;
	}

	/**
	 * Fresh variant for a new calculation: empty terrain and pile group, plus mode on, and the
	 * default solver parameters that the importer also uses as fallbacks when attributes are
	 * missing.
	 */
	public GroupieVariant(Groupie groupie, int serial, long modificationCount) {
		super(serial, modificationCount);
		this.groupie = groupie;
		this.titreCalcul = Resource.getLabel("titre_calcul");
		this.terrain = new StandardTerrain();
		pilesGroup = new StandardPileGroup();
		raideurDeplacements = false;
		externalLoads = new SmartList();
		plusMode = true;
		advancedMode = false;

		// parametres
		mobilizationType = MobilizationType.PRESSIOMETRICAL;
		stressType = StressType.PERMANENT_STRESSES_AT_TOP;
		incrementCount = 1;
		maximalStep = 0.5;
		relativeTolerance = 0.0001;
		maximalIterationCount = 100;
		pointStiffnessDefined = false;
		advancedParametersModified = false;
		useAzimuth = false;

		// deformees du sol
		soilDeformingValues = new SmartList();

		// familles de pieux
		families = new SmartList();

		// les lois
		laws = new SmartList();

		footingThickness = 1.0;

		useOptimizedAlgorithm = true; // optimization should stay On !
		resultManager = new GroupieResultManager(this);
		interactionDiagramManager = new GroupieInteractionDiagramManager(this);

		groupInfluenceEnabled = false; // default is false
		glProximityEnabled = false; // default is false
	}

	public String getIdentifier() {
		return titreCalcul;
	}

	public Groupie getEnclosingModule() {
		return groupie;
	}

	/**
	 * Returns a fresh preparator each time; it rebuilds the panel list of the given VariantPanel
	 * to match the current modes.
	 */
	public VariantPanelPreparator getVariantPanelPreparator() {
		return new VariantPanelPreparator() {
			public void prepare(evrilio.foxta.gui.VariantPanel vp) {
				// we will remove all sub panels of parametric data panel
				if (vp.getDataPanelCount() > 0) {
					// Deletes from the last panel down to index 1, so removing one panel never
					// shifts the indices still to be visited; panel 0 is kept. For example, with 4
					// panels it deletes 3, 2, then 1.
					for (int i = vp.getDataPanelCount() - 1; i >= 1; i--) {
						vp.deleteDataPanelAt(i, "");
					}
				}

				// we add the data panels
				GroupieVariant groupieVariant = (GroupieVariant) vp.getVariant();
				if (isPlusMode()) {

					// Tout commence par le panel Parametres, on verifie si on
					// en a besoin mais seulement si fenetre fraichement chargee
					if (vp.getDataPanelCount() == 0) {
						vp.addDataPanel(new GroupiePileDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_parametres_titre"));
					}

					if (isAdvancedMode()) {

						// Creation par le panel des pieux avancé
						vp.addDataPanel(new GroupiePlusAdvancedPileDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_pieux_titre"));

						// Creation des panel de familles
						for (Family famille : families) {
							// One panel per family, titled with the 1-based family position paired
							// with "%f"; the second family, for example, passes "2".
							vp.addDataPanel(new GroupiePlusAdvancedFamilyDataPanel(
									groupieVariant, famille), Resource
									.getLabel(
											"panel_data_titre_famille",
											new String[] {
													"%f",
													""
															+ (getFamilyIndex(famille) + 1) }));
						}
					} else {

						// Creation du panel des pieux, en mode non avancé
						vp.addDataPanel(new GroupiePlusPileDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_pieux_titre"));

						// Creation du panel Sol
						vp.addDataPanel(new GroupiePlusSoilDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_sols_titre"));

						// Creation panel deformation du sol
						vp.addDataPanel(new GroupiePlusSoilDeformingDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_deformee_sol"));

					}

				} else {
					if (vp.getDataPanelCount() == 0) {
						vp.addDataPanel(new GroupiePileDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_parametres_et_pieux_titre"));
					}

					// Outside plus mode, the stiffness and initial state panels replace the pile,
					// soil and family panels.
					vp
							.addDataPanel(
									new GroupieStiffnessDataPanel(groupieVariant),
									Resource
											.getLabel("panel_data_pieux_etendus_titre"));
					vp
							.addDataPanel(
									new GroupieInitialStateDataPanel(
											groupieVariant),
									Resource
											.getLabel("panel_data_raideurs_titre"));
				}
				// The external load panel is always added last, whatever the modes.
				vp
						.addDataPanel(new GroupieSockLoadDataPanel(
								groupieVariant), Resource
								.getLabel("panel_data_efforts_exterieurs_titre"));
			}
		};
	}

	/**
	 * Calculations are blocked exactly when plus mode is on.
	 */
	public boolean isCalculationBlockedMode() {
		return isPlusMode();
	}

	public CalculationAnimation getCalculationAnimation() {

		// Plus mode animates progress from the GroupieResultManager.LOG text file with a fixed
		// cycle delay of 123; other modes get an animation that does nothing.
		if (isPlusMode())
			return new TextFileCalculationAnimation<GroupieVariant>(this,
					GroupieResultManager.LOG) {

				public long getCycleDelay() {
					return 123;
				}
			};

		else
			return new NullCalculationAnimation();
	}

	public GroupieResultManager getResultManager() {
		return resultManager;
	}

	public GroupieInteractionDiagramManager getInteractionDiagramManager() {
		return interactionDiagramManager;
	}

	public ExternalLoad[] getExternalLoads() {
		return externalLoads.toArray(new ExternalLoad[externalLoads.size()]);
	}

	public ExternalLoad getExternalLoad(int index) {
		return externalLoads.get(index);
	}

	/**
	 * Marks the variant modified before removing; an invalid index then surfaces from the list's
	 * remove.
	 */
	public void removeExternalLoad(int index) {
		setAsModified(this);
		externalLoads.remove(index);
	}

	public void addExternalLoad(ExternalLoad ffe) {
		setAsModified(this);
		externalLoads.add(ffe);
	}

	public int getExternalLoadCount() {
		return externalLoads.size();
	}

	/**
	 * The pile is bound to this variant's terrain and appended at the end of the group, so its
	 * index is getPileCount() - 1 right after the call.
	 */
	public Pile createAndAddNewPile() {
		setAsModified(this);
		Pile pieu = new StandardPile(terrain);
		pilesGroup.addPile(pieu);
		return pieu;
	}

	/**
	 * Returns null instead of throwing when the index is out of range; a removed pile has its
	 * family cleared so it no longer points into this variant.
	 */
	public Pile removePile(int index) {
		try {
			setAsModified(this);
			Pile pieu = pilesGroup.removePile(index);
			pieu.setFamily((evrilio.foxta.business.Family) null);
			return pieu;
		} catch (IndexOutOfBoundsException ioobe) {
			return null;
		}
	}

	/**
	 * Families are detached from every pile before the group is emptied, so piles that callers
	 * still hold carry no stale family.
	 */
	public void removePiles() {
		setAsModified(this);
		for (Pile pieu : pilesGroup.getPiles())
			pieu.setFamily((evrilio.foxta.business.Family) null);
		pilesGroup.removePiles();
	}

	public int getPileCount() {
		return pilesGroup.getPileCount();
	}

	public PileGroup getPilesGroup() {
		return pilesGroup;
	}

	public String getCalculationTitle() {
		return titreCalcul;
	}

	/**
	 * The comparison uses equals, so setting an equal title does not mark the variant modified.
	 */
	public void setCalculationTitle(String titre) {
		if (!titreCalcul.equals(titre))
			setAsModified(this);
		titreCalcul = titre;
	}

	public boolean isPlusMode() {
		return plusMode;
	}

	public void setPlusMode(boolean plusMode) {
		if (this.plusMode != plusMode)
			setAsModified(this);
		this.plusMode = plusMode;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}

	public void setAdvancedMode(boolean extendedMode) {
		if (this.advancedMode != extendedMode)
			setAsModified(this);
		this.advancedMode = extendedMode;
	}

	public MobilizationType getMobilizationType() {
		return mobilizationType;
	}

	public void setMobilizationType(MobilizationType mobilizationType) {
		if (this.mobilizationType != mobilizationType)
			setAsModified(this);
		this.mobilizationType = mobilizationType;
	}

	public StressType getStressType() {
		return stressType;
	}

	public void setStressType(StressType stressType) {
		if (this.stressType != stressType)
			setAsModified(this);
		this.stressType = stressType;
	}

	public int getIncrementCount() {
		return incrementCount;
	}

	public void setIncrementCount(int incrementCount) {
		if (this.incrementCount != incrementCount)
			setAsModified(this);
		this.incrementCount = incrementCount;
	}

	public double getMaximalStep() {
		return maximalStep;
	}

	public void setMaximalStep(double maximalStep) {
		if (this.maximalStep != maximalStep)
			setAsModified(this);
		this.maximalStep = maximalStep;
	}

	public double getRelativeTolerance() {
		return relativeTolerance;
	}

	public void setRelativeTolerance(double relativeTolerance) {
		if (this.relativeTolerance != relativeTolerance)
			setAsModified(this);
		this.relativeTolerance = relativeTolerance;
	}

	public int getMaximalIterationCount() {
		return maximalIterationCount;
	}

	public void setMaximalIterationCount(int maximalIterationCount) {
		if (this.maximalIterationCount != maximalIterationCount)
			setAsModified(this);
		this.maximalIterationCount = maximalIterationCount;
	}

	public boolean isPointStiffnessDefined() {
		return pointStiffnessDefined;
	}

	public void setPointStiffnessDefined(boolean pointStiffness) {
		if (this.pointStiffnessDefined != pointStiffness)
			setAsModified(this);
		this.pointStiffnessDefined = pointStiffness;
	}

	public boolean isAdvancedParametersModified() {
		return advancedParametersModified;
	}

	public void setAdvancedParametersModified(
			boolean advancedParametersModified) {
		if (this.advancedParametersModified != advancedParametersModified)
			setAsModified(this);
		this.advancedParametersModified = advancedParametersModified;
	}

	public boolean isUseAzimuth() {
		return useAzimuth;
	}

	public void setUseAzimuth(boolean useAzimuth) {
		if (this.useAzimuth != useAzimuth)
			setAsModified(this);
		this.useAzimuth = useAzimuth;
	}

	public SoilDeformingValue getSoilDeformingValue(int index) {
		return soilDeformingValues.get(index);
	}

	public SoilDeformingValue[] getSoilDeformingValues() {
		return soilDeformingValues
				.toArray(new SoilDeformingValue[soilDeformingValues.size()]);
	}

	public int getSoilDeformingValueCount() {
		return soilDeformingValues.size();
	}

	/**
	 * Unlike the scalar setters, list mutators mark the variant modified even when the list does
	 * not change, as with removing an element that is absent.
	 */
	public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
		soilDeformingValues.add(soilDeformingValue);
		setAsModified(this);
	}

	public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue,
			int index) {
		soilDeformingValues.add(index, soilDeformingValue);
		setAsModified(this);
	}

	public void removeSoilDeformingValue(int index) {
		soilDeformingValues.remove(index);
		setAsModified(this);
	}

	public void removeSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
		soilDeformingValues.remove(soilDeformingValue);
		setAsModified(this);
	}

	public void removeSoilDeformingValues() {
		soilDeformingValues.clear();
		setAsModified(this);
	}

	public Family getFamily(int index) {
		return families.get(index);
	}

	public Family[] getFamilies() {
		return families.toArray(new Family[families.size()]);
	}

	/**
	 * Returns -1 when the family is not in this variant, which the panel title would show as
	 * position 0.
	 */
	public int getFamilyIndex(Family famille) {
		return families.indexOf(famille);
	}

	public int getFamilyCount() {
		return families.size();
	}

	public void addFamily(Family family) {
		families.add(family);
		setAsModified(this);
	}

	public void addFamily(Family family, int index) {
		families.add(index, family);
		setAsModified(this);
	}

	public void removeFamily(int index) {
		families.remove(index);
		setAsModified(this);
	}

	public void removeFamily(Family family) {
		families.remove(family);
		setAsModified(this);
	}

	public void removeFamilies() {
		families.clear();
		setAsModified(this);
	}

	/**
	 * A pile without a family is drawn in black.
	 */
	public Color getFamilyColor(Family famille) {
		if (famille == null)
			return Color.BLACK;
		else
			return famille.getColor();
	}

	/**
	 * Out-of-range indices yield null instead of an exception, unlike getFamily.
	 */
	public Law getLaw(int index) {
		try {
			return laws.get(index);
		} catch (IndexOutOfBoundsException exception) {
			return null;
		}
	}

	public Law[] getLaws() {
		return laws.toArray(new Law[laws.size()]);
	}

	public int getLawIndex(Law law) {
		return laws.indexOf(law);
	}

	public int getLawCount() {
		return laws.size();
	}

	public void addLaw(Law law) {
		laws.add(law);
		setAsModified(this);
	}

	public void addLaw(Law law, int index) {
		laws.add(index, law);
		setAsModified(this);
	}

	public void removeLaw(int index) {
		laws.remove(index);
		setAsModified(this);
	}

	public void removeLaw(Law law) {
		laws.remove(law);
		setAsModified(this);
	}

	public void removeLaws() {
		laws.clear();
		setAsModified(this);
	}

	public double getFootingThickness() {
		return footingThickness;
	}

	public void setFootingThickness(double footingThickness) {
		if (this.footingThickness != footingThickness)
			setAsModified(this);
		this.footingThickness = footingThickness;
	}

	public boolean getUseOptimizedAlgorithm() {
		return useOptimizedAlgorithm;
	}

	public void setUseOptimizedAlgorithm(boolean useOptimizedAlgorithm) {
		if (useOptimizedAlgorithm != this.useOptimizedAlgorithm)
			setAsModified(this);
		this.useOptimizedAlgorithm = useOptimizedAlgorithm;
	}

	public boolean isGroupInfluenceEnabled() {
		return groupInfluenceEnabled;
	}

	public void setGroupInfluenceEnabled(boolean groupInfluenceEnabled) {
		if (this.groupInfluenceEnabled != groupInfluenceEnabled)
			setAsModified(this);
		this.groupInfluenceEnabled = groupInfluenceEnabled;
	}

	public boolean isGLProximityEnabled() {
		return glProximityEnabled;
	}

	public void setGLProximityEnabled(boolean glProximityEnabled) {
		if (this.glProximityEnabled != glProximityEnabled)
			setAsModified(this);
		this.glProximityEnabled = glProximityEnabled;
	}

	public Terrain getTerrain() {
		return terrain;
	}

	/**
	 * Out-of-range indices yield null, matching getLaw.
	 */
	public Pile getPile(int index) {
		try {
			return pilesGroup.getPile(index);
		} catch (IndexOutOfBoundsException exception) {
			return null;
		}
	}

	public int getPileIndex(Pile pieu) {
		return pilesGroup.getIndexOf(pieu);
	}

	public boolean isRaideurDeplacements() {
		return raideurDeplacements;
	}

	public void setRaideurDeplacements(boolean raideurDeplacements) {
		if (this.raideurDeplacements != raideurDeplacements)
			setAsModified(this);
		this.raideurDeplacements = raideurDeplacements;
	}

	/**
	 * Children are written in the order laws, terrain, piles, external loads, soil deformation
	 * values, families, and scalar settings are stored as attributes. The importer looks them up
	 * by name, and the terrain child must be present.
	 */
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("serial", serial);
		element.setAttribute2("modificationCount", getModificationCount());
		element.setAttribute2("titreCalcul", titreCalcul);
		element.setAttribute2("plusMode", plusMode);
		element.setAttribute2("advancedMode", advancedMode);

		for (Law law : laws)
			element.addContent2(law, "law");

		element.addContent2(terrain, "terrain");

		for (Pile pieu : pilesGroup.getPiles())
			element.addContent2(pieu, "pieu");

		element.setAttribute2("raideurDeplacements", raideurDeplacements);

		for (ExternalLoad muf : externalLoads)
			element.addContent2(muf, "externalLoad");

		// pour les parametres

		element.setAttribute2("mobilizationType", mobilizationType);
		element.setAttribute2("stressType", stressType);
		element.setAttribute2("incrementCount", incrementCount);
		element.setAttribute2("maximalStep", maximalStep);
		element.setAttribute2("relativeTolerance", relativeTolerance);
		element.setAttribute2("maximalIterationCount", maximalIterationCount);
		element.setAttribute2("pointStiffnessDefined", pointStiffnessDefined);
		element.setAttribute2("advancedParametersModified",
				advancedParametersModified);
		element.setAttribute2("useAzimuth", useAzimuth);

		for (SoilDeformingValue soilDeformingValue : soilDeformingValues)
			element.addContent2(soilDeformingValue, "soilDeformingValue");

		for (Family famille : families)
			element.addContent2(famille, "family");

		element.setAttribute2("footingThickness", footingThickness);
		element.setAttribute2("useOptimizedAlgorithm", useOptimizedAlgorithm);
		element.setAttribute2("groupInfluenceEnabled", groupInfluenceEnabled);
		element.setAttribute2("glProximityEnabled", glProximityEnabled);

		return element;
	}

	/**
	 * Round-trips through XML so the clone gets its own objects; the serial written by exportToXML
	 * is overwritten with the module's next serial before import. Any import failure is logged
	 * against the main frame and yields null.
	 */
	public GroupieVariant getClone() {
		ReferenceContainer referenceContainer = new DefaultReferenceContainer();
		// Only the module is preregistered; the importer adds the other references it needs while
		// reading.
		referenceContainer.addReference("groupie", groupie);
		SmartElement serialization = exportToXML("clone");
		serialization.setAttribute2("serial", getEnclosingModule()
				.generateNextSerial());
		try {
			GroupieVariantImporter i = new GroupieVariantImporter();
			GroupieVariant clone = i.importFromXML(serialization,
					referenceContainer);

			return clone;
		} catch (Exception exception) {
			Common.getLogger().error(exception, MainFrame.getMainFrame());
			return null;
		}

	}

	/**
	 * Retrieve a name for this clone that is fully compatible with the list of
	 * laws defined for this code. Return <code>"XXXX Law (1)"</code>, or
	 * <code>"XXXX Law (n)"</code> if such a name already exists.
	 * 
	 * @param initialLaw
	 *            the original law
	 * @return the chosen name
	 */
	public String getCloneName(Law initialLaw) {
		// Matches names ending in a parenthesised number; the greedy group 1 keeps everything
		// before the last "(", including a trailing space.
		Pattern p = Pattern.compile("(.*)\\(([0-9]+)\\)");
		Matcher m = p.matcher(initialLaw.getUserName());
		boolean found;
		String prefix, choosenName;
		// "Clay Law (2)" gives prefix "Clay Law " and the candidate "Clay Law (3)"; a number too
		// large for an int makes parseInt throw NumberFormatException.
		if (m.matches()) {
			prefix = m.group(1);
			choosenName = prefix + "("
					+ (Integer.parseInt(m.group(2)) + 1) + ")";
		} else {
			// "Clay Law" gives prefix "Clay Law " and the candidate "Clay Law (1)".
			prefix = initialLaw.getUserName() + " ";
			choosenName = prefix + "(" + 1 + ")";
		}

		found = false;
		// Only laws of the same mode, advanced or not, can clash, so identical names across modes
		// are allowed.
		for (Law l : laws)
			if ((l.isAdvancedModeLaw() == initialLaw.isAdvancedModeLaw())
					&& l.getUserName().equals(choosenName)) {
				found = true;
				break;
			}
		if (!found)
			return choosenName;

		// maxIndex starts at 1, so this fallback always yields at least "(2)". For example, with
		// "Clay Law (1)" and "Clay Law (3)" present, it returns "Clay Law (4)".
		int maxIndex = 1, index;
		for (Law l : laws)
			if (l.isAdvancedModeLaw() == initialLaw.isAdvancedModeLaw()) {
				m = p.matcher(l.getUserName());
				if (m.matches()) {
					// Only names with exactly the same prefix count, so "Clay Law(5)" without the
					// space is ignored for "Clay Law ".
					if (m.group(1).equals(prefix)) {
						index = Integer.parseInt(m.group(2));
						if (index > maxIndex)
							maxIndex = index;
					}
				}
			}
		return prefix + "(" + (maxIndex + 1) + ")";
	}

	/**
	 * Rebuilds a variant from its XML element in dependency order: terrain, piles, the variant
	 * itself, laws, families, soil layer laws, pile families, loads, then the scalar settings.
	 */
	public static class GroupieVariantImporter implements
			XMLImporter<GroupieVariant> {
		public GroupieVariant importFromXML(SmartElement serialization,
				ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// we first import the elements for which the variant is the parent
			String type;
			// Without a "type" attribute the terrain is treated as a StandardTerrain.
			if (serialization.getChild2("terrain").attributeExists2("type"))
				type = serialization.getChild2("terrain").getAttributeValue2(
						"type");
			else
				type = StandardTerrain.class.getSimpleName();
			Terrain terrain = AutomaticXMLImporter.instance(Terrain.class)
					.importFromXML(type, serialization.getChild2("terrain"),
							referenceContainer);
			// An unrecognised terrain type aborts the whole import with null, whereas unknown pile
			// or law types are only skipped.
			if (terrain == null) {
				Common.getLogger().warn(
						"Unknown type of terrain found (" + type + ")");
				return null;
			}
			referenceContainer.addReference("terrain", terrain);
			// The terrain's reference cotation is also registered, under "ternat1", so children
			// imported later can resolve it.
			referenceContainer.addReference("ternat1", terrain
					.getReferenceCotation());

			List2<Pile> pieux = new SmartList();
			// Keeps the XML element of each pile actually imported, so the two lists stay aligned
			// index by index even when unknown pile types are dropped.
			List2<SmartElement> pileChildren = new SmartList();
			for (SmartElement pieuChild : serialization.getChildren2("pieu")) {
				Pile pieu;
				if (pieuChild.attributeExists2("type"))
					type = pieuChild.getAttributeValue2("type");
				else
					type = StandardPile.class.getSimpleName();
				pieu = AutomaticXMLImporter.instance(Pile.class).importFromXML(
						type, pieuChild, referenceContainer);
				if (pieu != null) {
					pieux.add(pieu);
					pileChildren.add(pieuChild);
				} else
					Common.getLogger().warn(
							"Unknown type of pile found (" + type + ")");
			}

			List2<ExternalLoad> externalLoads = new SmartList();

			// Serial falls back to the module's current variant count and modificationCount to 0
			// when the attributes are absent.
			GroupieVariant groupieVariant = new GroupieVariant((Groupie) (referenceContainer
					.getReference("groupie", Groupie.class)),
					(Integer) serialization.getAttributeValue2(
							XMLExportablePrototype.INTEGER, "serial",
							((Groupie) (referenceContainer
									.getReference("groupie", Groupie.class)))
									.getVariantCount()),
					(Long) serialization.getAttributeValue2(
							XMLExportablePrototype.LONG, "modificationCount",
							0l), terrain, pieux, externalLoads);
			// Registered before laws, families and loads are read, so those children can resolve
			// their owning variant.
			referenceContainer.addReference("variante", groupieVariant);

			// the laws are imported and put in the referenceContainer
			List2<Law> laws = new SmartList();
			for (SmartElement loiChild : serialization.getChildren2("law")) {
				// Only "ManualLaw" and "PressiometricalLaw" are recognised; other types are logged
				// and left out, so later lookups of such a law cannot find it.
				if ((loiChild.getAttributeValue2("type")).equals("ManualLaw")) {
					laws
							.add(XMLUtils.importFromXML(ManualLaw.class,
									loiChild, referenceContainer));
				} else if ((loiChild.getAttributeValue2("type"))
						.equals("PressiometricalLaw")) {
					laws.add(XMLUtils.importFromXML(PressiometricalLaw.class,
							loiChild, referenceContainer));
				} else {
					Common.getLogger().warn(
							"An unknown law type has been found ("
									+ loiChild.getAttributeValue2("type")
									+ ")");
				}
			}
			// Laws must be registered before families and soil layers are restored, since both
			// resolve laws through this reference.
			referenceContainer.addReference("laws", laws);

			// the families are imported and put in the referenceContainer
			List2<Family> families = new SmartList();

			for (SmartElement familyChild : serialization
					.getChildren2("family")) {
				families.add(XMLUtils.importFromXML(Family.class, familyChild,
						referenceContainer));
			}
			referenceContainer.addReference("families", families);

			// we import the laws of soil terrain
			Sequence<SmartElement> soilLayerElements = serialization.getChild2(
					"terrain").getChildren2("sol");
			// Each "sol" element is matched to the soil layer at the same position, so the terrain
			// must already hold at least as many layers as there are "sol" elements.
			for (int i = 0; i < soilLayerElements.size(); i++)
				terrain.getSoilLayerAt(i).restoreLaws(
						soilLayerElements.get(i), referenceContainer);

			// we import the Family on the piles
			// Families are restored by position onto the piles list, using only the pile elements
			// whose type was imported above, so element i is always pile i.
			for (int i = 0; i < pileChildren.size(); i++)
				pieux.get(i).restoreNewFamily(pileChildren.get(i),
						referenceContainer);

			for (SmartElement externalLoadChild : serialization
					.getChildren2("externalLoad")) {
				externalLoads.add(XMLUtils.importFromXML(ExternalLoad.class,
						externalLoadChild, referenceContainer));
			}

			// The title has no fallback, unlike the other attributes read below.
			groupieVariant.titreCalcul = (String) serialization
					.getAttributeValue2("titreCalcul");
			groupieVariant.raideurDeplacements = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"raideurDeplacements", false);
			// A missing plusMode attribute reads as false, unlike the true default of the public
			// constructor.
			groupieVariant.plusMode = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"plusMode", false);

			// Falls back to an "extendedMode" attribute when "advancedMode" is absent, and to
			// false when both are absent.
			groupieVariant.advancedMode = (Boolean) serialization
				.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
									"advancedMode", serialization.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "extendedMode", false) );

			// nouveau parametres
			groupieVariant.mobilizationType = (MobilizationType) serialization
					.getAttributeValue2(MobilizationType.class,
							"mobilizationType",
							MobilizationType.PRESSIOMETRICAL);
			groupieVariant.stressType = (StressType) serialization
					.getAttributeValue2(StressType.class, "stressType",
							StressType.PERMANENT_STRESSES_AT_TOP);
			groupieVariant.incrementCount = (Integer) serialization
					.getAttributeValue2(XMLExportablePrototype.INTEGER,
							"incrementCount", 1);
			groupieVariant.maximalStep = (Double) serialization
					.getAttributeValue2(XMLExportablePrototype.DOUBLE,
							"maximalStep", 0.5);
			groupieVariant.relativeTolerance = (Double) serialization
					.getAttributeValue2(XMLExportablePrototype.DOUBLE,
							"relativeTolerance", 0.0001);
			groupieVariant.maximalIterationCount = (Integer) serialization
					.getAttributeValue2(XMLExportablePrototype.INTEGER,
							"maximalIterationCount", 100);
			groupieVariant.pointStiffnessDefined = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"pointStiffnessDefined", false);
			groupieVariant.advancedParametersModified = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"advancedParametersModified", false);
			groupieVariant.useAzimuth = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"useAzimuth", false);

			// deformation du sol
			for (SmartElement soilDeformingValue : serialization
					.getChildren2("soilDeformingValue")) {
				groupieVariant.soilDeformingValues.add(XMLUtils.importFromXML(
						SoilDeformingValue.class, soilDeformingValue,
						referenceContainer));
			}

			// loi
			groupieVariant.laws.addAll(laws);
			// The temporary "laws" reference is dropped once the laws live in the variant;
			// "families" stays registered.
			referenceContainer.removeReferenceMappedWith("laws");

			// familles
			groupieVariant.families.addAll(families);

			groupieVariant.footingThickness = (Double) serialization
					.getAttributeValue2(XMLExportablePrototype.DOUBLE,
							"footingThickness", 1.0);
			groupieVariant.useOptimizedAlgorithm = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"useOptimizedAlgorithm", true);
			// The optimized algorithm can only stay off when the advanced parameters are marked
			// modified; otherwise it is switched back on.
			if (!groupieVariant.advancedParametersModified
					&& !groupieVariant.useOptimizedAlgorithm) {
				// advanced parameters untouched: the optimized algorithm is
				// switched back on
				groupieVariant.useOptimizedAlgorithm = true;
			}
			groupieVariant.groupInfluenceEnabled = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"groupInfluenceEnabled", false); // default is false
			groupieVariant.glProximityEnabled = (Boolean) serialization
					.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
							"glProximityEnabled", false); // default is false
			// Runs after every pile is loaded and depends on footingThickness being absent from
			// the element, not on its value; the number of piles converted is logged.
			if (!serialization.attributeExists2("footingThickness")
					&& groupieVariant.plusMode) {
				// case of reopening a Plus project without Footing Thickness:
				// the reference level is applied to the Z of all piles
				for (Pile pile : groupieVariant.pilesGroup.getPiles()) {
					pile.getCoordinates().setZ( groupieVariant.terrain.getReferenceCotation() );
				}
				Common.getLogger().info("Projet converti : La cote de référence a été impactée sur les Zp des "+groupieVariant.pilesGroup.getPileCount()+" pieux");
			}
			return groupieVariant;
		}
	}
}
