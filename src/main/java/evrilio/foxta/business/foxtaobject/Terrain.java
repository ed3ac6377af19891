package evrilio.foxta.business.foxtaobject;

import java.util.EnumSet;

import javax.swing.ImageIcon;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;

/**
 * The ground under an object: a reference level (top of the ground) and a stack of soil layers,
 * from the surface down, each closed at its bottom by a cotation (level, in m, decreasing with
 * depth). Layer i lies between the cotation of layer i-1 (the reference level for the first one)
 * and its own cotation.
 * <p>
 * It also carries the soil type and class of the terrain (pressiometric classification) and the
 * values of an additional layer and of horizontal stiffnesses used by some modules.
 */
public interface Terrain extends FoxtaObject, XMLExportablePrototype, AbstractDatabaseTableModel.SoilLayerContainer {

  /**
   * A SoilClass knows its own SoilType, and SoilType.getSoilClasses lists the classes of a given
   * type in declaration order.
   */
  SoilClass getSoilClass();

  void setSoilClass(SoilClass soilClass);

  /**
   * Type and class each have their own setter; the link between them lives in the two enums below.
   */
  SoilType getSoilType();

  void setSoilType(SoilType soilType);

  double getAdditionalLayerFinalCotation();

  void setAdditionalLayerFinalCotation(double additionalLayerFinalCotation);

  double getAdditionalLayerInitialCotation();

  void setAdditionalLayerInitialCotation(double additionalLayerInitialCotation);

  boolean isAdditionalLayerEnabled();

  void setAdditionalLayerEnabled(boolean additionalLayerEnabled);

  double getAdditionalLayerVolumicWeight();

  void setAdditionalLayerVolumicWeight(double additionalLayerVolumicWeight);

  /**
   * The pile drawn in front of this terrain, if any.
   */
  void setPile(Pile pile);

  /**
   * Removes every layer and puts the reference level back at 0.
   */
  void clear();

  boolean contains(SoilLayer soilLayer);

  /**
   * @return the level of the top of the ground.
   */
  double getReferenceCotation();

  /**
   * Moving the reference level moves the top of the first layer, so that layer's thickness changes
   * while the others keep theirs.
   */
  void setReferenceCotation(double referenceCotation);

  /**
   * @return the level of the bottom of the last layer, or the reference level without layers.
   */
  double getBottomCotation();

  /**
   * @return the thickness of the layer at the given index, 0 for an index out of range.
   */
  double getThicknessAt(int index);

  /**
   * Index 0 is the top layer, just under the reference level.
   */
  SoilLayer getSoilLayerAt(int index);

  /**
   * @return the deepest layer, or <code>null</code> without layers.
   */
  SoilLayer getLastSoilLayer();

  SoilLayer[] getSoilLayers();

  Sequence<SoilLayer> getSoilLayers2();

  void setSoilLayerAt(int index, SoilLayer soilLayer);

  /**
   * @return the level of the bottom of the layer at the given index.
   */
  double getCotationAt(int index);

  /**
   * Levels fall with depth. With reference 0 and cotations -2 then -5, layer 0 is 2 m thick, layer
   * 1 is 3 m, and getCotationList gives {0, -2, -5}.
   */
  void setCotationAt(int index, double cotation);

  /**
   * Adds a new default layer at the bottom of the stack, closed at the given level.
   */
  void addSoilLayerAtCotation(double cotation);

  /**
   * The layer goes below the current last one, and the given level becomes its bottom.
   */
  void addSoilLayerAtCotation(SoilLayer soilLayer, double cotation);

  void removeSoilLayerAt(int index);

  /**
   * getCotationList holds one entry more than this count, with the reference level first.
   */
  int getSoilLayerCount();

  boolean isEmpty();

  /**
   * @return the layer boundaries from the top: the reference level then the bottom of each layer.
   */
  double[] getCotationList();

  double getKx();

  void setKx(double kx);

  double getKy();

  void setKy(double ky);

  double getCx();

  void setCx(double cx);

  double getCy();

  void setCy(double cy);

  /**
   * @return the layer found at the given level, or <code>null</code> outside the layers.
   */
  SoilLayer getSoilLayerAtCotation(double cotation);

