/*
 * Writes the survey profile input as a header line followed by blocks of one value per line.
 * Nothing labels a line, so each value's meaning comes only from its position. After the
 * interpolation flag come the base cotation of each layer for each survey, then, per survey, the
 * reference cotation, the effective vertical constraint, the groundwater cotation and the water
 * volumic weight.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Record;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoPRFLEncoder extends Encoder<TasseldoVariant>
{
    public TasseldoPRFLEncoder(TasseldoVariant variant)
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

        // Writes 1 for NON_LINEAR; any other method, including null, writes 2.
        String line = (variant.interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR ? 1 : 2) + "";
        bw.write(line);
        bw.newLine();

        // Les cotations de base de chaque couche pour chaque sondage
        for (SoilLayer soilLayer : variant.terrainProperty().get().getSoilLayers2())
        {
            // Layers form the outer loop and surveys the inner one. With 2 layers and 3 surveys,
            // this block has 6 lines and the file has 1 + 6 + 4 × 3 = 19 lines.
            for (Survey survey : variant.surveysProperty())
            {
                Record record = variant.recordContainerProperty().get().getRecord(survey, soilLayer);
                // A layer missing from a survey's records is written as 0.0, so every survey keeps
                // the same number of lines per layer.
                line = record == null
                        ? "0.0"
                        : record.baseCotationProperty().get() + ""
                ;
                bw.write(line);
                bw.newLine();
            }
        }

        // Les cotations de références des sondages
        for (Survey survey : variant.surveysProperty())
        {
            line = survey.referenceCotationProperty().get() + "";
            bw.write(line);
            bw.newLine();
        }

        // Les contraintes verticales effectives des sondages
        for (Survey survey : variant.surveysProperty())
        {
            line = survey.effectiveVerticalConstraintProperty().get() + "";
            bw.write(line);
            bw.newLine();
        }

        // Les cotations de la nappe pour chaque sondage
        for (Survey survey : variant.surveysProperty())
        {
            line = survey.groundwaterCotationProperty().get() + "";
            bw.write(line);
            bw.newLine();
        }

        // Le poids volumique de l'eau, répété pour chaque sondage
        for (Survey survey : variant.surveysProperty())
        {
            line = variant.groundwaterProperty().get().volumicWeightProperty().get() + "";
            bw.write(line);
            bw.newLine();
        }

        bw.close();
    }
}
