/*
 * Manages the exchange files of one Piecoef variant. It encodes the variant into the .pcf input
 * file, names the result files produced for it, and builds the decoders that read them back.
 * MODCOUNT and SCI are opened unconditionally, while TEMP01, TEMP02 and PDEF are optional and
 * become null entries when absent or unreadable. cloneResultManager produces a manager for another
 * variant, and the text export gathers a fixed list of complementary result files.
 */
package evrilio.foxta.business.module.piecoef;

import java.io.IOException;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.PCFEncoder;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;

public class PiecoefResultManager extends AutomatedResultManager<PiecoefResultManager,PiecoefVariant> {
    /**
     * PCF is the only input file; every other constant is a result file identified by its
     * extension.
     */
    public static final ExchangeFile<PiecoefVariant> PCF = new InputFile<PiecoefVariant> (".pcf") ; 
    /**
     * The second ResultFile argument is true for MODCOUNT, INF, LOG, RESU and SCI and false for
     * the rest; choose it deliberately when adding a file.
     */
    public static final ExchangeFile<PiecoefVariant> MODCOUNT = new ResultFile<PiecoefVariant> (".modcount", true) ; 
    public static final ExchangeFile<PiecoefVariant> INF = new ResultFile<PiecoefVariant> (".inf", true) ;
    public static final ExchangeFile<PiecoefVariant> LOG = new ResultFile<PiecoefVariant> (".log", true) ;
    public static final ExchangeFile<PiecoefVariant> PDEF = new ResultFile<PiecoefVariant> (".pdef", false) ;
    public static final ExchangeFile<PiecoefVariant> PGR = new ResultFile<PiecoefVariant> (".pgr", false) ;
    public static final ExchangeFile<PiecoefVariant> RESU = new ResultFile<PiecoefVariant> (".resu", true) ;
    public static final ExchangeFile<PiecoefVariant> SCI = new ResultFile<PiecoefVariant> (".sci", true) ;
    public static final ExchangeFile<PiecoefVariant> TEMP01 = new ResultFile<PiecoefVariant> (".temp01", false) ;
    public static final ExchangeFile<PiecoefVariant> TEMP02 = new ResultFile<PiecoefVariant> (".temp02", false) ;
    public static final ExchangeFile<PiecoefVariant> TEMP03 = new ResultFile<PiecoefVariant> (".temp03", false) ;
    public static final ExchangeFile<PiecoefVariant> DECOL = new ResultFile<PiecoefVariant> (".decol", false) ;
    public static final ExchangeFile<PiecoefVariant> TSO = new ResultFile<PiecoefVariant> (".tso", false) ;
    
    /**
     * It is taken from PCF, so it follows any change to the input file's extension.
     */
    public static final String PIECOEF_HISTORICAL_EXTENSION = PCF.getExtension() ;
    
    
    protected PiecoefResultManager (PiecoefVariant variant) {
        super (variant) ;
    }

    /**
     * The main result file is RESU, even though the criteria sources read their values from SCI.
     */
    public ExchangeFile<PiecoefVariant> getMainResultFile() {
        return RESU ;
    }
    
    public PiecoefResultManager cloneResultManager (PiecoefVariant variant) {
        // The new manager is built only from the given variant; nothing from this manager is
        // passed to it.
        return new PiecoefResultManager (variant) ;
    }
    
    protected Encoder<PiecoefVariant> getEncoder() { 
        // A new PCFEncoder is created on every call, bound to the variant field inherited from the
        // base class.
        return new PCFEncoder (variant);
    }
    
    protected ExchangeFile<PiecoefVariant> getInputFile() {
        return PCF ;
    }
    
    protected String getTxtFileName() {
        return "InputPIECOEFv2.txt" ;
    }
    
    protected Sequence<ExchangeFile<PiecoefVariant>> getComplementaryResultFilesForTxt() {
        // Files are listed in the order RESU, LOG, DECOL, TSO, SCI, TEMP01, TEMP02; PCF, MODCOUNT,
        // INF, PDEF, PGR and TEMP03 are not included.
        return new SmartList<ExchangeFile<PiecoefVariant>>()
            .add2 (RESU)
            .add2 (LOG)
            .add2 (DECOL)
            .add2 (TSO)
            .add2 (SCI)
            .add2 (TEMP01)
            .add2 (TEMP02) ;
    }
    
    /**
     * Each optional decoder is attempted in its own try block, so a failure in TEMP01 does not
     * prevent TEMP02 or PDEF from being read.
     */
    public DecoderSet getDecoders (Whiteboard whiteboard, ProgressMonitor monitor) throws IOException {
        Decoder temp01 ;
        try {
            // The file's existence is checked first; an exception from the check or from building
            // the decoder also leaves the entry null.
            if (resultFileExist (TEMP01)) {
                temp01 = new Temp01Decoder (getResultFileInputStream (TEMP01)) ;
            }
            else {
                temp01 = null ;
            }
        }
        catch (Exception e) {
            temp01 = null ;
        }
        
        Decoder temp02 ;
        try {
            if (resultFileExist (TEMP02)) {
                temp02 = new Temp02Decoder (getResultFileInputStream (TEMP02)) ;
            }
            else {
                temp02 = null ;
            }
        }
        catch (Exception e) {
            temp02 = null ;
        }
        
        Decoder pdef ;
        try {
            if (resultFileExist (PDEF)) {
                pdef = new PDEFDecoder (getResultFileInputStream (PDEF)) ;
            }
            else {
                pdef = null ;
            }
        }
        catch (Exception e) {
            pdef = null ;
        }
        
        // MODCOUNT and SCI are opened outside any try block, so an IOException from either reaches
        // the caller; the optional decoders are added even when null.
        return new DefaultDecoderSet()
                .add (new ModcountDecoder (getResultFileInputStream (MODCOUNT)))
                .add (new PiecoefSCIDecoder (getResultFileInputStream (SCI), variant))
                .add (temp01)
                .add (temp02)
                .add (pdef) ;
    }    
}
