package evrilio.foxta.business.entity.geometry.discretizationinfo;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.geometry.Discretizable;

/**
 * Strategy for sizing mesh elements per geometry; implementations are exported to XML and notify a
 * parent when their settings change.
 */
public interface DiscretizationInfo
    extends XMLExportablePrototype, ModifiableLeaf<DiscretizationInfo> {

    /**
     * @return maximal length of edge for triangle elements that should belong
     * to discretization of geometry.
     */
    double getMaximalEdgeLength(Discretizable discretizable);
}
