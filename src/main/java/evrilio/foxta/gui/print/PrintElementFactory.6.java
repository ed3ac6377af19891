package evrilio.foxta.gui.print;

import java.awt.image.BufferedImage;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.HeaderReplacer;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.block.TextBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.resultpanel.ResultType;
import evrilio.foxta.gui.tablemodel.FondprofCoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7CoefficientTableModel;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;
import evrilio.foxta.gui.wizard.StructuralResistanceCheckWizard;

public class PrintElementFactory {

    public static PrintElement createDonneesFondprof(FondprofVariant variant) {
        List2<Block> blocs = new SmartList<Block>();
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The case number is the variant's index in the module plus one, so the first variant
        // prints as case 1.
        blocs.add(new TextBlock("titre_calcul", variant.getCalculationTitle() + " (" + Resource.getLabel("cas") + " " + (Fondprof.getModule().getVariantIndex(variant)+1) + ")"));
        blocs.add(new TextBlock("cadre_reglementaire", variant.getCadreCalcul().toString()));
        blocs.add(new TextBlock("methode_dimensionnement", variant.isPressio() ? Resource.getLabel("resultats_pressiometre") : Resource.getLabel("resultats_penetrometre")));
        blocs.add(new TextBlock("traitement_donnees", variant.getTraitementDonnees().toString()));
        blocs.add(new TextBlock("pas_calcul", Tools.formatValue(variant.getPasCalcul(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("forme", variant.getPile().isCircular() ? Resource.getLabel("btn_section_circulaire") : Resource.getLabel("btn_section_quelconque")));
        // A circular pile prints only its diameter; any other section prints its area and
        // perimeter instead.
        if (variant.getPile().isCircular()) {
            blocs.add(new TextBlock("diametre2", Tools.formatValue(variant.getPileDiameter(), GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("section2", Tools.formatValue(variant.getPileSection(), GUIFactory.DECIMAL_FORMATTER_000)));
            blocs.add(new TextBlock("perimetre2", Tools.formatValue(variant.getPilePerimeter(), GUIFactory.DECIMAL_FORMATTER_000)));
        }
        if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
            blocs.add(new TextBlock("type_fondation2", variant.getPile().isMicropieu() ? Resource.getLabel("pieu_type_micropieu") : Resource.getLabel("pieu_type_pieu")));
            // A micropile prints only its foundation type; the installation and loading modes are
            // printed only for ordinary piles.
            if (!variant.getPile().isMicropieu()) {
                blocs.add(new TextBlock("mode_mise_oeuvre", variant.getPile().isRefoulant() ? Resource.getLabel("mise_en_oeuvre_avec_refoulement") : Resource.getLabel("mise_en_oeuvre_sans_refoulement")));
                blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
            }
        } else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2) {
            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        } else if (variant.getCadreCalcul().isEC7()) {
        	EC7PileClass pileClass = variant.getPile().getPileClass();
            // The pile category is only looked up and printed when a pile class is set; with no
            // class, neither the category nor any of its dependent rows is printed.
            if (pileClass != null) {
            	blocs.add(new TextBlock("ec7_classe_pieu", pileClass.toString()));
                EC7PileCategory pileCategory = variant.getPile().getPileCategory();
                if (pileCategory != null) {
                	blocs.add(new TextBlock("ec7_categorie_pieu", pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] - " + pileCategory.getTechnicalImplementation()));
                	// Ancrage dans la craie
                	if (pileCategory.isAnchorInChalkPossible() && variant.getCadreCalcul() != CadreCalcul.EC7_NEW) {
                		blocs.add(new TextBlock("ancrage_dans_craie", variant.isAnchorInChalk() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                	}
                    // Pieu de grande longueur
                    if (pileCategory.isLengthyPilePossible()) {
                        blocs.add(new TextBlock("pieu_de_grande_longueur", variant.isLengthyPile() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                    }
                    // Essais réalisés, pour un pieu en traction
                    if (!variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                    	blocs.add(new TextBlock("essais_realises", variant.isExperimentRealized() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                    }
                }
            }
            // Every EC7 variant prints the loading mode, after whatever class and category lines
            // apply, so it still appears when the pile class or category is null.
            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        }
        // Splits the combinations table into as many table blocks as needed, 39 being the limit
        // passed for each piece; every piece is appended in order.
        TableBlock[] blocks = TableBlock.truncateTableBlocks(
                "combinaisons",
                !variant.getCadreCalcul().isEC7() ? new FondprofCoefficientTableModel(variant) : new FondprofEC7CoefficientTableModel(variant),
                39,
                new HeaderReplacer() {
                    public String getReplacementStringFor(String header) {
                        // Replaces a null header or the literal text "null" with an empty string,
                        // so the printed table shows a blank cell instead of the word "null".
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
        // No header replacer is given here, so soil table headers print exactly as the model
        // returns them.
        TableBlock[] blocks1 = TableBlock.truncateTableBlocks(
                "definition_couches_sol",
                !variant.getCadreCalcul().isEC7() ? new FondprofSoilTableModel(variant) : new FondprofEC7SoilTableModel(variant),
                39
        );
        for (Block bloc : blocks1) {
            blocs.add(bloc);
        }

        blocs.add(new TextBlock("critere", variant.getCriterion().toString()));
        // Only one criterion section is printed: imposed load, imposed constraint, or else the
        // imposed length for any other criterion.
        if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
            if (variant.getCadreCalcul().isEC7()) {
                // Under EC7 the label row carries no value; the four rows below give one value per
                // combination, with labels built from the combination name.
                blocs.add(new TextBlock("charge_kn"));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELS_QP.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELS_QP), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELS_CARAC.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELU_FOND.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELU_FOND), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock(Resource.getLabel("vis_a_vis_combinaison") + " " + EC7Combination.ELU_ACC.toString(), Tools.formatValue(variant.getChargeImposeeEc7(EC7Combination.ELU_ACC), GUIFactory.DECIMAL_FORMATTER_00)));
            } else {
                // Outside EC7 a single imposed value is printed together with the one selected
                // combination.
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
        if (variant.getCadreCalcul().isEC7()) {
        	blocs.add(new TextBlock("appliquer_effet_groupe", variant.isGroupEffect() ? Resource.getLabel("oui") : Resource.getLabel("non")));
        	// The group effect coefficients are printed only when the group effect is enabled;
        	// otherwise only the yes or no row appears.
        	if (variant.isGroupEffect()) {
        	    blocs.add(new TextBlock("ce_qs", Tools.formatValue(variant.getCeQs(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("ce_qb", Tools.formatValue(variant.getCeQb(), GUIFactory.DECIMAL_FORMATTER_00)));
        	}
            blocs.add(new TextBlock("controle_resistance_structurelle", variant.isStructuralResistanceCheck() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            // The concrete parameters and derived values are printed only when the structural
            // check is enabled.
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
                // The derived strengths are recomputed here from the stored inputs rather than
                // read from the variant, so the printout follows the same formulas as the wizard;
                // fckstar feeds both design strengths and the average service stress.
                double fckstar = StructuralResistanceCheckWizard.getFckstar(variant.getPile().getPileCategory(), variant.getFck(), variant.isBridgePile(), variant.getFckt(), variant.getCmax(), variant.getK1(), variant.getK2());
                double fcdELUFond = StructuralResistanceCheckWizard.getFcdelufond(variant.getAlphacc(), variant.getK3(), fckstar, variant.getGammacELUFond(), variant.getFckt(), variant.getCmax());
                double fcdELUAcc = StructuralResistanceCheckWizard.getFcdeluacc(variant.getAlphacc(), variant.getK3(), fckstar, variant.getGammacELUAcc(), variant.getFckt(), variant.getCmax());
                double sigmaMoyELS = StructuralResistanceCheckWizard.getSigmacmoyels(variant.getK3(), fckstar);
                // A NaN result is printed as a dash instead of a formatted number, so an undefined
                // value never shows up as text from the formatter.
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
        // All blocks collected above are laid out in insertion order, so the order of the add
        // calls is the order on the printed pages.
        return new DefaultPrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 0));
    }

    public static PrintElement createGraphiqueFondprof() {
        // The cast assumes the current data panel is showing a Fondprof variant; any other print
        // shot type fails at runtime with a class cast error.
        GraphicsPrintShot<FondprofVariant> graphicsPrintShot = (GraphicsPrintShot<FondprofVariant>)
                MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        List2<PictureBlock> images = new SmartList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));
        // The graphic is a single page holding one image titled like the print shot.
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
        Page[] pages = null;
        // Curves are printed only when result files exist; otherwise an empty default page with
        // the same title is produced, so the element is never without a page.
        if (variant.getResultManager().resultFilesExist()) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultType.FONDPROF_COURBES);
            List2<PictureBlock> images = new SmartList<PictureBlock>();
            for (int i=0; i<bis.length; i++) {
                // Result images are added untitled, one picture block per image, in the order they
                // are returned.
                images.add(new PictureBlock("", bis[i]));
            }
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
}
