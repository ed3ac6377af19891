package evrilio.foxta.file;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * <p>
 * Title: FoXta
 * </p>
 * <p>
 * Description: classe mère des dŽcodeurs de fichiers issus des modules GROUPIE et PLUSTAB
 * </p>
 */

public abstract class AbstractGroupiePlusDecoder extends Decoder
{

  /**
   * Classe mère des décodeurs de fichiers issus des modules GROUPIE et PLUSTAB
   */
  protected AbstractGroupiePlusDecoder()
  {
  }

  /**
   * Création ou mise à jour des informations relatives à une valeur
   * @param list liste des enveloppes
   * @param itemIndex numéro de l'item courant dans la liste des enveloppes
   * @param elementIndex numéro de l'élément courant
   * @param cotation côte courante
   * @param value valeur à traiter
   */
  protected static void processValue(final List2<EnvelopeValues> list, final int itemIndex, final int elementIndex, final double cotation, final double value)
  {
    // Items are matched by index through a linear scan; the first value for an unknown index
    // creates the item and appends it.
    for (final EnvelopeValues envelopeValues : list)
    {
      if (envelopeValues.getItemIndex() == itemIndex)
      {
        // l'item a déjà été créé
        envelopeValues.processValue(elementIndex, cotation, value);
        return;
      }
    }

    // création de l'item
    final EnvelopeValues envelopeValues = new EnvelopeValues(itemIndex);
    envelopeValues.processValue(elementIndex, cotation, value);
    list.add(envelopeValues);
  }

  /**
   * <p>
   * Title: Classe de stockage des informations relatives à un item de la liste des enveloppes
   * </p>
   */
  public static class EnvelopeValues
  {
    /**
     * numéro de l'item
     */
    private final int itemIndex;

    /**
     * liste des enveloppes pour chaque côte
     */
    private final List2<EnvelopeValue> envelopeValues;

    /**
     * Création d'une classe pour stocker les informations relatives à un item de la liste des enveloppes
     * @param itemIndex numéro de l'item dans la liste
     */
    protected EnvelopeValues(final int itemIndex)
    {
      this.itemIndex = itemIndex;
      envelopeValues = new SmartList<EnvelopeValue>();
    }

    /**
     * Création des informations relatives à une côte de cet item de la liste des enveloppes
     * @param elementIndex numéro de l'élément
     * @param cotation côte courante
     * @param value valeur à traiter
     */
    protected void processValue(final int elementIndex, final double cotation, final double value)
    {
      for (final EnvelopeValue envelopeValue : envelopeValues)
      {
        // A level is keyed by both element index and exact double equality of the cotation, so two
        // cotations differing by rounding give two separate entries.
        if ((envelopeValue.getElementIndex() == elementIndex) && (envelopeValue.getCotation() == cotation))
        {
          //La côte existe déjà
          envelopeValue.processValue(value);
          return;
        }
      }

      //La côte n'existe pas encore : on la crée
      final EnvelopeValue envelopeValue = new EnvelopeValue(elementIndex, cotation);
      envelopeValue.processValue(value);
      envelopeValues.add(envelopeValue);
    }

    /**
     * Renvoi du numéro d'item dans la liste
     * @return numéro d'item dans la liste
     */
    public int getItemIndex()
    {
      return itemIndex;
    }

    /**
     * Création du tableau des côtes pour cet item de la liste des enveloppes
     * @return tableau des côtes pour cet item de la liste des enveloppes
     */
    public double[] getXArray()
    {
      //Création du tableau des cotes
      double[] array;
      // Arrays follow insertion order, not sorted cotation, and keep the same order as the min and
      // max arrays so the same position refers to the same entry.
      array = new double[envelopeValues.size()];
      for (int i = 0; i < array.length; i++)
      {
        array[i] = envelopeValues.get(i).getCotation();
      }
      return array;
    }

    /**
     * Création du tableau des minima de cet item de la liste des enveloppes
     * @return tableau des minima de cet item de la liste des enveloppes
     */
    public double[] getMinArray()
    {
      //Création du tableau des minima
      final double[] array = new double[envelopeValues.size()];
      for (int i = 0; i < array.length; i++)
      {
        array[i] = envelopeValues.get(i).getMin();
      }
      return array;
    }

    /**
     * Création du tableau des maxima de cet item de la liste des enveloppes
     * @return tableau des maxima de cet item de la liste des enveloppes
     */
    public double[] getMaxArray()
    {
      //Création du tableau des maxima
      final double[] array = new double[envelopeValues.size()];
      for (int i = 0; i < array.length; i++)
      {
        array[i] = envelopeValues.get(i).getMax();
      }
      return array;
    }
  }

  /**
   * Classe Interne de stockage des informations relatives à une côte donnée d'un item de la liste des enveloppes
   */
  private static class EnvelopeValue
  {
    private final int elementIndex;
    private final double cotation;
    private double min;
    private double max;

    private EnvelopeValue(final int elementIndex, final double cotation)
    {
      this.elementIndex = elementIndex;
      this.cotation = cotation;
      // Min and max start at opposite extremes so the first value sets both; an entry that never
      // got a value would report 1e100 and -1e100.
      min = 1e100;
      max = -1e100;
    }

    private int getElementIndex()
    {
      return elementIndex;
    }

    private double getCotation()
    {
      return cotation;
    }

    private void processValue(final double value)
    {
      // NaN fails both comparisons, so it never changes min or max.
      if (value < min)
      {
        min = value;
      }

      if (value > max)
      {
        max = value;
      }
    }

    private double getMin()
    {
      return min;
    }

    private double getMax()
    {
      return max;
    }
  }
}
