/*
 * Models the Tasseldo calculation module: it holds a terrain, a group of loads, calculation
 * points, groundwater, consolidation dates and calculation settings, and keeps one current
 * instance in the static MODULE field. Setters call setAsModified only when a value actually
 * changes. To run a calculation, createInputFiles writes a TSO file and an InputTASSELDO.txt path
 * list under the temp[TD] prefix. moveOutputFiles then copies every temp[TD] file into the project
 * working directory under the project name, and getDecoders reads the .A01 to .A03 results back.
 * Export writes every setting to XML; TasseldoImporter rebuilds the child objects first, then
 * registers "tasseldo" and "terrain" as references so that ConsolidationDateImporter can resolve
 * soil layers by index.
 */
package evrilio.foxta.metier.module;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import evrilio.common.CodedEnum;
import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.A02Decoder;
import evrilio.foxta.file.A03Decoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.TSOEncoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.SoilLayer;
import evrilio.foxta.metier.SynchronizableTerrainable;
import evrilio.foxta.metier.objfoxta.CalculationPointsGroup;
import evrilio.foxta.metier.objfoxta.ChargeHorizontale;
import evrilio.foxta.metier.objfoxta.ChargesHorizontalesGroupe;
import evrilio.foxta.metier.objfoxta.FoxtaObject;
import evrilio.foxta.metier.objfoxta.Groundwater;
import evrilio.foxta.metier.objfoxta.Terrain;

/**
 * Representation of the metier object for Tasseldo module.
 */
public class Tasseldo extends Module implements SynchronizableTerrainable, XMLExportable<Tasseldo, Tasseldo.TasseldoImporter>{

  /**
   * The current Tasseldo module instance.
   */
  public static Tasseldo MODULE;

  /**
   * Defaults to a localized label; setCalculationTitle calls equals on this value, so it is
   * expected to be non-null before that setter runs.
   */
  private String calculationTitle;
  private final Terrain terrain;
  private final ChargesHorizontalesGroupe chargesGroupe;
  private PrintType printType;
  private CalculationType calculationType;
  private CalculationOutputType calculationOutputType;
  /**
   * Defaults to 0.0001 and is written as an XML attribute, not as a child element.
   */
  private double effectiveVerticalConstraint;
  private final CalculationPointsGroup calculationPoints;
  private final Groundwater groundwater;
  /**
   * Holds instances of the inner class ConsolidationDate, each bound to this Tasseldo and its
   * terrain.
   */
  private final List2<ConsolidationDate> consolidationDates;
  private boolean consolidationDatesActivated;

  /**
   * Restored from XML and defaults to false when the attribute is absent; changing it through the
   * setter marks the module modified.
   */
  private boolean databaseSynchronized;

  /**
   * Created fresh by each constructor and never exported, so an imported module always gets a new,
   * empty table model.
   */
  private final TasseldoSoilTableModel terrainTableModel;

  static {
    // Loading the class creates a default instance, so MODULE is non-null from first use onward.
    createNewTasseldo();
  }

  /**
   * Constructor.
   * @param terrain the terrain.
   * @param chargesGroupe the loads group.
   * @param calculationPoints the calculations points group.
   * @param groundwater the groundwater.
   */
  private Tasseldo(Terrain terrain, ChargesHorizontalesGroupe chargesGroupe, CalculationPointsGroup calculationPoints, Groundwater groundwater){
    // Used only by TasseldoImporter; title, print type, calculation type, output type and
    // constraint are left unset here and are filled in by the importer right after construction.
    this.terrain = terrain;
    this.chargesGroupe = chargesGroupe;
    this.calculationPoints = calculationPoints;
    this.groundwater = groundwater;
    this.consolidationDates = new SmartList<Tasseldo.ConsolidationDate>();
    this.consolidationDatesActivated = false;
    // TABLE MODEL
    this.terrainTableModel = new TasseldoSoilTableModel();
  }

