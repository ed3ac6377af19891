package evrilio.foxta.gui.print;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.block.TitleBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasdisqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplanCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.Tasplaq3DConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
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

/*
 * Print element factory: it builds the print elements for the
 * Tasplaq, Tasdisq, Tasplan and Fondsup modules (graphics, curves, isovalues
 * and input data).
 */
public class PrintElementFactory {

	/*
	 * TASPLAQ
	 */

	public static PrintElement createGraphiqueTasplaq() {
		// curve page
		GraphicsPrintShot<TasplaqVariant> graphicsPrintShot = (GraphicsPrintShot<TasplaqVariant>) MainFrame.getMainFrame()
				.getInputPanel()
				.getCurrentDataPanel()
				.getGraphicsPrintShot();
		// A single preview image is taken from the current data panel's print shot. The cast
		// assumes that the current panel belongs to a Tasplaq variant.
		List2<PictureBlock> blocs = new SmartList<PictureBlock>();
		blocs.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
		Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), blocs, Format.UNE_IMAGE)};

		// PrintElement
		return new DefaultPrintElement (Resource.getLabel("graphique"),
				pages,
				new ConfigurationProvider() {
			// Always configurable, so the graphics dialog can be opened from the print view.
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
		// The isovalue print shot is read only when result files exist. Otherwise a placeholder
		// page stands in, so the element can still be listed and configured.
		if (variant.getResultManager().resultFilesExist()) {
			// This cast requires the current result panel to be the Tasplaq one.
			TasplaqIsovaluesPrintShot pointsCloudPrintShot = ((TasplaqResultPanel)MainFrame.getMainFrame()
					.getResultPanel())
					.getIsovalueResultPanel()
					.getIsovaluesPrintShot();
			List2<PictureBlock> blocs =  new SmartList<PictureBlock>();
			blocs.add(new PictureBlock(pointsCloudPrintShot.getTitle(), pointsCloudPrintShot.getPreviewImage().getBufferedImage()));
			pages = new Page[] {new CurvePage(pointsCloudPrintShot.getTitle(), blocs, Format.UNE_IMAGE)};
		} else pages = new Page[] {new DefaultPage("nuage_2d")};
		PrintElement elt = new DefaultPrintElement(Resource.getLabel("nuage_2d"),
				pages,
				new ConfigurationProvider() {
			public boolean isConfigurable() {
				return true;
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
				return new TasplaqIsovaluesConfigurationDialog(printElement);
			}
		});
		//return the PrintElement
		return elt;
	}

	/**
	 * No image is placed here. The page shows only a message, chosen by whether a 3D print shot is
	 * registered: it either asks the user to open the configuration or says the graph is empty.
	 * The image is expected to come from the configuration dialog.
	 */
	public static PrintElement createGraphique3DTasplaq() {
		CurvePage curvePage = new CurvePage(Resource.getLabel("graphique_3d"), new SmartList<PictureBlock>(), Format.UNE_IMAGE);
		PrintShot<?>[] printShots = MainFrame.getMainFrame().getPrintShotManager().getPrintShots();
		boolean found = false;
		// The loop stops at the first 3D print shot, since only the presence of one matters.
		for (PrintShot<?> printShot: printShots)
			if (printShot instanceof Tasplaq3DPrintShot) {
				found = true;
				break;
			}
		TitleBlock titleBlock = new TitleBlock(found?Resource.getLabel("message_graphique_3d_ouvrir_config"):Resource.getLabel("message_graphique_3d_vide"), false, 18);
		// Fixed position for the message on the empty curve page.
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
	
	/**
	 * When results exist, the curve source is picked by plate mode in order: Tasplaq first, then
	 * Tasdisq, then Tasplan. The result panel is cast to the matching type, so it must be the
	 * panel of that module or a ClassCastException follows.
	 */
	public static PrintElement createCourbesTasplaq(final TasplaqVariant variant) {
		Plate.PlateMode plateMode = variant.getPlate().getPlateMode();
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			if (plateMode.isUsableInTasplaq()) {
				TasplaqCurvePrintShot curvePrintShot = ((TasplaqResultPanel)MainFrame.getMainFrame()
						.getResultPanel())
						.getCurvePanel()
						.getCurvePrintShot();
				// Only the Tasplaq curve panel may have no print shot. In that case a placeholder
				// page is printed, while the Tasdisq and Tasplan branches expect a print shot to
				// be present.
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
		// The dialog is chosen again from the plate mode when it is opened, not when the element
		// is built, using the same order as the pages above.
		class TasplaqConfigurationProvider implements ConfigurationProvider {
			private final TasplaqVariant variant;
			TasplaqConfigurationProvider(TasplaqVariant variant) {
				this.variant = variant;
			}
			public boolean isConfigurable() {
				return true;
			}
			public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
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
		// Builds the Fondsup input-data report as one flat list of blocks in print order.
		// layoutDataPageBlocks then splits that list into pages, so moving an add call moves that
		// field in the printed report.
		List2<Block> blocs = new SmartList<Block>();
		blocs.add(new TextBlock("titre_projet",
				MainFrame.getMainFrame().getProject().getTitle()));
		blocs.add(new TextBlock("numero_d_affaire",
				MainFrame.getMainFrame().getProject().getBusinessNumber()));
		blocs.add(new TextBlock("commentaires",
				MainFrame.getMainFrame().getProject().getComments()));
		// The case number is the variant's zero-based position in the module plus one, so the
		// first variant prints as case 1.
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
		// Exactly one shape branch matches, so only the dimensions of that shape are printed.
		// Rectangular prints both length and width. Flaked reuses the width label. A type not
		// tested here prints no dimension at all.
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
		// The distance and the angle are printed only when the slope flag is set, so the yes/no
		// row above always comes before them.
		if (variant.isNearSlope()) {
			blocs.add(new TextBlock("distance_fondation_talus",
					Tools.formatValue(variant.getSlopeDistance(),
							GUIFactory.DECIMAL_FORMATTER_00)));
			blocs.add(new TextBlock("pente_talus_proximite_fondation",
					Tools.formatValue(variant.getSlopeAngle(),
							GUIFactory.DECIMAL_FORMATTER_0)));
		}
		// The F62 framework prints soil type, soil class and alpha. Every other framework prints
		// the pressiometric category, the behaviour type and the interface fields, so the report
		// never holds both sets.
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
			// Cohesion, friction angle and net volumic weight are printed only for the
			// intermediate behaviour. Other behaviours leave these rows out.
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
		blocs.add(new TextBlock("poids_volumique_couche_entre",
				Tools.formatValue(variant.getTerrain().getAdditionalLayerVolumicWeight(),
						GUIFactory.DECIMAL_FORMATTER_0)));
		// terrain
		String title = "";
		// The table title follows the data origin. Every origin other than PRESSUREMETER,
		// including any value added later, gets the penetrometer title.
		switch (variant.getDimensioningDataOrigin()) {
			case PRESSUREMETER: title = "couches_sol_et_pressio"; break;
			case PENETROMETER: title = "couches_sol_et_penetro"; break;
			default: title = "couches_sol_et_penetro";
		}
		// Long soil tables are cut into several TableBlocks, each holding at most 39 rows, so the
		// page layout never gets one table taller than a page. For example, 90 layers give three
		// blocks. Every block is appended, so nothing is dropped.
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
		tableBlocks = TableBlock.truncateTableBlocks("cas_charge_fondsup_impression",
				new FondsupLoadTableModel(variant), 39);
		for (Block bloc: tableBlocks) blocs.add(bloc);
    
		// PrintElement
		return new DefaultPrintElement(Resource.getLabel("donnees_entree"),
				layoutDataPageBlocks(blocs, 0));
	}
	
	public static PrintElement createGraphiqueFondsup() {
		// Same as the Tasplaq graphic, but the cast assumes that the current data panel is a
		// Fondsup one.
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
	
}
