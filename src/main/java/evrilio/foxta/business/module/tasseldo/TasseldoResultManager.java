/*
 * Connects a TASSELDO variant to its exchange files. It declares the input and result files by
 * extension, supplies an encoder for the variant and names the text-export file and the files that
 * go with it. getDecoders first copies a rigidity-matrix file from the temporary directory to sit
 * next to the project file, but only when the variant asks for one. It then returns decoders over
 * the result files, adding the TSCS decoder only when consolidation is enabled. The static file
 * constants are shared by the decoder set and by the export list.
 */
package evrilio.foxta.business.module.tasseldo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.file.TasseldoDEGRDecoder;
import evrilio.foxta.file.TasseldoDGCSDecoder;
import evrilio.foxta.file.TasseldoEncoder;
import evrilio.foxta.file.TasseldoISODecoder;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.file.TasseldoTSCSDecoder;
import evrilio.foxta.gui.MainFrame;

public class TasseldoResultManager extends AutomatedResultManager<TasseldoResultManager, TasseldoVariant> {

	/**
	 * Input-side files, each identified by its extension. SOL is the one returned by getInputFile,
	 * and the rigidity-matrix source name is derived from its temporary name.
	 */
	public static final ExchangeFile<TasseldoVariant> SOL = new InputFile<>(".sol");
	public static final ExchangeFile<TasseldoVariant> RECT = new InputFile<>(".rect");
	public static final ExchangeFile<TasseldoVariant> TRI = new InputFile<>(".tri");
	public static final ExchangeFile<TasseldoVariant> PNT = new InputFile<>(".pnt");
	public static final ExchangeFile<TasseldoVariant> NODE = new InputFile<>(".node", false);
	public static final ExchangeFile<TasseldoVariant> CSLD = new InputFile<>(".csld");
	public static final ExchangeFile<TasseldoVariant> DRNG = new InputFile<>(".drng");
	public static final ExchangeFile<TasseldoVariant> SNDG = new InputFile<>(".sndg");
	public static final ExchangeFile<TasseldoVariant> PRFL = new InputFile<>(".prfl");
	public static final ExchangeFile<TasseldoVariant> OPT = new InputFile<>(".opt");

	/**
	 * Result-side files. MODCOUNT, TASS, DEGR, ISO, DGCS, TSCS and RESUPOINT are the ones
	 * getDecoders opens, and TASS is also the main result file.
	 */
	public static final ExchangeFile<TasseldoVariant> MODCOUNT = new ResultFile<>(".modcount", true);
	public static final ExchangeFile<TasseldoVariant> RESU = new ResultFile<>(".resu", false);
	public static final ExchangeFile<TasseldoVariant> STRA = new ResultFile<>(".stra", false);
	public static final ExchangeFile<TasseldoVariant> TASS = new ResultFile<>(".tass", true);
	public static final ExchangeFile<TasseldoVariant> DEGR = new ResultFile<>(".degr", true);
	public static final ExchangeFile<TasseldoVariant> ISO = new ResultFile<>(".iso", true);
	public static final ExchangeFile<TasseldoVariant> DGCS = new ResultFile<>(".dgcs", false);
	public static final ExchangeFile<TasseldoVariant> TSCS = new ResultFile<>(".tscs", false);
	public static final ExchangeFile<TasseldoVariant> ELEM = new ResultFile<>(".elem", false);
	public static final ExchangeFile<TasseldoVariant> TASP = new ResultFile<>(".tasp", false);
	public static final ExchangeFile<TasseldoVariant> ISOZ = new ResultFile<>(".isoz", false);
	public static final ExchangeFile<TasseldoVariant> RESUPOINT = new ResultFile<>(".resupoint", false);
	public static final ExchangeFile<TasseldoVariant> LOG = new ResultFile<>(".log", false);
	public static final ExchangeFile<TasseldoVariant> MTR = new ResultFile<>(".mtr", false);

