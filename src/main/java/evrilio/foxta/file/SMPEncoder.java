/*
 * Writes a SemiprofVariant to a tab-separated text file. It writes two header lines, then the soil
 * layer count followed by one geometry line per layer and one parameter line per layer. After that
 * come a stiffness line, the head load count and one line per load. Numbers are written with plain
 * string concatenation, so doubles use Java's default text form (2.0, not 2). Options that are
 * switched off are written as placeholder zeros or ones rather than being left out. The tolerance
 * value is read from the project currently held by the main frame, so that project must exist when
 * encode runs.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;

public class SMPEncoder extends Encoder<SemiprofVariant>
{
	public SMPEncoder(SemiprofVariant variant)
	{
		super(variant);
	}
	
	@Override
	public void encode(File file) throws IOException
	{
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file)))
		{
			// first line
			String line = variant.getFoundationShape().getCode() + "\t" + ((variant.getFoundationShape() == FoundationShape.CIRCULAR)?(variant.getDiameter()):(variant.getWidth())) + "\t" + ((variant.getFoundationShape() == FoundationShape.CIRCULAR)?(0.0):(variant.getLength())) + "\t" + variant.getIncrementCount() + "\t" + (variant.isDegradationInfluenceEnabled()?1:0) + "\t" + 0 + "\t" + ((variant.getModeTangentiel() == ModeTangentiel.VERTICAL)?1:0);
			writeln(writer, line);
			
			// second line
			String advanced;
			// The project's advanced tolerance is used only when enabled; otherwise the literal
			// text 1e-4 is written.
			if (MainFrame.getMainFrame().getProject().getUseAdvancedPiecoefTolerance())
				advanced = "" + MainFrame.getMainFrame().getProject().getAdvancedPiecoefTolerance();
			else
				advanced = "1e-4";
			// When degradation influence is off, both degradation cotations are written as 0.0.
			line = variant.getTerrain().getReferenceCotation() + "\t" + variant.getXBeta() + "\t" + advanced + "\t" + variant.getMaximalIterationCount() + "\t" + (variant.isDegradationInfluenceEnabled()?variant.getDegradationTopCotation():0.0) + "\t" + (variant.isDegradationInfluenceEnabled()?variant.getDegradationBottomCotation():0.0) + "\t" + variant.getMeshStep() + "\t" + variant.getFoundationWeight();
			writeln(writer, line);
			
			// soil layers
			int soilLayerCount = variant.getTerrain().getSoilLayerCount();
			line = "" + soilLayerCount;
			writeln(writer, line);
			// Each line starts with the layer thickness: the previous layer's cotation, or the
			// reference cotation for layer 0, minus this layer's cotation. Example: a reference of
			// 10 with cotations 8 and 5 gives thicknesses 2.0 and 3.0.
			for (int i=0; i<soilLayerCount; i++)
			{
				double topCotation;
				if (i == 0)
					topCotation = variant.getTerrain().getReferenceCotation();
				else
					topCotation = variant.getTerrain().getCotationAt(i-1);
				line = (topCotation - variant.getTerrain().getCotationAt(i)) + "\t" + (variant.isDistributedLoadEnabled()?variant.getTerrain().getSoilLayerAt(i).getDistributedLoadTopDensity():"0") + "\t" + (variant.isDistributedLoadEnabled()?variant.getTerrain().getSoilLayerAt(i).getDistributedLoadBaseDensity():"0");
				writeln(writer, line);
			}
			for (int i=0; i<soilLayerCount; i++)
			{
				// With tangential mode NEGLECTED, the four tangential values are written as 0 and
				// the equivalent perimeter as 1. The equivalent diameter and the kf/pf values are
				// always written.
				line = variant.getTerrain().getSoilLayerAt(i).getKf1() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPf1() + "\t" + variant.getTerrain().getSoilLayerAt(i).getKf2() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPf2() + "\t" + variant.getTerrain().getSoilLayerAt(i).getEquivalentDiameter() + "\t" + ((variant.getModeTangentiel() == ModeTangentiel.NEGLECTED)?"0":(variant.getTerrain().getSoilLayerAt(i).getKt1())) + "\t" + ((variant.getModeTangentiel() == ModeTangentiel.NEGLECTED)?"0":(variant.getTerrain().getSoilLayerAt(i).getPt1())) + "\t" + ((variant.getModeTangentiel() == ModeTangentiel.NEGLECTED)?"0":(variant.getTerrain().getSoilLayerAt(i).getKt2())) + "\t" + ((variant.getModeTangentiel() == ModeTangentiel.NEGLECTED)?"0":(variant.getTerrain().getSoilLayerAt(i).getPt2())) + "\t" + ((variant.getModeTangentiel() == ModeTangentiel.NEGLECTED)?"1":(variant.getTerrain().getSoilLayerAt(i).getEquivalentPerimeter()));
				writeln(writer, line);
			}
			
			// Kv and qu
			line = variant.getVerticalSurfaceStiffness() + "\t" + variant.getLimitCompressionConstraint() + "\t" + (variant.isShowTangentialStiffness()?(variant.getTangentialSurfaceStiffness()):"0") + "\t" + (variant.isShowTangentialStiffness()?(variant.getLimitShearConstraint()):"0");
			writeln(writer, line);
			
			// loads
			int headLoadCount = variant.getHeadLoadCount();
			line = "" + headLoadCount;
			writeln(writer, line);
			for (int i=0; i<headLoadCount; i++)
			{
				line = variant.getHeadLoadAt(i).getVerticalForce() + "\t" + variant.getHeadLoadAt(i).getShearForce() + "\t" + variant.getHeadLoadAt(i).getMoment();
				writeln(writer, line);
			}
		}
	}
}
