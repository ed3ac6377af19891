/*
 * Declares the typed keys used to store graphical settings. Each nested enum implements Key bound
 * to one value type, so every constant in it names a setting of that type. For example,
 * DoubleKey's ZOOM_FACTOR, XY_RATIO and TRANSPARENCY_LEVEL all carry Double values, while each of
 * the other enums holds exactly one key except BooleanKey, which holds two.
 */
package evrilio.foxta.gui;

import com.threed.jpct.World;

import java.awt.Dimension;

import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.metier.module.Module;
import evrilio.foxta.metier.objfoxta.CalculationPoint;
import evrilio.foxta.metier.objfoxta.Charge;
import evrilio.foxta.metier.objfoxta.Pile;

/**
 * Typed keys for the graphical settings.
 */
public class GraphicalRules extends evrilio.common.GraphicalRules {
    
    public static enum GraphicsTypeKey implements Key<GraphicalPanel.GraphicsType> {GRAPHICS_TYPE}
    public static enum ViewTypeKey implements Key<GraphicalPanel.ViewType> {VIEW_TYPE}
    public static enum DoubleKey implements Key<Double> {ZOOM_FACTOR, XY_RATIO, TRANSPARENCY_LEVEL}
    public static enum LocalTransformSpecificationKey implements Key<GraphicalPanel.LocalTransformSpecification> {LOCAL_TRANSFORM_SPECIFICATION}
    public static enum FrontViewingTypeKey implements Key<GraphicalPanel.FrontViewingType> {FRONT_VIEWING_TYPE}
    public static enum BooleanKey implements Key<Boolean> {SYMMETRY, NO_SELECTION}
    public static enum LoadKey implements Key<Charge> {SELECTED_LOAD}
    public static enum PileKey implements Key<Pile> {SELECTED_PILE}
    public static enum ModuleKey implements Key<Module> {ACTIVE_MODULE}
    public static enum CalculationPointKey implements Key<CalculationPoint> {SELECTED_CALCULATION_POINT}
    public static enum WorldKey implements Key<World> {CURRENT_WORLD}
    /**
     * The wildcard bound accepts a data panel for any Module subtype.
     */
    public static enum DataPanelKey implements Key<DataPanel<? extends Module, ? extends DataPanel<?, ?>>> {CURRENT_DATA_PANEL}
    /**
     * Holds the drawing panel's size as a Dimension.
     */
    public static enum DimensionKey implements Key<Dimension> {PANEL_DESSIN_DIMENSIONS}
}
