/*
 * Reads a text stream laid out as consecutive blocks: a header line, a soil layer count followed
 * by that many soil lines, a rectangular load count with its lines, a triangular load count with
 * its lines, and a calculation point count with its lines. The constructor does all the work in
 * one pass, compiling a regex for each kind of line and requiring every whole line to match it.
 * Any mismatch stops decoding with a DecodingException that names the block and the line. Only the
 * header's third field and two fields of each soil line are kept; load and point lines are checked
 * for shape and then counted, and the getters expose the results afterwards.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class AlternativeTSODecoder extends Decoder
  {
    /**
     * Filled in file order with one entry per soil data line, so index 0 is the first layer listed
     * and the size equals the count read on the second line.
     */
    private final List2<SoilLayer> soilLayers;
    /**
     * Taken from the third field of the first line.
     */
    private final double referenceCotation;
    /**
     * Sum of the rectangular and triangular load counts as read from their count lines; the load
     * lines themselves are not stored.
     */
    private final int loadsCount;
    private final int calculationPointsCount;
    
    public AlternativeTSODecoder(InputStream stream) throws DecodingException, IOException
      {
        // No charset is given, so the reader decodes bytes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;
        Pattern pattern;
        Matcher matcher;

        // 1ere ligne
        line = br.readLine();
        // Eight whitespace-separated fields, each either a number matched by nbRegex or a run of
        // asterisks; leading and trailing whitespace is allowed because matches() must cover the
        // entire line.
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // AR saeuil
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // ignoré : saeig
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // saecot
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // saeofx
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // saeofy
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // ignoré : AR pentmx
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // AR pentmy
            "\\s+" +
            "(" + nbRegex + "|\\*+)" + // AR frmaxe
            "\\s*" );
        matcher = pattern.matcher(line);
        if (!matcher.matches())
          {
            throw new DecodingException("Error when reading tso file soil bloc line 1", line);
          }
        // Only group 3 is used; the other seven fields are validated and then dropped.
        referenceCotation = smartParseDouble(matcher.group(3));

        // 2eme ligne
        line = br.readLine();
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // nombre de couches de sol
            "\\s*" );
        matcher = pattern.matcher(line);
        if (!matcher.matches())
          {
            throw new DecodingException("Error when reading tso file soil bloc line 2", line);
          }

        // Fixes how many following lines are read as soil data; a count of zero reads none and
        // leaves soilLayers empty.
        int soilLayerCount = smartParseInteger(matcher.group(1));

        soilLayers = new SmartList<SoilLayer>();
        
        // toutes les lignes de données de sol
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // AB
            "\\s+(" + nbRegex + "|\\*+)" + // G
            "\\s+(" + nbRegex + "|\\*+)" + // C
            "\\s+(" + nbRegex + "|\\*+)" + // PHI
            "\\s+(" + nbRegex + "|\\*+)" + // KP
            "\\s+(" + nbRegex + "|\\*+)" + // QS1
            "\\s+(" + nbRegex + "|\\*+)" + // QS2
            "\\s+(" + nbRegex + "|\\*+)" + // QP1
            "\\s+(" + nbRegex + "|\\*+)" + // QP2
            "\\s+(" + nbRegex + "|\\*+)" + // QS
            "\\s+(" + nbRegex + "|\\*+)" + // QSPIEU.MAX       
            "\\s+(" + nbRegex + "|\\*+)" + // ignoré
            "\\s+(" + nbRegex + "|\\*+)" + // ignoré
            "\\s+(" + nbRegex + "|\\*+)" + // ignoré
            "\\s+(" + nbRegex + "|\\*+)" + // ignoré
            "\\s*" );
            
        for (int i = 0; i < soilLayerCount; i++)
          {
            line = br.readLine();
            if (line == null)
              {
                throw new DecodingException("Error when reading tso file soil bloc line " + (2 + 1 + i), line);
              }

            matcher = pattern.matcher(line);
            if (!matcher.matches())
              {
                throw new DecodingException("Error when reading tso file soil bloc line " + (2 + 1 + i), line);
              }
              
            // Passes group 1 as the base cotation and group 3 as the Young modulus; the other
            // thirteen fields are not stored.
            SoilLayer soillayer = new SoilLayer(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
            soilLayers.add(soillayer);
          }

        
        // contraintes horizontales = ignorées
        // DATIU

        line = br.readLine();
        
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // nombre de surpressions ou de charges horizontales
            "\\s*" );
            
        matcher = pattern.matcher(line);
        if (!matcher.matches())
          {
            throw new DecodingException("Error when reading tso file rectangular loads bloc line 1", line);
          }

        // Number of rectangular load lines to step over; it is also added into loadsCount.
        int rectLoadCount = smartParseInteger(matcher.group(1));
          
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // TYPE
            "\\s+(" + nbRegex + "|\\*+)" + // PUIT
            "\\s+(" + nbRegex + "|\\*+)" + // X
            "\\s+(" + nbRegex + "|\\*+)" + // Y1
            "\\s+(" + nbRegex + "|\\*+)" + // Y2
            "\\s+(" + nbRegex + "|\\*+)" + // Q
            "\\s+(" + nbRegex + "|\\*+)" + // ignoré
            "\\s*" );
          
        for (int i = 0; i < rectLoadCount; i++)
          {
            line = br.readLine();
            if (line == null)
              {
                throw new DecodingException("Error when reading tso file: unexpected end of file", line);
              }

            matcher = pattern.matcher(line);
            if (!matcher.matches())
              {
                throw new DecodingException("Error when reading tso file rectangular loads bloc line " + (2 + i), line);
              }
          }

        // FORQ2D
        line = br.readLine();
        
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // nombre de force unitaire sur une bande (nscfq)
            "\\s*" );
            
        matcher = pattern.matcher(line);
        if (!matcher.matches())
          {
            throw new DecodingException("Error when reading tso file triangular loads bloc line 1", line);
          }

        // Number of eight-field triangular load lines that follow; it is added to the rectangular
        // count for loadsCount.
        int loadCount = smartParseInteger(matcher.group(1));
          
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // PUIT
            "\\s+(" + nbRegex + "|\\*+)" + // X1
            "\\s+(" + nbRegex + "|\\*+)" + // X2
            "\\s+(" + nbRegex + "|\\*+)" + // X3
            "\\s+(" + nbRegex + "|\\*+)" + // Y1
            "\\s+(" + nbRegex + "|\\*+)" + // Y2
            "\\s+(" + nbRegex + "|\\*+)" + // Y3
            "\\s+(" + nbRegex + "|\\*+)" + // QA
            "\\s*" );
          
        for (int i = 0; i < loadCount; i++)
          {
            line = br.readLine();
            if (line == null)
              {
                throw new DecodingException("Error when reading tso file: unexpected end of file", line);
              }

            matcher = pattern.matcher(line);
            if (!matcher.matches())
              {
                throw new DecodingException("Error when reading tso file triangular loads bloc line " + (2 + i), line);
              }
          }
          
        // GRPTS
        
        line = br.readLine();
        
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // nombre de calculs à faire
            "\\s*" );
            
        matcher = pattern.matcher(line);
        if (!matcher.matches())
          {
            throw new DecodingException("Error when reading tso file group point bloc line 1", line);
          }

        int pointCount = smartParseInteger(matcher.group(1));
          
        // Three fields per point; exactly pointCount lines are consumed and none of their values
        // are kept.
        pattern = Pattern.compile("\\s*" +
            "(" + nbRegex + "|\\*+)" + // X
            "\\s+(" + nbRegex + "|\\*+)" + // Y
            "\\s+(" + nbRegex + "|\\*+)" + // Y
            "\\s*" );
          
        for (int i = 0; i < pointCount; i++)
          {
            line = br.readLine();
            if (line == null)
              {
                throw new DecodingException("Error when reading tso file: unexpected end of file", line);
              }

            matcher = pattern.matcher(line);
            if (!matcher.matches())
              {
                throw new DecodingException("Error when reading tso file group point bloc line " + (2 + i), line);
              }
          }
          
        // Example: 2 rectangular and 3 triangular loads give a loadsCount of 5.
        loadsCount = loadCount + rectLoadCount;
        calculationPointsCount = pointCount;
        
        // Closing the BufferedReader also closes the wrapped InputStream, so the caller's stream
        // cannot be read afterwards.
        br.close();
      }

    public int getSoilLayersCount()
      { return soilLayers.size(); }

    /**
     * Index is zero-based in file order.
     */
    public SoilLayer getSoilLayer(int index)
      { return soilLayers.get(index); }
    
    public int getCalculationPointsCount()
      { return calculationPointsCount; }

    public int getLoadsCount()
      { return loadsCount; }

    public double getReferenceCotation()
      { return referenceCotation; }
    
    /**
     * Holds the two values kept from one soil line; its constructor is private, so only the
     * enclosing decoder creates instances.
     */
    public static class SoilLayer
      {
        private final double baseCotation;
        private final double youngModulus;
        
        private SoilLayer(double baseCotation, double youndModulus)
          {
            this.baseCotation = baseCotation;
            this.youngModulus = youndModulus;
          }

        public double getBaseCotation()
          { return baseCotation; }

        public double getYoungModulus()
          { return youngModulus; }
      }
  }
