/*
 * Declares what a variant's result store must offer. It can list, locate, size, open and delete
 * its result exchange files, report a result date, clone itself for another variant, build the
 * decoders for its results, and create input files. The interface fixes no call order and gives no
 * behaviour; each implementation decides how files are stored and what the storage and initial
 * sizes measure.
 */
package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.module.Variant;

/**
 * The self-referencing bound on M lets cloneResultManager return the implementing type itself, and
 * V ties every exchange file and clone to one variant type.
 */
public interface ResultManager<M extends ResultManager<M, V>, V extends Variant<V>>
{
    //-------------------------------------------------------------------------

    boolean removeResultFiles();

    //-------------------------------------------------------------------------

    boolean removeResultFile(ExchangeFile<V> exchangeFile);

    //-------------------------------------------------------------------------

    boolean resultFilesExist();

    //-------------------------------------------------------------------------

    boolean resultFileExist(ExchangeFile<V> exchangeFile);

    //-------------------------------------------------------------------------

    String getResultFilePath(ExchangeFile<V> exchangeFile);

    //-------------------------------------------------------------------------

    long getStorageResultSize();

    //-------------------------------------------------------------------------

    long getInitialResultSize();

    //-------------------------------------------------------------------------

    long getStorageResultSize(ExchangeFile<V> exchangeFile);

    //-------------------------------------------------------------------------

    long getInitialResultSize(ExchangeFile<V> exchangeFile);

    //-------------------------------------------------------------------------

    InputStream getResultFileInputStream(ExchangeFile<V> exchangeFile);

    //-------------------------------------------------------------------------

    Sequence<ExchangeFile<V>> getResultFiles();

    //-------------------------------------------------------------------------

    ExchangeFile<V> getMainResultFile();

    //-------------------------------------------------------------------------

    Date getResultDate();

    //-------------------------------------------------------------------------

    M cloneResultManager(V variant);

    //-------------------------------------------------------------------------

    DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor)
    throws IOException;

    //-------------------------------------------------------------------------

    void createInputFiles()
    throws IOException;

    //-------------------------------------------------------------------------
}