  /**
   * @param topOfHorizon when the level is a boundary, <code>true</code> gives the layer below it
   *        (whose top it is), <code>false</code> the layer above it.
   */
  SoilLayer getSoilLayerAtCotation(double cotation, boolean topOfHorizon);

  int getIndexOf(SoilLayer soilLayer);

  /**
   * Codes do not follow declaration order: CRAIES is 3 and MARNES_MARNO_CALCAIRES is 4. Keep each
   * code tied to its constant.
   */
  public enum SoilType implements XMLExportable<SoilType, SoilType.SoilTypeImporter>, XMLExportableEnum<SoilType>, CodedEnum {
    ARGILES_LIMONS {
      @Override
      public ImageIcon getIcon() {
        return Images.ARGILES_LIMONS.getIcon(24);
      }

      @Override
      public String toString() {
        // Label keys for soil types are the constant names in lower case, looked up on every call.
        return Resource.getLabel("argiles_limons");
      }

      @Override
      public int getCode() {
        // Codes 1 to 5 are each used once across the five constants.
        return 1;
      }
    },
    SABLES_GRAVES {
      @Override
      public ImageIcon getIcon() {
        return Images.SABLES_GRAVES.getIcon(24);
      }

      @Override
      public String toString() {
        return Resource.getLabel("sables_graves");
      }

      @Override
      public int getCode() {
        return 2;
      }
    },
    MARNES_MARNO_CALCAIRES {
      @Override
      public ImageIcon getIcon() {
        // The image constant is MARNO_CALCAIRES, not the name of this constant, unlike the other
        // four.
        return Images.MARNO_CALCAIRES.getIcon(24);
      }

      @Override
      public String toString() {
        return Resource.getLabel("marnes_marno_calcaires");
      }

      @Override
      public int getCode() {
        // This constant is third in declaration order but has code 4, so ordinal() and getCode()
        // differ here and for CRAIES.
        return 4;
      }
    },
    CRAIES {
      @Override
      public ImageIcon getIcon() {
        return Images.CRAIES.getIcon(24);
      }

      @Override
      public String toString() {
        return Resource.getLabel("craies");
      }

      @Override
      public int getCode() {
        // Code 3, although this constant is fourth in declaration order.
        return 3;
      }
    },
    ROCHES {
      @Override
      public ImageIcon getIcon() {
        return Images.ROCHES.getIcon(24);
      }

      @Override
      public String toString() {
        return Resource.getLabel("roches");
      }

      @Override
      public int getCode() {
        return 5;
      }
    };

    /**
     * Abstract, so each constant has to supply its icon; all five ask for size 24.
     */
    public abstract ImageIcon getIcon();

    /**
     * Abstract, so each constant gives its display label, while name() stays the key written to
     * XML.
     */
    @Override
    public abstract String toString();

    /**
     * @return les classes de sol appartenant à ce type de sol
     */
    public SoilClass[] getSoilClasses() {
      // Gathers the classes whose getSoilType is this type, in the order of the SoilClass
      // declarations.
      final Object[] objects = Tools.arrayAmong(EnumSet.allOf(SoilClass.class), new Selector<SoilClass>() {
        @Override
        public boolean shouldSelect(final SoilClass t) {
          // Enum constants are single instances, so comparing with == is exact.
          return t.getSoilType() == SoilType.this;
        }
      });

      // arrayAmong hands back an Object[], so the result is copied into a typed array one element
      // at a time.
      final SoilClass[] soilClasses = new SoilClass[objects.length];
      for (int i = 0;i < soilClasses.length;i++)
        soilClasses[i] = (SoilClass)objects[i];

      return soilClasses;
    }

    public SmartElement exportToXML(final String name) {
      final SmartElement smartElement = new DefaultSmartElement(name);
      // Stored by constant name and read back with valueOf, so renaming a constant breaks existing
      // files.
      smartElement.setAttribute2("value", name());
      return smartElement;
    }

