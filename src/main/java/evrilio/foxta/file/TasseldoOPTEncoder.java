/*
 * Writes the calculation options as a single line of five tab-separated flags, each 1 when its
 * property is true and 0 otherwise.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoOPTEncoder extends Encoder<TasseldoVariant>
{
    public TasseldoOPTEncoder(TasseldoVariant variant)
    {
        super(variant);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void encode(File file) throws IOException
    {
        BufferedWriter bw = prepareWriting(file);

        String line;

        // The column order is fixed: horizontal displacement, horizontal stress, rigidity matrix
        // generation, Burmister stress and displacement, then consolidation; for example, 1 0 0 1
        // 1 separated by tabs.
        line = (variant.horizontalDisplacementCalculationProperty().get() ? "1" : "0")
                + "\t" + (variant.horizontalStressCalculationProperty().get() ? "1" : "0")
                + "\t" + (variant.rigidityMatrixGenerationProperty().get() ? "1" : "0")
                + "\t" + (variant.burmisterStressAndDisplacementProperty().get() ? "1" : "0")
                + "\t" + (variant.consolidationCalculationProperty().get() ? "1" : "0")
                ;
        bw.write(line);
        bw.newLine();

        bw.close();
    }
}
