package evrilio.foxta.gui.resultpanel;

import java.util.EventListener;

/**
 * Listener d'evenements lies au select d'une courbe Tasplaq.
 *
 */
public interface TasplaqCurveEventListener extends EventListener {
  /**
   * Called with the current curve state so the listener can update itself.
   */
  public void refresh(TasplaqCurveState state);
}
