/*
 * Manages the exchange files of a plate variant: it declares the input extension and the result
 * extensions, picks an encoder for the plate mode, and builds the decoders that read results back.
 * Plate modes are tested in the order Tasplaq, Tasdisq, Tasplan, so a mode usable by several is
 * handled by the first match. For Tasplaq, building the decoders first meshes the plate,
 * rectangular when allowed and otherwise triangular. It keeps a simplified copy of that mesh on
 * the variant and tells several RES decoders which mesh kind was used. An "mtr" file is copied
 * from the project folder into the temp directory when input files are created, and back to the
 * project when decoders are built if saving is requested.
 */
package evrilio.foxta.business.module.tasplaq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import evrilio.common.ProgressMonitor;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.file.AutomatedResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DefaultDecoderSet;
import evrilio.foxta.file.Encoder;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.InputFile;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.file.RES09Decoder;
import evrilio.foxta.file.RES10Decoder;
import evrilio.foxta.file.ResultFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TasdisqTPLEncoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasplanTPLEncoder;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.MainFrame;

public class TasplaqResultManager extends AutomatedResultManager<TasplaqResultManager, TasplaqVariant> {

	/**
	 * Only input file of this manager, returned by getInputFile; its extension also defines
	 * TASPLAQ_HISTORICAL_EXTENSION.
	 */
	public static final ExchangeFile<TasplaqVariant> TPL = new InputFile<>(".tpl");

	public static final ExchangeFile<TasplaqVariant> MODCOUNT = new ResultFile<>(".modcount", true);
	public static final ExchangeFile<TasplaqVariant> INF = new ResultFile<>(".inf", false);
	/**
	 * LOG is what getMainResultFile reports as the main result file.
	 */
	public static final ExchangeFile<TasplaqVariant> LOG = new ResultFile<>(".log", true);
	public static final ExchangeFile<TasplaqVariant> RESU = new ResultFile<>(".resu", false);
	public static final ExchangeFile<TasplaqVariant> SCI = new ResultFile<>(".sci", false);
	public static final ExchangeFile<TasplaqVariant> TEMP01 = new ResultFile<>(".temp01", false, true);
	public static final ExchangeFile<TasplaqVariant> TEMP03 = new ResultFile<>(".temp03", false);
	public static final ExchangeFile<TasplaqVariant> TSO = new ResultFile<>(".tso", false);
	/**
	 * RES01 to RES10 are each read by the decoder of the same number, but only in Tasplaq mode.
	 */
	public static final ExchangeFile<TasplaqVariant> RES01 = new ResultFile<>(".res01", false);
	public static final ExchangeFile<TasplaqVariant> RES02 = new ResultFile<>(".res02", false);
	public static final ExchangeFile<TasplaqVariant> RES03 = new ResultFile<>(".res03", false);
	public static final ExchangeFile<TasplaqVariant> RES04 = new ResultFile<>(".res04", false);
	public static final ExchangeFile<TasplaqVariant> RES05 = new ResultFile<>(".res05", false);
	public static final ExchangeFile<TasplaqVariant> RES06 = new ResultFile<>(".res06", false);
	public static final ExchangeFile<TasplaqVariant> RES07 = new ResultFile<>(".res07", false);
	public static final ExchangeFile<TasplaqVariant> RES08 = new ResultFile<>(".res08", false);
	public static final ExchangeFile<TasplaqVariant> RES09 = new ResultFile<>(".res09", false);
	public static final ExchangeFile<TasplaqVariant> RES10 = new ResultFile<>(".res10", false);

	/**
	 * DECOL and TEMP02 are never decoded here; they appear only in the complementary file list for
	 * the txt file.
	 */
	public static final ExchangeFile<TasplaqVariant> DECOL = new ResultFile<>(".decol", false);
	public static final ExchangeFile<TasplaqVariant> TEMP02 = new ResultFile<>(".temp02", false);

	public static final String TASPLAQ_HISTORICAL_EXTENSION = TPL.getExtension(); 
	public static final String TASPOUTRE_HISTORICAL_EXTENSION = ".tpt"; 

