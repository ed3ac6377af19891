package evrilio.foxta.gui.print;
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

/**
 * Factory class which creates the printable elements.
 */
public class PrintElementFactory {

  protected static final int NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT = 87;
  private static final int MAX_ROWS_COUNT_IN_TABLE_PORTRAIT = 58;
  private static final int MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE = 39;
  public static final int STANDARD_PRINTED_IMAGE_WIDTH = 996;
  public static final int STANDARD_PRINTED_IMAGE_HEIGHT = 596;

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

    String texte = "";

    // The reader's language comes from the main frame, so this must run after the main frame and
    // its manager exist.
    try {

      final AsciiLecteurBrut alb = new AsciiLecteurBrut(inputStream, MainFrame.getMainFrame().getManager().getLangue(), variant);

      texte = alb.getChaine();
    } catch (final IOException e) {
      System.err.println(Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString());
      // On a read failure the element still carries one page with an explanatory message, not
      // null, so callers always get something to print. The title here is the formatted-results
      // label, not the raw-results one.
      return new DefaultPrintElement(Resource.getLabel("resultats_formates"),
              new Page[]{new TextualResultsPage("Can't read from input file.\nMaybe its name is too long or you are not allowed to access it.")});
    }

    final List2<Page> pages = new SmartList();

    // Empty text splits into a single empty line, so one page holding just a newline is still
    // produced.
    final String[] lines = texte.split("\n");
    String ch = "";
    int compteurLignes = 0;
    for (final String line : lines) {
      ch += line + "\n";
      // Each raw-results page takes 86 lines; the constant
      // NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT (87) is not used here. With 200 lines this
      // gives pages of 86, 86 and 28 lines.
      if (++compteurLignes == 86) {
        pages.add(new TextualResultsPage(ch));
        compteurLignes = 0;
        ch = "";
      }
    }
    // Flushes the last partial page. If the line count is an exact multiple of 86, ch is empty
    // here and no blank trailing page is added.
    if (!ch.isEmpty()) {
      pages.add(new TextualResultsPage(ch));
    }

