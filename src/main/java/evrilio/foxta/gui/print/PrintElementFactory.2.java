package evrilio.foxta.gui.print;

import java.awt.image.BufferedImage;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.block.TitleBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.PiecoefCurveConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.resultpanel.ResultType;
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

public class PrintElementFactory {

	/**
	 * Builds the main Taspie curves element. When result files exist there is one untitled picture
	 * per result image, four per page lengthwise; otherwise there is a default placeholder page
	 * under the same key.
	 */
	public static PrintElement createCourbesDeplacementFrottementTaspie(TaspieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.TASPIE_STANDARD);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			// If there are no result images, the curve page gets an empty image list.
			pages = new Page[] {new CurvePage("courbes_principales",images, Format.QUATRE_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage("courbes_principales")};
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("courbes_principales"), pages);
		return elt;
	}

	/**
	 * Same as the main curves, but for the advanced result images, three per page.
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
	 * Prints the slab-moment wizard values, all with two decimals, on a single data page, or a
	 * default page when there are no result files.
	 */
	public static PrintElement createSlabMomentDataTaspie(TaspieVariant variant) {
		Page page;
		if (variant.getResultManager().resultFilesExist()) {
			List2<Block> blocks = new SmartList();
			blocks.add(new TitleBlock("assistant_dallage", true, 15));
			// The cast assumes the current result panel is a TaspieResultPanel whenever result
			// files exist; any other panel type throws ClassCastException here.
			SlabMomentWizardData data = ((TaspieResultPanel) MainFrame.getMainFrame().getResultPanel()).getSlabMomentWizardData();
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
			page = new DataPage(blocks);
		}
		else
			page = new DefaultPage("assistant_dallage");
		PrintElement element = new DefaultPrintElement(Resource.getLabel("assistant_dallage"),
															new Page[] {page});
		return element;
	}

	/**
	 * Gathers the Piecoef input data as an ordered list of text and table blocks, then lays it out
	 * into data pages.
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
		blocs.add(new TextBlock("nb_iterations_par_increment", "" + variant.getNombreIterations()));

		// Soil's degradation influence
		blocs.add(new TextBlock("prise_en_compte_degradation", variant.isDegradationInfluenceEnabled() ? Resource.getLabel("oui") : Resource.getLabel("non")));
		// The degradation bounds are printed only when the degradation flag is on. Here they are
		// concatenated raw, without the two-decimal format used by Semiprof.
		if (variant.isDegradationInfluenceEnabled()) {
			blocs.add(new TextBlock("cote_toit_zone_degradation", "" + variant.getDegradationTopCotation()));
			blocs.add(new TextBlock("cote_base_zone_degradation", "" + variant.getDegradationBottomCotation()));
		}

		// Then the soil's composition table
		TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new PiecoefSoilTableModel(variant), 39);
        for (Block bloc : blocks)
            blocs.add(bloc);

		// Then the shear deformations taken into account
		blocs.add(new TextBlock("prise_compte_deformations_effort_tranchant", variant.isShearDeformations() ? Resource.getLabel("oui") : Resource.getLabel("non")));

		// Then the pile's discretisation table
		TableBlock[] blocks1 = TableBlock.truncateTableBlocks("discretisation", new PiecoefPileTableModel(variant), 39);
        for (Block bloc : blocks1)
            blocs.add(bloc);

		// Then the concentrated loads table
		TableBlock[] blocks2 = TableBlock.truncateTableBlocks("charges_ponctuelles", new PiecoefConcentratedLoadTableModel(variant), 39);
        for (Block bloc : blocks2)
            blocs.add(bloc);

		// The forced head translation and rotation are printed only when
		// multiple head loading is off and the calculation is not "Buckling".
		if (variant.isTranslationForced() && !variant.isMultipleHeadLoads() && !variant.getTypeCalcul().isFlambement()) {
			blocs.add(new TextBlock("translation_imposee", Tools.formatValue(variant.getTranslationForcedValue(), GUIFactory.DECIMAL_FORMATTER_00)));
		}

		if (variant.isRotationForced() && !variant.isMultipleHeadLoads() && !variant.getTypeCalcul().isFlambement()) {
			blocs.add(new TextBlock("rotation_imposee", Tools.formatValue(variant.getRotationForcedValue(), GUIFactory.DECIMAL_FORMATTER_00)));
		}

		// In buckling mode no head loading information is printed at all, not even the "no" flag.
		if (!variant.getTypeCalcul().isFlambement()) {
			// Then the fact that multiple head loading is enabled or not
			blocs.add(new TextBlock("activer_chargement_multiple_en_tete", variant.isMultipleHeadLoads() ? Resource.getLabel("oui") : Resource.getLabel("non")));

			// if it is enabled, print the associated table
			if (variant.isMultipleHeadLoads()) {
				TableBlock[] blocks3 = TableBlock.truncateTableBlocks("chargement_multiple_en_tete", new PiecoefHeadLoadTableModel(variant), 39);
                for (Block bloc : blocks3)
                    blocs.add(bloc);
			}
		}

		// Now the distributed loads table, if they are enabled and if
		// the buckling is not asked.
		if (variant.isChargesRepartiesActivated() && !variant.getTypeCalcul().isFlambement()) {
			TableBlock[] blocks3 = TableBlock.truncateTableBlocks("charges_reparties", new PiecoefDistributedLoadTableModel(variant), 39);
            for (Block bloc : blocks3)
                blocs.add(bloc);
		}

		// Now the imposed deformed, under the same conditions
		if (variant.isDeformeeImposeeActivated() && !variant.getTypeCalcul().isFlambement()) {
			TableBlock[] blocks3 = TableBlock.truncateTableBlocks("deformee_imposee", new PiecoefSoilDeformingTableModel(variant), 39);
            for (Block bloc : blocks3)
                blocs.add(bloc);
		}

		// Now we can lay out the pages and return the result.
		return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}

	public static PrintElement createGraphiquePiecoef() {
		// The cast assumes the current data panel's print shot is for a Piecoef variant. Only the
		// preview image current at creation time is captured.
		GraphicsPrintShot<PiecoefVariant> graphicsPrintShot = (GraphicsPrintShot<PiecoefVariant>) MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
		final List2<PictureBlock> images = new SmartList();
		images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

		// A single picture on a one-image page, titled with the print shot's title.
		Page[] pages = {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        // Graphics elements are always configurable, through a GraphicsConfigurationDialog bound
        // to the element.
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

	/**
	 * Builds the Piecoef deflection, moment, force and reaction curves element, four images per
	 * page, with a configuration provider tied to the variant.
	 */
	public static PrintElement createCourbesPiecoef(PiecoefVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.PIECOEF_STANDARD);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			// Default curve title; it is only replaced when multiple head loading is on, taking
			// the title from the result panel's curve print shot.
			String title = "fleche_moments_efforts_reaction";
			try{
				if(variant.isMultipleHeadLoads()) {
					title = ( (PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot().getTitle();
				}
			}catch(ClassCastException e){
				Common.getLogger().warn("Strange error occurs, PiecoefResultPanel didn't want to open.");
			}
			pages = new Page[]{new CurvePage(title,images, Format.QUATRE_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage("fleche_moments_efforts_reaction")};

		// Keeps the variant passed in when the element was created, so isConfigurable reflects
		// that variant's multiple head loading flag at the time it is asked.
		class PiecoefConfigurationProvider implements ConfigurationProvider {
            private final PiecoefVariant variant;

            PiecoefConfigurationProvider(PiecoefVariant variant) {
                this.variant = variant;
            }

            /**
             * The curve element can be configured only in multiple head loading mode. This matches
             * the title switch above, so the dialog is offered only when several head load curves
             * exist.
             */
            public boolean isConfigurable() {
				return variant.isMultipleHeadLoads();
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new PiecoefCurveConfigurationDialog(printElement);
			}
		}

		PrintElement elt = new DefaultPrintElement(Resource.getLabel("fleche_moments_efforts_reaction"), pages, new PiecoefConfigurationProvider(variant));
		return elt;
	}

	/**
	 * Builds the buckling curves element, three images per page. The title is computed first so
	 * that the placeholder page also shows it.
	 */
	public static PrintElement createCourbesFlambementPiecoef(PiecoefVariant variant) {
		String title = Resource.getLabel("flambement");
		// The critical buckling load is appended only when the result panel is a
		// PiecoefResultPanel. The value is truncated toward zero by the int cast, so 1234.9 prints
		// as "1234 kN". Otherwise the plain label is used.
		if(MainFrame.getMainFrame().getResultPanel() instanceof PiecoefResultPanel)
			title += " (" + Resource.getLabel("charge_critique_flambement_absolue") + " = " + (int) ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getDecoder().getFCU() + " kN)";
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.PIECOEF_FLAMBEMENT);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[] {new CurvePage(title,images, Format.TROIS_EN_LONG)};
		}
		else pages = new Page[] {new DefaultPage(title)};
		// The element label is always the plain buckling label, even when the page title carries
		// the critical load.
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("flambement"), pages);
		return elt;
	}

	/**
	 * Gathers the Semiprof input data the same way as Piecoef: project header, parameters, tables,
	 * then base conditions.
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
		blocs.add(new TextBlock("nb_iterations_par_increment", "" + variant.getMaximalIterationCount()));

		// Soil's degradation influence
		blocs.add(new TextBlock("prise_en_compte_degradation", variant.isDegradationInfluenceEnabled() ? Resource.getLabel("oui") : Resource.getLabel("non")));
		if (variant.isDegradationInfluenceEnabled()) {
			blocs.add(new TextBlock("cote_toit_zone_degradation", Tools.formatValue(variant.getDegradationTopCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("cote_base_zone_degradation", Tools.formatValue(variant.getDegradationBottomCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("facteur_reduction_xbeta", Tools.formatValue(variant.getXBeta(), GUIFactory.DECIMAL_FORMATTER_00)));
		}

		// Then the frontal reaction mobilisation table
		TableBlock[] blocks = TableBlock.truncateTableBlocks("loi_mobilisation_reaction_frontale_p_y", new SemiprofSoilTableModel1(variant), 39);
        for (Block bloc : blocks)
            blocs.add(bloc);

		// Then the tangential reaction mobilisation table
		TableBlock[] blocks1 = TableBlock.truncateTableBlocks("loi_mobilisation_reaction_tangentielle", new SemiprofSoilTableModel2(variant), 39);
        for (Block bloc : blocks1)
            blocs.add(bloc);

		// Unlike Piecoef, the head load table is always printed here, with no flag check.
		TableBlock[] blocks2 = TableBlock.truncateTableBlocks("chargement_multiple_en_tete", new SemiprofHeadLoadTableModel(variant), 39);
        for (Block bloc : blocks2)
            blocs.add(bloc);

		// Starts the base conditions section with a size-10 title; the label is resolved here
		// rather than passed as a key.
		blocs.add(new TitleBlock(Resource.getLabel("conditions_base"), true, 10));

		blocs.add(new TextBlock("forme_fondation", variant.getFoundationShape().toString()));
		// Only a rectangular foundation prints width and length; every other shape prints a
		// diameter.
		if (variant.getFoundationShape().equals(FoundationShape.RECTANGULAR)) {
			blocs.add(new TextBlock("largeur_b", Tools.formatValue(variant.getWidth(), GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("longueur_l", Tools.formatValue(variant.getLength(), GUIFactory.DECIMAL_FORMATTER_00)));
		}
		else {
			blocs.add(new TextBlock("diametre_b", Tools.formatValue(variant.getDiameter(), GUIFactory.DECIMAL_FORMATTER_00)));
		}
		blocs.add(new TextBlock("kv", Tools.formatValue(variant.getVerticalSurfaceStiffness(), GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("qmax", Tools.formatValue(variant.getLimitCompressionConstraint(), GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("kh", Tools.formatValue(variant.getTangentialSurfaceStiffness(), GUIFactory.DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("deltamax", Tools.formatValue(variant.getLimitShearConstraint(), GUIFactory.DECIMAL_FORMATTER_00)));
		// The distributed load table is printed only when distributed loads are enabled.
		if (variant.isDistributedLoadEnabled()) {
			TableBlock[] blocks3 = TableBlock.truncateTableBlocks("charges_reparties", new SemiprofDistributedLoadTableModel(variant), 39);
            for (Block bloc : blocks3)
                blocs.add(bloc);
		}

		return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}
}
