/*
 * Builds a new Piecoef module from a text project file, read one line at a time, and fills its
 * variants with soil layers, pile data, a calculation type and loads. The first line picks one of
 * two layouts. Four numbers lead to a fixed sequence of counted sections. Any other first line is
 * a title, followed by coded blocks that end at block code 0; each head-load block after the first
 * is written into a clone of the current variant, and a type 2 block can pull T/M couples from a
 * separate file through XXYYDecoder, with dialogs and a file chooser when that file cannot be
 * read. Numeric lines must match a token pattern that also accepts Infinity, NaN, #VALUE! and runs
 * of asterisks; a mismatch raises DecodingException carrying the line, and a refusal in a dialog
 * raises VetoException.
 */
package evrilio.foxta.file;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import evrilio.common.Resource;
import evrilio.common.SecureFileSystemView;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.MainFrame;

/**
 * Decodes a file by opening it and handing a reader over it to PCFDecoderEngine, which does all
 * the parsing while it is being constructed.
 */
public class PCFDecoder extends OldFileDecoder<PCFDecoder.PCFDecoderEngine> {

    /**
     * A missing file is rejected with IllegalArgumentException before any stream is opened. Parse
     * errors, I/O errors and user refusals raised by the engine reach the caller unchanged as
     * DecodingException, IOException and VetoException.
     */
    public PCFDecoder(File file) throws DecodingException, IOException, VetoException {
        if (!file.exists()) {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        }
        // InputStreamReader is built without a charset, so the file's bytes are decoded with the
        // platform default charset.
        new PCFDecoderEngine(new InputStreamReader(new FileInputStream(file)));
    }

    /**
     * All the work happens in the constructor; the static filters and the reminder panel below
     * exist only for the file chooser that may open while a type 2 block is read.
     */
    public static class PCFDecoderEngine implements DecoderEngine {

