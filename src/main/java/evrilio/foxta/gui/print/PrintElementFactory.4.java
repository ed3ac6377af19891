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
import java.util.Map;

import javafx.util.Pair;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.Constants;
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
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.NullHeaderReplacer;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAdditionalResultsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAxialBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusGlobalStiffnessConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusLateralBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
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

/**
 * Builds the printable elements (data tables, curve pages, input data summaries) shown in the
 * print dialog. Table models are split into blocks of at most 39 rows by TableBlock before being
 * laid out on pages.
 */
public class PrintElementFactory {

	/**
	 * Table blocks with a legend go through layoutLegendPageBlocks rather than a fixed
	 * two-per-page layout, so the legend decides how the blocks fill each page.
	 */
	public static PrintElement createStandardPrintableTableWithLegend(String tableTitle, DirectTableModel tableModel) {
		List2<Block> blocs = new SmartList();
		for (Block bloc : TableBlock.truncateTableBlocksWithLegend(tableTitle, tableModel,
				39, new NullHeaderReplacer()))
			blocs.add(bloc);
		return new DefaultPrintElement(tableTitle, layoutLegendPageBlocks(blocs, 0));
	}

	public static PrintElement createStandardPrintableTable(String tableTitle, StandardResultTableModel tableModel) {
		Block[] blocs = TableBlock.truncateTableBlocks(tableTitle, tableModel, 39);
		// Two table blocks share each page, so the page count rounds up: 5 blocks give ceil(5/2) =
		// 3 pages, the last one holding only block 4. An empty block array gives zero pages.
		Page[] pages = new Page[(int) Math.ceil(blocs.length / 2d)];
		for (int i = 0; i < pages.length; i++)
			if (i >= pages.length - 1 && blocs.length % 2 != 0)
				pages[i] = new DataPage(new Block[] { blocs[2 * i] });
			else
				pages[i] = new DataPage(new Block[] { blocs[2 * i], blocs[2 * i + 1] });
		return new DefaultPrintElement(tableTitle, pages);
	}

	/**
	 * Same splitting as createStandardPrintableTable, but each block gets its own page, so n
	 * blocks make n pages.
	 */
	public static PrintElement createStandardPrintableOnBlockPerPage(String tableTitle, StandardResultTableModel tableModel) {
		Block[] blocs = TableBlock.truncateTableBlocks(tableTitle, tableModel, 39);
		Page[] pages = new Page[blocs.length];
		for (int i = 0; i < pages.length; i++)
			pages[i] = new DataPage(new Block[] { blocs[i] });
		return new DefaultPrintElement(tableTitle, pages);
	}