  /**
   * Constructor.
   */
  private Tasseldo(){
    // Sets the defaults for a new project: normal print, elastic 3D/1D calculation, no mean-plane
    // output, a constraint of 0.0001, an empty terrain, no consolidation dates, and dates
    // deactivated.
    this.calculationTitle = Resource.getLabel("titre_calcul");
    this.terrain = new Terrain();
    this.chargesGroupe = new ChargesHorizontalesGroupe(Resource.getLabel("charges"));
    this.printType = PrintType.NORMAL_PRINT;
    this.calculationType = CalculationType.ELASTIC_3D_1D;
    this.calculationOutputType = CalculationOutputType.NO_MEAN_PLANE_CALCULATION;
    this.effectiveVerticalConstraint = 0.0001;
    this.calculationPoints = new CalculationPointsGroup();
    this.groundwater = new Groundwater();
    this.consolidationDates = new SmartList<Tasseldo.ConsolidationDate>();
    this.consolidationDatesActivated = false;
    this.databaseSynchronized = false;
    // TABLE MODEL
    this.terrainTableModel = new TasseldoSoilTableModel();
  }

  /**
   * Creates a new instance.
   * @return the newly created instance.
   */
  public static Tasseldo createNewTasseldo() {
    // Replaces the shared instance, so code that reads MODULE afterwards sees the new one.
    Tasseldo.MODULE = new Tasseldo();
    return Tasseldo.MODULE;
  }

  @Override
  public DirectTableModel getTerrainTableModel() {
    return this.terrainTableModel;
  }

  @Override
  public boolean isDatabaseSynchronized() {
    return this.databaseSynchronized;
  }

  @Override
  public void setDatabaseSynchronized(boolean synchronised) {
    // Comparing before assigning means repeated calls with the same value do not flag the project
    // as modified.
    if(this.databaseSynchronized != synchronised){
      this.setAsModified();
    }
    this.databaseSynchronized = synchronised;
  }

  @Override
  public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction(){
    return new NullAdditionalDatabaseSpecialAction();
  }

  @Override
  public int getLicenseCode(DllLink.LicenseType licenseType){
    // The same code, 1, is returned whatever license type is passed.
    return 1;
  }

  @Override
  public String getName() {
    return "Tasseldo";
  }

  @Override
  public String getAdditionalName() {
    return "";
  }

  @Override
  public String getExtension() {
    return ".tso";
  }

  @Override
  public String getCommand(DllLink.LicenseType licenseType){
    // Picks the engine executable from the license type; any other type, null included, falls
    // through to the educational executable.
    if(licenseType == DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL){
      return "tasseldo_m_hl.exe";
    } else if(licenseType == DllLink.LicenseType.NETWORK_LICENSE_WITH_HL){
      return "tasseldo_n_hl.exe";
    } else if(licenseType == DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK){
      return "tasseldo_ldk.exe";
    } else {
      return "tasseldo_edu.exe";
    }
  }

  @Override
  public GraphicalPanel.GraphicsType getGraphicsType() {
    return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
  }