        /**
         * The reader must be at the start of the file. Each numeric line is checked with
         * matches(), so the whole line, apart from surrounding blanks, must be the expected count
         * of tokens; extra or missing tokens raise DecodingException naming the field that was
         * being read.
         */
        public PCFDecoderEngine(Reader reader) throws DecodingException,
                IOException, VetoException {
            BufferedReader br = new BufferedReader(reader);
            // The module starts with one variant, and every value before the first clone lands in
            // variant 0.
            Piecoef module = Piecoef.createNewPiecoef();
            // variant is the variant being filled. Only the block layout reassigns it, to the
            // newest clone, so values written after a clone never touch earlier variants.
            PiecoefVariant variant = module.getVariantAt(0);
            String line = br.readLine();
            // A first line of four numbers identifies the numeric format; otherwise the first line is a title
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            // Example: "1 2 3 20" matches and takes the fixed layout in the else branch below,
            // while "Pile P1" fails and is read as a title.
            Matcher matcher = pattern.matcher(line);
            if(!matcher.matches()) {
                // Group 1 covers the whole rest of the line, optional quotes included. For a line
                // such as "  \"P1\"  ", the group is "\"P1\"  " and trimming leaves the quotes in
                // place.
                pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the first line because the file is unrecognizable", line);
                }
                variant.setCalculationTitle(matcher.group(1).trim());
                // Directory of the last file picked in the chooser. While it is null, the chooser
                // starts near the path written in the file instead.
                String lastValidGroupieFilePath = null;
                // Counts the head-load blocks that completed. The first one fills the current
                // variant directly, and each later one clones it first.
                int readAppendedBlocsCount = 0;
                // Becomes false when the user skips the external file of a type 2 block. The next
                // block then refills that same variant instead of cloning, and at code 0 the
                // unfinished variant is deleted, or the user is asked about it.
                boolean lastAppendedBlocWasFinished = true;
                // The loop ends only at block code 0 or through an exception, so a file must end
                // its block list with a line holding 0.
                while(true) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the bloc type", line);
                    }
                    // The block code picks the branch: 0 ends the list, 1 describes pile and soil,
                    // and 2 to 5 give the head conditions; any other value is rejected further
                    // down.
                    int blocCode = Decoder.smartParseInteger(matcher.group(1));
                    if(blocCode == 0) {
                        if(!lastAppendedBlocWasFinished) {
                            // When the unfinished variant is the only one, it cannot be dropped,
                            // so the user is asked whether to keep an empty project. NO aborts the
                            // import; YES or closing the dialog lets it go on.
                            if(module.getVariantCount() == 1) {
                                int userChoice = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("description_projet_vide_piecoef"),
                                        Resource.getLabel("projet_vide_piecoef"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                                if(userChoice == JOptionPane.NO_OPTION) {
                                    throw new VetoException("User cancelled this action");
                                }
                            } else {
                                // With more than one variant, the module's current variant is
                                // deleted without asking.
                                module.deleteCurrentVariant();
                            }
                        }
                        // Selects the first variant again, whatever clones were added while the
                        // blocks were read.
                        module.setCurrentVariant(0);
                        break;
                    } else if(blocCode == 1) {
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading the pile diameter", line);
                        }
                        // Kept in a local because it has nowhere to go yet. It becomes the hole
                        // diameter of each layer as that layer is created in the loop below.
                        double diameter = Decoder.smartParseDouble(matcher.group(1));
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading the pile slope angle", line);
                        }
                        variant.getPile().setInclinaison(Decoder.smartParseDouble(matcher.group(1)));
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading the bottom condition of the pile", line);
                        }
                        // Applied only after the layers exist, because it targets the point load
                        // at the pile base. A value above 0 fixes translation there, and 2 fixes
                        // rotation as well.
                        int bottomCondition = Decoder.smartParseInteger(matcher.group(1));
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading the code for the reaction coefficient", line);
                        }
                        // 0 selects the two-step manual type and one k line per layer. 1 selects
                        // the elastic pressiometric type and two lines per layer (modulus and
                        // rheological coefficient). Any other value marks the type ERRONE but
                        // still takes the two-line path, since only 0 is tested in the layer loop.
                        int imod = Decoder.smartParseInteger(matcher.group(1));
                        if(imod == 0) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
                        } else if(imod == 1) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES);
                        } else {
                            variant.setTypeCalcul(TypeCalcul.ERRONE);
                        }
                        // The output type code is checked only for its format; its value is not
                        // stored anywhere.
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading the code for the output type", line);
                        }
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading the reference cotation", line);
                        }
                        variant.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));
                        // The layer header holds either three numbers (count, an unused value,
                        // family number) or two numbers (count and an unused value, with no
                        // family).
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            // Two-number form: the family is cleared, and group 1 still holds the
                            // layer count for the loop below.
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                throw new DecodingException("Error when reading the soil layers count", line);
                            }
                            variant.setFamily("");
                        } else {
                            int family = Decoder.smartParseInteger(matcher.group(3));
                            // Family 0 means no family. Otherwise the number becomes a letter, for
                            // example 3 gives "C".
                            if(family == 0) {
                                variant.setFamily("");
                            } else {
                                // family number 1 maps to letter 'A'
                                variant.setFamily("" + (char) (64 + family));
                            }
                        }
                        // Group 1 is the count in both header forms, so this line works after
                        // either match.
                        int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
                        for(int i = 0; i < soilLayersCount; i++) {
                            line = br.readLine();
                            // A cotation line may carry one or two numbers, and only the first is
                            // used. When the single-number match fails, the matcher is replaced by
                            // the two-number one, so group 1 below reads from whichever form
                            // matched.
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    throw new DecodingException("Error when reading the soil cotation", line);
                                }
                            }
                            // addCote creates the layer that getLastSoilLayer returns in the
                            // following steps, so every per-layer setter after this applies to the
                            // new layer.
                            variant.addCote(Decoder.smartParseDouble(matcher.group(1)));
                            variant.getTerrain().getLastSoilLayer().setHoleDiameter(diameter);
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                throw new DecodingException("Error when reading the subdivisions count", line);
                            }
                            variant.getTerrain().getLastSoilLayer().setSubdivisionsCount(Decoder.smartParseInteger(matcher.group(1)));
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                throw new DecodingException("Error when reading the inertia product", line);
                            }
                            variant.getTerrain().getLastSoilLayer().setInertiaProduct(Decoder.smartParseDouble(matcher.group(1)));
                            // Manual reaction code: one k line. The plastification pressure is set
                            // to 1e10 because the file gives none for this case.
                            if(imod == 0) {
                                line = br.readLine();
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    throw new DecodingException("Error when reading the k coefficient", line);
                                }
                                variant.getTerrain().getLastSoilLayer().setReactionCoefficient(Decoder.smartParseDouble(matcher.group(1)));
                                variant.getTerrain().getLastSoilLayer().setPlastificationPressure(1e10);
                            } else {
                                // Every other reaction code reads the soil modulus and then the
                                // rheological coefficient, two lines in that order.
                                line = br.readLine();
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    throw new DecodingException("Error when reading the soil modulus", line);
                                }
                                variant.getTerrain().getLastSoilLayer().setOedometricalModulus(Decoder.smartParseDouble(matcher.group(1)));
                                line = br.readLine();
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    throw new DecodingException("Error when reading the rheological coefficient", line);
                                }
                                variant.getTerrain().getLastSoilLayer().setRheologicalCoefficient(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                throw new DecodingException("Error when reading the external pressure at top of layer", line);
                            }
                            // Pressure at the top of the layer. It is kept in p1 because the
                            // bottom value is computed from it.
                            double p1 = Decoder.smartParseDouble(matcher.group(1));
                            // Distributed-load index soilLayerCount - 1 is the layer just added,
                            // so loads and layers stay aligned one to one.
                            variant.getChargesRepartiesGroupe().getLoad(variant.getTerrain().getSoilLayerCount() - 1).setCharge1(p1);
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                throw new DecodingException("Error when reading the external pressure increment", line);
                            }
                            // the file gives the pressure increment per unit length over the layer
                            double p2 = p1 + (Decoder.smartParseDouble(matcher.group(1)) * variant.getTerrain().getThicknessAt(variant.getTerrain().getSoilLayerCount() - 1));
                            variant.getChargesRepartiesGroupe().getLoad(variant.getTerrain().getSoilLayerCount() - 1).setCharge2(p2);
                        }
                        // Point loads sit at layer boundaries, so index soilLayerCount is the last
                        // one, the pile base. Index 0, at the head, is the one the head-load
                        // blocks use.
                        if(bottomCondition > 0) {
                            variant.getChargesPonctuellesGroupe().getLoad(variant.getTerrain().getSoilLayerCount()).setRaideurRappelPonctuelleTranslation(1e10);
                        }
                        if(bottomCondition == 2) {
                            variant.getChargesPonctuellesGroupe().getLoad(variant.getTerrain().getSoilLayerCount()).setRaideurRappelPonctuelleRotation(1e10);
                        }
                    } else {
                        // Example: blocks 2, 3, 4 in a row. The first block fills variant 0 (count
                        // 0, no clone), and the next two each clone first, giving three variants.
                        // After a skipped type 2 block the flag is false, so the next block
                        // refills the same clone.
                        if(lastAppendedBlocWasFinished && (readAppendedBlocsCount > 0)) {
                            module.cloneCurrentVariant();
                            // cloneCurrentVariant adds the copy as the last variant, so the last
                            // index always points at the new copy.
                            variant = module.getVariantAt(module.getVariantCount() - 1);
                        }
                        // A clone carries the previous block's head conditions, so the forces,
                        // imposed movements and head-load list are cleared before this block sets
                        // its own.
                        variant.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0);
                        variant.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0);
                        variant.setTranslationForcedValue(0);
                        variant.setTranslationForced(false);
                        variant.setRotationForcedValue(0);
                        variant.setRotationForced(false);
                        variant.removeAllHeadLoads();
                        variant.setMultipleHeadLoads(false);
                        // Type 2 gives the head forces. Source code 0 means Ty and Mx lines follow
                        // inline; any other value means the next line names an external file of
                        // T/M couples.
                        if(blocCode == 2) {
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                throw new DecodingException("Error when reading the T/M source code", line);
                            }
                            if(Decoder.smartParseInteger(matcher.group(1)) == 0) {
                                line = br.readLine();
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    // A blank line counts as 0. Only a line that is non-blank and
                                    // not a number is an error.
                                    if(!line.trim().isEmpty()) {
                                        throw new DecodingException("Error when reading the Ty value", line);
                                    } else {
                                        variant.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0);
                                    }
                                } else {
                                    variant.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(Decoder.smartParseDouble(matcher.group(1)));
                                }
                                line = br.readLine();
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    if(!line.trim().isEmpty()) {
                                        throw new DecodingException("Error when reading the Mx value", line);
                                    } else {
                                        variant.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0);
                                    }
                                } else {
                                    variant.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(Decoder.smartParseDouble(matcher.group(1)));
                                }
                                lastAppendedBlocWasFinished = true;
                                readAppendedBlocsCount++;
                            } else {
                                // Set before the file is even found, so a skipped file still
                                // leaves the variant in multiple-head-load mode, with an empty
                                // list of head loads.
                                variant.setMultipleHeadLoads(true);
                                line = br.readLine();
                                // The whole line is taken as the path, including any quotes it
                                // contains.
                                pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
                                matcher = pattern.matcher(line);
                                if(!matcher.matches()) {
                                    throw new DecodingException("Error when reading the Groupie file path", line);
                                }
                                String groupieFilePath = matcher.group(1);
                                File groupieFile = new File(groupieFilePath);
                                boolean readCancelled = false;
                                // ask the user to locate the Groupie file until a readable one is chosen
                                while(!groupieFile.exists() || !groupieFile.canRead()) {
                                    // YES opens a file chooser, NO skips this block's file, and
                                    // CANCEL or closing the dialog aborts the whole import with
                                    // VetoException.
                                    int userChoice = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
                                            "<html>" + Resource.getLabel("description_probleme_fichier_groupie") + " : " + groupieFilePath + "</b></html>",
                                            Resource.getLabel("probleme_fichier_groupie"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                                    if((userChoice == JOptionPane.CANCEL_OPTION) || (userChoice == JOptionPane.CLOSED_OPTION)) {
                                        throw new VetoException("User cancelled this action");
                                    } else if(userChoice == JOptionPane.NO_OPTION) {
                                        readCancelled = true;
                                        break;
                                    } else if(userChoice == JOptionPane.YES_OPTION) {
                                        File path;
                                        // On the first search, the chooser starts at the nearest
                                        // existing ancestor of the recorded path. getParentFile
                                        // returns null above the root, and path.exists() on that
                                        // null throws NullPointerException, which falls back to
                                        // the default directory. Example: a bare name like "P1_xx"
                                        // has no parent, so the chooser opens in the default
                                        // directory.
                                        if(lastValidGroupieFilePath == null) {
                                            path = groupieFile;
                                            try {
                                                do {
                                                    path = path.getParentFile();
                                                } while(!path.exists());
                                            } catch(NullPointerException e) {
                                                path = SecureFileSystemView.getFileSystemView().getDefaultDirectory();
                                            }
                                        } else {
                                            // Later searches start in the directory of the
                                            // previously chosen file, so several files stored
                                            // together are found quickly.
                                            path = new File(lastValidGroupieFilePath);
                                        }
                                        // The chooser offers three filters with XX_YY preselected,
                                        // plus a side panel reminding the user of the recorded
                                        // path and of the variant's family.
                                        File choosenFile = new FileChooser(MainFrame.getMainFrame(), Resource.getLabel("rechercher_fichier_groupie"),
                                                FileChooser.FileChooserType.OPEN_DIALOG, path, new FoxtaFileFilter[]{XX_YY_FILE_FILTER, XX_FILE_FILTER,
                                                YY_FILE_FILTER}, XX_YY_FILE_FILTER, new GroupieReminderComponent(groupieFilePath, variant.getFamily())).getSelectedFile();
                                        // A null selection means the chooser was dismissed, which
                                        // counts as skipping the block, the same as answering NO.
                                        if(choosenFile == null) {
                                            readCancelled = true;
                                            break;
                                        }
                                        // The chosen file goes back through the loop condition, so
                                        // one that is unreadable brings the dialog up again.
                                        groupieFile = choosenFile;
                                        lastValidGroupieFilePath = choosenFile.getParent();
                                    } else {
                                        throw new VetoException("Unknown user choice : " + userChoice);
                                    }
                                }
                                // A skipped file leaves the block unfinished and does not count
                                // it, which steers the clone and cleanup logic described above.
                                if(readCancelled) {
                                    lastAppendedBlocWasFinished = false;
                                } else {
                                    // Any failure while decoding the file or adding its couples
                                    // becomes a DecodingException carrying the path line.
                                    try {
                                        XXYYDecoder decoder = new XXYYDecoder(new FileInputStream(groupieFile));
                                        // Each T/M couple becomes one head load, kept in the order
                                        // the file gives them.
                                        for(int i = 0; i < decoder.getTMCouplesCount(); i++) {
                                            XXYYDecoder.TMCouple couple = decoder.getTMCouple(i);
                                            variant.addHeadLoad(couple.getT(), couple.getM());
                                        }
                                    } catch(Exception e) {
                                        throw new DecodingException("Unable to open the Groupie file", line);
                                    }
                                    lastAppendedBlocWasFinished = true;
                                    readAppendedBlocsCount++;
                                }
                            }
                        } else if(blocCode == 3) {
                            variant.setRotationForced(true);
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                if(!line.trim().isEmpty()) {
                                    throw new DecodingException("Error when reading the Ty value", line);
                                } else {
                                    variant.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(0);
                                }
                            } else {
                                variant.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                if(!line.trim().isEmpty()) {
                                    throw new DecodingException("Error when reading the Wx value", line);
                                } else {
                                    variant.setRotationForcedValue(0);
                                }
                            } else {
                                variant.setRotationForcedValue(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            lastAppendedBlocWasFinished = true;
                            readAppendedBlocsCount++;
                        } else if(blocCode == 4) {
                            variant.setTranslationForced(true);
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                if(!line.trim().isEmpty()) {
                                    throw new DecodingException("Error when reading the Mx value", line);
                                } else {
                                    variant.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(0);
                                }
                            } else {
                                variant.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                if(!line.trim().isEmpty()) {
                                    throw new DecodingException("Error when reading the Y value", line);
                                } else {
                                    variant.setTranslationForcedValue(0);
                                }
                            } else {
                                variant.setTranslationForcedValue(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            lastAppendedBlocWasFinished = true;
                            readAppendedBlocsCount++;
                        } else if(blocCode == 5) {
                            variant.setTranslationForced(true);
                            variant.setRotationForced(true);
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                if(!line.trim().isEmpty()) {
                                    throw new DecodingException("Error when reading the Y value", line);
                                } else {
                                    variant.setTranslationForcedValue(0);
                                }
                            } else {
                                variant.setTranslationForcedValue(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if(!matcher.matches()) {
                                if(!line.trim().isEmpty()) {
                                    throw new DecodingException("Error when reading the Wx value", line);
                                } else {
                                    variant.setRotationForcedValue(0);
                                }
                            } else {
                                variant.setRotationForcedValue(Decoder.smartParseDouble(matcher.group(1)));
                            }
                            lastAppendedBlocWasFinished = true;
                            readAppendedBlocsCount++;
                        } else {
                            // Any block code other than 0 to 5 aborts the import, and the message
                            // carries the code.
                            throw new DecodingException("Error when interpreting the bloc code", "" + blocCode);
                        }
                    }
                }
            } else {
                // First-line codes select the calculation type: code1 is ±1 for lateral loading or
                // 2 for buckling, code2 the method, and code3 the subcase. Example: "1 2 3 20"
                // gives the short-term elastoplastic head-dominant type with 20 increments, while
                // "2 2 0 5" gives manual buckling.
                int code1 = Decoder.smartParseInteger(matcher.group(1));
                int code2 = Decoder.smartParseInteger(matcher.group(2));
                int code3 = Decoder.smartParseInteger(matcher.group(3));
                if(Math.abs(code1) == 1) {
                    if(code2 == 1) {
                        if(code3 == 1) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES);
                        } else if(code3 == 2) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE);
                        } else {
                            variant.setTypeCalcul(TypeCalcul.ERRONE);
                        }
                    } else if(code2 == 2) {
                        if(code3 == 1) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
                        } else if(code3 == 2) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT);
                        } else if(code3 == 3) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT);
                        } else if(code3 == 4) {
                            variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT);
                        } else {
                            variant.setTypeCalcul(TypeCalcul.ERRONE);
                        }
                    } else if(code2 == 3) {
                        variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
                    } else if(code2 == 4) {
                        variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS);
                    } else {
                        variant.setTypeCalcul(TypeCalcul.ERRONE);
                    }
                } else if(code1 == 2) {
                    if(code2 == 1) {
                        variant.setTypeCalcul(TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE);
                    } else if(code2 == 2) {
                        variant.setTypeCalcul(TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE);
                    } else {
                        variant.setTypeCalcul(TypeCalcul.ERRONE);
                    }
                } else {
                    variant.setTypeCalcul(TypeCalcul.ERRONE);
                }
                // -1 gives the same types as 1 and also switches on shear deformations. It also
                // makes the file end with a shear stiffness section, which is read at the bottom
                // of this branch.
                if(code1 == -1) {
                    variant.setShearDeformations(true);
                }
                variant.setNombreIncrements(Decoder.smartParseInteger(matcher.group(4)));
                // The second line holds four numbers: reference cotation, slope, an unused value,
                // and the iteration count.
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the reference cotation and further informations", line);
                }
                variant.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));
                variant.getPile().setInclinaison(Decoder.smartParseDouble(matcher.group(2)));
                variant.setNombreIterations(Decoder.smartParseInteger(matcher.group(4)));
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the soil layers count", line);
                }
                int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
                // Layers are stacked downward from the reference. Example: reference 0 with
                // thicknesses 2 and 3 gives cotations -2 and -5.
                double currentCotation = variant.getTerrain().getReferenceCotation();
                for(int i = 0; i < soilLayersCount; i++) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the soil layers informations", line);
                    }
                    // layers are given by thickness, converted to cotations going down from the reference
                    currentCotation -= Decoder.smartParseDouble(matcher.group(1));
                    variant.addCote(currentCotation);
                    variant.getTerrain().getLastSoilLayer().setSubdivisionsCount(Decoder.smartParseInteger(matcher.group(2)));
                }
                // The zone count is checked but not used: the loop below reads exactly one zone
                // line per soil layer.
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the pile definition zones count", line);
                }
                for(int i = 0; i < soilLayersCount; i++) {
                    line = br.readLine();
                    // Eight numbers per zone. Group 3 is always the inertia product, and the
                    // meaning of groups 4 to 8 depends on the calculation type already set from
                    // the first line.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the pile definition zones informations", line);
                    }
                    variant.getTerrain().getSoilLayerAt(i).setInertiaProduct(Decoder.smartParseDouble(matcher.group(3)));
                    // Column map for lateral types. Pressiometric: 4 modulus, 5 rheological
                    // coefficient, 6 hole diameter, and for elastoplastic also 7 creep pressure
                    // and 8 limit pressure. Manual two-step: 4 k, 5 plastification pressure, 6
                    // hole diameter. Manual three-step: 4 k, 5 plastification pressure, 6 k2, 7
                    // second plastification pressure, 8 hole diameter.
                    if(!variant.getTypeCalcul().isFlambement()) {
                        if(variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
                                variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                            variant.getTerrain().getSoilLayerAt(i).setOedometricalModulus(Decoder.smartParseDouble(matcher.group(4)));
                            variant.getTerrain().getSoilLayerAt(i).setRheologicalCoefficient(Decoder.smartParseDouble(matcher.group(5)));
                            variant.getTerrain().getSoilLayerAt(i).setHoleDiameter(Decoder.smartParseDouble(matcher.group(6)));
                        }
                        if(variant.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                            variant.getTerrain().getSoilLayerAt(i).setCreepPressure(Decoder.smartParseDouble(matcher.group(7)));
                            variant.getTerrain().getSoilLayerAt(i).setLimitPressure(Decoder.smartParseDouble(matcher.group(8)));
                        }
                        if((variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) ||
                                (variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS)) {
                            variant.getTerrain().getSoilLayerAt(i).setReactionCoefficient(Decoder.smartParseDouble(matcher.group(4)));
                            variant.getTerrain().getSoilLayerAt(i).setPlastificationPressure(Decoder.smartParseDouble(matcher.group(5)));
                        }
                        if(variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                            variant.getTerrain().getSoilLayerAt(i).setReactionCoefficient2(Decoder.smartParseDouble(matcher.group(6)));
                            variant.getTerrain().getSoilLayerAt(i).setPlastificationPressure2(Decoder.smartParseDouble(matcher.group(7)));
                            variant.getTerrain().getSoilLayerAt(i).setHoleDiameter(Decoder.smartParseDouble(matcher.group(8)));
                        }
                        if(variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                            variant.getTerrain().getSoilLayerAt(i).setHoleDiameter(Decoder.smartParseDouble(matcher.group(6)));
                        }
                    } else {
                        // Buckling types: the pressiometric one reads modulus, rheological
                        // coefficient and hole diameter from groups 4 to 6, and the manual one
                        // reads k from group 4 and hole diameter from group 5.
                        if(variant.getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                            variant.getTerrain().getSoilLayerAt(i).setOedometricalModulus(Decoder.smartParseDouble(matcher.group(4)));
                            variant.getTerrain().getSoilLayerAt(i).setRheologicalCoefficient(Decoder.smartParseDouble(matcher.group(5)));
                            variant.getTerrain().getSoilLayerAt(i).setHoleDiameter(Decoder.smartParseDouble(matcher.group(6)));
                        } else {
                            variant.getTerrain().getSoilLayerAt(i).setReactionCoefficient(Decoder.smartParseDouble(matcher.group(4)));
                            variant.getTerrain().getSoilLayerAt(i).setHoleDiameter(Decoder.smartParseDouble(matcher.group(5)));
                        }
                    }
                }
                line = br.readLine();
                // As with the zones, the count is checked only for format, and one
                // distributed-load line is read per layer.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the distributed loads count", line);
                }
                boolean distributedLoadsActivated = false;
                for(int i = 0; i < soilLayersCount; i++) {
                    line = br.readLine();
                    // Only groups 3 and 4 are used, as the top and bottom values of the layer's
                    // distributed load, and buckling types skip them altogether.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the distributed loads informations", line);
                    }
                    if(!variant.getTypeCalcul().isFlambement()) {
                        variant.getChargesRepartiesGroupe().getLoad(i).setCharge1(Decoder.smartParseDouble(matcher.group(3)));
                        variant.getChargesRepartiesGroupe().getLoad(i).setCharge2(Decoder.smartParseDouble(matcher.group(4)));
                        // One non-zero value on any layer is enough to switch distributed loads on
                        // for the whole variant.
                        if((variant.getChargesRepartiesGroupe().getLoad(i).getCharge1() != 0) || (variant.getChargesRepartiesGroupe().getLoad(i).getCharge2() != 0)) {
                            distributedLoadsActivated = true;
                        }
                    }
                }
                variant.setChargesRepartiesActivated(distributedLoadsActivated);
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the concentrated loads count", line);
                }
                // One line per layer boundary, soilLayersCount + 1 lines in all, with index 0 at
                // the pile head.
                for(int i = 0; i < (soilLayersCount + 1); i++) {
                    line = br.readLine();
                    // Six numbers: group 2 lateral force, group 3 bending moment, group 4
                    // translation stiffness, group 5 rotation stiffness. Buckling types keep only
                    // the two stiffnesses.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the concentrated loads informations", line);
                    }
                    if(!variant.getTypeCalcul().isFlambement()) {
                        variant.getChargesPonctuellesGroupe().getLoad(i).setEffortLateralPonctuel(Decoder.smartParseDouble(matcher.group(2)));
                        variant.getChargesPonctuellesGroupe().getLoad(i).setMomentFlechissantPonctuel(Decoder.smartParseDouble(matcher.group(3)));
                    }
                    variant.getChargesPonctuellesGroupe().getLoad(i).setRaideurRappelPonctuelleTranslation(Decoder.smartParseDouble(matcher.group(4)));
                    variant.getChargesPonctuellesGroupe().getLoad(i).setRaideurRappelPonctuelleRotation(Decoder.smartParseDouble(matcher.group(5)));
                }
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the imposed movements code", line);
                }
                // 1: imposed movements line follows; negative: that many head loads follow
                int ctete = Decoder.smartParseInteger(matcher.group(1));
                // With 1, one line holds a movement code and two values. Code 2 fixes translation,
                // 3 fixes rotation and 4 fixes both, so "4 0.01 0.002" sets both values; any other
                // code sets nothing. A code of 0 or above 1 reads no extra line.
                if(ctete == 1) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the imposed movements type and values", line);
                    }
                    int code = Decoder.smartParseInteger(matcher.group(1));
                    if((code == 2) || (code == 4)) {
                        variant.setTranslationForced(true);
                        variant.setTranslationForcedValue(Decoder.smartParseDouble(matcher.group(2)));
                    }
                    if((code == 3) || (code == 4)) {
                        variant.setRotationForced(true);
                        variant.setRotationForcedValue(Decoder.smartParseDouble(matcher.group(3)));
                    }
                } else if(ctete < 0) {
                    // Example: -3 reads three lines, each holding a T and an M value, and adds
                    // them as head loads in that order.
                    for(int i = 0; i < -ctete; i++) {
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading a head load", line);
                        }
                        variant.addHeadLoad(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
                    }
                }
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if(!matcher.matches()) {
                    throw new DecodingException("Error when reading the deflection points count", line);
                }
                // Each point line holds two numbers, passed to addGzValue. The imposed deflection
                // is switched on exactly when at least one point was read.
                int pointsCount = Decoder.smartParseInteger(matcher.group(1));
                for(int i = 0; i < pointsCount; i++) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the deflection points informations", line);
                    }
                    variant.addGzValue(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
                }
                variant.setDeformeeImposeeActivated(pointsCount > 0);
                // Present only when code1 was -1. Shear stiffness value i goes to soil layer i,
                // one value per line.
                if(code1 == -1) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if(!matcher.matches()) {
                        throw new DecodingException("Error when reading the shear stiffness values count", line);
                    }
                    int shearStiffnessValuesCount = Decoder.smartParseInteger(matcher.group(1));
                    for(int i = 0; i < shearStiffnessValuesCount; i++) {
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if(!matcher.matches()) {
                            throw new DecodingException("Error when reading a shear stiffness value", line);
                        }
                        variant.getTerrain().getSoilLayerAt(i).setShearStiffness(Decoder.smartParseDouble(matcher.group(1)));
                    }
                }
            }
            // The reader is closed here, after the last section of either layout has been read.
            br.close();
        }

        /**
         * Directories are always accepted so the user can move through folders. Files are accepted
         * when the lowercased name ends in "_xx" or "_yy", so "P1_XX" matches as well.
         */
        private static final FoxtaFileFilter XX_YY_FILE_FILTER = new FoxtaFileFilter() {

            @Override
            public boolean accept(File f) {
                if(f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith("_xx") || f.getName().toLowerCase().endsWith("_yy");
            }

            @Override
            public String getDescription() {
                return Resource.getLabel("fichiers_xx_yy");
            }

            @Override
            public String getExtension() {
                // No single extension is returned, because this filter matches name suffixes
                // rather than one extension.
                return null;
            }

            @Override
            public boolean isExclusive() {
                return true;
            }
        };

        /**
         * Same rules as the combined filter, but only for names ending in "_xx", in any case.
         */
        private static final FoxtaFileFilter XX_FILE_FILTER = new FoxtaFileFilter() {

            @Override
            public boolean accept(File f) {
                if(f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith("_xx");
            }

            @Override
            public String getDescription() {
                return Resource.getLabel("fichiers_xx");
            }

            @Override
            public String getExtension() {
                return null;
            }

            @Override
            public boolean isExclusive() {
                return true;
            }
        };

        /**
         * Same rules as the combined filter, but only for names ending in "_yy", in any case.
         */
        private static final FoxtaFileFilter YY_FILE_FILTER = new FoxtaFileFilter() {

            @Override
            public boolean accept(File f) {
                if(f.isDirectory()) {
                    return true;
                }
                return f.getName().toLowerCase().endsWith("_yy");
            }

            @Override
            public String getDescription() {
                return Resource.getLabel("fichiers_yy");
            }

            @Override
            public String getExtension() {
                return null;
            }

            @Override
            public boolean isExclusive() {
                return true;
            }
        };

        /**
         * Side panel for the file chooser that shows the path recorded in the project file and the
         * pile's family, so the user knows which file to look for.
         */
        private static class GroupieReminderComponent extends JPanel implements FileChooser.PreviewAccessory {

            private GroupieReminderComponent(String groupieFilePath, String family) {
                super(new GridLayout(1, 1));
                String familyLine;
                // The block layout sets an empty family when the family number is 0 or the header
                // has only two numbers, and both cases get the no-family wording.
                if((family == null) || family.isEmpty()) {
                    familyLine = Resource.getLabel("pieu_est_dans_aucune_famille") + ".";
                } else {
                    familyLine = Resource.getLabel("pieu_est_dans_famille") + " " + family + ".";
                }
                // The text is built once, when the panel is created, from the recorded path and
                // the family line.
                final JTextArea textArea = new JTextArea(Resource.getLabel("texte_rappel") + " :\n" + groupieFilePath + "\n" + familyLine + "\n" +
                        Resource.getLabel("texte_rappel_suite"));
                textArea.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 11));
                textArea.setBackground(new Color(228, 233, 238));
                textArea.setOpaque(false);
                // Word wrapping keeps long paths and labels inside the panel's fixed preferred
                // size of 400 by 200.
                textArea.setWrapStyleWord(true);
                textArea.setLineWrap(true);
                add(textArea);
                setBorder(new TitledBorder(Resource.getLabel("rappel")));
                setPreferredSize(new Dimension(400, 200));
            }

            /**
             * Does nothing, so the reminder text stays the same whatever file the user highlights
             * in the chooser.
             */
            @Override
            public void updateFromFile(File file, FileChooser fileChooser) {
            }

        }

    }

}
