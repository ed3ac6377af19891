package evrilio.foxta.business;

import java.util.Set;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * This interface represents a numeric value
 * for a rectangular area which has a minX,maxX,minY,maxY.
 * <p>
 * The minX,maxX,minY,maxY values are used both as zone definition and as containers
 * for drawing coordinates for render.
 */
public interface ZoneValue extends Modifiable, ProducibleEntity, Comparable <ZoneValue>, XMLExportablePrototype
{
  /**
   * The four bounds both define the zone and, at render time, hold drawing coordinates, so their
   * meaning depends on when they are read.
   */
  public double getMinX ();
  public double getMaxX ();
  public double getMinY ();
  public double getMaxY ();

  /**
   * Takes one of the fixed value kinds listed in ValueType, whose text forms are the names used in
   * XML.
   */
  public void addValue (ValueType valueType, double value);

  /**
   * @return the previous value of the zone,
   * or {@link Double#NaN} if no previous value was set.
   */
  public double setZone (int column, double value);
  /**
   * Sets all four bounds at once; the stored values are not reordered, so callers pass min before
   * max.
   */
  public void setZone (double minX, double maxX, double minY, double maxY);
  /**
   * Sets the zone of this {@link ZoneValue} from the provided zoneValue.
   */
  public void setZone (ZoneValue zoneValue);

  /**
   * @return the value for the specified valueType,
   * or {@link Double#NaN} if no value is set for this valueType.
   */
  public double get (ValueType valueType);
  /**
   * @return the value for the specified valueType,
   * or defaultValue if no value is set for this valueType.
   */
  public double get (ValueType valueType, double defaultValue);

  /**
   * Will set the specified value for the specified valueType.
   * The value will be replaced if another one is already set for this valueType.
   */
  public void set (ValueType valueType, double value);

  /**
   * Copies all values from the provided {@link ZoneValue} to this one.
   *
   * The zone is not copied.
   */
  public void copyValuesFrom (ZoneValue zoneValue);

  /**
   * @return all {@link ValueType}s that have been added
   */
  public Set <ValueType> getAvailableValueTypes ();

  /**
   * @return a String representing the minX, maxX, minY, maxY,
   * and each value added to this ZoneValue.
   */
  public String getStringForm ();

  /**
   * @return true if the provided coords are under the surface represented by this zoneValue.
   */
  public boolean contains (double x, double y);

  /**
   * Enumeration of available valueTypes
   * to be used with {@link ZoneValue#addValue(ValueType, double)}
   */
  public static enum ValueType
  {
    /**
     * The toString text of each constant is its XML name, and getValueTypeFrom matches on it;
     * renaming a string breaks reading of files already saved.
     */
    MODULE_ZONE         { @Override public String toString () { return "EZone"; } },
    NU_ZONE             { @Override public String toString () { return "NuZone"; } },
    EPAISSEUR_ZONE      { @Override public String toString () { return "EpaisseurZone" ; } },
    MASSE_VOL_ZONE      { @Override public String toString () { return "MasseVolumiqueZone" ; } },
    CHARGE_ZONE         { @Override public String toString () { return "ChargeZone" ; } },
    CHARGE_DEBUT_ZONE   { @Override public String toString () { return "ChargeDebutZone" ; } },
    CHARGE_FIN_ZONE     { @Override public String toString () { return "ChargeFinZone" ; } },
    RAIDEUR_SURF_ZONE   { @Override public String toString () { return "RaideurSurfaciqueZone" ; } },
    EFFORT_NOEUD        { @Override public String toString () { return "EffortNoeud" ; } },
    MX_NOEUD            { @Override public String toString () { return "MxNoeud" ; } },
    MY_NOEUD            { @Override public String toString () { return "MyNoeud" ; } },
    RAIDEUR_NOEUD       { @Override public String toString () { return "RaideurNoeud" ; } },
    CX_NOEUD            { @Override public String toString () { return "CxNoeud" ; } },
    CY_NOEUD            { @Override public String toString () { return "CyNoeud" ; } },
    EFFORT_2D_NOEUD     { @Override public String toString () { return "Effort2DNoeud" ; } },
    M_2D_NOEUD          { @Override public String toString () { return "M2DNoeud" ; } },
    RAIDEUR_2D_NOEUD    { @Override public String toString () { return "Raideur2DNoeud" ; } },
    C_2D_NOEUD          { @Override public String toString () { return "C2DNoeud" ; } },
    ZONE_NOEUDS_DECOLLES{ @Override public String toString () { return "ZoneNoeudsDecolles" ; } },
    ZONE_NOEUDS_PLASTIQUES{ @Override public String toString () { return "ZoneNoeudsPlastique" ; } }
    ;

    /**
     * Looks a type up by its XML name with an exact, case-sensitive match, returning null when
     * nothing matches, including for a null argument. The scan is linear over the twenty
     * constants.
     */
    public static ValueType getValueTypeFrom (String xmlString)
    {
      for (ValueType valueType : values ())
        if (valueType.toString ().equals (xmlString)) return valueType;
      return null;
    }
  }
}
