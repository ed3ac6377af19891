/*
 * Builds the printable elements for each calculation module: Taspie, Piecoef, Semiprof, Groupie,
 * Tasplaq, Fondsup, Fondprof and Tasseldo, each through its own static method. Input-data elements
 * collect title, text and row-limited table blocks into one ordered list, then hand it to a
 * two-column packer that cuts it into DataPages. Graphic elements wrap the preview image of the
 * current input panel's GraphicsPrintShot in a single CurvePage. Result elements turn images or
 * table models taken from the MainFrame singleton into CurvePage or DataPage pages, and fall back
 * to a DefaultPage when the variant has no result files. Several methods cast the current result
 * panel to a module-specific type, so they need that module's results to be the ones on display.
 */
package evrilio.foxta.gui.print;
import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_0;
import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_000;
import static evrilio.common.GUIFactory.INTEGER_FORMATTER;
import static evrilio.common.GUIFactory.SCIENTIFIC_FORMATTER_00E00;
import static evrilio.common.Resource.getLabel;
import static evrilio.common.Tools.formatValue;
import static evrilio.foxta.gui.resultpanel.ResultType.GROUPIE_COURBES_1;
import static evrilio.foxta.gui.resultpanel.ResultType.GROUPIE_COURBES_2;
import static evrilio.foxta.gui.resultpanel.ResultType.GROUPIE_COURBES_3;
import static evrilio.foxta.gui.resultpanel.ResultType.GROUPIE_RAIDEURS_GLOBALES;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.block.TitleBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.page.TextualResultsPage;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.resultpanel.AsciiLecteurBrut;
import evrilio.foxta.gui.resultpanel.ResultType;
import evrilio.foxta.gui.resultpanel.TaspieResultSynthesis;
import evrilio.foxta.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import evrilio.foxta.gui.tablemodel.TaspieHeadConstraintTableModel;
import evrilio.foxta.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspieNegativefrictionTableModel;
import evrilio.foxta.gui.tablemodel.TaspiePileTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSettlementTableModel;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;
import evrilio.common.Common;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.print.configuration.PiecoefCurveConfigurationDialog;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.resultpanel.TaspieResultPanel;
import evrilio.foxta.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefHeadLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefPileTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofHeadLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel2;
import evrilio.foxta.gui.wizard.SlabMomentWizardData;
import java.text.ParseException;
import evrilio.common.Selector;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.gui.print.block.HeaderReplacer;
import evrilio.foxta.gui.print.configuration.SemiprofCurveConfigurationDialog;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;
import evrilio.foxta.gui.tablemodel.GroupieLoadAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupieMovementAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusStiffnessTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;
import evrilio.foxta.gui.tablemodel.GroupieStiffnessTableModel;
import java.util.Map;
import javafx.util.Pair;
import evrilio.common.Sequence;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.foxtaobject.Plate.PlateMode;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.print.block.NullHeaderReplacer;
import evrilio.foxta.gui.print.configuration.GroupiePlusAdditionalResultsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAxialBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusGlobalStiffnessConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusLateralBehaviorConfigurationDialog;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqDisablingTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqExternalLoadTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqPlasticizedNodeTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqPlateTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqUnstuckNodeTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqXRefinementCoordinateTableModel;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.gui.print.configuration.TasdisqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplanCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.Tasplaq3DConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.tablemodel.FondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7CoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;
import evrilio.foxta.gui.wizard.StructuralResistanceCheckWizard;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoBehaviorType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationDegreeConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoFinalConstraintsAndSettlementsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoModulusDegradationConfigurationDialog;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationSettlementConfigurationDialog;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationSettlementPrintShot;

/**
 * Factory class which creates the printable elements.
 */
public class PrintElementFactory {

  /**
   * Number of raw-result lines for a portrait page, reachable from within the package.
   */
  protected static final int NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT = 87;
  /**
   * Row limit per table block for portrait pages, meant as the row argument of
   * TableBlock.truncateTableBlocks.
   */
  private static final int MAX_ROWS_COUNT_IN_TABLE_PORTRAIT = 58;
  /**
   * Row limit per table block for landscape pages; the Taspie methods pass this constant, and the
   * other modules pass the literal 39, which is the same value.
   */
  private static final int MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE = 39;
  /**
   * Pixel width of a standard printed result image; the Tasseldo image methods pass the same 996
   * as a literal.
   */
  public static final int STANDARD_PRINTED_IMAGE_WIDTH = 996;
  /**
   * Pixel height of a standard printed result image; the Tasseldo image methods pass the same 596
   * as a literal.
   */
  public static final int STANDARD_PRINTED_IMAGE_HEIGHT = 596;

  /**
   * Private constructor: every member is static, so the factory is only used through its class
   * name.
   */
  private PrintElementFactory() {
  }

  /**
   * <b>Creates raw results:</b> a {@link PrintElement} whose pages hold the raw result text.
   *
   * @param variant
   * @param inputStream
   * @return {@link PrintElement}
   */
  public static PrintElement createResultatsBruts(final Variant<?> variant, final InputStream inputStream) {

    // Starts empty and is replaced only after a successful read, so the paging loop below always
    // has a string to split.
    String texte = "";

    try {

      // AsciiLecteurBrut reads the whole stream into one string, using the application's current
      // language and the variant; an IOException from it ends the method in the catch below.
      final AsciiLecteurBrut alb = new AsciiLecteurBrut(inputStream, MainFrame.getMainFrame().getManager().getLangue(), variant);

      texte = alb.getChaine();
    } catch (final IOException e) {
      // On a read failure the error is written to standard error, and the caller still gets a
      // usable element: one TextualResultsPage with a fixed English message, titled with the
      // formatted-results label rather than the raw-results one.
      System.err.println(Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString());
      return new DefaultPrintElement(Resource.getLabel("resultats_formates"),
              new Page[]{new TextualResultsPage("Can't read from input file.\nMaybe its name is too long or you are not allowed to access it.")});
    }

    // Pages collect here in text order; the list is turned into an array only at the end.
    final List2<Page> pages = new SmartList();

    // Splitting is on the newline character only, so a carriage return from CRLF text stays at the
    // end of each line and is printed with it.
    final String[] lines = texte.split("\n");
    String ch = "";
    int compteurLignes = 0;
    // Each line is put back with its newline, and a page is closed after every 86 lines. For
    // example, 200 lines give pages of 86, 86 and 28 lines, and exactly 172 lines give two full
    // pages with nothing left over.
    for (final String line : lines) {
      ch += line + "\n";
      // The counter goes back to zero with the buffer, so each page counts its own lines from one.
      if (++compteurLignes == 86) {
        pages.add(new TextualResultsPage(ch));
        compteurLignes = 0;
        ch = "";
      }
    }
    // Flushes the last partial page. Empty text still gives one page, because splitting an empty
    // string yields a single empty line that becomes a lone newline.
    if (!ch.isEmpty()) {
      pages.add(new TextualResultsPage(ch));
    }

    // The element takes an array sized to the exact page count.
    return new DefaultPrintElement(Resource.getLabel("resultats_bruts"), pages.toArray(new Page[pages.size()]));
  }

