/*
 * Lists six EC7 penetrometric soil types, each with a label from Resource, an associated
 * penetrometric curve and a minimum kc value, and is exportable to XML as an enum.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

//--------------------------------------------------------------------------------------------------------------------------------------------
public enum EC7PenetrometricalSoilType implements XMLExportableEnum<EC7PenetrometricalSoilType>
{
	ARGILE_LIMONS {
		@Override public String toString() {
			return Resource.getLabel("ec7_type_sol_penetro_1"); }

		// Only this type uses curve Q1 and only SABLES_GRAVES uses Q3; the other four share Q2.
		@Override public EC7PenetrometricalCurve getCurve() {
			return EC7PenetrometricalCurve.Q1; }

		// The minimum kc goes from 0.3 here to 0.2 and then 0.1 for the next two types, while the
		// last three all use 0.15.
		@Override public double getKcMin() {
			return 0.3; }
	},

	SOLS_INTERMEDIAIRES {
		@Override public String toString() {
			return Resource.getLabel("ec7_type_sol_penetro_2"); }

		@Override public EC7PenetrometricalCurve getCurve() {
			return EC7PenetrometricalCurve.Q2; }

		@Override public double getKcMin() {
			return 0.2; }
	},

	SABLES_GRAVES {
		@Override public String toString() {
			return Resource.getLabel("ec7_type_sol_penetro_3"); }

		@Override public EC7PenetrometricalCurve getCurve() {
			return EC7PenetrometricalCurve.Q3; }

		@Override public double getKcMin() {
			return 0.1; }
	},

	CRAIE {
		@Override public String toString() {
			return Resource.getLabel("ec7_type_sol_penetro_4"); }

		@Override public EC7PenetrometricalCurve getCurve() {
			return EC7PenetrometricalCurve.Q2; }

		@Override public double getKcMin() {
			return 0.15; }
	},

	MARNE_ET_CALCAIRE_MARNEUX {
		@Override public String toString() {
			return Resource.getLabel("ec7_type_sol_penetro_5"); }

		@Override public EC7PenetrometricalCurve getCurve() {
			return EC7PenetrometricalCurve.Q2; }

		@Override public double getKcMin() {
			return 0.15; }
	},

	ROCHE_ALTEREE_OU_FRAGMENTEE {
		@Override public String toString() {
			return Resource.getLabel("ec7_type_sol_penetro_6"); }

		@Override public EC7PenetrometricalCurve getCurve() {
			return EC7PenetrometricalCurve.Q2; }

		@Override public double getKcMin() {
			return 0.15; }

	};

	/**
	 * Both methods are abstract, so every constant must supply a curve and a kcMin.
	 */
	public abstract EC7PenetrometricalCurve getCurve();

	public abstract double getKcMin();
}
