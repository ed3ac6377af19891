/*
 * Ties a Tasneg variant to the files of one calculation run. TSNEncoder writes the variant to the
 * .tsn input file, and ELI is the main result file. MODCOUNT, E01 and E02 are read back through
 * their decoders. The other result files are listed as complements to the text export
 * InputTASNEG.txt. Each manager belongs to one variant, and cloneResultManager makes a new manager
 * for another variant rather than sharing this one.
 */
package evrilio.foxta.business.module.tasneg;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.E01Decoder;
import evrilio.foxta.file.E02Decoder;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.TSNEncoder;

/**
 * ResultManager for TASNEG module variants.
 */
public class TasnegResultManager extends AutomatedResultManager<TasnegResultManager, TasnegVariant> {

	/**
	 * These exchange-file descriptors are static and shared by every TasnegResultManager; only the
	 * variant differs between instances.
	 */
	public final static ExchangeFile<TasnegVariant> TSN = new InputFile<TasnegVariant>(".tsn");
	/**
	 * The boolean passed to ResultFile is true for MODCOUNT, E01, E02 and ELI and false for every
	 * file from RESU on.
	 */
	public final static ExchangeFile<TasnegVariant> MODCOUNT = new ResultFile<TasnegVariant>(".modcount", true);
	public final static ExchangeFile<TasnegVariant> E01 = new ResultFile<TasnegVariant>(".E01", true);
	public final static ExchangeFile<TasnegVariant> E02 = new ResultFile<TasnegVariant>(".E02", true);
	public final static ExchangeFile<TasnegVariant> ELI = new ResultFile<TasnegVariant>(".Eli", true);
	public final static ExchangeFile<TasnegVariant> RESU = new ResultFile<TasnegVariant>(".resu", false);
	public static final ExchangeFile<TasnegVariant> LOG = new ResultFile<TasnegVariant>(".log", false);
	public static final ExchangeFile<TasnegVariant> TSO = new ResultFile<TasnegVariant>(".tso", false);
	public static final ExchangeFile<TasnegVariant> SCI = new ResultFile<TasnegVariant>(".sci", false);
	public static final ExchangeFile<TasnegVariant> TEMP01 = new ResultFile<TasnegVariant>(".temp01", false);
	public static final ExchangeFile<TasnegVariant> TEMP02 = new ResultFile<TasnegVariant>(".temp02", false);
	/**
	 * Derived from TSN rather than written out, so it always follows TSN's extension.
	 */
	public static final String TASNEG_HISTORICAL_EXTENSION = TSN.getExtension();

	protected TasnegResultManager(TasnegVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<TasnegVariant> getMainResultFile() {
		// ELI is the main result file, though it is not among the decoded files below.
		return ELI;
	}

	@Override
	public TasnegResultManager cloneResultManager(TasnegVariant newVariant) {
		return new TasnegResultManager(newVariant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// Opens a stream for each of MODCOUNT, E01 and E02, in that order, and adds a decoder for
		// each; an IOException from opening a stream leaves this method.
		return new DefaultDecoderSet()
				.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
				.add(new E01Decoder(getResultFileInputStream(E01)))
				.add(new E02Decoder(getResultFileInputStream(E02)));
	}

	@Override
	protected Encoder<TasnegVariant> getEncoder() {
		// A new encoder is built on each call for this manager's variant.
		return new TSNEncoder(variant);
	}

	@Override
	protected ExchangeFile<TasnegVariant> getInputFile() {
		return TSN;
	}

	@Override
	protected String getTxtFileName() {
		return "InputTASNEG.txt";
	}

	@Override
	protected Sequence<ExchangeFile<TasnegVariant>> getComplementaryResultFilesForTxt() {
		// The complementary files are listed in the order RESU, LOG, TSO, SCI, TEMP01, TEMP02.
		return new SmartList<ExchangeFile<TasnegVariant>>()
				.add2(RESU)
				.add2(LOG)
				.add2(TSO)
				.add2(SCI)
				.add2(TEMP01)
				.add2(TEMP02);
	}
}