    public static class SoilTypeImporter implements XMLImporter<SoilType> {
      @Override
      public SoilType importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
        // Enum.valueOf throws for a name that is not one of the constants and for a null name.
        return SoilType.valueOf(smartElement.getAttributeValue2("value"));
      }
    }
  }

  /**
   * Codes are numbered from 1 within each soil type, so a code is unique only when combined with
   * its type.
   */
  public enum SoilClass implements XMLExportable<SoilClass, SoilClass.SoilClassImporter>, XMLExportableEnum<SoilClass>, CodedEnum {
    ARGILES_LIMONS_MOUS {
      @Override
      public SoilType getSoilType() {
        return SoilType.ARGILES_LIMONS;
      }

      @Override
      public String toString() {
        // Within each type, label keys start with a, b or c in step with codes 1, 2 and 3.
        return Resource.getLabel("a_mous");
      }

      @Override
      public int getCode() {
        return 1;
      }
    },
    ARGILES_LIMONS_FERMES {
      @Override
      public SoilType getSoilType() {
        return SoilType.ARGILES_LIMONS;
      }

      @Override
      public String toString() {
        return Resource.getLabel("b_fermes");
      }

      @Override
      public int getCode() {
        return 2;
      }
    },
    ARGILES_LIMONS_DURS {
      @Override
      public SoilType getSoilType() {
        return SoilType.ARGILES_LIMONS;
      }

      @Override
      public String toString() {
        return Resource.getLabel("c_durs");
      }

      @Override
      public int getCode() {
        return 3;
      }
    },
    SABLES_GRAVES_LACHES {
      @Override
      public SoilType getSoilType() {
        return SoilType.SABLES_GRAVES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("a_laches");
      }

      @Override
      public int getCode() {
        return 1;
      }
    },
    SABLES_GRAVES_MOYENNEMENT_COMPACTS {
      @Override
      public SoilType getSoilType() {
        return SoilType.SABLES_GRAVES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("b_moyennement_compacts");
      }

      @Override
      public int getCode() {
        return 2;
      }
    },
    SABLES_GRAVES_COMPACTS {
      @Override
      public SoilType getSoilType() {
        return SoilType.SABLES_GRAVES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("c_compacts");
      }

      @Override
      public int getCode() {
        return 3;
      }
    },
    MARNES_MARNO_CALCAIRES_TENDRES {
      @Override
      public SoilType getSoilType() {
        return SoilType.MARNES_MARNO_CALCAIRES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("a_tendres");
      }

      @Override
      public int getCode() {
        return 1;
      }
    },
    MARNES_MARNO_CALCAIRES_COMPACTS {
      @Override
      public SoilType getSoilType() {
        return SoilType.MARNES_MARNO_CALCAIRES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("b_compacts");
      }

      @Override
      public int getCode() {
        return 2;
      }
    },
    CRAIES_MOLLES {
      @Override
      public SoilType getSoilType() {
        return SoilType.CRAIES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("a_molles");
      }

      @Override
      public int getCode() {
        return 1;
      }
    },
    CRAIES_ALTEREES {
      @Override
      public SoilType getSoilType() {
        return SoilType.CRAIES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("b_alterees");
      }

      @Override
      public int getCode() {
        return 2;
      }
    },
    CRAIES_COMPACTES {
      @Override
      public SoilType getSoilType() {
        return SoilType.CRAIES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("c_compactes");
      }

      @Override
      public int getCode() {
        return 3;
      }
    },
    /**
     * Rock has two classes, codes 1 and 2, as marl does; the other three types have three each.
     */
    ROCHES_ALTEREES {
      @Override
      public SoilType getSoilType() {
        return SoilType.ROCHES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("a_alterees");
      }

      @Override
      public int getCode() {
        return 1;
      }
    },
    ROCHES_FRAGMENTEES {
      @Override
      public SoilType getSoilType() {
        return SoilType.ROCHES;
      }

      @Override
      public String toString() {
        return Resource.getLabel("b_fragmentees");
      }

      @Override
      public int getCode() {
        return 2;
      }
    };

    /**
     * SoilType.getSoilClasses selects on this value, so it decides which type's list a class
     * appears in.
     */
    public abstract SoilType getSoilType();

    @Override
    public abstract String toString();

    public SmartElement exportToXML(final String name) {
      final SmartElement smartElement = new DefaultSmartElement(name);
      // The class is stored by constant name, like SoilType, so renaming a constant breaks reading
      // files that hold the old name.
      smartElement.setAttribute2("value", name());
      return smartElement;
    }

    public static class SoilClassImporter implements XMLImporter<SoilClass> {
      @Override
      public SoilClass importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
        // An unknown name makes valueOf throw.
        return SoilClass.valueOf(smartElement.getAttributeValue2("value"));
      }
    }
  }
}
