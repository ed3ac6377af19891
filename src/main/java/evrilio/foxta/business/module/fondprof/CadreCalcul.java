/*
 * Lists the calculation frameworks a user can choose, each showing a label from Resource as its
 * text and giving an integer code through CodedEnum.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

//--------------------------------------------------------------------------------------------------------------------------------------------
public enum CadreCalcul implements XMLExportableEnum<CadreCalcul>, CodedEnum
{
	FASCICULE_62 {
		@Override public String toString() {
			return Resource.getLabel("fascicule_62"); }

		public int getCode() { return 0; }
	},
	DTU_13_2 {

		@Override public String toString() {
			return Resource.getLabel("dtu_13_2"); }

		public int getCode() { return 1; }

	},
	CHOIX_UTILISATEUR {
		@Override public String toString() {
			return Resource.getLabel("choix_utilisateur"); }

		public int getCode() { return 2; }
		
	},
	
	EC7 {
		@Override public String toString() {
			return Resource.getLabel("ec7_norme"); }

		public int getCode() { return 3; }
	},
	
	/**
	 * EC7_NEW returns the same code 3 as EC7, so a code alone does not tell the two apart; isEC7
	 * below groups them together.
	 */
	EC7_NEW {
		@Override public String toString() {
			return Resource.getLabel("ec7_norme_amendement"); }

		public int getCode() { return 3; }
	};

	public boolean isEC7() { return this == EC7 || this == EC7_NEW; }
}
