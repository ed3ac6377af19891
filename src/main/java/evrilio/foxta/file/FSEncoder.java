/*
 * Writes one FondsupVariant to a tab-separated text file in a fixed order. The order is a header
 * of option codes, a geometry and parameter line, a soil layer count with one row per layer, a
 * slope and strength line, a seismic line, and a load count with one row per load. Most columns
 * depend on the regulatory framework (F62 or another), the dimensioning data origin and the
 * foundation shape. A column that does not apply is written as 0 or 0.0 rather than dropped. Each
 * assembled line goes through writeln on a single BufferedWriter, which is closed at the end.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.EC7BehaviorType;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.InterfaceType;
import evrilio.foxta.business.module.fondsup.Load;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;

/**
 * The variant to write is handed to Encoder by the constructor and read here through the inherited
 * variant field.
 */
public class FSEncoder extends Encoder<FondsupVariant>
{
	public FSEncoder(FondsupVariant pVariant)
	{
		super(pVariant);
	}

	@Override
	public void encode(File fichier) throws IOException
	{
		if (!fichier.exists()){
			fichier.createNewFile();
		}

		// FileWriter opened without append replaces any content the file already had.
		BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));

		String line;
		// Header line of nine columns. It starts with the framework flag (0 for F62, 1 for any
		// other framework), then the shape code: 1 for rectangular or square, 2 for flaked, 3 for
		// any other shape.
		line = (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "0" : "1") + "\t";
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR
			|| variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)
		{
			line += "1\t";
		}
		else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
		{
			line += "2\t";
		}
		else
		{
			line += "3\t";
		}
		line += variant.getTraitementDonnees().getCode() + "\t";
		// Under F62 columns four and five come from the terrain's soil type and class. Otherwise
		// column four holds the pressiometric soil category and column five is 0.
		line += (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ?
			variant.getTerrain().getSoilType().getCode() : variant.getPressiometricalSoilCategory().getCode())
			+ "\t";
		line += (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? variant.getTerrain().getSoilClass().getCode() : 0)
			+ "\t";
		line += (variant.isNearSlope() ? "1" : "0") + "\t";
		// The origin code is written only under EC7, and the behaviour and interface codes for any
		// framework other than F62. Every other case gets 0.
		line += (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 ? variant.getDimensioningDataOrigin().getCode() : 0)
			+ "\t";
		line += (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "0" : variant.getBehaviorType().getCode() + "")
			+ "\t";
		line += (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "0" : variant.getInterfaceType().getCode() + "");
		writeln(bw, line);

		// Two dimension columns. Rectangular writes width then length, flaked writes width twice,
		// square writes its side twice, and any other shape writes its diameter twice. For
		// example, a square of side s gives "s\ts\t".
		if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR)
		{
			line = variant.getFoundation().getWidth() + "\t" + variant.getFoundation().getLength() + "\t";
		}
		else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
		{
			line = variant.getFoundation().getWidth() + "\t" + variant.getFoundation().getWidth() + "\t";
		}
		else if (variant.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)
		{
			line = variant.getFoundation().getSquareLength() + "\t" + variant.getFoundation().getSquareLength() + "\t";
		}
		else
		{
			line = variant.getFoundation().getDiameter() + "\t" + variant.getFoundation().getDiameter() + "\t";
		}
		line += variant.getFoundation().getBaseCotation() + "\t";
		line += variant.getTerrain().getAdditionalLayerInitialCotation() + "\t";
		line += variant.getTerrain().getAdditionalLayerFinalCotation() + "\t";
		// The additional-layer volumic weight becomes 0.0 for penetrometer data. The calculation
		// step becomes a fixed 0.5 for shearing-properties data.
		line += (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER ? "0.0"
			: variant.getTerrain().getAdditionalLayerVolumicWeight()) + "\t";
		line += (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? "0.5" : variant.getPasCalcul()) + "\t";
		line += variant.getFoundationWeight() + "\t";
		line += variant.getLoadLevel();
		writeln(bw, line);

		// EC7 with shearing-properties data writes a single layer row built from layer 0, whatever
		// the terrain holds. Every other case writes one row per terrain layer.
		int soilLayerCount = (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? 1
			: variant.getTerrain().getSoilLayerCount());
		writeln(bw, soilLayerCount + "");

		for (int i = 0; i < soilLayerCount; i++)
		{
			// Each layer row holds the cotation, then the origin-specific columns below, then
			// Young modulus and Poisson coefficient. The last two carry real values only for EC7
			// with shearing properties.
			line = variant.getTerrain().getCotationAt(i) + "\t";
			// The second column depends on the data origin: limit pressure, point resistance,
			// friction angle (drained), or 0 for any other shearing-properties behaviour type.
			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
				line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t";
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER)
				line += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t";
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES
				&& variant.getBehaviorType() == EC7BehaviorType.DRAINED)
				line += variant.getTerrain().getSoilLayerAt(i).getFrictionAngle() + "\t";
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
				line += "0\t";
			// Third column: oedometric modulus for pressuremeter, 0 for penetrometer, cohesion for
			// shearing properties.
			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER)
				line += variant.getTerrain().getSoilLayerAt(i).getOedometricalModulus() + "\t";
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) line += "0\t";
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES)
				line += variant.getTerrain().getSoilLayerAt(i).getCohesion() + "\t";

			// Fourth column: 0 under F62. Otherwise it is the rheological coefficient for
			// pressuremeter data and the layer's volumic weight for any other origin.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) line += "0\t";
			else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) line += variant.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() + "\t";
			else line += variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() + "\t";

			line += (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
				&& variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getSoilLayerAt(i).getYoungModulus()
				: "0.0") + "\t";
			line += (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
				&& variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient()
				: "0.0");
			writeln(bw, line);
		}

		// Strength line: alpha only under F62, then slope distance and angle when near a slope,
		// otherwise two zeros.
		line = (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? variant.getAlpha() : "0.0") + "\t";

		if (variant.isNearSlope()) 
			line += variant.getSlopeDistance() + "\t" + variant.getSlopeAngle();
		else
			line += "0.0\t0.0";

		// Cohesion, friction angle and net volumic weight hold values only for EC7 with
		// intermediate behaviour and data not from shearing properties. In every other case each
		// of the three is 0.0.
		line += "\t" + (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
			&& variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
			&& variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR ? variant.getCohesion() : "0.0");
		line += "\t" + (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
			&& variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
			&& variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR ? variant.getFrictionAngle() : "0.0");
		line += "\t" + (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
			&& variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES
			&& variant.getBehaviorType() == EC7BehaviorType.INTERMEDIATE_BEHAVIOR ? variant.getNetVolumicWeight() : "0.0");

		// Contact angle is written only for an EC7 rubbing interface, and interface cohesion only
		// for an EC7 sticking interface. At most one of the two carries a value from the variant.
		line += "\t" + (variant.getRegulatoryFramework() == RegulatoryFramework.EC7
			&& variant.getInterfaceType() == InterfaceType.RUBBING ?
			variant.getInterfaceContactAngle() : "0.0");
		line += "\t" + (variant.getRegulatoryFramework() == RegulatoryFramework.EC7 
			&& variant.getInterfaceType() == InterfaceType.STICKING ?
			variant.getInterfaceCohesion() : "0.0");
		writeln(bw, line);

		// Seismic line. The EC8 check flag is 1 only when requested under EC7. Rubbing behaviour
		// puts the friction angle in column four, any other behaviour the shearing stiffness.
		// Total volumic weight is written only for consistent behaviour.
		line = (variant.getEC85Check() && variant.getRegulatoryFramework() == RegulatoryFramework.EC7) ? "1" : "0";
		line += "\t" + variant.getSeismicAcceleration();
		line += "\t" + variant.getSeismicBehavior().getCode();
		line += "\t" + (variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR ? 
			variant.getSeismicFrictionAngle() : variant.getSeismicShearingStiffness());
		line += "\t" + (variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR ? 
			variant.getTotalVolumicWeight() : "0.0");
		line += "\t" + variant.getSeismicModelFactor();
		writeln(bw, line);

		// Load count, then one row per load. Each row has five load components, the combination
		// code (0 under F62) and the P0 coefficient, followed by a trailing tab.
		line = variant.getNbChargements() + "";
		writeln(bw, line);

		for (int i = 0; i < variant.getNbChargements(); i++)
		{
			Load chargement = variant.getChargement(i);
			line = chargement.getVd() + "\t";
			line += chargement.getHbd() + "\t";
			line += chargement.getHld() + "\t";
			line += chargement.getMbd() + "\t";
			line += chargement.getMld() + "\t";
			line += (variant.getRegulatoryFramework() == RegulatoryFramework.F62 ? "0" : chargement.getCombination().getCode()) + "\t";
			line += chargement.getCoefP0() + "\t";
			writeln(bw, line);
		}

		bw.close();
	}

}
