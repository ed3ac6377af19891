/*
 * Interface for a result made of (x, y, value) triples that are read back by index. It also gives
 * the extent of each coordinate and of the values, a sort step that returns a Result3D, and a unit
 * string, and it takes on the Result and IsovalueResultContainer contracts. The String constants
 * are label texts looked up by key through Resource.getLabel.
 */
package evrilio.foxta.business.result;

import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResultContainer;

public interface Result3D extends Result, IsovalueResultContainer {
    /**
     * Each constant is resolved once, when the interface is first initialized, so a later change
     * to the labels does not reach it.
     */
    static final public String FLECHE = Resource.getLabel("fleche");
    
    static final public String TASSEMENTS = Resource.getLabel("tassements");
    
    static final public String REACTIONS_SOL = Resource.getLabel("reactions_sol");

    static final public String COEFFICIENT_REACTION = Resource.getLabel("coefficient_reaction");
    
    static final public String MOMENTS_MX = Resource.getLabel("moments_mx");
    
    static final public String MOMENTS_MY = Resource.getLabel("moments_my");
    
    static final public String MOMENTS_MXY = Resource.getLabel("moments_mxy");
    
    static final public String MOMENTS_RADIAUX = Resource.getLabel("moments_mr");
    
    static final public String MOMENTS_TANGENTIELS = Resource.getLabel("moments_mt");

    static final public String EFFORTS_TRANCHANTS = Resource.getLabel("efforts_tranchants");
    
    /**
     * Looks up the same key, "tassements", as TASSEMENTS.
     */
    static final public String TASSEMENTS_TASSELDO = Resource.getLabel("tassements");
    
    static final public String REACTION_APPUIS_SURFACIQUES = Resource.getLabel("reaction_appuis_surfaciques");
    
    static final public String TASSEMENT_NOEUDS_IMPOSES = Resource.getLabel("tassements_noeuds_imposes");
    
    
    
    double[][] getData();

    void add(double x, double y, double val);

    void add(double[] x, double[] y, double[] val);

    double getX(int index);

    double getY(int index);

    double getVal(int index);

    Point2D getPoint2D(int index);

    /**
     * Bundles x, y and the value of the entry at index into one Point3D.
     */
    Point3D getPointXYVal(int index);

    double getMaxVal();

    double getMaxValNotZero();

    double getMinVal();

    double getMinValNotZero();

    double getMaxX();

    double getMinX();

    double getMaxY();

    double getMinY();

    String getUniteMaille();
    
    Result3D sort();
}
