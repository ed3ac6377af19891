package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import evrilio.common.Common;
import evrilio.common.Sequence;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

/**
 * <p>Title: FoXta</p>
 *
 * <p>Description: Classe de base pour gŽrer les fichiers de rŽsultats d'une variante
 *
 * </p>
 *
 * @param <M> Classe du gestionnaire de rŽsultats
 * @param <V> Variante gŽrŽe par ce gestionnaire de rŽsultats.
 */
public abstract class AbstractResultManager<M extends AbstractResultManager<M, V>, V extends Variant<V>> implements ResultManager<M, V>
{
  /**
   * RŽpertoire des fichiers temporaires
   */
  public static final String TMP_DIRECTORY_PATH;

  static
  {
    // Mise en place du rŽpertoire temporaire
    final File tmpDirectory = new File(System.getProperty("java.io.tmpdir"), "Evrilio" + File.separator + "FoXta v4" + File.separator + Common.getPID());
    tmpDirectory.mkdirs();
    // deleteOnExit removes the directory only if it is empty at exit.
    tmpDirectory.deleteOnExit();
    TMP_DIRECTORY_PATH = tmpDirectory.getAbsolutePath();
    Common.getLogger().info("Tmp directory created for this instance : " + TMP_DIRECTORY_PATH);
  }

  /**
   * Variante gŽrŽe
   */
  protected final V variant;

  /**
   * Descriptif du fichier de compteurs
   */
  private final ExchangeFile<V> modcount = new ResultFile<V>(".modcount", true);

  /**
   * Mise en place d'un gestionnaire des fichiers de rŽsultats d'une variante
   * @param variant la variante cible
   */
  protected AbstractResultManager(final V variant)
  {
    this.variant = variant;
  }

  public boolean removeResultFiles()
  {
    //Deleting files from tmp directory
    boolean hasDeleted = false;
    for (final ExchangeFile<V> exchangeFile : getResultFiles())
    {
      // Files flagged not to be deleted are kept in the temporary directory and the container, but
      // the historical loop below deletes them anyway.
      if (!exchangeFile.isNotToBeDeleted())
      {
        // A missing file counts as deleted, so this becomes true even when nothing existed.
        hasDeleted |= deleteFile(new File(TMP_DIRECTORY_PATH + File.separator + exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)));
      }
    }

    // An import decodes the old file before any project is opened: no container to clean yet.
    if (MainFrame.getMainFrame() == null || MainFrame.getMainFrame().getProject() == null)
      return hasDeleted;

    //Deleting files from F4R zip file
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      for (final ExchangeFile<V> exchangeFile : getResultFiles())
      {
        if (!exchangeFile.isNotToBeDeleted())
        {
          try
          {
            hasDeleted |= MainFrame.getMainFrame().getProject().getResultContainer().deleteFile(exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
          }
          catch (IOException ioe)
          {
            //Nothing
          }
        }
      }
    }

