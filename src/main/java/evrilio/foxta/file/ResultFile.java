/*
 * Marks an exchange file as a result file by its type alone. It forwards the file extension, the
 * always-present flag and, optionally, the not-to-be-deleted flag unchanged to
 * AbstractExchangeFile.
 */
package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

public class ResultFile<V extends Variant<V>> extends AbstractExchangeFile<V>
{
    //-------------------------------------------------------------------------

    public ResultFile(String extension, boolean alwaysPresent)
    {
        super(extension, alwaysPresent);
    }

    //-------------------------------------------------------------------------

    public ResultFile(String extension, boolean alwaysPresent, boolean notToBeDeleted)
    {
        super(extension, alwaysPresent, notToBeDeleted);
    }

    //-------------------------------------------------------------------------

}
