package evrilio.foxta.gui.resultpanel;

import evrilio.common.Linker;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * Un linker d'une grandeur physique de type TASPLAN a son correspondant ecrit en french.
 *
 */
public class TasplanPhysicalQuantityNameConverter implements Linker<PhysicalQuantity, String> {
  @Override
  public String link(PhysicalQuantity input) {
    // Only FLECHE and REACTION get combined labels here. MOMENT_R keeps its plain name, unlike in
    // the TASDISQ converter.
    if (input==PhysicalQuantity.FLECHE) return PhysicalQuantity.FLECHE.toString()+" / "+PhysicalQuantity.TASSEMENT.toString();
    if (input==PhysicalQuantity.REACTION) return PhysicalQuantity.REACTION.toString()+" / "+PhysicalQuantity.REACTION_APPUIS_SURFACIQUES.toString();
    return input.toString();
  }
}
