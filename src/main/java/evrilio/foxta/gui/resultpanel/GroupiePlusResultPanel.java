package evrilio.foxta.gui.resultpanel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.data.Range;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;

/**
 * JComboBox is used below as a raw type. This annotation silences unchecked warnings for the whole
 * class, so new unchecked code here will also go unreported.
 */
@SuppressWarnings("unchecked")
public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

  /**
   * Each key's value repeats its own name, so no two keys share a value.
   */
  private static final String
      ACCUEIL = "ACCUEIL",
      CHARGEMENT_DEPLACEMENT_SEMELLE = "CHARGEMENT_DEPLACEMENT_SEMELLE",
      EFFORTS_TETE_PIEUX = "EFFORTS_TETE_PIEUX",
      COMPORTEMENT_LATERAL = "COMPORTEMENT_LATERAL",
      COMPORTEMENT_AXIAL = "COMPORTEMENT_AXIAL",
      RESULTATS_COMPLEMENTAIRES = "RESULTATS_COMPLEMENTAIRES";

  /**
   * Every final field in this class must be assigned exactly once on each constructor path, or the
   * class will not compile.
   */
  private final JButton
      _jbRetourDonnees,
      _jbChargementDeplacementSemelle,
      _jbEffortsTetePieux,
      _jbComportementLateralGraphiques,
      _jbComportementAxialGraphiques,
      _jbResultatsComplementairesGraphiques,
      _jbRetourAccueilFromChargementDeplacementSemelle,
      _jbRetourAccueilFromEffortsTetePieux,
      _jbRetourAccueilFromComportementLateralGraphiques,
      _jbRetourAccueilFromComportementAxialGraphiques,
      _jbRetourAccueilFromResultatsComplementairesGraphiques;

  private final GP01Decoder gp01Decoder;
  private final GP02Decoder gp02Decoder;
  private final GP03Decoder gp03Decoder;
  private final GP04Decoder gp04Decoder;
  private final EXPDecoder expDecoder;
  private final SKFDecoder skfDecoder;

  private final XTable table1;

  private final XTable table2;

  /**
   * Only the array references are final. The CurvePanel elements can still be replaced in place.
   */
  private final CurvePanel[]
      comportementLateralCourbes,
      comportementAxialCourbes,
      resultatsComplementairesCourbes;

  private final JLabel
      u1MinLabel,
      u1MaxLabel,
      u2MinLabel,
      u2MaxLabel,
      m1MinLabel,
      m1MaxLabel,
      m2MinLabel,
      m2MaxLabel,
      t1MinLabel,
      t1MaxLabel,
      t2MinLabel,
      t2MaxLabel,
      u3MinLabel,
      u3MaxLabel,
      rzMinLabel,
      rzMaxLabel,
      nzMinLabel,
      nzMaxLabel,
      trMinLabel,
      trMaxLabel,
      mrMinLabel,
      mrMaxLabel,
      ratioxratioyratiozMinLabel,
      ratioxratioyratiozMaxLabel;

  /**
   * JFreeChart's Range is immutable, so each of these bounds stays fixed once the constructor
   * assigns it.
   */
  private final Range
      xRange,
      u1u2gz1gz2Range,
      m1m2Range,
      t1t2Range,
      u3gz3Range,
      rzqsloqslRange,
      nzRange,
      trRange,
      mrRange,
      ratioxratioyratiozRange;

  /**
   * Groups 1, 2 and 3 each repeat the same four fields. A change to one group should be mirrored
   * in the other two.
   */
  private final XTable loadChoice1Table;
  private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
  private final XTable pileChoice1Table;
  private final JComboBox family1ComboBox;

  private final XTable loadChoice2Table;
  private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
  private final XTable pileChoice2Table;
  private final JComboBox family2ComboBox;

  private final XTable loadChoice3Table;
  private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
  private final XTable pileChoice3Table;
  private final JComboBox family3ComboBox;

  private final JPanel
      _jpPanelsResultatsGraphiques1,
      _jpPanelsResultatsGraphiques2,
      _jpPanelsResultatsGraphiques3;

}