  @Override
  protected void createInputFiles(Project project) throws IOException {
    // Any leftover TSO from an earlier run is deleted before the encoder writes a new one.
    File tsoFile = new File(TMP_DIRECTORY_PATH + File.separator + "temp[TD]" + getExtension());
    if(tsoFile.exists()) tsoFile.delete();
    // Creates TSO file from scratch
    TSOEncoder tsoEncoder = new TSOEncoder();
    tsoEncoder.encode(tsoFile);
    // Creates InputTASSELDO.txt from scratch
    File inputFile = new File(Manager.getEnginesDirectory() + File.separator + "InputTASSELDO.txt");
    if(inputFile.exists()) inputFile.delete();
    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(inputFile));
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD]" + getExtension() + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].resu" + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].log" + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].decol" + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].tso" + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].sci" + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].temp01" + "\"\n");
    bufferedWriter.write("\"" + TMP_DIRECTORY_PATH + File.separator + "temp[TD].temp02" + "\"\n");
    bufferedWriter.close();
  }

  @Override
  protected void moveOutputFiles(Project project) throws FileNameTooLongException, IOException {
    // Creates the working directory and any missing parents, so copying into it does not fail on a
    // new project.
    File workingDir = new File(project.getWorkingDirectory());
    workingDir.mkdirs();

    // Every entry of the temp directory whose name starts with temp[TD] is taken, including the
    // input files written by createInputFiles.
    File[] resultFiles = new File(TMP_DIRECTORY_PATH).listFiles(new FilenameFilter(){
      public boolean accept(File dir, String name) {
        return name.startsWith("temp[TD]");
      }
    });
    // listFiles returns null when the directory does not exist or cannot be read; in that case
    // nothing is moved.
    if(resultFiles != null){
      for(File file: resultFiles){
        String name = file.getName();
        // Keeps everything from the last dot onward, so the matched name must contain a dot; for
        // example "temp[TD].resu" gives ".resu".
        String ext = name.substring(name.lastIndexOf("."));
        // For a project named "Site", "temp[TD].resu" becomes "Site[TD].resu" in the working
        // directory.
        File newFile = new File(workingDir.getAbsolutePath() + File.separator + project.getName() + "[TD]" + ext);
        // A target path of 256 characters or more stops the move before anything is copied for
        // that file.
        if(newFile.getAbsolutePath().length() >= 256) throw new FileNameTooLongException(newFile);
        // A source file is deleted only after it has been copied; a failed copy throws and leaves
        // that file and the unprocessed ones in the temp directory.
        if(!Tools.copyFile(file, newFile)){
          throw new IOException("Unable to move result file " + file.getName());
        } else {
          file.delete();
        }
      }
    }
  }

  @Override
  public String[] getResultFilesNames(Project project) {
    // For project "Site" this gives Site[TD].A01, .A02, .A03 and .Ali in the working directory, in
    // that order; other methods rely on that order.
    String base = project.getWorkingDirectory() + File.separator + project.getName() + "[TD]";
    return new String[]{base + ".A01", base + ".A02", base + ".A03", base + ".Ali"};
  }

  @Override
  public Date getResultsDate(Project project){
    // Index 3 is the .Ali file; its modification time is used as the results date, and null means
    // no results exist.
    File resultFile = new File(getResultFilesNames(project)[3]);    // Uses ALI file
    return resultFile.exists() ? new Date(resultFile.lastModified()) : null;
  }

  /**
   * Computes the cotations for each subdivision.
   * @return an array containing all the subdivisions cotations.
   */
  public double[] getSubdivisionCotations(){
    // Sums the subdivisions over all layers so the array holds the reference cotation plus one
    // entry per subdivision.
    int min = 0;
    for(int i=0; i<this.terrain.getSoilLayerCount(); i++){
      min += this.terrain.getSoilLayerAt(i).getSubdivisionsCount();
    }
    double[] cotations = new double[min + 1];
    cotations[0] = this.terrain.getReferenceCotation();
    int count = 1;
    // Each layer is split evenly between the cotation above it and its own cotation. Example:
    // reference 0, layer 0 down to -2 with 2 subdivisions, layer 1 down to -5 with 1 subdivision
    // gives [0, -1, -2, -5]. A layer with 0 subdivisions adds no entry, but its cotation is still
    // the start of the next layer.
    for(int i=0; i<this.terrain.getSoilLayerCount(); i++){
      double previousCotation;
      if(i == 0){
        previousCotation = this.terrain.getReferenceCotation();
      } else {
        previousCotation = this.terrain.getCotationAt(i-1);
      }
      double currentCotation = this.terrain.getCotationAt(i);
      for(int j=0; j<this.terrain.getSoilLayerAt(i).getSubdivisionsCount(); j++){
        double coefficient = (double)(j+1) / (double)this.terrain.getSoilLayerAt(i).getSubdivisionsCount();
        cotations[count] = (1-coefficient) * previousCotation + coefficient * currentCotation;
        // Rounds the value just stored to four decimals; the post-increment advances count only
        // after that slot has been read.
        cotations[count] = Math.round(cotations[count++]*10000.0d)/10000.0d;
      }
    }
    return cotations;
  }

  /**
   * Gets the number of consolidation dates.
   * @return the number of consolidation dates.
   */
  public int getConsolidationDatesCount(){
    return this.consolidationDates.size();
  }

  /**
   * Gets the consolidation date at the specified position.
   * @param index index of the consolidation date.
   * @return the consolidation date at the specified position.
   */
  public ConsolidationDate getConsolidationDate(int index){
    return this.consolidationDates.get(index);
  }

  /**
   * Add the specified consolidation date at the end of the list.
   * @param consolidationDate the consolidation date.
   */
  public void addConsolidationDate(ConsolidationDate consolidationDate){
    // The module is marked modified even when the same date object is already in the list.
    this.setAsModified();
    this.consolidationDates.add(consolidationDate);
  }

  /**
   * Removes the specified consolidation date.
   * @param consolidationDate consolidation date to remove.
   */
  public void removeConsolidationDate(ConsolidationDate consolidationDate){
    // The module is marked modified even if the date was not in the list.
    this.setAsModified();
    this.consolidationDates.remove(consolidationDate);
  }

  /**
   * Removes all the consolidation dates from this Tasseldo.
   */
  public void removeConsolidationDates(){
    this.setAsModified();
    this.consolidationDates.clear();
  }

  /**
   * Gets the calculation title.
   * @return the calculation title.
   */
  public String getCalculationTitle() {
    return this.calculationTitle;
  }

  /**
   * Sets the calculation title.
   * @param calculationTitle the new calculation title.
   */
  public void setCalculationTitle(String calculationTitle) {
    // Uses equals on the stored title, so a new title that is equal in content does not mark the
    // module modified.
    if(!this.calculationTitle.equals(calculationTitle)){
      this.setAsModified();
    }
    this.calculationTitle = calculationTitle;
  }

  /**
   * Gets the calculation type.
   * @return the calculation type.
   */
  public CalculationType getCalculationType() {
    return this.calculationType;
  }

  /**
   * Sets the calculation type.
   * @param calculationType the new calculation type.
   */
  public void setCalculationType(CalculationType calculationType) {
    if(this.calculationType != calculationType){
      this.setAsModified();
    }
    this.calculationType = calculationType;
  }

  /**
   * Gets the calculation output type.
   * @return the calculation output type.
   */
  public CalculationOutputType getCalculationOutputType() {
    return this.calculationOutputType;
  }

  /**
   * Sets the calculation output type.
   * @param calculationOutputType the new calculation output type.
   */
  public void setCalculationOutputType(CalculationOutputType calculationOutputType) {
    if(this.calculationOutputType != calculationOutputType){
      this.setAsModified();
    }
    this.calculationOutputType = calculationOutputType;
  }

  /**
   * Gets the effective vertical constraint.
   * @return the effective vertical constraint.
   */
  public double getEffectiveVerticalConstraint() {
    return this.effectiveVerticalConstraint;
  }

  /**
   * Sets the effective vertical constraint.
   * @param effectiveVerticalConstraint the new effective vertical constraint.
   */
  public void setEffectiveVerticalConstraint(double effectiveVerticalConstraint) {
    // The comparison is exact double equality, so any tiny difference counts as a change.
    if(this.effectiveVerticalConstraint != effectiveVerticalConstraint){
      this.setAsModified();
    }
    this.effectiveVerticalConstraint = effectiveVerticalConstraint;
  }

  /**
   * Gets the terrain.
   * @return the terrain.
   */
  public Terrain getTerrain(){
    return this.terrain;
  }

  /**
   * Gets the print type.
   * @return the print type.
   */
  public PrintType getPrintType(){
    return this.printType;
  }

  /**
   * Sets the print type.
   * @param printType the new print type.
   */
  public void setPrintType(PrintType printType){
    if(this.printType != printType){
      this.setAsModified();
    }
    this.printType = printType;
  }

  /**
   * Gets the load at the specified index.
   * @param index index of the load.
   * @return the load at the specied index.
   */
  public ChargeHorizontale getLoad(int index){
    // The three load methods delegate to the loads group; no setAsModified call is made here.
    return this.chargesGroupe.getLoad(index);
  }

  /**
   * Adds the specified load at the end of the loads list.
   * @param chargeHorizontale load to add.
   */
  public void addLoad(ChargeHorizontale chargeHorizontale) {
    this.chargesGroupe.addLoad(chargeHorizontale);
  }

  /**
   * Removes the load at the specified index.
   * @param index index of the load to remove.
   * @return the removed load.
   */
  public ChargeHorizontale removeLoad(int index){
    return this.chargesGroupe.removeLoad(index);
  }

  /**
   * Gets the load group.
   * @return the load group.
   */
  public ChargesHorizontalesGroupe getLoadsGroup(){
    return this.chargesGroupe;
  }

  /**
   * Gets the calculation points.
   * @return the calculation points.
   */
  public CalculationPointsGroup getCalculationPoints(){
    return this.calculationPoints;
  }

  /**
   * Gets the groundwater.
   * @return the groundwater.
   */
  public Groundwater getGroundwater(){
    return this.groundwater;
  }

  /**
   * Adds a soil in the terrain with the specified cotation.
   * @param cote cotation of the new soil.
   */
  public void addCoteTerrain(double cote){
    // Delegates to the terrain, which places the new layer by its cotation; existing consolidation
    // dates pick up the layer the next time updateSoil runs on them.
    this.terrain.addSoilLayerAtCotation(cote);
  }

  /**
   * Removes the soil at the specified index.
   * @param index index of the soil to remove.
   */
  public void removeSol(int index){
    this.terrain.removeSoilLayerAt(index);
  }

  /**
   * Tells if the consolidation dates group is activated.
   * @return true if the consolidation dates group is activated.
   */
  public boolean isConsolidationDatesActivated() {
    return this.consolidationDatesActivated;
  }

  /**
   * Sets the consolidation dates activation state.
   * @param consolidationDatesActivated true if the consolidation dates group must be activated.
   */
  public void setConsolidationDatesActivated(boolean consolidationDatesActivated) {
    if(this.consolidationDatesActivated != consolidationDatesActivated){
      this.setAsModified();
    }
    this.consolidationDatesActivated = consolidationDatesActivated;
  }

  public FoxtaObject[] getFoxtaObjectsToPaint() {
    // Groundwater is painted only for the oedometric calculation type, the only case where it is
    // listed.
    if(this.calculationType == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL){
      return new FoxtaObject[] {this.terrain, this.chargesGroupe, this.calculationPoints, this.groundwater};
    } else {
      return new FoxtaObject[] {this.terrain, this.chargesGroupe, this.calculationPoints};
    }
  }

  @Override
  public FoxtaObjectComparator getFoxtaObjectsLogicalComparator() {
    // Ranks the owned objects by identity: terrain 1, groundwater 2, loads 3, calculation points
    // 4; any other object, even an equal copy, gets 0.
    return new FoxtaObjectComparator(){
      protected int getRankOf(FoxtaObject foxtaObject) {
        if(foxtaObject == Tasseldo.this.terrain){
          return 1;
        } else if(foxtaObject == Tasseldo.this.groundwater){
          return 2;
        } else if(foxtaObject == Tasseldo.this.chargesGroupe){
          return 3;
        } else if(foxtaObject == Tasseldo.this.calculationPoints){
          return 4;
        } else {
          return 0;
        }
      }
    };
  }

  public Decoder[] getDecoders(Project project) throws IOException {
    // The decoders follow the same order as the first three names from getResultFilesNames; the
    // .Ali file has no decoder here.
    return new Decoder[] {
      new A01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TD].A01")),
      new A02Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TD].A02")),
      new A03Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TD].A03"))
    };
  }

  public CalculationAnimation getCalculationAnimation() {
    return new NullCalculationAnimation();
  }

  /**
   * Enumeration of possible print types.
   */
  public enum PrintType implements XMLExportable<PrintType, PrintType.PrintTypeImporter>, CodedEnum{
    /**
     * Each constant carries a fixed code from 0 to 3 through CodedEnum, and a localized label
     * through toString.
     */
    NORMAL_PRINT{
      public String toString() {
        return Resource.getLabel("impression_normale");
      }
      public int getCode() {
        return 0;
      }
    },
    EXTENDED_PRINT{
      public String toString() {
        return Resource.getLabel("impression_detaillee");
      }
      public int getCode() {
        return 1;
      }
    },
    EXTENDED_PRINT_2{
      public String toString() {
        return Resource.getLabel("impression_detaillee_2");
      }
      public int getCode() {
        return 2;
      }
    },
    EXTENDED_PRINT_3{
      public String toString() {
        return Resource.getLabel("impression_detaillee_3");
      }
      public int getCode() {
        return 3;
      }
    };

    /**
     * Maps codes back to constants; any code outside 0 to 2, such as -1 or 7, yields
     * EXTENDED_PRINT_3.
     */
    public static PrintType getPrintType(int code){
      if(code == 0){
        return NORMAL_PRINT;
      } else if(code == 1){
        return EXTENDED_PRINT;
      } else if(code == 2){
        return EXTENDED_PRINT_2;
      } else {
        return EXTENDED_PRINT_3;
      }
    }

    /**
     * Gets the localized label of the constant.
     */
    public abstract String toString();

    // XMLExportable implementation

    public SmartElement exportToXML(String name) {
      SmartElement smartElement = new DefaultSmartElement(name);
      // Stores the constant name rather than the code or the label, so relabeling does not affect
      // saved files; the importer uses valueOf, which throws IllegalArgumentException for an
      // unknown name.
      smartElement.setAttribute2("value", this.name());
      return smartElement;
    }

    public static class PrintTypeImporter implements XMLImporter<PrintType>{
      public PrintType importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
        return PrintType.valueOf(smartElement.getAttributeValue2("value"));
      }
    }
  }

  /**
   * Enumeration of calculation types.
   */
  public enum CalculationType implements XMLExportable<CalculationType, CalculationType.CalculationTypeImporter>{
    /**
     * Only these two calculation types exist; getFoxtaObjectsToPaint checks for the oedometric one
     * to decide whether groundwater is shown.
     */
    ELASTIC_3D_1D {
      public String toString() {
        return Resource.getLabel("elastique_3d_1d");
      }
    },
    ELASTIC_3D_1D_OEDOMETRICAL {
      public String toString() {
        return Resource.getLabel("elastique_3d_1d_oedometrique");
      }
    };

    /**
     * Gets the localized label of the constant.
     */
    public abstract String toString();

    // XMLExportable implementation

    public SmartElement exportToXML(String name) {
      SmartElement smartElement = new DefaultSmartElement(name);
      smartElement.setAttribute2("value", this.name());
      return smartElement;
    }

    public static class CalculationTypeImporter implements XMLImporter<CalculationType>{
      public CalculationType importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
        return CalculationType.valueOf(smartElement.getAttributeValue2("value"));
      }
    }
  }

  /**
   * Enumeration of calculation output types.
   */
  public enum CalculationOutputType implements XMLExportable<CalculationOutputType, CalculationOutputType.CalculationOutputTypeImporter>, CodedEnum{
    /**
     * Codes run from 0 to 3 in declaration order, while XML export still uses the constant name.
     */
    NO_MEAN_PLANE_CALCULATION {
      public int getCode() {
        return 0;
      }
      public String toString() {
        return Resource.getLabel("calcul_sans_plan_moyen");
      }
    },
    T1D_MEAN_PLANE_CALCULATION {
      public int getCode() {
        return 1;
      }
      public String toString() {
        return Resource.getLabel("calcul_plan_moyen_t1d");
      }
    },
    T3D_MEAN_PLANE_CALCULATION {
      public int getCode() {
        return 2;
      }
      public String toString() {
        return Resource.getLabel("calcul_plan_moyen_t3d");
      }
    },
    TOEDO_MEAN_PLANE_CALCULATION {
      public int getCode() {
        return 3;
      }
      public String toString() {
        return Resource.getLabel("calcul_plan_moyen_toedo");
      }
    };

    /**
     * Gets the localized label of the constant.
     */
    public abstract String toString();

    // XMLExportable implementation

    public SmartElement exportToXML(String name) {
      SmartElement smartElement = new DefaultSmartElement(name);
      smartElement.setAttribute2("value", this.name());
      return smartElement;
    }

    public static class CalculationOutputTypeImporter implements XMLImporter<CalculationOutputType>{
      public CalculationOutputType importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
        return CalculationOutputType.valueOf(smartElement.getAttributeValue2("value"));
      }
    }
  }

  /**
   * Representation of one Tasseldo consolidation date.
   */
  public class ConsolidationDate implements XMLExportable<ConsolidationDate, ConsolidationDateImporter>{
    /**
     * Defaults to 0 and is set on import directly, without going through setDate.
     */
    private double date;
    /**
     * Keyed by SoilLayer object and not by index; updateSoil keeps the keys in step with the
     * layers currently in the terrain.
     */
    private final HashMap<SoilLayer, Double> consolidationPercentages;

    /**
     * Constructor.
     */
    public ConsolidationDate(){
      this.date = 0d;
      this.consolidationPercentages = new HashMap<SoilLayer, Double>();
      // Runs after the map is created so that every current terrain layer starts with a 0
      // percentage.
      this.updateSoil();
    }

    /**
     * Gets the date.
     * @return the date.
     */
    public double getDate() {
      return this.date;
    }

    /**
     * Sets the date.
     * @param date the new date.
     */
    public void setDate(double date) {
      if(this.date != date){
        Tasseldo.this.setAsModified();
      }
      this.date = date;
    }

    /**
     * Gets the consolidation percentage for the specified soil.
     * @param sol the soil.
     * @return the consolidation percentage for the specified soil.
     */
    public double getConsolidationPercentage(SoilLayer sol){
      // A layer that is not a key triggers a resync with the terrain and yields 0; if the layer
      // belongs to the terrain it now has a 0 entry.
      if(this.consolidationPercentages.containsKey(sol)){
        return this.consolidationPercentages.get(sol);
      } else {
        this.updateSoil();
        return 0D;
      }
    }

    /**
     * Sets the consolidation percentage for the specified soil.
     * @param sol the soil.
     * @param consolidationPercentage the new consolidation percentage.
     */
    public void setConsolidationPercentage(SoilLayer sol, double consolidationPercentage){
      // A null value means the layer was not yet a key, which counts as a change.
      final Double val = this.consolidationPercentages.get(sol);
      if(val == null || val.doubleValue() != consolidationPercentage){
        Tasseldo.this.setAsModified();
      }
      this.consolidationPercentages.put(sol, consolidationPercentage);
    }

    /**
     * Removes entries for layers no longer in the terrain, then adds 0 for every terrain layer
     * that has no entry, so the keys end up matching the terrain's layers.
     */
    private void updateSoil(){
      Set<SoilLayer> soils = this.consolidationPercentages.keySet();
      // The keys are copied to an array first because removing from the map while iterating its
      // key set directly would throw ConcurrentModificationException.
      for(SoilLayer sol: soils.toArray(new SoilLayer[soils.size()])){
        if(!Tasseldo.this.terrain.contains(sol)){
          this.consolidationPercentages.remove(sol);
        }
      }
      for(int i=0; i<Tasseldo.this.terrain.getSoilLayerCount(); i++){
        if(!this.consolidationPercentages.containsKey(Tasseldo.this.terrain.getSoilLayerAt(i))){
          this.consolidationPercentages.put(Tasseldo.this.terrain.getSoilLayerAt(i), 0d);
        }
      }
    }

    // XMLExportable implementation

    public SmartElement exportToXML(String name) {
      SmartElement smartElement = new DefaultSmartElement(name);
      smartElement.setAttribute2("date", this.date);
      // HashMap iteration order is unspecified, so the child elements can come out in any order;
      // each child records its layer by terrain index, and the importer skips negative indices.
      for(SoilLayer sol: this.consolidationPercentages.keySet()){
        SmartElement consolidationPercentageSmartElement = new DefaultSmartElement("consolidationPercentage");
        consolidationPercentageSmartElement.setAttribute2("soilIndex", Tasseldo.this.terrain.getIndexOf(sol));
        consolidationPercentageSmartElement.setAttribute2("consolidationPercentage", this.consolidationPercentages.get(sol));
        smartElement.addContent2(consolidationPercentageSmartElement);
      }
      return smartElement;
    }
  }

  // XMLExportable implementation

  public SmartElement exportToXML(String name) {
    // Most parts are written as named child elements and the scalar settings as attributes; the
    // importer reads them back by the same names.
    SmartElement smartElement = this.getXMLForm2(name);
    smartElement.addContent2(this.calculationPoints, "calculationPoints");
    smartElement.setAttribute2("calculationTitle", this.calculationTitle);
    smartElement.addContent2(this.calculationType, "calculationType");
    smartElement.addContent2(this.calculationOutputType, "calculationOutputType");
    smartElement.addContent2(this.chargesGroupe, "charges");
    smartElement.setAttribute2("effectiveVerticalConstraint", this.effectiveVerticalConstraint);
    smartElement.addContent2(this.groundwater, "groundwater");
    smartElement.addContent2(this.printType, "printType");
    smartElement.addContent2(this.terrain, "terrain");
    // Dates are written in list order, and the importer adds them back in document order, which
    // keeps the list order.
    for(ConsolidationDate consolidationDate: this.consolidationDates){
      smartElement.addContent2(consolidationDate, "consolidationDate");
    }
    smartElement.setAttribute2("consolidationDatesActivated", this.consolidationDatesActivated);
    smartElement.setAttribute2("databaseSynchronized", this.databaseSynchronized);
    return smartElement;
  }

  /**
   * Importer in XML of consolidation dates.
   */
  public static class ConsolidationDateImporter implements XMLImporter<ConsolidationDate>{
    public ConsolidationDate importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
      // Needs the "tasseldo" and "terrain" references, which TasseldoImporter registers before
      // importing any date, so this importer only works inside a Tasseldo import.
      Tasseldo tasseldo = referencesPackager.getReference("tasseldo", Tasseldo.class);
      // The inner constructor fills 0 for every layer of this terrain; the loop below then
      // overwrites the entries found in XML.
      ConsolidationDate consolidationDate = tasseldo.new ConsolidationDate();
      consolidationDate.date = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "date");
      for(SmartElement consolidationPercentageSmartElement: smartElement.getChildren2("consolidationPercentage")){
        // Each index is looked up in the imported terrain, so indices are expected to be within
        // its current layer count.
        int soilIndex = (Integer)consolidationPercentageSmartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "soilIndex");
        if(soilIndex > -1){
          consolidationDate.consolidationPercentages.put(
                  referencesPackager.getReference("terrain", Terrain.class).getSoilLayerAt(soilIndex),
                  (Double)consolidationPercentageSmartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "consolidationPercentage"));
        }
      }
      return consolidationDate;
    }
  }

  /**
   * Importer in XML of Tasseldo.
   */
  public static class TasseldoImporter implements XMLImporter<Tasseldo>{
    public Tasseldo importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception {
      // Recorded before the children are read so that their importers can tell which module is
      // loading.
      referencesPackager.addReference("currentModule", "Tasseldo");
      // Importing data container objects
      Terrain terrain = XMLUtils.importFromXML(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
      ChargesHorizontalesGroupe chargesGroupe = XMLUtils.importFromXML(ChargesHorizontalesGroupe.class, smartElement.getChild2("charges"), referencesPackager);
      CalculationPointsGroup calculationPoints = XMLUtils.importFromXML(CalculationPointsGroup.class, smartElement.getChild2("calculationPoints"), referencesPackager);
      Groundwater groundwater = XMLUtils.importFromXML(Groundwater.class, smartElement.getChild2("groundwater"), referencesPackager);
      // Using importing data container objects to instantiate Tasseldo
      Tasseldo tasseldo = new Tasseldo(terrain, chargesGroupe, calculationPoints, groundwater);
      // Fields are assigned directly rather than through setters, so the import does not mark the
      // new module as modified.
      tasseldo.calculationTitle = smartElement.getAttributeValue2("calculationTitle");
      tasseldo.calculationType = XMLUtils.importFromXML(CalculationType.class, smartElement.getChild2("calculationType"), referencesPackager);
      tasseldo.calculationOutputType = XMLUtils.importFromXML(CalculationOutputType.class, smartElement.getChild2("calculationOutputType"), referencesPackager);
      tasseldo.effectiveVerticalConstraint = (Double)smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effectiveVerticalConstraint");
      tasseldo.printType = XMLUtils.importFromXML(PrintType.class, smartElement.getChild2("printType"), referencesPackager);
      // Both references must be registered before the loop below, since ConsolidationDateImporter
      // fetches them.
      referencesPackager.addReference("tasseldo", tasseldo);
      referencesPackager.addReference("terrain", terrain);
      for(SmartElement consolidationDateSmartElement: smartElement.getChildren2("consolidationDate")){
        tasseldo.consolidationDates.add(XMLUtils.importFromXML(ConsolidationDate.class, consolidationDateSmartElement, referencesPackager));
      }
      // Both flags fall back to false when the attribute is missing, as in older files that lack
      // them.
      tasseldo.consolidationDatesActivated = (Boolean)smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "consolidationDatesActivated", false);
      tasseldo.databaseSynchronized = (Boolean)smartElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "databaseSynchronized", false);
      return tasseldo;
    }
  }
}