    return new DefaultPrintElement(Resource.getLabel("resultats_bruts"), pages.toArray(new Page[pages.size()]));
  }

  /**
   * <b>Creates a printable element corresponding to Taspie data.</b>
   *
   * @param variant
   * @return {@link PrintElement}
   */
  public static PrintElement createDonneesTaspie(final TaspieVariant variant) {
    final List2<Block> blocs = new SmartList();
    blocs.add(new TitleBlock("parametres_principaux", true, 15));
    blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
    blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
    blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
    // The case number is shown 1-based, from the variant's position in the module.
    blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Taspie.getModule().getVariantIndex(variant) + 1) + ")"));
    if (variant.shouldUseOldEngine()) {
      // Print code 0 gives reduced output, 1 gives detailed output, and any other value gives
      // limited output. This is shown only for the old engine.
      blocs.add(new TextBlock("type_impression", variant.getCodeImpression() == 0 ? Resource.getLabel("impression_reduite")
              : variant.getCodeImpression() == 1 ? Resource.getLabel("impression_detaillee") : Resource.getLabel("impression_limitee")));
    }
    blocs.add(new TextBlock("type_calcul", variant.getPileMode().toString()));
    blocs.add(new TextBlock("cote_reference_pieu", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
    // On a finite pile network, the external shear limitation is printed
    if (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK) {
      blocs.add(new TextBlock("limiter_cisaillement_exterieur", variant.isLimitedExternalShear() ? Resource.getLabel("oui") : Resource.getLabel("non")));
    }

    // On ajoute le tableau de definition des couches sol
    TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new TaspieSoilTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
    for (Block bloc : blocks) {
      blocs.add(bloc);
    }

    blocs.add(new TextBlock("refoulement", variant.isAvecRefoulement() ? Resource.getLabel("avec_refoulement") : Resource.getLabel("sans_refoulement")));
    blocs.add(new TextBlock("section", variant.getPile().isCircular() ? Resource.getLabel("circulaire") : Resource.getLabel("quelconque")));

    //on n'affiche l'inclinaison que si l'on est en mode Pieu Isole
    if (variant.getPileMode() == PileMode.SINGLE_PILE) {
      blocs.add(new TextBlock("inclinaison_txt", Tools.formatValue(variant.getPile().getInclinaison(), GUIFactory.DECIMAL_FORMATTER_0)));
    }

    // On ajoute le tableau de definition du pieu par couche
    blocks = TableBlock.truncateTableBlocks("definition_pieu_couche", new TaspiePileTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
    for (Block bloc : blocks) {
      blocs.add(bloc);
    }

    // The friction data and tip constraint printed depend on the lateral friction mobilisation
    // law. Any other law prints no mobilisation section.
    if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.SAISIE_ASSISTEE) {
      blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("saisie_assistee_pmt_cpt_gnu")));
      // On ajoute le tableau de definition des frottements
      blocks = TableBlock.truncateTableBlocks("definition_frottement", new TaspieFrictionWithPressiometricalDataTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }

      blocs.add(new TitleBlock("contrainte_limite_pointe2", true, 10));
      blocs.add(new TextBlock("kq1_kPa_per_m", Tools.formatValue(variant.getContraintePointeKq1(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
      blocs.add(new TextBlock("qp1_kPa", Tools.formatValue(variant.getContraintePointeQp1(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("kq2_kPa_per_m", Tools.formatValue(variant.getContraintePointeKq2(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
      blocs.add(new TextBlock("qp2_kPa", Tools.formatValue(variant.getContraintePointeQp2(), GUIFactory.DECIMAL_FORMATTER_00)));

    } else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO) {
      blocs.add(new TextBlock("type_loi_mobilisation", Resource.getLabel("loi_pressio_frank_zhao")));
      blocks = TableBlock.truncateTableBlocks("definition_frottement", new TaspieFrictionWithPressiometricalDataTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }

      blocs.add(new TitleBlock("contrainte_limite_pointe2", true, 10));
      blocs.add(new TextBlock("contrainte_limite_pointe", Tools.formatValue(variant.getContraintePointe(), GUIFactory.DECIMAL_FORMATTER_0)));
      blocs.add(new TextBlock("type_loi", variant.getTypeLoiSolContraintePointe()));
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
      // One mobilisation table is printed per soil layer. The same table model is reused by moving
      // its current soil index, so each truncate call must read the model before the index
      // changes.
      final int nbCouches = variant.getTerrain().getSoilLayerCount();

      final TaspieMovementAndFrictionTableModel tableModel = new TaspieMovementAndFrictionTableModel(variant);
      for (int i = 0; i < nbCouches; i++) {
        tableModel.setCurrentSoilIndex(i);
        blocks = TableBlock.truncateTableBlocks(Resource.getLabel("contrainte_couche") + " \"" + variant.getTerrain().getSoilLayerAt(i).getName() + "\"", tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
        for (Block bloc : blocks) {
          blocs.add(bloc);
        }
      }
      blocks = TableBlock.truncateTableBlocks("contrainte_pointe", new TaspieHeadConstraintTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }
    }

    // If negative friction is active
    if (variant.isNegativeFrictionActive()) {
      blocks = TableBlock.truncateTableBlocks("frottements_negatifs", new TaspieNegativefrictionTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }
    }

    // Imposed settlement is printed only for a single pile or a finite pile network
    if (variant.isTassementImposeActive()
            && (variant.getPileMode() == PileMode.SINGLE_PILE || variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK)) {
      final TableBlock[] settlementBlocs = TableBlock.truncateTableBlocks("tassement_impose_txt", new TaspieSettlementTableModel(variant), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);
      // The length check guards the shift, because truncation may return no block.
      if (settlementBlocs.length > 0) {
        // Only the first settlement block is shifted 100 units to the right; any continuation
        // blocks keep their default position.
        settlementBlocs[0].setX(settlementBlocs[0].getX() + 100);
      }
      blocks = settlementBlocs;
      for (Block bloc : blocks) {
        blocs.add(bloc);
      }
    }

    blocs.add(new TitleBlock("panel_data_param_calcul", true, 10));
    // The load parameters depend on the pile mode: head load for a single pile, mesh data for an
    // infinite network, and sole data for any other mode.
    if (variant.getPileMode() == PileMode.SINGLE_PILE) {
      blocs.add(new TextBlock("charge_moyenne_tete_pieu_resume", Tools.formatValue(variant.getPile().getHeadLoad(), GUIFactory.DECIMAL_FORMATTER_0)));
    } else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
      blocs.add(new TextBlock("charge_moyenne_sommet_maille_resume", Tools.formatValue(variant.getChargeService(), GUIFactory.DECIMAL_FORMATTER_0)));
      blocs.add(new TextBlock("type_calcul", Constants.getTypeCalcul(variant.getTypeContrainte())));
      blocs.add(new TextBlock("dimension_maille_x", Tools.formatValue(variant.getXmaille(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("dimension_maille_y", Tools.formatValue(variant.getYmaille(), GUIFactory.DECIMAL_FORMATTER_00)));
      if (variant.isTypeRemblai()) {
        blocs.add(new TextBlock("eqpieu_taspie", Tools.formatValue(variant.getEQPieu(), GUIFactory.DECIMAL_FORMATTER_00) + " (" + (variant.isEqPieuAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource.getLabel("manuel_impression")) + ")"));
      }
    } else {
      blocs.add(new TextBlock("taspie_aire_semelle_m2", Tools.formatValue(variant.getSoleArea(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("taspie_perimetre_semelle_m", Tools.formatValue(variant.getSolePerimeter(), GUIFactory.DECIMAL_FORMATTER_00)));
      blocs.add(new TextBlock("taspie_nombre_pieu", Tools.formatValue(variant.getPileCount(), GUIFactory.INTEGER_FORMATTER)));
      blocs.add(new TextBlock("taspie_charge_verticale_semelle_kN", Tools.formatValue(variant.getSoleVerticalLoad(), GUIFactory.DECIMAL_FORMATTER_00)));
    }

    blocs.add(new TitleBlock("parametres_avances", true, 10));
    blocs.add(new TextBlock("critere_convergence", Tools.formatValue(variant.getCritereConvergence(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
    blocs.add(new TextBlock("nombre_pas", "" + variant.getNbPasCalcul()));
    // The yp and step-control parameters apply only to the old engine; flooring (dallage) and
    // embankment (remblai) types add their own fields.
    if (variant.shouldUseOldEngine()) {
      blocs.add(new TextBlock("ypmin_m", Tools.formatValue(variant.getYpMin(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
      blocs.add(new TextBlock("ypmax_m", Tools.formatValue(variant.getYpMax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00) + " (" + (variant.isYpMaxAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource.getLabel("manuel_impression")) + ")"));
      if (variant.isTypeDallage()) {
        blocs.add(new TextBlock("xmin", Tools.formatValue(variant.getXMin(), GUIFactory.DECIMAL_FORMATTER_0)));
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

    if (variant.getPileMode() == PileMode.SINGLE_PILE) {
      blocs.add(new TextBlock("coeff_ponderation_frottement_neg_resume", Tools.formatValue(variant.getCoefficientFrottementNegatif(), GUIFactory.DECIMAL_FORMATTER_00)));
    }

    // Data blocks are laid out into pages starting from offset 0.
    return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
  }

  private static double getKq1(final TaspieVariant variant) {
    // nu is 11 when the tip soil law label matches the fine-soil label and 4.8 otherwise. The
    // comparison is against the localized label text, so it relies on
    // getTypeLoiSolContraintePointe returning that same label.
    final double nu = variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 11 : 4.8;
    // Em is the pressiometric modulus of the deepest soil layer, the one at the pile tip. This
    // needs at least one soil layer, otherwise the index is -1.
    final double Em = variant.getFrottementsPressioAt(variant.getTerrain().getSoilLayerCount() - 1).getModule();
    double B;
    if (variant.getPile().isCircular()) {
      if (variant.isDiametreConstant()) {
        B = variant.getDiametreConstant();
      } else {
        B = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileDiameter();
      }
    } else if (variant.isSectionConstante()) {
      // For a non-circular section, B is the diameter of the circle with the same area: B =
      // sqrt(4A/pi). For example, A = 0.785 gives B of about 1.0.
      B = Math.sqrt(4 * variant.getSectionConstante() / Math.PI);
    } else {
      B = Math.sqrt(4 * variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileSection() / Math.PI);
    }
    // kq1 = nu * Em / B. For example, nu = 4.8, Em = 10000 and B = 0.5 give 96000. A zero B yields
    // infinity rather than an exception.
    return nu * Em / B;
  }

  /**
   * <b>Creates a printable element corresponding to Taspie graphic.</b>
   *
   * @return {@link PrintElement}
   */
  public static PrintElement createGraphiqueTaspie() {
    // The graphic is taken from the second data panel of the current variant's panel. The cast
    // assumes that panel's print shot works on a TaspieVariant.
    final GraphicsPrintShot<TaspieVariant> graphicsPrintShot = (GraphicsPrintShot<TaspieVariant>) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(1).getGraphicsPrintShot();
    final List2<PictureBlock> images = new SmartList();
    images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
    final Page[] pages = {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};
    // This element is the only one here with a configuration provider. Its dialog edits the
    // graphics page of this element.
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
    if (variant.getResultManager().resultFilesExist()) {
      DecoderSet decoderSet = null;
      try {
        // Any IOException while decoding or building the tables makes this method return null, the
        // same as when no result files exist, so callers must handle null.
        decoderSet = variant.getResultManager().getDecoders(null, null);
        final XTable[] table = TaspieResultSynthesis.getExportableTableModels(
                decoderSet.getDecoder(TaspieRes06Decoder.class),
                variant);
        final List2<Block> blocs = new SmartList();
        blocs.add(new TitleBlock("label_tableaux_synthese", false, 18));
        // Only the first truncated chunk of each synthesis table is printed, so rows beyond
        // MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE are dropped. This also assumes truncation returns at
        // least one block.
        blocs.add(TableBlock.truncateTableBlocks("", table[0].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[1].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[2].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[3].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        blocs.add(TableBlock.truncateTableBlocks("", table[4].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        // The geogrid table is the sixth exported table. It is printed only with an active geogrid
        // on an infinite pile network.
        if (variant.isGeogridActivated() && variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
          blocs.add(TableBlock.truncateTableBlocks("sollicitations_dans_la_geogrille", table[5].getDirectTableModel(), MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE)[0]);
        }
        // Synthesis blocks are laid out with the legend layout, not the data layout.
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
      // One picture block is added per load-curve image. Without result files a placeholder page
      // with just the title is printed instead.
      final BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_CHARGEMENT);
      final List2<PictureBlock> images = new SmartList();
      for (int i = 0; i < bis.length; i++) {
        images.add(new PictureBlock("", bis[i]));
      }
      pages = new Page[]{new CurvePage("courbe_chargement", images, Format.UNE_IMAGE)};
    } else {
      pages = new Page[]{new DefaultPage("courbe_chargement")};
    }
    final PrintElement elt = new DefaultPrintElement(Resource.getLabel("courbe_chargement"), pages);
    return elt;
  }
}
