package evrilio.foxta.gui.print;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.HeaderReplacer;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.block.TitleBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.SemiprofCurveConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.resultpanel.ResultType;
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

public class PrintElementFactory
{
	/**
	 * Creates the semiprof curves element.
	 * @return Created element.
	 */
	public static PrintElement createCourbesSemiprof(SemiprofVariant variant)
	{
		Page[] pages;

		// cas standard
		if (variant.getResultManager().resultFilesExist())
		{
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.SEMIPROF_STANDARD);
			List2<PictureBlock> images = new SmartList<PictureBlock>();
			for (int i = 0; i < bis.length; i++)
					images.add(new PictureBlock("", bis[i]));
			String title;
			try
			{
				// The title comes from the result panel only when that panel is the semiprof one;
				// any other panel type throws ClassCastException here.
				title = ((SemiprofResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot().getTitle();
			}
			catch (ClassCastException e)
			{
				Common.getLogger().warn("Strange error occurs, SemiprofResultPanel didn't want to open.");
				// Fallback keeps the page printable with the same key used for the default page
				// and the element label.
				title = "fleche_moments_efforts_reaction";
			}
			// All semiprof result images go onto one curve page laid out with the QUATRE_EN_LONG
			// format.
			pages = new Page[]{new CurvePage(title, images, Format.QUATRE_EN_LONG)};
		}
		// cas par defaut
		else
		{
			pages = new Page[]{new DefaultPage("fleche_moments_efforts_reaction")};
		}

		// Local provider marks the curve element as configurable and supplies the semiprof curve
		// dialog. The variant is stored but not read by either method.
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

		PrintElement elt = new DefaultPrintElement(Resource.getLabel("fleche_moments_efforts_reaction"), pages, new SemiprofConfigurationProvider(variant));
		return elt;
	}


	/**
	 * Creates the semiprof graphics element.
	 * @return Created element.
	 */
	public static PrintElement createGraphiqueSemiprof()
	{
		// Unchecked cast: the current data panel is expected to produce a print shot typed on
		// SemiprofVariant.
		GraphicsPrintShot<SemiprofVariant> graphicsPrintShot = (GraphicsPrintShot<SemiprofVariant>)MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
		List2<PictureBlock> images = new SmartList<PictureBlock>();
		images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
		// A single preview image is placed on one page with the UNE_IMAGE format.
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
	 * Creates the groupie input data element.
	 * @return Created element.
	 */
	public static PrintElement createDonneesGroupie(GroupieVariant variant)
	{
		List2<Block> blocs = new SmartList<Block>();
		blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
		blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
		blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
		// The case number shown is one-based, derived from the variant's zero-based index in the
		// module: index 0 prints as case 1.
		blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Groupie.getModule().getVariantIndex(variant) + 1) + ")"));
		// The general mode is printed as "mode_groupie_plus" in plus mode and "groupie_plus"
		// otherwise.
		blocs.add(new TextBlock("mode_general", Resource.getLabel(variant.isPlusMode() ? "mode_groupie_plus" : "groupie_plus")));

		// cas du mode Groupie "classique"
		if (!variant.isPlusMode())
		{
			Block bloc;

			// définition des pieux
			for (Block aBlocks : TableBlock.truncateTableBlocks("definition_pieux", new GroupiePileTableModel(variant), 39))
			{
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
				// Family names are joined with ", " and no separator follows the last name; with
				// zero families the text stays empty.
				for (int i = 0; i < variant.getFamilyCount(); i++)
					s += variant.getFamily(i).getUserName() + (i < (variant.getFamilyCount() - 1) ? ", " : "");
				blocs.add(new TextBlock("familles", s));

				// lois utilisées (lois du mode avancé)
				blocs.add(new TextBlock("lois"));
				// Advanced mode lists only advanced-mode laws; the simplified point-by-point
				// branch lists the complement.
				Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>()
				{
					@Override
					public boolean shouldSelect(Law t)
					{
						return t.isAdvancedModeLaw();
					}
				});
				for (Law law : laws)
					blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- " + getLawString(law, variant)));
			}
			// mode simplifié
			else
				// pas maximal
				blocs.add(new TextBlock("pas_maximal", Tools.formatValue(variant.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));

			// modification des paramètres avancés ?
			blocs.add(new TextBlock("modifier_parametres_avances", Resource.getLabel(variant.isAdvancedParametersModified() ? "oui" : "non")));

			// The iteration parameters are printed only when the advanced parameters were
			// modified; the azimuth line is also left out in advanced mode.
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
					Block bloc = aBlocks;
					blocs.add(bloc);
				}

