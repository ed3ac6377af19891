/*
 * Maps a role, a geometry or a group wizard to the property panel that edits it, by walking an
 * instanceof chain and then fetching that panel through getPanel. getPanel builds each panel class
 * once per provider through its no-argument constructor and keeps it in a map. Every later request
 * for the same class, from any of the three lookups or from a direct caller, then gets the same
 * instance back. Because panels are shared this way, a panel keeps whatever values it last held
 * until its caller reinitializes it. Any object with no matching branch, null included, yields
 * null.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.Common;
import evrilio.foxta.business.entity.geometry.Circle;
import evrilio.foxta.business.entity.geometry.CompoundSurface;
import evrilio.foxta.business.entity.geometry.Ellipse;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.Polyline;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.Ring;
import evrilio.foxta.business.entity.geometry.Spline;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.group.CircularGroupGeometryWizard;
import evrilio.foxta.business.entity.group.DiscGroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;
import evrilio.foxta.business.entity.group.SegmentGroupGeometryWizard;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedEdge;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Nothing;
import evrilio.foxta.business.entity.role.Plasticization;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.Unsticking;

/**
 * To get the panels associated to roles.
 */
public final class EntityWizardPanelProvider {

    /**
     * Cache of panel instances keyed by their class; each value is only ever put under its own
     * class, which is what makes the unchecked cast in getPanel hold. Entries are added but never
     * removed.
     */
    private final Map<Class, Object> panels;

    public EntityWizardPanelProvider() {
        panels = new HashMap<Class, Object>();
    }

    /**
     * Tests the role against each role type in turn and returns the panel for the first match, so
     * if one role object is an instance of several of these types, the earlier branch decides. A
     * null role or an unlisted type gives null.
     */
    public AbstractContentPanel<evrilio.foxta.business.entity.role.Role> getRolePanel(
            evrilio.foxta.business.entity.role.Role role) {
        if (role instanceof Material) {
            return getPanel(MaterialPropertyPanel.class);
        } else if (role instanceof DistributedLoad) {
            return getPanel(DistributedLoadPropertyPanel.class);
        } else if (role instanceof DistributedStiffness) {
            return getPanel(DistributedStiffnessPropertyPanel.class);
        } else if (role instanceof Refinement) {
            return getPanel(RefinementPropertyPanel.class);
        } else if (role instanceof ExternalLoad) {
            return getPanel(ExternalLoadPropertyPanel.class);
        } else if (role instanceof LineicLoad) {
            return getPanel(LineicLoadPropertyPanel.class);
        } else if (role instanceof LineicStiffness) {
            return getPanel(LineicStiffnessPropertyPanel.class);
        } else if (role instanceof LocalizedLoad) {
            return getPanel(LocalizedLoadPropertyPanel.class);
        } else if (role instanceof LocalizedStiffness) {
            return getPanel(LocalizedStiffnessPropertyPanel.class);
        } else if (role instanceof ImposedNode) {
            return getPanel(ImposedNodePropertyPanel.class);
        } else if (role instanceof SoilFreeDisplacement) {
            return getPanel(SoilFreeDisplacementPropertyPanel.class);
        } else if (role instanceof ImposedMeshDensityNode) {
            return getPanel(ImposedMeshDensityNodePropertyPanel.class);
        } else if (role instanceof Nothing) {
            return getPanel(NothingPropertyPanel.class);
        } else if (role instanceof Unsticking) {
            return getPanel(UnstickingPropertyPanel.class);
        } else if (role instanceof Plasticization) {
            return getPanel(PlasticizationPropertyPanel.class);
        } else if (role instanceof ImposedEdge) {
            return getPanel(ImposedEdgePropertyPanel.class);
        } else if (role instanceof Refinement) {
            return getPanel(RefinementPropertyPanel.class);
        } else {
            return null;
        }
    }

    /**
     * Returns the cached panel for panelClass, or on the first request creates it reflectively
     * with its accessible no-argument constructor and caches it. If creation throws one of the
     * three caught exceptions, the error is logged, nothing is cached and null is returned, so the
     * next call tries again.
     */
    public <T extends AbstractContentPanel> T getPanel(Class<T> panelClass) {
        if (panels.keySet().contains(panelClass)) {
            return (T) panels.get(panelClass);
        } else {
            try {
                T panel = panelClass.newInstance();
                // Stored before being returned, so a second call with the same class reuses this
                // component instead of building a new one.
                panels.put(panelClass, panel);
                return panel;
            } catch (InstantiationException ex) {
                Common.getLogger().error(ex);
            } catch (IllegalAccessException ex) {
                Common.getLogger().error(ex);
            } catch (IllegalArgumentException ex) {
                Common.getLogger().error(ex);
            }
            return null;
        }
    }

    /**
     * Same first-match rule as getRolePanel: if a geometry were both a Rectangle and a Square, it
     * would get the rectangle panel because that check comes first. CompoundSurface and Polyline
     * geometries get no panel, like unlisted types and null.
     */
    public AbstractContentPanel<Geometry> getGeometryPanel(Geometry geometry) {
        if (geometry instanceof Rectangle) {
            return getPanel(RectanglePropertyPanel.class);
        } else if (geometry instanceof Square) {
            return getPanel(SquarePropertyPanel.class);
        } else if (geometry instanceof Circle) {
            return getPanel(CirclePropertyPanel.class);
        } else if (geometry instanceof Ring) {
            return getPanel(RingPropertyPanel.class);
        } else if (geometry instanceof Ellipse) {
            return getPanel(EllipsePropertyPanel.class);
        } else if (geometry instanceof Quadrilateral) {
            return getPanel(QuadrilateralPropertyPanel.class);
        } else if (geometry instanceof Triangle) {
            return getPanel(TrianglePropertyPanel.class);
        } else if (geometry instanceof Polygon) {
            return getPanel(PolygonPropertyPanel.class);
        } else if (geometry instanceof CompoundSurface) {
            return null;
        } else if (geometry instanceof Line) {
            return getPanel(LinePropertyPanel.class);
        } else if (geometry instanceof Spline) {
            return getPanel(SplinePropertyPanel.class);
        } else if (geometry instanceof Polyline) {
            return null;
        } else if (geometry instanceof Point) {
            return getPanel(PointPropertyPanel.class);
        } else {
            return null;
        }

    }

    /**
     * Package-private lookup for the group wizards, with the same first-match order and null
     * fallback; its panels share the one cache with the role and geometry lookups.
     */
    AbstractContentPanel<GroupGeometryWizard> getGroupPropertyPanel(GroupGeometryWizard groupGeometryWizard) {
        if (groupGeometryWizard instanceof RectangleGroupGeometryWizard) {
            return getPanel(RectangleGroupPropertyPanel.class);
        } else if (groupGeometryWizard instanceof SegmentGroupGeometryWizard) {
            return getPanel(SegmentGroupPropertyPanel.class);

        } else if (groupGeometryWizard instanceof CircularGroupGeometryWizard) {
            return getPanel(CircularGroupPropertyPanel.class);

        } else if (groupGeometryWizard instanceof DiscGroupGeometryWizard) {
            return getPanel(DiscGroupPropertyPanel.class);
        } else {
            return null;
        }
    }
}
