package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * <p>Title: FoXta</p>
 *
 * <p>Description: Classe de base pour gŽrer les caractŽristiques d'un fichier ŽchangŽ avec le kernel
 * Certains de ces fichiers existent toujours alors que la prŽsence des autres dŽpend du module en cours</p>
 *
 * @param <V> Variante gŽrŽe par ce fichier
 */

public abstract class AbstractExchangeFile<V extends Variant<V>>  implements ExchangeFile<V>
{
  /**
   * indique la prŽsence permanente ou non du fichier
   */
  private final boolean alwaysPresent;
  
  /**
   * indique si le fichier doit ou non •tre effacŽ
   */
  private final boolean notToBeDeleted;

  /**
   * extension du fichier
   */
  private final String extension;
  
  /**
   * Mise en place du descripteur d'un fichier ŽchangŽ avec le kernel.
   * 
   * @param extension Extension du fichier.
   * @param alwaysPresent fichier prŽsent pour tous les modules (true) ou que pour certains (false)
   */
  protected AbstractExchangeFile(final String extension, final boolean alwaysPresent)
  {
    this(extension, alwaysPresent, false);
  }

  /**
   * Mise en place du descripteur d'un fichier ŽchangŽ avec le kernel
   * @param extension extension du fichier
   * @param alwaysPresent fichier prŽsent pour tous les modules (true) ou que pour certains (false)
   * @param notToBeDeleted le fichier ne doit pas •tre effacŽ
   */
  protected AbstractExchangeFile(final String extension, final boolean alwaysPresent, final boolean notToBeDeleted)
  {
    // Both flags set together are refused at construction, so any built instance has at most one
    // of them true.
    if (notToBeDeleted && alwaysPresent)
    {
      throw new IllegalArgumentException("Result file can't be simultaneously always present and not deletable");
    }
    
    this.extension = extension;
    this.alwaysPresent = alwaysPresent;
    this.notToBeDeleted = notToBeDeleted;
  }

  public String getName(final StorageLocation storageLocation, final V variant)
  {
    String fileName;

    // Temporary and container names use the bigram and the variant serial, e.g. bigram "AB",
    // serial 12 and ".A01" give "AB.12.A01".
    if (storageLocation == StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER)
    {
      fileName = variant.getEnclosingModule().getModuleBigram() + "." + variant.getSerial() + extension;
    }
    else
    {
      // For these three variant kinds every variant gets its own historical name from the project
      // name, bigram and variant index, e.g. "proj[AB]-2.A01".
      if ((variant instanceof TaspieVariant) || (variant instanceof PiecoefVariant) || (variant instanceof FondprofVariant))
      {
        fileName = MainFrame.getMainFrame().getProject().getName() + '[' + variant.getEnclosingModule().getModuleBigram() + "]-" +
                variant.getEnclosingModule().getVariantIndex(variant) + extension;
      }
      else
      {
        // For other variants only index 0 gets a real historical name; every other index maps to
        // the same fixed "_[__]" name plus extension.
        fileName = variant.getEnclosingModule().getVariantIndex(variant) == 0 ? MainFrame.getMainFrame().getProject().getName() + '[' + variant.getEnclosingModule().getModuleBigram() + ']' + extension : "_[__]" + extension;
      }
    }

    return fileName;
  }

  public boolean isAlwaysPresent()
  {
    return alwaysPresent;
  }

  public boolean isNotToBeDeleted()
  {
    return notToBeDeleted;
  }

  public String getExtension()
  {
    return extension;
  }
}
