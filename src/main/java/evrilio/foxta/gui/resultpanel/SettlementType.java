/*
 * Three settlement calculation kinds; the abstract toString makes each constant supply its own
 * resource label.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

public enum SettlementType {

	T_1D_TYPE {
		public String toString() {
			return Resource.getLabel("tassement_1d_tasseldo_bouton");
		}
	},
	
	T_3D_TYPE {
		public String toString() {
			return Resource.getLabel("tassement_3d_tasseldo_bouton");
		}
	},
	
	T_OEDOMETRICAL_TYPE {
		public String toString() {
			return Resource.getLabel("tassement_oedo_tasseldo_bouton");
		}
	};
	
	public abstract String toString();
	
}
