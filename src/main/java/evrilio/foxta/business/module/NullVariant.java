/*
 * Placeholder variant with serial -1 and modification count 0. It returns null for every
 * object-valued member and false for calculation-blocked mode.
 */
package evrilio.foxta.business.module;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.gui.VariantPanelPreparator;
import evrilio.property.StringProperty;

public class NullVariant extends AbstractVariant<NullVariant> {

   // ---------------------------------------------------------------------------
   // constructors
   // ---------------------------------------------------------------------------

   public NullVariant() {
      // The serial -1 is never produced by AbstractModule.generateNextSerial, which counts up from
      // 0.
      super(-1, 0);
   }

   // ---------------------------------------------------------------------------
   // implementation of the XMLExportablePrototype interface
   // ---------------------------------------------------------------------------

   @Override
   public SmartElement exportToXML(String elementName) {
      return null;
   }

   // ---------------------------------------------------------------------------
   // implementation of the Variant interface
   // ---------------------------------------------------------------------------

   @Override
   public String getIdentifier() {
      return null;
   }

   @Override
   public NullVariant getClone() {
      // A null clone passed to AbstractModule.addVariant makes the module call createVariant
      // instead.
      return null;
   }

   @Override
   public Module<NullVariant> getEnclosingModule() {
      return null;
   }

   @Override
   public VariantPanelPreparator getVariantPanelPreparator() {
      return null;
   }

   @Override
   public boolean isCalculationBlockedMode() {
      return false;
   }

   @Override
   public CalculationAnimation getCalculationAnimation() {
      return null;
   }

   @Override
   public AbstractResultManager<?, NullVariant> getResultManager() {
      return null;
   }

   @Override
   public InteractionDiagramManager<?, NullVariant> getInteractionDiagramManager() {
      return null;
   }

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   public StringProperty calculationTitleProperty() {
      return null;
   }

}
