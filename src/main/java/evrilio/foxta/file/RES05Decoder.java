/*
 * Reads a point-result listing in which each element spans a fixed block of lines, nine for a
 * rectangular mesh and seven for a triangular one. Each block becomes one DefaultElementResult
 * holding per-line x, y and value arrays. All parsing happens in the constructor, and every
 * trimmed line must be four tokens: number, x, y and value. The element number and the line's
 * place within its block decide whether the coordinates come from the file or from the matching
 * mesh element of the variant. Results can then be fetched by position, by element number or as a
 * stream.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES05Decoder extends Decoder {
   /**
    * Set by the caller; it decides the block size, 9 or 7, and which mesh of the variant is
    * consulted.
    */
   private final boolean rectangularMesh;
   private final List2<ElementResult> elementResults;

   public RES05Decoder(InputStream inputStream, TasplaqVariant variant, boolean rectangularMesh) throws IOException {
      this.rectangularMesh = rectangularMesh;
      this.elementResults = new SmartList<>();

      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      // Uses the same token grammar as the single-line element listing, but with four groups:
      // number, x, y and value.
      Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|"
            + "NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+"
            + ")\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|"
            + "-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
      int counter = 0;
      // Only the mesh for the chosen shape is fetched. The other stays null and is never
      // dereferenced, because every use of it is guarded by rectangularMesh.
      Sequence<Triangle> triangles = rectangularMesh ? null : variant.mesh1.getTriangles();
      Sequence<Rectangle> rectangles = rectangularMesh ? variant.mesh2.getRectangles() : null;

      // These per-block buffers are allocated on a block's first line and handed to the result on
      // its last line.
      double[] xArray = null;
      double[] yArray = null;
      double[] valueArray = null;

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
         if (integer.isStar()) {
            // Each element takes 9 lines in a rectangular mesh, 7 in a triangular one
            number = (counter + (rectangularMesh ? 8 : 6))
                  / (rectangularMesh ? 9 : 7);
         } else {
            number = integer.get();
         }
         int subcounter = counter - (number - 1) * (rectangularMesh ? 9 : 7);

         double x, y;
         // Corner lines take their coordinates from the mesh element at index number - 1, ignoring
         // the file's x and y. For rectangles the order is node 1, node 4, node 2, node 3; for
         // triangles it is node 1, node 2, node 3.
         if (subcounter == 1) {
            if (rectangularMesh) {
               x = rectangles.get(number - 1).getNode1().getX();
               y = rectangles.get(number - 1).getNode1().getY();
            } else {
               x = triangles.get(number - 1).getNode1().getX();
               y = triangles.get(number - 1).getNode1().getY();
            }
         } else if (subcounter == 2) {
            if (rectangularMesh) {
               x = rectangles.get(number - 1).getNode4().getX();
               y = rectangles.get(number - 1).getNode4().getY();
            } else {
               x = triangles.get(number - 1).getNode2().getX();
               y = triangles.get(number - 1).getNode2().getY();
            }
         } else if (subcounter == 3) {
            if (rectangularMesh) {
               x = rectangles.get(number - 1).getNode2().getX();
               y = rectangles.get(number - 1).getNode2().getY();
            } else {
               x = triangles.get(number - 1).getNode3().getX();
               y = triangles.get(number - 1).getNode3().getY();
            }
         } else if (rectangularMesh && subcounter == 4) {
            x = rectangles.get(number - 1).getNode3().getX();
            y = rectangles.get(number - 1).getNode3().getY();
         } else if (rectangularMesh && subcounter == 7) {
            // The seventh line of a rectangular block is placed at the rectangle's computed
            // center.
            Point2D center = rectangles.get(number - 1).computeCenter();
            x = center.getX();
            y = center.getY();
         } else {
            // The remaining lines (rectangular 5, 6, 8 and 9; triangular 4 to 7) use the x and y
            // columns as read.
            x = smartParseDouble(matcher.group(2));
            y = smartParseDouble(matcher.group(3));
         }

         // A null buffer marks the first line of a new block, and the arrays are sized for the
         // whole block.
         if (xArray == null) {
            xArray = new double[rectangularMesh ? 9 : 7];
            yArray = new double[rectangularMesh ? 9 : 7];
            valueArray = new double[rectangularMesh ? 9 : 7];
         }

         xArray[subcounter - 1] = x;
         yArray[subcounter - 1] = y;
         // The value column always comes from the file, whatever the source of the coordinates.
         valueArray[subcounter - 1] = smartParseDouble(matcher.group(4));
         if (subcounter == (rectangularMesh ? 9 : 7)) { // last line of the element
            elementResults.add(new DefaultElementResult(number, xArray, yArray, valueArray));
            // Resetting to null makes the next block allocate new arrays instead of overwriting
            // the ones just passed to the result. Lines of a block that never reaches its last
            // line are never added.
            xArray = null;
            yArray = null;
            valueArray = null;
         }
      }
      reader.close();
   }

   public int getElementResultCount() {
      return elementResults.size();
   }

   /**
    * index is the 0-based position in block completion order, not the element number.
    */
   public ElementResult getElementResult(int index) {
      return elementResults.get(index);
   }

   public ElementResult getElementResultWithNumber(int elementNumber) {
      ElementResult elementResult = elementNumber >= 1 && elementNumber <= elementResults.size()
            ? elementResults.get(elementNumber - 1) : null;
      // When numbering does not follow line order, every result is scanned and null is returned if
      // none matches. The direct lookup runs first, and an out-of-range number goes straight to the
      // scan.
      if (elementResult == null || elementResult.getIdentifier() != elementNumber) { // Numbering does not match the position: check all
         // elements one by one
         elementResult = null;
         for (ElementResult anElementResult : this.elementResults) {
            if (anElementResult.getIdentifier() == elementNumber) {
               elementResult = anElementResult;
               break;
            }
         }
      }
      return elementResult;
   }

   public Stream<ElementResult> getElementResultStream() {
      return elementResults.stream();
   }
}
