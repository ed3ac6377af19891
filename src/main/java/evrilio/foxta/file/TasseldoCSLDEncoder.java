/*
 * Writes a Tasseldo variant's consolidation settings as a text file with one value per line: six
 * time values, a drainage code, two flag codes, then one tab-separated line per soil layer. Line
 * order is the only structure, so adding or reordering a write shifts every later value. encode
 * opens the writer through prepareWriting and closes it after the last layer.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoCSLDEncoder extends Encoder<TasseldoVariant> {
  public TasseldoCSLDEncoder(TasseldoVariant variant) {
    super(variant);
  }

  @Override
  public void encode(File file) throws IOException {
    BufferedWriter writer = prepareWriting(file);

    String line;
    // Concatenating with an empty string writes the value's default Java string form.
    line = "" + variant.consolidationStepTimeProperty().get();
    writer.write(line);
    writer.newLine();
    line = "" + variant.consolidationFinalTimeProperty().get();
    writer.write(line);
    writer.newLine();
    line = "" + variant.consolidationFirstIntermediateTimeProperty().get();
    writer.write(line);
    writer.newLine();
    line = "" + variant.consolidationSecondIntermediateTimeProperty().get();
    writer.write(line);
    writer.newLine();
    line = "" + variant.consolidationThirdIntermediateTimeProperty().get();
    writer.write(line);
    writer.newLine();
    line = "" + variant.consolidationFourthIntermediateTimeProperty().get();
    writer.write(line);
    writer.newLine();
    // Drainage code: 2 for SIMPLE_UPWARDS, 1 for SIMPLE_DOWNWARDS, and 3 for any other value, null
    // included.
    line = variant.drainageTypeProperty().get() == DrainageType.SIMPLE_UPWARDS ?
        "2" :
          (variant.drainageTypeProperty().get() == DrainageType.SIMPLE_DOWNWARDS ?
              "1" :
                "3");
    writer.write(line);
    writer.newLine();
    // Flags are written as 1 for true and 2 for false.
    line = variant.instantaneousReconsolidationTimeProperty().get() ?
        "1" :
          "2";
    writer.write(line);
    writer.newLine();
    line = variant.constraintConsolidationProperty().get() ?
        "1" :
          "2";
    writer.write(line);
    writer.newLine();
    for(SoilLayer soilLayer : variant.terrainProperty().get().getSoilLayers2()) {
      line = soilLayer.isConsolidated() ?
          "1" :
            "2";
      // An unconsolidated layer writes 1d, which appears as 1.0, so every layer line has two
      // fields; e.g. a consolidated layer with Cv 0.002 gives 1, a tab, then 0.002.
      line += "\t" + (soilLayer.isConsolidated() ?
          soilLayer.getCv() :
            1d);
      writer.write(line);
      writer.newLine();
    }

    writer.close();
  }
}