	/**
	 * Protected, so other managers for new variants come from cloneResultManager.
	 */
	protected TasplaqResultManager(TasplaqVariant variant) {
		super(variant);
	}
	
	@Override
	public ExchangeFile<TasplaqVariant> getMainResultFile() {
		return LOG;
	}
	
	@Override
	public TasplaqResultManager cloneResultManager(TasplaqVariant newVariant) {
		// Only the new variant is carried over; nothing else from this instance is copied.
		return new TasplaqResultManager(newVariant);
	}
	
	@Override
	public boolean removeResultFiles() {
		// Cached meshes are cleared only when the superclass reports a deletion, so they stay with
		// results that still exist.
		boolean hasDeleted = super.removeResultFiles();
		if (hasDeleted) {
			variant.mesh1 = null;
			variant.mesh2 = null;
		}
		return hasDeleted;
	}
	
	@Override
	public DecoderSet getDecoders(Whiteboard whiteboard, ProgressMonitor progressMonitor) throws IOException {
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			// TODO: move this code out from here?
			boolean rectangularMesh = false;

			// gestion des mtr
			if (variant.isSaveRigidityMatrix()) {
				// Drops the last three characters of the project path and appends "mtr", so
				// "C:/p/model.abc" becomes "C:/p/model.mtr"; a path shorter than three characters
				// would throw.
				File mtrFile = new File(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().substring(0, MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().length() - 3) + "mtr");
				// Same derivation for the input file name in the temp directory, so "x.tpl" gives
				// "x.mtr".
				File mtrInputFile = new File(TMP_DIRECTORY_PATH + File.separator + getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant).substring(0, getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant).length() - 3) + "mtr");
				// Copies from temp back to the project only when the run produced the file,
				// overwriting any earlier copy.
				if (mtrInputFile.exists()) {
					Files.copy(mtrInputFile.toPath(), mtrFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			
			// All meshing failures leave this method as IOException, so no decoders are built from
			// a half-made mesh.
			try {
				// filter: loads and imposed nodes are not to be considered in mesh creation
				Predicate<Entity> entityFilter = entity -> 
					!(entity.getRole() instanceof ExternalLoad) &&
					!(entity.getRole() instanceof ImposedNode) &&
					!(entity.getRole() instanceof ImposedMeshDensityNode) &&
					!(entity.getRole() instanceof InGroupRole
							&&
						((InGroupRole)entity.getRole()).getRole() instanceof ImposedNode
					);
				
				// The same filter goes to the mesher and to populateMesh, so both skip loads,
				// imposed nodes, density nodes and grouped imposed nodes.
				Mesher mesher = new Mesher(variant).prepare(entityFilter);
				
				// Both conditions are needed: a compatible geometry with the option turned off
				// still takes the triangular branch.
				if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()){
					RectangularMesh mesh = mesher.computeRectangularMesh();
					// The full mesh is populated before the simplified copy replaces the local
					// reference.
					TasplaqTPLEncoder.populateMesh(mesh, variant, entityFilter);
			
					// keep a simplified copy of the mesh on the variant
					mesh = new SimplifiedRectangularMesh(mesh);
					
					// Only mesh2 is set here; mesh1 keeps whatever value it had before.
					variant.mesh2 = mesh;
					
					// This flag is passed to the RES02, RES03, RES05, RES06, RES07, RES09 and
					// RES10 decoders.
					rectangularMesh = true;
				} else {
					TriangularMesh mesh = mesher.computeTriangularMesh();
					TasplaqTPLEncoder.populateMesh(mesh, variant, entityFilter);
			
					// keep a simplified copy of the mesh on the variant
					mesh = new SimplifiedTriangularMesh(mesh);
					
					variant.mesh1 = mesh;
				}
				
			} catch (InterruptedException e) {
				// Restores the interrupt flag before wrapping, so callers can still see that the
				// thread was interrupted.
				Thread.currentThread().interrupt();
				throw new IOException(e);
			}
			catch(Exception e) {
				throw new IOException(e);
			}
			
			
			// If meshing throws, an IOException is raised and no decoders are returned.
			System.out.println("rectangularMesh="+rectangularMesh);
			// Opens one stream per result file when the set is built; MODCOUNT is added first,
			// then RES01 to RES10 in order.
			return new DefaultDecoderSet()
					.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
					.add(new RES01Decoder(getResultFileInputStream(RES01)))
					.add(new RES02Decoder(getResultFileInputStream(RES02), variant, rectangularMesh))
					.add(new RES03Decoder(getResultFileInputStream(RES03), rectangularMesh))
					.add(new RES04Decoder(getResultFileInputStream(RES04)))
					.add(new RES05Decoder(getResultFileInputStream(RES05), variant, rectangularMesh))
					.add(new RES06Decoder(getResultFileInputStream(RES06), rectangularMesh))
					.add(new RES07Decoder(getResultFileInputStream(RES07), rectangularMesh))
					.add(new RES08Decoder(getResultFileInputStream(RES08), variant))
					.add(new RES09Decoder(getResultFileInputStream(RES09), variant, rectangularMesh))
					.add(new RES10Decoder(getResultFileInputStream(RES10), variant, rectangularMesh))
				;
		}

