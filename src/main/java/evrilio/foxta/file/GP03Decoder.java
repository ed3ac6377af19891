/*
 * Reads per-slice result records on demand from a binary file of fixed 86-byte records. The file
 * is taken as one block per cumulated load, with the records of every pile placed one after
 * another in pile order. The constructor uses the GP02 pile results to work out how many records
 * each pile owns and where each pile starts inside a load block. getCotationResults then opens a
 * new stream, skips forward to each requested load and pile pair, and decodes that pile's records
 * into CotationResult objects. The GP02 decoder must already be loaded, because the whole layout
 * is derived from its records.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;

import evrilio.common.Timer;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GP03Decoder extends AbstractGroupiePlusDecoder {
    
    /**
     * Supplies a new stream for each query, so every call to getCotationResults reads from the
     * start of the file.
     */
    private final InputStreamProvider inputStreamProvider;
    
    /**
     * Record count of each pile, indexed by pile number minus one; a pile with no GP02 record
     * keeps 0 records.
     */
    private final int[] sizes;
    /**
     * Record position where each pile starts inside one load block, as a running sum of sizes:
     * sizes {30, 45, 60} give {0, 30, 75}.
     */
    private final int[] offsets;
    /**
     * Number of records in a whole load block, which is the sum of all sizes (135 in the example
     * above); used to step from one load to the next.
     */
    private final int totalOffset;

    // taille en octets d'un enregistrement binaire
    private static final int BINARY_LINE_SIZE = 86;
    
    public GP03Decoder(InputStreamProvider inputStreamProvider,
                       GP02Decoder gp02Decoder,
                       GroupieVariant variant)
            throws IOException {
        this.inputStreamProvider = inputStreamProvider;
        sizes = new int[variant.getPileCount()];
        offsets = new int[variant.getPileCount()];
        int totalOffsetTemp = 0;
        // With a pile count of zero both arrays are empty, and this store throws
        // ArrayIndexOutOfBoundsException.
        offsets[0] = 0;
        GP02Decoder.PileResult pileResult;
        for (int pileIndex = 1; pileIndex <= variant.getPileCount(); pileIndex++) {
            pileResult = null;
            // Linear search that keeps the first GP02 record for this pile and ignores any later
            // ones; pileResult stays null when nothing matches.
            for (int j = 0; j < gp02Decoder.getPileResultCount(); j++) {
                pileResult = gp02Decoder.getPileResult(j);
                if (pileResult.getPileIndex() != pileIndex)
                    pileResult = null;
                else
                    break;
            }
            if (pileResult != null) {
                // Each slice gives three records, so nel 15 gives 45.
                sizes[pileIndex - 1] = pileResult.getNel() * 3;
            }
            // On the last pile, offsets[pileIndex] is one past the end, so the catch branch is
            // what stores the block total; with a single pile that total is just sizes[0].
            try {
                offsets[pileIndex] = offsets[pileIndex - 1] + sizes[pileIndex - 1];
            } catch (ArrayIndexOutOfBoundsException e) {
                totalOffsetTemp = offsets[pileIndex - 1] + sizes[pileIndex - 1];
            }
        }
        totalOffset = totalOffsetTemp;
    }
    
    public CotationResult[][] getCotationResults(int[][] numbers) {
        Timer.start();
        // At most 1000 requests are served, and any beyond that are dropped without error. Each
        // entry is {load index, pile index}, both counted from 1.
        CotationResult[][] cotationResults = new CotationResult[Math.min(numbers.length, 1000)][];
        for (int k = 0; k < cotationResults.length; k++)
            cotationResults[k] = new CotationResult[sizes[numbers[k][1] - 1]];
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(inputStreamProvider.getInputStream());
            // Tracks the stream position, because each skip is computed relative to the bytes
            // already consumed.
            int alreadyReadenBytes = 0, count;
            for (int k = 0; k < cotationResults.length; k++) {
                // The target byte is ((load-1)*totalOffset + offsets[pile-1]) * 86, minus what has
                // already been read. With totalOffset 135, request {2, 2} from the start skips
                // 11610 + 2580 = 14190 bytes. Requests must therefore ascend in file position.
                count = (numbers[k][0] - 1) * totalOffset * BINARY_LINE_SIZE
                        + offsets[numbers[k][1] - 1] * BINARY_LINE_SIZE
                        - alreadyReadenBytes;
                stream.skipBytes(count);
                alreadyReadenBytes += count;
                for (int i = 0; i < sizes[numbers[k][1] - 1]; i++) {
                    // Each big-endian record is four shorts, nine doubles and three shorts, 8 + 72
                    // + 6 = 86 bytes, read in constructor-argument order; the shorts widen to int.
                    cotationResults[k][i] = new CotationResult(
                            stream.readShort(),
                            stream.readShort(),
                            stream.readShort(),
                            stream.readShort(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readShort(),
                            stream.readShort(),
                            stream.readShort());
                    alreadyReadenBytes += BINARY_LINE_SIZE;
                }
            }
        } catch (IOException e) {
            // Any read failure, including end of file inside a record, is rethrown unchecked after
            // the finally block closes the stream.
            throw new RuntimeException(e);
        } finally {
            if (stream != null)
                try { stream.close(); } catch (IOException e) { }
        }
        // Reports the requested count, even when the 1000 cap cut it.
        Timer.stop("Requête sur GP03Decoder avec " + numbers.length + " combinaison(s)");
        return cotationResults;
    }

    /**
     * Immutable values of one binary record; only getCotationResults creates them.
     */
    public static class CotationResult {

        private final int loadIndex;
        private final int familyIndex;
        private final int pileIndex;
        private final int elementIndex;
        private final double x;
        private final double u1;
        private final double w1;
        private final double u2;
        private final double w2;
        private final double u3;
        private final double gz1;
        private final double gz2;
        private final double gz3;
        private final int npl1;
        private final int npl2;
        private final int npl3;

        private CotationResult(int loadIndex,
                              int familyIndex,
                              int pileIndex,
                              int elementIndex,
                              double x,
                              double u1,
                              double w1,
                              double u2,
                              double w2,
                              double u3,
                              double gz1,
                              double gz2,
                              double gz3,
                              int npl1,
                              int npl2,
                              int npl3) {
            this.loadIndex = loadIndex;
            this.familyIndex = familyIndex;
            this.pileIndex = pileIndex;
            this.elementIndex = elementIndex;
            this.x = x;
            this.u1 = u1;
            this.w1 = w1;
            this.u2 = u2;
            this.w2 = w2;
            this.u3 = u3;
            this.gz1 = gz1;
            this.gz2 = gz2;
            this.gz3 = gz3;
            this.npl1 = npl1;
            this.npl2 = npl2;
            this.npl3 = npl3;
        }

        /**
         * Retourne l'indice du cumulé
         * 
         * @return l'indice du cumulé
         */
        public int getLoadIndex() {

        	return loadIndex;

        }

        /**
         * numéro de la famille
         * 
         * @return numéro de la famille
         */
        public int getFamilyIndex() {

        	return familyIndex;

        }

        /**
         * Numero de la série de tiges
         * 
         * @return Numero de la série de tiges
         */
        public int getPileIndex() {

        	return pileIndex;

        }

        /**
         * Numero de tige dans une série
         * 
         * @return Numero de tige dans une série
         */
        public int getElementIndex() {

        	return elementIndex;

        }

        /**
         * moment fléchissant
         * 
         * @return le moment fléchissant
         */
        public double getX() {

        	return x;

        }

        /**
         * effort normal
         * 
         * @return l'effort normal
         */
        public double getU1() {

        	return u1;

        }

        /**
         * déplacement
         * 
         * @return le déplacement
         */
        public double getW1() {

           return w1;

        }

        /**
         * Contrainte verticale due au frottement du sol
         * 
         * @return la contrainte verticale
         */
        public double getU2() {

        	return u2;

        }

        /**
         * déplacement
         * 
         * @return le déplacement
         */
        public double getW2() {

        	return w2;

        }
        
        /**
         * q dynamique
         * 
         * @return le q dynamique
         */
        public double getU3() {

        	return u3;

        }
        
        /**
         * déplacement de la tranche du sol
         * 
         * @return le déplacement de la tranche du sol
         */
        public double getGz1() {

        	return gz1;

        }
        
        /**
         * Contrainte horizontale du sol
         * 
         * @return la contrainte horizontale
         */
        public double getGz2() {

        	return gz2;

        }

        /**
         * facteur de courbe (Rapport Eff apparent/Effort normal théorique)
         * 
         * @return le facteur de courbe
         */
        public double getGz3() {

        	return gz3;

        }
        
        public int getNpl1() {

        	return npl1;

        }

        /**
         * Num de la série la plus sollicitée
         * 
         * @return Num de la série la plus sollicitée
         */
        public int getNpl2() {

        	return npl2;

        }

        /**
         * Num de la tige la plus sollicitée
         * 
         * @return Num de la tige la plus sollicitée
         */
        public int getNpl3() {

        	return npl3;

        }
        
    }

}
