/*
 * Parameter for T at one cotation of a PiecoefVariant's terrain. The cotation can be changed after
 * construction. Its value feeds the display name, the XML attribute written by storeArguments and
 * the signature. The parameter is valid only while that exact value appears in the terrain's
 * cotation list.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.AbstractParameter;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.interactiondiagram.ParameterSignatureImpl;

/**
 * Paramètre désignant T à une cotation donnée.
 */
public class TAtCotationParameter extends AbstractParameter<PiecoefVariant> {

	private double cotation;


	public TAtCotationParameter(ParameterBuilder<PiecoefVariant> builder, double cotation) {
		super(builder);
		this.cotation = cotation;
	}

	/**
	 * Donne la valeur de la cotation.
	 */
	public double getCotation() {
		return cotation;
	}

	/**
	 * Édite la valeur de la cotation.
	 */
	public void setCotation(double cotation) {
		this.cotation = cotation;
	}

	@Override
	public String getName() {
		return "T à " + cotation + " m";
	}

	@Override
	public boolean isValid(PiecoefVariant variant) {
		boolean validCotation = false;
		for (double aCotation: variant.getTerrain().getCotationList()) {
			// Uses exact double equality, so 2.5 matches only an entry of exactly 2.5; a computed
			// value such as 2.4999999 leaves the parameter invalid.
			if (aCotation == cotation) {
				validCotation = true;
				break;
			}
		}
		return validCotation;
	}

	@Override
	public void storeArguments(SmartElement functionNode) {
		functionNode.setAttribute2("cotation", Double.valueOf(cotation));
	}

	@Override
	public ParameterSignature<PiecoefVariant> getSignature() {
		return new ParameterSignatureImpl<PiecoefVariant>(getClass(), cotation);
	}

}
