/*
 * Gives the display name of a physical quantity for TASDISQ results: FLECHE, REACTION and MOMENT_R
 * are joined with a companion quantity as "A / B", and any other value uses its own toString().
 */
package evrilio.foxta.gui.resultpanel;

import evrilio.common.Linker;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * Un linker d'une grandeur physique de type TASDISQ a son correspondant ecrit en french.
 *
 */
public class TasdisqPhysicalQuantityNameConverter implements Linker<PhysicalQuantity, String> {
  @Override
  public String link(PhysicalQuantity input) {
    if (input==PhysicalQuantity.FLECHE) return PhysicalQuantity.FLECHE.toString()+" / "+PhysicalQuantity.TASSEMENT.toString();
    if (input==PhysicalQuantity.REACTION) return PhysicalQuantity.REACTION.toString()+" / "+PhysicalQuantity.REACTION_APPUIS_SURFACIQUES.toString();
    if (input==PhysicalQuantity.MOMENT_R) return PhysicalQuantity.MOMENT_R.toString()+" / "+PhysicalQuantity.MOMENT_T.toString();
    // A null input fails all three identity checks and throws NullPointerException here.
    return input.toString();
  }
}
