/*
 * Decodes per-slice results from a binary file of 104-byte records, grouped into one block per
 * cumulated load, with each pile's records following in pile order. The constructor sizes each
 * pile's share from the nel value of its first GP02 record and builds running start positions.
 * getCotationResults gets a new stream from the provider, skips ahead to each requested load and
 * pile, and decodes that pile's records. No stream is kept open between calls.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;

import evrilio.common.Timer;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GP04Decoder extends AbstractGroupiePlusDecoder {
    
	/**
	 * Asked for a new stream on every query; that stream is closed before the query returns.
	 */
	private final InputStreamProvider inputStreamProvider;
    
    /**
     * Records per pile, indexed by pile number minus one: three per slice, so nel 20 gives 60, or
     * 0 when GP02 lists no record for that pile.
     */
    private final int[] sizes;
    /**
     * Start of each pile inside a load block, counted in records: sizes {60, 24} give {0, 60}.
     */
    private final int[] offsets;
    /**
     * Length of one load block in records (84 in that example).
     */
    private final int totalOffset;

    // taille en octets d'un enregistrement binaire
    private static final int BINARY_LINE_SIZE = 104;
    
    public GP04Decoder(InputStreamProvider inputStreamProvider,
                       GP02Decoder gp02Decoder,
                       GroupieVariant variant)
            throws IOException {
        this.inputStreamProvider = inputStreamProvider;
        sizes = new int[variant.getPileCount()];
        offsets = new int[variant.getPileCount()];
        int totalOffsetTemp = 0;
        offsets[0] = 0;
        GP02Decoder.PileResult pileResult;
        for (int pileIndex = 1; pileIndex <= variant.getPileCount(); pileIndex++) {
            pileResult = null;
            // Only the first GP02 record carrying this pile index is used.
            for (int j = 0; j < gp02Decoder.getPileResultCount(); j++) {
                pileResult = gp02Decoder.getPileResult(j);
                if (pileResult.getPileIndex() != pileIndex)
                    pileResult = null;
                else
                    break;
            }
            if (pileResult != null) {
                sizes[pileIndex - 1] = pileResult.getNel() * 3;
            }
            // The last pile's write lands one past the end of offsets; the catch turns that case
            // into the block total.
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
        // Capped at 1000 rows, and row k gets as many slots as the requested pile has records.
        // Entries are {load, pile}, both starting at 1.
        CotationResult[][] cotationResults = new CotationResult[Math.min(numbers.length, 1000)][];
        for (int k = 0; k < cotationResults.length; k++)
            cotationResults[k] = new CotationResult[sizes[numbers[k][1] - 1]];
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(inputStreamProvider.getInputStream());
            int alreadyReadenBytes = 0, count;
            for (int k = 0; k < cotationResults.length; k++) {
                // The target byte is ((load-1)*totalOffset + offsets[pile-1]) * 104, made relative
                // to the bytes already consumed. Request {1, 2} with the sizes above skips 60 *
                // 104 = 6240 bytes from the start. Requests are served in array order, so they
                // must ascend in file position.
                count = (numbers[k][0] - 1) * totalOffset * BINARY_LINE_SIZE
                        + offsets[numbers[k][1] - 1] * BINARY_LINE_SIZE
                        - alreadyReadenBytes;
                stream.skipBytes(count);
                alreadyReadenBytes += count;
                for (int i = 0; i < sizes[numbers[k][1] - 1]; i++) {
                    // Each record holds four big-endian shorts, widened to int, then twelve
                    // doubles: 8 + 96 = 104 bytes.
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
                            stream.readDouble(),
                            stream.readDouble(),
                            stream.readDouble());
                    // Counting every decoded record keeps the next relative skip aligned to a
                    // record boundary.
                    alreadyReadenBytes += BINARY_LINE_SIZE;
                }
            }
        } catch (IOException e) {
            // IO errors, including a truncated record, are rethrown unchecked once the finally
            // block has closed the stream.
            throw new RuntimeException(e);
        } finally {
            if (stream != null)
                try { stream.close(); } catch (IOException e) { }
        }
        Timer.stop("Requête sur GP04Decoder avec " + numbers.length + " combinaison(s)");
        return cotationResults;
    }

    /**
     * Immutable holder for one 104-byte record; only getCotationResults creates it.
     */
    public static class CotationResult {

        private final int loadIndex;
        private final int familyIndex;
        private final int pileIndex;
        private final int elementIndex;
        private final double x;
        private final double t1;
        private final double m1;
        private final double t2;
        private final double m2;
        private final double nz;
        private final double rx;
        private final double ry;
        private final double rz;
        private final double qsl;
        private final double oqsl;
        private final double sig;

        private CotationResult(int loadIndex,
                              int familyIndex,
                              int pileIndex,
                              int elementIndex,
                              double x,
                              double t1,
                              double m1,
                              double t2,
                              double m2,
                              double nz,
                              double rx,
                              double ry,
                              double rz,
                              double qsl,
                              double oqsl,
                              double sig) {
            this.loadIndex = loadIndex;
            this.familyIndex = familyIndex;
            this.pileIndex = pileIndex;
            this.elementIndex = elementIndex;
            this.x = x;
            this.t1 = t1;
            this.m1 = m1;
            this.t2 = t2;
            this.m2 = m2;
            this.nz = nz;
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
            this.qsl = qsl;
            this.oqsl = oqsl;
            this.sig = sig;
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

        public double getT1() {

        	return t1;

        }

        public double getM1() {

           return m1;

        }

        public double getT2() {

        	return t2;

        }

        public double getM2() {

        	return m2;

        }
        
        public double getNz() {

        	return nz;

        }
        
        public double getRx() {

        	return rx;

        }
        
        public double getRy() {

        	return ry;

        }

        public double getRz() {

        	return rz;

        }
        
        public double getQsl() {

        	return qsl;

        }

        public double getOqsl() {

        	return oqsl;

        }

        public double getSig() {

        	return sig;

        }
        
    }

}
