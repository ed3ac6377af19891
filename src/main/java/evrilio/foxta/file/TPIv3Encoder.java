/*
 * Writes a pile variant to a tab-separated text file as a fixed sequence of lines. It starts with
 * a header of global options, then four per-layer blocks: soil properties, pile section, lateral
 * friction and negative friction. Each block is preceded by the soil layer count. Then come the
 * tip constraint block, imposed settlements, deep layer, load line and geogrid. Fields that do not
 * apply to the current pile mode or option are written as zeros, so each line keeps its place in
 * the sequence. All helpers read the shared `variant` held by the base encoder and must be called
 * in the order `encode` uses.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

public class TPIv3Encoder extends Encoder<TaspieVariant>
{
	public TPIv3Encoder(TaspieVariant variant)
	{
		super(variant);
	}

	public void encode(File fichier) throws IOException
	{
		
		String ligne;
		// The file is created if missing; the `FileWriter` then replaces any existing content.
		if(!fichier.exists())
			fichier.createNewFile();
		BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));
		Pile pieu = variant.getPile();
		

		// Header line. The deep layer flag is 1 only when the deep layer is active and the mode is
		// not single pile. Inclination is written only for a single pile, and the stress type only
		// for an infinite network. The last field is inverted, so an active free-displacement
		// increment writes "0".
		ligne = variant.getTerrain().getReferenceCotation() + "\t" + variant.getPileMode().getCode() + "\t"
				+ (variant.isDeepLayerActivated() && (variant.getPileMode() != PileMode.SINGLE_PILE) ? 1 : 0) + "\t"
				+ variant.getCodeRefoulement() + "\t"
				+ (variant.getPileMode() == PileMode.SINGLE_PILE ? pieu.getInclinaison() : 0.) + "\t"
				+ variant.getLateralFrictionMobilisationLaw().getCode() + "\t"
				+ (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK ? 0 : variant.getTypeContrainte()) + "\t"
				+ variant.getCritereConvergence() + "\t" + variant.getNbPasCalcul() + "\t"
				+ (variant.isIncrementFreeDisplacementActive() ? "0" : "1") + "\t";

		writeln(bw, ligne);
		ligne = "" + variant.getTerrain().getSoilLayerCount() + "\t";
		writeln(bw, ligne);
		// Each of the four per-layer blocks repeats the layer count before its rows, so a reader
		// can know how many rows follow.
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			ligne = getSoilLine(i);
			writeln(bw, ligne);
		}
		ligne = "" + variant.getTerrain().getSoilLayerCount() + "\t";
		writeln(bw, ligne);
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			ligne = getPileLine(i);
			writeln(bw, ligne);
		}
		ligne = "" + variant.getTerrain().getSoilLayerCount() + "\t";
		writeln(bw, ligne);
		// Unlike the other blocks, one layer may produce several lines here: the point-by-point
		// law writes a count line plus two value lines.
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
			writeSoilPileFriction(bw, i);
		ligne = "" + variant.getTerrain().getSoilLayerCount() + "\t";
		writeln(bw, ligne);
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			ligne = getSoilPileNegativeFriction(i);
			writeln(bw, ligne);
		}
		writeBottomLimitConstrains(bw);
		// Imposed settlements are written only outside the infinite network mode and when enabled;
		// otherwise a count of 0 stands in for the block.
		if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK && variant.isTassementImposeActive())
		{
			writeln(bw, "" + variant.getSettlements().size() + "\t");
			for (SettlementLevel settlementLevel : variant.getSettlements())
				writeln(bw, "" + settlementLevel.getLevel() + "\t" + settlementLevel.getYs() + "\t"
						+ settlementLevel.getSigv() + "\t");
		}
		else
			writeln(bw, "0\t");
		// Same condition as the header's deep layer flag, so the flag and this line always agree.
		// When inactive, four zeros keep the line shape.
		if (variant.isDeepLayerActivated() && variant.getPileMode() != PileMode.SINGLE_PILE)
		{
			ligne = variant.getDeepLayerLevel() + "\t" + variant.getDeepLayerThickness() + "\t"
					+ variant.getDeepLayerElasticDeformationModulus() + "\t" + variant.getDeepLayerPoissonCoefficient()
					+ "\t";

		}
		else
			ligne = "0\t0\t0\t0\t";
		writeln(bw, ligne);
		// The load line depends on the mode. A single pile writes its head load plus three zeros.
		// An infinite network writes mesh X and Y, the service load, and EQPieu only when the
		// stress type is 2. The remaining mode writes the sole area, perimeter, pile count and
		// vertical load.
		if (variant.getPileMode() == PileMode.SINGLE_PILE)
			ligne = "" + variant.getPile().getHeadLoad() + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t";
		else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK)
			ligne = "" + variant.getXmaille() + "\t" + variant.getYmaille() + "\t" + variant.getChargeService() + "\t"
					+ (variant.getTypeContrainte() == 2 ? variant.getEQPieu() : 0.0) + "\t";
		else
			ligne = "" + variant.getSoleArea() + "\t" + variant.getSolePerimeter() + "\t" + variant.getPileCount()
					+ "\t" + variant.getSoleVerticalLoad() + "\t";
		writeln(bw, ligne);
		// The geogrid flag is 1 only for an active geogrid in infinite network mode, matching the
		// condition for the parameter line below, which otherwise holds five zeros.
		writeln(bw, variant.isGeogridActivated() && variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK ? "1"
				: "0");
		if (variant.isGeogridActivated() && variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK)
			ligne = variant.getGeogridLevel() + "\t" + variant.getGeogridXSize() + "\t" + variant.getGeogridYSize()
					+ "\t" + variant.getGeogridXRigidity() + "\t" + variant.getGeogridYRigidity() + "\t";
		else
			ligne = "0\t0\t0\t0\t0\t";
		writeln(bw, ligne);
		bw.close();
	}

	/**
	 * Writes the tip constraint block. Its first line is a code chosen by the friction law: 2 for
	 * Frank et Zhao, 10 for Monnet, the point count for point-by-point, and 4 for any other law.
	 */
	private void writeBottomLimitConstrains(BufferedWriter bw) throws IOException
	{
		String ligne;
		if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO)
		{
			writeln(bw, "2");
			// The second field is 1 when the tip soil law type equals the label for the "sol_fin"
			// resource key, and 2 otherwise.
			ligne = "" + variant.getContraintePointe() + "\t"
					+ (variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 1 : 2) + "\t";
			writeln(bw, ligne);
		}
		else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET)
		{
			writeln(bw, "10");
			ligne = "" + variant.getContraintePointe() + "\t"
					+ (variant.getTypeLoiSolContraintePointe().equals(Resource.getLabel("sol_fin")) ? 1 : 2) + "\t";
			writeln(bw, ligne);
		}
		else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT)
		{
			// Point-by-point writes the count, then one line of Y values (column 0) and one of qs
			// values (column 1). With zero points, both value lines are empty.
			int nb = variant.getNbContraintesPpP();
			writeln(bw, "" + nb + "\t");
			String ligneQs = "";
			String ligneY = "";
			for (int j = 0; j < nb; j++)
			{
				ligneY += variant.getContraintePpPAt(j)[0] + "\t";
				ligneQs += variant.getContraintePpPAt(j)[1] + "\t";
			}
			writeln(bw, ligneY);
			writeln(bw, ligneQs);
		}
		else
		{
			writeln(bw, "4");
			// Any other law writes two Kq/Qp pairs instead of a single tip stress.
			ligne = variant.getContraintePointeKq1() + "\t" + variant.getContraintePointeQp1() + "\t"
					+ variant.getContraintePointeKq2() + "\t" + variant.getContraintePointeQp2() + "\t";
			writeln(bw, ligne);
		}
		
	}

	/**
	 * Single pile rows carry only the elevation and subdivision count, followed by eleven zeros.
	 */
	private String getSoilLine(int i)
	{
		if ((variant.getPileMode() == PileMode.SINGLE_PILE))
			{
				return "" + variant.getTerrain().getCotationAt(i) + "\t"
						+ variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount() + "\t" + "0" + "\t" + "0" + "\t"
						+ "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t" + "0" + "\t"
						+ "0" + "\t" + "0" + "\t";
			}
		else
		{
			// Elastic layers write flag 0 with Young's modulus and Poisson's ratio, and zeros for
			// the three compressibility coefficients. Other layers write flag 1 and the reverse.
			// Cohesion and friction angle are written only in finite network mode: the layer's
			// values if external shear is limited, else the fixed 1000 and 45. Other modes write
			// 0.
			return ""
					+ variant.getTerrain().getCotationAt(i)
					+ "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount()
					+ "\t"
					+ (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0" : "1")
					+ "\t"
					+ (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? variant
							.getTerrain().getSoilLayerAt(i).getYoungModulus() : "0")
					+ "\t"
					+ (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? variant
							.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() : "0")
					+ "\t"
					+ (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0"
							: variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression())
					+ "\t"
					+ (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0"
							: variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient())
					+ "\t"
					+ (variant.getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.ELASTICAL ? "0"
							: variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient())
					+ "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getVolumicWeight()
					+ "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getLayerOrigin().getCode()
					+ "\t"
					+ (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK ? (variant.isLimitedExternalShear() ? variant
							.getTerrain().getSoilLayerAt(i).getCohesion() : "1000")
							: "0")
					+ "\t"
					+ (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK ? (variant.isLimitedExternalShear() ? variant
							.getTerrain().getSoilLayerAt(i).getFrictionAngle() : "45") : "0") + "\t";
		}
	}

	private String getSoilPileNegativeFriction(int i)
	{
		String ligne;
		// When negative friction is off, the mode code is forced to "1". Qsn and K·tanδ are
		// written in either case.
		ligne = (!variant.isNegativeFrictionActive() ? "1" : variant.getTerrain().getSoilLayerAt(i).getQsnMode()
				.getCode())
				+ "\t" + variant.getQsn(i) + "\t" + variant.getKtanDelta(i);
		return ligne;
	}

	private String getPileLine(int i)
	{
		String ligne;
		double E, D, S, P;
		// Each of E, the section and the perimeter is either one constant for the whole pile or
		// read from the layer.
		if (variant.isModuleConstant())
			E = variant.getModuleConstant();
		else
			E = variant.getTerrain().getSoilLayerAt(i).getPileModule();
		if (variant.getPile().isCircular())
		{
			if (variant.isDiametreConstant())
				D = variant.getDiametreConstant();
			else
				D = variant.getTerrain().getSoilLayerAt(i).getPileDiameter();
			// A circular section is derived from the diameter: D = 0.5 gives S = π·0.25/4 ≈
			// 0.19635 and P ≈ 1.5708.
			S = Math.PI * Math.pow(D, 2) / 4.0;
			P = Math.PI * D;
		}
		else
		{
			if (variant.isSectionConstante())
				S = variant.getSectionConstante();
			else
				S = variant.getTerrain().getSoilLayerAt(i).getPileSection();
			if (variant.isPerimetreConstant())
				P = variant.getPerimetreConstant();
			else
				P = variant.getTerrain().getSoilLayerAt(i).getPilePerimeter();
		}
		ligne = "" + E + "\t" + S + "\t" + P + "\t";
		return ligne;
	}
	
	@SuppressWarnings("unchecked")
	private void writeSoilPileFriction(BufferedWriter bw, int i) throws IOException
	{
		String ligne;
		String ligneQs;
		String ligneY;
		if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.FRANK_ET_ZHAO)
		{
			// Frank et Zhao writes module, friction and the friction type plus one.
			ligne = "" + variant.getFrottementsPressioAt(i).getModule() + "\t"
					+ variant.getFrottementsPressioAt(i).getFrottement() + "\t"
					+ (variant.getFrottementsPressioAt(i).getType() + 1) + "\t";
			writeln(bw, ligne);
		}
		else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.MONNET)
		{
			ligne = "" + variant.getFrottementsPressioAt(i).getModule() + "\t"
					+ variant.getFrottementsPressioAt(i).getFrottement() + "\t"
					+ variant.getFrottementsPressioAt(i).getAlpha() + "\t";
			writeln(bw, ligne);
		}
		else if (variant.getLateralFrictionMobilisationLaw() == LateralFrictionMobilisationLaw.POINT_PAR_POINT)
		{
			// Each row of the table supplies Y from column 1 and qs from column 2; column 0 is not
			// written.
			List2<Object[]> tab = variant.getFrottementPpPAt(i);
			ligne = "" + tab.size() + "\t";
			writeln(bw, ligne);
			ligneQs = "";
			ligneY = "";
			for (int j = 0; j < tab.size(); j++)
			{
				ligneY += tab.get(j)[1] + "\t";
				ligneQs += tab.get(j)[2] + "\t";
			}
			writeln(bw, ligneY);
			writeln(bw, ligneQs);
		}
		else
		{
			// Any other law takes Kt1, Kf1, Kt2 and Kf2 from the soil layer rather than from the
			// variant.
			ligne = "" + variant.getTerrain().getSoilLayerAt(i).getKt1() + "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getKf1() + "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getKt2() + "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getKf2() + "\t";
			writeln(bw, ligne);
		}
	}

}
