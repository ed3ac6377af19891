/*
 * Writes a Tasseldo variant as a tab-separated text file. The file holds the title, a print type
 * code, the reference elevation, the sub-layer count, one line per sub-layer of each soil layer, a
 * repeated block around a "0" line, and then one line per calculation point. Each soil layer is
 * cut into its subdivision count of sub-layers. Elevation and slopes are linearly interpolated
 * from the layer above to the current layer, and the soil properties are copied from the current
 * layer.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;

public class TSOEncoder extends Encoder<TasseldoVariant> {
	
	public TSOEncoder(TasseldoVariant variant) {
		super(variant);
	}
	
	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);


		String line = "";

		line += truncateString(variant.calculationTitleProperty().get(), 80);
		writeln(bw, line);
		// The project-wide advanced print type, when enabled, takes precedence over the variant's
		// own print type.
		if(MainFrame.getMainFrame().getProject().getUseAdvancedTasseldoPrintType()) {
			line = "" + MainFrame.getMainFrame().getProject().getAdvancedTasseldoPrintType().getCode();
		}else
			line = "" + variant.printTypeProperty().get().getCode();
		writeln(bw, line);

		line = variant.getTerrain().getReferenceCotation() +	"\t" +	"/";
		writeln(bw, line);
		// The sub-layer total must be written before the sub-layer lines, so the same layers are
		// walked twice: once to count, once to write.
		int nbSousCouches = 0;
		for(int i=0; i<variant.getTerrain().getSoilLayerCount(); i++) {
			nbSousCouches += variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
		}

		line = nbSousCouches + "\t" + 0.0001;
		writeln(bw, line);

		for(int i=0; i<variant.getTerrain().getSoilLayerCount(); i++) {
		  SoilLayer soil =variant.getTerrain().getSoilLayerAt(i);
		  // on va découper la couche de terrain en soustranche! 
		  
		  for (int j =0; j< variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount(); j++) {
		    
		    // alpha is (j+1)/n, so the last sub-layer of a layer lands exactly on its bottom
		    // elevation; for n = 4 alpha runs 0.25, 0.5, 0.75, 1.0.
		    double alpha =(double) (j+1)/variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
		    
		    double coteSup;
		    
		    // The first layer starts at the terrain reference elevation; each later layer starts
		    // at the bottom elevation of the layer above it.
		    if(i ==0) {
		      coteSup=variant.getTerrain().getReferenceCotation();
		    }else { 
		      coteSup=variant.getTerrain().getCotationAt(i-1);
		    }
		    
		    double coteInf=variant.getTerrain().getCotationAt(i);
		    
		    
		    // Example: top 10, bottom 6, n = 4 gives elevations 9, 8, 7 and 6.
		    double cotation=(1-alpha)*coteSup+alpha*coteInf;
		    
		    
		    // pentes interpolées entre la couche précédente et la couche courante
		    double xslope1;
		    // The first layer has no layer above it, so its slopes are interpolated from 0 up to
		    // its own slopes.
		    if(i == 0){ 
		      xslope1 =0;
		    }else {
		      xslope1=variant.getTerrain().getSoilLayerAt(i-1).getXSlope(); }
		    
		    
		    double xslope =(1-alpha)*xslope1+alpha*variant.getTerrain().getSoilLayerAt(i).getXSlope();
		    
		    double yslope1; 
		    
		    if(i ==0) { 
		      yslope1 =0;
		    }else {
		      yslope1=variant.getTerrain().getSoilLayerAt(i-1).getYSlope(); }
		    
		    
		    double yslope =(1-alpha)*yslope1+alpha*variant.getTerrain().getSoilLayerAt(i).getYSlope();
		    
		    //on stocke!
		    line = cotation +
			"\t" + soil.getYoungModulus() +
			"\t" + soil.getPoissonCoefficient() +
			"\t" + soil.getCompressibilityCoefficientInRecompression() +
			"\t" + soil.getOverconsolidationCoefficient() +
			"\t" + soil.getVirginCompressibilityCoefficient() +
			"\t" + soil.getVolumicWeight() +
			"\t" + xslope +
			"\t" + yslope;
		    
		    writeln(bw, line);
		  }
		}
		// line still holds the last text written, which is the last sub-layer record when any
		// sub-layer exists; that text is written again before and after the "0" line.
		writeln(bw, line);
		writeln(bw, "0");
		writeln(bw, line);
		for(int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++) {
			CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
			// The z value comes from the point's coordinates object, while x and y come from the
			// point's own getters.
			double z = calculationPoint.getCoordinates().getZ();
			line = calculationPoint.getX() + "\t" + calculationPoint.getY() + "\t" + z;
			writeln(bw, line);
		}

		bw.close();
		
	}
	
}
