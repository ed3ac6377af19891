/*
 * Keeps an ordered list of variants and the index of the current one; the mutating calls call
 * setAsModified. Adding inserts at a position and makes that variant current. Deleting removes the
 * current variant but never the last remaining one. Switching swaps two neighbours. Subclasses
 * supply createVariant, which fills in when a null variant is added.
 */
package evrilio.foxta.business.module;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.AbstractModifiable;

/**
 * An abstract implementation of the {@link Module} interface, which holds a
 * list of {@link Variant}.
 * 
 * @param <V>
 *            the type of the {@link Variant}
 */
public abstract class AbstractModule<V extends Variant<V>> extends AbstractModifiable implements Module<V> {

   // ---------------------------------------------------------------------------
   // private data members
   // ---------------------------------------------------------------------------

   private final List2<V> variants;

   /**
    * Stays -1 until the first addVariant sets it.
    */
   private int currentVariantIndex = -1;

   /**
    * The next serial to hand out; it is exported to XML.
    */
   protected int nextSerial;

   // ---------------------------------------------------------------------------
   // constructors
   // ---------------------------------------------------------------------------

   public AbstractModule() {
      super();
      variants = new SmartList<>();
      nextSerial = 0;
   }

   // ---------------------------------------------------------------------------
   // implementation of the Module interface
   // ---------------------------------------------------------------------------

   @Override
   public int generateNextSerial() {
      setAsModified(this);
      // Post-increment returns 0, 1, 2 and so on.
      return nextSerial++;
   }

   @Override
   public V addVariant(V var) {
      // Appends at the end and makes the new variant current.
      return addVariant(var, variants.size());
   }

   @Override
   public V addVariant(V var, int index) {
      if (var == null) {
         var = createVariant();
      }
      setAsModified(this);
      variants.add(index, var);
      // The inserted position becomes current, even when the variant is inserted before the
      // previous current one.
      currentVariantIndex = index;
      return getCurrentVariant();
   }

   @Override
   public V cloneCurrentVariant() {
      // The clone goes right after the current variant and becomes current; a current index of 1
      // puts the clone at 2.
      return addVariant(getCurrentVariant().getClone(), getVariantIndex(getCurrentVariant()) + 1);
   }

   @Override
   public V deleteCurrentVariant() {
      V newVarianteCourante = getCurrentVariant();
      // With a single variant nothing is removed and that variant is returned.
      if (getVariantCount() > 1) {
         setAsModified(this);
         // The removed variant's result files are deleted through its result manager.
         V deleted = variants.remove(currentVariantIndex);
         if (deleted != null) {
            deleted.getResultManager().removeResultFiles();
         }

         // If the last position was removed the index steps back: with 3 variants and current 2,
         // it becomes 1. Otherwise the next variant slides into the same index.
         if (currentVariantIndex == variants.size()) {
            --currentVariantIndex;
         }

         newVarianteCourante = getCurrentVariant();
      }

      return newVarianteCourante;
   }

   @Override
   public int getVariantCount() {
      return variants.size();
   }

   @Override
   public int getCurrentVariantIndex() {
      return currentVariantIndex;
   }

   @Override
   public V getCurrentVariant() {
      return variants.get(currentVariantIndex);
   }

   @Override
   public void setCurrentVariant(int index) {
      // The module is marked modified before the range check, so an invalid index still marks it
      // modified before the exception.
      if (currentVariantIndex != index) {
         setAsModified(this);
      }
      if (index >= 0 && index < variants.size()) {
         currentVariantIndex = index;
      } else {
         throw new IllegalArgumentException("<" + getName() + "> Variante #" + index + " cannot be found.");
      }
   }

   @Override
   public V getVariantAt(int index) {
      // Out-of-range indices give null rather than an exception.
      if (index < 0 || index >= variants.size()) {
         return null;
      }
      return variants.get(index);
   }

   @Override
   public int getVariantIndex(V variant) {
      for (int i = 0; i < variants.size(); i++) {
         // Compares by identity, not equals.
         if (variants.get(i) == variant) {
            return i;
         }
      }
      return -1;
   }

   @Override
   public int getVariantIndex2(Variant<?> variant) {
      for (int i = 0; i < variants.size(); i++) {
         if (variants.get(i) == variant) {
            return i;
         }
      }
      return -1;
   }

   @Override
   public void switchVariants(Variant<?> variant1, Variant<?> variant2) {
      if (variant1 == null) {
         throw new IllegalArgumentException("Variant 1 must be not null");
      }

      if (variant2 == null) {
         throw new IllegalArgumentException("Variant 2 must be not null");
      }

      if (!variants.contains(variant1)) {
         throw new IllegalArgumentException("Variant 1 is not contained by this module");
      }

      if (!variants.contains(variant2)) {
         throw new IllegalArgumentException("Variant 2 is not contained by this module");
      }

      int variant1Index = variants.indexOf(variant1);
      int variant2Index = variants.indexOf(variant2);

      // Only adjacent variants can be switched, in either order.
      if (variant1Index + 1 != variant2Index && variant1Index != variant2Index + 1) {
         throw new IllegalArgumentException("Variant 1 and variant 2 are not contiguous");
      }

      // Removing variant2 and inserting it at variant1's old index swaps them in both orders. With
      // [A,B,C], B and C give [A,C,B], and C and B also give [A,C,B]. currentVariantIndex keeps
      // its position.
      variants.add(variant1Index, variants.remove(variant2Index));
      setAsModified(this);
   }

   // ---------------------------------------------------------------------------
   // protected methods
   // ---------------------------------------------------------------------------

   protected SmartElement exportToXMLImpl(String elementName) {
      SmartElement element = new DefaultSmartElement(elementName);
      element.setAttribute2("type", getClass().getSimpleName());
      element.setAttribute2("currentVariantIndex", currentVariantIndex);
      element.setAttribute2("nextSerial", nextSerial);
      // Each variant is written as a "variant" child, in list order.
      for (V variant : variants) {
         element.addContent2(variant, "variant");
      }
      return element;
   }

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   @Override
   public boolean shouldRemoveResultFiles(Variant<?> variant) {
      // Default is false; subclasses may override it per variant.
      return false;
   }

   @Override
   public boolean shouldIncrementModificationCounter(Variant<?> variant) {
      return false;
   }

}
