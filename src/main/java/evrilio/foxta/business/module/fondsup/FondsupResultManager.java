/*
 * Defines the files exchanged with the external Fondsup computation for one variant, and builds
 * the encoder and decoders that move data through them. FSEncoder writes the variant to the .fs
 * input file. Results come back in one .modcount file and six .res files, each read by its own
 * decoder. The decoders for the .res files are bound to the variant. RES01 is reported as the main
 * result file.
 */
package evrilio.foxta.business.module.fondsup;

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
import evrilio.foxta.file.FSEncoder;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.ResultFile;

/**
 * The manager of the results for Fondsup V2.
 */
public class FondsupResultManager extends AutomatedResultManager<FondsupResultManager, FondsupVariant> {
    public static final ExchangeFile<FondsupVariant> FS       = new InputFile<FondsupVariant>(".fs");
    /**
     * MODCOUNT and RES01 are the only result files built with true as the ResultFile flag, and
     * RES02 to RES06 pass false.
     */
    public static final ExchangeFile<FondsupVariant> MODCOUNT = new ResultFile<FondsupVariant>(".modcount", true);
    public static final ExchangeFile<FondsupVariant> RES01    = new ResultFile<FondsupVariant>(".res01", true);
    public static final ExchangeFile<FondsupVariant> RES02    = new ResultFile<FondsupVariant>(".res02", false);
    public static final ExchangeFile<FondsupVariant> RES03    = new ResultFile<FondsupVariant>(".res03", false);
    public static final ExchangeFile<FondsupVariant> RES04    = new ResultFile<FondsupVariant>(".res04", false);
    public static final ExchangeFile<FondsupVariant> RES05    = new ResultFile<FondsupVariant>(".res05", false);
    public static final ExchangeFile<FondsupVariant> RES06    = new ResultFile<FondsupVariant>(".res06", false);

    public static final String FONDSUP_HISTORICAL_EXTENSION = ".fds";

	protected FondsupResultManager(FondsupVariant variant) {
		super(variant);
	}

	public ExchangeFile<FondsupVariant> getMainResultFile() {
		return RES01;
	}

	/**
	 * The clone is built from the new variant alone and takes nothing from this manager.
	 */
	public FondsupResultManager cloneResultManager(FondsupVariant newVariant) {
		return new FondsupResultManager(newVariant);
	}

	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// Each call opens one stream per result file through getResultFileInputStream: first
		// modcount, then res01 to res06. An IOException from any of them ends the call without a
		// decoder set.
		return new DefaultDecoderSet()
			.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
			.add(new FondSupRes01Decoder(getResultFileInputStream(RES01), variant))
			.add(new FondSupRes02Decoder(getResultFileInputStream(RES02), variant))
			.add(new FondSupRes03Decoder(getResultFileInputStream(RES03), variant))
			.add(new FondSupRes04Decoder(getResultFileInputStream(RES04), variant))
			.add(new FondSupRes05Decoder(getResultFileInputStream(RES05), variant))
			.add(new FondSupRes06Decoder(getResultFileInputStream(RES06), variant));

	}

	protected Encoder<FondsupVariant> getEncoder() {
		return new FSEncoder(variant);
	}

	protected ExchangeFile<FondsupVariant> getInputFile() {
		return FS;
	}

	protected String getTxtFileName() {
		// The text input file name is fixed and is the same for every variant.
		return "InputFondSupv2.txt";
	}

	protected Sequence<ExchangeFile<FondsupVariant>> getComplementaryResultFilesForTxt() {
		// The empty list means no extra result files accompany the text file.
		return new SmartList<ExchangeFile<FondsupVariant>>(0);
	}
}
