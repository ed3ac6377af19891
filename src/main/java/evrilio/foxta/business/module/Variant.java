/*
 * Contract for one variant of a module. It covers the serial and identifier, the modification
 * counter, cloning, and the link back to its module. It also gives access to the variant's panel
 * preparator, calculation animation, result manager and interaction diagram manager.
 */
package evrilio.foxta.business.module;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.VariantPanelPreparator;

/**
 * Represents an interpretation of a module.
 * 
 * @param <V> the type of the variant
 * 
 * @see Modifiable
 */
public interface Variant<V extends Variant<V>> extends Modifiable, XMLExportablePrototype {

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   int getSerial();

   String getIdentifier();

   long getModificationCount();

   void incrementModificationCount();

   /**
    * AbstractModule.cloneCurrentVariant inserts this result right after the current variant; a
    * null result makes addVariant create a fresh one.
    */
   V getClone();

   Module<V> getEnclosingModule();

   VariantPanelPreparator getVariantPanelPreparator();

   boolean isCalculationBlockedMode();

   CalculationAnimation getCalculationAnimation();

   ResultManager<?, V> getResultManager();

   InteractionDiagramManager<?, V> getInteractionDiagramManager();
}
