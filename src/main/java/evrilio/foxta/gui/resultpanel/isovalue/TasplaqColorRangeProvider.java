/*
 * Computes, once at construction, a colour-scale range for each of nine result quantities of a
 * plate computation, and hands them out by quantity. The constructor calls one put method per
 * quantity. Each put method reads one result stream from a decoder in the decoder set and keeps
 * the smallest and largest value. It then patches the empty and the flat cases and stores a
 * ColorRange under its own key in the shared map. Most scans leave out values equal to zero; the
 * two settlement scans keep them. Every decoder lookup happens during construction, so the decoder
 * set must already hold all the decoders used here when the object is built.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.HashMap;
import java.util.Map;

import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.ElementResult;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.file.RES09Decoder;
import evrilio.foxta.gui.result.PhysicalQuantity;

public class TasplaqColorRangeProvider implements ColorRangeProvider {
    
    /**
     * Written only by the constructor's put methods, one key per quantity, and read afterwards by
     * getColorRange.
     */
    private final Map<PhysicalQuantity, ColorRange> rangeMap;

    private final TasplaqVariant variant;
    private final DecoderSet decoderSet;

    /**
     * Runs the nine scans in turn, so building this object costs one pass over each result stream.
     * Their order does not matter because each method writes a different map key and reads no
     * other method's result.
     */
    public TasplaqColorRangeProvider(TasplaqVariant variant, DecoderSet decoderSet) {
        this.variant = variant;
        this.decoderSet = decoderSet;
        rangeMap = new HashMap<PhysicalQuantity, ColorRange>();
        putFlecheRange();
        putMomentXRange();
        putMomentYRange();
        putMomentXYRange();
        putTassementRange();
        putReactionRange();
        putCoefficientReactionRange();
        putReactionAppuisSurfaciquesRange();
        putTassementPointsImposesRange();
    }

    
    
    
    /**
     * Returns the range computed at construction. A quantity that no put method fills yields null,
     * as HashMap.get gives for a missing key.
     */
    @Override
    public ColorRange getColorRange(PhysicalQuantity physicalQuantity) {
        return rangeMap.get(physicalQuantity);
    }
    
    
    
    /**
     * Deflection range over every rank of every element result of the RES09 decoder. min and max
     * start at the int extremes as sentinels, so when they are still there after the loop no value
     * was taken. Example: values 0, -2.5 and 3.0 give -2.5 to 3.0, because the zero is ignored.
     */
    private void putFlecheRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES09Decoder.class).getElementResultCount(); i++) {
            ElementResult elementResult = decoderSet.getDecoder(RES09Decoder.class).getElementResult(i);
            // Ranks are numbered from 1, so the loop runs up to and including getRankCount.
            for (int rank=1; rank<=elementResult.getRankCount(); rank++) {
                double value = elementResult.getValue(rank);
                // Zero values are left out here, so they never pull min or max toward zero.
                if (value != 0d) {
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        // Nothing was taken (no results, or only zeros), so the range falls back to 0 to 1. min
        // and max are always updated together, so these two fallbacks fire in the same case.
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            // A single distinct value, say 4, would give an empty range; widening it to 4 to 5
            // keeps the range width above zero.
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.FLECHE, new ColorRange(min, max));
    }
    
    /**
     * Same scheme over the RES03 element results, but with one Mx value per element and no rank
     * loop; zeros are skipped.
     */
    private void putMomentXRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES03Decoder.class).getElementResultCount(); i++) {
            RES03Decoder.ElementResult elementResult = decoderSet.getDecoder(RES03Decoder.class).getElementResult(i);
            double value = elementResult.getMx();
            if (value != 0d) {
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.MOMENT_X, new ColorRange(min, max));
    }
    
    
    /**
     * Same scan as the Mx range, reading My instead.
     */
    private void putMomentYRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES03Decoder.class).getElementResultCount(); i++) {
            RES03Decoder.ElementResult elementResult = decoderSet.getDecoder(RES03Decoder.class).getElementResult(i);
            double value = elementResult.getMy();
            if (value != 0d) {
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.MOMENT_Y, new ColorRange(min, max));
    }
    
    /**
     * Same scan again, reading Mxy. Each of the three moment ranges walks the RES03 results on its
     * own pass.
     */
    private void putMomentXYRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES03Decoder.class).getElementResultCount(); i++) {
            RES03Decoder.ElementResult elementResult = decoderSet.getDecoder(RES03Decoder.class).getElementResult(i);
            double value = elementResult.getMxy();
            if (value != 0d) {
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.MOMENT_XY, new ColorRange(min, max));
    }
    
    /**
     * Settlement range from the ysol results of RES02. Unlike the other rank scans, zero values
     * count here, so a field holding zeros and positives starts its scale at 0. For example,
     * values 0, 1.2 and 0.4 give 0 to 1.2, whereas the deflection scan would give 0.4 to 1.2.
     */
    private void putTassementRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES02Decoder.class).getYsolElementResultCount(); i++) {
            ElementResult elementResult = decoderSet.getDecoder(RES02Decoder.class).getYsolElementResult(i);
            for (int rank=1; rank<=elementResult.getRankCount(); rank++) {
                double value = elementResult.getValue(rank);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.TASSEMENT, new ColorRange(min, max));
    }
    
    /**
     * Reaction range from the rsol results of RES02, with zeros skipped as in the deflection scan.
     */
    private void putReactionRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES02Decoder.class).getRsolElementResultCount(); i++) {
            ElementResult elementResult = decoderSet.getDecoder(RES02Decoder.class).getRsolElementResult(i);
            for (int rank=1; rank<=elementResult.getRankCount(); rank++) {
                double value = elementResult.getValue(rank);
                if (value != 0d) {
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.REACTION, new ColorRange(min, max));
    }
    
    /**
     * Range from the ks results of RES02, with zeros skipped.
     */
    private void putCoefficientReactionRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES02Decoder.class).getKsElementResultCount(); i++) {
            ElementResult elementResult = decoderSet.getDecoder(RES02Decoder.class).getKsElementResult(i);
            for (int rank=1; rank<=elementResult.getRankCount(); rank++) {
                double value = elementResult.getValue(rank);
                if (value != 0d) {
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.COEFFICIENT_REACTION, new ColorRange(min, max));
    }
    
    /**
     * Range from the RES05 element results, with zeros skipped.
     */
    private void putReactionAppuisSurfaciquesRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES05Decoder.class).getElementResultCount(); i++) {
            ElementResult elementResult = decoderSet.getDecoder(RES05Decoder.class).getElementResult(i);
            for (int rank=1; rank<=elementResult.getRankCount(); rank++) {
                double value = elementResult.getValue(rank);
                if (value != 0d) {
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES, new ColorRange(min, max));
    }
    
    
    /**
     * Range from the T value of each RES08 point result, one value per point, with zeros kept.
     * With no points the range is 0 to 1, and a single point of value -3 gives -3 to -2.
     */
    private void putTassementPointsImposesRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i=0; i<decoderSet.getDecoder(RES08Decoder.class).getPointResultCount(); i++) {
            RES08Decoder.PointResult nodeResult = decoderSet.getDecoder(RES08Decoder.class).getPointResult(i);
            double value = nodeResult.getT();
            if (value < min) {
                min = value;
            }
            if (value > max) {
                max = value;
            }
        }
        if (min == Integer.MAX_VALUE) {
            min = 0d;
        }
        if (max == Integer.MIN_VALUE) {
            max = 1d;
        }
        // all values equal, hence min == max
        if (min == max) {
            max += 1d;
        }
        rangeMap.put(PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES, new ColorRange(min, max));
    }
    
}
