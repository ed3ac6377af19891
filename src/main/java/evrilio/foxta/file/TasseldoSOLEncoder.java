/*
 * Writes a variant's soil description: eight header lines of settings, then one tab-separated line
 * per soil layer. Each layer line holds the layer's cotation and law code, then seven law-specific
 * fields where the fields a law doesn't use are written as zeros, then six fields shared by every
 * law.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.common.Sequence;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.SettlementType;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

public class TasseldoSOLEncoder extends Encoder<TasseldoVariant> {
	public TasseldoSOLEncoder(TasseldoVariant variant) {
		super(variant);
	}

	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);
		
		String line;
		
		// Yes/no settings are coded 1 for true and 2 for false, never 0; an enabled flexibility
		// matrix writes "1".
		line = variant.flexibilityMatrixProperty().get() ? "1" : "2";
		bw.write(line);
		bw.newLine();
		line = variant.consolidationEnabledProperty().get() ? "1" : "2";
		bw.write(line);
		bw.newLine();
		line = "" + variant.terrainProperty().get().getReferenceCotation();	
		bw.write(line);
		bw.newLine();
		line = "" + variant.effectiveVerticalConstraintProperty().get();		
		bw.write(line);
		bw.newLine();
		line = "" + variant.groundwaterProperty().get().cotationProperty().get();
		bw.write(line);
		bw.newLine();
		// The water volumic weight comes from the project held by the main frame, not from the
		// variant, so a main frame with a project must exist when encoding.
		line = "" + MainFrame.getMainFrame().getProject().getTasseldoWaterVolumicWeight();
		bw.write(line);
		bw.newLine();
		// Any definition type other than by surveys writes 2, as does any settlement type other
		// than 1D elastic below.
		line = variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_SURVEYS ? "1" : "2";
		bw.write(line);
		bw.newLine();
		line = variant.settlementTypeProperty().get() == SettlementType.ELASTICAL_1D ? "1" : "2";
		bw.write(line);
		bw.newLine();
		
		Sequence<SoilLayer> soilLayers = variant.terrainProperty().get().getSoilLayers2();
		for(SoilLayer soilLayer : soilLayers) {
			line = "" + variant.terrainProperty().get().getCotationAt(soilLayers.indexOf2(soilLayer));
			// The law code is the enum ordinal plus one, so the first constant writes 1;
			// reordering the enum constants changes the codes written.
			line += "\t" + (soilLayer.getBehaviorLawType().ordinal()+1);
			
			// Each branch writes the same seven columns in the same order: Young modulus, Poisson
			// coefficient, oedometric modulus, an integer 0, then the three compressibility
			// fields. A law type other than these three adds none of them, so its line has seven
			// fewer fields.
			if(soilLayer.getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL) {
				line += "\t" + soilLayer.getYoungModulus();
				line += "\t" + soilLayer.getPoissonCoefficient();
				line += "\t0.0";
				line += "\t0";
				line += "\t0.0";
				line += "\t0.0";
				line += "\t0.0";
			}
			else if(soilLayer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL) {
				line += "\t0.0"; // YoungModulus
				line += "\t" + soilLayer.getPoissonCoefficient(); // PoissonCoefficient
				line += "\t" + soilLayer.getOedometricalModulus(); // OedometricalModulus
				line += "\t0";
				line += "\t0.0";
				line += "\t0.0";
				line += "\t0.0";
			}
			else if(soilLayer.getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL) {
				line += "\t0.0"; // YoungModulus
				line += "\t" + soilLayer.getPoissonCoefficient(); // PoissonCoefficient
				line += "\t0.0";
				line += "\t0";
				line += "\t" + soilLayer.getCompressibilityCoefficientInRecompression(); // CompressibilityCoefficientInRecompression
				line += "\t" + soilLayer.getOverconsolidationCoefficient(); // OverconsolidationCoefficient
				line += "\t" + soilLayer.getVirginCompressibilityCoefficient(); // VirginCompressibilityCoefficient
			}
			
			line += "\t" + soilLayer.getVolumicWeight(); // UnitVolumeWeight
			// This one column holds CAlpha for oedometrical layers and KMax for every other law.
			line += "\t" + (soilLayer.getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL ? soilLayer.getCAlpha() : soilLayer.getKMax()); // CAlpha / KMax
			line += "\t" + soilLayer.getBeta(); // Beta
			line += "\t" + soilLayer.getXSlope(); // XSlope
			line += "\t" + soilLayer.getYSlope(); // YSlope
			line += "\t" + soilLayer.getSubdivisionsCount(); // SubDivisionNumber
			
			bw.write(line);
			bw.newLine();
		}
		
		bw.close();
	}
}
