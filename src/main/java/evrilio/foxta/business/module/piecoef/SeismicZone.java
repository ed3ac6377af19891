/*
 * Lists five seismic zones, each giving a localized label through toString and its own ag value,
 * which rises from 0.4 in ZONE_1 to 3.0 in ZONE_5.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;

public enum SeismicZone {

	ZONE_1() {
		public String toString() { return Resource.getLabel("zone_sismique_1"); }
		public double getAg() { return .4; }
	},
	ZONE_2() {
		public String toString() { return Resource.getLabel("zone_sismique_2"); }
		public double getAg() { return .7; }
	},
	ZONE_3() {
		public String toString() { return Resource.getLabel("zone_sismique_3"); }
		public double getAg() { return 1.1; }
	},
	ZONE_4() {
		public String toString() { return Resource.getLabel("zone_sismique_4"); }
		public double getAg() { return 1.6; }
	},
	ZONE_5() {
		public String toString() { return Resource.getLabel("zone_sismique_5"); }
		public double getAg() { return 3.; }
	};

	/**
	 * Abstract, so every constant must supply its own ag value; a zone added without one will not
	 * compile.
	 */
	abstract public double getAg();

}
