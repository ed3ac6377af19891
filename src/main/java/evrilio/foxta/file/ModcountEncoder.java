/*
 * Writes the variant's modification count as one decimal line, the form that ModcountDecoder
 * parses back from a first line.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.Variant;

public class ModcountEncoder extends Encoder {

    public ModcountEncoder(Variant<?> variant) {
        super(variant);
    }

    @Override
    public void encode (File f) throws IOException {

        BufferedWriter bw = prepareWriting(f);

        writeln(bw, "" + variant.getModificationCount());

        bw.close();
    }
}
