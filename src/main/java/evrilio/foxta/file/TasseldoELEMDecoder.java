/*
 * Parses a text stream in which every line holds three numeric tokens into a list of Result node
 * triples. The constructor reads line by line to the end, converts each token through
 * smartParseInteger, and stops with an error at the first line that does not match; getResults
 * then returns the collected list.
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

public class TasseldoELEMDecoder extends Decoder
{
    /**
     * 
     * File structure of .ELEM text file:
     * File consists in rows
     * Each row conforms to this regular expression:
     * "\s*((?:\+|-)?(?:\d+(?:\.|,)?|\d*(?:\.|,)\d+)(?:(?:E|e)(?:\+|-)?\d+)?|(?:\+|-)?Infinity|NaN|#VALUE!|\*+)\s+((?:\+|-)?(?:\d+(?:\.|,)?|\d*(?:\.|,)\d+)(?:(?:E|e)(?:\+|-)?\d+)?|(?:\+|-)?Infinity|NaN|#VALUE!|\*+)\s+((?:\+|-)?(?:\d+(?:\.|,)?|\d*(?:\.|,)\d+)(?:(?:E|e)(?:\+|-)?\d+)?|(?:\+|-)?Infinity|NaN|#VALUE!|\*+)\s*"
     * 
     */

    private final List2<Result> results = new SmartList<>();

    /**
     * Reads with the platform default charset. The stream is closed both at normal end and on
     * failure, because closing the BufferedReader also closes the stream it wraps.
     */
    public TasseldoELEMDecoder(InputStream inputStream) throws IOException
    {
        super();

        Pattern pattern;
        Matcher matcher;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line;
        while ((line = reader.readLine()) != null)
        {
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            // The whole line must match, so a blank line or a line with two or four tokens is
            // rejected. Tokens may also be Infinity, NaN, #VALUE! or a run of asterisks, and these
            // reach smartParseInteger as text.
            if(matcher.matches())
            {
                results.add(new Result
                (
                    smartParseInteger(matcher.group(1)),
                    smartParseInteger(matcher.group(2)),
                    smartParseInteger(matcher.group(3))
                )); 
            }
            else
            {
                // Rows parsed so far stay in results, but the exception ends construction, so no
                // decoder is returned to the caller.
                reader.close();
                throw new IOException("Error when parsing a ELEM file line");
            }
        }
        reader.close();
    }

    public List2<Result> getResults()
    {
        return results;
    }

    public static class Result
    {
        final private int node1Index, node2Index, node3Index;
        public Result(int node1Index, int node2Index, int node3Index)
        {
            this.node1Index = node1Index;
            this.node2Index = node2Index;
            this.node3Index = node3Index;
        }
        public int getNode1Index(){return node1Index;}
        public int getNode2Index(){return node2Index;}
        public int getNode3Index(){return node3Index;}
    }
}
