/*
 * Writes each calculation point of the variant as one line of x, y and z separated by tabs, in the
 * order the property's collection yields them.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoPNTEncoder extends Encoder<TasseldoVariant>
{
    public TasseldoPNTEncoder(TasseldoVariant variant)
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

        for (CalculationPoint cp : variant.calculationPointsProperty().get())
        {
            // The leading empty string forces string concatenation, so each coordinate is printed
            // in Java's default text form.
            line = "" + cp.getX()
                    + "\t" + cp.getY()
                    + "\t" + cp.getZ()
                    ;
            bw.write(line);
            bw.newLine();
        }

        bw.close();
    }
}
