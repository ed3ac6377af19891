/*
 * Lists the views in which objects can be drawn, each with a label looked up by key. The
 * classification predicates are mostly defined in terms of one another, so changing one, such as
 * is3D or isArbitrary, shifts the others.
 */
package evrilio.foxta.business;

import evrilio.common.Resource;

public enum ViewType {
	GLOBAL_TOP_REAL_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_global");}
	}, LOCAL_TOP_REAL_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_local");}
	}, GLOBAL_FRONT_REAL_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_global_vue_face");}
	}, GLOBAL_FRONT_ARBITRARY_VIEW {
		// Shares its label key with GLOBAL_FRONT_REAL_VIEW, so toString alone cannot tell the real
		// and arbitrary front views apart; the X and Y variants below do the same.
		@Override public String toString() {return Resource.getLabel("repere_global_vue_face");}
	}, GLOBAL_X_FRONT_REAL_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_global_vue_face_x");}
	},
	GLOBAL_X_FRONT_ARBITRARY_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_global_vue_face_x");}
	},
	GLOBAL_Y_FRONT_REAL_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_global_vue_face_y");}
	},
	GLOBAL_Y_FRONT_ARBITRARY_VIEW {
		@Override public String toString() {return Resource.getLabel("repere_global_vue_face_y");}
	}, _3D_VIEW {
		@Override public String toString() {return Resource.getLabel("trois_dimensions_vue");}
	}, CURVE_VIEW {
		@Override public String toString() {return Resource.getLabel("vue_courbes");}
	};
	public boolean isTopView() {return this==GLOBAL_TOP_REAL_VIEW || this==LOCAL_TOP_REAL_VIEW;}
	/**
	 * Front views are all views that are neither top, 3D nor curve views, which leaves the six
	 * GLOBAL front constants.
	 */
	public boolean isFrontView() {return !isTopView() && !is3D() && this!=CURVE_VIEW;}
	/**
	 * Global covers GLOBAL_TOP_REAL_VIEW and all six front views, since only LOCAL_TOP_REAL_VIEW,
	 * _3D_VIEW and CURVE_VIEW are excluded.
	 */
	public boolean isGlobal() {return !isLocal() && !is3D() && this!=CURVE_VIEW;}
	public boolean isLocal() {return this==LOCAL_TOP_REAL_VIEW;}
	/**
	 * CURVE_VIEW counts as 2D, because only _3D_VIEW is excluded.
	 */
	public boolean is2D() {return !is3D();}
	public boolean is3D() {return this==_3D_VIEW;}
	/**
	 * Counts _3D_VIEW and both top views as real, since only the three arbitrary front views and
	 * CURVE_VIEW are excluded.
	 */
	public boolean isReal() {return !isArbitrary() && this!=CURVE_VIEW;}
	public boolean isArbitrary() {return this==GLOBAL_X_FRONT_ARBITRARY_VIEW || this==GLOBAL_Y_FRONT_ARBITRARY_VIEW
		|| this==GLOBAL_FRONT_ARBITRARY_VIEW;}
}
