/*
 * Lists the TASSELDO soil types: eight numbered constants plus PERSONALIZED. Each one overrides
 * toString to return a label fetched from Resource by key, so the displayed text comes from the
 * resources rather than from the constant name.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum TasseldoSoilType implements XMLExportableEnum<TasseldoSoilType> {

	/**
	 * Constant names start with an underscore because a Java identifier cannot begin with a digit.
	 */
	_1 {
		@Override
		public String toString() {
			return Resource.getLabel("sables_sables_graves");
		}
	}, _2 {
		@Override
		public String toString() {
			return Resource.getLabel("sables_sables_graves_serres");
		}
	}, _3 {
		@Override
		public String toString() {
			return Resource.getLabel("limons");
		}
	}, _4 {
		@Override
		public String toString() {
			return Resource.getLabel("argiles");
		}
	}, _5 {
		@Override
		public String toString() {
			return Resource.getLabel("argiles_limons_marnes_surconsolides");
		}
	}, _6 {
		@Override
		public String toString() {
			return Resource.getLabel("roche_peu_fracturee");
		}
	}, _7 {
		@Override
		public String toString() {
			return Resource.getLabel("roche_tres_fracturee");
		}
	}, _8 {
		@Override
		public String toString() {
			return Resource.getLabel("module_constant");
		}
	}, PERSONALIZED {
		@Override
		public String toString() {
			return Resource.getLabel("personnalise");
		}
	};

}