    //Deleting files from history directory
    final File historicalDirectory = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath());
    if (historicalDirectory.exists())
    {
      for (final ExchangeFile<V> exchangeFile : getResultFiles())
      {
        hasDeleted |= deleteFile(new File(historicalDirectory.getAbsolutePath() + File.separator + exchangeFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant)));
      }

      // The historical directory is removed only once nothing is left in it, or when its listing
      // fails.
      final File[] content = historicalDirectory.listFiles();
      if (content == null || content.length == 0)
      {
        historicalDirectory.delete();
      }
    }

    return hasDeleted;
  }

  public boolean removeResultFile(final ExchangeFile<V> resultFile)
  {
    //Deleting files from tmp directory
    boolean hasDeleted = false;
    hasDeleted |= deleteFile(new File(TMP_DIRECTORY_PATH + File.separator + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)));

    //Deleting files from F4R zip file
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      try
      {
        hasDeleted |= MainFrame.getMainFrame().getProject().getResultContainer().deleteFile(resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
      }
      catch (IOException ioe)
      {
        //Nothing
      }
    }

    //Deleting files from history directory
    final File historicalDirectory = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath());
    if (historicalDirectory.exists())
    {
      hasDeleted |= deleteFile(new File(historicalDirectory.getAbsolutePath() + File.separator + resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant)));

      final File[] content = historicalDirectory.listFiles();
      if (content == null || content.length == 0)
      {
        historicalDirectory.delete();
      }
    }

    return hasDeleted;
  }

  /**
   * Tente trois fois d'effacer le fichier donnŽ
   *
   * @param file le fichier donnŽ
   * @return true si le fichier a ŽtŽ effacŽ
   */
  private static boolean deleteFile(final File file)
  {
    // Absent counts as success; otherwise up to three attempts 50 ms apart, at most about 100 ms
    // of waiting.
    if (!file.exists())
    {
      return true;
    }

    //Tentatives d'effacement du fichier du rŽpertoire temporaire
    boolean deleted = false;
    for (int i = 0; i < 3; i++)
    {
      deleted = file.delete();
      if (deleted)
      {
        break;
      }

      try
      {
        Thread.sleep(50);
      }
      catch (InterruptedException ie)
      {
        break;
      }
    }
    if (!deleted)
    {
      //Le fichier n'a pas pu etre effacŽ
      Common.getLogger().info("Unable to delete the file " + file.getAbsolutePath());
    }
    return deleted;
  }

  /**
   * Search order: container, then temporary directory, then historical directory; only
   * always-present files decide, and each location must hold all of them.
   */
  public boolean resultFilesExist()
  {
    //Recherche dans le projet (uniquement celui de l'application courante)
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      //Si tous les fichiers normalement prŽsents sont trouvŽs, c'est bon
      boolean allAlwayPresentFilesExist = true;
      for (final ExchangeFile<V> exchangeFile : getResultFiles())
      {
        if(exchangeFile.isAlwaysPresent())
        {
          try
          {
            if(!MainFrame.getMainFrame().getProject().getResultContainer().fileExists(exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)))
            {
              allAlwayPresentFilesExist = false;
              break;
            }
          }
          catch (IOException e)
          {
            //Nothing
          }
        }
      }

      if (allAlwayPresentFilesExist)
      {
        return true;
      }
    }

    //Recherche dans le rŽpertoire temporaire
    boolean allAlwayPresentFilesExist = true;
    for (final ExchangeFile<V> exchangeFile : getResultFiles())
    {
      if(exchangeFile.isAlwaysPresent())
      {
        final File file = new File(TMP_DIRECTORY_PATH + File.separator + exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
        if (!file.exists())
        {
          allAlwayPresentFilesExist = false;
          break;
        }
      }
    }

    if (allAlwayPresentFilesExist)
    {
      return true;
    }

    //Recherche sur le disque
    for (final ExchangeFile<V> exchangeFile : getResultFiles())
    {
      if(exchangeFile.isAlwaysPresent())
      {
        final File file = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + exchangeFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant));
        if (!file.exists())
        {
          // Reached only when the first two locations failed; one missing file here means no
          // results.
          return false;
        }
      }
    }
    return true;
  }

  public String getResultFilePath(final ExchangeFile<V> resultFile)
  {
    return TMP_DIRECTORY_PATH + File.separator + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
  }

  public boolean resultFileExist(final ExchangeFile<V> resultFile)
  {
    //Recherche dans le projet (uniquement celui de l'application courante)
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      try
      {
        if (MainFrame.getMainFrame().getProject().getResultContainer().fileExists(resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)))
        {
          return true;
        }
      }
      catch (IOException e)
      {
        //Nothing
      }
    }

    //Recherche dans le rŽpertoire temporaire
    if (new File(TMP_DIRECTORY_PATH + File.separator + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)).exists())
    {
      return true;
    }

    //Recherche sur le disque
    return new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant)).exists();
  }

  public long getStorageResultSize()
  {
    return getResultSize(true);
  }

  public long getInitialResultSize()
  {
    return getResultSize(false);
  }

  /**
   * Renvoie la taille du fichier de rŽsultats.
   * @param storage true si l'on veut la taille compressŽe, false si c'est la taille non compressŽe qui est voulue
   * @return taille du fichier de rŽsultats. 
   */
  private long getResultSize(final boolean storage)
  {
    long size = 0;

    //Recherche dans le f4r
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      // Sizes come from the first location holding at least one file and are not mixed between
      // locations; nothing found anywhere gives 0.
      boolean found = false;
      for (final ExchangeFile<V> exchangeFile : getResultFiles())
      {
        final String fileName = exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
        try
        {
          if (MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
          {
            // The storage flag chooses the container's stored size or original size; outside the
            // container both come from the file length.
            size += storage ? MainFrame.getMainFrame().getProject().getResultContainer().getFileSize(fileName)
                    : MainFrame.getMainFrame().getProject().getResultContainer().getOriginalFileSize(fileName);
            found = true;
          }
        }
        catch (IOException e)
        {
          //Nothing
        }
      }
      if (found)
      {
        return size;
      }
    }

    //Recherche dans le rŽpertoire temporaire
    boolean found = false;
    for (final ExchangeFile<V> exchangeFile : getResultFiles())
    {
      final File file = new File(TMP_DIRECTORY_PATH + File.separator + exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
      if (file.exists())
      {
        size += file.length();
        found = true;
      }
    }

    if (found)
    {
      return size;
    }

    //Recherche sur le disque
    for (final ExchangeFile<V> exchangeFile : getResultFiles())
    {
      final File file = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + exchangeFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant));
      if (file.exists())
      {
        size += file.length();
      }
    }
    return size;
  }

  public long getStorageResultSize(final ExchangeFile<V> resultFile)
  {
    return getResultSize(resultFile, true);
  }

  public long getInitialResultSize(final ExchangeFile<V> resultFile)
  {
    return getResultSize(resultFile, false);
  }

  /**
   * Renvoie la taille du fichier demandŽ.
   * @param resultFile le fichier de rŽsultats
   * @param storage true si l'on veut la taille compressŽe, false si c'est la taille non compressŽe qui est voulue
   * @return taille du fichier demandŽ
   */
  private long getResultSize(final ExchangeFile<V> resultFile, final boolean storage)
  {
    //Recherche dans le f4r
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      final String fileName = resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
      try
      {
        if (MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
        {
          return storage ? MainFrame.getMainFrame().getProject().getResultContainer().getFileSize(fileName)
                  : MainFrame.getMainFrame().getProject().getResultContainer().getOriginalFileSize(fileName);
        }
      }
      catch (IOException e)
      {
        //Nothing
      }
    }
    File file = new File(TMP_DIRECTORY_PATH + File.separator + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));

    if (file.exists())
    {
      return file.length();
    }

    file = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant));
    if (file.exists())
    {
      return file.length();
    }
    return 0;
  }

  /**
   * Read order here is temporary directory first, then container, then historical directory,
   * unlike the existence and size checks, which try the container first.
   */
  public InputStream getResultFileInputStream(final ExchangeFile<V> resultFile)
  {
    //Recherche dans le rŽpertoire temporaire
    File file = new File(TMP_DIRECTORY_PATH + File.separator + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));

    if (file.exists())
    {
      //Le fichier a ŽtŽ trouvŽ
      try
      {
        return new FileInputStream(file);
      }
      catch (final Exception e)
      {
        // An open failure returns null at once without trying the other locations.
        return null;
      }
    }

    //Recherche dans le projet
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      final String fileName = resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
      try
      {
        if (MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
        {
          //Le fichier a ŽtŽ trouvŽ
          return MainFrame.getMainFrame().getProject().getResultContainer().getFileInputStream(fileName);
        }
      }
      catch (IOException ioe)
      {
        Common.getLogger().warn(resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant) + " file was not found in f4r file for variant " + variant.getEnclosingModule().
                getName() + "/" + variant.getSerial());
        return null;
      }
    }

    //Recherche sur le disque
    file = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant));
    if (file.exists())
    {
      //Le fichier a ŽtŽ trouvŽ
      try
      {
        return new FileInputStream(file);
      }
      catch (final Exception e)
      {
        return null;
      }
    }

    Common.getLogger().warn(resultFile.getName(StorageLocation.HISTORICAL_DIRECTORY, variant) + " file was not found for variant " + variant.getEnclosingModule().getName() +
            "/" + variant.getSerial());
    return null;
  }

  public Date getResultDate()
  {
    //Recherche dans le rŽpertoire temporaire
    File file = new File(TMP_DIRECTORY_PATH + File.separator + getMainResultFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));

    if (file.exists())
    {
      return new Date(file.lastModified());
    }

    //Recherche dans le projet
    if (MainFrame.getMainFrame().getProject().resultContainerExists())
    {
      final String fileName = getMainResultFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant);
      try
      {
        if (MainFrame.getMainFrame().getProject().getResultContainer().fileExists(fileName))
        {
          return MainFrame.getMainFrame().getProject().getResultContainer().getFileModificationDate(fileName);
        }
      }
      catch (IOException ioe)
      {
        //Nothing
      }
    }

    //Recherche sur le disque
    file = new File(MainFrame.getMainFrame().getProject().getWorkingDirectoryAbsolutePath() + File.separator + getMainResultFile().getName(StorageLocation.HISTORICAL_DIRECTORY,
            variant));
    if (file.exists())
    {
      return new Date(file.lastModified());
    }

    // With no main result file found, the current time is returned, never null.
    return new Date();
  }

  /**
   * GŽnŽration des divers fichiers d'entrŽes nŽcessaires au lancement du kernel intŽressŽ
   *
   * @throws IOException les fichiers n'ont pas pu •tre crŽŽs
   */
  public void createInputFiles() throws IOException
  {
    //Creating the modcount file
    File inputFile = new File(TMP_DIRECTORY_PATH + File.separator + modcount.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
    final ModcountEncoder modcountEncoder = new ModcountEncoder(variant);
    modcountEncoder.encode(inputFile);

    //Creating the module input file
    inputFile = new File(TMP_DIRECTORY_PATH + File.separator + getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
    getEncoder().encode(inputFile);

    //Creating the kernel txt file
    final File txtFile = new File(Manager.getKernelDirectory() + File.separator + getTxtFileName());
    if (!txtFile.exists())
    {
      txtFile.createNewFile();
    }

    //Write in the kernel txt file.
    final BufferedWriter writer = new BufferedWriter(new FileWriter(txtFile));
    // First line is the quoted input file path, then one quoted temporary path per complementary
    // file; the file is overwritten each time.
    writer.write("\"" + inputFile.getAbsolutePath() + "\"\n");
    for (final ExchangeFile<V> exchangeFile : getComplementaryResultFilesForTxt())
    {
      writer.write("\"" + TMP_DIRECTORY_PATH + File.separator + exchangeFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant) + "\"\n");
    }
    // Close is not in a finally block, so a write error leaves the writer open.
    writer.close();
  }

  /**
   * Cette mŽthode doit retourner l'encodeur adŽquat
   *
   * @return l'encodeur adŽquat
   */
  protected abstract Encoder<V> getEncoder();
  
  /**
   * Cette mŽthode doit retourner le descripteur de fichier d'entrŽe
   *
   * @return le descripteur de fichier d'entrŽe
   */
  protected abstract ExchangeFile<V> getInputFile();
  
  /**
   * Cette mŽthode doit renvoyer le nom du fichier de configuration pour le kernel
   * @return le nom du fichier de configuration pour le kernel
   */
  protected abstract String getTxtFileName();
  
  /**
   * Cette mŽthode doit renvoyer la liste des fichiers d'entrŽe pour le kernel.
   * Le fichier d'entrŽe n'est pas inclus.
   * @return la liste des fichiers d'entrŽe pour le kernel
   */
  protected abstract Sequence<ExchangeFile<V>> getComplementaryResultFilesForTxt();
}
