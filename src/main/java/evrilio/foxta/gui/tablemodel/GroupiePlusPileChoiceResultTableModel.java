/*
 * Lists pile numbers of a GroupieVariant in a one-column, read-only table, optionally limited to
 * the piles of one family. setFamilyIndex rebuilds filteredPiles, which maps each row to a pile
 * index in the variant. getRowCount and getValueAt read only that array, so the list is a snapshot
 * taken at the last setFamilyIndex call.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupiePlusPileChoiceResultTableModel extends ReadOnlyDirectTableModel {


  /**
   * Set to -1 whenever the family lookup fails and every pile is listed.
   */
  private int familyIndex;
  /**
   * Maps each row to a pile index; the indices are ascending because both branches fill it by a
   * forward scan.
   */
  private int[] filteredPiles;
  private final GroupieVariant variant;

  private static final String[] HEADERS = new String[]{ Resource.getLabel("pieu_choix") };
  private static final String[] TOOLTIPS = new String[]{ Resource.getLabel("tip_numero_pieu_symbole") };

  public GroupiePlusPileChoiceResultTableModel(GroupieVariant v) {
    this.variant = v;
    // Starts from index -1; if getFamily throws for it, the model begins by listing every pile.
    setFamilyIndex(-1);
  }


  /**
   * Any exception from getFamily, whatever its type, selects the unfiltered list and resets
   * familyIndex to -1. This method fires no table event itself.
   */
  public void setFamilyIndex(int anIndex) {
    Family f;
    try {
      f = variant.getFamily(anIndex);
    }
    catch (Exception e) {
      familyIndex = -1;
      int[] piles = new int[variant.getPileCount()];
      for(int i=0;i<piles.length;i++) {
        piles[i] = i;
      }
      filteredPiles = piles;
      return;
    }
    familyIndex = anIndex;
    List2<Integer> tmpList = new SmartList<Integer>();
    for (int i=0;i<variant.getPileCount();i++) {
      Pile elt = variant.getPile(i);
      // Compares by reference, so only piles that point at this exact Family object match; with
      // five piles of which 1 and 3 belong to the family, filteredPiles becomes {1, 3}.
      if (elt.getNewFamily()==f) {
        tmpList.add(i);
      }
    }
    int[] piles = new int[tmpList.size()];
    for(int i=0;i<piles.length;i++) {
      piles[i] = tmpList.get(i);
    }
    filteredPiles = piles;
  }

  public int getFamilyIndex() {
    return familyIndex;
  }

  /**
   * Returns the array the model itself reads, not a copy.
   */
  public int[] getFilteredPiles() {
    return filteredPiles;
  }

  public Formatter getFormatterFor(String header) {
    return null;
  }
  
  public String[] getTooltips() {
    return TOOLTIPS;
  }

  public int getRowCount() {
    return filteredPiles.length;
  }

  public int getColumnCount() {
    return HEADERS.length;
  }

  public String getColumnName(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      return HEADERS[columnIndex];
    }
    return null;
  }

  public Class<?> getColumnClass(int columnIndex) {
    if (isValidColumnIndex(columnIndex)) {
      if (columnIndex==0) {
        return String.class;
      }
      else {
        return null;
      }
    }
    return null;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
      if (columnIndex==0) {
        // Shows the pile's 1-based number, so filteredPiles {1, 3} displays "2" and "4".
        return "" + (filteredPiles[rowIndex]+1);
      }
      else {
        return null;
      }
    }
    return null;
  }




  public String getStringForRow(int index) {
    // Returns an empty string for every row.
    return "";
  }


}
