/*
 * Defines the exchange files between a Taspie variant and the external computation, and wires them
 * to the encoder and decoders. The variant is written as the .tpi input file by TPIv3Encoder.
 * Results are read back from the .modcount file and the .res01 to .res07 files, each through its
 * own decoder. Each variant has its own manager, and cloning creates a fresh manager for the new
 * variant.
 */
package evrilio.foxta.business.module.taspie;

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
import evrilio.foxta.file.TPIv3Encoder;
import evrilio.foxta.file.TaspieRes01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.file.TaspieRes07Decoder;

public class TaspieResultManager extends AutomatedResultManager<TaspieResultManager, TaspieVariant>
{
	// tous les fichiers d'échange de Taspie
	public static final ExchangeFile<TaspieVariant> TPI = new InputFile<>(".tpi");
	public static final ExchangeFile<TaspieVariant> MODCOUNT = new ResultFile<>(".modcount", true);
	public static final ExchangeFile<TaspieVariant> RES01 = new ResultFile<>(".res01", true);
	public static final ExchangeFile<TaspieVariant> RES02 = new ResultFile<>(".res02", true);
	public static final ExchangeFile<TaspieVariant> RES03 = new ResultFile<>(".res03", true);
	public static final ExchangeFile<TaspieVariant> RES04 = new ResultFile<>(".res04", true);
	public static final ExchangeFile<TaspieVariant> RES05 = new ResultFile<>(".res05", true);
	public static final ExchangeFile<TaspieVariant> RES06 = new ResultFile<>(".res06", true);
	public static final ExchangeFile<TaspieVariant> RES07 = new ResultFile<>(".res07", true);
	public static final ExchangeFile<TaspieVariant> LOG = new ResultFile<>(".log", true);
	/**
	 * Equal to the input file's extension, ".tpi".
	 */
	public static final String TASPIE_HISTORICAL_EXTENSION = TPI.getExtension();
	
	protected TaspieResultManager(final TaspieVariant variant)
	{
		super(variant);
	}

	@Override
	public ExchangeFile<TaspieVariant> getMainResultFile()
	{
		// .res02 is treated as the main result file.
		return RES02;
	}

	@Override
	public TaspieResultManager cloneResultManager(final TaspieVariant newVariant)
	{
		return new TaspieResultManager(newVariant);
	}

	@Override
	public DecoderSet getDecoders(final Whiteboard wb, final ProgressMonitor progressMonitor) throws IOException
	{
		// Decoders are added in a fixed order, .modcount first and then .res01 to .res07. Each one
		// opens its own stream through getResultFileInputStream, and an IOException on any file
		// aborts building the whole set.
		return new DefaultDecoderSet()
				.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
				.add(new TaspieRes01Decoder(getResultFileInputStream(RES01)))
				.add(new TaspieRes02Decoder(getResultFileInputStream(RES02)))
				.add(new TaspieRes03Decoder(getResultFileInputStream(RES03)))
				.add(new TaspieRes04Decoder(getResultFileInputStream(RES04)))
				.add(new TaspieRes05Decoder(getResultFileInputStream(RES05)))
				.add(new TaspieRes06Decoder(getResultFileInputStream(RES06)))
				.add(new TaspieRes07Decoder(getResultFileInputStream(RES07)));
	}

	@Override
	protected Encoder<TaspieVariant> getEncoder()
	{
		return new TPIv3Encoder(variant);
	}

	@Override
	protected ExchangeFile<TaspieVariant> getInputFile()
	{
		return TPI;
	}

	@Override
	protected String getTxtFileName()
	{
		return "InputTaspie.txt";
	}

	@Override
	protected Sequence<ExchangeFile<TaspieVariant>> getComplementaryResultFilesForTxt()
	{
		// Zero-capacity empty list, so no result file is added beside the text input.
		return new SmartList<>(0);
	}
}
