/*
 * Reads a whitespace-separated result listing from the stream, one element per line, entirely
 * inside the constructor; the accessors only read the resulting list. Each trimmed line must match
 * five tokens. The first token gives the element number, and the other four become x, y, tx and ty
 * of an ElementResult. A line that does not match aborts construction with an IOException. Results
 * can then be fetched by file position, by element number or as a stream.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class RES04Decoder extends Decoder {
   /**
    * Filled only by the constructor, in line order, so index i holds the result from line i + 1.
    */
   private final List2<ElementResult> elementResults = new SmartList<>();

   public RES04Decoder(InputStream inputStream) throws IOException {
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      // Each of the five groups accepts an optionally signed decimal with a dot or comma and an
      // optional exponent, a signed Infinity, NaN, #VALUE!, or a run of asterisks; matches()
      // requires the whole trimmed line to be exactly five such tokens.
      Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|"
            + "NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+"
            + ")\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|"
            + "-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:"
            + "\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
      // A 1-based count of the lines read so far, used as the element number when the first column
      // is a star marker.
      int counter = 0;

      String line;
      Matcher matcher;
      while ((line = reader.readLine()) != null) {
         ++counter;
         matcher = pattern.matcher(line.trim());
         if (!matcher.matches()) {
            throw new IOException("Bad element result found");
         }
         Decoder.ParsedInteger integer = smartParseInteger2(matcher.group(1));
         int number;
         // Example: a star marker on the third line gets element number 3. Explicit numbers are
         // kept as given, so gaps or duplicates pass through unchanged.
         if (integer.isStar()) {
            number = counter;
         } else {
            number = integer.get();
         }
         elementResults.add(new ElementResult(number, smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)),
               smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5))));
      }
      reader.close();
   }

   public int getElementResultCount() {
      return elementResults.size();
   }

   /**
    * index is the 0-based position in file order, not the element number.
    */
   public ElementResult getElementResult(int index) {
      return elementResults.get(index);
   }

   /**
    * Tries the position elementNumber - 1 first and falls back to a linear scan when numbering
    * does not follow line order. The direct lookup is skipped for a number below 1 or above the
    * count, which goes straight to the scan. Returns null when no element carries
    * the number.
    */
   public ElementResult getElementResultWithNumber(int elementNumber) {
      if (elementNumber >= 1 && elementNumber <= elementResults.size()
            && elementResults.get(elementNumber - 1).getElementNumber() == elementNumber) {
         return elementResults.get(elementNumber - 1);
      }
      for (ElementResult elementResult : elementResults) {
         if (elementResult.getElementNumber() == elementNumber) {
            return elementResult;
         }
      }
      return null;
   }

   public Stream<ElementResult> getElementResultStream() {
      return elementResults.stream();
   }

   /**
    * Immutable and built only by the decoder; x and y come from the second and third columns and
    * serve ResultCoordinates, while tx and ty come from the fourth and fifth columns.
    */
   public static class ElementResult implements ResultCoordinates {
      private final int elementNumber;
      private final double x;
      private final double y;
      private final double tx;
      private final double ty;

      private ElementResult(int elementNumber, double x, double y, double tx, double ty) {
         this.elementNumber = elementNumber;
         this.x = x;
         this.y = y;
         this.tx = tx;
         this.ty = ty;
      }

      public int getElementNumber() {
         return elementNumber;
      }

      @Override
      public double getX() {
         return x;
      }

      @Override
      public double getY() {
         return y;
      }

      public double getTx() {
         return tx;
      }

      public double getTy() {
         return ty;
      }
   }
}
