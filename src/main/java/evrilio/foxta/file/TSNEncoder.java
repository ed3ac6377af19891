/*
 * Writes a negative-friction variant as tab-separated lines. It writes the title cut to 80
 * characters, then the same Dx/Dy line twice, a header with the layer count and two mode codes,
 * and one line per soil layer. Then come the Q1/xq line and a final line of per-layer additional
 * constraints.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

public class TSNEncoder extends Encoder<TasnegVariant>
{
	public TSNEncoder(TasnegVariant variant)
	{
		super(variant);
	}

	public void encode(File fichier) throws IOException
	{

		BufferedWriter bw = prepareWriting(fichier);

		String ligne = "";
		ligne += truncateString(variant.getCalculationTitle(), 80);
		writeln(bw, ligne);
		ligne = variant.getDx() + "\t" + variant.getDy();
		writeln(bw, ligne);
		writeln(bw, ligne);

		// Hc code: 0 for Q_MOY_EQUALS_SIGMA_ZERO, 1 for Q_EQUALS_SIGMA_ZERO, and 2 for any other.
		// Model code: 0 for oedometric, 1 otherwise.
		ligne = variant.getTerrain().getSoilLayerCount()
				+ "\t"
				+ (variant.getHcParameterDetermination() == HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO ? 0 : (variant
						.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_SIGMA_ZERO ? 1 : 2)) + "\t"
				+ (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL ? 0 : 1);
		writeln(bw, ligne);

		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			SoilLayer soil = variant.getTerrain().getSoilLayerAt(i);
			// The oedometric model writes compressibility and overconsolidation coefficients; the
			// other model writes Young's modulus and Poisson's ratio instead.
			if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
			{
				ligne = variant.getTerrain().getCotationAt(i) + "\t" + soil.getKTanDelta() + "\t"
						+ soil.getVolumicWeight() + "\t" + soil.getHoleDiameter() + "\t"
						+ soil.getCompressibilityCoefficientInRecompression() + "\t"
						+ soil.getOverconsolidationCoefficient() + "\t" + soil.getVirginCompressibilityCoefficient();
			}
			else
			{
				ligne = variant.getTerrain().getCotationAt(i) + "\t" + soil.getKTanDelta() + "\t"
						+ soil.getVolumicWeight() + "\t" + soil.getHoleDiameter() + "\t" + soil.getYoungModulus() + "\t"
						+ soil.getPoissonCoefficient();

			}
			writeln(bw, ligne);
		}

		double xqCoefficient = variant.getXqCoefficient();
		// With a uniform constraint, xq is forced to 1.0 whatever the stored coefficient.
		if (variant.isUniformAdditionalConstraint())
			xqCoefficient = 1.0;
		ligne = variant.getQ1Constraint() + "\t" + xqCoefficient;
		writeln(bw, ligne);

		ligne = "";
		// A uniform constraint writes "/" for each layer, so three layers give "/\t/\t/". There is
		// no trailing tab, and zero layers give an empty line.
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			if (variant.isUniformAdditionalConstraint())
				ligne += "/";
			else
				ligne += variant.getTerrain().getSoilLayerAt(i).getAdditionalConstraint();
			if (i < variant.getTerrain().getSoilLayerCount() - 1)
				ligne += "\t";
		}
		writeln(bw, ligne);

		bw.close();

	}

}
