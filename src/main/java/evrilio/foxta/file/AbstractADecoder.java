package evrilio.foxta.file;

import java.util.Date;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * <p>
 * Title: FoXta
 * </p>
 * <p>
 * Description: classe mčre des modules effectuant des calculs par points
 * </p>
 */

public abstract class AbstractADecoder<T extends AbstractADecoder.AbstractCalculationPointResult> extends Decoder
{
  /**
   * titre du calcul
   */
  protected String calculationTitle;

  /**
   * datye du calcul
   */
  protected Date calculationDate;

  /**
   * liste des rŽsultats par point de calcul
   */
  private final List2<T> calculationPointResults;

  /**
   * dŽcodeur du fichier A03
   */
  private final A03Decoder a03Decoder;

  /**
   * Mise en place d'un dŽcodeur de fichier .Axx
   *
   * @param a03Decoder le dŽcodeur du fichier .A03
   */
  protected AbstractADecoder(final A03Decoder a03Decoder)
  {
    this.a03Decoder = a03Decoder;
    calculationPointResults = new SmartList<T>();
  }

  /**
   * Renvoie la date du calcul
   * @return date du calcul
   */
  public Date getCalculationDate()
  {
    return calculationDate;
  }

  /**
   * Renvoie le titre du calcul
   * @return titre du calcul
   */
  public String getCalculationTitle()
  {
    return calculationTitle;
  }

  /**
   * Renvoie du nombre de points calculŽs
   * @return nombre de points calculŽs
   */
  public int getCalculationPointResultsCount()
  {
    return calculationPointResults.size();
  }

  /**
   * Renvoie le point calculŽ d'index donnŽ
   * @param index index du point
   * @return point calculŽ d'index donnŽ
   */
  public T getCalculationPointResult(final int index)
  {
    return calculationPointResults.get(index);
  }

  /**
   * Renvoie le point calculŽ de numŽro donnŽ
   * @param number numŽro du point
   * @return point calculŽ de numŽro donnŽ
   */
  protected T getCalculationPointResultWithNumber(final int number)
  {
    // Linear scan by number, so a lookup costs one pass over the list; the first match wins, so at
    // most one result exists per number as long as callers add results only through this method.
    for (final T calculationPointResult : calculationPointResults)
    {
      if (calculationPointResult.getCalculationPointNumber() == number)
      {
        return calculationPointResult;
      }
    }

    // An unknown number creates a result and appends it, so this getter grows the list; results
    // stay in first-request order, not number order, and getCalculationPointResult(index) follows
    // that order.
    T calculationPointResult = createCalculationPointResult(number, a03Decoder);
    calculationPointResults.add(calculationPointResult);
    return calculationPointResult;
  }

  /**
   * Renvoie le nombre de lignes du fichier d'origine
   * @return nombre de lignes du fichier d'origine
   */
  public int getLinesNumber()
  {
    int count = 0;
    for (AbstractCalculationPointResult calculationPointResult : calculationPointResults)
    {
      // Sums the line counts reported by each point, e.g. three points of 4, 4 and 5 lines give
      // 13; an empty list gives 0.
      count = count + calculationPointResult.getSize();
    }
    return count;
  }

  /**
   * Cette mŽthode doit •tre surchargŽe afin de crŽer l'objet de type {@link AbstractADecoder.AbstractCalculationPointResult} correspondant au type du module
   * @param calculationPointNumber numŽro du point de calcul
   * @param a03Decoder le dŽcodeur du fichier .A03
   * @return l'objet de type {@link AbstractADecoder.AbstractCalculationPointResult} correspondant au type du module
   */
  protected abstract T createCalculationPointResult(final int calculationPointNumber, final A03Decoder a03Decoder);

  /**
   * Classe reprŽsentant les rŽsultats d'un point de calcul
   */
  public static abstract class AbstractCalculationPointResult implements Comparable<AbstractCalculationPointResult>
  {
    /**
     * numŽro du point de calcul
     */
    private final int calculationPointNumber;

    /**
     * AbscisŽ du point de calcul
     */
    private final double x;

    /**
     * Ordonnée du point de calcul
     */
    private final double y;

    /**
     * Côte du point de calcul
     */
    private final double z;

    /**
     * Mise en place des rŽsultats pour un point de calcul
     *
     * @param calculationPointNumber numŽro du point de calcul
     * @param a03Decoder dŽcodeur-encodeur du fichier A03
     */
    protected AbstractCalculationPointResult(final int calculationPointNumber, final A03Decoder a03Decoder)
    {
      this.calculationPointNumber = calculationPointNumber;

      double tempX = 0;
      double tempY = 0;
      double tempZ = 0;

      // With no A03 decoder, or no matching point in it, the coordinates stay at 0, 0, 0 instead
      // of failing.
      if (a03Decoder != null)
      {
        final A03Decoder.CalculationPointResult calculationPoint = a03Decoder.getCalculationPointWithNumber(calculationPointNumber);
        if (calculationPoint != null)
        {
          tempX = calculationPoint.getX();
          tempY = calculationPoint.getY();
          tempZ = calculationPoint.getZ();
        }
      }

      // The temporaries let the final fields be assigned exactly once, whichever branch ran above.
      x = tempX;
      y = tempY;
      z = tempZ;

    }

    /**
    * Renvoie l'abscisse du point de calcul
    * @return abscisse du point de calcul
    */
    public double getX()
    {
      return x;
    }

    /**
     * Renvoie l'ordonnŽe du point de calcul
     * @return ordonnée du point de calcul
     */
    public double getY()
    {
      return y;
    }

    /**
     * Renvoie la cote du point de calcul
     * @return côte du point de calcul
     */
    public double getZ()
    {
      return z;
    }

    /**
     * Doit renvoyer le nombre de lignes correspondant au point de calcul
     * @return le nombre de lignes correspondant au point de calcul
     */
    public abstract int getSize();

    /**
     * Renvoie numŽro du point de calcul
     * @return numŽro du point de calcul
     */
    public int getCalculationPointNumber()
    {
      return calculationPointNumber;
    }

    /**
     * Comparaison des numŽros de points de calculs
     * @param o point auquel le point est comparŽ
     * @return rŽsultat de la comparaison
     */
    public int compareTo(final AbstractCalculationPointResult o)
    {
      // Plain subtraction orders by number, e.g. 3 against 7 gives -4; it can overflow only when
      // the numbers are near the int limits and far apart in sign.
      return calculationPointNumber - o.calculationPointNumber;
    }
  }
}
