/*
 * Lists three mesh modes exportable through the XML enum interface; each constant's toString
 * returns the label Resource.getLabel gives for its key.
 */
package evrilio.foxta.business.module.tasplaq;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * Mesh modes, labelled through the resource bundle.
 */
public enum MeshMode implements XMLExportableEnum<MeshMode> {

	CLASSIC {
		@Override
		public String toString() {
			return Resource.getLabel("maillage_classique");
		}
	},

	POINTS {
		@Override
		public String toString() {
			return Resource.getLabel("maillage_points");
		}
	},

	ZONES {
		@Override
		public String toString() {
			return Resource.getLabel("maillage_zones");
		}
	};
}
