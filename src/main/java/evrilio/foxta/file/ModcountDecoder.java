/*
 * Reads a modification count from the first line of a text stream and passes the matched token to
 * the inherited smartParseLong.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModcountDecoder extends Decoder{

    private final long modificationCount;

    public ModcountDecoder(InputStream is) throws IOException {

        // Stays 0 when the stream is null or empty, or when its first line doesn't match.
        long modificationCount = 0;
        if (is != null){
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line = br.readLine();
            if (line != null){
                // The whole line must match: optional surrounding whitespace around a signed
                // decimal with dot or comma and an optional exponent, Infinity, NaN, #VALUE! or
                // asterisks; e.g. " 42 " gives group "42".
                Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                Matcher m = pattern.matcher(line);
                if (m.matches()){
                    modificationCount = smartParseLong(m.group(1));
                }
            }

            br.close();
        }
        this.modificationCount = modificationCount;
    }

    public long getModificationCount() {
        return modificationCount;
    }
}