		// TASDISQ & TASPLAN
		if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			// Tasdisq is tested before Tasplan; both read the SCI file next to MODCOUNT.
			return new DefaultDecoderSet()
				.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
				.add(new TasdisqSCIDecoder(getResultFileInputStream(SCI)));
		} else {
			if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
				return new DefaultDecoderSet()
					.add(new ModcountDecoder(getResultFileInputStream(MODCOUNT)))
					.add(new TasplanSCIDecoder(getResultFileInputStream(SCI)));
			} else {
				// When no mode matches, the set is empty and no result stream is opened.
				return new DefaultDecoderSet();
			}
		}
		
		
	}

	@Override
	public void createInputFiles() throws IOException {
		// The superclass writes the input files first; the mtr copy follows.
		super.createInputFiles();
		
		// gestion des mtr
		if (!variant.isMatriceRaideurAuto()) {
			// Same path derivation as in getDecoders, with the copy going the other way.
			File mtrFile = new File(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().substring(0, MainFrame.getMainFrame().getProject().getFile().getAbsolutePath().length() - 3) + "mtr");
			File mtrInputFile = new File(TMP_DIRECTORY_PATH + File.separator + getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant).substring(0, getInputFile().getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant).length() - 3) + "mtr");
			// The copy is skipped without error when the project has no mtr file.
			if (mtrFile.exists()) {
				Files.copy(mtrFile.toPath(), mtrInputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Override
	protected Encoder<TasplaqVariant> getEncoder() {

		// Same mode order as getDecoders, so the encoder and decoders agree on the module.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			return new TasplaqTPLEncoder(variant);
		}
		if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return new TasdisqTPLEncoder(variant);
		}
		if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
			return new TasplanTPLEncoder(variant);
		}

		// Returns null when no mode matches; callers must handle that case.
		return null;
	}

	@Override
	protected ExchangeFile<TasplaqVariant> getInputFile() {
		return TPL;
	}

	@Override
	protected String getTxtFileName() {
		return "InputTASPLAQv2.txt";
	}

	@Override
	protected Sequence<ExchangeFile<TasplaqVariant>> getComplementaryResultFilesForTxt() {
		// Seven files, added in this order through add2 chaining.
		return new SmartList<ExchangeFile<TasplaqVariant>>().add2(RESU).add2(LOG).add2(DECOL).add2(TSO).add2(SCI).add2(TEMP01).add2(TEMP02);
	}

	@Override
	public boolean resultFilesExist() {
		// TASPLAQ Surfaces only
		if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			return super.resultFilesExist();
		}

		// TASPLAQ Volumes
		boolean resultFilesExist =  super.resultFilesExist();

		if (!resultFilesExist) {
			return false;
		}

		// Otherwise RES01 must also start non-empty; existing files with an empty RES01 count as
		// no results.
		return getInitialResultSize(RES01) > 0 ;
	}

}
