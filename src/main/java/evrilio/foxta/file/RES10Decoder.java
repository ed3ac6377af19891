/*
 * Builds per-element result sets for the Mx, My and Mxy columns from a line-based text stream of
 * six-field rows: a point number, x, y and the three values. The constructor first reads every row
 * into a PointResult list. The first nodes.size() rows are the mesh nodes in mesh order, and any
 * rows after them are one extra point per element. In a second pass it pairs each extra point with
 * its element's corner nodes and emits three parallel element results, one into each list. The
 * accessors only read these lists.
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
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES10Decoder extends Decoder
{
    //-------------------------------------------------------------------------

    private final boolean rectangularMesh;

    /**
     * The three lists run in parallel: entry k in each one belongs to the same element, and the
     * three entries share the same coordinate arrays.
     */
    private final List2<ElementResult> mxElementResults;
    private final List2<ElementResult> myElementResults;
    private final List2<ElementResult> mxyElementResults;

    //-------------------------------------------------------------------------

    public RES10Decoder(InputStream inputStream, TasplaqVariant variant, boolean rectangularMesh)
    throws IOException
    {
        this.rectangularMesh = rectangularMesh;

        this.mxElementResults = new SmartList<>();
        this.myElementResults = new SmartList<>();
        this.mxyElementResults = new SmartList<>();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        // Six whitespace-separated fields, each a signed decimal using a dot or a comma with an
        // optional exponent, or Infinity, NaN, #VALUE! or asterisks. The whole trimmed line must
        // match.
        Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+("+
                                          "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");

        int counter = 0;

        // The node count splits the point numbering: numbers up to nodes.size() are nodes, and
        // larger numbers are element points.
        Sequence<Node> nodes = rectangularMesh ? variant.mesh2.getNodes() : variant.mesh1.getNodes();

        // Filled strictly in line order. The second pass indexes it by position, so the file must
        // list every node, in mesh order, before any element point.
        List2<PointResult> pointResults = new SmartList<>();

        String line;
        while((line = reader.readLine())!=null)
        {
            counter++;
            Matcher matcher = pattern.matcher(line.trim());
            if (!matcher.matches())
                throw new IOException("Bad point result found");
            ParsedInteger integer = smartParseInteger2(matcher.group(1));
            int number;
            // A starred number falls back to the line's position in the file.
            if (integer.isStar())
                number = counter;
            else
                number = integer.get();
            double x;
            double y;
            // Node rows take exact coordinates from the mesh and ignore the file's x and y; only
            // element-point rows use the file coordinates.
            if (number<=nodes.size())
            {
                x = nodes.get(number-1).getX();
                y = nodes.get(number-1).getY();
            }
            else
            {
                x = smartParseDouble(matcher.group(2));
                y = smartParseDouble(matcher.group(3));
            }
            // The stored point number is relative to its kind. For example, with 100 nodes, number
            // 37 stays 37, while number 105 is stored as 5, the fifth element point.
            pointResults.add(
            new PointResult(
            number>nodes.size() ? number-nodes.size() : number,
            x,
            y,
            smartParseDouble(matcher.group(4)),
            smartParseDouble(matcher.group(5)),
            smartParseDouble(matcher.group(6))));
        }

        // The reader is closed before assembly, since the second pass works only on the in-memory
        // point list.
        reader.close();

        Sequence<Triangle> triangles = rectangularMesh ? null : variant.mesh1.getTriangles();
        Sequence<Rectangle> rectangles = rectangularMesh ? variant.mesh2.getRectangles() : null;

        // The arrays are declared outside the loop but allocated fresh on each iteration, so no
        // two elements share arrays.
        double[] xArray = null;
        double[] yArray = null;
        double[] value1Array = null;
        double[] value2Array = null;
        double[] value3Array = null;

        // Visits only the element-point rows; i-nodes.size() is the zero-based element index. For
        // example, with 100 nodes, i=100 maps to the first element and i=101 to the second. Extra
        // rows beyond the element count would make the element lookup fail.
        for(int i=nodes.size();i<pointResults.size();i++)
        {
            if (rectangularMesh)
            {
                // Slots 0 to 3 hold the corners in the order node1, node4, node2, node3, matching
                // the rectangle row order used by RES09Decoder, and slot 4 holds the element
                // point.
                Rectangle rectangle = rectangles.get(i-nodes.size());

                xArray = new double[5];
                yArray = new double[5];
                value1Array = new double[5];
                value2Array = new double[5];
                value3Array = new double[5];

                xArray[0] = rectangle.getNode1().getX();
                xArray[1] = rectangle.getNode4().getX();
                xArray[2] = rectangle.getNode2().getX();
                xArray[3] = rectangle.getNode3().getX();
                xArray[4] = pointResults.get(i).getX();

                yArray[0] = rectangle.getNode1().getY();
                yArray[1] = rectangle.getNode4().getY();
                yArray[2] = rectangle.getNode2().getY();
                yArray[3] = rectangle.getNode3().getY();
                yArray[4] = pointResults.get(i).getY();

                // The node's position in the mesh doubles as its index into pointResults, because
                // the node rows were read first and in mesh order.
                PointResult pointResult1 = pointResults.get(nodes.indexOf2(rectangle.getNode1()));
                PointResult pointResult2 = pointResults.get(nodes.indexOf2(rectangle.getNode4()));
                PointResult pointResult3 = pointResults.get(nodes.indexOf2(rectangle.getNode2()));
                PointResult pointResult4 = pointResults.get(nodes.indexOf2(rectangle.getNode3()));

                value1Array[0] = pointResult1.getMx();
                value1Array[1] = pointResult2.getMx();
                value1Array[2] = pointResult3.getMx();
                value1Array[3] = pointResult4.getMx();
                value1Array[4] = pointResults.get(i).getMx();

                value2Array[0] = pointResult1.getMy();
                value2Array[1] = pointResult2.getMy();
                value2Array[2] = pointResult3.getMy();
                value2Array[3] = pointResult4.getMy();
                value2Array[4] = pointResults.get(i).getMy();

                value3Array[0] = pointResult1.getMxy();
                value3Array[1] = pointResult2.getMxy();
                value3Array[2] = pointResult3.getMxy();
                value3Array[3] = pointResult4.getMxy();
                value3Array[4] = pointResults.get(i).getMxy();
            }
            else
            {
                // Triangles use four slots: the three corners in the order node1, node2, node3,
                // then the element point.
                Triangle triangle = triangles.get(i-nodes.size());

                xArray = new double[4];
                yArray = new double[4];
                value1Array = new double[4];
                value2Array = new double[4];
                value3Array = new double[4];

                xArray[0] = triangle.getNode1().getX();
                xArray[1] = triangle.getNode2().getX();
                xArray[2] = triangle.getNode3().getX();
                xArray[3] = pointResults.get(i).getX();

                yArray[0] = triangle.getNode1().getY();
                yArray[1] = triangle.getNode2().getY();
                yArray[2] = triangle.getNode3().getY();
                yArray[3] = pointResults.get(i).getY();

                // As for rectangles, each corner's value row is found through the node's position
                // in the mesh.
                PointResult pointResult1 = pointResults.get(nodes.indexOf2(triangle.getNode1()));
                PointResult pointResult2 = pointResults.get(nodes.indexOf2(triangle.getNode2()));
                PointResult pointResult3 = pointResults.get(nodes.indexOf2(triangle.getNode3()));

                value1Array[0] = pointResult1.getMx();
                value1Array[1] = pointResult2.getMx();
                value1Array[2] = pointResult3.getMx();
                value1Array[3] = pointResults.get(i).getMx();

                value2Array[0] = pointResult1.getMy();
                value2Array[1] = pointResult2.getMy();
                value2Array[2] = pointResult3.getMy();
                value2Array[3] = pointResults.get(i).getMy();

                value3Array[0] = pointResult1.getMxy();
                value3Array[1] = pointResult2.getMxy();
                value3Array[2] = pointResult3.getMxy();
                value3Array[3] = pointResults.get(i).getMxy();
            }

            // Identifiers are one-based element numbers. Sharing xArray and yArray across the
            // three results means that changing one result's coordinates would affect all three.
            mxElementResults.add(new DefaultElementResult(i-nodes.size()+1, xArray, yArray, value1Array));
            myElementResults.add(new DefaultElementResult(i-nodes.size()+1, xArray, yArray, value2Array));
            mxyElementResults.add(new DefaultElementResult(i-nodes.size()+1, xArray, yArray, value3Array));
        }
    }

    //-------------------------------------------------------------------------

    public int getMxElementResultCount()
    {
        return mxElementResults.size();
    }

    //-------------------------------------------------------------------------

    public ElementResult getMxElementResult(int index)
    {
        return mxElementResults.get(index);
    }

    //-------------------------------------------------------------------------

    public ElementResult getMxElementResultWithNumber(int elementNumber)
    {
        // Tries position elementNumber-1 first, which hits when elements were emitted
        // consecutively, as the loop above does. Otherwise it scans the list and returns null if
        // no result has that identifier.
        ElementResult elementResult = mxElementResults.get(elementNumber-1);
        if (elementResult.getIdentifier()!=elementNumber)
        {
            elementResult = null;
            for(ElementResult anElementResult : mxElementResults)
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

    public Stream<ElementResult> getMxElementResultStream()
    {
        return mxElementResults.stream();
    }

    //-------------------------------------------------------------------------

    public int getMyElementResultCount()
    {
        return myElementResults.size();
    }

    //-------------------------------------------------------------------------

    public ElementResult getMyElementResult(int index)
    {
        return myElementResults.get(index);
    }

    //-------------------------------------------------------------------------

    public ElementResult getMyElementResultWithNumber(int elementNumber)
    {
        // Same position-then-scan lookup, over the My list.
        ElementResult elementResult = myElementResults.get(elementNumber-1);
        if (elementResult.getIdentifier()!=elementNumber)
        {
            elementResult = null;
            for(ElementResult anElementResult : myElementResults)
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

    public Stream<ElementResult> getMyElementResultStream()
    {
        return myElementResults.stream();
    }

    //-------------------------------------------------------------------------

    public int getMxyElementResultCount()
    {
        return mxyElementResults.size();
    }

    //-------------------------------------------------------------------------

    public ElementResult getMxyElementResult(int index)
    {
        return mxyElementResults.get(index);
    }

    //-------------------------------------------------------------------------

    public ElementResult getMxyElementResultWithNumber(int elementNumber)
    {
        // Same position-then-scan lookup, over the Mxy list.
        ElementResult elementResult = mxyElementResults.get(elementNumber-1);
        if (elementResult.getIdentifier()!=elementNumber)
        {
            elementResult = null;
            for(ElementResult anElementResult : mxyElementResults)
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

    public Stream<ElementResult> getMxyElementResultStream()
    {
        return mxyElementResults.stream();
    }

    //-------------------------------------------------------------------------

    private static class PointResult
    {
        /**
         * One parsed row: the relative point number, the coordinates used, and the three values
         * from the last three fields.
         */
        private final int pointNumber;
        private final double x;
        private final double y;
        private final double mx;
        private final double my;
        private final double mxy;

        private PointResult(int pointNumber, double x, double y, double mx, double my, double mxy)
        {
            this.pointNumber = pointNumber;
            this.x = x;
            this.y = y;
            this.mx = mx;
            this.my = my;
            this.mxy = mxy;
        }

        private int getPointNumber()
        {
            return pointNumber;
        }

        private double getX()
        {
            return x;
        }

        private double getY()
        {
            return y;
        }

        private double getMx()
        {
            return mx;
        }

        private double getMy()
        {
            return my;
        }

        private double getMxy()
        {
            return mxy;
        }
    }

    //-------------------------------------------------------------------------

}
