/*
 * Declares the exchange files of a Groupie calculation and tells the shared result handling which
 * ones to use. The input file is ".gpi", and the result file list is collected by reflection over
 * the public static final ExchangeFile fields, followed by 52 ".chg" files, one per letter and
 * axis. Plus mode decides the main result file and the decoder set: plus mode reads the GP01 to
 * GP04, EXP, SKF, MINMAX and MODCOUNT files, and the other mode reads only MODCOUNT and SCI.
 */
package evrilio.foxta.business.module.groupie;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.JOptionPane;

import evrilio.common.List2;
import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.GPIEncoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.MINMAXDecoder;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.MainFrame;

public class GroupieResultManager extends AbstractResultManager<GroupieResultManager, GroupieVariant> {
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> GPI = new InputFile<GroupieVariant>(".gpi");
	
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> MODCOUNT = new ResultFile<GroupieVariant>(".modcount", true);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> CLI = new ResultFile<GroupieVariant>(".cli", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> SCI = new ResultFile<GroupieVariant>(".sci", false);


	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> EMAX = new ResultFile<GroupieVariant>(".emax", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> EMIN = new ResultFile<GroupieVariant>(".emin", false);


	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> EXP = new ResultFile<GroupieVariant>(".exp", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> GP01 = new ResultFile<GroupieVariant>(".gp01", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> GP02 = new ResultFile<GroupieVariant>(".gp02", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> GP03 = new ResultFile<GroupieVariant>(".gp03", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> GP04 = new ResultFile<GroupieVariant>(".gp04", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> LOG = new ResultFile<GroupieVariant>(".log", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> MINMAX = new ResultFile<GroupieVariant>(".minmax", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> RESU = new ResultFile<GroupieVariant>(".resu", false);
	
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> SKF = new ResultFile<GroupieVariant>(".skf", false);

	
	//Fichiers BXT
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> BXT = new ResultFile<GroupieVariant>(".bxt", false);

	//Fichiers H01
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> H01 = new ResultFile<GroupieVariant>(".H01", false);
	
	//Fichiers H02
	@SuppressWarnings("rawtypes")
	public static final ExchangeFile<GroupieVariant> H02 = new ResultFile<GroupieVariant>(".H02", false);

	/**
	 * Kept private, so the reflective scan in getResultFiles skips it and the list is appended
	 * separately.
	 */
	@SuppressWarnings("rawtypes")
	private static final List2<ExchangeFile<GroupieVariant>> CHG_LIST;
	public static final String CHG = ".chg";

	//Fichiers de l'ancien format
	public static final String GROUPIE_HISTORICAL_EXTENSION = GPI.getExtension();


	static {
		CHG_LIST = new SmartList<ExchangeFile<GroupieVariant>>();
		
		// 26 letters times 2 axes gives 52 files, in the order a-X, a-Y, b-X, and so on.
		for(char c = 'a'; c <= 'z'; c++) {
			CHG_LIST.add(new ChgResultFile(c, Axis.X));
			CHG_LIST.add(new ChgResultFile(c, Axis.Y));
		}
	}
	
	protected GroupieResultManager(GroupieVariant variant) {
		super(variant);
	}


	@Override
	public Sequence<ExchangeFile<GroupieVariant>> getResultFiles() {
		List2<ExchangeFile<GroupieVariant>> result = new SmartList<ExchangeFile<GroupieVariant>>();
		
		//Récupération des fichiers d'export
		Field[] fields = this.getClass().getDeclaredFields();
		
		for(Field field : fields) {
			//On sélectionne côté public static final
			if(Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
				if(ExchangeFile.class.isAssignableFrom(field.getType())) {
					try {
						@SuppressWarnings("unchecked")
						ExchangeFile<GroupieVariant> exchangeFile = (ExchangeFile<GroupieVariant>) field.get(null);
						result.add(exchangeFile);
					} catch(IllegalAccessException | IllegalArgumentException e) {
						//Champ ignoré
					}
				}
			}
		}
		
		//Ajout des .chg
		result.addAll(CHG_LIST);
		
		return result;
	}


	@Override
	public ExchangeFile<GroupieVariant> getMainResultFile() {
		// Plus mode reports RESU as its main result file; the other mode reports CLI.
		if(this.variant.isPlusMode()) {
			return RESU;
		}
		
		return CLI;
	}


	@Override
	public GroupieResultManager cloneResultManager(GroupieVariant newVariant) {
		return new GroupieResultManager(newVariant);
	}

	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException{
		if(this.variant.isPlusMode()) {
			// This single GP02 decoder is passed to the GP03, GP04 and EXP decoders, so all three
			// work from the same instance.
			GP02Decoder gp02Decoder = new GP02Decoder(getResultFileInputStream(GP02));
			InputStream skfIs = this.getResultFileInputStream(SKF);

			// When the SKF stream is null, the user is asked to rerun the calculation, and an
			// empty stream lets the SKF decoder still be built instead of receiving null.
			if(skfIs == null) {
				JOptionPane.showMessageDialog(
						MainFrame.getMainFrame(), 
						"Veuillez relancer le calcul afin d'avoir les résultats complets.");
				skfIs = new ByteArrayInputStream(new byte[0]);
			}
			
			return new DefaultDecoderSet()
				.add(new ModcountDecoder(this.getResultFileInputStream(MODCOUNT)))
				.add(new GP01Decoder(this.getResultFileInputStream(GP01)))
				.add(gp02Decoder)
				.add(new GP03Decoder(new Decoder.InputStreamProvider() {
					@Override
					public InputStream getInputStream() {
						return getResultFileInputStream(GP03);
					}
				}, gp02Decoder, this.variant))
				.add(new GP04Decoder(new Decoder.InputStreamProvider(){
					@Override
					public InputStream getInputStream() {
						return getResultFileInputStream(GP04);
					}
				}, gp02Decoder, this.variant))
				.add(new EXPDecoder(new Decoder.InputStreamProvider(){
					@Override
					public InputStream getInputStream() {
						return getResultFileInputStream(EXP);
					}
				}, gp02Decoder, this.variant))
				.add(new SKFDecoder(skfIs, this.variant))
				.add(new MINMAXDecoder(this.getResultFileInputStream(MINMAX)));
		} else {
			return new DefaultDecoderSet()
				.add(new ModcountDecoder(this.getResultFileInputStream(MODCOUNT)))
				.add(new GroupieSCIDecoder(this.getResultFileInputStream(SCI)));
		}
	}


	@Override
	protected Encoder<GroupieVariant> getEncoder() {
		return new GPIEncoder(this.variant);
	}

	@Override
	protected ExchangeFile<GroupieVariant> getInputFile() {
		return GPI;
	}

	@Override
	protected String getTxtFileName() {
		return "InputGROUPIE.txt";
	}

	@Override
	protected Sequence<ExchangeFile<GroupieVariant>> getComplementaryResultFilesForTxt() {
		
		// Returned in this order: BXT, GPI, H01, H02, CLI.
		return new SmartList<ExchangeFile<GroupieVariant>>().add2(BXT).add2(GPI).add2(H01).add2(H02).add2(CLI);
	}
	
	@SuppressWarnings("rawtypes")
	public ExchangeFile<GroupieVariant> getChgResultFile(evrilio.foxta.business.Family family, Axis axis) {
		for(ExchangeFile<GroupieVariant> file : CHG_LIST) {
			if(file instanceof ChgResultFile) {
				// Matches when the upper-cased letter equals the family name; for example, family
				// "C" matches the files built from 'c'. A family whose name is not one letter from
				// A to Z matches nothing, and null is returned.
				if(String.valueOf(((ChgResultFile) file).getLowerCasedFamilyCharacter()).toUpperCase().equals(family.name())) {
					if(((ChgResultFile) file).getAxis() == axis) {
						return file;
					}
				}
			}
		}
		
		return null;
	}
}
