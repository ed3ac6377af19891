/*
 * Writes one calculation input as a set of sibling files from a single TasseldoVariant. The SOL
 * content goes to the given file, and eight more encoders write files whose names come from it by
 * swapping the extension. The encoders run in turn, so an IOException from one leaves the later
 * files unwritten.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoEncoder extends Encoder<TasseldoVariant>
{
    public TasseldoEncoder(TasseldoVariant variant)
    {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException
    {
        // Fichier SOL
        TasseldoSOLEncoder eSOL = new TasseldoSOLEncoder(variant);
        eSOL.encode(file);

        // Fichier RECT
        TasseldoRECTEncoder eRECT = new TasseldoRECTEncoder(variant);
        eRECT.encode(generateFile(file, ".rect"));

        // Fichier TRI
        TasseldoTRIEncoder eTRI = new TasseldoTRIEncoder(variant);
        eTRI.encode(generateFile(file, ".tri"));

        // Fichier PNT
        TasseldoPNTEncoder ePNT = new TasseldoPNTEncoder(variant);
        ePNT.encode(generateFile(file, ".pnt"));

        // Fichier CSLD
        TasseldoCSLDEncoder eCSLD = new TasseldoCSLDEncoder(variant);
        eCSLD.encode(generateFile(file, ".csld"));

        // Fichier DRNG
        TasseldoDRNGEncoder eDRNG = new TasseldoDRNGEncoder(variant);
        eDRNG.encode(generateFile(file, ".drng"));

        // Fichier SNDG
        TasseldoSNDGEncoder eSNDG = new TasseldoSNDGEncoder(variant);
        eSNDG.encode(generateFile(file, ".sndg"));

        // Fichier PRFL
        TasseldoPRFLEncoder ePRFL = new TasseldoPRFLEncoder(variant);
        ePRFL.encode(generateFile(file, ".prfl"));

        // Fichier OPT
        TasseldoOPTEncoder eOPT = new TasseldoOPTEncoder(variant);
        eOPT.encode(generateFile(file, ".opt"));
    }

    /**
     * Drops the last four characters of the absolute path and appends newExtension, which assumes
     * a dot plus a three-letter extension; for example, /data/case.abc with .rect becomes
     * /data/case.rect.
     */
    private static File generateFile(File baseFile, String newExtension)
    {
        String baseFileName = baseFile.getAbsolutePath();
        return new File(baseFileName.substring(0, baseFileName.length() - 4) + newExtension);
    }
}