				// Laws are listed in simplified mode only for point-by-point mobilization;
				// pressiometric mode prints the lateral stress type instead.
				if (variant.getMobilizationType() == MobilizationType.POINT_BY_POINT)
				{
					// lois utilisées
					blocs.add(new TextBlock("lois"));
					Law[] laws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>()
					{
						@Override
						public boolean shouldSelect(Law t)
						{
							return !t.isAdvancedModeLaw();
						}
					});
					for (Law law : laws)
						blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- " + getLawString(law, variant)));
				}

				// déformée imposée
				for (Block aBlocks : TableBlock.truncateTableBlocks("deformee_imposee", new GroupiePlusSoilDeformingTableModel(variant), 39))
				{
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
						for (Block aBlocks : TableBlock.truncateTableBlocks("raideurs_rappel_ponctuelles", new GroupiePlusAdvancedStiffnessTableModel(family, variant), 39))
						{
							Block bloc = aBlocks;
							blocs.add(bloc);
						}
					}

					// déformée imposée
					if (family.isSoilDeformingDefined())
					{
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
			Block bloc = aBlocks;
			blocs.add(bloc);
		}

		// All blocks are laid out onto data pages starting from offset 0.
		return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}


	/**
	 * Creates string describing <code>law</code> in one line.
	 * @param law Law to describe.
	 * @return Description string.
	 */
	private static String getLawString(Law law, GroupieVariant variant)
	{
		String s = "[" + law.getLawType().toString() + "] " + law.getUserName() + ", ";
		// Any law type that is neither lateral nor friction falls into the point-law symbols.
		if (law.getLawType() == LawType.LATERAL_LAW)
			s += variant.isAdvancedMode() ? "Ks1" : "ks1";
		else if (law.getLawType() == LawType.FRICTION_LAW)
			s += variant.isAdvancedMode() ? "Kt1" : "kt1";
		else
			s += variant.isAdvancedMode() ? "Kp1" : "kp1";
		try
		{
			// A value the formatter cannot render is shown as "#" so the rest of the line is still
			// built.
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
			// The last pair has no trailing separator, so the string does not end with a comma.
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
		// Unchecked cast: the current data panel is expected to produce a print shot typed on
		// GroupieVariant.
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
		DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultType.GROUPIE_TABLEAU);
		// Table headers are swapped for their print labels before the rows are split into blocks
		// of at most 39; any header without a replacement is kept as it is.
		Block[] blocs = TableBlock.truncateTableBlocks("resultats_groupie", tableModel, 39, new HeaderReplacer()
		{
			@Override
			public String getReplacementStringFor(String header)
			{
				// Headers are matched against the localized labels, so the comparison depends on
				// the table model using the same Resource labels.
				if (header.equals(Resource.getLabel("numero_cas_charge")))
					return Resource.getLabel("numero_cas_charge_impression");
				else if (header.equals(Resource.getLabel("numero_pieu")))
					return Resource.getLabel("numero_pieu_impression");
				return header;
			}
		});
		// deux blocs par page, le dernier seul si leur nombre est impair
		Page[] pages = new Page[(int)Math.ceil(blocs.length / 2.0)];
		// Only the last page of an odd block count gets a single block; every other page reads
		// blocs[2*i] and blocs[2*i+1], which stay in range because 2*i+1 <= blocs.length-1
		// whenever the count is even or i is not the last index.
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
		DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultType.GROUPIE_PLUS_TABLEAU_1);
		Block[] blocs = TableBlock.truncateTableBlocks("chargement_deplacement_semelle2", tableModel, 39);
		// Unlike the other result tables, each block here gets a page of its own, so the page
		// count equals the block count.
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
		// Same two-blocks-per-page rule as the groupie results table: 7 blocks give 4 pages, the
		// last holding blocs[6] alone.
		Page[] pages = new Page[(int)Math.ceil(blocs.length / 2.0)];
		// The single-block branch is taken only on the last page and only for an odd count, so
		// blocs[2*i+1] is never read past the end.
		for (int i = 0; i < pages.length; i++)
			if ((i >= pages.length - 1) && (blocs.length % 2 != 0))
				pages[i] = new DataPage(new Block[]{blocs[2 * i]});
			else
				pages[i] = new DataPage(new Block[]{blocs[2 * i], blocs[2 * i + 1]});
		return new DefaultPrintElement(Resource.getLabel("efforts_tete_pieux"), pages);
	}


}
