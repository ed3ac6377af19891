/*
 * Contract for a module: it holds ordered variants with one current variant, hands out serials,
 * and answers naming, licence and command questions per version type.
 */
package evrilio.foxta.business.module;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.VersionType;

/**
 * Represents a module.
 * 
 * @param <V>
 *            the type of the variants of the module
 * 
 * @see Modifiable
 */
public interface Module<V extends Variant<V>> extends Modifiable, XMLExportablePrototype {

   // ---------------------------------------------------------------------------
   // public methods
   // ---------------------------------------------------------------------------

   int generateNextSerial();

   V addVariant(V variant);

   /**
    * The index is the insert position and the inserted variant becomes current in AbstractModule.
    */
   V addVariant(V variant, int index);

   V createVariant();

   V cloneCurrentVariant();

   V deleteCurrentVariant();

   int getVariantCount();

   int getCurrentVariantIndex();

   V getCurrentVariant();

   void setCurrentVariant(int index);

   V getVariantAt(int position);

   int getVariantIndex(V variant);

   int getVariantIndex2(Variant<?> variant);

   /**
    * The two variants must be adjacent in AbstractModule's implementation.
    */
   void switchVariants(Variant<?> variant1, Variant<?> variant2);

   boolean isLicenseValidFor(VersionType versionType);

   String getName();

   String getAdditionalName();

   String getModuleBigram();

   String getCommand(VersionType versionType);

}
