/*
 * Holds an ordered list of loads of type L as one group, tracks which load is selected, and paints
 * the loads in an order chosen by the subclass. Every mutator marks the group as modified before
 * it changes the list. The deprecated extent and position getters treat the group as one box only
 * when every load is a SoilDistributedLoad, combining the loads' minimum corners and far edges;
 * otherwise they return zero or a default point. Painting works on a copy of the list, so
 * reordering for display never changes the stored order. XML export writes each load as a child
 * element named charge.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;

/**
 * Basic implementation of {@link LoadGroup} encapsulating a {@link List2 list}
 * containing {@link Load}s.
 * 
 * <p>Subclasses
 *   <ul>
 *     <li>have to declare constructors,</li>
 *     <li>have to implement {@link #arrangeListForPaint(List2, PaintInfo)
 *     arrangeListForPaint} method taking care of paint order when two or more
 *     loads paint on similar frames entirely or partially.
 *   </ul>
 * </p>
 * 
 */
public abstract class AbstractLoadGroup<L extends Load>
    extends AbstractFoxtaObject
    implements LoadGroup<L> {

  /**
   * Either the list handed to the constructor, kept as the same object rather than copied, or a
   * new SmartList when null was passed.
   */
  protected final List2<L> _charges;
  /**
   * Requested selection, -1 for none; it is not range-checked when set, so getSelectedIndex clamps
   * it against the current size.
   */
  private int selected;

  protected AbstractLoadGroup(String name) {
    this(name, null);
  }

  protected AbstractLoadGroup(String name, List2<L> charges) {
    super(name);
    if (charges == null) {
      _charges = new SmartList<>();
    } else {
      _charges = charges;
    }
    selected = -1;
  }

  @Override
  public int getSelectedIndex() {
    if ((selected == -1) || _charges.isEmpty()) {
      return -1;
    }
    // Clamps a stale selection to the last load, e.g. selected 5 with 3 loads yields 2.
    return Math.min(selected, _charges.size() - 1);

  }

  @Override
  public void setSelectedIndex(int selected) {
    this.selected = selected;
  }


  @Override
  public int getIndexOf(L load) {
    return _charges.indexOf(load);
  }


  ///////////////////////////////////////////////
  // Container section
  ///////////////////////////////////////////////
  @Override
  public int size() {
    return _charges.size();
  }

  @Override
  public void addLoad(L charge) {
    setAsModified(this);
    _charges.add(charge);
  }

  @Override
  public L removeLoad(int index) {
    setAsModified(this);
    return _charges.remove(index);
  }

  @Override
  public void removeLoad(L charge) {
    setAsModified(this);
    _charges.remove(charge);
  }

  @Override
  public void removeLoads() {
    setAsModified(this);
    _charges.clear();
  }

  @Override
  public L getLoad(int index) {
    // Accepts 0 to size-1 only; any other index, including every index on an empty group, raises
    // IllegalArgumentException rather than the list's own index exception.
    if (index >= 0 && index <= (_charges.size() - 1)) {
      return _charges.get(index);
    } else {
      throw new IllegalArgumentException("<ChargesGroupe> No such number of Charge : " + index);
    }
  }

  @Override
  public boolean contains(L charge) {
    return _charges.contains(charge);
  }

  @Override
  public int getLoadCount() {
    return _charges.size();
  }

  /**
   * True when every load is a SoilDistributedLoad; an empty group also yields true, so the
   * geometric getters then rely on their own empty checks.
   */
  @Deprecated
  private boolean isGroupOfDistributed() {
    for (L charge : _charges) {
      if (!(charge instanceof SoilDistributedLoad)) {
        return false;
      }
    }
    return true;
  }

  ///////////////////////////////////////////////
  // Localizable section
  ///////////////////////////////////////////////
  /**
   * @deprecated Returns the minimal coordinates of the group's distributed loads.
   */
  @Override
  @Deprecated
  public Point3D getCoordinates() {
    // A mixed group has no box of its own and reports a default point.
    if (!isGroupOfDistributed()) {
      return new DefaultPoint3D();
    }
    double xMin = 0;
    double yMin = 0;
    double zMin = 0;
    // An empty group keeps the zero origin.
    if (!_charges.isEmpty()) {
      // min X, Y, Z
      xMin = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getX();
      yMin = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getY();
      zMin = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getZ();
      // Each axis minimum is tracked separately, so the result may match no single load's corner;
      // e.g. corners (1,5,0) and (3,2,0) give (1,2,0).
      for (int i = 1; i < _charges.size(); i++) {
        if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX() < xMin) {
          xMin = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX();
        }
        if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY() < yMin) {
          yMin = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY();
        }
        if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ() < zMin) {
          zMin = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ();
        }
      }
    }
    return new DefaultPoint3D(xMin, yMin, zMin);
  }

  /**
   * The group's geometry is derived from its loads, so this setter and all the other geometry
   * setters below reject changes with IllegalStateException.
   */
  @Override
  public void setCoordinates(Point3D coord) {
    throw new IllegalStateException("ChargesGroup's coordinates cannot be modified.");
  }

  @Override
  public void setCoordinates(double x, double y, double z) {
    throw new IllegalStateException("ChargesGroup's coordinates cannot be modified.");
  }

  /**
   * @deprecated Returns the X extent of the group's distributed loads.
   */
  @Override
  @Deprecated
  public double getXLength() {
    if (!isGroupOfDistributed()) {
      return 0.0;
    }
    if (_charges.isEmpty()) {
      return 0.0;
    }

    // min and max X
    double xMin = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getX();
    // A load's far edge is its X coordinate plus its X length; e.g. loads at x=0 with length 2 and
    // at x=5 with length 1 give 6 - 0 = 6.
    double xMax = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getX() + ((SoilDistributedLoad) _charges.getFirst()).getXLength();
    for (int i = 1; i < _charges.size(); i++) {
      if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX() < xMin) {
        xMin = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX();
      }
      if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX()
          + ((SoilDistributedLoad) _charges.get(i)).getXLength() > xMax) {
        xMax = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getX()
              + ((SoilDistributedLoad) _charges.get(i)).getXLength();
      }
    }
    return xMax - xMin;
  }

  @Override
  public void setXLength(double length) {
    throw new IllegalStateException("ChargesGroup's length cannot be modified.");
  }

  /**
   * @deprecated Returns the Y extent of the group's distributed loads.
   */
  @Override
  @Deprecated
  public double getYWidth() {
    if (!isGroupOfDistributed()) {
      return 0.0;
    }
    if (_charges.isEmpty()) {
      return 0.0;
    }

    // min and max Y
    double yMin = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getY();
    // Same span as getXLength, but on Y: from the lowest start to the highest start plus width.
    double yMax = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getY() + ((SoilDistributedLoad) _charges.getFirst()).getYWidth();
    for (int i = 1; i < _charges.size(); i++) {
      if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY() < yMin) {
        yMin = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY();
      }
      if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY()
          + ((SoilDistributedLoad) _charges.get(i)).getYWidth() > yMax) {
        yMax = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getY()
              + ((SoilDistributedLoad) _charges.get(i)).getYWidth();
      }
    }
    return yMax - yMin;
  }

  @Override
  public void setYWidth(double width) {
    throw new IllegalStateException("ChargesGroup's width cannot be modified.");
  }

  /**
   * @deprecated Returns the Z extent of the group's distributed loads.
   */
  @Override
  @Deprecated
  public double getZHeight() {
    if (!isGroupOfDistributed()) {
      return 0.0;
    }
    if (_charges.isEmpty()) {
      return 0.0;
    }

    // min and max Z
    double zMin = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getZ();
    // Unlike X and Y, the Z extent uses only the load coordinates and not their heights, so it is
    // the spread of the Z levels; e.g. levels 0 and -3 give 3.
    double zMax = ((SoilDistributedLoad) _charges.getFirst()).getCoordinates().getZ();
    for (int i = 1; i < _charges.size(); i++) {
      if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ() < zMin) {
        zMin = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ();
      }
      if (((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ() > zMax) {
        zMax = ((SoilDistributedLoad) _charges.get(i)).getCoordinates().getZ();
      }
    }
    return zMax - zMin;
  }

  @Override
  public void setZHeight(double height) {
    throw new IllegalStateException("ChargesGroup's height cannot be modified.");
  }

  @Override
  public void setOrientation(double orientation) {
    throw new IllegalStateException("ChargesGroup's orientation cannot be modified.");
  }

  ///////////////////////////////////////////////
  // FoxtaPaintable section
  ///////////////////////////////////////////////
  @Override
  public Iterator<L> iterator() {
    return _charges.iterator();
  }

  @Override
  public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo) {
    // A hidden group paints nothing, and none of its loads are painted either.
    if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
      return;
    }
    int selectedIndex = getSelectedIndex();
    // Passes the selected load of this group on to the paint info
    if (selectedIndex > -1) {
      // The paint info is replaced by one built from it with the selected load set, and this new
      // one goes to both the arranger and every load.
      paintInfo = PaintInfoBuilder.builder(paintInfo)
          .setSelectedLoad(_charges.get(selectedIndex))
          .build();
    }
    // Arranging works on a copy so that the stored order, and with it the selection index, stays
    // unchanged.
    List2<L> copy = _charges.cloneList();

    /*
     * Subclasses arrange the paint order of the copy; when the order changed,
     * the selected load is moved to the end so that it is painted last.
     */
    if (selectedIndex > -1) {
      // The selected load is fetched before arranging because its position in the copy may move
      // afterwards.
      L selectedLoad = copy.get(selectedIndex);
      if (arrangeListForPaint(copy, paintInfo)) {
        // The selected load is moved to the end, and so painted last, only when the arranger
        // reports that it changed the order.
        copy.remove(selectedLoad);
        copy.add(selectedLoad);
      }
    } else {
      arrangeListForPaint(copy, paintInfo);
    }
    for (L charge : copy) {
      charge.paint(g2d, reference, paintInfo);
    }
  }

  /**
   *
   * @param list List of loads to paint
   * @param paintInfo paint information
   * @return true if paint order has been modified; false otherwise.
   */
  protected abstract boolean arrangeListForPaint(List2<L> list, PaintInfo paintInfo);

  @Override
  public double getMaximalAmplitudeToPaint() {
    // Largest absolute paint amplitude over all loads, e.g. -4 and 3 give 4; an empty group gives
    // 0.
    double d = 0;
    for (L charge : _charges) {
      d = Math.max(d, Math.abs(charge.getAmplitudeToPaint()));
    }
    return d;
  }

  @Override
  public LabelModel getNameProvider(PaintInfo paintInfo) {
    return new SimpleNameProvider();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected SmartElement exportToXMLImpl(String elementName, boolean putTypeAttribute) {
    // Loads are appended after the base element's content, one child per load in stored order.
    SmartElement element = super.exportToXMLImpl(elementName, putTypeAttribute);
    for (L charge : _charges) {
      element.addContent2(charge, "charge");
    }
    return element;
  }

}
