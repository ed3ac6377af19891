/*
 * Writes a pile variant as tab-separated text in a fixed section order: a header of calculation
 * codes, global settings, the layer table, per-layer soil properties, distributed loads, point
 * loads at each layer boundary, head conditions, imposed deformation values and, when shear
 * deformations apply, per-layer shear stiffness. Most sections open with a count line giving how
 * many rows follow. Subdivision counts tie sections together, since rows carry 1-based subdivision
 * ranges or node numbers summed from each layer's subdivisions. Active interaction-diagram
 * parameters replace stored point-load and head-load values.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.DistributedLoad;
import evrilio.foxta.business.foxtaobject.LocalLoad;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.interactiondiagram.ParameterSignatureImpl;
import evrilio.foxta.business.interactiondiagram.util.ParameterHandler;
import evrilio.foxta.business.module.piecoef.HeadLoad;
import evrilio.foxta.business.module.piecoef.MAtCotationParameter;
import evrilio.foxta.business.module.piecoef.PiecoefInteractionDiagramManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TAtCotationParameter;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.MainFrame;

public class PCFEncoder extends Encoder<PiecoefVariant> {

    public PCFEncoder(PiecoefVariant variant) {
        super(variant);
    }

    @Override
    public void encode (File f) throws IOException {

        PiecoefVariant variant = this.variant;
        BufferedWriter bw = prepareWriting(f);
        String line = "";

        // First header field: -1 for a non-buckling calculation with shear deformations, 1 for one
        // without, and 2 for any buckling calculation; the -1 case also triggers the
        // shear-stiffness section at the end.
        if (!variant.getTypeCalcul().isFlambement()) {
            if (variant.isShearDeformations()) {
                line += "-1";
            }
            else {
                line += "1";
            }
        }
        else {
            line += "2";
        }

        line += "\t";

        // Second field is the sub-mode; lateral and buckling types reuse codes 1 and 2, so the
        // first field is needed to tell them apart. Example: FLAMBEMENT_SAISIE_MANUELLE gives
        // first field 2 and second field 2.
        if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique()) {
            line += "1";
        }
        else if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
            line += "2";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
            line += "3";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS) {
            line += "4";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
            line += "1";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
            line += "2";
        }

        line += "\t";

        // Third field is a load-duration code that only the pressuremeter lateral types set; every
        // other type, buckling and manual input included, falls through to 1.
        if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES) {
            line += "1";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE) {
            line += "2";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE){
            line += "1";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT){
            line += "2";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT){
            line += "3";
        }
        else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT){
            line += "4";
        }
        else {
            line += "1";
        }

        // Last header fields: increment count, degradation flag as 1 or 0, then two fields that
        // are always 0 and 0.0.
        line += "\t" + variant.getNombreIncrements();
        line += "\t" + (variant.isDegradationInfluenceEnabled()?"1":"0");
        line += "\t" + "0" + "\t" + "0.0";

        writeln(bw, line);

        // Default tolerance; when the option is on, it is replaced by the project's advanced
        // value, read through the main frame's static accessor, so the main frame must hold a
        // project while encoding.
        String tolerance = "1e-4";

        if (MainFrame.getMainFrame().getProject().getUseAdvancedPiecoefTolerance()){
            tolerance = "" + MainFrame.getMainFrame().getProject().getAdvancedPiecoefTolerance();
        }

        line = variant.getTerrain().getReferenceCotation() + "\t" + variant.getPile().getInclinaison() + "\t" + tolerance + "\t" 
                + variant.getNombreIterations() + "\t" + variant.getDegradationTopCotation() + "\t" + variant.getDegradationBottomCotation();
        writeln(bw, line);

        // The layer count is written before each per-layer section; this one is followed by one
        // thickness and subdivision-count row per layer.
        int nbCouches = variant.getTerrain().getSoilLayerCount();
        line = "" + nbCouches;
        writeln(bw, line);

        for (int i = 0; i < nbCouches; ++i) {
            line = variant.getTerrain().getThicknessAt(i)+ "\t" + variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            writeln(bw, line);
        }

        line = "" + nbCouches;
        writeln(bw, line);

        // p1 and p2 are the 1-based first and last subdivisions of the current layer. With
        // subdivision counts 3 and 5, layer 0 covers 1 to 3 and layer 1 covers 4 to 8. Layer 0 is
        // read before the loop, so the code needs at least one layer.
        int p1 = 1;
        int p2 = variant.getTerrain().getSoilLayerAt(0).getSubdivisionsCount();

        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
            line = p1 + "\t" + p2 + "\t" + variant.getTerrain().getSoilLayerAt(i).getInertiaProduct() + "\t";

            // First property column: the oedometric modulus for pressuremeter types (lateral
            // elastic, lateral elastoplastic or elastic buckling), otherwise the reaction
            // coefficient.
            if (!variant.getTypeCalcul().isFlambement()) {
                if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                    line += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus();
                }
                else {
                    line += variant.getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                }
            }
            else {
                if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    line += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus();
                }
                else {
                    line += variant.getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                }
            }

            line += "\t";

            // Second column: the rheological coefficient for pressuremeter types; otherwise the
            // plastification pressure for lateral manual input and the hole diameter for manual
            // buckling.
            if (!variant.getTypeCalcul().isFlambement()) {
                if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                    line += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
                }
                else {
                    line += variant.getTerrain().getSoilLayerAt(i).getPlastificationPressure();
                }
            }
            else {
                if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    line += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
                }
                else {
                    line += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
            }

            line += "\t";

            // Third column: the hole diameter for pressuremeter types and two-step lateral input,
            // the second reaction coefficient for three-step input, and 0 for manual buckling.
            if (!variant.getTypeCalcul().isFlambement()) {
                if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                    line += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else if (!(variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS)) {
                    line += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else {
                    line += variant.getTerrain().getSoilLayerAt(i).getReactionCoefficient2();
                }
            }
            else {
                if (variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    line += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else {
                    line += "0";
                }
            }

            line += "\t";

            // The fourth and fifth columns carry data only for lateral elastoplastic (creep and
            // limit pressure) and three-step input (second plastification pressure and hole
            // diameter); every other type writes 0 in both.
            if (!variant.getTypeCalcul().isFlambement()) {
                if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                    line += variant.getTerrain().getSoilLayerAt(i).getCreepPressure();
                }
                else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS) {
                    line += variant.getTerrain().getSoilLayerAt(i).getPlastificationPressure2();
                }
                else {
                    line += "0";
                }
            }
            else {
                line += "0";
            }

            line += "\t";

            if (!variant.getTypeCalcul().isFlambement()) {
                if (variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                    line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure();
                }
                else if (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS) {
                    line += variant.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else {
                    line += "0";
                }
            }
            else {
                line += "0";
            }

            writeln(bw, line);
            // Moves on to the next layer's range; the guard keeps the last pass from reading a
            // layer past the end.
            p1 = p2+1;

            if (i < variant.getTerrain().getSoilLayerCount() - 1) {
                p2 += variant.getTerrain().getSoilLayerAt(i+1).getSubdivisionsCount();
            }
        }

        // Distributed-load section: one row per layer over the same subdivision ranges, recomputed
        // from 1 because the previous loop left p1 and p2 at the last layer.
        line = "" + nbCouches;
        writeln(bw, line);

        p1 = 1;
        p2 = variant.getTerrain().getSoilLayerAt(0).getSubdivisionsCount();

        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
            line = p1 + "\t" + p2 + "\t";

            // Buckling, or disabled distributed loads, writes two zero loads; otherwise load i of
            // the group is used as the load for layer i.
            if (variant.getTypeCalcul().isFlambement() || !variant.isChargesRepartiesActivated()) {
                line += "0\t0";
            }
            else {
                DistributedLoad chargeRepartie = variant.getChargesRepartiesGroupe().getLoad(i);
                line += chargeRepartie.getCharge1() + "\t" + chargeRepartie.getCharge2();
            }

            writeln(bw, line);

            p1 = p2 + 1;

            if (i < variant.getTerrain().getSoilLayerCount() - 1) {
                p2 += variant.getTerrain().getSoilLayerAt(i+1).getSubdivisionsCount();
            }
        }

        // Point loads sit at each layer boundary, so there is one row more than there are layers,
        // matching the cotation list.
        line = "" + (nbCouches + 1);
        writeln(bw, line);

        // Here p1 is a node number that starts at 1 and grows by each layer's subdivision count.
        // With counts 3 and 5 the rows get nodes 1, 4 and 9; the guard on the last row keeps the
        // layer index in range.
        p1 = 1;
        double cotation[] = variant.getTerrain().getCotationList();

        for (int i = 0; i < variant.getTerrain().getSoilLayerCount() + 1; ++i) {
            line = p1 + "\t";
            LocalLoad chargePonctuelle = variant.getChargesPonctuellesGroupe().getLoad(i);

            if (variant.getTypeCalcul().isFlambement()) {
                line += "0\t0\t";
            }
            else {
                double t = chargePonctuelle.getEffortLateralPonctuel();
                double m = chargePonctuelle.getMomentFlechissantPonctuel();

                ParameterSignature<PiecoefVariant> p;
                double currentCotation = cotation[i];

                // Each active interaction-diagram parameter at this cotation replaces the stored
                // lateral force or moment; the checks run in order, so later ones win.
                p = new ParameterSignatureImpl<>(TAtCotationParameter.class, currentCotation);

                if (variant.getInteractionDiagramManager().isEnabled() &&
                        variant.getInteractionDiagramManager().isParameterActive(p)) {

                    t = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(p);
                }

                p = new ParameterSignatureImpl<>(MAtCotationParameter.class, currentCotation);

                if (variant.getInteractionDiagramManager().isEnabled() &&
                        variant.getInteractionDiagramManager().isParameterActive(p)) {

                    m = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(p);
                }

                // On the head row, the head T and M parameters override the cotation-specific
                // values set just above.
                if (i == 0) {
                    if (variant.getInteractionDiagramManager().isEnabled() &&
                            variant.getInteractionDiagramManager().isParameterActive(PiecoefInteractionDiagramManager.T_PARAMETER)) {

                        t = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(PiecoefInteractionDiagramManager.T_PARAMETER);
                    }
                    if (variant.getInteractionDiagramManager().isEnabled() &&
                            variant.getInteractionDiagramManager().isParameterActive(PiecoefInteractionDiagramManager.M_PARAMETER)) {

                        m = variant.getInteractionDiagramManager().getActiveParameterCurrentValue(PiecoefInteractionDiagramManager.M_PARAMETER);
                    }
                }

                // When the manager can optimize with multiple head loads, the head row gets zero
                // force and moment, and the head load cases are written in their own block further
                // down.
                if (i == 0) {
                    if (variant.getInteractionDiagramManager().isEnabled() &&
                            variant.getInteractionDiagramManager().canOptimizeWithMultipleHeadLoad()) {

                        m = 0.0;
                        t = 0.0;
                    }
                }

                line += t + "\t" + m + "\t";
            }

            // Spring stiffnesses are written on every row, buckling included, followed by a
            // constant 0.0 field.
            line += chargePonctuelle.getRaideurRappelPonctuelleTranslation()
                    + "\t" + chargePonctuelle.getRaideurRappelPonctuelleRotation() + "\t" + 0.0;

            writeln(bw, line);

            if (i < variant.getTerrain().getSoilLayerCount()) {
                p1 += variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            }

        }

        // impose records whether a forced-displacement line must follow the head-condition line.
        boolean impose = false;
        // Multiple head-load cases come either from the variant's own list or from an interaction
        // diagram that can optimize with them.
        boolean multipleHeadLoads = variant.isMultipleHeadLoads() || (variant.getInteractionDiagramManager().isEnabled() && variant.getInteractionDiagramManager().canOptimizeWithMultipleHeadLoad());

        if (!multipleHeadLoads) {
            if (!variant.getTypeCalcul().isFlambement() && (variant.isTranslationForced() || variant.isRotationForced())) {
                line = "1";
                impose = true;
            }
            else {
                line = "0";
            }
        }
        else {
            // A negative value marks multiple load cases and gives their count; e.g. three head
            // loads are written as -3. In the diagram case the count is the length of the first
            // active handler's double array.
            if (variant.isMultipleHeadLoads()) {
                line = "" + (-variant.getHeadLoadsCount());
            }
            else {
                line = "" + (-((double[]) variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst().getUserObject()).length);
            }
        }

        writeln(bw, line);

        // Forced-displacement code: 4 for translation and rotation, 2 for translation only, 3 for
        // rotation only; the value that is not forced is written as 0.
        if (impose) {
            if (variant.isTranslationForced()) {
                if (variant.isRotationForced()) {
                    line = "4" + "\t" + variant.getTranslationForcedValue() + "\t" + variant.getRotationForcedValue();
                }
                else {
                    line = "2" + "\t" + variant.getTranslationForcedValue() + "\t" + "0";
                }
            }
            else {
                line = "3" + "\t" + "0" + "\t" + variant.getRotationForcedValue();
            }

            writeln(bw, line);
        }
        else if (multipleHeadLoads) {
            if (variant.isMultipleHeadLoads()) {
                for (int i = 0; i < variant.getHeadLoadsCount(); ++i) {
                    HeadLoad headLoad = variant.getHeadLoadAt(i);
                    line = headLoad.getT() + "\t" + headLoad.getM();
                    writeln(bw, line);
                }
            }
            else {
                // The T handler is the first active handler if its signature is the T parameter,
                // otherwise the last one; the M handler is picked the same way. Signatures are
                // compared by identity with the shared constants.
                ParameterHandler<PiecoefVariant> tHandler = (variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst().getParameterSignature() == PiecoefInteractionDiagramManager.T_PARAMETER)?
                        variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst():
                            variant.getInteractionDiagramManager().getActiveParameterHandlers().getLast();

                        ParameterHandler<PiecoefVariant> mHandler = (variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst().getParameterSignature() == PiecoefInteractionDiagramManager.M_PARAMETER)?
                                variant.getInteractionDiagramManager().getActiveParameterHandlers().getFirst():
                                    variant.getInteractionDiagramManager().getActiveParameterHandlers().getLast();

                                // T and M values are paired by index over the T array's length, so
                                // the M array must be at least as long.
                                for (int i = 0; i < ((double[]) tHandler.getUserObject()).length; ++i) {
                                    line = ((double[]) tHandler.getUserObject())[i] + "\t" + ((double[]) mHandler.getUserObject())[i];
                                    writeln(bw, line);
                                }
            }
        }

        // Imposed-deformation section: the gz count, set to 0 when the feature is off, followed by
        // one z and gz row per value.
        int number = variant.getGzValuesCount();
        if (!variant.isDeformeeImposeeActivated()) number = 0;

        line = "" + number;
        writeln(bw, line);

        for (int i = 0; i < number; ++i) {
            double gz = variant.getGzValueAt(i).getGz();
            // An exact zero gz is written as 1e-10; since -0.0 == 0.0 in Java, a negative zero is
            // replaced too.
            if (gz == 0.0) {
                gz = 1e-10;
            }

            line = variant.getGzValueAt(i).getZ() + "\t" + gz;
            writeln(bw, line);
        }

        // The shear-stiffness section appears only in the case that wrote -1 as the first header
        // field.
        if (!variant.getTypeCalcul().isFlambement() && variant.isShearDeformations()) {
            line = "" + variant.getTerrain().getSoilLayerCount();
            writeln(bw, line);

            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); ++i) {
                line ="" + variant.getTerrain().getSoilLayerAt(i).getShearStiffness();
                writeln(bw, line);
            }
        }

        bw.close();
    }
}
