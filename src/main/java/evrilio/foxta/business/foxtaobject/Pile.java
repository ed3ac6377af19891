/*
 * Declares what a pile object must provide: numeric properties read and written through
 * getter/setter pairs, boolean flags, two kinds of family link and EC7 class and category. It
 * extends FoxtaObject, GroupInfluenceableAndGLProximityable and XMLExportablePrototype, so any
 * implementer is also bound by those contracts. The nested LinkType enum gives the two link kinds.
 * Each kind has a label taken from resources and a fixed integer code.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.GroupInfluenceableAndGLProximityable;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;

public interface Pile
       extends FoxtaObject, GroupInfluenceableAndGLProximityable, XMLExportablePrototype
{

   int VERTICES_COUNT = 10;

   double getLength();
   void setLength(double longueur);

   String getFamilyName();
   Family getFamily();
   boolean hasFamily();
   void setFamily(Family family);
   /**
    * String overload of setFamily, next to the Family-typed one above; getFamilyName, getFamily
    * and hasFamily are the matching readers.
    */
   void setFamily(String family);
   boolean isSubdivided();
   void setSubdivided(boolean subdivided);
   boolean isCircular();
   void setCircular(boolean circular);
   boolean isMicropieu();
   void setMicropieu(boolean micropieu);
   boolean isRefoulant();
   void setRefoulant(boolean refoulant);
   boolean isEnCompression();
   void setEnCompression(boolean enCompression);

   Terrain getTerrain();

   double getInclinaison();
   void setInclinaison(double inclinaison);
   double getAlpha();
   void setAlpha(double alpha);
   double getBeta();
   void setBeta(double beta);
   LinkType getLinkType();
   void setLinkType(LinkType linkType);
   double getGamma();
   void setGamma(double gamma);
   double getMu();
   void setMu(double mu);
   double getRho1();
   void setRho1(double rho1);
   double getRho2();
   void setRho2(double rho2);
   double getRho3();
   void setRho3(double rho3);
   double getRho4();
   void setRho4(double rho4);
   double getRho5();
   void setRho5(double rho5);
   double getRho6();
   void setRho6(double rho6);
   double getDiameter();
   void setDiameter(double diametre);
   double getMx0();
   void setMx0(double mx0);
   double getMy0();
   void setMy0(double my0);
   double getMz0();
   void setMz0(double mz0);
   double getTx0();
   void setTx0(double tx0);
   double getTy0();
   void setTy0(double ty0);
   double getTz0();
   void setTz0(double tz0);
   double getDeltaX();
   void setDeltaX(double deltaX);
   double getDeltaY();
   void setDeltaY(double deltaY);
   double getDeltaZ();
   void setDeltaZ(double deltaZ);
   double getOmegaX();
   void setOmegaX(double omegaX);
   double getOmegaY();
   void setOmegaY(double omegaY);
   double getOmegaZ();
   void setOmegaZ(double omegaZ);

   Subdivisioning getSubdivisioning();

   double getHeadLoad();
   void setHeadLoad(double headLoad);

   EC7PileClass getPileClass();
   void setPileClass(EC7PileClass pileClass);
   EC7PileCategory getPileCategory();
   void setPileCategory(EC7PileCategory pileCategory);

   double getEix();
   void setEix(double eix);
   double getEiy();
   void setEiy(double eiy);
   double getEs();
   void setEs(double es);
   double getKx();
   void setKx(double kx);
   double getKy();
   void setKy(double ky);
   double getCx();
   void setCx(double cx);
   double getCy();
   void setCy(double cy);

   /**
    * Separate from getFamily: this one returns the groupie module's Family type, not
    * evrilio.foxta.business.Family.
    */
   evrilio.foxta.business.module.groupie.Family getNewFamily();
   void setNewFamily(evrilio.foxta.business.module.groupie.Family family);
   /**
    * Restores the groupie-module family from a stored SmartElement, with the ReferenceContainer
    * passed in for looking up referenced objects.
    */
   void restoreNewFamily(SmartElement familyStorage, ReferenceContainer familyFetcher);


   /**
    * Values returned by getLinkType and accepted by setLinkType. Each constant overrides toString
    * and getCode in its own body instead of sharing a field.
    */
   enum LinkType implements XMLExportableEnum<LinkType>, CodedEnum
   {
      PIEU_ENCASTRE
      {
         public String toString()
         {
            // The label is looked up through Resource on every toString call, not stored in the
            // constant.
            return Resource.getLabel("pieu_encastre");
         }

         public int getCode()
         {
            // Code 0 here and 1 for PIEU_ARTICULE, so the two codes are distinct.
            return 0;
         }
      },
      PIEU_ARTICULE
      {
         public String toString()
         {
            return Resource.getLabel("pieu_articule");
         }

         public int getCode()
         {
            return 1;
         }
      };
   }


}
