/*
 * Ties a Semiprof variant to its exchange files. The variant is encoded by SMPEncoder into the
 * ".smp" input file. After a run, the decoders in getDecoders read the modcount file and result
 * files one to four back in. The file descriptors are static and shared by all instances. Only the
 * variant is per-instance, so cloning for another variant just builds a new manager bound to it.
 */
package evrilio.foxta.business.module.semiprof;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.SMPEncoder;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.SemiprofRES03Decoder;
import evrilio.foxta.file.SemiprofRES04Decoder;

public class SemiprofResultManager extends AutomatedResultManager<SemiprofResultManager, SemiprofVariant> {

    // Input files
    public final static ExchangeFile<SemiprofVariant> SMP = new InputFile<SemiprofVariant>(".smp");

    // Result files
    public final static ExchangeFile<SemiprofVariant> MODCOUNT = new ResultFile<SemiprofVariant>(".modcount", true);
    public final static ExchangeFile<SemiprofVariant> RES01     = new ResultFile<SemiprofVariant>(".res01", true);
    public final static ExchangeFile<SemiprofVariant> RES02     = new ResultFile<SemiprofVariant>(".res02", true);
    public final static ExchangeFile<SemiprofVariant> RES03     = new ResultFile<SemiprofVariant>(".res03", true);
    public final static ExchangeFile<SemiprofVariant> RES04     = new ResultFile<SemiprofVariant>(".res04", true);
    public final static ExchangeFile<SemiprofVariant> RES05     = new ResultFile<SemiprofVariant>(".res05", true);
    public final static ExchangeFile<SemiprofVariant> RES06     = new ResultFile<SemiprofVariant>(".res06", true);
    public final static ExchangeFile<SemiprofVariant> RES07     = new ResultFile<SemiprofVariant>(".res07", true);
    public final static ExchangeFile<SemiprofVariant> RES08     = new ResultFile<SemiprofVariant>(".res08", true);
    public final static ExchangeFile<SemiprofVariant> LOG       = new ResultFile<SemiprofVariant>(".log", true);

    protected SemiprofResultManager(SemiprofVariant variant) {
        super(variant);
    }

    @Override
    public ExchangeFile<SemiprofVariant> getMainResultFile() {
        // RES01 is the file this manager reports as its main result.
        return RES01;
    }

    @Override
    public SemiprofResultManager cloneResultManager(SemiprofVariant newVariant) {
        // Only the variant binding differs between the clone and this manager, since the
        // exchange-file descriptors are static.
        return new SemiprofResultManager(newVariant);
    }

    @Override
    public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor monitor) throws IOException {
        // Each decoder gets its own stream, opened here in the order listed. Only the Semiprof
        // decoders receive the variant; the modcount decoder does not.
        return new DefaultDecoderSet()
            .add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
            .add(new SemiprofRES01Decoder(getResultFileInputStream(RES01), variant))
            .add(new SemiprofRES02Decoder(getResultFileInputStream(RES02), variant))
            .add(new SemiprofRES03Decoder(getResultFileInputStream(RES03), variant))
            .add(new SemiprofRES04Decoder(getResultFileInputStream(RES04), variant));
    }

    @Override
    protected Encoder<SemiprofVariant> getEncoder() {
        // A new encoder bound to this manager's variant is made on each call.
        return new SMPEncoder(variant);
    }

    @Override
    protected ExchangeFile<SemiprofVariant> getInputFile() {
        return SMP;
    }

    @Override
    protected String getTxtFileName() {
        // The text file name is fixed and the same for every variant.
        return "InputSemiProf.txt";
    }

    @Override
    protected Sequence<ExchangeFile<SemiprofVariant>> getComplementaryResultFilesForTxt() {
        // No other result files accompany the text file; the list is empty.
        return new SmartList<ExchangeFile<SemiprofVariant>>(0);
    }

}
