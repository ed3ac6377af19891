/*
 * Lists three criteria, each with a label from Resource and a code; the codes do not follow
 * declaration order, since DEFINED_CONSTRAINT has 0 and DEFINED_LOAD has 1.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

//--------------------------------------------------------------------------------------------------------------------------------------------
public enum Criterion implements XMLExportableEnum<Criterion>, CodedEnum
{
	DEFINED_LOAD {

		@Override public String toString() {
			return Resource.getLabel("charge_imposee"); }

		public int getCode() { return 1; }
},

	DEFINED_CONSTRAINT  {

		@Override public String toString() {
			return Resource.getLabel("contrainte_imposee"); }

		public int getCode() { return 0; }
},

	DEFINED_LENGTH {
	
		@Override public String toString() {
			return Resource.getLabel("longueur_imposee"); }

		public int getCode() { return 2; }
};

	/**
	 * Maps true to DEFINED_LOAD and false to DEFINED_LENGTH; DEFINED_CONSTRAINT is never returned
	 * here.
	 */
	public static Criterion getCriterionFor(boolean oldValue)
	{
		return oldValue ? DEFINED_LOAD : DEFINED_LENGTH;
	}
}