	public static final String TASSELDO_HISTORICAL_EXTENSION = ".tso";

	/**
	 * Protected, so new instances come from subclasses, this package or cloneResultManager.
	 */
	protected TasseldoResultManager(TasseldoVariant variant) {
		super(variant);
	}

	@Override
	public ExchangeFile<TasseldoVariant> getMainResultFile() {
		return TASS;
	}

	@Override
	public TasseldoResultManager cloneResultManager(TasseldoVariant newVariant) {
		return new TasseldoResultManager(newVariant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor)
			throws IOException {
		// The matrix is copied before any decoder is created. If the copy throws an IOException,
		// getDecoders returns no decoder set.
		if (variant.rigidityMatrixGenerationProperty().get()) {

		    // Copy the generated rigidity matrix next to the project file
		    File mtrFile = new File(
		            MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().substring(0, MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().length() - 3)
		            + "mtr"
		            );

	        // The source lives in the temporary directory and is named from the input file the
	        // same way, so "calc.sol" gives "calc.mtr".
	        File mtrInputFile = new File(TMP_DIRECTORY_PATH + File.separator + getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant).substring(0, getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant).length() - 3) + "mtr");
	        // A missing matrix file is skipped without error. An existing one overwrites any
	        // earlier copy beside the project.
	        if (mtrInputFile.exists()) {
	            Files.copy(mtrInputFile.toPath(), mtrFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	       }
		}
		// The two decoder sets differ only in the TSCS decoder, which is present only when
		// consolidation is enabled.
		if(variant.consolidationEnabledProperty().get() ) {
			return new DefaultDecoderSet()
					.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
					.add(new TasseldoTASSDecoder(getResultFileInputStream(TASS)))
					.add(new TasseldoDEGRDecoder(getResultFileInputStream(DEGR)))
					.add(new TasseldoDGCSDecoder(getResultFileInputStream(DGCS)))
					.add(new TasseldoISODecoder(getResultFileInputStream(ISO)))
					.add(new TasseldoTSCSDecoder(getResultFileInputStream(TSCS)))
					.add(new TasseldoRESUPOINTDecoder(getResultFileInputStream(RESUPOINT)));
		}
		return new DefaultDecoderSet()
				.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
				.add(new TasseldoTASSDecoder(getResultFileInputStream(TASS)))
				.add(new TasseldoDEGRDecoder(getResultFileInputStream(DEGR)))
				.add(new TasseldoDGCSDecoder(getResultFileInputStream(DGCS)))
				.add(new TasseldoISODecoder(getResultFileInputStream(ISO)))
				.add(new TasseldoRESUPOINTDecoder(getResultFileInputStream(RESUPOINT)));
	}

	@Override
	protected Encoder<TasseldoVariant> getEncoder() {
		// A new encoder is built on each call, from the current variant.
		return new TasseldoEncoder(variant);
	}

	@Override
	protected ExchangeFile<TasseldoVariant> getInputFile(){
		return SOL;
	}

	@Override
	protected String getTxtFileName() {
		return "InputTASSELDO.txt";
	}

	@Override
	protected Sequence<ExchangeFile<TasseldoVariant>> getComplementaryResultFilesForTxt() {
		// Files that accompany the text export named by getTxtFileName. Of the declared files,
		// SOL, MODCOUNT and STRA are not in this list.
		return new SmartList()
				.add2(RECT)
				.add2(TRI)
				.add2(CSLD)
				.add2(DRNG)
				.add2(SNDG)
				.add2(PRFL)
				.add2(PNT)
				.add2(NODE)
				.add2(RESU)
				.add2(TASS)
				.add2(DEGR)
				.add2(ISO)
				.add2(DGCS)
				.add2(TSCS)
				.add2(ELEM)
				.add2(TASP)
				.add2(ISOZ)
				.add2(RESUPOINT)
				.add2(LOG)
				.add2(OPT)
				.add2(MTR)
				;
	}

}
