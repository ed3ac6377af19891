/*
 * Builds the six read-only summary tables shown after a TASPIE calculation.
 * getExportableTableModels reads each value from the decoder and turns it into a label/value row
 * through getSyntheseRow. It groups the rows by topic (efforts, stresses, settlements,
 * stiffnesses, bearing check, geogrid) and wraps each group in a two-column SynthesisTable inside
 * an XTable. The variant's pile mode decides whether some rows show a dash or are left out.
 */
package evrilio.foxta.gui.resultpanel;

import java.text.ParseException;
import java.util.List;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * Permet d'editer un tableau de synthesis des calculs TASPIE.
 * 
 */
public class TaspieResultSynthesis {
  
  /**
   * Retourne les tableaux de synthesis associes a un TaspieRes06Decoder.
   *
   * @param res06decoder
   * @param variant
   * @return Les tableaux.
   */
  public static XTable[] getExportableTableModels(TaspieRes06Decoder res06decoder, TaspieVariant variant) {
    // The slots follow a fixed order, set by the six assignments at the end: efforts, stresses,
    // settlements, stiffnesses, bearing check, geogrid.
    XTable[] result=new XTable[6];
    
    // Each group is a list of two-element rows, label then formatted value, and rows appear in the
    // table in the order they are added here.
    List<String[]> efforts=new SmartList<>();
    // Forces and depths use the two-decimal formatter; most stresses, settlements and stiffnesses
    // below use the scientific one.
    efforts.add(getSyntheseRow("qtete_kn_synthese", res06decoder.getEffortsQtete(), GUIFactory.DECIMAL_FORMATTER_00));
    efforts.add(getSyntheseRow("eqpieu_synthese", res06decoder.getEffortsEqpieu(), GUIFactory.DECIMAL_FORMATTER_00));
    efforts.add(getSyntheseRow("ntete_kn_synthese", res06decoder.getEffortsNtete(), GUIFactory.DECIMAL_FORMATTER_00));
    efforts.add(getSyntheseRow("nmax_kn_synthese", res06decoder.getEffortsNmax(), GUIFactory.DECIMAL_FORMATTER_00));
    efforts.add(getSyntheseRow("qzmax_m_synthese", res06decoder.getEffortsZmax(), GUIFactory.DECIMAL_FORMATTER_00));
    efforts.add(getSyntheseRow("nbase_kn_synthese", res06decoder.getEffortsNbase(), GUIFactory.DECIMAL_FORMATTER_00));

    List<String[]> contraintes=new SmartList<>();
    contraintes.add(getSyntheseRow("smtete_kPa_synthese", res06decoder.getContraintesSmtete(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    contraintes.add(getSyntheseRow("sptete_kPa_synthese", res06decoder.getContraintesSptete(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    // In SINGLE_PILE mode this row is kept but gets NaN, which getSyntheseRow shows as "-", so the
    // stress table always has six rows.
    contraintes.add(getSyntheseRow("sstete_kPa_synthese", variant.getPileMode()==PileMode.SINGLE_PILE ? Double.NaN : res06decoder.getContraintesSstete(), GUIFactory.SCIENTIFIC_FORMATTER_000E00)); // NaN pour SINGLE_PILE.
    contraintes.add(getSyntheseRow("spmax_kPa_synthese", res06decoder.getContraintesSpmax(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    contraintes.add(getSyntheseRow("szmax_m_synthese", res06decoder.getContraintesZmax(), GUIFactory.DECIMAL_FORMATTER_00));
    contraintes.add(getSyntheseRow("sbase_kPa", res06decoder.getContraintesSbase(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));

    List<String[]> tassements=new SmartList<>();
    tassements.add(getSyntheseRow("yptete_m_synthese", res06decoder.getTassementsYptete(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    tassements.add(getSyntheseRow("ystete_m_synthese", res06decoder.getTassementsYstete(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    tassements.add(getSyntheseRow("ypbase_m_synthese", res06decoder.getTassementsYpbase(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    tassements.add(getSyntheseRow("ysbase_m_synthese", res06decoder.getTassementsYsbase(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    // Unlike the NaN rows, this row is dropped in SINGLE_PILE mode, so the settlement table has
    // four rows for a single pile and five otherwise.
    if (variant.getPileMode()!=PileMode.SINGLE_PILE) tassements.add(getSyntheseRow("sref_m_synthese", res06decoder.getTassementsSref(), GUIFactory.SCIENTIFIC_FORMATTER_000E00)); // Condition pour SINGLE_PILE

    List<String[]> raideurs=new SmartList<>();
    raideurs.add(getSyntheseRow("km_kN_m_synthese", res06decoder.getRaideursKm(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    raideurs.add(getSyntheseRow("kp_kN_m_synthese", res06decoder.getRaideursKp(), GUIFactory.SCIENTIFIC_FORMATTER_000E00));
    // Same pattern as the stresses: the soil stiffness row stays with a "-" value while the next
    // row is removed, giving three stiffness rows for a single pile and four otherwise.
    raideurs.add(getSyntheseRow("ksol_kPa_m_synthese", variant.getPileMode()==PileMode.SINGLE_PILE ? Double.NaN : res06decoder.getRaideursKsol(), GUIFactory.SCIENTIFIC_FORMATTER_000E00)); // NaN pour SINGLE_PILE
    if (variant.getPileMode()!=PileMode.SINGLE_PILE) raideurs.add(getSyntheseRow("kinf_kPa_m_synthese", res06decoder.getRaideursKinf(), GUIFactory.SCIENTIFIC_FORMATTER_000E00)); // Condition pour SINGLE_PILE
    
    List<String[]> portance=new SmartList<>();
    portance.add(getSyntheseRow("pNmax_kN_synthese", res06decoder.getPortanceNmax(), GUIFactory.DECIMAL_FORMATTER_00));
    portance.add(getSyntheseRow("pZmax_m_synthese", res06decoder.getPortanceZmax(), GUIFactory.DECIMAL_FORMATTER_00));
    portance.add(getSyntheseRow("ru_kN_synthese", res06decoder.getPortanceRu(), GUIFactory.DECIMAL_FORMATTER_00));
    portance.add(getSyntheseRow("rcr_kN_synthese", res06decoder.getPortanceRcr(), GUIFactory.DECIMAL_FORMATTER_00));
    portance.add(getSyntheseRow("fsult_synthese", res06decoder.getPortanceFsult(), GUIFactory.DECIMAL_FORMATTER_00));
    portance.add(getSyntheseRow("fscr_synthese", res06decoder.getPortanceFscr(), GUIFactory.DECIMAL_FORMATTER_00));
    
    List<String[]> geogrille=new SmartList<>();
    geogrille.add(getSyntheseRow("dgr_m_synthese", res06decoder.getGeogrilleDgr(), GUIFactory.DECIMAL_FORMATTER_00));
    geogrille.add(getSyntheseRow("ngr1_kN_synthese", res06decoder.getGeogrilleNgr1(), GUIFactory.DECIMAL_FORMATTER_00));
    geogrille.add(getSyntheseRow("ngr2_kN_synthese", res06decoder.getGeogrilleNgr2(), GUIFactory.DECIMAL_FORMATTER_00));
    geogrille.add(getSyntheseRow("ngrm_kN_synthese", res06decoder.getGeogrilleNgrm(), GUIFactory.DECIMAL_FORMATTER_00));
    
    // Each title ends up as the first column header of its SynthesisTable.
    result[0]=new XTable(new SynthesisTable(Resource.getLabel("bilan_des_efforts"), efforts));
    result[1]=new XTable(new SynthesisTable(Resource.getLabel("bilan_des_contraintes"), contraintes));
    result[2]=new XTable(new SynthesisTable(Resource.getLabel("bilan_des_tassements"), tassements));
    result[3]=new XTable(new SynthesisTable(Resource.getLabel("raideurs_equivalentes"), raideurs));
    result[4]=new XTable(new SynthesisTable(Resource.getLabel("verification_de_portance"), portance));
    result[5]=new XTable(new SynthesisTable(Resource.getLabel("sollicitations_dans_la_geogrille"), geogrille));
    return result;
  }
  
  /**
   * Builds one summary line: the label key is resolved through Resource and passed to
   * Tools.convertToPretty, and the value goes through the given formatter unless it is NaN.
   */
  private static String[] getSyntheseRow(String label, double value, GUIFactory.SmartNumberFormatter formatter) {
    // Stays "#ERR" when the formatter throws ParseException, since the catch block leaves it
    // untouched.
    String stringValue="#ERR";
    try {
      // NaN, as passed for the SINGLE_PILE rows above, is shown as a dash instead of being handed
      // to the formatter.
      if (Double.isNaN(value)) stringValue="-";
      else stringValue=formatter.valueToString(value);
    }
    catch (ParseException e) {
    }
    return new String[]{Tools.convertToPretty(Resource.getLabel(label)), stringValue};
  }

  /**
   * Table model over prebuilt rows: two columns, every cell of class String, no per-column
   * formatter and no tooltips. The list is kept by reference, so later changes to it show up in
   * the model.
   */
  private static class SynthesisTable extends ReadOnlyDirectTableModel {
    private final String title;
    private final List<String[]> rows;
    
    public SynthesisTable(String title, List<String[]> rows) {
      this.title=title;
      this.rows=rows;
    }    
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Returns null when either index fails the range checks inherited from
      // ReadOnlyDirectTableModel; otherwise reads the cell straight from the row array.
      if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
        return rows.get(rowIndex)[columnIndex];
      }
      else return null;
    }

    @Override
    public Formatter getFormatterFor(String headerText) {
      return null;
    }

    @Override
    public String[] getTooltips() {
      // One entry per column, both null.
      return new String[2];
    }

    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
      // Only the first column carries a header, the group title; the value column header is blank.
      return (columnIndex==0 ? title : "");
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      return String.class;
    }

    @Override
    public String getStringForRow(int rowIndex) {
      return "";
    }
  }
}