  /**
   * <b>Creates a printable element corresponding to Taspie data.</b>
   *
   * @param variant
   * @return {@link PrintElement}
   */
  public static PrintElement createDonneesTaspie(final TaspieVariant variant) {
    // Blocks go in print order. The packer called at the end turns this flat list into pages, so
    // moving an add here moves that line in the printout.
    final List2<Block> blocs = new SmartList();
    // TitleBlock takes a label key, a boolean flag and a size; this main section uses 15, and the
    // later sub-sections use 10.
    blocs.add(new TitleBlock("parametres_principaux", true, 15));
    // The project header lines come from the MainFrame singleton's current project, not from the
    // variant, so they are the same for every case.
    blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
    blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
    blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
    // The case number is the variant's zero-based index in the Taspie module plus one, so the
    // first variant prints as case 1.
    blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Taspie.getModule().getVariantIndex(variant) + 1) + ")"));
    // The print type exists only for the old engine. Code 0 prints the reduced label, 1 the
    // detailed label, and any other value the limited label.
    if (variant.shouldUseOldEngine()) {
      blocs.add(new TextBlock("type_impression", variant.getCodeImpression() == 0 ? Resource.getLabel("impression_reduite")
              : variant.getCodeImpression() == 1 ? Resource.getLabel("impression_detaillee") : Resource.getLabel("impression_limitee")));
    }
    blocs.add(new TextBlock("type_calcul", variant.getPileMode().toString()));
    // The reference cotation is printed with two decimals, as are the other lengths in this
    // section.
    blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
    // On a finite pile network, the external shear limitation is printed
    if (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK) {
      blocs.add(new TextBlock("limiter_cisaillement_exterieur", variant.isLimitedExternalShear() ? Resource.getLabel("oui") : Resource.getLabel("non")));
    }

    // On ajoute le tableau de definition des couches sol
    TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new TaspieSoilTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
    // Every block that the split returns is appended in order, so a long soil table carries on
    // over several blocks instead of being cut off.
    for (Block bloc : blocks) {
      blocs.add(bloc);
    }

    // Yes/no settings are printed as localized labels, not as raw booleans.
    blocs.add(new TextBlock("refoulement", variant.isAvecRefoulement() ? Resource.getLabel("avec_refoulement") : Resource.getLabel("sans_refoulement")));
    blocs.add(new TextBlock("section", variant.getPile().isCircular() ? Resource.getLabel("circulaire") : Resource.getLabel("quelconque")));

    //on n'affiche l'inclinaison que si l'on est en mode Pieu Isole
    if (variant.getPileMode() == PileMode.SINGLE_PILE) {
      // Inclination is printed with one decimal.
      blocs.add(new TextBlock("inclinaison_txt", Tools.formatValue(variant.getPile().getInclinaison(), GUIFactory.DECIMAL_FORMATTER_0)));
    }

    // On ajoute le tableau de definition du pieu par couche
    blocks = TableBlock.truncateTableBlocks("definition_pieu_couche", new TaspiePileTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
    for (Block bloc : blocks) {
      blocs.add(bloc);
    }

    // The law is compared against the four known values one after another. A law matching none of
    // them adds no friction section and no tip-constraint section.
    if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
      blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("saisie_assistee_pmt_cpt_gnu")));
      // On ajoute le tableau de definition des frottements
      blocks = TableBlock.truncateTableBlocks("definition_frottement", new TaspieFrictionWithPressiometricalDataTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }

      // The assisted entry prints two kq/qp pairs: kq in scientific notation and qp with two
      // decimals.
      blocs.add(new TitleBlock("contrainte_limite_pointe2", true, 10));
      blocs.add(new TextBlock("kq1_kPa_per_m", Tools.formatValue(variant.getContraintePointeKq1(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
      blocs.add(new TextBlock("qp1_kPa", Tools.formatValue(variant.getContraintePointeQp1(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("kq2_kPa_per_m", Tools.formatValue(variant.getContraintePointeKq2(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
      blocs.add(new TextBlock("qp2_kPa", Tools.formatValue(variant.getContraintePointeQp2(), GUIFactory.DECIMAL_FORMATTER_00)));

    } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
      // Frank and Zhao, and Monnet below, print the same friction table and tip lines; only the
      // law label differs.
      blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("loi_pressio_frank_zhao")));
      blocks = TableBlock.truncateTableBlocks("definition_frottement", new TaspieFrictionWithPressiometricalDataTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }

      blocs.add(new TitleBlock("contrainte_limite_pointe2", true, 10));
      blocs.add(new TextBlock("contrainte_limite_pointe", Tools.formatValue(variant.getContraintePointe(), GUIFactory.DECIMAL_FORMATTER_0)));
      blocs.add(new TextBlock("type_loi", variant.getTypeLoiSolContraintePointe()));
      // kq1 is not stored on the variant; getKq1 works it out from the deepest soil layer and the
      // pile size each time the data is printed.
      blocs.add(new TextBlock("kq1_kpa_m_2", GUIFactory.DECIMAL_FORMATTER_00.format(getKq1(variant))));

    } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET) {
      blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("loi_pressio_monnet")));
      // On ajoute le tableau de definition des frottements
      blocks = TableBlock.truncateTableBlocks("definition_frottement", new TaspieFrictionWithPressiometricalDataTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }

      blocs.add(new TitleBlock("contrainte_limite_pointe2", true, 10));
      blocs.add(new TextBlock("contrainte_limite_pointe", Tools.formatValue(variant.getContraintePointe(), GUIFactory.DECIMAL_FORMATTER_0)));
      blocs.add(new TextBlock("type_loi", variant.getTypeLoiSolContraintePointe()));
      blocs.add(new TextBlock("kq1_kpa_m_2", GUIFactory.DECIMAL_FORMATTER_00.format(getKq1(variant))));

    } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT) {
      blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("saisie_point_par_point")));
      // Point-by-point entry prints one movement/friction table per soil layer, followed by one
      // tip-constraint table.
      final int nbCouches = variant.getTerrain().getSoilLayerCount();

      // A single table model serves every layer. setCurrentSoilIndex points it at layer i just
      // before the split, so the split reads that layer's rows.
      final TaspieMovementAndFrictionTableModel tableModel = new TaspieMovementAndFrictionTableModel(variant);
      for (int i = 0; i < nbCouches; i++) {
        tableModel.setCurrentSoilIndex(i);
        // Each layer's heading is the localized label followed by the layer name in double quotes.
        blocks = TableBlock.truncateTableBlocks(Resource.getLabel("contrainte_couche") + " \"" + variant.getTerrain().getSoilLayerAt(i).getName() + "\"", tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (Block bloc : blocks) {
          blocs.add(bloc);
        }
      }
      // The tip-constraint table does not depend on a layer, so it is printed once after the layer
      // loop.
      blocks = TableBlock.truncateTableBlocks("contrainte_pointe", new TaspieHeadConstraintTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }
    }

    // If negative friction is active
    if (variant.isNegativeFrictionActive()) {
      // Negative friction adds its table only when it is active; otherwise nothing marks it in the
      // printout.
      blocks = TableBlock.truncateTableBlocks("frottements_negatifs", new TaspieNegativefrictionTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }
    }

    // Imposed settlement is printed only for a single pile or a finite pile network
    if (variant.isTassementImposeActive()
            && (variant.getPileMode() == PileMode.SINGLE_PILE || variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK)) {
      // A local array is kept so that the first block can be adjusted before the blocks join the
      // main list.
      final TableBlock[] settlementBlocs = TableBlock.truncateTableBlocks("tassement_impose_txt", new TaspieSettlementTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      // With an empty split there is no first block to move, and the shift is skipped.
      if (settlementBlocs.length > 0) {
        // Only the first settlement block is moved, 100 units to the right of its default x; any
        // later blocks keep their default position.
        settlementBlocs[0].setX(settlementBlocs[0].getX() + 100);
      }
      blocks = settlementBlocs;
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }
    }

    // Calculation parameters depend on the pile mode: a single pile prints its head load, an
    // infinite network prints the mesh data, and every other mode prints the sole data.
    blocs.add(new TitleBlock("panel_data_param_calcul", true, 10));
    if (variant.getPileMode() == PileMode.SINGLE_PILE) {
      blocs.add(new TextBlock("charge_moyenne_tete_pieu_resume", Tools.formatValue(variant.getPile().getHeadLoad(), GUIFactory.DECIMAL_FORMATTER_0)));
    } else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
      blocs.add(new TextBlock("charge_moyenne_sommet_maille_resume", Tools.formatValue(variant.getChargeService(), GUIFactory.DECIMAL_FORMATTER_0)));
      // The constraint type code is turned into text by Constants.getTypeCalcul.
      blocs.add(new TextBlock("type_calcul", Constants.getTypeCalcul(variant.getTypeContrainte())));
      blocs.add(new TextBlock("dimension_maille_x", Tools.formatValue(variant.getXmaille(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("dimension_maille_y", Tools.formatValue(variant.getYmaille(), GUIFactory.DECIMAL_FORMATTER_00)));
      // The embankment case adds the equivalent-pile value, with a note in parentheses saying
      // whether it was computed automatically or entered by hand.
      if (variant.isTypeRemblai()) {
        blocs.add(new TextBlock("eqpieu_taspie", Tools.formatValue(variant.getEQPieu(), GUIFactory.DECIMAL_FORMATTER_00) + " (" + (variant.isEqPieuAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource.getLabel("manuel_impression")) + ")"));
      }
    } else {
      blocs.add(new TextBlock("taspie_aire_semelle_m2", Tools.formatValue(variant.getSoleArea(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("taspie_perimetre_semelle_m", Tools.formatValue(variant.getSolePerimeter(), GUIFactory.DECIMAL_FORMATTER_00)));
      // The pile count uses the integer formatter, so no decimals appear.
      blocs.add(new TextBlock("taspie_nombre_pieu", Tools.formatValue(variant.getPileCount(), GUIFactory.INTEGER_FORMATTER)));
      blocs.add(new TextBlock("taspie_charge_verticale_semelle_kN", Tools.formatValue(variant.getSoleVerticalLoad(), GUIFactory.DECIMAL_FORMATTER_00)));
    }

    blocs.add(new TitleBlock("parametres_avances", true, 10));
    // The convergence criterion is printed in scientific notation, since it is usually a small
    // tolerance.
    blocs.add(new TextBlock("critere_convergence", Tools.formatValue(variant.getCritereConvergence(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
    // Integer settings are joined to an empty string, so they print without any formatter or digit
    // grouping.
    blocs.add(new TextBlock("nombre_pas", "" + variant.getNbPasCalcul()));
    // YpMin, YpMax and the slab and embankment step settings are printed only for the old engine.
    if (variant.shouldUseOldEngine()) {
      blocs.add(new TextBlock("ypmin_m", Tools.formatValue(variant.getYpMin(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
      // YpMax carries the same automatic-or-manual note as the equivalent pile value.
      blocs.add(new TextBlock("ypmax_m", Tools.formatValue(variant.getYpMax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00) + " (" + (variant.isYpMaxAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource.getLabel("manuel_impression")) + ")"));
      if (variant.isTypeDallage()) {
        blocs.add(new TextBlock("xmin", Tools.formatValue(variant.getXMin(), GUIFactory.DECIMAL_FORMATTER_0)));
        // xmax uses a five-decimal formatter, while xmin uses one decimal.
        blocs.add(new TextBlock("xmax", Tools.formatValue(variant.getXMax(), GUIFactory.DECIMAL_FORMATTER_00000)));
        blocs.add(new TextBlock("nxpas", "" + variant.getNxPas()));
      }
      if (variant.isTypeRemblai()) {
        blocs.add(new TextBlock("nrpas", "" + variant.getNrPas()));
        blocs.add(new TextBlock("coefr", Tools.formatValue(variant.getCoefR(), GUIFactory.DECIMAL_FORMATTER_0)));
        blocs.add(new TextBlock("nymin", "" + variant.getNyMin()));
        blocs.add(new TextBlock("nchange", "" + variant.getNChange()));
        blocs.add(new TextBlock("coefymin", Tools.formatValue(variant.getCoefYmin(), GUIFactory.DECIMAL_FORMATTER_0)));
      }
    }

    // The negative-friction weighting coefficient is printed only for a single pile.
    if (variant.getPileMode() == PileMode.SINGLE_PILE) {
      blocs.add(new TextBlock("coeff_ponderation_frottement_neg_resume", Tools.formatValue(variant.getCoefficientFrottementNegatif(), GUIFactory.DECIMAL_FORMATTER_00)));
    }

    // Orientation 0 makes layoutDataPageBlocks use its landscape height limit and right-column
    // position.
    return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
  }

  /**
   * Works out the kq1 tip coefficient as nu * Em / B. nu is 11 when the variant's law type text
   * equals the localized "sol_fin" label, and 4.8 otherwise. Em is the pressiometric module of the
   * last soil layer. B is the pile diameter, or, for a section of any shape, the diameter of a
   * circle with the same area. Example: a section of 0.25 with Em 10000 and nu 4.8 gives B = 0.564
   * and kq1 of about 85 100.
   */
  private static double getKq1(final TaspieVariant variant) {
    // The law type is compared as localized text, so nu is 11 only when the stored string holds
    // exactly that label's text in the current language.
    final double nu = variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 11 : 4.8;
    // The module comes from the friction data of the deepest-indexed layer, count minus one.
    final double Em = variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).getModule();
    double B;
    if (variant.getPile().isCircular()) {
      // A circular pile uses either the constant diameter or, when the diameter varies, the
      // diameter set on the last soil layer.
      if (variant.isDiametreConstant()) {
        B = variant.getDiametreConstant();
      } else {
        B = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileDiameter();
      }
    } else if (variant.isSectionConstante()) {
      // sqrt(4A/pi) is the diameter of a circle of area A. For example, A = pi/4 gives B = 1.
      B = Math.sqrt(4 * variant.getSectionConstante() / Math.PI);
    } else {
      // A varying section uses the last layer's pile section, put through the same
      // equivalent-diameter formula.
      B = Math.sqrt(4 * variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileSection() / Math.PI);
    }
    // Double arithmetic gives an infinite or NaN result rather than an exception when B is zero.
    return nu * Em / B;
  }

  /**
   * <b>Creates a printable element corresponding to Taspie graphic.</b>
   *
   * @return {@link PrintElement}
   */
  public static PrintElement createGraphiqueTaspie() {
    // The Taspie graphic is read from the data panel at index 1 of the current variant panel. The
    // generic cast is unchecked at run time; only the raw GraphicsPrintShot type is verified.
    final GraphicsPrintShot<TaspieVariant> graphicsPrintShot = (GraphicsPrintShot<TaspieVariant>) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).getGraphicsPrintShot();
    final List2<PictureBlock> images = new SmartList();
    // The preview image is captured now, so the element shows the graphic as it stands when the
    // element is built.
    images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
    // A single CurvePage in the UNE_IMAGE format holds that one picture, titled with the print
    // shot's title.
    final Page[] pages = {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};
    // The anonymous provider always reports itself configurable and opens the generic graphics
    // dialog on this element.
    return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider() {
      @Override
      public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
        return new GraphicsConfigurationDialog(printElement);
      }

      @Override
      public boolean isConfigurable() {
        return true;
      }
    });
  }

  /**
   * <b>Creates a printable element corresponding to Taspie results synthesis.</b>
   *
   * @param variant
   * @return {@link PrintElement}, or null if there are no results or they cannot be read
   */
  public static PrintElement createSyntheseResultatsTaspie(final TaspieVariant variant) {
    // Without result files the method returns null instead of an element, so callers must handle a
    // missing synthesis.
    if (variant.getResultManager().resultFilesExist()) {
      DecoderSet decoderSet = null;
      try {
        // Both decoder arguments are null. The res06 decoder is then taken from the set and, with
        // the variant, feeds the synthesis tables.
        decoderSet = variant.getResultManager().getDecoders(null, null);
        // The tables are read by fixed index: the first five always, and the sixth only in the
        // geogrid case below.
        final XTable[] table = TaspieResultSynthesis.getExportableTableModels(
                decoderSet.getDecoder(TaspieRes06Decoder.class),
                variant);
        final List2<Block> blocs = new SmartList();
        // This TitleBlock passes false and size 18, unlike the input-data sections.
        blocs.add(new TitleBlock("label_tableaux_synthese", false, 18));
        // Each table is added untitled, and only the first block returned by its split is used.
        blocs.add(TableBlock.truncateTableBlocks("", table[0].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[1].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[2].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[3].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[4].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        // The geogrid table is added only when the geogrid is active and the pile sits in an
        // infinite network.
        if (variant.isGeogridActivated() && variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
          blocs.add(TableBlock.truncateTableBlocks("sollicitations_dans_la_geogrille", table[5].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        }
        // The legend packer is used here; it starts at the top of the page and refuses the right
        // column to blocks wider than 481.
        return new DefaultPrintElement(Resource.getLabel("label_tableaux_synthese"), layoutLegendPageBlocks(blocs, 0));
      } catch (final IOException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * <b>Creates a printable element corresponding to Taspie load curve.</b>
   *
   * @param variant
   * @return {@link PrintElement}
   */
  public static PrintElement createCourbeChargementTaspie(final TaspieVariant variant) {
    Page[] pages;
    if (variant.getResultManager().resultFilesExist()) {
      // The images come from MainFrame by result type; each becomes an untitled picture block.
      final BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_CHARGEMENT);
      final List2<PictureBlock> images = new SmartList();
      for (int i = 0; i < bis.length; i++) {
        images.add(new PictureBlock("", bis[i]));
      }
      // All loading-curve images share one CurvePage in the UNE_IMAGE format.
      pages = new Page[]{new CurvePage("courbe_chargement", images, Format.UNE_IMAGE)};
    } else {
      // The DefaultPage carries only the label key. It is used until the calculation has produced
      // result files.
      pages = new Page[]{new DefaultPage("courbe_chargement")};
    }
    // The element's name is the localized label, while the pages receive the key itself.
    final PrintElement elt = new DefaultPrintElement(Resource.getLabel("courbe_chargement"), pages);
    return elt;
  }


	/**
	 * Builds the main Taspie curves element: every TASPIE_STANDARD result image on one CurvePage
	 * in the QUATRE_EN_LONG format, or a DefaultPage when there are no result files. Unlike the
	 * graphic elements, it offers no configuration dialog.
	 */
	public static PrintElement createCourbesDeplacementFrottementTaspie(TaspieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_STANDARD);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[] {new CurvePage("courbes_principales",images, Format.QUATRE_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage("courbes_principales")};
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("courbes_principales"), pages);
		return elt;
	}

	/**
	 * Builds the advanced Taspie curves element: the TASPIE_AVANCEES images on one CurvePage in
	 * the TROIS_EN_LONG format, or a DefaultPage without result files.
	 */
	public static PrintElement createCourbesAvanceesTaspie(TaspieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_AVANCEES);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[]{new CurvePage("courbes_avancees",images, Format.TROIS_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage("courbes_avancees")};
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("courbes_avancees"), pages);
		return elt;
	}

	/**
	 * Prints the slab-moment wizard data as a single DataPage when results exist.
	 */
	public static PrintElement createSlabMomentDataTaspie(TaspieVariant variant) {
		Page page;
		if (variant.getResultManager().resultFilesExist()) {
			List2<Block> blocks = new SmartList();
			blocks.add(new TitleBlock("assistant_dallage", true, 15));
			// The cast needs the current result panel to be a TaspieResultPanel; any other panel
			// type throws ClassCastException here.
			SlabMomentWizardData data = ((TaspieResultPanel) MainFrame.getMainFrame().getResultPanel()).getSlabMomentWizardData();
			// All ten values are printed with two decimals, inputs first and computed moments
			// last.
			blocks.add(new TextBlock("epaisseur_couche_forme", Tools.formatValue(data.getH(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("pente_diffusion", Tools.formatValue(data.getP(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("coefficient_poisson_beton", Tools.formatValue(data.getV(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("rm", Tools.formatValue(data.getRm(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("r0", Tools.formatValue(data.getR0(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("qm", Tools.formatValue(data.getQm(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("qsol", Tools.formatValue(data.getQSol(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("qpieu", Tools.formatValue(data.getQPieu(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("mcentre", Tools.formatValue(data.getMCentre(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocks.add(new TextBlock("mbord", Tools.formatValue(data.getMBord(), GUIFactory.DECIMAL_FORMATTER_00)));
			// A single DataPage takes every block directly; the packer is not used, so the list
			// must fit on one page.
			page = new DataPage(blocks);
		}
		else
			page = new DefaultPage("assistant_dallage");
		// Whichever page was chosen is wrapped in a one-page element titled with the wizard label.
		PrintElement element = new DefaultPrintElement(Resource.getLabel("assistant_dallage"),
															new Page[] {page});
		return element;
	}

	/**
	 * Builds the Piecoef input-data element. Sections are added in the order set out by the
	 * comments below, and some are left out for buckling calculations.
	 */
	public static PrintElement createDonneesPiecoef(PiecoefVariant variant) {
		List2<Block> blocs = new SmartList();

		// First. The project's title
		blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));

		// Then the business number of the project
		blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));

		// Then the project's comments
		blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));

		// Then the calculation's title
		blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Piecoef.getModule().getVariantIndex(variant) + 1) + ")"));

		// Then the calculation's type
		blocs.add(new TextBlock("type_calcul", variant.getTypeCalculString()));

		// Then the reference cotation
		blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

		// Then the pile's inclination
		blocs.add(new TextBlock("inclinaison_txt", Tools.formatValue(variant.getPile().getInclinaison(), GUIFactory.DECIMAL_FORMATTER_0)));

		// Then the increment / iteration count
		blocs.add(new TextBlock("nb_increments", "" + variant.getNombreIncrements()));
		// Increment and iteration counts are joined to an empty string and printed as plain
		// integers.
		blocs.add(new TextBlock("nb_iterations_par_increment", "" + variant.getNombreIterations()));

		// Soil's degradation influence
		blocs.add(new TextBlock("prise_en_compte_degradation", variant.isDegradationInfluenceEnabled() ? Resource.getLabel("oui") : Resource.getLabel("non")));
		// The degradation-zone cotations appear only when the degradation influence is on.
		if (variant.isDegradationInfluenceEnabled()) {
			// These cotations are joined to an empty string, so they print with Java's default
			// double text instead of the two-decimal formatter.
			blocs.add(new TextBlock("cote_toit_zone_degradation", "" + variant.getDegradationTopCotation()));
			blocs.add(new TextBlock("cote_base_zone_degradation", "" + variant.getDegradationBottomCotation()));
		}

		// Then the soil's composition table
		TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new PiecoefSoilTableModel(variant), 39);
        // The literal 39 is the row limit per block and equals MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE;
        // every resulting block is kept.
        for (Block bloc : blocks)
            blocs.add(bloc);

		// Then the shear deformations taken into account
		blocs.add(new TextBlock("prise_compte_deformations_effort_tranchant", variant.isShearDeformations() ? Resource.getLabel("oui") : Resource.getLabel("non")));

		// Then the pile's discretisation table
		TableBlock[] blocks1 = TableBlock.truncateTableBlocks("discretisation", new PiecoefPileTableModel(variant), 39);
        // Discretisation blocks follow the shear-deformation line directly, in the order of the
        // split.
        for (Block bloc : blocks1)
            blocs.add(bloc);

		// Then the concentrated loads table
		TableBlock[] blocks2 = TableBlock.truncateTableBlocks("charges_ponctuelles", new PiecoefConcentratedLoadTableModel(variant), 39);
        // The concentrated-load table is printed in every calculation type, buckling included.
        for (Block bloc : blocks2)
            blocs.add(bloc);

		// The forced head translation and rotation are printed only when
		// multiple head loading is off and the calculation is not "Buckling".
		if (variant.isTranslationForced() && !variant.isMultipleHeadLoads() && !variant.getTypeCalcul().isFlambement()) {
			// A forced translation is printed only when it is enabled, multiple head loading is
			// off and the calculation is not buckling.
			blocs.add(new TextBlock("translation_imposee", Tools.formatValue(variant.getTranslationForcedValue(), GUIFactory.DECIMAL_FORMATTER_00)));
		}

		// A forced rotation is printed under the same three conditions as the translation.
		if (variant.isRotationForced() && !variant.isMultipleHeadLoads() && !variant.getTypeCalcul().isFlambement()) {
			blocs.add(new TextBlock("rotation_imposee", Tools.formatValue(variant.getRotationForcedValue(), GUIFactory.DECIMAL_FORMATTER_00)));
		}

		// A buckling calculation skips the whole head-loading section: neither the yes/no line nor
		// the table is printed.
		if (!variant.getTypeCalcul().isFlambement()) {
			// Then the fact that multiple head loading is enabled or not
			blocs.add(new TextBlock("activer_chargement_multiple_en_tete", variant.isMultipleHeadLoads() ? Resource.getLabel("oui") : Resource.getLabel("non")));

			// if it is enabled, print the associated table
			if (variant.isMultipleHeadLoads()) {
				// The head-load table appears only when multiple head loads are enabled.
				TableBlock[] blocks3 = TableBlock.truncateTableBlocks("chargement_multiple_en_tete", new PiecoefHeadLoadTableModel(variant), 39);
                for (Block bloc : blocks3)
                    blocs.add(bloc);
			}
		}

		// Now the distributed loads table, if they are enabled and if
		// the buckling is not asked.
		if (variant.isChargesRepartiesActivated() && !variant.getTypeCalcul().isFlambement()) {
			// Distributed loads need both the activation flag and a calculation that is not
			// buckling.
			TableBlock[] blocks3 = TableBlock.truncateTableBlocks("charges_reparties", new PiecoefDistributedLoadTableModel(variant), 39);
            for (Block bloc : blocks3)
                blocs.add(bloc);
		}

		// Now the imposed deformed, under the same conditions
		if (variant.isDeformeeImposeeActivated() && !variant.getTypeCalcul().isFlambement()) {
			// The imposed deformation uses the soil-deforming table model.
			TableBlock[] blocks3 = TableBlock.truncateTableBlocks("deformee_imposee", new PiecoefSoilDeformingTableModel(variant), 39);
            for (Block bloc : blocks3)
                blocs.add(bloc);
		}

		// Now we can lay out the pages and return the result.
		return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}

	/**
	 * Takes the print shot from the input panel's current data panel, not from a fixed panel index
	 * as the Taspie graphic does.
	 */
	public static PrintElement createGraphiquePiecoef() {
		GraphicsPrintShot<PiecoefVariant> graphicsPrintShot = (GraphicsPrintShot<PiecoefVariant>) MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
		final List2<PictureBlock> images = new SmartList();
		images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

		Page[] pages = {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        // A local named class stands in for the anonymous providers used elsewhere and behaves the
        // same: always configurable, with the generic graphics dialog.
        class GraphicsConfigurationProvider implements ConfigurationProvider {
			public boolean isConfigurable() {
				return true;
			}

			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new GraphicsConfigurationDialog(printElement);
			}
		}

		return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new GraphicsConfigurationProvider());
	}

	public static PrintElement createCourbesPiecoef(PiecoefVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// All PIECOEF_STANDARD images share one CurvePage in the QUATRE_EN_LONG format.
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.PIECOEF_STANDARD);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			// Default title key, replaced by the curve print shot's own title only when multiple
			// head loads are active.
			String title = "fleche_moments_efforts_reaction";
			try{
				if(variant.isMultipleHeadLoads()) {
					// If the current result panel is not a PiecoefResultPanel, the
					// ClassCastException is caught, a warning is logged and the default title
					// stays.
					title = ( (PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot().getTitle();
				}
			}catch(ClassCastException e){
				Common.getLogger().warn("Strange error occurs, PiecoefResultPanel didn't want to open.");
			}
			pages = new Page[]{new CurvePage(title,images, Format.QUATRE_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage("fleche_moments_efforts_reaction")};

		// The local provider keeps the variant so that the configurable flag is read when asked,
		// not fixed when the element is built.
		class PiecoefConfigurationProvider implements ConfigurationProvider {
            private final PiecoefVariant variant;

            PiecoefConfigurationProvider(PiecoefVariant variant) {
                this.variant = variant;
            }

            public boolean isConfigurable() {
				// The curve configuration dialog is offered only while the variant uses multiple
				// head loads.
				return variant.isMultipleHeadLoads();
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new PiecoefCurveConfigurationDialog(printElement);
			}
		}

		// The element's name is always the default label, even when the page title came from the
		// print shot.
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("fleche_moments_efforts_reaction"), pages, new PiecoefConfigurationProvider(variant));
		return elt;
	}

	public static PrintElement createCourbesFlambementPiecoef(PiecoefVariant variant) {
		// The title starts as the localized buckling label and may gain the critical load below.
		String title = Resource.getLabel("flambement");
		// The critical buckling load is appended only when the result panel is a
		// PiecoefResultPanel. The int cast drops the fraction, so an FCU of 1234.9 prints as 1234
		// kN.
		if(MainFrame.getMainFrame().getResultPanel() instanceof PiecoefResultPanel)
			title += " (" + Resource.getLabel("charge_critique_flambement_absolue") + " = " + (int) ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getDecoder().getFCU() + " kN)";
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.PIECOEF_FLAMBEMENT);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			// The same computed title heads the curve page or the default page, while the element
			// itself keeps the plain buckling label.
			pages = new Page[] {new CurvePage(title,images, Format.TROIS_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage(title)};
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("flambement"), pages);
		return elt;
	}

	/**
	 * Builds the Semiprof input-data element in the same block-list style as Piecoef, with extra
	 * sections for the base conditions.
	 */
	public static PrintElement createDonneesSemiprof(SemiprofVariant variant) {
		List2<Block> blocs = new SmartList();

		// First. The project's title
		blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));

		// Then the business number of the project
		blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));

		// Then the project's comments
		blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));

		// Then the calculation's title
		blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Semiprof.getModule().getVariantIndex(variant) + 1) + ")"));

		// Then the reference cotation
		blocs.add(new TextBlock("cote_reference", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

		// Then the mesh step
		blocs.add(new TextBlock("pas_calcul", Tools.formatValue(variant.getMeshStep(), GUIFactory.DECIMAL_FORMATTER_00)));

		// Then the foundation weight
		blocs.add(new TextBlock("poids_propre", Tools.formatValue(variant.getFoundationWeight(), GUIFactory.DECIMAL_FORMATTER_00)));

		// Then the increment / iteration count
		blocs.add(new TextBlock("nb_increments", "" + variant.getIncrementCount()));
		// The maximal iteration count is printed under the per-increment iteration label.
		blocs.add(new TextBlock("nb_iterations_par_increment", "" + variant.getMaximalIterationCount()));

		// Soil's degradation influence
		blocs.add(new TextBlock("prise_en_compte_degradation", variant.isDegradationInfluenceEnabled() ? Resource.getLabel("oui") : Resource.getLabel("non")));
		// The degradation zone prints its two cotations and the xbeta reduction factor, all with
		// two decimals.
		if (variant.isDegradationInfluenceEnabled()) {
			blocs.add(new TextBlock("cote_toit_zone_degradation", Tools.formatValue(variant.getDegradationTopCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("cote_base_zone_degradation", Tools.formatValue(variant.getDegradationBottomCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("facteur_reduction_xbeta", Tools.formatValue(variant.getXBeta(), GUIFactory.DECIMAL_FORMATTER_00)));
		}

		// Then the frontal reaction mobilisation table
		TableBlock[] blocks = TableBlock.truncateTableBlocks("loi_mobilisation_reaction_frontale_p_y", new SemiprofSoilTableModel1(variant), 39);
        // Both reaction-mobilisation tables, frontal and tangential, are always printed.
        for (Block bloc : blocks)
            blocs.add(bloc);

		// Then the tangential reaction mobilisation table
		TableBlock[] blocks1 = TableBlock.truncateTableBlocks("loi_mobilisation_reaction_tangentielle", new SemiprofSoilTableModel2(variant), 39);
        for (Block bloc : blocks1)
            blocs.add(bloc);

		// The head-load table is printed every time; unlike Piecoef, no multiple-head-load flag
		// controls it here.
		TableBlock[] blocks2 = TableBlock.truncateTableBlocks("chargement_multiple_en_tete", new SemiprofHeadLoadTableModel(variant), 39);
        for (Block bloc : blocks2)
            blocs.add(bloc);

		// This TitleBlock receives already localized text instead of a label key.
		blocs.add(new TitleBlock(Resource.getLabel("conditions_base"), true, 10));

		blocs.add(new TextBlock("forme_fondation", variant.getFoundationShape().toString()));
		// A rectangular foundation prints width and length; every other shape prints a single
		// diameter.
		if (variant.getFoundationShape().equals(FoundationShape.RECTANGULAR)) {
			blocs.add(new TextBlock("largeur_b", Tools.formatValue(variant.getWidth(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("longueur_l", Tools.formatValue(variant.getLength(), GUIFactory.DECIMAL_FORMATTER_00)));
		}
		else {
			blocs.add(new TextBlock("diametre_b", Tools.formatValue(variant.getDiameter(), GUIFactory.DECIMAL_FORMATTER_00)));
		}
		// The surface stiffnesses and limit constraints are printed for every shape.
		blocs.add(new TextBlock("kv", Tools.formatValue(variant.getVerticalSurfaceStiffness(), GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("qmax", Tools.formatValue(variant.getLimitCompressionConstraint(), GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("kh", Tools.formatValue(variant.getTangentialSurfaceStiffness(), GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("deltamax", Tools.formatValue(variant.getLimitShearConstraint(), GUIFactory.DECIMAL_FORMATTER_00)));
		// The distributed-load table is added only when distributed loads are enabled.
		if (variant.isDistributedLoadEnabled()) {
			TableBlock[] blocks3 = TableBlock.truncateTableBlocks("charges_reparties", new SemiprofDistributedLoadTableModel(variant), 39);
            for (Block bloc : blocks3)
                blocs.add(bloc);
		}

		// The blocks are packed in landscape orientation like the other input-data elements.
		return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}

	/**
	 * Creates the semiprof curves element.
	 * @return Created element.
	 */
	public static PrintElement createCourbesSemiprof(SemiprofVariant variant)
	{
		// Either a curve page built from results or a default page is chosen below.
		Page[] pages;

		// cas standard
		if (variant.getResultManager().resultFilesExist())
		{
			// The SEMIPROF_STANDARD images become untitled picture blocks on one QUATRE_EN_LONG
			// page.
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.SEMIPROF_STANDARD);
			List2<PictureBlock> images = new SmartList<PictureBlock>();
			for (int i = 0; i < bis.length; i++)
					images.add(new PictureBlock("", bis[i]));
			String title;
			try
			{
				// The page title comes from the result panel's curve print shot. A
				// ClassCastException falls back to the default key with a logged warning.
				title = ((SemiprofResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot().getTitle();
			}
			catch (ClassCastException e)
			{
				Common.getLogger().warn("Strange error occurs, SemiprofResultPanel didn't want to open.");
				title = "fleche_moments_efforts_reaction";
			}
			pages = new Page[]{new CurvePage(title, images, Format.QUATRE_EN_LONG)};
		}
		// cas par defaut
		else
		{
			pages = new Page[]{new DefaultPage("fleche_moments_efforts_reaction")};
		}

		// The dialog is offered in every state, whatever the variant holds.
		class SemiprofConfigurationProvider implements ConfigurationProvider
		{
			private final SemiprofVariant variant;

			SemiprofConfigurationProvider(SemiprofVariant variant)
			{
				this.variant = variant;
			}

			@Override
			public boolean isConfigurable()
			{
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement)
			{
				return new SemiprofCurveConfigurationDialog(printElement);
			}
		}

		// The element is always named with the default label, whatever title the page received.
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("fleche_moments_efforts_reaction"), pages, new SemiprofConfigurationProvider(variant));
		return elt;
	}


	/**
	 * Creates the semiprof graphics element.
	 * @return Created element.
	 */
	public static PrintElement createGraphiqueSemiprof()
	{
		// The current data panel's print shot is cast without a run-time check on its generic
		// type, and its preview is captured immediately.
		GraphicsPrintShot<SemiprofVariant> graphicsPrintShot = (GraphicsPrintShot<SemiprofVariant>)MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
		List2<PictureBlock> images = new SmartList<PictureBlock>();
		images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
		Page[] pages = new Page[]{new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};
		// Anonymous provider: always configurable, generic graphics dialog.
		return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider()
		{
			@Override
			public boolean isConfigurable()
			{
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement)
			{
				return new GraphicsConfigurationDialog(printElement);
			}
		});
	}


	/**
	 * Creates the groupie input data element.
	 * @return Created element.
	 */
	public static PrintElement createDonneesGroupie(GroupieVariant variant)
	{
		// Builds the Groupie input-data element. The classic mode and the plus mode print
		// different sections, and both end with the external loads table.
		List2<Block> blocs = new SmartList<Block>();
		blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
		blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
		blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
		// The case number is the variant's index in the Groupie module plus one.
		blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Groupie.getModule().getVariantIndex(variant) + 1) + ")"));
		// The mode line takes the label key "mode_groupie_plus" in plus mode and "groupie_plus"
		// otherwise.
		blocs.add(new TextBlock("mode_general", Resource.getLabel(variant.isPlusMode() ? "mode_groupie_plus" : "groupie_plus")));

		// cas du mode Groupie "classique"
		if (!variant.isPlusMode())
		{
			// Classic mode prints piles, stiffness extent and loads at origin; the displacements
			// at origin follow only when isRaideurDeplacements is true.
			Block bloc;

			// définition des pieux
			for (Block aBlocks : TableBlock.truncateTableBlocks("definition_pieux", new GroupiePileTableModel(variant), 39))
			{
				// Each split block is copied into the shared local before being added; the order
				// of the blocks is kept.
				bloc = aBlocks;
				blocs.add(bloc);
			}

			// définition de l'étendue (raideurs)
			for (Block aBlocks : TableBlock.truncateTableBlocks("definition_pieux_etendue", new GroupieStiffnessTableModel(variant), 39))
			{
				bloc = aBlocks;
				blocs.add(bloc);
			}

			// efforts à l'origine
			for (Block aBlocks : TableBlock.truncateTableBlocks("efforts_origine", new GroupieLoadAtOriginTableModel(variant), 39))
			{
				bloc = aBlocks;
				blocs.add(bloc);
			}

			// déplacements à l'origine (facultatif)
			if (variant.isRaideurDeplacements())
			{
				for (Block aBlocks : TableBlock.truncateTableBlocks("deplacements_origine", new GroupieMovementAtOriginTableModel(variant), 39))
				{
					bloc = aBlocks;
					blocs.add(bloc);
				}
			}
		}
		// cas du mode Groupie+
		else
		{
			// mode avancé/simplifié
			blocs.add(new TextBlock("mode_groupie_plus", Resource.getLabel(variant.isAdvancedMode() ? "mode_avance" : "mode_simplifie")));

			// mode avancé (afficher la cote de référence)
			if (variant.isAdvancedMode())
			{
				// cote de référence des pieux
				blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

				// pas maximal
				blocs.add(new TextBlock("pas_maximal", Tools.formatValue(variant.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));

				// afficher la liste des noms de familles de pieux
				String s = "";
				// Family names are joined with comma and space, with no trailing separator:
				// families A, B and C give "A, B, C", and no families give an empty string.
				for (int i = 0; i < variant.getFamilyCount(); i++)
					s += variant.getFamily(i).getUserName() + (i < (variant.getFamilyCount() - 1) ? ", " : "");
				// The names go on one text line, whatever their number.
				blocs.add(new TextBlock("familles", s));

				// lois utilisées (lois du mode avancé)
				blocs.add(new TextBlock("lois"));
				// Only the laws flagged for advanced mode are kept, each printed on its own line
				// indented by four non-breaking spaces and described by getLawString.
				Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>()
				{
					@Override
					public boolean shouldSelect(Law t)
					{
						return t.isAdvancedModeLaw();
					}
				});
				// Each law line is a TextBlock with a single argument; in every mode the heading
				// "lois" is added just before these lines.
				for (Law law : laws)
					blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- " + getLawString(law, variant)));
			}
			// mode simplifié
			else
				// pas maximal
				blocs.add(new TextBlock("pas_maximal", Tools.formatValue(variant.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));

			// modification des paramètres avancés ?
			blocs.add(new TextBlock("modifier_parametres_avances", Resource.getLabel(variant.isAdvancedParametersModified() ? "oui" : "non")));

			// The advanced parameters are printed only when the user changed them; otherwise only
			// the yes/no line appears.
			if (variant.isAdvancedParametersModified())
			{
				// nombre d'incréments
				blocs.add(new TextBlock("nombre_increments", "" + variant.getIncrementCount()));

				// tolérance relative
				blocs.add(new TextBlock("tolerance_relative", Tools.formatValue(variant.getRelativeTolerance(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));

				// nombre max d'itérations de calcul
				blocs.add(new TextBlock("nombre_maximal_iterations", "" + variant.getMaximalIterationCount()));

				// utiliser l'azimut (seulement hors mode avancé)
				if (!variant.isAdvancedMode())
					blocs.add(new TextBlock("utiliser_azimut", Resource.getLabel(variant.isUseAzimuth() ? "oui" : "non")));

				// utiliser l'algorithme optimisé
				blocs.add(new TextBlock("utiliser_algorithme_optimise_groupie_plus", Resource.getLabel(variant.getUseOptimizedAlgorithm() ? "oui" : "non")));
			}

			// définition des pieux
			for (Block aBlocks : TableBlock.truncateTableBlocks("definition_pieux", new GroupiePlusPileTableModel(variant), 39))
			{
				// The plus-mode pile table is printed in both simplified and advanced modes.
				Block bloc = aBlocks;
				blocs.add(bloc);
			}

			// mode simplifié
			if (!variant.isAdvancedMode())
			{
				// raideurs spécifiques en pointe des pieux ?
				blocs.add(new TextBlock("raideurs_specifiques_pointe_pieux", Resource.getLabel(variant.isPointStiffnessDefined() ? "oui" : "non")));

				// raideurs spécifiques en pointe
				if (variant.isPointStiffnessDefined())
				{
					// Point stiffnesses appear only when they are defined; the yes/no line above
					// is always printed.
					for (Block aBlocks : TableBlock.truncateTableBlocks("raideurs_pointe", new GroupiePlusStiffnessTableModel(variant), 39))
					{
						Block bloc = aBlocks;
						blocs.add(bloc);
					}
				}

				// type de courbe de réaction
				blocs.add(new TextBlock("type_courbe_reaction", Resource.getLabel(variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL ? "a_partir_donnees_pressiometriques" : "saisie_manuelle")));

				// type de sollicitation latérale
				if (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
					blocs.add(new TextBlock("type_sollicitation_laterale", variant.getStressType().toString()));

				// cote de référence des pieux (idem mode avancé)
				blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

				// définition du sol
				for (Block aBlocks : TableBlock.truncateTableBlocks("definition_sol", new GroupiePlusSoilTableModel(variant), 39))
				{
					// In simplified mode the soil table follows the reference cotation, which is
					// printed again here as in advanced mode.
					Block bloc = aBlocks;
					blocs.add(bloc);
				}

				// Point-by-point mobilisation lists the laws that are not advanced-mode laws, the
				// complement of the filter used in advanced mode.
				if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT)
				{
					// lois utilisées
					blocs.add(new TextBlock("lois"));
					Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>()
					{
						@Override
						public boolean shouldSelect(Law t)
						{
							// The filter is the negation of the advanced-mode test, so each law
							// goes to exactly one of the two listings.
							return !t.isAdvancedModeLaw();
						}
					});
					for (Law law : laws)
						blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- " + getLawString(law, variant)));
				}

				// déformée imposée
				for (Block aBlocks : TableBlock.truncateTableBlocks("deformee_imposee", new GroupiePlusSoilDeformingTableModel(variant), 39))
				{
					// In simplified mode the imposed-deformation table is printed without a flag
					// check; advanced mode checks isSoilDeformingDefined for each family.
					Block bloc = aBlocks;
					blocs.add(bloc);
				}
			}
			// cas du mode avancé
			else
			{
				// définition des paramètres de chaque famille de pieux
				for (Family family : variant.getFamilies())
				{
					// nom de la famille
					blocs.add(new TitleBlock(Resource.getLabel("panel_data_titre_famille", new String[]{"%f", "" + family.getUserName()}), false, 16));

					// inclinaison
					blocs.add(new TextBlock("inclinaison_alpha", Tools.formatValue(family.getAlpha(), GUIFactory.DECIMAL_FORMATTER_0)));

					// orientation
					blocs.add(new TextBlock("orientation_beta", Tools.formatValue(family.getBeta(), GUIFactory.DECIMAL_FORMATTER_0)));

					// gamma
					blocs.add(new TextBlock("gamma_groupie", Tools.formatValue(family.getGamma(), GUIFactory.DECIMAL_FORMATTER_00)));

					// type de liaison
					blocs.add(new TextBlock("type_liaison_groupie", family.getLinkType().toString()));

					// cote des têtes de pieu
					blocs.add(new TextBlock("cote_tetes_pieux", Tools.formatValue(family.getZp(), GUIFactory.DECIMAL_FORMATTER_00) + " m"));

					// rappel cote de référence des pieux
					blocs.add(new TextBlock("rappel_cote_reference", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00) + " m"));

					// définition du sol
					for (Block aBlocks : TableBlock.truncateTableBlocks("definition_sol", new GroupiePlusAdvancedSoilTableModel(family), 39))
					{
						// Each family gets its own title, parameters and soil table, so a variant
						// with three families repeats the section three times.
						Block bloc = aBlocks;
						blocs.add(bloc);
					}

					// loi de pointe
					if (family.getPointLaw() != null)
						blocs.add(new TextBlock("loi_pointe", family.getPointLaw().getUserName()));
					else
						blocs.add(new TextBlock("loi_pointe", "-"));

					// raideurs de rappel ponctuelles
					if (family.isStiffnessDefined())
					{
						// The stiffness and deformation table models take both the family and the
						// variant.
						for (Block aBlocks : TableBlock.truncateTableBlocks("raideurs_rappel_ponctuelles", new GroupiePlusAdvancedStiffnessTableModel(family, variant), 39))
						{
							Block bloc = aBlocks;
							blocs.add(bloc);
						}
					}

					// déformée imposée
					if (family.isSoilDeformingDefined())
					{
						// Per family, the imposed deformation appears only when
						// isSoilDeformingDefined is true.
						for (Block aBlocks : TableBlock.truncateTableBlocks("deformee_imposee", new GroupiePlusAdvancedSoilDeformingTableModel(family, variant), 39))
						{
							Block bloc = aBlocks;
							blocs.add(bloc);
						}
					}
				}
			}
		}

		// efforts extérieurs
		for (Block aBlocks : TableBlock.truncateTableBlocks("efforts_exterieurs", new GroupieSockLoadTableModel(variant), 39))
		{
			// The external-loads table closes the element in both modes.
			Block bloc = aBlocks;
			blocs.add(bloc);
		}

		return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}


	/**
	 * Creates string describing <code>law</code> in one line.
	 * @param law Law to describe.
	 * @return Description string.
	 */
	private static String getLawString(Law law, GroupieVariant variant)
	{
		// Builds "[type] name, " followed by four name=value pairs. Lateral laws use ks/p names,
		// friction laws kt/qs, and every other type kp/qp; advanced mode capitalises them (Ks1,
		// P1, Kt1, Qs1, Kp1, Qp1). For example, a friction law named L1 in simplified mode gives
		// "[type] L1, kt1=…, qs1=…, kt2=…, qs2=…".
		String s = "[" + law.getLawType().toString() + "] " + law.getUserName() + ", ";
		if (law.getLawType() == LawType.LATERAL_LAW)
			s += variant.isAdvancedMode() ? "Ks1" : "ks1";
		else if (law.getLawType() == LawType.FRICTION_LAW)
			s += variant.isAdvancedMode() ? "Kt1" : "kt1";
		else
			s += variant.isAdvancedMode() ? "Kp1" : "kp1";
		try
		{
			// valueToString can throw ParseException; a value that fails prints as "#", so the
			// line keeps all four pairs.
			s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1()) + ", ";
		}
		catch (ParseException e)
		{
			s += "=#, ";
		}
		if (law.getLawType() == LawType.LATERAL_LAW)
			s += variant.isAdvancedMode() ? "P1" : "p1";
		else if (law.getLawType() == LawType.FRICTION_LAW)
			s += variant.isAdvancedMode() ? "Qs1" : "qs1";
		else
			s += variant.isAdvancedMode() ? "Qp1" : "qp1";
		try
		{
			// The first plateau value uses the same scientific formatter and the same "#"
			// fallback.
			s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getP1()) + ", ";
		}
		catch (ParseException e)
		{
			s += "=#, ";
		}
		if (law.getLawType() == LawType.LATERAL_LAW)
			s += variant.isAdvancedMode() ? "Ks2" : "ks2";
		else if (law.getLawType() == LawType.FRICTION_LAW)
			s += variant.isAdvancedMode() ? "Kt2" : "kt2";
		else
			s += variant.isAdvancedMode() ? "Kp2" : "kp2";
		try
		{
			// The second stiffness follows the pattern of the first.
			s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2()) + ", ";
		}
		catch (ParseException e)
		{
			s += "=#, ";
		}
		if (law.getLawType() == LawType.LATERAL_LAW)
			s += variant.isAdvancedMode() ? "P2" : "p2";
		else if (law.getLawType() == LawType.FRICTION_LAW)
			s += variant.isAdvancedMode() ? "Qs2" : "qs2";
		else
			s += variant.isAdvancedMode() ? "Qp2" : "qp2";
		try
		{
			// The last pair has no trailing comma, so the string ends with the value or "#".
			s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getP2());
		}
		catch (ParseException e)
		{
			s += "=#";
		}
		return s;
	}


	/**
	 * Creates the groupie graphics element.
	 * @return Created element.
	 */
	public static PrintElement createGraphiqueGroupie()
	{
		// Same pattern as the other graphic elements: an unchecked generic cast of the current
		// data panel's print shot, then one UNE_IMAGE page.
		GraphicsPrintShot<GroupieVariant> graphicsPrintShot = (GraphicsPrintShot<GroupieVariant>)MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
		List2<PictureBlock> images = new SmartList<PictureBlock>();
		images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
		Page[] pages = new Page[]{new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};
		return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider()
		{
			@Override
			public boolean isConfigurable()
			{
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement)
			{
				return new GraphicsConfigurationDialog(printElement);
			}
		});
	}


	/**
	 * Creates the groupie results table element.
	 * @return Created element.
	 */
	public static PrintElement createTableauGroupie()
	{
		// The table model is taken from MainFrame by result type, so it holds whatever Groupie
		// results are loaded there.
		DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultType.GROUPIE_TABLEAU);
		// The replacer swaps two column headers for their print-specific labels and passes every
		// other header through unchanged.
		Block[] blocs = TableBlock.truncateTableBlocks("resultats_groupie", tableModel, 39, new HeaderReplacer()
		{
			@Override
			public String getReplacementStringFor(String header)
			{
				if (header.equals(Resource.getLabel("numero_cas_charge")))
					return Resource.getLabel("numero_cas_charge_impression");
				else if (header.equals(Resource.getLabel("numero_pieu")))
					return Resource.getLabel("numero_pieu_impression");
				return header;
			}
		});
		// deux blocs par page, le dernier seul si leur nombre est impair
		Page[] pages = new Page[(int)Math.ceil(blocs.length / 2.0)];
		// Example: 5 blocks give 3 pages, with the last holding block 4 alone; 4 blocks give 2
		// full pages; 0 blocks give no page at all.
		for (int i = 0; i < pages.length; i++)
			if ((i >= pages.length - 1) && (blocs.length % 2 != 0))
				pages[i] = new DataPage(new Block[]{blocs[2 * i]});
			else
				pages[i] = new DataPage(new Block[]{blocs[2 * i], blocs[2 * i + 1]});
		return new DefaultPrintElement(Resource.getLabel("resultats"), pages);
	}


	/**
	 * Creates the groupie+ loading/displacement table element.
	 * @return Created element.
	 */
	public static PrintElement createTableauChargementDeplacementGroupiePlus()
	{
		// Unlike the Groupie results table, this one takes a whole page for each block.
		DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultType.GROUPIE_PLUS_TABLEAU_1);
		Block[] blocs = TableBlock.truncateTableBlocks("chargement_deplacement_semelle2", tableModel, 39);
		// One page per block, so n blocks give n pages and an empty split gives none.
		Page[] pages = new Page[blocs.length];
		for (int i = 0; i < pages.length; i++)
			pages[i] = new DataPage(new Block[]{blocs[i]});
		return new DefaultPrintElement(Resource.getLabel("chargement_deplacement_semelle2"), pages);
	}


	/**
	 * Creates the groupie+ pile head loads table element.
	 * @return Created element.
	 */
	public static PrintElement createTableauEffortsTeteGroupiePlus()
	{
		DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultType.GROUPIE_PLUS_TABLEAU_2);
		Block[] blocs = TableBlock.truncateTableBlocks("efforts_tete_pieux", tableModel, 39);
		// Blocks are paired two to a page with the same odd-count rule as the Groupie results
		// table.
		Page[] pages = new Page[(int)Math.ceil(blocs.length / 2.0)];
		for (int i = 0; i < pages.length; i++)
			if ((i >= pages.length - 1) && (blocs.length % 2 != 0))
				pages[i] = new DataPage(new Block[]{blocs[2 * i]});
			else
				pages[i] = new DataPage(new Block[]{blocs[2 * i], blocs[2 * i + 1]});
		return new DefaultPrintElement(Resource.getLabel("efforts_tete_pieux"), pages);
	}


	/**
	 * Splits the table together with its legend; NullHeaderReplacer is passed, and the blocks go
	 * through the legend packer.
	 */
	public static PrintElement createStandardPrintableTableWithLegend(String tableTitle, DirectTableModel tableModel) {
		List2<Block> blocs = new SmartList();
		for (Block bloc : TableBlock.truncateTableBlocksWithLegend(tableTitle, tableModel,
				39, new NullHeaderReplacer()))
			blocs.add(bloc);
		// The element name is the table title as given, not a label key looked up again.
		return new DefaultPrintElement(tableTitle, layoutLegendPageBlocks(blocs, 0));
	}

	/**
	 * Pairs blocks two to a page; with 3 blocks, ceil(1.5) gives 2 pages, the second holding only
	 * block 2.
	 */
	public static PrintElement createStandardPrintableTable(String tableTitle, StandardResultTableModel tableModel) {
		Block[] blocs = TableBlock.truncateTableBlocks(tableTitle, tableModel, 39);
		Page[] pages = new Page[(int) Math.ceil(blocs.length / 2d)];
		for (int i = 0; i < pages.length; i++)
			if (i >= pages.length - 1 && blocs.length % 2 != 0)
				pages[i] = new DataPage(new Block[] { blocs[2 * i] });
			else
				pages[i] = new DataPage(new Block[] { blocs[2 * i], blocs[2 * i + 1] });
		return new DefaultPrintElement(tableTitle, pages);
	}

	/**
	 * One block per page, for tables whose blocks should not share a page.
	 */
	public static PrintElement createStandardPrintableOnBlockPerPage(String tableTitle, StandardResultTableModel tableModel) {
		Block[] blocs = TableBlock.truncateTableBlocks(tableTitle, tableModel, 39);
		Page[] pages = new Page[blocs.length];
		for (int i = 0; i < pages.length; i++)
			pages[i] = new DataPage(new Block[] { blocs[i] });
		return new DefaultPrintElement(tableTitle, pages);
	}

	public static PrintElement createCourbes1GroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// The lateral-behaviour images share one TROIS_EN_LONG page.
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(GROUPIE_COURBES_1);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[] { new CurvePage("label_comportement_lateral_groupie_plus", images, Format.TROIS_EN_LONG) };
		} else
			pages = new Page[] { new DefaultPage("label_comportement_lateral_groupie_plus") };
		// The Groupie+ curve elements offer their own configuration dialog even when only a
		// DefaultPage exists.
		PrintElement elt = new DefaultPrintElement(getLabel("label_comportement_lateral_groupie_plus"), pages, new ConfigurationProvider() {

			@Override
			public boolean isConfigurable() {
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new GroupiePlusLateralBehaviorConfigurationDialog(printElement);
			}

		});
		return elt;
	}

	public static PrintElement createCourbes2GroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// The axial-behaviour images follow the same layout as the lateral ones.
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(GROUPIE_COURBES_2);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[] { new CurvePage("label_comportement_axial_groupie_plus", images, Format.TROIS_EN_LONG) };
		} else {
			pages = new Page[] { new DefaultPage("label_comportement_axial_groupie_plus") };
		}
		PrintElement elt = new DefaultPrintElement(getLabel("label_comportement_axial_groupie_plus"), pages, new ConfigurationProvider() {

			@Override
			public boolean isConfigurable() {
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new GroupiePlusAxialBehaviorConfigurationDialog(printElement);
			}

		});
		return elt;
	}

	public static PrintElement createCourbes3GroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// Additional results use the third Groupie+ curve result type and the same
			// TROIS_EN_LONG layout.
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(GROUPIE_COURBES_3);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[] { new CurvePage("label_resultats_complementaires_groupie_plus", images, Format.TROIS_EN_LONG) };
		} else {
			pages = new Page[] { new DefaultPage("label_resultats_complementaires_groupie_plus") };
		}
		PrintElement elt = new DefaultPrintElement(getLabel("label_resultats_complementaires_groupie_plus"), pages, new ConfigurationProvider() {

			@Override
			public boolean isConfigurable() {
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new GroupiePlusAdditionalResultsConfigurationDialog(printElement);
			}

		});
		return elt;
	}

	public static PrintElement createGlobalStiffnessMatrixGroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// Each global-stiffness image gets a page of its own instead of sharing one.
			BufferedImage[] images = MainFrame.getMainFrame().getResultImages(GROUPIE_RAIDEURS_GLOBALES);
			List2<Page> list = new SmartList();
			// Index i ties each image to its load case through getLoadString.
			for (int i = 0; i < images.length; i++) {
				List2<PictureBlock> blocks = new SmartList();
				// The load string is built with index i, so each page and block carries the
				// caption of the image it holds.
				blocks.add(new PictureBlock(GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(i, variant), images[i]));
				// The CurvePage takes a fourth argument, 20, that the other curve pages in this
				// class do not pass.
				list.add(new CurvePage(GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(i, variant), blocks,
						Format.UNE_IMAGE, 20));
			}
			pages = list.toArray(new Page[list.size()]);
		} else {
			// Without results a single DefaultPage is used, whatever the number of load cases.
			pages = new Page[] { new DefaultPage("raideurs_globales") };
		}
		// The configuration dialog is the global-stiffness one, which also supplies the per-page
		// captions.
		return new DefaultPrintElement(getLabel("raideurs_globales"), pages, new ConfigurationProvider() {

			@Override
			public boolean isConfigurable() {
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new GroupiePlusGlobalStiffnessConfigurationDialog(printElement);
			}

		});
	}

	public static PrintElement createDonneesTasplaq(TasplaqVariant variant) {
		// The plate mode decides which lines appear: 3D, axisymmetric (Tasdisq), plane strain
		// (Tasplan) or 2D plate.
		PlateMode plateMode = variant.getPlate().getPlateMode();
		List2<Block> blocs = new SmartList();

		blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
		blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
		blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));

		// Tasplaq reads the calculation title through a property, not a getter.
		blocs.add(new TextBlock("titre_calcul",
				variant.calculationTitleProperty().get() + " (" + getLabel("cas") + " " + (Tasplaq.getModule().getVariantIndex(variant) + 1) + ")"));
		// The dimension line is "3D" when the mode can be used in Tasplaq 3D and "2D" otherwise.
		blocs.add(new TextBlock("nb_dimension", plateMode.isUsableInTasplaq3D() ? "3D" : "2D"));
		// The type line is checked in order, so axisymmetry wins if a mode reports both Tasdisq
		// and Tasplan use; modes with neither print no type line.
		if (plateMode.isUsableInTasdisq())
			blocs.add(new TextBlock("type", getLabel("axisymetrie")));
		else if (plateMode.isUsableInTasplan())
			blocs.add(new TextBlock("type", getLabel("deformations_planes")));
		// The plate's x origin is printed for plane strain and its z cotation for a 2D plate, each
		// with three decimals.
		if (plateMode.isUsableInTasplan())
			blocs.add(new TextBlock("origine_plaque", formatValue(variant.getPlate().getCoordinates().getX(), DECIMAL_FORMATTER_000)));
		if (plateMode.isUsableInTasplaq2D())
			blocs.add(new TextBlock("cote_plaque", formatValue(variant.getPlate().getCoordinates().getZ(), DECIMAL_FORMATTER_000)));
		// Advanced options appear only when activated. 3D modes print solver and matrix flags with
		// the tolerance in scientific notation; the other modes print matrix reuse and saving,
		// print type, manual detachment and the resolution method.
		if (variant.isAvancesActive()) {
			if (plateMode.isUsableInTasplaq3D()) {
				blocs.add(new TextBlock("resolution_approchee", (variant.isApprochedResolution() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("calcul_auto_matrice_raideur", (variant.isMatriceRaideurAuto() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("sauvegarde_matrice_raideur", (variant.isSaveRigidityMatrix() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("lois_de_degradation", (variant.isDegradationLaw() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("calculs_elu", (variant.isUlsCalculation() ? getLabel("oui") : getLabel("non"))));
				// The tolerance is formatted directly with format, not through Tools.formatValue
				// as the other values are.
				blocs.add(new TextBlock("tolerance_relative", SCIENTIFIC_FORMATTER_00E00.format(variant.getRelativeTolerance())));
			} else {
				blocs.add(new TextBlock("reprise_matrice_raideur", (variant.needsReprendreMatrice() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("sauvegarde_matrices", (variant.needsSauvegardeMatrice() ? getLabel("oui") : getLabel("non"))));

				// The print type code is turned into text by Constants.getTypeImpression.
				blocs.add(new TextBlock("type_impression", Constants.getTypeImpression(variant.getTypeImpression())));
				blocs.add(new TextBlock("decollement_plastification_manuel",
						(variant.getPlate().isDecollementPlastificationManuel() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("methode_resolution", (variant.isDirectResolution() ? getLabel("directe") : getLabel("iterative"))));
			}
		}
		// The reference cotation appears only in 3D.
		if (plateMode.isUsableInTasplaq3D())
			blocs.add(new TextBlock("cote_reference", formatValue(variant.getTerrain().getReferenceCotation(), DECIMAL_FORMATTER_000)));

		TableBlock[] blocks;
		// The soil table is skipped when the terrain is empty.
		if (!variant.getTerrain().isEmpty()) {
			blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new TasplaqSoilTableModel(variant), 39);
			for (Block bloc : blocks)
				blocs.add(bloc);
		}
		// The same initial-constraint value is printed under a 3D volumic-weight label or under a
		// surface-constraint label, depending on the mode.
		if (plateMode.isUsableInTasplaq3D())
			blocs.add(new TextBlock("poids_volumique_sol_au_dessus_base_plaque",
					formatValue(variant.getContrainteIni(), DECIMAL_FORMATTER_00)));
		else
			blocs.add(new TextBlock("contrainte_initiale_surface", formatValue(variant.getContrainteIni(), DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("definition_module_rechargement", variant.isXkurDefined() ? getLabel("oui") : getLabel("non")));
		// The reloading modulus value follows only when it is defined.
		if (variant.isXkurDefined())
			blocs.add(new TextBlock("xkur_label", formatValue(variant.getXkur(), DECIMAL_FORMATTER_000)));
		// Detachment and plasticization thresholds use the integer formatter.
		blocs.add(new TextBlock("seuil_decollement", formatValue(variant.getSeuilDecollement(), INTEGER_FORMATTER)));
		blocs.add(new TextBlock("seuil_plastification", formatValue(variant.getSeuilPlastification(), INTEGER_FORMATTER)));
		blocs.add(new TextBlock("calcul_automatique", (variant.needsCalculIteratif() ? getLabel("oui") : getLabel("non"))));

		if (plateMode.isUsableInTasplaq3D()) {
			// In 3D the geometry entities are grouped by role (paired with a group-wizard class)
			// and then by geometry class; each group prints as one entity table, in the order
			// given by getSortedRolesClasses.
			EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
			Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses();
			Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter
					.getMappedEntities();
			for (Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles)
				for (Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet()) {
					// The heading is "<role type> - <geometry type>", read from the first entity
					// of the group.
					String title = entitiesMap.get(roleKey).get(geomKey).get(0).getRole().getTypeName() + " - "
							+ entitiesMap.get(roleKey).get(geomKey).get(0).getGeometry().getTypeName();
					TableBlock[] blocks1;
					blocks1 = TableBlock.truncateTableBlocks(title, new EntityTableModel(entitiesMap.get(roleKey).get(geomKey)), 39);
					for (Block bloc : blocks1)
						blocs.add(bloc);
				}
		} else {
			// External loads are printed only when they are enabled and at least one exists.
			if (variant.isExternalLoadsEnabled() && variant.getExternalLoadCount() > 0) {
				blocks = TableBlock.truncateTableBlocks("definition_charges_exterieures", new TasplaqExternalLoadTableModel(variant),
						39);
				for (Block bloc : blocks)
					blocs.add(bloc);
			}
			// The plate table is always printed in the non-3D modes.
			TableBlock[] blocks1 = TableBlock.truncateTableBlocks("plaque", new TasplaqPlateTableModel(variant), 39);
			for (Block bloc : blocks1)
				blocs.add(bloc);
			// Disabled zones and distributed loads appear only when the variant has them.
			if (variant.hasZonesDesactivees()) {
				blocks1 = TableBlock.truncateTableBlocks("zones_desactivees", new TasplaqDisablingTableModel(variant), 39);
				for (Block bloc : blocks1)
					blocs.add(bloc);
			}
			if (variant.hasChargesReparties()) {
				blocks1 = TableBlock.truncateTableBlocks("panel_data_chargements", new TasplaqDistributedLoadTableModel(variant),
						39);
				for (Block bloc : blocks1)
					blocs.add(bloc);
			}
			if (variant.hasChargesPonctuelles()) {
				// Concentrated loads are titled as line loads in 2D plate mode and as point loads
				// in the other non-3D modes.
				blocks1 = TableBlock.truncateTableBlocks(plateMode.isUsableInTasplaq2D() ? "panel_data_charges_lineiques" : "panel_data_chargements_2",
						new TasplaqConcentratedLoadTableModel(variant), 39);
				for (Block bloc : blocks1)
					blocs.add(bloc);
			}
			// Detached and plasticized node tables need the manual detachment mode and at least
			// one such node.
			if (variant.getPlate().isDecollementPlastificationManuel() && variant.getPlate().getNbNoeudsDecolles() > 0) {
				blocks1 = TableBlock.truncateTableBlocks("noeuds_decolles", new TasplaqUnstuckNodeTableModel(variant), 39);
				for (Block bloc : blocks1)
					blocs.add(bloc);
			}
			if (variant.getPlate().isDecollementPlastificationManuel() && variant.getPlate().getNbNoeudsPlastiques() > 0) {
				blocks1 = TableBlock.truncateTableBlocks("noeuds_plastifies", new TasplaqPlasticizedNodeTableModel(variant), 39);
				for (Block bloc : blocks1)
					blocs.add(bloc);
			}
		}
		// The automatic-step flag and the maximal step are printed in every mode.
		blocs.add(new TextBlock("pas_de_calcul_automatique", getLabel(variant.isAutomaticMaximalStep() ? "oui" : "non")));
		blocs.add(new TextBlock("pas_maximal_m", formatValue(variant.getMaximalStep(), DECIMAL_FORMATTER_00)));
		// Building and preparing a Mesher here means the 3D data printout runs mesh preparation
		// just to choose which mesh options to show.
		if (plateMode.isUsableInTasplaq3D()) {
			blocs.add(new TextBlock("utiliser_maillage_rectangulaire",
					getLabel(variant.getMeshOptions().isRectangularMeshWhenPossible() ? "oui" : "non")));
			// Loads and imposed nodes are left out of the mesh used for the rectangular-mesh check
			boolean compatibleWithRectangularMesh = new Mesher(variant).prepare(entity -> !(entity.getRole() instanceof ExternalLoad)
					&& !(entity.getRole() instanceof ImposedNode)
					&& !(entity.getRole() instanceof ImposedMeshDensityNode)
					&& (!(entity.getRole() instanceof InGroupRole) || !(((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode)))
					.isCompatibleWithRectangularMesh();
			// The square-mesh and minimal-angle settings are printed only when the rectangular
			// mesh is not used, either because the option is off or because the filtered entities
			// do not allow it.
			if (!compatibleWithRectangularMesh || !variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				blocs.add(new TextBlock("generer_des_carres", getLabel(variant.getMeshOptions().isSquareMesh() ? "oui" : "non")));
				blocs.add(new TextBlock("triangle_minimal", formatValue(variant.getMeshOptions().getMinimalAngle(), DECIMAL_FORMATTER_0)));
			}
			// Moment smoothing is printed in 3D whatever the mesh choice.
			blocs.add(new TextBlock("lisser_moments_coupes", getLabel(variant.getMeshOptions().isSmoothing() ? "oui" : "non")));
		} else
			if (variant.isLocalizedRefinementsEnabled() && variant.getXRefinementCoordinateCount() > 0) {
				// Non-3D modes print the imposed x passages only when localized refinements are
				// enabled and at least one coordinate exists.
				blocks = TableBlock.truncateTableBlocks("passages_imposes_x", new TasplaqXRefinementCoordinateTableModel(variant), 39);
				for (Block bloc : blocks)
					blocs.add(bloc);
			}

		return new DefaultPrintElement(getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}


	/*
	 * TASPLAQ
	 */

	public static PrintElement createGraphiqueTasplaq() {
		// curve page
		GraphicsPrintShot<TasplaqVariant> graphicsPrintShot = (GraphicsPrintShot<TasplaqVariant>) MainFrame.getMainFrame()
				.getInputPanel()
				.getCurrentDataPanel()
				.getGraphicsPrintShot();
		// The one picture block holds the preview image captured when the element is built.
		List2<PictureBlock> blocs = new SmartList<PictureBlock>();
		blocs.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
		Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), blocs, Format.UNE_IMAGE)};

		// PrintElement
		return new DefaultPrintElement (Resource.getLabel("graphique"),
				pages,
				new ConfigurationProvider() {
			public boolean isConfigurable() {
				return true;
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new GraphicsConfigurationDialog(printElement);
			}
		});
	}

	public static PrintElement createIsovaluesTasplaq(final TasplaqVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// The isovalue print shot lives in the isovalue sub-panel of the Tasplaq result panel;
			// the cast needs that panel to be on display.
			TasplaqIsovaluesPrintShot pointsCloudPrintShot = ((TasplaqResultPanel)MainFrame.getMainFrame()
					.getResultPanel())
					.getIsovalueResultPanel()
					.getIsovaluesPrintShot();
			List2<PictureBlock> blocs =  new SmartList<PictureBlock>();
			blocs.add(new PictureBlock(pointsCloudPrintShot.getTitle(), pointsCloudPrintShot.getPreviewImage().getBufferedImage()));
			// One UNE_IMAGE page, titled with the print shot's title.
			pages = new Page[] {new CurvePage(pointsCloudPrintShot.getTitle(), blocs, Format.UNE_IMAGE)};
		} else pages = new Page[] {new DefaultPage("nuage_2d")};
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("nuage_2d"),
				pages,
				new ConfigurationProvider() {
			public boolean isConfigurable() {
				return true;
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				// The isovalues dialog is offered even when only the default page exists.
				return new TasplaqIsovaluesConfigurationDialog(printElement);
			}
		});
		//return the PrintElement
		return elt;
	}

	public static PrintElement createGraphique3DTasplaq() {
		// The page starts with an empty picture list; only a message title is added below.
		CurvePage curvePage = new CurvePage(Resource.getLabel("graphique_3d"), new SmartList<PictureBlock>(), Format.UNE_IMAGE);
		PrintShot<?>[] printShots = MainFrame.getMainFrame().getPrintShotManager().getPrintShots();
		boolean found = false;
		// The registered print shots are scanned for any Tasplaq3DPrintShot, and the first match
		// ends the scan.
		for (PrintShot<?> printShot: printShots)
			if (printShot instanceof Tasplaq3DPrintShot) {
				found = true;
				break;
			}
		// The message label differs depending on whether a 3D print shot was found.
		TitleBlock titleBlock = new TitleBlock(found?Resource.getLabel("message_graphique_3d_ouvrir_config"):Resource.getLabel("message_graphique_3d_vide"), false, 18);
		// The message is placed at the fixed position 40, 90 on the page.
		titleBlock.setX(40);titleBlock.setY(90);
		curvePage.addBloc(titleBlock);
		Page[] pages = new Page[]{curvePage};
		// PrintElement
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("graph_3d"),
				pages,
				new ConfigurationProvider() {
			public boolean isConfigurable() {
				return true;
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new Tasplaq3DConfigurationDialog(printElement);
			}
		});
		return elt;
    }
	
	public static PrintElement createCourbesTasplaq(final TasplaqVariant variant) {
		Plate.PlateMode plateMode = variant.getPlate().getPlateMode();
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			// The result panel type depends on the plate mode: Tasplaq modes use the curve panel
			// of TasplaqResultPanel, Tasdisq uses TasdisqResultPanel, and every other mode uses
			// TasplanResultPanel.
			if (plateMode.isUsableInTasplaq()) {
				TasplaqCurvePrintShot curvePrintShot = ((TasplaqResultPanel)MainFrame.getMainFrame()
						.getResultPanel())
						.getCurvePanel()
						.getCurvePrintShot();
				// Only the Tasplaq curve print shot is checked for null; a null gives the default
				// page.
				if (curvePrintShot != null) {
					List2<PictureBlock> blocs =  new SmartList<PictureBlock>();
					blocs.add(new PictureBlock(curvePrintShot.getTitle(), curvePrintShot.getPreviewImage().getBufferedImage()));
					pages = new Page[] {new CurvePage(curvePrintShot.getTitle(), blocs, Format.UNE_IMAGE)};
				} else pages = new Page[] {new DefaultPage("courbes")};
			} else if (plateMode.isUsableInTasdisq()) {
				TasdisqCurvePrintShot curvePrintShot = ((TasdisqResultPanel)MainFrame.getMainFrame()
						.getResultPanel())
						.getCurvePrintShot();
				List2<PictureBlock> blocs =  new SmartList<PictureBlock>();
				blocs.add(new PictureBlock(curvePrintShot.getTitle(), curvePrintShot.getPreviewImage().getBufferedImage()));
				pages = new Page[] {new CurvePage(curvePrintShot.getTitle(), blocs, Format.UNE_IMAGE)};
			} else {
				TasplanCurvePrintShot curvePrintShot = ((TasplanResultPanel)MainFrame.getMainFrame()
						.getResultPanel())
						.getCurvePrintShot();
				List2<PictureBlock> blocs =  new SmartList<PictureBlock>();
				blocs.add(new PictureBlock(curvePrintShot.getTitle(), curvePrintShot.getPreviewImage().getBufferedImage()));
				pages = new Page[] {new CurvePage(curvePrintShot.getTitle(), blocs, Format.UNE_IMAGE)};
			}
		}
		else pages = new Page[] {new DefaultPage("courbes")};
		// The provider keeps the variant so the dialog can be chosen from the plate mode at the
		// time it is requested.
		class TasplaqConfigurationProvider implements ConfigurationProvider {
			private final TasplaqVariant variant;
			TasplaqConfigurationProvider(TasplaqVariant variant) {
				this.variant = variant;
			}
			public boolean isConfigurable() {
				return true;
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				// The plate mode is read again on each request, so a mode changed after creation
				// gets the matching dialog.
				Plate.PlateMode plateMode = variant.getPlate().getPlateMode();
				if (plateMode.isUsableInTasplaq()) return new TasplaqCurveConfigurationDialog(printElement);
				else if (plateMode.isUsableInTasdisq()) return new TasdisqCurveConfigurationDialog(printElement);
				else return new TasplanCurveConfigurationDialog(printElement);
			}
		}
		// PrintElement
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("courbes"),
				pages,
				new TasplaqConfigurationProvider(variant));
		return elt;
	}
	
	/*
	 * FONDSUP
	 */
	
	public static PrintElement createDonneesFondsup(final FondsupVariant variant) {
		// Builds the Fondsup input data: project header, calculation settings, foundation
		// geometry, soil and loads.
		List2<Block> blocs = new SmartList<Block>();
		blocs.add(new TextBlock("titre_projet",
				MainFrame.getMainFrame().getProject().getTitle()));
		blocs.add(new TextBlock("numero_d_affaire",
				MainFrame.getMainFrame().getProject().getBusinessNumber()));
		blocs.add(new TextBlock("commentaires",
				MainFrame.getMainFrame().getProject().getComments()));
		// The case number is the variant's index in the Fondsup module plus one.
		blocs.add(new TextBlock("titre_calcul",
				variant.getCalculationTitle()+" ("+Resource.getLabel("cas")+" "+
				(Fondsup.getModule().getVariantIndex(variant)+1)+")"));
		// calcul params
		blocs.add(new TextBlock("cadre_reglementaire",
				variant.getRegulatoryFramework().toString()));
		blocs.add(new TextBlock("methode_dimensionnement",
				variant.getDimensioningDataOrigin().toString()));
		blocs.add(new TextBlock("traitement_donnees",
				variant.getTraitementDonnees().toString()));
		blocs.add(new TextBlock("pas_calcul_fondsup",
				Tools.formatValue(variant.getPasCalcul(),
						GUIFactory.DECIMAL_FORMATTER_00)));
		// foundation
		blocs.add(new TextBlock("forme_fondation",
				variant.getFoundation().getFoundationType().toString()));
		// Each foundation type prints its own dimensions: length and width for rectangular, side
		// for square, width for FLAKED, diameter for circular. The checks are separate, so only
		// the current type's lines appear.
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
			blocs.add(new TextBlock("longueur_m_fondsup",
					Tools.formatValue(variant.getFoundation().getLength(),
							GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("largeur_m_fondsup",
					Tools.formatValue(variant.getFoundation().getWidth(),
							GUIFactory.DECIMAL_FORMATTER_00)));
		}
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)
			blocs.add(new TextBlock("cote_m_fondsup",
					Tools.formatValue(variant.getFoundation().getSquareLength(),
							GUIFactory.DECIMAL_FORMATTER_00)));
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
			blocs.add(new TextBlock("largeur_m_fondsup", 
					Tools.formatValue(variant.getFoundation().getWidth(),
							GUIFactory.DECIMAL_FORMATTER_00)));
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR)
			blocs.add(new TextBlock("diametre_m_fondsup",
					Tools.formatValue(variant.getFoundation().getDiameter(),
							GUIFactory.DECIMAL_FORMATTER_00)));
		// The initial and final natural-ground cotations come from the additional layer of the
		// terrain.
		blocs.add(new TextBlock("tn_initial",
				Tools.formatValue(variant.getTerrain().getAdditionalLayerInitialCotation(),
						GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("tn_final",
				Tools.formatValue(variant.getTerrain().getAdditionalLayerFinalCotation(),
						GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("cote_base_fondation",
				Tools.formatValue(variant.getFoundation().getBaseCotation(),
						GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("proximite_talus", 
				variant.isNearSlope()?
						Resource.getLabel("oui"):
							Resource.getLabel("non")));
		// Slope distance and angle are printed only near a slope.
		if (variant.isNearSlope()) {
			blocs.add(new TextBlock("distance_fondation_talus",
					Tools.formatValue(variant.getSlopeDistance(),
							GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("pente_talus_proximite_fondation",
					Tools.formatValue(variant.getSlopeAngle(),
							GUIFactory.DECIMAL_FORMATTER_0)));
		}
		// The F62 framework prints soil type, soil class and alpha; any other framework prints the
		// pressiometric category, behaviour type and interface, plus cohesion, friction angle and
		// net weight for intermediate behaviour.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			blocs.add(new TextBlock("type_sol_fondsup",
					variant.getTerrain().getSoilType().toString()));
			blocs.add(new TextBlock("classe_sol_fondsup",
					variant.getTerrain().getSoilClass().toString()));
			blocs.add(new TextBlock("coef_alpha_fondsup", 
					Tools.formatValue(variant.getAlpha(),
							GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
			blocs.add(new TextBlock("categorie_sol_fondsup",
					variant.getPressiometricalSoilCategory().toString()));
			blocs.add(new TextBlock("type_comportement",
					variant.getBehaviorType().toString()));
			if (variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR) {
				blocs.add(new TextBlock("cohesion",
						Tools.formatValue(variant.getCohesion(),
								GUIFactory.DECIMAL_FORMATTER_00)));
				blocs.add(new TextBlock("angle_frottement",
						Tools.formatValue(variant.getFrictionAngle(),
								GUIFactory.DECIMAL_FORMATTER_0)));
				blocs.add(new TextBlock("poids_volumique_net",
						Tools.formatValue(variant.getNetVolumicWeight(),
								GUIFactory.DECIMAL_FORMATTER_0)));
			}
			blocs.add(new TextBlock("type_interface", 
					variant.getInterfaceType().toString()));
			blocs.add(new TextBlock("angle_contact_interface",
					Tools.formatValue(variant.getInterfaceContactAngle(),
							GUIFactory.DECIMAL_FORMATTER_0)));
        }
		// The volumic weight of the additional layer is printed in every framework.
		blocs.add(new TextBlock("poids_volumique_couche_entre",
				Tools.formatValue(variant.getTerrain().getAdditionalLayerVolumicWeight(),
						GUIFactory.DECIMAL_FORMATTER_0)));
		// terrain
		String title = "";
		// A pressuremeter origin titles the soil table with the pressio key; penetrometer and
		// every other origin use the penetro key.
		switch (variant.getDimensioningDataOrigin()) {
			case PRESSUREMETER: title = "couches_sol_et_pressio"; break;
			case PENETROMETER: title = "couches_sol_et_penetro"; break;
			default: title = "couches_sol_et_penetro";
		}
		TableBlock[] tableBlocks = TableBlock.truncateTableBlocks(title,
				new FondsupSoilTableModel(variant), 39);
		for (Block bloc: tableBlocks) blocs.add(bloc);
		// charges
		blocs.add(new TextBlock("poids_propre_semelle",
				Tools.formatValue(variant.getFoundationWeight(),
						GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("niveau_application_charge",
				Tools.formatValue(variant.getLoadLevel(),
						GUIFactory.DECIMAL_FORMATTER_00)));
		// The load-case table closes the element, after the foundation weight and the load level.
		tableBlocks = TableBlock.truncateTableBlocks("cas_charge_fondsup_impression",
				new FondsupLoadTableModel(variant), 39);
		for (Block bloc: tableBlocks) blocs.add(bloc);
    
		// PrintElement
		return new DefaultPrintElement(Resource.getLabel("donnees_entree"),
				layoutDataPageBlocks(blocs, 0));
	}
	
	public static PrintElement createGraphiqueFondsup() {
		// Same graphic pattern as the other modules: an unchecked generic cast, then a single
		// UNE_IMAGE page.
		GraphicsPrintShot<FondsupVariant> graphicsPrintShot = (GraphicsPrintShot<FondsupVariant>) MainFrame.getMainFrame()
				.getInputPanel()
				.getCurrentDataPanel()
				.getGraphicsPrintShot();
		List2<PictureBlock> blocs = new SmartList<PictureBlock>();
		blocs.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
		Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), blocs, Format.UNE_IMAGE)};
		// PrintElement
		return new DefaultPrintElement (Resource.getLabel("graphique"),
			pages,
			new ConfigurationProvider() {
				public boolean isConfigurable() {
					return true;
				}
				public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
					return new GraphicsConfigurationDialog(printElement);
				}
			});
	}
	


    /**
     * Builds the Fondprof input data. The regulatory framework selects the pile lines, the
     * coefficient and soil table models, and the EC7-only sections.
     */
    public static PrintElement createDonneesFondprof(FondprofVariant variant) {
        List2<Block> blocs = new SmartList<Block>();
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Fondprof.getModule().getVariantIndex(variant)+1) + ")"));
        blocs.add(new TextBlock("cadre_reglementaire", variant.getCadreCalcul().toString()));
        // The dimensioning method is shown as the pressiometer or penetrometer label, according to
        // isPressio.
        blocs.add(new TextBlock("methode_dimensionnement", variant.isPressio() ? Resource.getLabel("resultats_pressiometre") : Resource.getLabel("resultats_penetrometre")));
        blocs.add(new TextBlock("traitement_donnees", variant.getTraitementDonnees().toString()));
        blocs.add(new TextBlock("pas_calcul", Tools.formatValue(variant.getPasCalcul(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("forme", variant.getPile().isCircular() ? Resource.getLabel("btn_section_circulaire") : Resource.getLabel("btn_section_quelconque")));
        // A circular pile prints its diameter; any other section prints area and perimeter with
        // three decimals.
        if (variant.getPile().isCircular()) {
            blocs.add(new TextBlock("diametre2", Tools.formatValue(variant.getPileDiameter(), GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("section2", Tools.formatValue(variant.getPileSection(), GUIFactory.DECIMAL_FORMATTER_000)));
            blocs.add(new TextBlock("perimetre2", Tools.formatValue(variant.getPilePerimeter(), GUIFactory.DECIMAL_FORMATTER_000)));
        }
        // Fascicule 62 prints the foundation type and, for piles other than micropiles,
        // installation and loading; DTU 13.2 prints the loading only; EC7 frameworks print class
        // and category details when they are set, then the loading.
        if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
            blocs.add(new TextBlock("type_fondation2", variant.getPile().isMicropieu() ? Resource.getLabel("pieu_type_micropieu") : Resource.getLabel("pieu_type_pieu")));
            if (!variant.getPile().isMicropieu()) {
                blocs.add(new TextBlock("mode_mise_oeuvre", variant.getPile().isRefoulant() ? Resource.getLabel("mise_en_oeuvre_avec_refoulement") : Resource.getLabel("mise_en_oeuvre_sans_refoulement")));
                blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
            }
        } else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2) {
            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        } else if (variant.getCadreCalcul().isEC7()) {
        	EC7PileClass pileClass = variant.getPile().getPileClass();
            // The class and category may be null; without a class, the category is not consulted.
            if (pileClass != null) {
            	blocs.add(new TextBlock("ec7_classe_pieu", pileClass.toString()));
                EC7PileCategory pileCategory = variant.getPile().getPileCategory();
                if (pileCategory != null) {
                	// The category line joins its name, its abbreviation in brackets and its
                	// technical implementation.
                	blocs.add(new TextBlock("ec7_categorie_pieu", pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] - " + pileCategory.getTechnicalImplementation()));
                	// Ancrage dans la craie
                	if (pileCategory.isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW) {
                		// Chalk anchoring is printed only when the category allows it and the
                		// framework is not EC7_NEW.
                		blocs.add(new TextBlock("ancrage_dans_craie", variant.isAnchorInChalk() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                	}
                    // Pieu de grande longueur
                    if (pileCategory.isLengthyPilePossible()) {
                        // The long-pile flag appears only for categories that allow it.
                        blocs.add(new TextBlock("pieu_de_grande_longueur", variant.isLengthyPile() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                    }
                    // Essais réalisés, pour un pieu en traction
                    if (!variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                    	// The tests-done flag appears only for a pile in traction under EC7_NEW.
                    	blocs.add(new TextBlock("essais_realises", variant.isExperimentRealized() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                    }
                }
            }
            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        }
        // The coefficient table model depends on the EC7 flag. The header replacer turns a null
        // header or the text "null" into an empty string and passes the others through.
        TableBlock[] blocks = TableBlock.truncateTableBlocks(
                "combinaisons",
                !variant.getCadreCalcul().isEC7() ? new FondprofCoefficientTableModel(variant) : new FondprofEC7CoefficientTableModel(variant),
                39,
                new HeaderReplacer() {
                    public String getReplacementStringFor(String header) {
                        if (header != null && !header.equals("null")) {
                            return header;
                        }
                        return "";
                    }
                }
        );
        for (Block bloc : blocks) {
            blocs.add(bloc);
        }
        
        
        blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        // The soil table model depends on the same EC7 flag as the coefficient table.
        TableBlock[] blocks1 = TableBlock.truncateTableBlocks(
                "definition_couches_sol",
                !variant.getCadreCalcul().isEC7() ? new FondprofSoilTableModel(variant) : new FondprofEC7SoilTableModel(variant),
                39
        );
        for (Block bloc : blocks1) {
            blocs.add(bloc);
        }

        // The criterion decides what is printed: a defined load, a defined constraint, or
        // otherwise an imposed length. Under EC7 a heading line is followed by one value per
        // combination, ELS_QP, ELS_CARAC, ELU_FOND and ELU_ACC; otherwise a single value and the
        // selected combination are printed.
        blocs.add(new TextBlock("critere", variant.getCriterion().toString()));
        if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
            if (variant.getCadreCalcul().isEC7()) {
                blocs.add(new TextBlock("charge_kn"));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELS_QP.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELS_QP), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELS_CARAC.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELU_FOND.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELU_FOND), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELU_ACC.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELU_ACC), GUIFactory.DECIMAL_FORMATTER_00)));
            } else {
                blocs.add(new TextBlock("charge_kn", Tools.formatValue(variant.getChargeImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedCombination().toString()));
            }
        } else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
            if (variant.getCadreCalcul().isEC7()) {
                blocs.add(new TextBlock("contrainte_fondprof"));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELS_QP.toString(), Tools.formatValue(variant.getContrainteImposeeEc7(EC7Combination.ELS_QP), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELS_CARAC.toString(), Tools.formatValue(variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELU_FOND.toString(), Tools.formatValue(variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELU_ACC.toString(), Tools.formatValue(variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC), GUIFactory.DECIMAL_FORMATTER_00)));
            } else {
                blocs.add(new TextBlock("contrainte_fondprof", Tools.formatValue(variant.getContrainteImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedCombination().toString()));
            }
        } else {
            blocs.add(new TextBlock("longueur_m", Tools.formatValue(variant.getLongueurImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
        }
        // The group effect and the structural check are printed only for EC7 frameworks.
        if (variant.getCadreCalcul().isEC7()) {
        	blocs.add(new TextBlock("appliquer_effet_groupe", variant.isGroupEffect() ? Resource.getLabel("oui") : Resource.getLabel("non")));
        	// The group-effect coefficients for qs and qb follow only when the effect is applied.
        	if (variant.isGroupEffect()) {
        	    blocs.add(new TextBlock("ce_qs", Tools.formatValue(variant.getCeQs(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("ce_qb", Tools.formatValue(variant.getCeQb(), GUIFactory.DECIMAL_FORMATTER_00)));
        	}
            blocs.add(new TextBlock("controle_resistance_structurelle", variant.isStructuralResistanceCheck() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            if (variant.isStructuralResistanceCheck()) {
                blocs.add(new TextBlock("fck_mpa", Tools.formatValue(variant.getFck(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("fckt_mpa", Tools.formatValue(variant.getFckt(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("cmax_mpa", Tools.formatValue(variant.getCmax(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("alphacc_mpa", Tools.formatValue(variant.getAlphacc(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("k1", Tools.formatValue(variant.getK1(), GUIFactory.DECIMAL_FORMATTER_000)));
                blocs.add(new TextBlock("k2", Tools.formatValue(variant.getK2(), GUIFactory.DECIMAL_FORMATTER_000)));
                blocs.add(new TextBlock("k3", Tools.formatValue(variant.getK3(), GUIFactory.DECIMAL_FORMATTER_000)));
                blocs.add(new TextBlock("pieu_pont", variant.isBridgePile() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                blocs.add(new TextBlock("gamma_c_elu_fond", Tools.formatValue(variant.getGammacELUFond(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("gamma_c_elu_acc", Tools.formatValue(variant.getGammacELUAcc(), GUIFactory.DECIMAL_FORMATTER_0)));
                // The four design strengths are worked out here with the wizard's static formulas
                // from the inputs printed above, so the printout shows derived values without the
                // wizard being open.
                double fckstar = StructuralResistanceCheckWizard.getFckstar(variant.getPile().getPileCategory(), variant.getFck(), variant.isBridgePile(), variant.getFckt(), variant.getCmax(), variant.getK1(), variant.getK2());
                double fcdELUFond = StructuralResistanceCheckWizard.getFcdelufond(variant.getAlphacc(), variant.getK3(), fckstar, variant.getGammacELUFond(), variant.getFckt(), variant.getCmax());
                double fcdELUAcc = StructuralResistanceCheckWizard.getFcdeluacc(variant.getAlphacc(), variant.getK3(), fckstar, variant.getGammacELUAcc(), variant.getFckt(), variant.getCmax());
                double sigmaMoyELS = StructuralResistanceCheckWizard.getSigmacmoyels(variant.getK3(), fckstar);
                // A NaN result prints as a dash instead of a number; the same rule applies to the
                // three values after it.
                if (Double.isNaN(fckstar)) {
                    blocs.add(new TextBlock("<html>F<sub>ck</sub><sup>*</sup> (MPa)</html>", "–"));
                } else {
                    blocs.add(new TextBlock("<html>F<sub>ck</sub><sup>*</sup> (MPa)</html>", Tools.formatValue(fckstar, GUIFactory.DECIMAL_FORMATTER_00)));
                }
                if (Double.isNaN(fcdELUFond)) {
                    blocs.add(new TextBlock("<html>F<sub>cd ELU FOND</sub> (MPa)</html>", "–"));
                } else {
                    blocs.add(new TextBlock("<html>F<sub>cd ELU FOND</sub> (MPa)</html>", Tools.formatValue(fcdELUFond, GUIFactory.DECIMAL_FORMATTER_00)));
                }
                if (Double.isNaN(fcdELUAcc)) {
                    blocs.add(new TextBlock("<html>F<sub>cd ELU ACC</sub> (MPa)</html>", "–"));
                } else {
                    blocs.add(new TextBlock("<html>F<sub>cd ELU ACC</sub> (MPa)</html>", Tools.formatValue(fcdELUAcc, GUIFactory.DECIMAL_FORMATTER_00)));
                }
                if (Double.isNaN(sigmaMoyELS)) {
                    blocs.add(new TextBlock("<html>&sigma;<sub>moy,ELS</sub> (MPa)</html>", "–"));
                } else {
                    blocs.add(new TextBlock("<html>&sigma;<sub>moy,ELS</sub> (MPa)</html>", Tools.formatValue(sigmaMoyELS, GUIFactory.DECIMAL_FORMATTER_00)));
                }
            }
        }
        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
    }

    public static PrintElement createGraphiqueFondprof() {
        // The Fondprof graphic follows the shared pattern: the current data panel's print shot
        // with an unchecked generic cast.
        GraphicsPrintShot<FondprofVariant> graphicsPrintShot = (GraphicsPrintShot<FondprofVariant>)
                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        List2<PictureBlock> images = new SmartList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};
        return new DefaultPrintElement(
                Resource.getLabel("graphique"),
                pages,
                new ConfigurationProvider() {
                    public boolean isConfigurable() { return true; }
                    public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                        return new GraphicsConfigurationDialog(printElement);
                    }
                }
        );
    }

    public static PrintElement createCourbesFondprof(FondprofVariant variant) {
        // Starts as null, but both branches below assign it.
        Page[] pages = null;
        if (variant.getResultManager().resultFilesExist()) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.FONDPROF_COURBES);
            List2<PictureBlock> images = new SmartList<PictureBlock>();
            for (int i=0; i<bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }
            // All FONDPROF_COURBES images share one UNE_IMAGE page.
            pages = new Page[] {
                    new CurvePage("comportement_vis_a_vis_combinaisons", images, Format.UNE_IMAGE),
            };
        } else {
            pages = new Page[] {
                    new DefaultPage("comportement_vis_a_vis_combinaisons")
            };
        }
        PrintElement elt = new DefaultPrintElement(Resource.getLabel("comportement_vis_a_vis_combinaisons"), pages);
        return elt;
    }


    /** Returns the print element for the Tasseldo input data. */
    public static PrintElement createDonneesTasseldo(final TasseldoVariant tasseldoVariant)
    {

        // Builds the Tasseldo input data: header, stratigraphy by layers or by surveys, behaviour,
        // geometry entities, consolidation and calculation points.
        List2<Block> blocs = new SmartList();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // Tasseldo reads the title through a property; the case number is the module index plus
        // one.
        blocs.add(new TextBlock("titre_calcul", tasseldoVariant.calculationTitleProperty().get() + " (" + Resource.getLabel("cas") + " " + (Tasseldo.getModule().getVariantIndex(tasseldoVariant) + 1) + ")"));

        blocs.add(new TextBlock("mode_definition", tasseldoVariant.stratigraphyDefinitionTypeProperty().get().toString()));

        // Definition by layers prints the reference, the effective vertical constraint, the water
        // table and the layer table. The survey mode prints the survey table, the interpolation
        // method, the water weight and its own soil table.
        if(tasseldoVariant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS)
        {

            blocs.add(new TextBlock("toit_premiere_couche", Tools.formatValue(tasseldoVariant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("contrainte_verticale_effective_tasseldo", Tools.formatValue(tasseldoVariant.effectiveVerticalConstraintProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            // The water-table cotation is printed only in by-layers mode; the survey mode prints
            // the water weight alone.
            blocs.add(new TextBlock("cote_nappe", Tools.formatValue(tasseldoVariant.groundwaterProperty().get().cotationProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("poids_volumique_nappe", Tools.formatValue(tasseldoVariant.groundwaterProperty().get().volumicWeightProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));

            TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new TasseldoSoilTableModel(tasseldoVariant), 39);
            for(Block bloc : blocks)
            {
                blocs.add(bloc);
            }

        }
        else{

            TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_sondages", new TasseldoSurveyTableModel(tasseldoVariant), 39);
            for(Block bloc : blocks)
            {
                blocs.add(bloc);
            }

            blocs.add(new TextBlock("type_interpolation", tasseldoVariant.interpolationMethodProperty().get().toString()));
            blocs.add(new TextBlock("poids_volumique_nappe", Tools.formatValue(tasseldoVariant.groundwaterProperty().get().volumicWeightProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));

            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_couches_sol", new TasseldoSurveyModeSoilTableModel(tasseldoVariant), 39);
            for(Block bloc : blocks1)
            {
                blocs.add(bloc);
            }

        }

        blocs.add(new TextBlock("tassement", tasseldoVariant.settlementTypeProperty().get().toString()));
        blocs.add(new TextBlock("type_comportement", tasseldoVariant.behaviorTypeProperty().get().toString()));

        // The behaviour table model is linear-only for LINEAR behaviour and linear-plus-nonlinear
        // for every other type.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("panel_data_comportement", tasseldoVariant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR ? TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(tasseldoVariant) : TasseldoSoilBehaviorTableModelSupplier.getLinearAndNonLinearSoilBehaviorTableModel(tasseldoVariant), 39);
        for(Block bloc : blocks)
        {
            blocs.add(bloc);
        }

        // The same role and geometry grouping as the Tasplaq 3D data, printing one entity table
        // per group.
        EntityFilter entityFilter = new EntityFilter(tasseldoVariant.entitiesProperty());
        Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses();
        Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter.getMappedEntities();

        for(Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles)
        {

            for(Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet())
            {

                // The heading is taken from the group's first entity, "<role type> - <geometry
                // type>".
                String title =  entitiesMap.get(roleKey).get(geomKey).get(0).getRole().getTypeName() + " - " + entitiesMap.get(roleKey).get(geomKey).get(0).getGeometry().getTypeName();

                TableBlock[] blocks1 = TableBlock.truncateTableBlocks(title, new EntityTableModel(entitiesMap.get(roleKey).get(geomKey)), 39);
                for(Block bloc : blocks1)
                {
                    blocs.add(bloc);
                }

            }

        }

        // The consolidation yes/no line is always printed; its details follow only when
        // consolidation is enabled.
        blocs.add(new TextBlock("activer_dates_consolidation", Resource.getLabel(tasseldoVariant.consolidationEnabledProperty().get() ? "oui" : "non")));

        if(tasseldoVariant.consolidationEnabledProperty().get())
        {

            // A true consolidationCalculation flag prints the non-coupled label, and false prints
            // the coupled one.
            blocs.add(new TextBlock("type_solution", tasseldoVariant.consolidationCalculationProperty().get() ? Resource.getLabel("solution_non_couple") : Resource.getLabel("solution_couple")));
            blocs.add(new TextBlock("temps_reconsolidation_instantane", Resource.getLabel(tasseldoVariant.instantaneousReconsolidationTimeProperty().get() ? "oui" : "non")));
            blocs.add(new TextBlock("consolidation_contraintes", Resource.getLabel(tasseldoVariant.constraintConsolidationProperty().get() ? "oui" : "non")));
            blocs.add(new TextBlock("mise_place_systeme_drain", Resource.getLabel(tasseldoVariant.drainageEnabledProperty().get() ? "oui" : "non")));
            // The drainage type is printed whether or not drainage is enabled; the mesh and
            // equivalent diameters only when it is.
            blocs.add(new TextBlock("drainage_type", tasseldoVariant.drainageTypeProperty().get().toString()));

            if(tasseldoVariant.drainageEnabledProperty().get())
            {
                blocs.add(new TextBlock("diametre_maillage_m", Tools.formatValue(tasseldoVariant.drainageMeshDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("diametre_equivalent_drain_m", Tools.formatValue(tasseldoVariant.equivalentDrainageDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            }

            // The step and intermediate times are printed with one decimal.
            blocs.add(new TextBlock("delta_t_jour", Tools.formatValue(tasseldoVariant.consolidationStepTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_1_jour", Tools.formatValue(tasseldoVariant.consolidationFirstIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_2_jour", Tools.formatValue(tasseldoVariant.consolidationSecondIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_3_jour", Tools.formatValue(tasseldoVariant.consolidationThirdIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_4_jour", Tools.formatValue(tasseldoVariant.consolidationFourthIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_final_jour", Tools.formatValue(tasseldoVariant.consolidationFinalTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));

            // The consolidation table closes the consolidation section.
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("table_consolidation", new TasseldoConsolidationTableModel(tasseldoVariant), 39);
            for(Block bloc : blocks1)
            {
                blocs.add(bloc);
            }

        }

        // The calculation-point table is printed whatever the other settings.
        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("table_points_calcul", new TasseldoCalculationPointTableModel(tasseldoVariant), 39);
        for(Block bloc : blocks1)
        {
            blocs.add(bloc);
        }

        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));

    }

    /** Returns the print element for the Tasseldo input graphics. */
    public static PrintElement createGraphiqueTasseldo()
    {

        // The Tasseldo input graphic follows the shared graphic pattern.
        GraphicsPrintShot<TasseldoVariant> graphicsPrintShot = (GraphicsPrintShot<TasseldoVariant>) MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();

        List2<PictureBlock> images = new SmartList();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new DefaultPrintElement(Resource.getLabel("graphique"), pages, new ConfigurationProvider()
        {
            @Override
            public boolean isConfigurable()
            {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(final PrintElement printElement)
            {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /** Returns the print element for the final constraints and settlements graphics. */
    public static PrintElement createFinalConstraintsAndSettlementsGraphicsTasseldo(final TasseldoVariant tasseldoVariant)
    {

        Page[] pages;
        if(tasseldoVariant.getResultManager().resultFilesExist())
        {

            // The print shot supplies the selected calculation points and output type.
            TasseldoFinalConstraintsAndSettlementsPrintShot tasseldoFinalConstraintsAndSettlementsPrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsPrintShot();
            // The result panel renders a 996 x 596 image for those points and divides it into
            // parts; each part becomes an untitled picture block.
            BufferedImage[] bufferedImageArray = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsImage(996, 596, tasseldoFinalConstraintsAndSettlementsPrintShot.getCalculationPointsIndices(), tasseldoFinalConstraintsAndSettlementsPrintShot.getFinalConstraintsAndSettlementsType()).getDividedBufferedImages();

            List2<PictureBlock> images = new SmartList();
            for(int i = 0; i < bufferedImageArray.length; i++)
            {
                images.add(new PictureBlock("", bufferedImageArray[i]));
            }

            // All parts share one TROIS_EN_LONG page titled by the print shot.
            pages = new Page[] {new CurvePage(tasseldoFinalConstraintsAndSettlementsPrintShot.getTitle(), images, Format.TROIS_EN_LONG)};

        }
        else{

            pages = new Page[] {new DefaultPage("label_contraintes_deplacements_tasseldo")};

        }

        // The element offers the final constraints and settlements dialog even without results.
        PrintElement printElement = new DefaultPrintElement(Resource.getLabel("label_contraintes_deplacements_tasseldo"), pages, new ConfigurationProvider()
        {
            @Override
            public boolean isConfigurable()
            {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(final PrintElement printElement)
            {
                return new TasseldoFinalConstraintsAndSettlementsConfigurationDialog(printElement);
            }
        });

        return printElement;

    }

    /** Returns the print element for the final constraints and settlements table. */
    public static PrintElement createFinalConstraintsAndSettlementsTableTasseldo(final TasseldoVariant tasseldoVariant)
    {

        // The model is read straight from the result panel; the cast needs a TasseldoResultPanel
        // to be on display.
        DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsModel();

        Block[] blocs = TableBlock.truncateTableBlocks("label_contraintes_deplacements_tasseldo", tableModel, 39);

        // Blocks are paired two to a page; 3 blocks give ceil(1.5) = 2 pages, the second with
        // block 2 alone.
        Page[] pages = new Page[(int)Math.ceil(blocs.length / 2d)];
        for(int i = 0; i < pages.length; i++)
        {
            if(i >= (pages.length - 1) && blocs.length % 2 != 0)
            {
                pages[i] = new DataPage(new Block[] {blocs[2 * i]});
            }
            else{
                pages[i] = new DataPage(new Block[] {blocs[2 * i], blocs[(2 * i) + 1]});
            }
        }

        // The title adds the "table4" label in parentheses, which sets it apart from the graphic
        // element with the same base label.
        return new DefaultPrintElement(Resource.getLabel("label_contraintes_deplacements_tasseldo") + " (" + Resource.getLabel("table4") + ")", pages);

    }

    /** Returns the print element for the modulus degradation graphics. */
    public static PrintElement createModulusDegradationGraphicsTasseldo(final TasseldoVariant tasseldoVariant)
    {

        Page[] pages;
        if(tasseldoVariant.getResultManager().resultFilesExist())
        {

            TasseldoModulusDegradationPrintShot tasseldoModulusDegradationPrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationPrintShot();
            // Modulus degradation renders for a single calculation point, at the same 996 x 596
            // size.
            BufferedImage[] bufferedImageArray = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationImage(996, 596, tasseldoModulusDegradationPrintShot.getCalculationPointIndex()).getDividedBufferedImages();

            List2<PictureBlock> images = new SmartList();
            for(int i = 0; i < bufferedImageArray.length; i++)
            {
                images.add(new PictureBlock("", bufferedImageArray[i]));
            }

            // The parts are laid out in the DEUX_EN_LONG format.
            pages = new Page[] {new CurvePage(tasseldoModulusDegradationPrintShot.getTitle(), images, Format.DEUX_EN_LONG)};

        }
        else{

            pages = new Page[] {new DefaultPage("label_dates_tassements_tasseldo")};

        }

        PrintElement printElement = new DefaultPrintElement(Resource.getLabel("label_dates_tassements_tasseldo"), pages, new ConfigurationProvider()
        {
            @Override
            public boolean isConfigurable()
            {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(final PrintElement printElement)
            {
                return new TasseldoModulusDegradationConfigurationDialog(printElement);
            }
        });

        return printElement;

    }

    /** Returns the print element for the modulus degradation table. */
    public static PrintElement createModulusDegradationTableTasseldo(final TasseldoVariant tasseldoVariant)
    {

        // The degradation table follows the same cast and two-per-page pairing as the other
        // Tasseldo tables.
        DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationModel();

        Block[] blocs = TableBlock.truncateTableBlocks("label_dates_tassements_tasseldo", tableModel, 39);

        Page[] pages = new Page[(int)Math.ceil(blocs.length / 2d)];
        for(int i = 0; i < pages.length; i++)
        {
            if(i >= (pages.length - 1) && blocs.length % 2 != 0)
            {
                pages[i] = new DataPage(new Block[] {blocs[2 * i]});
            }
            else{
                pages[i] = new DataPage(new Block[] {blocs[2 * i], blocs[(2 * i) + 1]});
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_tasseldo") + " (" + Resource.getLabel("table4") + ")", pages);

    }

    /** Returns the print element for the Tasseldo isovalues (2D cloud). */
    public static PrintElement createIsovaluesTasseldo(final TasseldoVariant tasseldoVariant)
    {

        Page[] pages;
        if(tasseldoVariant.getResultManager().resultFilesExist())
        {

            // The isovalue preview is captured as a single image, without the divided-image step.
            TasseldoIsovaluesPrintShot tasseldoIsovaluesPrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();

            List2<PictureBlock> images = new SmartList();
            images.add(new PictureBlock(tasseldoIsovaluesPrintShot.getTitle(), tasseldoIsovaluesPrintShot.getPreviewImage().getBufferedImage()));

            pages = new Page[] {new CurvePage(tasseldoIsovaluesPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        }
        else{

            pages = new Page[] {new DefaultPage("nuage_2d")};

        }

        PrintElement printElement = new DefaultPrintElement(Resource.getLabel("nuage_2d"), pages, new ConfigurationProvider()
        {
            @Override
            public boolean isConfigurable()
            {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(final PrintElement printElement)
            {
                return new TasseldoIsovaluesConfigurationDialog(printElement);
            }
        });

        return printElement;

    }

    /** Returns the print element for the consolidation degree graphics. */
    public static PrintElement createConsolidationDegreeGraphicsTasseldo(final TasseldoVariant tasseldoVariant)
    {

        Page[] pages;
        if(tasseldoVariant.getResultManager().resultFilesExist())
        {

            TasseldoConsolidationDegreePrintShot tasseldoConsolidationDegreePrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreePrintShot();
            // The consolidation degree renders for one calculation point, and the divided parts
            // share one UNE_IMAGE page.
            BufferedImage[] bufferedImageArray = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreeImage(996, 596, tasseldoConsolidationDegreePrintShot.getCalculationPointIndex()).getDividedBufferedImages();

            List2<PictureBlock> images = new SmartList();
            for(int i = 0; i < bufferedImageArray.length; i++)
            {
                images.add(new PictureBlock("", bufferedImageArray[i]));
            }

            pages = new Page[] {new CurvePage(tasseldoConsolidationDegreePrintShot.getTitle(), images, Format.UNE_IMAGE)};

        }
        else{

            pages = new Page[] {new DefaultPage("label_contraintes_tassements_graphiques_tasseldo")};

        }

        PrintElement printElement = new DefaultPrintElement(Resource.getLabel("label_contraintes_tassements_graphiques_tasseldo"), pages, new ConfigurationProvider()
        {
            @Override
            public boolean isConfigurable()
            {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(final PrintElement printElement)
            {
                return new TasseldoConsolidationDegreeConfigurationDialog(printElement);
            }
        });

        return printElement;

    }

    /** Returns the print element for the consolidation degree table. */
    public static PrintElement createConsolidationDegreeTableTasseldo(final TasseldoVariant tasseldoVariant)
    {

        // The consolidation-degree table is paired two blocks to a page.
        DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreeModel();

        Block[] blocs = TableBlock.truncateTableBlocks("label_contraintes_tassements_graphiques_tasseldo", tableModel, 39);

        Page[] pages = new Page[(int) Math.ceil(blocs.length / 2d)];
        for(int i = 0; i < pages.length; i++)
        {
            if(i >= (pages.length - 1) && blocs.length % 2 != 0)
            {
                pages[i] = new DataPage(new Block[] {blocs[2 * i]});
            }
            else{
                pages[i] = new DataPage(new Block[] {blocs[2 * i], blocs[(2 * i) + 1]});
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_contraintes_tassements_graphiques_tasseldo") + " (" + Resource.getLabel("table4") + ")", pages);

    }


	public static PrintElement createConsolidationSettlementGraphicsTasseldo(TasseldoVariant variant) {
		Page[] pages;


		if (variant.getResultManager().resultFilesExist()) {
			TasseldoConsolidationSettlementPrintShot printShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementPrintShot();
			// Consolidation settlement also passes the selected soil layer to the renderer.
			BufferedImage[] array = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementImage(996, 596, printShot.getCalculationPointIndex(), printShot.getSelectedSoilLayer()).getDividedBufferedImages();
			List2<PictureBlock> images = new SmartList<PictureBlock>();
			for (int i = 0; i < array.length; i++)
				images.add(new PictureBlock("", array[i]));

			pages = new Page[] { new CurvePage(printShot.getTitle(), images, Format.UNE_IMAGE) };
		} else {pages = new Page[] { new DefaultPage("label_dates_tassements_graphiques_tasseldo") };}

		PrintElement printElement = new DefaultPrintElement(Resource.getLabel("label_dates_tassements_graphiques_tasseldo"), pages,
			new ConfigurationProvider() {
			@Override
			public boolean isConfigurable() {
				return true;
			}
			@Override
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				// The dialog is built and returned on each request.
				ConfigurationDialog confDial = new TasseldoConsolidationSettlementConfigurationDialog(printElement);
				return confDial;
			}			
		});

		return printElement;
		
	}

	public static PrintElement createConsolidationSettlementTableTasseldo(TasseldoVariant variant) {

		// The consolidation-settlement model also comes from the displayed TasseldoResultPanel.
		DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementModel();

		Block[] blocs = TableBlock.truncateTableBlocks("label_dates_tassements_graphiques_tasseldo", tableModel, 39);

		// 2. is a double literal, so the division is not integer division: 3 blocks give ceil(1.5)
		// = 2 pages.
		Page[] pages = new Page[(int) Math.ceil(blocs.length / 2.)];

		for (int i = 0; i < pages.length; i++) {
			if (i >= pages.length - 1 && blocs.length % 2 != 0) {
				pages[i] = new DataPage(new Block[] { blocs[2 * i] });
			} else {
				pages[i] = new DataPage(new Block[] { blocs[2 * i], blocs[2 * i + 1] });
			}
		}

		return new DefaultPrintElement(Resource.getLabel("label_dates_tassements_graphiques_tasseldo") + " (" + Resource.getLabel("table4") + ")", pages);

	}

	/**
	 * Packs blocks into DataPages in list order, with two columns per page. A block stays in the
	 * left column while its bottom stays within the height limit (963 in portrait, 650 otherwise).
	 * The first overflow tries the right column, and a later overflow or a collision starts a new
	 * page. Rectangles record the area each kept block claims so that right-column candidates can
	 * be tested for overlap. Every caller shown passes orientation 0, so the landscape values
	 * apply.
	 */
	private static Page[] layoutDataPageBlocks(List2<Block> blocks, int orientation) {

		// positionnement sur la page de tous les blocs (calcul global, donc un peu
		// plus compliqué)
		/*
		On essaie d'abord de mettre le bloc dans une première colonne.
		S'il n'y a pas assez de place dans la page ou que ça cale avec un autre bloc, on l'envoie dans une autre colonne.
		S'il n'y a pas assez de place pour le mettre dans une deuxime colonne page ou que ça cale avec un autre bloc, on le met dans une autre page.
		*/
		int currentY = 30;
		// tempBlocks and tempRectangles stay parallel: entry k of one describes entry k of the
		// other, and both are cleared together when a page closes.
		List2<Block> tempBlocks = new SmartList<Block>();
		List2<Rectangle> tempRectangles = new SmartList<Rectangle>();
		List2<Page> pages = new SmartList<Page>();
		boolean toTheRight = false;

		// A 10 x 10 scratch image supplies a Graphics2D on which each block is drawn; it is
		// disposed after the loop.
		Graphics2D g2d = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics();

		for (int i = 0; i < blocks.size(); i++) {
			// Each block is drawn on the scratch graphics before its height and width are read.
			blocks.get(i).dessineBloc(g2d);
			// Every block is followed by a 5-unit gap; a block 100 high placed at y 30 moves
			// currentY to 135.
			int currentHeight = 5 + blocks.get(i).getHeight();
			if (!toTheRight) {
				// Landscape example: currentY 600 with a block 60 high gives 665 > 650, so the
				// block cannot stay in the left column.
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {
					// on passe dans une autre colonne
					Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
					boolean spaceIsFree = true;
					// The candidate is tested against every rectangle already on the current page.
					for (Block tempBlock : tempBlocks) {
						if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
							spaceIsFree = false;
							break;
						}
					}
					if (spaceIsFree) {
						// ça rentre à côté
						currentY = 30;
						// toTheRight stays set until the page closes; there is no way back to the
						// left column on the same page.
						toTheRight = true;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(potentialRectangle);
					} else {
						// pas ça rentre ni en premier colonne, ni en deuxième colonne => nouvelle page
						pages.add(new DataPage(tempBlocks));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 30;
						// The block that did not fit opens the next page in the left column at y
						// 30.
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				} else {
					// ça rentre dans la colonne de gauche
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				}
			} else {
				// Once the right column is in use, any overflow closes the page; there is no third
				// column.
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {
					// ça rentrera pas dans la deuxième colonne, ni dans la première colonne suivante => nouvelle page
					pages.add(new DataPage(tempBlocks));
					tempBlocks.clear();
					tempRectangles.clear();
					toTheRight = false;
					currentY = 30;
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				} else {
					// The right column accepts a block only if it is no wider than the total width
					// minus 560 and the side margin in landscape (minus 380 and the portrait
					// margin in portrait).
					if (blocks.get(i).getWidth() <= (orientation == 1 ? Page.TOTAL_WIDTH_PORTRAIT - 380 - Page.MARGIN_X_PORTRAIT : Page.TOTAL_WIDTH_LANDSCAPE - 560 - Page.MARGIN_X_LANDSCAPE)) {
						Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
						boolean spaceIsFree = true;
						for (Block tempBlock : tempBlocks) {
							// A left-column block wider than 520 units reaches past x 560, so if
							// it also covers this y the candidate collides and a new page starts.
							if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
								spaceIsFree = false;
								break;
							}
						}
						if (spaceIsFree) {
							// ça rentre à côté
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(potentialRectangle);
						} else {
							// ça rentre pas à côté, et il y a un bloc dans la page de droite
							pages.add(new DataPage(tempBlocks));
							tempBlocks.clear();
							tempRectangles.clear();
							toTheRight = false;
							currentY = 30;
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
						}
					} else {
						// ça ne rentre pas à droite
						pages.add(new DataPage(tempBlocks));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 30;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				}
			}
			// The advance applies after every placement, including a reset to 30 or a new page, so
			// currentY then points just below the block just placed.
			currentY += currentHeight;
		}
		g2d.dispose();
		// The last open page is flushed; an empty input list gives an empty array.
		if (!tempBlocks.isEmpty())
			pages.add(new DataPage(tempBlocks));
		return pages.toArray(new Page[pages.size()]);
	}

	/**
	 * Packs blocks in the same two-column way as layoutDataPageBlocks, with three differences:
	 * columns start at y 0 instead of 30, a block wider than 481 is never moved to the right
	 * column on a left-column overflow, and pages are built with an empty string and false as
	 * extra DataPage arguments.
	 */
	private static Page[] layoutLegendPageBlocks(List2<Block> blocks, int orientation) {
		// positionnement sur la page de tous les blocs (calcul global, donc un un peu plus compliqué)

		/*
		On essaie d'abord de mettre le bloc dans une première colonne.
		S'il n'y a pas assez de place dans la page ou que ça cale avec un autre bloc, on l'envoie dans une autre colonne.
		S'il n'y a pas assez de place pour le mettre dans une deuxime colonne page ou que ça cale avec un autre bloc, on le met dans une autre page.
		*/
		int currentY = 0;
		// The parallel lists follow the same index pairing as in the data packer.
		List2<Block> tempBlocks = new SmartList<Block>();
		List2<Rectangle> tempRectangles = new SmartList<Rectangle>();
		List2<Page> pages = new SmartList<Page>();
		boolean toTheRight = false;

		Graphics2D g2d = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB_PRE).createGraphics();

		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).dessineBloc(g2d);
			int currentHeight = 5 + blocks.get(i).getHeight();

			if (!toTheRight) {
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {

					Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
					boolean spaceIsFree = true;

					for (Block tempBlock : tempBlocks) {
						if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
							spaceIsFree = false;
							break;
						}
					}

					// A block wider than 481 starts a new page on a left-column overflow, even
					// when nothing would collide in the right column.
					if (blocks.get(i).getWidth() > 481) {
						spaceIsFree = false;
					}

					if (spaceIsFree) {
						// ça rentre à côté
						currentY = 0;
						toTheRight = true;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(potentialRectangle);
					} else {
						// pas ça rentre ni en premier colonne, ni en deuxième colonne => nouvelle page
						pages.add(new DataPage(tempBlocks, "", false));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 0;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				} else {

					// ça rentre dans la colonne de gauche
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				}

			} else {


				// In the right column an overflow closes the page, exactly as in the data packer,
				// with y restarting at 0.
				if (currentY + currentHeight > (orientation == 1 ? 963 : 650)) {

					// ça rentrera pas dans la deuxième colonne, ni dans la première colonne suivante => nouvelle page
					pages.add(new DataPage(tempBlocks, "", false));
					tempBlocks.clear();
					tempRectangles.clear();
					toTheRight = false;
					currentY = 0;
					tempBlocks.add(blocks.get(i));
					tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
				} else {

					// The right-column width check uses the same page constants as the data
					// packer.
					if (blocks.get(i).getWidth() <= (orientation == 1 ? Page.TOTAL_WIDTH_PORTRAIT - 380 - Page.MARGIN_X_PORTRAIT : Page.TOTAL_WIDTH_LANDSCAPE - 560 - Page.MARGIN_X_LANDSCAPE)) {

						Rectangle potentialRectangle = new Rectangle(orientation == 1 ? 380 : 560, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight());
						boolean spaceIsFree = true;

						for (Block tempBlock : tempBlocks) {
							if (tempRectangles.get(tempBlocks.indexOf(tempBlock)).intersects(potentialRectangle)) {
								spaceIsFree = false;
								break;
							}
						}

						if (spaceIsFree) {
							// ça rentre à côté
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(potentialRectangle);
						} else {

							// ça rentre pas à côté, et il y a un bloc dans la page de droite
							pages.add(new DataPage(tempBlocks, "", false));
							tempBlocks.clear();
							tempRectangles.clear();
							toTheRight = false;
							currentY = 0;
							tempBlocks.add(blocks.get(i));
							tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
						}
					} else {

						// ça ne rentre pas à droite
						pages.add(new DataPage(tempBlocks, "", false));
						tempBlocks.clear();
						tempRectangles.clear();
						toTheRight = false;
						currentY = 0;
						tempBlocks.add(blocks.get(i));
						tempRectangles.add(new Rectangle(40, currentY, blocks.get(i).getWidth(), blocks.get(i).getHeight()));
					}
				}
			}

			// The y advance includes the 5-unit gap, so on a fresh column a block 100 high moves
			// currentY from 0 to 105.
			currentY += currentHeight;
		}

		g2d.dispose();
		// The last partial page is flushed with the same extra DataPage arguments as the others.
		if (!tempBlocks.isEmpty())
			pages.add(new DataPage(tempBlocks, "", false));
		return pages.toArray(new Page[pages.size()]);
	}
}
