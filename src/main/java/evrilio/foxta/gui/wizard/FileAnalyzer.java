package evrilio.foxta.gui.wizard;

/**
 * Instance de cette classe : analyseur capable de déterminer si un fichier est utilisable ou pas, et si tel est le cas, à partir de son nom,
 * de calculer le numéro de variante.
 */
public interface FileAnalyzer {
   
   /**
    * Tells whether the named file can be used.
    */
   boolean acceptFileName(String fileName);
   
   /**
    * Variant number derived from the file name; meaningful only for names accepted by
    * acceptFileName.
    */
   int getVariantNumber(String fileName);
   
}
