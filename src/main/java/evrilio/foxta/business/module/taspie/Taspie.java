/*
 * Holds the Taspie+ module, its two charts and the ranges of one of them, and rebuilds the module
 * from XML. One shared module instance is kept in a static field. The load–displacement chart gets
 * its axis bounds from a provider that reads the current variant each time it is asked. The bounds
 * depend on the variant's lateral friction mobilisation law. The nested importer creates a module
 * with no variants, adds each variant read from the XML, then restores the current variant index
 * and the next serial.
 */
package evrilio.foxta.business.module.taspie;

import java.awt.Dimension;
import java.awt.Point;

import org.jfree.data.Range;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.chartinfo.RangeProvider;
import evrilio.foxta.business.foxtaobject.Chart;
import evrilio.foxta.business.module.AbstractModule;
import evrilio.foxta.business.module.Variant;

public class Taspie extends AbstractModule<TaspieVariant> implements XMLExportable<Taspie, Taspie.TaspieImporter> {

	/**
	 * The range provider is passed here, so this chart's axis bounds are recomputed from whatever
	 * variant is current. The provider only reads the variant when the chart asks for a range, so
	 * building it during field initialisation is fine.
	 */
	private final transient Chart yqs = new Chart(
			Resource.getLabel("courbe_yqs"),
			Resource.getLabel("courbe_yqs_titre_x"),
			Resource.getLabel("courbe_yqs_titre_y"), new YqsSource(this),
			new Point(0, -410), new Dimension(800, 800),
			ChartLayout.CHART_WITH_TOP_MARGIN, getRangeProvider());
	/**
	 * Unlike yqs, this chart is built without a range provider.
	 */
	private final transient Chart ypqp = new Chart(
			Resource.getLabel("courbe_ypqp"),
			Resource.getLabel("courbe_ypqp_titre_x"),
			Resource.getLabel("courbe_ypqp_titre_y"), new YpqpSource(this),
			new Point(0, 10), new Dimension(800, 800),
			ChartLayout.CHART_WITH_TOP_MARGIN);

	/**
	 * Shared instance. The static block fills it when the class loads, createNewTaspie replaces
	 * it, and setModule installs one built elsewhere, such as an imported module.
	 */
	private static Taspie module;

	static {
		createNewTaspie();
	}

	public static Taspie createNewTaspie() {
		module = new Taspie();
		return module;
	}

	public static Taspie getModule() {
		return module;
	}

	public static void setModule(Taspie taspie) {
		module = taspie;
	}

	/**
	 * Stretches the last abscissa of a curve by 25% to leave room after the plateau. For example,
	 * 2.0 becomes 2.5.
	 */
	public static final double PLASTIFIED_ZONE_RATIO = 1.25;

	// Creates an empty module

	private Taspie(Object dummyObject) {
	}

	/**
	 * Adds one default variant. The Object-argument constructor used by the importer adds none, so
	 * an imported module holds only the variants read from XML.
	 */
	private Taspie() {
		addVariant(null);
	}

