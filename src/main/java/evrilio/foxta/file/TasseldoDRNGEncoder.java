package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * Writes the drainage file: a mode flag, then the drainage parameters only when both consolidation
 * and drainage are enabled.
 */
public class TasseldoDRNGEncoder extends Encoder<TasseldoVariant>
{
    public TasseldoDRNGEncoder(TasseldoVariant variant)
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

        // Flag 1 means the drainage block follows; 2 means the file ends after this line.
        line = variant.consolidationEnabledProperty().get() && variant.drainageEnabledProperty().get() ? "1" : "2";
        bw.write(line);
        bw.newLine();

        // Si les paramètres de drainage ne doivent pas être utilisés, on ne va pas plus loin
        if(!variant.consolidationEnabledProperty().get() || !variant.drainageEnabledProperty().get())
        {
            bw.close();
            return;
        }

        // Première ligne signifiante : la ddt
        line = variant.drainageMeshDiameterProperty().get() + "";
        bw.write(line);
        bw.newLine();

        // Deuxième ligne signifiante : le de
        line = variant.equivalentDrainageDiameterProperty().get() + "";
        bw.write(line);
        bw.newLine();

        // Dernier éléments : le type de sol de consolidation et le cr de chaque couche
        for (SoilLayer soilLayer : variant.terrainProperty().get().getSoilLayers2())
        {
            // Soil types are written 1-based, so the first enum constant becomes 1; renumbering
            // the enum changes the file.
            line = (soilLayer.getConsolidationSoilType().ordinal() + 1) + "";
            line += "\t";
            line += soilLayer.getCr();
            bw.write(line);
            bw.newLine();
        }

        bw.close();
    }
}
