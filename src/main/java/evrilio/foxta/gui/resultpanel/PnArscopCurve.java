/*
 * Four curve types, each with its own kMax and beta; getK turns an epsilon into a coefficient that
 * falls as epsilon grows and never goes below 1.
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

public enum PnArscopCurve {

	TYPE_1_OR_7 {
		public double getKMax() {
			return 6.67;
		}
		
		public double getBeta() {
			return 200;
		}
		
		@Override
		public String toString() {
			return Resource.getLabel("type_1_ou_7");
		}
	},
	
	TYPE_2_OR_3 {
		public double getKMax() {
			return 4.5;
		}
		public double getBeta() {
			return 122.7;
		}
		
		@Override
		public String toString() {
			return Resource.getLabel("type_2_ou_3");
		}
	},
	
	TYPE_4_OR_6 {
		public double getKMax() {
			return 3.2;
		}
		public double getBeta() {
			return 68.8;
		}
		
		@Override
		public String toString() {
			return Resource.getLabel("type_4_ou_6");
		}
	},
	
	TYPE_5 {
		public double getKMax() {
			return 1.6666666666666667;
		}
		public double getBeta() {
			return 25;
		}
		
		@Override
		public String toString() {
			return Resource.getLabel("type_5");
		}
	};
	
	public abstract double getKMax();
	public abstract double getBeta();
	
	/**
	 * At epsilon 0 the result is kMax. For TYPE_5, epsilon 0.01 gives 1.667/1.25 ≈ 1.33, while
	 * epsilon 0.1 gives 1.667/3.5 ≈ 0.48, raised to 1 by the floor.
	 */
	public double getK(double epsilon) {
		return Math.max(getKMax() / (1+getBeta()*epsilon), 1);
	}
	
}