	/**
	 * A new provider is built on each call. Every getXRange and getYRange call re-reads the
	 * current variant, so the ranges follow variant switches and edits.
	 */
	public RangeProvider getRangeProvider() {
		return new RangeProvider() {
			
			@Override
			public Range getXRange() {
				double xMax=0.0;
	  			if (getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.SAISIE_ASSISTEE)
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
	  					double qs1=getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf1();
	  					double qs2=getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf2();
	  					// Same trilinear curve as the tip chart: y1 = kf1/kt1, y2 = y1 +
	  					// (kf2-kf1)/kt2, y3 = y2 + 2*y1. Example: kf1=10, kt1=5 gives y1=2;
	  					// kf2=30, kt2=10 gives y2=4; y3=8.
	  					double y1=qs1/getCurrentVariant().getTerrain().getSoilLayerAt(i).getKt1();
	  					double y2=y1+(qs2-qs1)/getCurrentVariant().getTerrain().getSoilLayerAt(i).getKt2();
	  					double y3=y2+2.0*y1;
	  					if (y3>xMax)
	  					{
	  						xMax=y3;
	  					}
	  				}
	  			}
	  			else if (getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.FRANK_ET_ZHAO)
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
						double qs = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
						double coef;
						// Type 0 uses coefficient 2. Any other type uses 0.8.
						if( getCurrentVariant().getFrottementsPressioAt(i).getType() == 0){
							// pieux forés : 2
							coef = 2;
						}else {
							// pieux refoulants : 0,8
							coef = 0.8;
						}
						
						double diameter;
						if (getCurrentVariant().getPile().isCircular())
						{
							diameter=getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter();
						}
						else
						{
							// A non-circular pile uses the diameter of a circle with the same
							// perimeter.
							diameter=getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter()/Math.PI;
						}
	  					double em=getCurrentVariant().getFrottementsPressioAt(i).getModule();
						// Equals 3*qs*D/(c*Em) scaled by 1.25. Example: qs=100, D=1, c=2, Em=1000
						// gives 0.025+0.125=0.15, then 0.1875.
						double x = (   qs / 2 * diameter / (coef* em )+
								qs / 2 * 5*diameter / (coef*em) ) * PLASTIFIED_ZONE_RATIO;
	  					if (x>xMax)
	  					{
	  						xMax=x;
	  					}
	  				}
	  			}
	  			else if (getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.MONNET)
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
						double qs = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
						double diameter;
						if (getCurrentVariant().getPile().isCircular())
						{
							diameter=getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter();
						}
						else
						{
							diameter=getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter()/Math.PI;
						}
	  					double em=getCurrentVariant().getFrottementsPressioAt(i).getModule();
						// x = 1.5*qs*alpha*D/Em, scaled by 1.25.
						double x = (   qs * 3 / 2 *getCurrentVariant().getFrottementsPressioAt(i).getAlpha()/ em*
								diameter)* PLASTIFIED_ZONE_RATIO;
	  					if (x>xMax)
	  					{
	  						xMax=x;
	  					}
	  				}
	  			}
	  			else
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
	  					try
	    				{
		  					// Takes the displacement of the last entered point of each layer's
		  					// table. Any exception, such as an empty table, skips that layer
		  					// without error.
		  					final double x = getCurrentVariant().getFrottementsDeplacementsAt(i).get(getCurrentVariant().getFrottementsDeplacementsAt(i).size()-1)[0] * PLASTIFIED_ZONE_RATIO;
							if (x>xMax)
		  					{
								xMax=x;
		  					}
	    				}
	  					catch (Exception e)
	    				{
	    				}
	    			}
	  			}
				// No layers, or all-zero values, give the range [0,1] instead of an empty [0,0].
				if (xMax==0.0)
				{
					xMax=1.0;
				}
				return new Range(0, xMax);
			}
			
			@Override
			public Range getYRange() {
				double yMax=0.0;
	  			// The top of the axis is the larger of kf1 and kf2 over all layers.
	  			if (getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.SAISIE_ASSISTEE)
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
	  					double qs1=getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf1();
	  					double qs2=getCurrentVariant().getTerrain().getSoilLayerAt(i).getKf2();
	  					if (qs2>yMax)
	  					{
	  						yMax=qs2;
	  					}
	  					if (qs1>yMax)
	  					{
	  						yMax=qs1;
	  					}
	  				}
	  			}
	  			else if (getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.FRANK_ET_ZHAO ||
				     		getCurrentVariant().getLateralFrictionMobilisationLaw()==LateralFrictionMobilisationLaw.MONNET )
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
	  					double y=getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
	  					if (y>yMax)
	  					{
	  						yMax=y;
	  					}
	  				}
	  			}
	  			else
	  			{
	  				for(int i=0;i<getCurrentVariant().getTerrain().getSoilLayerCount();i++)
	    			{
	  					try
	    				{
		  			    	// Scans every entered point of each layer for the largest friction
		  			    	// value in column 1. A layer that throws is skipped.
		  			    	for(int j=0;j<getCurrentVariant().getFrottementsDeplacementsAt(i).size();j++)
		  			    	{
		  			    		double y=getCurrentVariant().getFrottementsDeplacementsAt(i).get(j)[1];
			  					if (y>yMax)
			  					{
			  						yMax=y;
			  					}
		  			    	}
	    				}
	  					catch (Exception e)
	    				{
	    				}
	    			}
	  			}
				if (yMax==0.0)
				{
					yMax=1.0;
				}
				return new Range(0, yMax);
			}
		};
	}

	/**
	 * Tells the plot source which layer to draw and sets the chart's title suffix to that layer's
	 * name. A negative index, or a NullPointerException while building the label, clears the
	 * suffix.
	 */
	public void setYqsSoilIndex(final int soilIndex)
	{
		((YqsSource) yqs.getPlotSource()).setSoilIndex(soilIndex);
		if (soilIndex > -1)
		{
			try
			{
				yqs.setAdditionalName(Resource.getLabel("de_la_couche") + " \"" + getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getName() + "\"");
			}
			catch (NullPointerException e)
			{
				yqs.setAdditionalName(null);
			}
		}
		else
		{
			yqs.setAdditionalName(null);
		}
	}

	public Chart getYpQpChart()
	{
		return ypqp;
	}

	public Chart getYQsChart()
	{
		return yqs;
	}

	@Override
	public boolean isLicenseValidFor(final VersionType versionType)
	{
		// Everything is allowed in Taspie module
		return true;
	}

	@Override
	public String getName()
	{
		return "Taspie+";
	}

	@Override
	public String getAdditionalName()
	{
		// There is no additional name
		return "";
	}

	@Override
	public String getModuleBigram()
	{
		return "TP";
	}

	@Override
	public String getCommand(final VersionType versionType)
	{
		// Evaluation versions get the eval executable. Every other version type gets the other
		// executable.
		if (versionType == VersionType.EVALUATION)
		{
			return getCurrentVariant().shouldUseOldEngine() ?
					"taspieplusv3_eval.exe" :
						"taspieplusv3_eval.exe";
		}
		return getCurrentVariant().shouldUseOldEngine() ?
				"taspieplusv3_ldk.exe" :
			    "taspieplusv3_ldk.exe";
	}

	@Override
	public TaspieVariant createVariant()
	{
		// Each new variant takes the next serial from generateNextSerial.
		return new TaspieVariant(this,generateNextSerial(),0L);
	}

	@Override
	public SmartElement exportToXML(final String elementName)
	{
		return exportToXMLImpl(elementName);
	}

	/****************************************************************************
	 * -- Importer
	 ****************************************************************************/

	public static class TaspieImporter implements XMLImporter<Taspie>
	{
		/**
		 * Reads a whole module from its XML element. Variants are added in document order before
		 * the current index is set.
		 */
		@Override
		public Taspie importFromXML(final SmartElement elt, final ReferenceContainer rc)
				throws ReferenceNotFoundException, Exception
		{
			// Registered before any variant is imported, so both references are already in rc
			// while each variant is read.
			rc.addReference("currentModule", "Taspie+");

			// Uses the constructor that adds no default variant.
			final Taspie taspie = new Taspie(null);

			rc.addReference("taspie", taspie);

			// Reads "variante" children when any exist, otherwise "variant" children.
			final Sequence<SmartElement> variants = elt.getChildren2(elt.childExists2("variante") ? "variante" : "variant");

			for (int i = 0; i < variants.size(); i++)
			{
				taspie.addVariant(XMLUtils.importFromXML(
						TaspieVariant.class,
						variants.get(i),
						rc));
			}

			// Prefers the "varianteCourante" attribute and falls back to "currentVariantIndex".
			taspie.setCurrentVariant(elt.attributeExists2("varianteCourante")
					? (Integer) elt.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante")
							: (Integer) elt.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));

			// Without a "nextSerial" attribute, the variant count is used. For example, 3 imported
			// variants give a next serial of 3.
			taspie.nextSerial = elt.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", Integer.valueOf(taspie.getVariantCount()));

			return taspie;
		}
	}
}
