/*
 * Handles the exchange files of a Fondprof variant: an FPEncoder writes the .fp input, and
 * afterwards the .modcount and .sci result files are decoded, with .resu as the main result. The
 * SCI decoder must be told how many combinations to expect, taken from the variant's coefficient
 * set outside EC7 and from the EC7Combination enum under EC7. A cloned manager for another variant
 * uses the same static file descriptors.
 */
package evrilio.foxta.business.module.fondprof;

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
import evrilio.foxta.file.FPEncoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.ResultFile;

/**
 * Result manager for Fondprof variants. 
 */
public class FondprofResultManager extends AutomatedResultManager<FondprofResultManager, FondprofVariant> {
	
	/**
	 * Static descriptors, so one instance serves every variant and every clone; the boolean passed
	 * to each ResultFile has its meaning defined there.
	 */
	public final static ExchangeFile<FondprofVariant> FP = new InputFile<>(".fp");	
	public final static ExchangeFile<FondprofVariant> MODCOUNT = new ResultFile<>(".modcount", true);
	public final static ExchangeFile<FondprofVariant> RESU = new ResultFile<>(".resu", true);
	public final static ExchangeFile<FondprofVariant> RESUUK = new ResultFile<>(".resuUK", true);
	public final static ExchangeFile<FondprofVariant> SCI = new ResultFile<>(".sci", true);

	public final static String FONDPROF_HISTORICAL_EXTENSION = ".fdp";
	
	protected FondprofResultManager(FondprofVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<FondprofVariant> getMainResultFile() {
		return RESU;
	}

	@Override
	public FondprofResultManager cloneResultManager(FondprofVariant newVariant) {
		return new FondprofResultManager(newVariant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		// Only MODCOUNT and SCI get decoders here; under EC7 the combination count is
		// EC7Combination.values().length whatever the coefficient set holds.
		return new DefaultDecoderSet()
				.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
				.add(new FondprofSCIDecoder(getResultFileInputStream(SCI), !variant.getCadreCalcul().isEC7() ? variant.getCoefficientSet().getCombinationsCount() : EC7Combination.values().length));
	}

	@Override
	protected Encoder<FondprofVariant> getEncoder() {
		return new FPEncoder(variant);
	}

	@Override
	protected ExchangeFile<FondprofVariant> getInputFile() {
		return FP;
	}

	@Override
	protected String getTxtFileName() {
		return "InputFondProfv2.txt";
	}

	@Override
	protected Sequence<ExchangeFile<FondprofVariant>> getComplementaryResultFilesForTxt() {
		// RESU and SCI, in that order, are the files that accompany the txt input.
		return new SmartList<ExchangeFile<FondprofVariant>>()
				.add2(RESU)
				.add2(SCI);
	}

}
