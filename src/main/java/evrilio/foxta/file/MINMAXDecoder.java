/*
 * Reads 38 big-endian doubles from a binary stream with DataInputStream: the first 19 go to min
 * and the next 19 to max.
 */
package evrilio.foxta.file;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MINMAXDecoder extends AbstractGroupiePlusDecoder {

    private final double min[];
    private final double max[];

    public MINMAXDecoder(InputStream is) throws IOException {
       
        DataInputStream dis = null; 
        double [] t = null;
        double [] tmax = null;

        try {

            dis = new DataInputStream(is);

            t = new double[19];
            for (int i = 0; i < t.length; ++i) {
                t[i] = dis.readDouble();
            }

            tmax = new double[19];
            for (int i = 0; i < tmax.length; ++i) {
                tmax[i] = dis.readDouble();
            }

        }
        catch (IOException e) {
            // Any read failure, including a stream shorter than 38 doubles, discards values
            // already read and leaves both arrays as 19 zeros.
            t = new double[19];
            tmax = new double[19];
        }
        finally {
            if (dis != null) {
                try {
                    // Closing the DataInputStream also closes the caller's stream, and errors on
                    // close are ignored.
                    dis.close();
                }
                catch (Exception e) {
                }
            }
        }
        this.min = t;
        this.max = tmax;
    }

    public double[] getMin() {
        // Returns the internal array itself, so a caller's changes show in later calls.
        return min;
    }

    public double[] getMax() {
        return max;
    }

}
