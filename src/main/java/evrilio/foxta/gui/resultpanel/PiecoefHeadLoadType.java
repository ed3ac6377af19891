/*
 * Kinds of Piecoef menu entry; NORMAL keeps the default constant name, while the three envelope
 * kinds return resource labels.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

public enum PiecoefHeadLoadType {
	NORMAL,
	
	BOTH_BOUNDS {
		@Override
		public String toString() {
			return Resource.getLabel("enveloppes");
		}
	},
	
	MIN_BOUND {
		@Override
		public String toString() {
			return Resource.getLabel("enveloppe_min");
		}
	},
	
	MAX_BOUND {
		@Override
		public String toString() {
			return Resource.getLabel("enveloppe_max");
		}
	}
	
}
