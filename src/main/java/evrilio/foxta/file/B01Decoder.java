/*
 * Parses a result file into two parallel lists, charges and displacements, after skipping its
 * first two lines. Each remaining line adds one value to each list, and lines that fail to parse
 * are logged and skipped. The last entry of each list is then dropped, and the two lists must end
 * up the same length, otherwise the constructor throws an IOException. get hands back either list
 * by its string code.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.MessagedThrowable;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;

public class B01Decoder extends Decoder
  {  
    public static final String CODE_DEPLACEMENT = "CODE_DEPLACEMENT";
    public static final String CODE_CHARGE = "CODE_CHARGE";
    
    /**
     * Parallel to _tabCharges: index i of both lists comes from the same data line whenever every
     * line parses fully.
     */
    private List2<Double> _tabDeplacements = new SmartList<Double>();
    private List2<Double> _tabCharges = new SmartList<Double>();

    public B01Decoder(InputStream stream) throws IOException
      {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        
        // Les deux premières lignes du fichier B01 ne nous intéressent pas.
        br.readLine();
        br.readLine();
        String ligne = null;
        Pattern pattern = Pattern.compile("\\s*" +  
            "(" + nbRegex + "|\\*+)" + // charge
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // deplacement
            "\\s+(\"?.*\"?)"  +
            "\\s*" );
          
        Matcher matcher;
        
        // A non-matching line makes group(1) throw, which lands in the catch, so the line is
        // logged and skipped. If the charge parses but the displacement does not, only the charge
        // is added, and the lists stay out of step until the size check below.
        while( (ligne = br.readLine()) != null )
          {
            try {
                matcher = pattern.matcher(ligne);
                matcher.matches();
                
                _tabCharges.add(smartParseDouble(matcher.group(1)));
                _tabDeplacements.add(smartParseDouble(matcher.group(2)));
              }
            catch(Exception ex)
              {
                Common.getLogger().error(new MessagedThrowable(" <DecodeurB01> Une erreur " + ex.getClass()
                    + " est survenue en lisant la ligne : [" + ligne + "].", ex), MainFrame.getMainFrame());
              }
          }
        br.close();
        
        // Suppression de la dernière valeur de chaque tableau
        if (!_tabCharges.isEmpty()) {_tabCharges.remove(_tabCharges.size() - 1);}
        // Example: five parsed data lines leave four entries in each list; an empty list is left
        // as it is.
        if (!_tabDeplacements.isEmpty()) {_tabDeplacements.remove(_tabDeplacements.size() - 1);}
        // Vérification  qu'il n'y a pas de décallage dans les tableaux
        if (_tabCharges.size() != _tabDeplacements.size())
          {
            throw new IOException( "Missing data. One of the arrays has a wrong dimension : "+ "\n" +  
              " - Charges       : " + _tabCharges.size() + " "+ "\n" +   
              " - Déplacements  : " + _tabDeplacements.size() + "\n");
          }
      }
   
    /**
     * Returns the decoder's own list rather than a copy, so changes made by the caller show up
     * here; any other code, null included, yields null.
     */
    public List2<Double> get(String code)
      {
        if(B01Decoder.CODE_CHARGE.equals(code))
          { return _tabCharges; }
        
        if(B01Decoder.CODE_DEPLACEMENT.equals(code))
          { return _tabDeplacements; }
        
        return null;
      }

  }
