/*
 * Writes a GroupieVariant as a tab-separated text input file with one of two layouts. The single
 * encode method reads the variant handed to the constructor and writes lines in a fixed order
 * through the inherited writer helpers. The fields carry no keys, so each value is identified only
 * by its place on its line and the line's place in the file. In plus mode the layout splits again
 * on advanced mode: advanced mode writes per-family pile and soil tables whose node indices come
 * from countSubdivisions, while standard mode writes one shared soil table. Both private helpers
 * pass numbers through a shared GUI decimal formatter, so layer thicknesses and subdivision counts
 * are computed from rounded values.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;
import evrilio.foxta.gui.MainFrame;

/**
 * Binds the Encoder base to GroupieVariant; apart from the project settings reached through
 * MainFrame, the variant given to the constructor is where every written value comes from.
 */
public class GPIEncoder extends Encoder<GroupieVariant>{
    /**
     * Hands the variant to the base class; encode then reads it through the inherited variant
     * field.
     */
    public GPIEncoder(GroupieVariant variant) {
        super(variant);
    }

    /**
     * Writes every line in one pass and closes the writer at the end. The outer branch on plus
     * mode picks the layout; inside plus mode most fields depend on advanced mode and are written
     * as zeros or fixed defaults when the other mode owns them.
     */
    @Override
    public void encode(File file) throws IOException {
        BufferedWriter bw = prepareWriting(file);
        String line = "";
        // Non-plus layout: title, print type, pile count, then exactly four lines per pile and one
        // line per external load.
        if(!variant.isPlusMode()) {
            line += truncateString(variant.getCalculationTitle(), 80);
            writeln(bw, line);
            line = "";
            // The print type code comes from the project attached to the main frame, not from the
            // variant, and is written as 0 when the project does not opt in to the advanced print
            // type.
            line += MainFrame.getMainFrame().getProject().getUseAdvancedGroupiePrintType() ? ""+MainFrame.getMainFrame().getProject().getAdvancedGroupiePrintType().getCode() : "0";
            writeln(bw, line);
            line = "";
            // Pile count followed by a literal 0.0 in the second column.
            line += variant.getPileCount() + "\t";
            line += 0.0;
            writeln(bw, line);
            for(int i=0; i<variant.getPileCount(); i++) {
                Pile pieu = variant.getPile(i);
                line = "";
                // First pile line: plan position, diameter, the two angles and the link type code.
                line += pieu.getCoordinates().getX() + "\t";
                line += pieu.getCoordinates().getY() + "\t";
                line += pieu.getDiameter() + "\t";
                line += pieu.getAlpha() + "\t";
                line += pieu.getBeta() + "\t";
                line += pieu.getLinkType().getCode();
                writeln(bw, line);
                line = "";
                line += pieu.getMu() + "\t";
                line += pieu.getRho1() + "\t";
                line += pieu.getRho2() + "\t";
                line += pieu.getRho3() + "\t";
                line += pieu.getRho4() + "\t";
                line += pieu.getRho5() + "\t";
                line += pieu.getRho6() + "\t";
                line += pieu.getGamma() + "\t";
                line += pieu.getFamily().getCode();
                writeln(bw, line);
                line = "";
                // Initial head values in the order Tx, My, Ty, Mx, Tz, Mz; every external load
                // line in both layouts uses this same order.
                line += pieu.getTx0() + "\t";
                line += pieu.getMy0() + "\t";
                line += pieu.getTy0() + "\t";
                line += pieu.getMx0() + "\t";
                line += pieu.getTz0() + "\t";
                line += pieu.getMz0();
                writeln(bw, line);
                line = "";
                // The fourth pile line always has six fields; when displacement stiffness is off
                // they are zeros, so every pile keeps exactly four lines.
                if(variant.isRaideurDeplacements()) {
                    line += pieu.getDeltaX() + "\t";
                    line += pieu.getOmegaY() + "\t";
                    line += pieu.getDeltaY() + "\t";
                    line += pieu.getOmegaX() + "\t";
                    line += pieu.getDeltaZ() + "\t";
                    line += pieu.getOmegaZ();
                }
                else {
                    line = "0.0\t0.0\t0.0\t0.0\t0.0\t0.0";
                }
                writeln(bw, line);
            }
            // No count line precedes the loads in this layout, unlike the plus layout further
            // down.
            for(int i=0; i<variant.getExternalLoadCount(); i++) {
                ExternalLoad externalLoad = variant.getExternalLoad(i);
                line = "";
                line += externalLoad.getTx() + "\t";
                line += externalLoad.getMy() + "\t";
                line += externalLoad.getTy() + "\t";
                line += externalLoad.getMx() + "\t";
                line += externalLoad.getTz() + "\t";
                line += externalLoad.getMz();
                writeln(bw, line);
            }
        }
        else {
            // First header field: its magnitude is 2 in advanced mode and 1 otherwise, and it is
            // positive only when advanced parameters were modified and the optimized algorithm is
            // off. The condition reduces to exactly that, so an unmodified variant gets -1 or -2
            // whatever the optimized flag holds.
            if(variant.isAdvancedParametersModified() && (!variant.isAdvancedParametersModified() || !variant.getUseOptimizedAlgorithm())) {
                line += (variant.isAdvancedMode() ? "2" : "1") + "\t";
            }
            else {
                line += (variant.isAdvancedMode() ? "-2" : "-1") + "\t";
            }
            // In advanced mode the point stiffness, mobilization and stress fields are all zeros;
            // in standard mode the stress type code is written only for pressiometrical
            // mobilization.
            line += (variant.isAdvancedMode() ? "0" : (variant.isPointStiffnessDefined() ? "1" : "0")) + "\t";
            line += (variant.isAdvancedMode() ? "0" : ""+variant.getMobilizationType().getCode()) + "\t";
            line += (variant.isAdvancedMode() ? "0" : (variant.getMobilizationType() == MobilizationType.PRESSIOMETRICAL ? ""+variant.getStressType().getCode() : "0")) + "\t";
            // Unless advanced parameters were modified, fixed defaults replace the user values
            // here and on the next line: one increment, relative tolerance 1.0E-4 and 100
            // iterations.
            if(variant.isAdvancedParametersModified()) {
                line += variant.getIncrementCount();
            }
            else {
                line += "1";
            }
            writeln(bw, line);
            line = "";
            // Second header line: number of families (always 1 in standard mode), reference level,
            // and the maximal step that countSubdivisions also uses to split layers.
            line += (variant.isAdvancedMode() ? ""+variant.getFamilyCount() : "1") + "\t";
            line += variant.getTerrain().getReferenceCotation() + "\t";
            line += variant.getMaximalStep() + "\t";
            if(variant.isAdvancedParametersModified()) {
                line += variant.getRelativeTolerance() + "\t";
            }
            else {
                line += "1.0E-4\t";
            }
            if(variant.isAdvancedParametersModified()) {
                line += variant.getMaximalIterationCount();
            }
            else {
                line += "100";
            }
            writeln(bw, line);
            line = "";
            // Footing thickness followed by four fixed zero fields.
            line += variant.getFootingThickness() + "\t";
            line += "0" + "\t";
            line += "0" + "\t";
            line += "0" + "\t";
            line += "0";
            writeln(bw, line);
            // Pile count on its own line, then one line of 19 tab-separated fields per pile.
            writeln(bw, ""+variant.getPileCount());
            for(int i=0; i<variant.getPileCount(); i++) {
                Pile pile = variant.getPile(i);
                line = "";
                // The family column is 1-based, so the family at index 0 is written as 1; standard
                // mode has a single implicit family, hence the constant 1.
                if(variant.isAdvancedMode()) {
                    line += (variant.getFamilyIndex(pile.getNewFamily())+1) + "\t";
                }
                else {
                    line += "1" + "\t";
                }
                line += pile.getCoordinates().getX() + "\t";
                line += pile.getCoordinates().getY() + "\t";
                // In advanced mode the pile's level and angles come from its family, falling back
                // to the terrain reference level and zero angles when the pile has no family;
                // standard mode uses the pile's own values.
                line += (variant.isAdvancedMode() ? (pile.getNewFamily() != null ? pile.getNewFamily().getZp() : variant.getTerrain().getReferenceCotation()) : pile.getCoordinates().getZ()) + "\t";
                line += (variant.isAdvancedMode() ? (pile.getNewFamily() != null ? pile.getNewFamily().getAlpha() : 0.0) : pile.getAlpha()) + "\t";
                line += (variant.isAdvancedMode() ? (pile.getNewFamily() != null ? pile.getNewFamily().getBeta() : 0.0) : pile.getBeta()) + "\t";
                line += "0" + "\t";
                // Advanced mode zeroes the per-pile physical properties; the family lines below
                // carry gamma and the link type, and the per-family soil lines carry Eix, Eiy and
                // Es.
                line += (variant.isAdvancedMode() ? "0" : ""+pile.getLength()) + "\t";
                line += (variant.isAdvancedMode() ? "0" : ""+pile.getDiameter()) + "\t";
                line += "0" + "\t";
                line += (variant.isAdvancedMode() ? "0" : ""+pile.getEix()) + "\t";
                line += (variant.isAdvancedMode() ? "0" : ""+pile.getEiy()) + "\t";
                line += (variant.isAdvancedMode() ? "0" : ""+pile.getEs()) + "\t";
                line += (variant.isAdvancedMode() ? "0" : ""+pile.getGamma()) + "\t";
                // Link flag is 0 for an embedded pile and 1 for any other link type; the family
                // table uses the same mapping.
                line += (variant.isAdvancedMode() ? "0" : (pile.getLinkType() == Pile.LinkType.PIEU_ENCASTRE ? "0" : "1")) + "\t";
                // Kx, Ky, Cx and Cy are written only when point stiffness is defined; otherwise
                // these four columns are zeros.
                line += (variant.isAdvancedMode() ? "0" : (variant.isPointStiffnessDefined() ? ""+pile.getKx() : "0")) + "\t";
                line += (variant.isAdvancedMode() ? "0" : (variant.isPointStiffnessDefined() ? ""+pile.getKy() : "0")) + "\t";
                line += (variant.isAdvancedMode() ? "0" : (variant.isPointStiffnessDefined() ? ""+pile.getCx() : "0")) + "\t";
                line += (variant.isAdvancedMode() ? "0" : (variant.isPointStiffnessDefined() ? ""+pile.getCy() : "0"));
                writeln(bw, line);
            }
            // Standard mode adds one line per pile with eight group efficiency factors and the
            // ground proximity pair; the factors default to 1.0 when group influence is disabled.
            if(!variant.isAdvancedMode()) {
                for(int i=0; i<variant.getPileCount(); i++) {
                    Pile pile = variant.getPile(i);
                    line = "";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe1() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe2() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe3() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe4() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe5() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe6() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe7() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? pile.getEffgpe8() : 1.0) + "\t";
                    double ternat1 = pile.getTernat1();
                    double ternat2 = pile.getTernat2();
                    // The proximity pair is ternat1 and ternat1 - ternat2, or the reference level
                    // and 0.0 when proximity is disabled; for example ternat1 = 10.0 and ternat2 =
                    // 7.5 give 10.0 and 2.5.
                    line += (variant.isGLProximityEnabled() ? ternat1 : variant.getTerrain().getReferenceCotation()) + "\t";
                    line += (variant.isGLProximityEnabled() ? (ternat1 - ternat2) : 0.0);
                    writeln(bw, line);
                }
            }
            // Advanced mode writes the efficiency and proximity fields per family instead of per
            // pile, preceded by gamma, the link flag and the family's total subdivision count.
            if(variant.isAdvancedMode()) {
                for(int k=0; k<variant.getFamilyCount(); k++) {
                    Family family = variant.getFamily(k);
                    line = "";
                    line += family.getGamma() + "\t";
                    line += (family.getLinkType() == LinkType.EMBEDDED_PILE ? "0" : "1") + "\t";
                    // Total subdivisions of the family's soil column, using the same thickness
                    // rule as the layer table below so the two agree: the first layer runs from
                    // the family level zp down to the first cotation, each later layer from the
                    // previous cotation to its own.
                    int count = 0;
                    for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++) {
                        double top;
                        if(i == 0) {
                            top = family.getZp();
                        }
                        else {
                            top = family.getTerrain().getCotationAt(i-1);
                        }
                        double thickness = top - family.getTerrain().getCotationAt(i);
                        count += countSubdivisions(thickness, variant.getMaximalStep());
                    }
                    line += count + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe1() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe2() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe3() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe4() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe5() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe6() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe7() : 1.0) + "\t";
                    line += (variant.isGroupInfluenceEnabled() ? family.getEffgpe8() : 1.0) + "\t";
                    double ternat1 = family.getTernat1();
                    double ternat2 = family.getTernat2();
                    line += (variant.isGLProximityEnabled() ? ternat1 : variant.getTerrain().getReferenceCotation()) + "\t";
                    line += (variant.isGLProximityEnabled() ? (ternat1-ternat2) : 0.0);
                    writeln(bw, line);
                }
            }
            else {
                // Standard mode writes a single line of thirteen zeros where advanced mode writes
                // one line per family.
                line = "";
                line += "0" + "\t"; // BRYPIG
                line += "0" + "\t"; // BRYPID
                line += "0" + "\t"; // BROPIG
                line += "0" + "\t"; // BROPID
                line += "0" + "\t"; // BRCPIG
                line += "0" + "\t"; // BRCPID
                line += "0" + "\t"; // BRCON1
                line += "0" + "\t"; // BRCON2
                line += "0" + "\t"; // ESMT
                line += "0" + "\t"; // ESMU
                line += "0" + "\t"; // TRACTI
                line += "0" + "\t"; // TRACTG
                line += "0"; // IGLOB
                writeln(bw, line);
            }
            // Advanced mode writes, for each family in turn, its point law, layer subdivision
            // table, per-layer law table, soil deformation values and stiffness nodes before
            // moving to the next family.
            if(variant.isAdvancedMode()) {
                for(int k=0; k<variant.getFamilyCount(); k++) {
                    Family family = variant.getFamily(k);
                    // Each point law field is guarded on its own, so a family without a point law
                    // writes four zeros; this first assignment also resets the line left over from
                    // the previous write.
                    try {
                        line = family.getPointLaw().getK1() + "\t";
                    }catch (NullPointerException e) {
                        line = "0" + "\t";
                    }
                    try {
                        line += family.getPointLaw().getP1() + "\t";
                    }catch (NullPointerException e) {
                        line += "0" + "\t";
                    }
                    try {
                        line += family.getPointLaw().getK2() + "\t";
                    }catch (NullPointerException e) {
                        line += "0" + "\t";
                    }
                    try {
                        line += family.getPointLaw().getP2();
                    }catch (NullPointerException e) {
                        line += "0";
                    }
                    writeln(bw, line);
                    // Layer count, then one line per layer: rounded thickness, subdivision count,
                    // and the first and last subdivision index that layer covers.
                    writeln(bw, ""+family.getTerrain().getSoilLayerCount());
                    // Subdivisions are numbered from 1 down the whole column. With zp = 0,
                    // cotations -2.5 and -6.0 and a maximal step of 1.0, layer 0 is 2.5 thick and
                    // gets 3 subdivisions (1 to 3), and layer 1 is 3.5 thick and gets 4 (4 to 7).
                    int index = 1;
                    for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++) {
                        double thickness;
                        if(i == 0) {
                            // Layer 0 is measured from the family level zp, not from the terrain
                            // reference level.
                            thickness = family.getZp() - family.getTerrain().getCotationAt(0);
                        }
                        else {
                            thickness = family.getTerrain().getCotationAt(i-1) - family.getTerrain().getCotationAt(i);
                        }
                        // The printed thickness is rounded the same way countSubdivisions rounds
                        // it before dividing.
                        line = round(thickness) + "\t";
                        int subdiv = countSubdivisions(thickness, variant.getMaximalStep());
                        line += subdiv + "\t";
                        line += index + "\t";
                        // A layer with zero subdivisions writes an end index one below its start
                        // and leaves index unchanged for the next layer.
                        line += "" + (index+subdiv-1);
                        writeln(bw, line);
                        index += subdiv;
                    }
                    // The law table repeats the layer count and recomputes the same index ranges,
                    // so its NB11 and NB12 columns match the subdivision table above.
                    writeln(bw, ""+family.getTerrain().getSoilLayerCount());
                    index = 1;
                    for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++) {
                        line = "0" + "\t"; // Qratio
                        line += "0" + "\t"; // Qpratio
                        line += "0" + "\t"; // Abratio
                        double thickness;
                        if(i == 0) {
                            thickness = family.getZp() - family.getTerrain().getCotationAt(0);
                        }
                        else {
                            thickness = family.getTerrain().getCotationAt(i-1) - family.getTerrain().getCotationAt(i);
                        }
                        int subdiv = countSubdivisions(thickness, variant.getMaximalStep());
                        line += index + "\t"; // NB11
                        line += (index+subdiv-1) + "\t"; // NB12
                        // Each law is guarded as a group. If a layer has no friction law, the
                        // first getter throws before anything is appended, so all four fields
                        // become zeros and the column count stays the same.
                        try {
                            line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK1() + "\t"; // QM1L
                            line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP1() + "\t"; // QP1L
                            line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK2() + "\t"; // QM2L
                            line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP2() + "\t"; // QP2L
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QM1L
                            line += "0" + "\t"; // QP1L
                            line += "0" + "\t"; // QM2L
                            line += "0" + "\t"; // QP2L
                        }
                        try {
                            line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getK1() + "\t"; // SM1M
                            line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getP1() + "\t"; // SP1M
                            line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getK2() + "\t"; // SM2M
                            line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getP2() + "\t"; // SP2M
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // SM1M
                            line += "0" + "\t"; // SP1M
                            line += "0" + "\t"; // SM2M
                            line += "0" + "\t"; // SP2M
                        }
                        try {
                            line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getK1() + "\t"; // SM1MV
                            line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getP1() + "\t"; // SP1MV
                            line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getK2() + "\t"; // SM2MV
                            line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getP2() + "\t"; // SP2MV
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // SM1MV
                            line += "0" + "\t"; // SP1MV
                            line += "0" + "\t"; // SM2MV
                            line += "0" + "\t"; // SP2MV
                        }
                        // Unlike the laws above, these three reads have no fallback.
                        line += family.getTerrain().getSoilLayerAt(i).getEix() + "\t"; // EIX
                        line += family.getTerrain().getSoilLayerAt(i).getEiy() + "\t"; // EIY
                        line += family.getTerrain().getSoilLayerAt(i).getEs() + "\t"; // ES
                        line += "0" + "\t"; // TUSTD
                        line += "0" + "\t"; // DJMAX
                        line += "0"; // ITMAX
                        writeln(bw, line);
                        index = index+subdiv;
                    }
                    // Deformation block: a count line, 0 when deformation is not defined, then
                    // that many lines of level and three components.
                    if(family.isSoilDeformingDefined()) {
                        writeln(bw, ""+family.getSoilDeformingValueCount());
                    }
                    else {
                        writeln(bw, "0");
                    }
                    if(family.isSoilDeformingDefined()) {
                        for(int i=0; i<family.getSoilDeformingValueCount(); i++) {
                            SoilDeformingValue value = family.getSoilDeformingValue(i);
                            line = value.getCotation() + "\t";
                            line += value.getGx() + "\t";
                            line += value.getGy() + "\t";
                            line += value.getGz();
                            writeln(bw, line);
                        }
                    }
                    // The stiffness block lists layer count + 1 nodes: node 1 with the terrain
                    // values, then one node at the bottom of each layer with that layer's values.
                    if(family.isStiffnessDefined()) {
                        writeln(bw, ""+(family.getTerrain().getSoilLayerCount() + 1));
                        line = "1" + "\t";
                        line += family.getTerrain().getKx() + "\t";
                        line += family.getTerrain().getKy() + "\t";
                        line += family.getTerrain().getCx() + "\t";
                        line += family.getTerrain().getCy();
                        writeln(bw, line);
                        // node advances by each layer's subdivisions, so in the example above the
                        // nodes are 1, 4 and 8, each one past the last subdivision index of the
                        // layer above.
                        int node = 1;
                        for(int i=0; i<family.getTerrain().getSoilLayerCount(); i++) {
                            double thickness;
                            if(i == 0) {
                                thickness = family.getZp() - family.getTerrain().getCotationAt(i);
                            }
                            else {
                                thickness = family.getTerrain().getCotationAt(i-1) - family.getTerrain().getCotationAt(i);
                            }
                            node = node + countSubdivisions(thickness, variant.getMaximalStep());
                            line = node + "\t";
                            line += family.getTerrain().getSoilLayerAt(i).getKx() + "\t";
                            line += family.getTerrain().getSoilLayerAt(i).getKy() + "\t";
                            line += family.getTerrain().getSoilLayerAt(i).getCx() + "\t";
                            line += family.getTerrain().getSoilLayerAt(i).getCy();
                            writeln(bw, line);
                        }
                    }
                    else {
                        // Without stiffness, only a 0 count is written for this family.
                        writeln(bw, "0");
                    }
                }
            }
            else {
                // Standard mode: four zero point law fields and a single 0 line take the place of
                // the per-family tables, followed by one soil table shared by the whole variant.
                line = "";
                line += "0" + "\t";
                line += "0" + "\t";
                line += "0" + "\t";
                line += "0";
                writeln(bw, line);
                writeln(bw, "0");
                writeln(bw, ""+variant.getTerrain().getSoilLayerCount());
                for(int i=0; i<variant.getTerrain().getSoilLayerCount(); i++) {
                    line = "";
                    line += variant.getTerrain().getCotationAt(i) + "\t"; // COTES
                    double angy;
                    // With azimuth in use, the layer angles are derived from dip and azimuth in
                    // degrees: angy = dip * cos(azimuth) and angx = -dip * sin(azimuth). For dip
                    // 10 and azimuth 90, angx is -10 and angy is about 6e-16 rather than exactly
                    // 0, because of floating point.
                    if(variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                        angy = variant.getTerrain().getSoilLayerAt(i).getDip() * Math.cos(variant.getTerrain().getSoilLayerAt(i).getAzimuth() * Math.PI / 180.0);
                    }
                    else {
                        angy = variant.getTerrain().getSoilLayerAt(i).getAngy();
                    }
                    line += angy + "\t"; // ANGY
                    double angx;
                    if(variant.isAdvancedParametersModified() && variant.isUseAzimuth()) {
                        angx = -variant.getTerrain().getSoilLayerAt(i).getDip() * Math.sin(variant.getTerrain().getSoilLayerAt(i).getAzimuth() * Math.PI / 180.0);
                    }
                    else {
                        angx = variant.getTerrain().getSoilLayerAt(i).getAngx();
                    }
                    line += angx + "\t"; // ANGX
                    line += "0" + "\t"; // EXC
                    line += "0" + "\t"; // EYC
                    // Eight law fields follow. Point-by-point mobilization takes them from the
                    // layer's friction and lateral laws, each guarded separately so a missing law
                    // gives zeros. Other mobilization types fill the same columns with modulus,
                    // rheological coefficient, creep and limit pressure, lateral friction, a soil
                    // type flag and Qp, then a zero.
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK1() + "\t"; // QMLL
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QMLL
                        }
                    }
                    else {
                        line += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() + "\t"; // QMLL
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP1() + "\t"; // QPLL
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QPLL
                        }
                    }
                    else {
                        line += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() + "\t"; // QPLL
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK2() + "\t"; // QM2L
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QM2L
                        }
                    }
                    else {
                        line += variant.getTerrain().getSoilLayerAt(i).getCreepPressure() + "\t"; // QM2L
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP2() + "\t"; // QP2L
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QP2L
                        }
                    }
                    else {
                        line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t"; // QP2L
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getLateralLaw().getK1() + "\t"; // SMLM
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // SMLM
                        }
                    }
                    else {
                        line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t"; // SMLM
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getLateralLaw().getP1() + "\t"; // SPLM
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // SPLM
                        }
                    }
                    else {
                        // Soil type flag: 0 for fine soil, 1 for any other type.
                        line += (variant.getTerrain().getSoilLayerAt(i).getSoilType() == SoilLayer.SoilType.FINE_SOIL ? "0" : "1") + "\t"; // SPLM
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getLateralLaw().getK2() + "\t"; // SM2L
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // SM2L
                        }
                    }
                    else {
                        line += variant.getTerrain().getSoilLayerAt(i).getQp() + "\t"; // SM2L
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getLateralLaw().getP2() + "\t"; // SP2L
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // SP2L
                        }
                    }
                    else {
                        line += "0" + "\t"; // SP2L
                    }
                    // Point law fields are exported only for point-by-point mobilization; other
                    // types write zeros.
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getPointLaw().getK1() + "\t"; // QM1N
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QM1N
                        }
                    }
                    else {
                        line += "0" + "\t"; // QM1N
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getPointLaw().getP1() + "\t"; // QP1N
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QP1N
                        }
                    }
                    else {
                        line += "0" + "\t"; // QP1N
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getPointLaw().getK2() + "\t"; // QM2N
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QM2N
                        }
                    }
                    else {
                        line += "0" + "\t"; // QM2N
                    }
                    if(variant.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                        try {
                            line += variant.getTerrain().getSoilLayerAt(i).getPointLaw().getP2() + "\t"; // QP2N
                        }catch (NullPointerException e) {
                            line += "0" + "\t"; // QP2N
                        }
                    }
                    else {
                        line += "0" + "\t"; // QP2N
                    }
                    // Six fixed zeros complete each soil line.
                    line += "0" + "\t"; // ForAIN
                    line += "0" + "\t"; // ForAEX
                    line += "0" + "\t"; // Exc
                    line += "0" + "\t"; // Rec
                    line += "0" + "\t"; // mupo
                    line += "0"; // mupa
                    writeln(bw, line);
                }
                // Variant-level deformation values with a count line first; an empty list writes
                // just 0.
                writeln(bw, ""+variant.getSoilDeformingValueCount());
                for(int i=0; i<variant.getSoilDeformingValueCount(); i++) {
                    SoilDeformingValue value = variant.getSoilDeformingValue(i);
                    line = value.getCotation() + "\t";
                    line += value.getGx() + "\t";
                    line += value.getGy() + "\t";
                    line += value.getGz();
                    writeln(bw, line);
                }
                writeln(bw, "0"); // TYPEAS
            }
            // Both plus-mode branches end with the external load count and one line per load.
            writeln(bw, ""+variant.getExternalLoadCount());
            for(int j=0; j<variant.getExternalLoadCount(); j++) {
                ExternalLoad load = variant.getExternalLoad(j);
                line = load.getTx() + "\t";
                line += load.getMy() + "\t";
                line += load.getTy() + "\t"; // TY0
                line += load.getMx() + "\t"; // MX0
                line += load.getTz() + "\t"; // TZ0
                line += load.getMz(); // MZ0
                writeln(bw, line);
            }
        }
        // Closing flushes the buffered lines to the file, and it is reached only after every
        // branch has finished writing.
        bw.close();
    }

    /**
     * Round-trips a value through the shared decimal formatter so it keeps only the precision that
     * formatter prints; if parsing fails, the input is returned unchanged.
     */
    private static double round(double value) {
        try {
            value = (Double)GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(value));
        } catch (ParseException ignored) {
        }
        return value;
    }

    /**
     * Number of slices of at most maximalStep needed to cover a thickness: 2.5 with a step of 1.0
     * gives a quotient of 2.5 and a ceiling of 3, while an exact 3.0 gives 3.
     */
    private static int countSubdivisions(double thickness, double maximalStep) {
        // The thickness is rounded first so the count matches the rounded thickness printed in the
        // layer table.
        thickness = round(thickness);
        double subdivisionCount = thickness/maximalStep;
        // Rounding the quotient before taking the ceiling stops floating point noise from adding a
        // slice: with a formatter coarser than that noise, a quotient such as 3.0000000000000004
        // becomes 3.0 instead of rising to 4.
        subdivisionCount = round(subdivisionCount);
        return (int)Math.ceil(subdivisionCount);
    }
}
