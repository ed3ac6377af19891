/*
 * Writes each survey of the variant as one line, in survey order, holding its x and y separated by
 * a tab; closing the writer at the end flushes the output.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoSNDGEncoder extends Encoder<TasseldoVariant> {
	public TasseldoSNDGEncoder(TasseldoVariant variant) {
		super(variant);
	}

	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);
		
		for(Survey s : variant.surveysProperty()) {
			String line = "" + s.xProperty().get();
			line += "\t" + s.yProperty().get();
			
			bw.write(line);
			bw.newLine();
		}
		
		bw.close();
	}
}