	/**
	 * When result files exist, every lateral behaviour image goes onto one CurvePage in the
	 * three-images-lengthwise format. Without results, a DefaultPage carrying only the label is
	 * printed. The element is always configurable through the lateral behaviour dialog.
	 */
	public static PrintElement createCourbes1GroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(GROUPIE_COURBES_1);
			List2<PictureBlock> images = new SmartList();
			for (int i = 0; i < bis.length; i++)
				images.add(new PictureBlock("", bis[i]));
			pages = new Page[] { new CurvePage("label_comportement_lateral_groupie_plus", images, Format.TROIS_EN_LONG) };
		} else
			pages = new Page[] { new DefaultPage("label_comportement_lateral_groupie_plus") };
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

	/**
	 * Same layout as createCourbes1GroupiePlus, built from the axial behaviour images and paired
	 * with the axial behaviour configuration dialog.
	 */
	public static PrintElement createCourbes2GroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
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

	/**
	 * Same layout as createCourbes1GroupiePlus, built from the additional results images and
	 * paired with the additional results configuration dialog.
	 */
	public static PrintElement createCourbes3GroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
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

	/**
	 * Unlike the curve elements, each global stiffness image gets its own one-image page with its
	 * own block, so n images give n pages.
	 */
	public static PrintElement createGlobalStiffnessMatrixGroupiePlus(GroupieVariant variant) {
		Page[] pages;
		if (variant.getResultManager().resultFilesExist()) {
			BufferedImage[] images = MainFrame.getMainFrame().getResultImages(GROUPIE_RAIDEURS_GLOBALES);
			List2<Page> list = new SmartList();
			for (int i = 0; i < images.length; i++) {
				List2<PictureBlock> blocks = new SmartList();
				// The load string is always built with index 0, so every page and block carries
				// the same caption whatever image i it holds.
				blocks.add(new PictureBlock(GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(0, variant), images[i]));
				list.add(new CurvePage(GroupiePlusGlobalStiffnessConfigurationDialog.getLoadString(0, variant), blocks,
						Format.UNE_IMAGE, 20));
			}
			pages = list.toArray(new Page[list.size()]);
		} else {
			pages = new Page[] { new DefaultPage("raideurs_globales") };
		}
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

	/**
	 * Collects the Tasplaq input data as one ordered list of text and table blocks, then lays them
	 * out as data pages. The order of the adds is the order printed, and which entries appear
	 * depends on the plate mode.
	 */
	public static PrintElement createDonneesTasplaq(TasplaqVariant variant) {
		PlateMode plateMode = variant.getPlate().getPlateMode();
		List2<Block> blocs = new SmartList();

		blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
		blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
		blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));

		// Case numbers are shown starting from 1, while the variant index starts from 0.
		blocs.add(new TextBlock("titre_calcul",
				variant.calculationTitleProperty().get() + " (" + getLabel("cas") + " " + (Tasplaq.getModule().getVariantIndex(variant) + 1) + ")"));
		blocs.add(new TextBlock("nb_dimension", plateMode.isUsableInTasplaq3D() ? "3D" : "2D"));
		// Axisymmetry is checked before plane strain, so a mode usable in both prints only
		// axisymmetry.
		if (plateMode.isUsableInTasdisq())
			blocs.add(new TextBlock("type", getLabel("axisymetrie")));
		else if (plateMode.isUsableInTasplan())
			blocs.add(new TextBlock("type", getLabel("deformations_planes")));
		if (plateMode.isUsableInTasplan())
			blocs.add(new TextBlock("origine_plaque", formatValue(variant.getPlate().getCoordinates().getX(), DECIMAL_FORMATTER_000)));
		if (plateMode.isUsableInTasplaq2D())
			blocs.add(new TextBlock("cote_plaque", formatValue(variant.getPlate().getCoordinates().getZ(), DECIMAL_FORMATTER_000)));
		// Advanced options are printed only when they are active, and 3D mode has its own set of
		// flags apart from the 2D and plane modes.
		if (variant.isAvancesActive()) {
			if (plateMode.isUsableInTasplaq3D()) {
				blocs.add(new TextBlock("resolution_approchee", (variant.isApprochedResolution() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("calcul_auto_matrice_raideur", (variant.isMatriceRaideurAuto() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("sauvegarde_matrice_raideur", (variant.isSaveRigidityMatrix() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("lois_de_degradation", (variant.isDegradationLaw() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("calculs_elu", (variant.isUlsCalculation() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("tolerance_relative", SCIENTIFIC_FORMATTER_00E00.format(variant.getRelativeTolerance())));
			} else {
				blocs.add(new TextBlock("reprise_matrice_raideur", (variant.needsReprendreMatrice() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("sauvegarde_matrices", (variant.needsSauvegardeMatrice() ? getLabel("oui") : getLabel("non"))));

				blocs.add(new TextBlock("type_impression", Constants.getTypeImpression(variant.getTypeImpression())));
				blocs.add(new TextBlock("decollement_plastification_manuel",
						(variant.getPlate().isDecollementPlastificationManuel() ? getLabel("oui") : getLabel("non"))));
				blocs.add(new TextBlock("methode_resolution", (variant.isDirectResolution() ? getLabel("directe") : getLabel("iterative"))));
			}
		}
		if (plateMode.isUsableInTasplaq3D())
			blocs.add(new TextBlock("cote_reference", formatValue(variant.getTerrain().getReferenceCotation(), DECIMAL_FORMATTER_000)));

		TableBlock[] blocks;
		// The soil layer table is skipped when the terrain is empty, so no empty table header is
		// printed.
		if (!variant.getTerrain().isEmpty()) {
			blocks = TableBlock.truncateTableBlocks("definition_couches_sol", new TasplaqSoilTableModel(variant), 39);
			for (Block bloc : blocks)
				blocs.add(bloc);
		}
		// The same getContrainteIni value is printed under a different label depending on whether
		// the mode is 3D.
		if (plateMode.isUsableInTasplaq3D())
			blocs.add(new TextBlock("poids_volumique_sol_au_dessus_base_plaque",
					formatValue(variant.getContrainteIni(), DECIMAL_FORMATTER_00)));
		else
			blocs.add(new TextBlock("contrainte_initiale_surface", formatValue(variant.getContrainteIni(), DECIMAL_FORMATTER_00)));
		blocs.add(new TextBlock("definition_module_rechargement", variant.isXkurDefined() ? getLabel("oui") : getLabel("non")));
		// The reloading modulus value is printed only when it is defined; the yes/no flag just
		// above is always printed.
		if (variant.isXkurDefined())
			blocs.add(new TextBlock("xkur_label", formatValue(variant.getXkur(), DECIMAL_FORMATTER_000)));
		blocs.add(new TextBlock("seuil_decollement", formatValue(variant.getSeuilDecollement(), INTEGER_FORMATTER)));
		blocs.add(new TextBlock("seuil_plastification", formatValue(variant.getSeuilPlastification(), INTEGER_FORMATTER)));
		blocs.add(new TextBlock("calcul_automatique", (variant.needsCalculIteratif() ? getLabel("oui") : getLabel("non"))));

		// In 3D, entity tables are built per role and geometry type in the order the filter sorts
		// them. Other modes print fixed tables for plate, loads, disabled zones and manual nodes
		// instead.
		if (plateMode.isUsableInTasplaq3D()) {
			EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
			Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses();
			Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter
					.getMappedEntities();
			for (Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles)
				for (Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet()) {
					// The title is taken from the first entity of the group, so each role and
					// geometry list needs at least one element; all entities in a list are taken
					// to share the same role and geometry type names.
					String title = entitiesMap.get(roleKey).get(geomKey).get(0).getRole().getTypeName() + " - "
							+ entitiesMap.get(roleKey).get(geomKey).get(0).getGeometry().getTypeName();
					TableBlock[] blocks1;
					blocks1 = TableBlock.truncateTableBlocks(title, new EntityTableModel(entitiesMap.get(roleKey).get(geomKey)), 39);
					for (Block bloc : blocks1)
						blocs.add(bloc);
				}
		} else {
			// Each optional table is added only when its feature is on and it has rows, so no
			// empty table gets printed.
			if (variant.isExternalLoadsEnabled() && variant.getExternalLoadCount() > 0) {
				blocks = TableBlock.truncateTableBlocks("definition_charges_exterieures", new TasplaqExternalLoadTableModel(variant),
						39);
				for (Block bloc : blocks)
					blocs.add(bloc);
			}
			TableBlock[] blocks1 = TableBlock.truncateTableBlocks("plaque", new TasplaqPlateTableModel(variant), 39);
			for (Block bloc : blocks1)
				blocs.add(bloc);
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
				// In 2D plate mode, point loads are listed under the line-load label.
				blocks1 = TableBlock.truncateTableBlocks(plateMode.isUsableInTasplaq2D() ? "panel_data_charges_lineiques" : "panel_data_chargements_2",
						new TasplaqConcentratedLoadTableModel(variant), 39);
				for (Block bloc : blocks1)
					blocs.add(bloc);
			}
			// The detached and plasticized node tables require manual detachment and
			// plasticization to be enabled, in addition to a non-zero node count.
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
		blocs.add(new TextBlock("pas_de_calcul_automatique", getLabel(variant.isAutomaticMaximalStep() ? "oui" : "non")));
		blocs.add(new TextBlock("pas_maximal_m", formatValue(variant.getMaximalStep(), DECIMAL_FORMATTER_00)));
		if (plateMode.isUsableInTasplaq3D()) {
			blocs.add(new TextBlock("utiliser_maillage_rectangulaire",
					getLabel(variant.getMeshOptions().isRectangularMeshWhenPossible() ? "oui" : "non")));
			// Loads and imposed nodes are left out of the mesh used for the rectangular-mesh check
			boolean compatibleWithRectangularMesh = new Mesher(variant).prepare(entity -> !(entity.getRole() instanceof ExternalLoad)
					&& !(entity.getRole() instanceof ImposedNode)
					&& !(entity.getRole() instanceof ImposedMeshDensityNode)
					&& (!(entity.getRole() instanceof InGroupRole) || !(((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode)))
					.isCompatibleWithRectangularMesh();
			// The square-mesh and minimal-angle options are printed only when a rectangular mesh
			// will not be used, either because the user turned it off or because the filtered
			// geometry does not allow it.
			if (!compatibleWithRectangularMesh || !variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				blocs.add(new TextBlock("generer_des_carres", getLabel(variant.getMeshOptions().isSquareMesh() ? "oui" : "non")));
				blocs.add(new TextBlock("triangle_minimal", formatValue(variant.getMeshOptions().getMinimalAngle(), DECIMAL_FORMATTER_0)));
			}
			blocs.add(new TextBlock("lisser_moments_coupes", getLabel(variant.getMeshOptions().isSmoothing() ? "oui" : "non")));
		} else
			if (variant.isLocalizedRefinementsEnabled() && variant.getXRefinementCoordinateCount() > 0) {
				blocks = TableBlock.truncateTableBlocks("passages_imposes_x", new TasplaqXRefinementCoordinateTableModel(variant), 39);
				for (Block bloc : blocks)
					blocs.add(bloc);
			}

		return new DefaultPrintElement(getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
	}
}
