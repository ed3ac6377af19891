package evrilio.foxta.gui.print;
import java.awt.image.BufferedImage;
import java.util.Map;

import javafx.util.Pair;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoBehaviorType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationDegreeConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoFinalConstraintsAndSettlementsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoModulusDegradationConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;

public class PrintElementFactory
{

    /** Returns the print element for the Tasseldo input data. */
    public static PrintElement createDonneesTasseldo(final TasseldoVariant tasseldoVariant)
    {

        // Blocks are added in the order they should print, and layoutDataPageBlocks splits them
        // into data pages in that same order. Moving an add call moves that item in the printed
        // report.
        List2<Block> blocs = new SmartList();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The case number shown is one-based, so the variant at index 0 prints as case 1.
        blocs.add(new TextBlock("titre_calcul", tasseldoVariant.calculationTitleProperty().get() + " (" + Resource.getLabel("cas") + " " + (Tasseldo.getModule().getVariantIndex(tasseldoVariant) + 1) + ")"));

        blocs.add(new TextBlock("mode_definition", tasseldoVariant.stratigraphyDefinitionTypeProperty().get().toString()));

        // Layer mode prints the reference level, the effective vertical stress and the full
        // groundwater level and weight, then the layer table. Survey mode prints the survey table
        // and interpolation method and only the groundwater weight, because no single groundwater
        // level is printed in that mode.
        if(tasseldoVariant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS)
        {

            blocs.add(new TextBlock("toit_premiere_couche", Tools.formatValue(tasseldoVariant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("contrainte_verticale_effective_tasseldo", Tools.formatValue(tasseldoVariant.effectiveVerticalConstraintProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("cote_nappe", Tools.formatValue(tasseldoVariant.groundwaterProperty().get().cotationProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("poids_volumique_nappe", Tools.formatValue(tasseldoVariant.groundwaterProperty().get().volumicWeightProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));

            // Tables are cut into blocks of at most 39 rows so each block fits in its share of a
            // page. Every table in this method uses the same limit, so changing it here alone
            // would give inconsistent page filling.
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

        // Linear behaviour uses the linear-only table. Every other behaviour type uses the
        // combined linear and non-linear table.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("panel_data_comportement", tasseldoVariant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR ? TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(tasseldoVariant) : TasseldoSoilBehaviorTableModelSupplier.getLinearAndNonLinearSoilBehaviorTableModel(tasseldoVariant), 39);
        for(Block bloc : blocks)
        {
            blocs.add(bloc);
        }

        EntityFilter entityFilter = new EntityFilter(tasseldoVariant.entitiesProperty());
        Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses();
        Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter.getMappedEntities();

        for(Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles)
        {

            // Each role key comes from getSortedRolesClasses, so tables follow that sorted role
            // order. The lookup expects every sorted role to have an entry in the mapped entities.
            for(Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet())
            {

                // The title is read from the first entity of the group, so every list in the map
                // must hold at least one entity; an empty list would throw here. All entities in a
                // group are taken to share the role and geometry type names of that first one.
                String title =  entitiesMap.get(roleKey).get(geomKey).get(0).getRole().getTypeName() + " - " + entitiesMap.get(roleKey).get(geomKey).get(0).getGeometry().getTypeName();

                TableBlock[] blocks1 = TableBlock.truncateTableBlocks(title, new EntityTableModel(entitiesMap.get(roleKey).get(geomKey)), 39);
                for(Block bloc : blocks1)
                {
                    blocs.add(bloc);
                }

            }

        }

        // The consolidation flag is always printed, but the detailed consolidation settings below
        // appear only when it is on.
        blocs.add(new TextBlock("activer_dates_consolidation", Resource.getLabel(tasseldoVariant.consolidationEnabledProperty().get() ? "oui" : "non")));

        if(tasseldoVariant.consolidationEnabledProperty().get())
        {

            // A true value of the consolidation calculation property prints as the uncoupled
            // solution label, and false prints as the coupled one.
            blocs.add(new TextBlock("type_solution", tasseldoVariant.consolidationCalculationProperty().get() ? Resource.getLabel("solution_non_couple") : Resource.getLabel("solution_couple")));
            blocs.add(new TextBlock("temps_reconsolidation_instantane", Resource.getLabel(tasseldoVariant.instantaneousReconsolidationTimeProperty().get() ? "oui" : "non")));
            blocs.add(new TextBlock("consolidation_contraintes", Resource.getLabel(tasseldoVariant.constraintConsolidationProperty().get() ? "oui" : "non")));
            blocs.add(new TextBlock("mise_place_systeme_drain", Resource.getLabel(tasseldoVariant.drainageEnabledProperty().get() ? "oui" : "non")));
            // The drainage type is printed whenever consolidation is on, even if the drain system
            // is off. Only the mesh and equivalent drain diameters depend on drainage being
            // enabled.
            blocs.add(new TextBlock("drainage_type", tasseldoVariant.drainageTypeProperty().get().toString()));

            if(tasseldoVariant.drainageEnabledProperty().get())
            {
                blocs.add(new TextBlock("diametre_maillage_m", Tools.formatValue(tasseldoVariant.drainageMeshDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("diametre_equivalent_drain_m", Tools.formatValue(tasseldoVariant.equivalentDrainageDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00)));
            }

            // Times are in days and use one decimal, while the lengths and levels above use two.
            blocs.add(new TextBlock("delta_t_jour", Tools.formatValue(tasseldoVariant.consolidationStepTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_1_jour", Tools.formatValue(tasseldoVariant.consolidationFirstIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_2_jour", Tools.formatValue(tasseldoVariant.consolidationSecondIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_3_jour", Tools.formatValue(tasseldoVariant.consolidationThirdIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_4_jour", Tools.formatValue(tasseldoVariant.consolidationFourthIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("t_final_jour", Tools.formatValue(tasseldoVariant.consolidationFinalTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0)));

            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("table_consolidation", new TasseldoConsolidationTableModel(tasseldoVariant), 39);
            for(Block bloc : blocks1)
            {
                blocs.add(bloc);
            }

        }

        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("table_points_calcul", new TasseldoCalculationPointTableModel(tasseldoVariant), 39);
        for(Block bloc : blocks1)
        {
            blocs.add(bloc);
        }

        // Layout starts from index 0, so the input data begins on the first page of this element.
        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));

    }

    /** Returns the print element for the Tasseldo input graphics. */
    public static PrintElement createGraphiqueTasseldo()
    {

        // The cast assumes that the current input data panel is the Tasseldo one, so this factory
        // must only be called while a Tasseldo variant is displayed.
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
        // When no result files exist, a placeholder page is printed instead of the chart. The
        // element is still configurable, so it stays in the print list.
        if(tasseldoVariant.getResultManager().resultFilesExist())
        {

            // The result panel is cast to TasseldoResultPanel, so this method needs the Tasseldo
            // results view to be active. The print shot carries the user's chosen calculation
            // points and result type into the rendered image.
            TasseldoFinalConstraintsAndSettlementsPrintShot tasseldoFinalConstraintsAndSettlementsPrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsPrintShot();
            // The chart is rendered at 996 by 596 pixels and then split into several images. The
            // three-tall page format below places those parts one under another.
            BufferedImage[] bufferedImageArray = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsImage(996, 596, tasseldoFinalConstraintsAndSettlementsPrintShot.getCalculationPointsIndices(), tasseldoFinalConstraintsAndSettlementsPrintShot.getFinalConstraintsAndSettlementsType()).getDividedBufferedImages();

            List2<PictureBlock> images = new SmartList();
            for(int i = 0; i < bufferedImageArray.length; i++)
            {
                // Each part gets an empty caption because the page title from the print shot
                // already labels the whole chart.
                images.add(new PictureBlock("", bufferedImageArray[i]));
            }

            pages = new Page[] {new CurvePage(tasseldoFinalConstraintsAndSettlementsPrintShot.getTitle(), images, Format.TROIS_EN_LONG)};

        }
        else{

            pages = new Page[] {new DefaultPage("label_contraintes_deplacements_tasseldo")};

        }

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

        // The table is read from the result panel's model as it stands, not rebuilt from the
        // variant. There is no check for result files, unlike the graphics method.
        DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsModel();

        Block[] blocs = TableBlock.truncateTableBlocks("label_contraintes_deplacements_tasseldo", tableModel, 39);

        // Two table blocks go on each data page, so the page count is the block count halved and
        // rounded up: 5 blocks give ceil(5 / 2.0) = 3 pages. The 2d divisor forces floating-point
        // division; integer division would give 2 and drop the last block.
        Page[] pages = new Page[(int)Math.ceil(blocs.length / 2d)];
        for(int i = 0; i < pages.length; i++)
        {
            // Only the last page can hold a single block, and only when the block count is odd.
            // With 5 blocks, page index 2 takes blocs[4] alone, while an even count fills every
            // page with a pair and never reads past the end of the array.
            if(i >= (pages.length - 1) && blocs.length % 2 != 0)
            {
                pages[i] = new DataPage(new Block[] {blocs[2 * i]});
            }
            else{
                pages[i] = new DataPage(new Block[] {blocs[2 * i], blocs[(2 * i) + 1]});
            }
        }

        return new DefaultPrintElement(Resource.getLabel("label_contraintes_deplacements_tasseldo") + " (" + Resource.getLabel("table4") + ")", pages);

    }

    /** Returns the print element for the modulus degradation graphics. */
    public static PrintElement createModulusDegradationGraphicsTasseldo(final TasseldoVariant tasseldoVariant)
    {

        Page[] pages;
        if(tasseldoVariant.getResultManager().resultFilesExist())
        {

            TasseldoModulusDegradationPrintShot tasseldoModulusDegradationPrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationPrintShot();
            // The image is rendered at the same 996 by 596 size as the other result charts and
            // split into parts. The two-tall format lays them out on one page.
            BufferedImage[] bufferedImageArray = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationImage(996, 596, tasseldoModulusDegradationPrintShot.getCalculationPointIndex()).getDividedBufferedImages();

            List2<PictureBlock> images = new SmartList();
            for(int i = 0; i < bufferedImageArray.length; i++)
            {
                images.add(new PictureBlock("", bufferedImageArray[i]));
            }

            pages = new Page[] {new CurvePage(tasseldoModulusDegradationPrintShot.getTitle(), images, Format.DEUX_EN_LONG)};

        }
        else{

            // The placeholder key matches the element title key, so the empty page is labelled
            // like the real one.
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

        DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationModel();

        Block[] blocs = TableBlock.truncateTableBlocks("label_dates_tassements_tasseldo", tableModel, 39);

        // Same pairing as the final constraints table: two blocks per page, rounded up so an odd
        // last block still gets a page of its own.
        Page[] pages = new Page[(int)Math.ceil(blocs.length / 2d)];
        for(int i = 0; i < pages.length; i++)
        {
            // The lone-block branch runs only on the last page with an odd block count, which
            // keeps blocs[2 * i + 1] inside the array.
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

            // The isovalues cloud uses the preview image of the print shot directly instead of
            // rendering at a fixed size, so it prints at whatever resolution the preview has.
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
            // The chart is rendered and split like the other result charts, but the parts go on a
            // one-image page format.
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

        DirectTableModel tableModel = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreeModel();

        Block[] blocs = TableBlock.truncateTableBlocks("label_contraintes_tassements_graphiques_tasseldo", tableModel, 39);

        // Two blocks per data page, rounded up; 7 blocks give 4 pages and the fourth holds
        // blocs[6] alone.
        Page[] pages = new Page[(int) Math.ceil(blocs.length / 2d)];
        for(int i = 0; i < pages.length; i++)
        {
            // A lone block is placed only on the last page when the count is odd; every other page
            // takes the pair at 2 * i and 2 * i + 1.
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

}
