package evrilio.foxta.business;

import java.io.IOException;

import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.XMLExportablePrototype;

/**
 * This class represents data stored in the {@link Wizard}.
 */
public interface WizardDataBank extends XMLExportablePrototype
{
  /**
   * When a value is added using this method,
   * it will be overwritten if it were already added.
   */
  public void addValue (String key, String value);
  /**
   * When a value is added using this method,
   * it will be overwritten if it were already added.
   */
  public void addValue (String key, double value);
  /**
   * When a value is added using this method,
   * it will be overwritten if it were already added.
   */
  public void addValue (String key, int value);
  /**
   * When a value is added using this method,
   * it will be overwritten if it were already added.
   */
  public void addValue (String key, boolean value);

  /**
   * @throws ReferenceNotFoundException if the ref is invalid.
   * @throws IllegalStateException if the ref type is not String
   */
  public String getStringValue (String ref) throws ReferenceNotFoundException, IllegalStateException;
  /**
   * @throws ReferenceNotFoundException if the ref is invalid.
   * @throws IllegalStateException if the ref type is not Double
   */
  public double getDoubleValue (String ref) throws ReferenceNotFoundException, IllegalStateException;
  /**
   * @throws ReferenceNotFoundException if the ref is invalid.
   * @throws IllegalStateException if the ref type is not int
   */
  public int getIntegerValue (String ref) throws ReferenceNotFoundException, IllegalStateException;
  /**
   * @throws ReferenceNotFoundException if the ref is invalid.
   * @throws IllegalStateException if the ref type is not boolean
   */
  public boolean getBooleanValue (String ref) throws ReferenceNotFoundException, IllegalStateException;

  /**
   * Should copy the XML content summary of this {@link WizardDataBank}
   * into the system clipboard.
   */
  public void copyToClipboard ();
  /**
   * Should restore the {@link WizardDataBank} from the content of the system clipboard.
   *
   * What will be restored from the clipboard may differ from what has been copied to it.
   *
   * @throws IOException if something goes wrong
   */
  public void restoreFromClipboard () throws IOException;

  /**
   * Used for error handling
   */
  public static class InvalidDataBankException extends Exception
  {
    /**
     * Creates the exception with no detail message, so its message is null.
     */
    public InvalidDataBankException ()
    {
    }

    /**
     * Carries a message describing why the data bank could not be used.
     */
    public InvalidDataBankException (String message)
    {
      super (message);
    }
  }
}
