/*
 * Parses a line-based text result stream into one element result per mesh element, with nine lines
 * per element on a rectangular mesh and seven on a triangular one. Each line has four
 * whitespace-separated fields: an element number, x, y and a value. The constructor does all the
 * work. It matches each line, works out which element and which row within that element it belongs
 * to, and takes the coordinates either from the variant's mesh or from the file. Each finished
 * group is appended to a list, which the accessors then only read.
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

public class RES09Decoder extends Decoder
{
    //-------------------------------------------------------------------------

    private final boolean rectangularMesh;

    /**
     * One entry per completed group, in file order; getElementResultWithNumber relies on this
     * order for its direct-index shortcut.
     */
    private final List2<ElementResult> elementResults;

    //-------------------------------------------------------------------------

    public RES09Decoder(InputStream inputStream, TasplaqVariant variant, boolean rectangularMesh)
    throws IOException
    {
        this.rectangularMesh = rectangularMesh;

        this.elementResults = new SmartList<>();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        // Four fields separated by whitespace. Each field is a signed decimal using a dot or a
        // comma, with an optional exponent, or else Infinity, NaN, #VALUE! or a run of asterisks.
        // The whole trimmed line must match, so extra columns or a blank line are rejected.
        Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");

        // One-based count of lines read so far, used to infer element numbers and the row position
        // within an element.
        int counter = 0;

        // Only the sequence for the chosen mesh kind is fetched; every access to either one is
        // guarded by rectangularMesh, so the null one is never touched.
        Sequence<Triangle> triangles = rectangularMesh ? null : variant.mesh1.getTriangles();
        Sequence<Rectangle> rectangles = rectangularMesh ? variant.mesh2.getRectangles() : null;

        String line;
        int number;
        int subcounter;
        double x;
        double y;
        // The arrays are allocated at the first row of each group and reset to null once handed to
        // a result, so each element gets its own arrays.
        double[] xArray = null;
        double[] yArray = null;
        double[] valueArray = null;
        while((line = reader.readLine())!=null)
        {
            counter++;
            Matcher matcher = pattern.matcher(line.trim());
            if (!matcher.matches())
                throw new IOException("Bad element result found");
            ParsedInteger integer = smartParseInteger2(matcher.group(1));
            if (integer.isStar())
                number = (counter+(rectangularMesh ? 8 : 6))/(rectangularMesh ? 9 : 7);
            else
                number = integer.get();
            subcounter = counter-(number-1)*(rectangularMesh ? 9 : 7);

            // The first corner rows take exact coordinates from the mesh nodes rather than from
            // the file. Rectangles are visited in the order node1, node4, node2, node3, and
            // triangles in the order node1, node2, node3.
            if (subcounter==1)
            {
                if (rectangularMesh)
                {
                    x = rectangles.get(number-1).getNode1().getX();
                    y = rectangles.get(number-1).getNode1().getY();
                }
                else
                {
                    x = triangles.get(number-1).getNode1().getX();
                    y = triangles.get(number-1).getNode1().getY();
                }
            }
            else if (subcounter==2)
            {
                if (rectangularMesh)
                {
                    x = rectangles.get(number-1).getNode4().getX();
                    y = rectangles.get(number-1).getNode4().getY();
                }
                else
                {
                    x = triangles.get(number-1).getNode2().getX();
                    y = triangles.get(number-1).getNode2().getY();
                }
            }
            else if (subcounter==3)
            {
                if (rectangularMesh)
                {
                    x = rectangles.get(number-1).getNode2().getX();
                    y = rectangles.get(number-1).getNode2().getY();
                }
                else
                {
                    x = triangles.get(number-1).getNode3().getX();
                    y = triangles.get(number-1).getNode3().getY();
                }
            }
            else if (rectangularMesh && subcounter==4)
            {
                x = rectangles.get(number-1).getNode3().getX();
                y = rectangles.get(number-1).getNode3().getY();
            }
            else if (rectangularMesh && subcounter==7) // center
            {
                Point2D center = rectangles.get(number-1).computeCenter();
                x = center.getX();
                y = center.getY();

            }
            else
            {
                // Triangle rows 4 to 7 and rectangle rows 5, 6, 8 and 9 use the coordinates
                // written in the file.
                x = smartParseDouble(matcher.group(2));
                y = smartParseDouble(matcher.group(3));
            }

            if (xArray==null)
            {
                xArray = new double[rectangularMesh ? 9 : 7];
                yArray = new double[rectangularMesh ? 9 : 7];
                valueArray = new double[rectangularMesh ? 9 : 7];
            }

            xArray[subcounter-1] = x;
            yArray[subcounter-1] = y;
            // The value always comes from the fourth field, whichever way the coordinates were
            // obtained.
            valueArray[subcounter-1] = smartParseDouble(matcher.group(4));

            // Only a full group produces a result; if the stream ends partway through a group,
            // those rows are discarded.
            if (subcounter==(rectangularMesh ? 9 : 7))
            {
                elementResults.add(new DefaultElementResult(number, xArray, yArray, valueArray));
                xArray = null;
                yArray = null;
                valueArray = null;
            }
        }

        reader.close();
    }

    //-------------------------------------------------------------------------

    public int getElementResultCount()
    {
        return elementResults.size();
    }

    //-------------------------------------------------------------------------

    public ElementResult getElementResult(int index)
    {
        return elementResults.get(index);
    }

    //-------------------------------------------------------------------------

    public ElementResult getElementResultWithNumber(int elementNumber)
    {
        // Tries position elementNumber-1 first, which hits when elements are numbered
        // consecutively from 1. Otherwise it scans the whole list and returns null if no result
        // has that identifier.
        ElementResult elementResult = elementResults.get(elementNumber-1);
        if (elementResult.getIdentifier()!=elementNumber)
        {
            elementResult = null;
            for(ElementResult anElementResult : elementResults)
            {
                if (anElementResult.getIdentifier()==elementNumber)
                {
                    elementResult = anElementResult;
                    break;
                }
            }
        }
        return elementResult;
    }

    //-------------------------------------------------------------------------

    public Stream<ElementResult> getElementResultStream()
    {
        return elementResults.stream();
    }

    //-------------------------------------------------------------------------

}
