/*
 * Builds a dialog that estimates mattress pressures for one pile variant. It reads geometry from
 * the variant and its terrain, takes stresses from two result decoders by nearest elevation, and
 * shows derived values in eleven titled panels across three columns of a scrolling grid. The
 * constructor places every component and computes a first set of results; an optional
 * MattressWizardData decides the starting values, manual overrides and which optional panels
 * appear. After construction, every spinner, checkbox and the combo box calls update(), which
 * re-reads all inputs, recomputes every shown value and moves panels in or out when a checkbox
 * changes state. panelContains lets update() detect the installed layout, so the constructor and
 * update() must place components at matching grid positions.
 */
package evrilio.foxta.gui.wizard;

import static java.util.Comparator.comparingDouble;
import static java.util.Comparator.comparingInt;
import static evrilio.common.Resource.getLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Arrays;
import java.util.stream.DoubleStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.MeshLayout;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

/**
 * Boîte de dialogue de l'assistant Matelas.
 */
public class MattressWizard extends Wizard {

    /** Le conteneur de la scène correspondant à la variante */
    private final TaspieVariant variant;

    /** Le décodeur du fichier TASPIE.RES02 correspondant à la variante */
    private final TaspieRes02Decoder decoder02;

    /** Le décodeur du fichier TASPIE.RES03 correspondant à la variante */
    private final TaspieRes03Decoder decoder03;

    /** Le panneau principal du centre */
    private final JPanel centerPanel;

    /** Le panneau 1 */
    private final JPanel framePanel1;

    /** Le panneau 2 */
    private final JPanel framePanel2;

    /** Le panneau 3 */
    private final JPanel framePanel3;

    /** Le panneau 4 */
    private final JPanel framePanel4;

    /** Le panneau 5 */
    private final JPanel framePanel5;

    /** Le titre 4 */
    private final JLabel titleLabel4;

    /** Le panneau 6 */
    private final JPanel framePanel6;

    /** Le panneau 7 */
    private final JPanel framePanel7;

    /** Le panneau 8 */
    private final JPanel framePanel8;

    /** Le panneau 9 */
    private final JPanel framePanel9;

    /** Le panneau 10 */
    private final JPanel framePanel10;

    /** Le panneau 11 */
    private final JPanel framePanel11;

    /** Le label d'aide 6 */
    private final JLabel help6Label;

    /** Le panneau d'aide 6 */
    private final JPanel help6LabelPanel;

    /** Le label ztop */
    private final JLabel ztopLabel;

    /** Le panneau ztop */
    private final JPanel ztopLabelPanel;

    /** La spinbox ztop */
    private final GUIFactory.PJSpinner ztopSpinner;

    /** Le panneau de la spinbox ztop */
    private final JPanel ztopSpinnerPanel;

    /** Le label zbase */
    private final JLabel zbaseLabel;

    /** Le panneau zbase */
    private final JPanel zbaseLabelPanel;

    /** La spinbox zbase */
    private final GUIFactory.PJSpinner zbaseSpinner;

    /** Le panneau de la spinbox zbase */
    private final JPanel zbaseSpinnerPanel;

    /** Le label hm */
    private final JLabel hmLabel;

    /** Le panneau hm */
    private final JPanel hmLabelPanel;

    /** Le label de la valeur hm */
    private final JLabel hmValueLabel;

    /** Le panneau de la valeur hm */
    private final JPanel hmValueLabelPanel;

    /** Le label r */
    private final JLabel rLabel;

    /** Le panneau de r */
    private final JPanel rLabelPanel;

    /** Le panneau du bouton d'aide 7 */
    private final JPanel helpButton7Panel;

    /** La spinbox r */
    private final GUIFactory.PJSpinner rSpinner;

    /** Le label de la valeur r */
    private final JLabel rValueLabel;

    /** Le panneau r */
    private final JPanel rPanel;

    /** Le panneau de r */
    private final JPanel rPanelPanel;

    /** La valeur de r est forcée suite à modification par double clic juste au dessus */
    private boolean rManual;

    /** Le label d */
    private final JLabel dLabel;

    /** Le panneau de d */
    private final JPanel dLabelPanel;

    /** La spinbox d */
    private final GUIFactory.PJSpinner dSpinner;

    /** Le label de la valeur d */
    private final JLabel dValueLabel;

    /** Le panneau d */
    private final JPanel dPanel;

    /** Le panneau de d */
    private final JPanel dPanelPanel;

    /** La valeur de d est forcée suite à modification par double clic juste au dessus */
    private boolean dManual;

    /** Le label de réinitalisation du panneau 1 */
    private final JLabel framePanel1ResetLabel;

    /** Le panneau du label de réinitalisation du panneau 1 */
    private final JPanel framePanel1ResetLabelPanel;

    /** Le bouton de réinitalisation du panneau 1 */
    private final JButton framePanel1ResetButton;

    /** Le panneau du bouton de réinitalisation du panneau 1 */
    private final JPanel framePanel1ResetButtonPanel;

    /** Le label q0 */
    private final JLabel q0Label;

    /** Le panneau de q0 */
    private final JPanel q0LabelPanel;

    /** La spinbox q0 */
    private final GUIFactory.PJSpinner q0Spinner;

    /** Le label de la valeur q0 */
    private final JLabel q0ValueLabel;

    /** Le panneau q0 */
    private final JPanel q0Panel;

    /** Le panneau de q0 */
    private final JPanel q0PanelPanel;

    /** La valeur de q0 est forcée suite à modification par double clic juste au dessus */
    private boolean q0Manual;

    /** Le label qp */
    private final JLabel qpLabel;

    /** Le panneau de qp */
    private final JPanel qpLabelPanel;

    /** La spinbox qp */
    private final GUIFactory.PJSpinner qpSpinner;

    /** Le label de la valeur qp */
    private final JLabel qpValueLabel;

    /** Le panneau qp */
    private final JPanel qpPanel;

    /** Le panneau de qp */
    private final JPanel qpPanelPanel;

    /** La valeur de qp est forcée suite à modification par double clic juste au dessus */
    private boolean qpManual;

    /** Le label qsplus */
    private final JLabel qsplusLabel;

    /** Le panneau de qsplus */
    private final JPanel qsplusLabelPanel;

    /** La spinbox qsplus */
    private final GUIFactory.PJSpinner qsplusSpinner;

    /** Le label de la valeur qsplus */
    private final JLabel qsplusValueLabel;

    /** Le panneau qsplus */
    private final JPanel qsplusPanel;

    /** Le panneau de qsplus */
    private final JPanel qsplusPanelPanel;

    /** La valeur de qsplus est forcée suite à modification par double clic juste au dessus */
    private boolean qsplusManual;

    /** Le label de réinitalisation du panneau 2 */
    private final JLabel framePanel2ResetLabel;

    /** Le panneau du label de réinitalisation du panneau 2 */
    private final JPanel framePanel2ResetLabelPanel;

    /** Le bouton de réinitalisation du panneau 2 */
    private final JButton framePanel2ResetButton;

    /** Le panneau du bouton de réinitalisation du panneau 2 */
    private final JPanel framePanel2ResetButtonPanel;

    /** Le label phi1prime */
    private final JLabel phi1primeLabel;

    /** Le panneau de phi1prime */
    private final JPanel phi1primeLabelPanel;

    /** La spinbox phi1prime */
    private final GUIFactory.PJSpinner phi1primeSpinner;

    /** Le panneau de la spinbox phi1prime */
    private final JPanel phi1primeSpinnerPanel;

    /** Le label cprime */
    private final JLabel cprimeLabel;

    /** Le panneau de cprime */
    private final JPanel cprimeLabelPanel;

    /** La spinbox cprime */
    private final GUIFactory.PJSpinner cprimeSpinner;

    /** Le panneau de la spinbox cprime */
    private final JPanel cprimeSpinnerPanel;

    /** Le label gamma */
    private final JLabel gammaLabel;

    /** Le panneau de gamma */
    private final JPanel gammaLabelPanel;

    /** La spinbox gamma */
    private final GUIFactory.PJSpinner gammaSpinner;

    /** Le panneau de la spinbox gamma */
    private final JPanel gammaSpinnerPanel;

    /** La checkbox shearConeCheck */
    private final JCheckBox shearConeCheckCheckBox;

    /** Le panneau de la checkbox shearConeCheck */
    private final JPanel shearConeCheckCheckBoxPanel;

    /** La checkbox personalizedFactors */
    private final JCheckBox personalizedFactorsCheckBox;

    /** Le panneau de la checkbox personalizedFactors */
    private final JPanel personalizedFactorsCheckBoxPanel;

    /** Le label gammatanphi */
    private final JLabel gammatanphiLabel;

    /** Le panneau de gammatanphi */
    private final JPanel gammatanphiLabelPanel;

    /** La spinbox gammatanphi */
    private final GUIFactory.PJSpinner gammatanphiSpinner;

    /** Le panneau de la spinbox gammatanphi */
    private final JPanel gammatanphiSpinnerPanel;

    /** Le label gammac */
    private final JLabel gammacLabel;

    /** Le panneau de gammac */
    private final JPanel gammacLabelPanel;

    /** La spinbox gammac */
    private final GUIFactory.PJSpinner gammacSpinner;

    /** Le panneau de la spinbox gammac */
    private final JPanel gammacSpinnerPanel;

    /** Le label gammagamma */
    private final JLabel gammagammaLabel;

    /** Le panneau de gammagamma */
    private final JPanel gammagammaLabelPanel;

    /** La spinbox gammagamma */
    private final GUIFactory.PJSpinner gammagammaSpinner;

    /** Le panneau de la spinbox gammagamma */
    private final JPanel gammagammaSpinnerPanel;

    /** La checkbox asiri */
    private final JCheckBox asiriCheckBox;

    /** Le panneau de la checkbox asiri */
    private final JPanel asiriCheckBoxPanel;

    /** La checkbox ignoreWeight */
    private final JCheckBox ignoreWeightCheckBox;

    /** Le panneau de la checkbox ignoreWeight */
    private final JPanel ignoreWeightCheckBoxPanel;

    /** La checkbox sideEffect */
    private final JCheckBox sideEffectCheckBox;

    /** Le panneau de la checkbox sideEffect */
    private final JPanel sideEffectCheckBoxPanel;

    /** Le label l */
    private final JLabel lLabel;

    /** Le panneau de l */
    private final JPanel lLabelPanel;

    /** Le panneau du bouton d'aide 2 */
    private final JPanel helpButton2Panel;

    /** La spinbox l */
    private final GUIFactory.PJSpinner lSpinner;

    /** Le panneau de la spinbox l */
    private final JPanel lSpinnerPanel;

    /** Le label phiprime2 */
    private final JLabel phiprime2Label;

    /** Le panneau de phiprime2 */
    private final JPanel phiprime2LabelPanel;

    /** La spinbox phiprime2 */
    private final GUIFactory.PJSpinner phiprime2Spinner;

    /** Le panneau de la spinbox phiprime2 */
    private final JPanel phiprime2SpinnerPanel;

    /** Le label qext */
    private final JLabel qextLabel;

    /** Le panneau de qext */
    private final JPanel qextLabelPanel;

    /** La spinbox qext */
    private final GUIFactory.PJSpinner qextSpinner;

    /** Le label de la valeur qext */
    private final JLabel qextValueLabel;

    /** Le panneau qext */
    private final JPanel qextPanel;

    /** Le panneau de qext */
    private final JPanel qextPanelPanel;

    /** La valeur de qext est forcée suite à modification par double clic juste au dessus */
    private boolean qextManual;

    /** Le label positionnement du pieu par rapport à la semelle */
    private final JLabel pileLocationLabel;

    /** Le panneau du label positionnement du pieu par rapport à la semelle */
    private final JPanel pileLocationLabelPanel;

    /** La comboBox positionnement du pieu par rapport à la semelle */
    private final JComboBox<PileLocation> pileLocationComboBox;

    /** Le panneau de la comboBox positionnement du pieu par rapport à la semelle */
    private final JPanel pileLocationComboBoxPanel;

    /** Le label de réinitalisation du panneau 5 */
    private final JLabel framePanel5ResetLabel;

    /** Le panneau du label de réinitalisation du panneau 5 */
    private final JPanel framePanel5ResetLabelPanel;

    /** Le bouton de réinitalisation du panneau 5 */
    private final JButton framePanel5ResetButton;

    /** Le panneau du bouton de réinitalisation du panneau 5 */
    private final JPanel framePanel5ResetButtonPanel;

    /** Le label qpplus */
    private final JLabel qpplusLabel;

    /** Le panneau de qpplus */
    private final JPanel qpplusLabelPanel;

    /** Le panneau du bouton d'aide 1 */
    private final JPanel helpButton1Panel;

    /** Le label de la valeur qpplus */
    private final JLabel qpplusValueLabel;

    /** Le panneau de la valeur qpplus */
    private final JPanel qpplusValueLabelPanel;

    /** Le label qpplusqp */
    private final JLabel qpplusqpLabel;

    /** Le panneau de qpplusqp */
    private final JPanel qpplusqpLabelPanel;

    /** Le label de la valeur qpplusqp */
    private final JLabel qpplusqpValueLabel;

    /** Le panneau de la valeur qpplusqp */
    private final JPanel qpplusqpValueLabelPanel;

    /** Le label qplusp */
    private final JLabel qpluspLabel;

    /** Le panneau de qplusp */
    private final JPanel qpluspLabelPanel;

    /** Le panneau du bouton d'aide 2Bis*/
    private final JPanel helpButton2BisPanel;

    /** Le label de la valeur qplusp */
    private final JLabel qpluspValueLabel;

    /** Le panneau de la valeur qplusp */
    private final JPanel qpluspValueLabelPanel;

    /** Le label qpluspqp */
    private final JLabel qpluspqpLabel;

    /** Le panneau de qpluspqp */
    private final JPanel qpluspqpLabelPanel;

    /** Le label de la valeur qpluspqp */
    private final JLabel qpluspqpValueLabel;

    /** Le panneau de la valeur qpluspqp */
    private final JPanel qpluspqpValueLabelPanel;

    /** Le label qpplusBis */
    private final JLabel qpplusBisLabel;

    /** Le panneau de qpplusBis */
    private final JPanel qpplusBisLabelPanel;

    /** Le panneau du bouton d'aide 4 */
    private final JPanel helpButton4Panel;

    /** Le label de la valeur qpplusBis */
    private final JLabel qpplusBisValueLabel;

    /** Le panneau de la valeur qpplusBis */
    private final JPanel qpplusBisValueLabelPanel;

    /** Le label qpplusqpBis */
    private final JLabel qpplusqpBisLabel;

    /** Le panneau de qpplusqpBis */
    private final JPanel qpplusqpBisLabelPanel;

    /** Le label de la valeur qpplusqpBis */
    private final JLabel qpplusqpBisValueLabel;

    /** Le panneau de la valeur qpplusqpBis */
    private final JPanel qpplusqpBisValueLabelPanel;

    /** La checkbox showIntermediateParameters */
    private final JCheckBox showIntermediateParametersCheckBox;

    /** Le label phi1d */
    private final JLabel phi1dLabel;

    /** Le panneau de phi1d */
    private final JPanel phi1dLabelPanel;

    /** Le label de la valeur phi1d */
    private final JLabel phi1dValueLabel;

    /** Le panneau de la valeur phi1d */
    private final JPanel phi1dValueLabelPanel;

    /** Le label cd */
    private final JLabel cdLabel;

    /** Le panneau de cd */
    private final JPanel cdLabelPanel;

    /** Le label de la valeur cd */
    private final JLabel cdValueLabel;

    /** Le panneau de la valeur cd */
    private final JPanel cdValueLabelPanel;

    /** Le label gammad */
    private final JLabel gammadLabel;

    /** Le panneau de gammad */
    private final JPanel gammadLabelPanel;

    /** Le label de la valeur gammad */
    private final JLabel gammadValueLabel;

    /** Le panneau de la valeur gammad */
    private final JPanel gammadValueLabelPanel;

    /** Le label phiprime2d */
    private final JLabel phiprime2dLabel;

    /** Le panneau de phiprime2d */
    private final JPanel phiprime2dLabelPanel;

    /** Le label de la valeur phiprime2d */
    private final JLabel phiprime2dValueLabel;

    /** Le panneau de la valeur phiprime2d */
    private final JPanel phiprime2dValueLabelPanel;

    /** Le label sq */
    private final JLabel sqLabel;

    /** Le panneau de sq */
    private final JPanel sqLabelPanel;

    /** Le label de la valeur sq */
    private final JLabel sqValueLabel;

    /** Le panneau de la valeur sq */
    private final JPanel sqValueLabelPanel;

    /** Le label nq */
    private final JLabel nqLabel;

    /** Le panneau de nq */
    private final JPanel nqLabelPanel;

    /** Le label de la valeur nq */
    private final JLabel nqValueLabel;

    /** Le panneau de la valeur nq */
    private final JPanel nqValueLabelPanel;

    /** Le label sc */
    private final JLabel scLabel;

    /** Le panneau de sc */
    private final JPanel scLabelPanel;

    /** Le label de la valeur sc */
    private final JLabel scValueLabel;

    /** Le panneau de la valeur sc */
    private final JPanel scValueLabelPanel;

    /** Le label nc */
    private final JLabel ncLabel;

    /** Le panneau de nc */
    private final JPanel ncLabelPanel;

    /** Le label de la valeur nc */
    private final JLabel ncValueLabel;

    /** Le panneau de la valeur nc */
    private final JPanel ncValueLabelPanel;

    /** Le label qc */
    private final JLabel qcLabel;

    /** Le panneau de qc */
    private final JPanel qcLabelPanel;

    /** Le label de la valeur qc */
    private final JLabel qcValueLabel;

    /** Le panneau de la valeur qc */
    private final JPanel qcValueLabelPanel;

    /** Le label sgamma */
    private final JLabel sgammaLabel;

    /** Le panneau de sgamma */
    private final JPanel sgammaLabelPanel;

    /** Le label de la valeur sgamma */
    private final JLabel sgammaValueLabel;

    /** Le panneau de la valeur sgamma */
    private final JPanel sgammaValueLabelPanel;

    /** Le label ngamma */
    private final JLabel ngammaLabel;

    /** Le panneau de ngamma */
    private final JPanel ngammaLabelPanel;

    /** Le label de la valeur ngamma */
    private final JLabel ngammaValueLabel;

    /** Le panneau de la valeur ngamma */
    private final JPanel ngammaValueLabelPanel;

    /** Le label qgamma */
    private final JLabel qgammaLabel;

    /** Le panneau de qgamma */
    private final JPanel qgammaLabelPanel;

    /** Le label de la valeur qgamma */
    private final JLabel qgammaValueLabel;

    /** Le panneau de la valeur qgamma */
    private final JPanel qgammaValueLabelPanel;

    /** Le label lmax */
    private final JLabel lmaxLabel;

    /** Le panneau de lmax */
    private final JPanel lmaxLabelPanel;

    /** Le panneau du bouton d'aide 5 */
    private final JPanel helpButton5Panel;

    /** Le label de la valeur lmax */
    private final JLabel lmaxValueLabel;

    /** Le panneau de la valeur lmax */
    private final JPanel lmaxValueLabelPanel;

    /** Le label nqstar */
    private final JLabel nqstarLabel;

    /** Le panneau de nqstar */
    private final JPanel nqstarLabelPanel;

    /** Le label de la valeur nqstar */
    private final JLabel nqstarValueLabel;

    /** Le panneau de la valeur nqstar */
    private final JPanel nqstarValueLabelPanel;

    /** Le label qpplusl0 */
    private final JLabel qpplusl0Label;

    /** Le panneau de qpplusl0 */
    private final JPanel qpplusl0LabelPanel;

    /** Le label de la valeur qpplusl0 */
    private final JLabel qpplusl0ValueLabel;

    /** Le panneau de la valeur qpplusl0 */
    private final JPanel qpplusl0ValueLabelPanel;

    /** Le label qppluslLabel */
    private final JLabel qppluslLabel;

    /** Le panneau de qpplusl */
    private final JPanel qppluslLabelPanel;

    /** Le label de la valeur qpplusl */
    private final JLabel qppluslValueLabel;

    /** Le panneau de la valeur qpplusl */
    private final JPanel qppluslValueLabelPanel;

    /** Le label hc */
    private final JLabel hcLabel;

    /** Le panneau de hc */
    private final JPanel hcLabelPanel;

    /** Le label de la valeur hc */
    private final JLabel hcValueLabel;

    /** Le panneau de la valeur hc */
    private final JPanel hcValueLabelPanel;

    /** Le label rc */
    private final JLabel rcLabel;

    /** Le panneau de rc */
    private final JPanel rcLabelPanel;

    /** Le label de la valeur rc */
    private final JLabel rcValueLabel;

    /** Le panneau de la valeur rc */
    private final JPanel rcValueLabelPanel;

    /** Le label qq0Label */
    private final JLabel qq0Label;

    /** Le panneau de qq0 */
    private final JPanel qq0LabelPanel;

    /** Le label de la valeur qq0 */
    private final JLabel qq0ValueLabel;

    /** Le panneau de la valeur qq0 */
    private final JPanel qq0ValueLabelPanel;

    /** Le label qgammaBisLabel */
    private final JLabel qgammaBisLabel;

    /** Le panneau de qgammaBis */
    private final JPanel qgammaBisLabelPanel;

    /** Le label de la valeur qgammaBis */
    private final JLabel qgammaBisValueLabel;

    /** Le panneau de la valeur qgammaBis */
    private final JPanel qgammaBisValueLabelPanel;

    /** Le label qcBisLabel */
    private final JLabel qcBisLabel;

    /** Le panneau de qcBis */
    private final JPanel qcBisLabelPanel;

    /** Le label de la valeur qcBis */
    private final JLabel qcBisValueLabel;

    /** Le panneau de la valeur qcBis */
    private final JPanel qcBisValueLabelPanel;

    /**
     * Construction de la boîte de dialogue de l'assistant Matelas.
     */
    public MattressWizard(TaspieVariant variant, TaspieRes02Decoder decoder02, TaspieRes03Decoder decoder03) {
        // Delegates with no saved data. Every value then starts from what the variant, its terrain
        // and the two decoders give, no value is marked manual, and all flags read from the data
        // are false. That hides the factor rows, the side-effect rows and panels 7 to 11 until the
        // user ticks the matching checkbox.
        this(variant, decoder02, decoder03, null);
    }

    /**
     * Construction de la boîte de dialogue de l'assistant Matelas.
     */
    public MattressWizard(TaspieVariant variant, TaspieRes02Decoder decoder02, TaspieRes03Decoder decoder03, MattressWizardData mattressWizardData) {
        super(getLabel("assistant_matelas"), true);
        // The variant and both decoders are kept in fields because update() queries them again on
        // each input change. The variant gives r, d and the terrain data. decoder03 gives q0,
        // qsplus and qext, and decoder02 gives qp.
        this.variant = variant;
        this.decoder02 = decoder02;
        this.decoder03 = decoder03;

        // mainPanel holds the scrolling centre grid in its centre region and, in its south region,
        // the close button added at the end of the constructor.
        final JPanel mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);

        // panneau principal du centre
        centerPanel = new JPanel(new MeshLayout(26, 33));
        centerPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        // Preferred and minimum sizes are fixed at 1350 x 1000, taller than the 1400 x 900 dialog
        // set at the end. The wheel scroll pane wrapping centerPanel therefore scrolls vertically
        // instead of shrinking the grid.
        centerPanel.setPreferredSize(new Dimension(1350, 1000));
        centerPanel.setMinimumSize(new Dimension(1350, 1000));
        mainPanel.add(GUIFactory.createWheelFastScrollPane(centerPanel), BorderLayout.CENTER);

        // Three bold titles head the three content columns, which start at grid columns 0, 9 and
        // 18. The vertical separators added further down sit at columns 8 and 17, between these
        // columns.
        final JLabel titleLabel1 = new JLabel(getLabel("donnees_generales_calcul"));
        titleLabel1.setFont(titleLabel1.getFont().deriveFont(Font.BOLD));
        centerPanel.add(titleLabel1, new MeshLayout.MeshZone(0,0,8,1));
        final JLabel titleLabel2 = new JLabel(getLabel("donnees_specifiques"));
        titleLabel2.setFont(titleLabel2.getFont().deriveFont(Font.BOLD));
        centerPanel.add(titleLabel2, new MeshLayout.MeshZone(9,0,7,1));
        final JLabel titleLabel3 = new JLabel(getLabel("parametres_intermediaires2"));
        titleLabel3.setFont(titleLabel3.getFont().deriveFont(Font.BOLD));
        centerPanel.add(titleLabel3, new MeshLayout.MeshZone(18,0,7,1));


        // panneau 1
        framePanel1 = new JPanel(new MeshLayout(4, 6));
        // Each frame panel has its own MeshLayout, so the zones of its children are counted inside
        // that panel's grid, independent of centerPanel's. The zone given here only decides where
        // the whole frame sits in centerPanel.
        framePanel1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("geometrie")));
        centerPanel.add(framePanel1, new MeshLayout.MeshZone(0,1,8,7));

        // panneau 2
        framePanel2 = new JPanel(new MeshLayout(4, 4));
        framePanel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("charges")));
        centerPanel.add(framePanel2, new MeshLayout.MeshZone(0,8,8,5));

        // panneau 3
        framePanel3 = new JPanel(new MeshLayout(4, 3));
        framePanel3.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("resistance_cisaillement_poids_volumique")));
        centerPanel.add(framePanel3, new MeshLayout.MeshZone(0,13,8,4));

        // panneau 4
        boolean personalizedFactors = false;
        // Panels 4, 5, 8, 9, 10 and 11 change size or visibility with saved checkbox states. Each
        // flag is therefore read from the data before its panel is sized and placed. With no data
        // every flag stays false.
        if (mattressWizardData != null) {
            personalizedFactors = mattressWizardData.isPersonalizedFactorsCheckBoxSelected();
        }
        // With personalized factors, the options panel holds two checkbox rows plus three factor
        // rows at positions 2 to 4, so its grid grows from 2 to 5 rows and its zone in centerPanel
        // from 3 to 6 rows. update() uses the same two sizes when it rebuilds this panel, so both
        // places must change together.
        framePanel4 = new JPanel(new MeshLayout(4, personalizedFactors ? 5 : 2));
        framePanel4.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("options")));
        centerPanel.add(framePanel4, new MeshLayout.MeshZone(0,17,8,personalizedFactors ? 6 : 3));

        // panneau 5
        boolean sideEffect = false;
        if (mattressWizardData != null) {
            sideEffect = mattressWizardData.isSideEffectCheckBoxSelected();
        }
        // Side effect adds five rows to panel 5: l, phiprime2, qext, pile location and a reset
        // row. The panel grows from 3 to 8 rows, and its zone from 4 to 9. Everything below it in
        // the middle column moves down by 5. The results title goes from row 5 to 10 and panel 6
        // from row 6 to 11.
        framePanel5 = new JPanel(new MeshLayout(4, sideEffect ? 8 : 3));
        framePanel5.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("schema_prandtl")));
        centerPanel.add(framePanel5, new MeshLayout.MeshZone(9,1,8,sideEffect ? 9 : 4));

        titleLabel4 = new JLabel(getLabel("resultats"));
        titleLabel4.setFont(titleLabel4.getFont().deriveFont(Font.BOLD));
        centerPanel.add(titleLabel4, new MeshLayout.MeshZone(9,sideEffect ? 10 : 5,7,1));

        // panneau 6
        framePanel6 = new JPanel(new MeshLayout(4, 2));
        framePanel6.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("schema_prandtl_sans_effet_bord")));
        centerPanel.add(framePanel6, new MeshLayout.MeshZone(9,sideEffect ? 11 : 6,8,3));

        // panneau 7
        framePanel7 = new JPanel(new MeshLayout(4, 2));
        framePanel7.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("schema_prandtl_avec_effet_bord")));
        // Panel 7 is always built and filled, because update() may need to show it later. It is
        // only added to centerPanel when side effect is on. Its children are added further down in
        // every case, so showing it needs no rebuild.
        if (sideEffect) {
            centerPanel.add(framePanel7, new MeshLayout.MeshZone(9,14,8,3));
        }

        // panneau 8
        boolean shearConeCheck = false;
        if (mattressWizardData != null) {
            shearConeCheck = mattressWizardData.isShearConeCheckCheckBoxSelected();
        }
        framePanel8 = new JPanel(new MeshLayout(4, 2));
        framePanel8.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("cone_cisaillement_sans_effet_bord")));
        // Panel 8 follows the last result panel of the middle column. That is row 17 after panel 7
        // (14 + 3) when side effect is on, and row 9 after panel 6 (6 + 3) otherwise.
        if (shearConeCheck) {
            centerPanel.add(framePanel8, new MeshLayout.MeshZone(9,sideEffect ? 17 : 9,8,3));
        }

        // panneau 9
        boolean showIntermediateParameters = false;
        if (mattressWizardData != null) {
            showIntermediateParameters = mattressWizardData.isShowIntermediateParametersCheckBoxSelected();
        }
        // Panel 9 needs a fourth row only for phiprime2d, which exists only with side effect. This
        // gives 4 rows instead of 3, and a zone of 5 instead of 4.
        framePanel9 = new JPanel(new MeshLayout(4, sideEffect ? 4 : 3));
        framePanel9.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("parametres_calcul2")));
        if (showIntermediateParameters) {
            centerPanel.add(framePanel9, new MeshLayout.MeshZone(18,2,8,sideEffect ? 5 : 4));
        }

        // panneau 10
        framePanel10 = new JPanel(new MeshLayout(4, sideEffect ? 12 : 8));
        framePanel10.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("schema_prandtl")));
        if (showIntermediateParameters) {
            centerPanel.add(framePanel10, new MeshLayout.MeshZone(18,sideEffect ? 7 : 6,8,sideEffect ? 13 : 9));
        }

        // panneau 11
        framePanel11 = new JPanel(new MeshLayout(4, 5));
        framePanel11.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, getLabel("cone_cisaillement")));
        // Panel 11 needs both the shear-cone check and the intermediate parameters. It starts
        // where panel 10 ends: row 20 (7 + 13) with side effect, or row 15 (6 + 9) without.
        if (showIntermediateParameters && shearConeCheck) {
            centerPanel.add(framePanel11, new MeshLayout.MeshZone(18,sideEffect ? 20 : 15,8,6));
        }

        // edt6
        help6Label = new JLabel(Images.ASSISTANT_MATELAS_6.getIcon(1.0f));
        help6LabelPanel = createMonogridPanel(help6Label);
        help6LabelPanel.setBorder(BorderFactory.createEmptyBorder(20,20,0,0));
        // The help image under the left column starts right after panel 4, whose height depends on
        // the factor flag. That is row 23 (17 + 6) or row 20 (17 + 3). update() moves it between
        // these two rows whenever panel 4 is rebuilt.
        centerPanel.add(help6LabelPanel, new MeshLayout.MeshZone(0,personalizedFactors ? 23 : 20,8,10));

        // The two separators span all 33 rows of centerPanel, so they stay in place whatever
        // panels are added or removed in the columns.
        centerPanel.add(new JSeparator(SwingConstants.VERTICAL), new MeshLayout.MeshZone(8,0,1,33));
        centerPanel.add(new JSeparator(SwingConstants.VERTICAL), new MeshLayout.MeshZone(17,0,1,33));

        // Listener simple
        final ChangeListener spinnerUpdateListener = (ChangeEvent e) -> {
            if (!((GUIFactory.PJSpinner)e.getSource()).isVisible() || !((GUIFactory.PJSpinner)e.getSource()).isEnabled()) {
                return;
            }
            // update() recomputes everything from the current state of all inputs. One handler can
            // therefore serve every input, and a new input needs only to register the listener
            // matching its component type.
            update();
        };

        // Listener checkBox
        final ActionListener checkBoxUpdateListener = (ActionEvent e) -> {
            if (!((JCheckBox)e.getSource()).isVisible() || !((JCheckBox)e.getSource()).isEnabled()) {
                return;
            }
            update();
        };

        // Listener comboBox
        final ItemListener comboBoxUpdateListener = (ItemEvent e) -> {
            // JComboBox delivers one event for the deselected item and one for the selected item
            // on each change, so update() runs twice per selection. Its layout changes only happen
            // on a state transition and its values are recomputed from scratch, so the second run
            // changes nothing.
            if (!((JComboBox<?>)e.getSource()).isVisible() || !((JComboBox<?>)e.getSource()).isEnabled()) {
                return;
            }
            update();
        };

        // edt1 : ztop
        ztopLabel = new JLabel(getLabel("z_tete_matelas_m"));
        ztopLabel.setToolTipText(getLabel("z_tete_matelas_m_tip"));
        ztopLabelPanel = createMonogridPanel(ztopLabel);
        framePanel1.add(ztopLabelPanel, new MeshLayout.MeshZone(0,0,3,1));

        // ztop starts at the terrain's reference elevation. Saved data, when present, replaces
        // that start value just below.
        ztopSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -1.e10, 1.e10, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_000);
        if (mattressWizardData != null) {
            ztopSpinner.setValue(mattressWizardData.getZtop());
        }
        ztopSpinner.setToolTipText(getLabel("z_tete_matelas_m_tip"));
        // The listener is attached only after any saved value is set. Loading data therefore never
        // runs update() while fields assigned later in this constructor are still null. Every
        // input below keeps this order: create, restore, then listen.
        ztopSpinner.addChangeListener(spinnerUpdateListener);
        ztopSpinnerPanel = createMonogridPanel(ztopSpinner);
        framePanel1.add(ztopSpinnerPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edt2 : zbase
        zbaseLabel = new JLabel(getLabel("z_base_matelas_m"));
        zbaseLabel.setToolTipText(getLabel("z_base_matelas_m_tip"));
        zbaseLabelPanel = createMonogridPanel(zbaseLabel);
        framePanel1.add(zbaseLabelPanel, new MeshLayout.MeshZone(0,1,3,1));

        // zbase starts at the first elevation of the terrain's list, or at the reference elevation
        // when the terrain is empty. An empty terrain therefore starts with a mattress thickness
        // of zero.
        zbaseSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().isEmpty() ? variant.getTerrain().getReferenceCotation() : variant.getTerrain().getCotationAt(0), -1.e10, 1.e10, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_000);
        if (mattressWizardData != null) {
            zbaseSpinner.setValue(mattressWizardData.getZbase());
        }
        zbaseSpinner.setToolTipText(getLabel("z_base_matelas_m_tip"));
        zbaseSpinner.addChangeListener(spinnerUpdateListener);
        zbaseSpinnerPanel = createMonogridPanel(zbaseSpinner);
        framePanel1.add(zbaseSpinnerPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edt3 : hm
        hmLabel = new JLabel(getLabel("epaisseur_matelas_m"));
        hmLabel.setToolTipText(getLabel("epaisseur_matelas_m_tip"));
        hmLabelPanel = createMonogridPanel(hmLabel);
        framePanel1.add(hmLabelPanel, new MeshLayout.MeshZone(0,2,3,1));

        // hm is ztop minus zbase and has no spinner. With the defaults it is the reference
        // elevation minus the first layer elevation, for example 10.0 - 8.5 = 1.500. Saved data
        // gives the difference of the saved ztop and zbase instead.
        hmValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(variant.getTerrain().isEmpty() ? 0. : variant.getTerrain().getReferenceCotation() - variant.getTerrain().getCotationAt(0)));
        if (mattressWizardData != null) {
            hmValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(mattressWizardData.getZtop() - mattressWizardData.getZbase()));
        }
        hmValueLabel.setToolTipText(getLabel("epaisseur_matelas_m_tip"));
        hmValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hmValueLabelPanel = createMonogridPanel(hmValueLabel);
        framePanel1.add(hmValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));

        // edt4 : r
        rLabel = new JLabel(getLabel("r_m"));
        rLabel.setToolTipText(getLabel("r_m_tip"));
        rLabelPanel = createMonogridPanel(rLabel);
        framePanel1.add(rLabelPanel, new MeshLayout.MeshZone(0,3,2,1));

        // Help buttons only open an image dialog over this wizard. They take no part in the
        // computation and are not read by update().
        final JButton helpButton7 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton7.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_7.getIcon(1.0f).getImage()));
        helpButton7Panel = createBorderEastPanel(helpButton7);
        framePanel1.add(helpButton7Panel, new MeshLayout.MeshZone(2,3,1,1));

        double r;
        // Pieu en réseau infini, surface maille
        if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
            // For a pile in an infinite network, r is the radius of a circle with the same area as
            // the grid cell. A 2 x 2 cell gives sqrt(4 / pi) = 1.128.
            r = Math.sqrt(variant.getXmaille() * variant.getYmaille() / Math.PI);
        // Sinon, surface de semelle
        } else {
            // Otherwise each pile gets an equal share of the sole area. An area of 9 with 4 piles
            // gives sqrt(9 / (4 pi)) = 0.846. A pile count of 0 makes the divisor 0 and r
            // infinite.
            r = Math.sqrt(variant.getSoleArea() / (variant.getPileCount() * Math.PI));
        }
        // The computed r is only kept as label text. The double-click handler and the initial
        // result block read it back by parsing that text, not from a stored double.
        rValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(r));
        rValueLabel.setToolTipText(getLabel("r_m_tip"));
        rValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Ajout d'un listener double clic pour permettre de modifier manuellement la valeur
        rValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click turns the label into an editable spinner. The handler uses
                // rSpinner, rPanel and framePanel1ResetButton, which are assigned later in this
                // constructor. They exist by the time a click can arrive.
                if (e.getClickCount() != 2) return;
                if (!rValueLabel.isVisible() || !rValueLabel.isEnabled()) return;
                framePanel1ResetButton.setEnabled(true);
                try {
                    // The spinner starts from the value shown, parsed with the formatter that
                    // produced the text. If the text cannot be parsed, it starts at 0.
                    rSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_000.stringToValue(rValueLabel.getText()));
                } catch (ParseException ex) {
                    rSpinner.setValue(0.);
                }
                // rPanel uses a 1x1 GridLayout and holds exactly one child, so the label is
                // removed before the spinner takes its cell.
                rPanel.remove(rValueLabel);
                rPanel.add(rSpinner);
                // rManual must be set before update() runs. It makes update() read r from the
                // spinner and leave rValueLabel's text alone. It also makes the reset button swap
                // the spinner back out.
                rManual = true;
                update();
                // Changing rPanel's single child changes the component tree, so the whole grid is
                // laid out again and repainted.
                centerPanel.revalidate();
                centerPanel.repaint();
                rSpinner.requestFocusInWindow();
                rSpinner.transferFocus();
            }
        });

        // The spinner is created even when it is not shown. The click handler and the reset button
        // can then swap it in and out at any time without building anything.
        rSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e10, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_000);
        rSpinner.setToolTipText(getLabel("r_m_tip"));
        rPanel = new JPanel(new GridLayout(1, 1));
        // Saved data restores both the value and which of the two components sits in rPanel. The
        // flag and the panel's child must agree, because the reset button and update() decide by
        // the flag alone.
        if (mattressWizardData != null) {
            rSpinner.setValue(mattressWizardData.getR());
            rManual = mattressWizardData.isRManual();
            if (mattressWizardData.isRManual()) {
                rPanel.add(rSpinner);
            } else {
                rPanel.add(rValueLabel);
            }
        } else {
            rManual = false;
            rPanel.add(rValueLabel);
        }
        rSpinner.addChangeListener(spinnerUpdateListener);

        rPanelPanel = createMonogridPanel(rPanel);
        framePanel1.add(rPanelPanel, new MeshLayout.MeshZone(3,3,1,1));

        // edt5 : d
        dLabel = new JLabel(getLabel("d_m"));
        dLabel.setToolTipText(getLabel("d_m_tip"));
        dLabelPanel = createMonogridPanel(dLabel);
        framePanel1.add(dLabelPanel, new MeshLayout.MeshZone(0,4,3,1));

        // The pile section comes from the soil layer at the first terrain elevation in list order
        // that lies strictly below zbase. If no elevation qualifies, soilLayer is null, the
        // section stays 0 and d comes out as 0.
        final SoilLayer soilLayer = DoubleStream.of(variant.getTerrain().getCotationList())
                .filter(cotation -> cotation < (Double) zbaseSpinner.getValue())
                .mapToObj(cotation -> variant.getTerrain().getSoilLayerAtCotation(cotation))
                .findFirst().orElse(null);
        double section = 0.;
        if (soilLayer != null) {
            // A circular pile uses a diameter: the variant's constant one if set, else that
            // layer's. Other shapes use a section area, constant or per layer. Both paths end in
            // an area so that d can be derived the same way.
            if (variant.getPile().isCircular()) {
                if (variant.isDiametreConstant()) {
                    section = Math.pow(variant.getDiametreConstant() / 2., 2.) * Math.PI;
                } else {
                    section = Math.pow(soilLayer.getPileDiameter() / 2., 2.) * Math.PI;
                }
            } else {
                if (variant.isSectionConstante()) {
                    section = variant.getSectionConstante();
                } else {
                    section = soilLayer.getPileSection();
                }
            }
        }
        // d is the diameter of the circle with the same area as the section. A circular pile of
        // diameter 0.6 has section 0.2827 and gives back d = 0.600. A section of 0.25 gives d = 2
        // sqrt(0.25 / pi) = 0.564.
        dValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(Math.sqrt(section / Math.PI) * 2.));
        dValueLabel.setToolTipText(getLabel("d_m_tip"));
        dValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Ajout d'un listener double clic pour permettre de modifier manuellement la valeur
        dValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Same conversion as for r: parse the shown d, swap the label for dSpinner, set
                // dManual, then recompute and relayout. Both r and d enable the same panel 1 reset
                // button.
                if (e.getClickCount() != 2) return;
                if (!dValueLabel.isVisible() || !dValueLabel.isEnabled()) return;
                framePanel1ResetButton.setEnabled(true);
                try {
                    dSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_000.stringToValue(dValueLabel.getText()));
                } catch (ParseException ex) {
                    dSpinner.setValue(0.);
                }
                dPanel.remove(dValueLabel);
                dPanel.add(dSpinner);
                dManual = true;
                update();
                centerPanel.revalidate();
                centerPanel.repaint();
                dSpinner.requestFocusInWindow();
                dSpinner.transferFocus();
            }
        });

        dSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e10, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_000);
        dSpinner.setToolTipText(getLabel("d_m_tip"));
        dPanel = new JPanel(new GridLayout(1, 1));
        if (mattressWizardData != null) {
            dSpinner.setValue(mattressWizardData.getD());
            dManual = mattressWizardData.isDManual();
            if (mattressWizardData.isDManual()) {
                dPanel.add(dSpinner);
            } else {
                dPanel.add(dValueLabel);
            }
        } else {
            dManual = false;
            dPanel.add(dValueLabel);
        }
        dSpinner.addChangeListener(spinnerUpdateListener);

        dPanelPanel = createMonogridPanel(dPanel);
        framePanel1.add(dPanelPanel, new MeshLayout.MeshZone(3,4,1,1));

        // Label annonçant le reset
        framePanel1ResetLabel = new JLabel("* " + getLabel("double_clic_pour_modifier_valeur"));
        framePanel1ResetLabel.setFont(framePanel1ResetLabel.getFont().deriveFont(Font.ITALIC, 9.f));
        framePanel1ResetLabelPanel = createMonogridPanel(framePanel1ResetLabel);
        framePanel1.add(framePanel1ResetLabelPanel, new MeshLayout.MeshZone(0,5,3,1));

        // Bouton de reset
        framePanel1ResetButton = new JButton(getLabel("reinitialiser"));
        framePanel1ResetButton.setToolTipText(getLabel("tip_reinitialiser"));
        if (mattressWizardData != null) {
            // The reset button only has work to do while a panel 1 value is overridden. It starts
            // enabled exactly when saved data marks r or d as manual.
            framePanel1ResetButton.setEnabled(mattressWizardData.isRManual() || mattressWizardData.isDManual());
        } else {
            framePanel1ResetButton.setEnabled(false);
        }
        framePanel1ResetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each overridden value gets its computed label back and its flag cleared. A value
                // that was not overridden is left as it is.
                if (rManual) {
                    rPanel.remove(rSpinner);
                    rPanel.add(rValueLabel);
                    rManual = false;
                }
                if (dManual) {
                    dPanel.remove(dSpinner);
                    dPanel.add(dValueLabel);
                    dManual = false;
                }
                // update() runs after the flags are cleared. It only rewrites the labels of values
                // whose manual flag is false, so the restored labels then show freshly computed
                // values rather than their old text.
                update();
                framePanel1ResetButton.setEnabled(false);
                centerPanel.revalidate();
                centerPanel.repaint();
            }
        });
        framePanel1ResetButtonPanel = createMonogridPanel(framePanel1ResetButton);
        framePanel1.add(framePanel1ResetButtonPanel, new MeshLayout.MeshZone(3,5,1,1));

        // edf1 : q0
        q0Label = new JLabel(getLabel("q_0_kpa"));
        q0Label.setToolTipText(getLabel("q_0_kpa_tip"));
        q0LabelPanel = createMonogridPanel(q0Label);
        framePanel2.add(q0LabelPanel, new MeshLayout.MeshZone(0,0,3,1));

        // q0 is the SigmaMax of the decoder03 result whose elevation is closest to ztop. On equal
        // distance the lowest element index wins. With results at 10.0 with indices 3 and 4 and
        // ztop 10.0, index 3 is used. An empty result stream leaves q0 at 0.
        TaspieRes03Decoder.Result result03 = decoder03.getResultStream()
                .sorted(comparingDouble((TaspieRes03Decoder.Result result) -> Math.abs(result.getZn() - (double) ztopSpinner.getValue()))
                        .thenComparing(comparingInt(TaspieRes03Decoder.Result::getElementIndex)))
                .findFirst()
                .orElse(null);
        double q0 = 0.;
        if (result03 != null) {
            q0 = result03.getSigmaMax();
        }
        // Stresses use DECIMAL_FORMATTER_0 and lengths DECIMAL_FORMATTER_000. Each click handler
        // parses with the formatter its label was written with, so changing a value's format means
        // changing its parse as well.
        q0ValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(q0));
        q0ValueLabel.setToolTipText(getLabel("q_0_kpa_tip"));
        q0ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Ajout d'un listener double clic pour permettre de modifier manuellement la valeur
        q0ValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Same conversion as for r, but q0 enables the panel 2 reset button and parses
                // with the stress formatter.
                if (e.getClickCount() != 2) return;
                if (!q0ValueLabel.isVisible() || !q0ValueLabel.isEnabled()) return;
                framePanel2ResetButton.setEnabled(true);
                try {
                    q0Spinner.setValue(GUIFactory.DECIMAL_FORMATTER_0.stringToValue(q0ValueLabel.getText()));
                } catch (ParseException ex) {
                    q0Spinner.setValue(0.);
                }
                q0Panel.remove(q0ValueLabel);
                q0Panel.add(q0Spinner);
                q0Manual = true;
                update();
                centerPanel.revalidate();
                centerPanel.repaint();
                q0Spinner.requestFocusInWindow();
                q0Spinner.transferFocus();
            }
        });

        q0Spinner = GUIFactory.createSpinnerNum(0., 0., 1.e10, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_0);
        q0Spinner.setToolTipText(getLabel("q_0_kpa_tip"));
        q0Panel = new JPanel(new GridLayout(1, 1));
        if (mattressWizardData != null) {
            q0Spinner.setValue(mattressWizardData.getQ0());
            q0Manual = mattressWizardData.isQ0Manual();
            if (mattressWizardData.isQ0Manual()) {
                q0Panel.add(q0Spinner);
            } else {
                q0Panel.add(q0ValueLabel);
            }
        } else {
            q0Manual = false;
            q0Panel.add(q0ValueLabel);
        }
        q0Spinner.addChangeListener(spinnerUpdateListener);

        q0PanelPanel = createMonogridPanel(q0Panel);
        framePanel2.add(q0PanelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edf2 : qp
        qpLabel = new JLabel(getLabel("q_p_kpa"));
        qpLabel.setToolTipText(getLabel("q_p_kpa_tip"));
        qpLabelPanel = createMonogridPanel(qpLabel);
        framePanel2.add(qpLabelPanel, new MeshLayout.MeshZone(0,1,3,1));

        // qp is the Dsp of the decoder02 result closest to zbase. On equal distance the highest
        // element index wins, the reverse of the q0 rule. For two results equally close with
        // indices 3 and 4, index 4 is used.
        TaspieRes02Decoder.Result result02 = decoder02.getResultStream()
                .sorted(comparingDouble((TaspieRes02Decoder.Result result) -> Math.abs(result.getZn() - (double) zbaseSpinner.getValue()))
                        .thenComparing(comparingInt(TaspieRes02Decoder.Result::getElementIndex).reversed()))
                .findFirst()
                .orElse(null);
        double qp = 0.;
        if (result02 != null) {
            qp = result02.getDsp();
        }
        qpValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qp));
        qpValueLabel.setToolTipText(getLabel("q_p_kpa_tip"));
        qpValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Ajout d'un listener double clic pour permettre de modifier manuellement la valeur
        qpValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // qp follows the same double-click pattern and also enables the panel 2 reset
                // button.
                if (e.getClickCount() != 2) return;
                if (!qpValueLabel.isVisible() || !qpValueLabel.isEnabled()) return;
                framePanel2ResetButton.setEnabled(true);
                try {
                    qpSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qpValueLabel.getText()));
                } catch (ParseException ex) {
                    qpSpinner.setValue(0.);
                }
                qpPanel.remove(qpValueLabel);
                qpPanel.add(qpSpinner);
                qpManual = true;
                update();
                centerPanel.revalidate();
                centerPanel.repaint();
                qpSpinner.requestFocusInWindow();
                qpSpinner.transferFocus();
            }
        });

        qpSpinner = GUIFactory.createSpinnerNum(0., -1.e10, 1.e10, 1., 30, GUIFactory.DECIMAL_FORMATTER_0);
        qpSpinner.setToolTipText(getLabel("q_p_kpa_tip"));
        qpPanel = new JPanel(new GridLayout(1, 1));
        if (mattressWizardData != null) {
            qpSpinner.setValue(mattressWizardData.getQp());
            qpManual = mattressWizardData.isQpManual();
            if (mattressWizardData.isQpManual()) {
                qpPanel.add(qpSpinner);
            } else {
                qpPanel.add(qpValueLabel);
            }
        } else {
            qpManual = false;
            qpPanel.add(qpValueLabel);
        }
        qpSpinner.addChangeListener(spinnerUpdateListener);

        qpPanelPanel = createMonogridPanel(qpPanel);
        framePanel2.add(qpPanelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edf3 : qsplus
        qsplusLabel = new JLabel(getLabel("qsplus_kpa"));
        qsplusLabel.setToolTipText(getLabel("qsplus_kpa_tip"));
        qsplusLabelPanel = createMonogridPanel(qsplusLabel);
        framePanel2.add(qsplusLabelPanel, new MeshLayout.MeshZone(0,2,3,1));

        // qsplus uses the same zbase rule as qp (closest elevation, highest element index on a
        // tie), but applies it to decoder03 and reads SigmaS.
        result03 = decoder03.getResultStream()
                .sorted(comparingDouble((TaspieRes03Decoder.Result result) -> Math.abs(result.getZn() - (double) zbaseSpinner.getValue()))
                        .thenComparing(comparingInt(TaspieRes03Decoder.Result::getElementIndex).reversed()))
                .findFirst()
                .orElse(null);
        double qsplus = 0.;
        if (result03 != null) {
            qsplus = result03.getSigmaS();
        }
        qsplusValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qsplus));
        qsplusValueLabel.setToolTipText(getLabel("qsplus_kpa_tip"));
        qsplusValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Ajout d'un listener double clic pour permettre de modifier manuellement la valeur
        qsplusValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // qsplus follows the same double-click pattern and shares the panel 2 reset button
                // with q0 and qp.
                if (e.getClickCount() != 2) return;
                if (!qsplusValueLabel.isVisible() || !qsplusValueLabel.isEnabled()) return;
                framePanel2ResetButton.setEnabled(true);
                try {
                    qsplusSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qsplusValueLabel.getText()));
                } catch (ParseException ex) {
                    qsplusSpinner.setValue(0.);
                }
                qsplusPanel.remove(qsplusValueLabel);
                qsplusPanel.add(qsplusSpinner);
                qsplusManual = true;
                update();
                centerPanel.revalidate();
                centerPanel.repaint();
                qsplusSpinner.requestFocusInWindow();
                qsplusSpinner.transferFocus();
            }
        });

        qsplusSpinner = GUIFactory.createSpinnerNum(0., -1.e10, 1.e10, 1., 30, GUIFactory.DECIMAL_FORMATTER_0);
        qsplusSpinner.setToolTipText(getLabel("qsplus_kpa_tip"));
        qsplusPanel = new JPanel(new GridLayout(1, 1));
        if (mattressWizardData != null) {
            qsplusSpinner.setValue(mattressWizardData.getQsplus());
            qsplusManual = mattressWizardData.isQsplusManual();
            if (mattressWizardData.isQsplusManual()) {
                qsplusPanel.add(qsplusSpinner);
            } else {
                qsplusPanel.add(qsplusValueLabel);
            }
        } else {
            qsplusManual = false;
            qsplusPanel.add(qsplusValueLabel);
        }
        qsplusSpinner.addChangeListener(spinnerUpdateListener);

        qsplusPanelPanel = createMonogridPanel(qsplusPanel);
        framePanel2.add(qsplusPanelPanel, new MeshLayout.MeshZone(3,2,1,1));

        // Label annonçant le reset
        framePanel2ResetLabel = new JLabel("* " + getLabel("double_clic_pour_modifier_valeur"));
        framePanel2ResetLabel.setFont(framePanel2ResetLabel.getFont().deriveFont(Font.ITALIC, 9.f));
        framePanel2ResetLabelPanel = createMonogridPanel(framePanel2ResetLabel);
        framePanel2.add(framePanel2ResetLabelPanel, new MeshLayout.MeshZone(0,3,3,1));

        // Bouton de reset
        framePanel2ResetButton = new JButton(getLabel("reinitialiser"));
        framePanel2ResetButton.setToolTipText(getLabel("tip_reinitialiser"));
        if (mattressWizardData != null) {
            // The panel 2 reset button starts enabled when saved data marks any one of q0, qp or
            // qsplus as manual.
            framePanel2ResetButton.setEnabled(mattressWizardData.isQ0Manual() || mattressWizardData.isQpManual() || mattressWizardData.isQsplusManual());
        } else {
            framePanel2ResetButton.setEnabled(false);
        }
        framePanel2ResetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // All three stresses of panel 2 return to computed labels in one click. Only those
                // currently overridden are swapped.
                if (q0Manual) {
                    q0Panel.remove(q0Spinner);
                    q0Panel.add(q0ValueLabel);
                    q0Manual = false;
                }
                if (qpManual) {
                    qpPanel.remove(qpSpinner);
                    qpPanel.add(qpValueLabel);
                    qpManual = false;
                }
                if (qsplusManual) {
                    qsplusPanel.remove(qsplusSpinner);
                    qsplusPanel.add(qsplusValueLabel);
                    qsplusManual = false;
                }
                update();
                framePanel2ResetButton.setEnabled(false);
                centerPanel.revalidate();
                centerPanel.repaint();
            }
        });
        framePanel2ResetButtonPanel = createMonogridPanel(framePanel2ResetButton);
        framePanel2.add(framePanel2ResetButtonPanel, new MeshLayout.MeshZone(3,3,1,1));

        // edf4 : phi1prime
        phi1primeLabel = new JLabel(getLabel("phi_1_prime_degre"));
        phi1primeLabel.setToolTipText(getLabel("phi_1_prime_degre_tip"));
        phi1primeLabelPanel = createMonogridPanel(phi1primeLabel);
        framePanel3.add(phi1primeLabelPanel, new MeshLayout.MeshZone(0,0,3,1));

        // phi1prime starts at 35. In update() it becomes phi1d after division by gammatanphi. When
        // side effect is on, the result must fall between 30 and 40 for the side-effect outputs to
        // show numbers.
        phi1primeSpinner = GUIFactory.createSpinnerNum(35., 30., 40., 0.5, 50, GUIFactory.DECIMAL_FORMATTER_0);
        if (mattressWizardData != null) {
            phi1primeSpinner.setValue(mattressWizardData.getPhi1prime());
        }
        phi1primeSpinner.setToolTipText(getLabel("phi_1_prime_degre_tip"));
        phi1primeSpinner.addChangeListener(spinnerUpdateListener);
        phi1primeSpinnerPanel = createMonogridPanel(phi1primeSpinner);
        framePanel3.add(phi1primeSpinnerPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edf5 : cprime
        cprimeLabel = new JLabel(getLabel("c_prime_kpa"));
        cprimeLabel.setToolTipText(getLabel("c_prime_kpa_tip"));
        cprimeLabelPanel = createMonogridPanel(cprimeLabel);
        framePanel3.add(cprimeLabelPanel, new MeshLayout.MeshZone(0,1,3,1));

        // cprime starts at 0. With a cohesion of 0, both cohesion terms qc and qcBis are 0
        // whatever the angle.
        cprimeSpinner = GUIFactory.createSpinnerNum(0., 0., 100., 0.5, 50, GUIFactory.DECIMAL_FORMATTER_0);
        if (mattressWizardData != null) {
            cprimeSpinner.setValue(mattressWizardData.getCprime());
        }
        cprimeSpinner.setToolTipText(getLabel("c_prime_kpa_tip"));
        cprimeSpinner.addChangeListener(spinnerUpdateListener);
        cprimeSpinnerPanel = createMonogridPanel(cprimeSpinner);
        framePanel3.add(cprimeSpinnerPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edf6 : gamma
        gammaLabel = new JLabel(getLabel("gamma_kn_m3"));
        gammaLabel.setToolTipText(getLabel("gamma_kn_m3_tip"));
        gammaLabelPanel = createMonogridPanel(gammaLabel);
        framePanel3.add(gammaLabelPanel, new MeshLayout.MeshZone(0,2,3,1));

        // gamma defaults to the volumic weight of the first soil layer, or 0 when the terrain has
        // none. In that case the weight terms qgamma and qgammaBis are 0.
        gammaSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().isEmpty() ? 0. : variant.getTerrain().getSoilLayerAt(0).getVolumicWeight(), 0., 1000., 0.5, 50, GUIFactory.DECIMAL_FORMATTER_0);
        if (mattressWizardData != null) {
            gammaSpinner.setValue(mattressWizardData.getGamma());
        }
        gammaSpinner.setToolTipText(getLabel("gamma_kn_m3_tip"));
        gammaSpinner.addChangeListener(spinnerUpdateListener);
        gammaSpinnerPanel = createMonogridPanel(gammaSpinner);
        framePanel3.add(gammaSpinnerPanel, new MeshLayout.MeshZone(3,2,1,1));

        // edo1 : shearConeCheck
        shearConeCheckCheckBox = new JCheckBox(getLabel("verification_complementaire_cone_cisaillement"), shearConeCheck);
        shearConeCheckCheckBox.setToolTipText(getLabel("verification_complementaire_cone_cisaillement_tip"));
        shearConeCheckCheckBox.addActionListener(checkBoxUpdateListener);
        shearConeCheckCheckBoxPanel = createMonogridPanel(shearConeCheckCheckBox);
        framePanel4.add(shearConeCheckCheckBoxPanel, new MeshLayout.MeshZone(0,0,4,1));

        // edo2 : personalizedFactors
        personalizedFactorsCheckBox = new JCheckBox(getLabel("coefficients_partiels_unitaires"), personalizedFactors);
        personalizedFactorsCheckBox.setToolTipText(getLabel("coefficients_partiels_unitaires_tip"));
        personalizedFactorsCheckBox.addActionListener(new ActionListener() {
            // Cas spécial pour réinitialiser les facteurs
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing the box resets the three factors to 1, so the divisions in update()
                // leave phi, c and gamma unchanged. Each setValue that changes a value fires the
                // spinner listener, so update() can run several times here. A factor already at 1
                // fires nothing.
                if (!personalizedFactorsCheckBox.isSelected()) {
                    gammatanphiSpinner.setValue(1.);
                    gammacSpinner.setValue(1.);
                    gammagammaSpinner.setValue(1.);
                    centerPanel.revalidate();
                    centerPanel.repaint();
                    update();
                }
            }
        });
        // The generic checkbox listener is also registered. Ticking the box runs update(), which
        // rebuilds panel 4 with the three factor rows.
        personalizedFactorsCheckBox.addActionListener(checkBoxUpdateListener);
        personalizedFactorsCheckBoxPanel = createMonogridPanel(personalizedFactorsCheckBox);
        framePanel4.add(personalizedFactorsCheckBoxPanel, new MeshLayout.MeshZone(0,1,4,1));

        // edo3 : gammatanphi
        gammatanphiLabel = new JLabel(getLabel("gamma_tanphi"));
        gammatanphiLabel.setToolTipText(getLabel("gamma_tanphi_tip"));
        gammatanphiLabelPanel = createMonogridPanel(gammatanphiLabel);
        // The factor rows are added only when the box starts ticked. update() tells which layout
        // is installed by whether gammatanphiLabelPanel is a direct child of framePanel4.
        if (personalizedFactorsCheckBox.isSelected()) {
            framePanel4.add(gammatanphiLabelPanel, new MeshLayout.MeshZone(0,2,3,1));
        }

        // All three factors start at 1, the neutral value for the divisions that give phi1d,
        // phiprime2d, cd and gammad.
        gammatanphiSpinner = GUIFactory.createSpinnerNum(1., 0., 1000., 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
        if (mattressWizardData != null) {
            gammatanphiSpinner.setValue(mattressWizardData.getGammatanphi());
        }
        gammatanphiSpinner.setToolTipText(getLabel("gamma_tanphi_tip"));
        gammatanphiSpinner.addChangeListener(spinnerUpdateListener);
        gammatanphiSpinnerPanel = createMonogridPanel(gammatanphiSpinner);
        if (personalizedFactorsCheckBox.isSelected()) {
            framePanel4.add(gammatanphiSpinnerPanel, new MeshLayout.MeshZone(3,2,1,1));
        }

        // edo4 : gammac
        gammacLabel = new JLabel(getLabel("gamma_c"));
        gammacLabel.setToolTipText(getLabel("gamma_c_tip"));
        gammacLabelPanel = createMonogridPanel(gammacLabel);
        if (personalizedFactorsCheckBox.isSelected()) {
            framePanel4.add(gammacLabelPanel, new MeshLayout.MeshZone(0,3,3,1));
        }

        gammacSpinner = GUIFactory.createSpinnerNum(1., 0., 1000., 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
        if (mattressWizardData != null) {
            gammacSpinner.setValue(mattressWizardData.getGammac());
        }
        gammacSpinner.setToolTipText(getLabel("gamma_c_tip"));
        gammacSpinner.addChangeListener(spinnerUpdateListener);
        gammacSpinnerPanel = createMonogridPanel(gammacSpinner);
        if (personalizedFactorsCheckBox.isSelected()) {
            framePanel4.add(gammacSpinnerPanel, new MeshLayout.MeshZone(3,3,1,1));
        }

        // edo5 : gammagamma
        gammagammaLabel = new JLabel(getLabel("gamma_gamma"));
        gammagammaLabel.setToolTipText(getLabel("gamma_gamma_tip"));
        gammagammaLabelPanel = createMonogridPanel(gammagammaLabel);
        if (personalizedFactorsCheckBox.isSelected()) {
            framePanel4.add(gammagammaLabelPanel, new MeshLayout.MeshZone(0,4,3,1));
        }

        gammagammaSpinner = GUIFactory.createSpinnerNum(1., 0., 1000., 0.1, 50, GUIFactory.DECIMAL_FORMATTER_00);
        if (mattressWizardData != null) {
            gammagammaSpinner.setValue(mattressWizardData.getGammagamma());
        }
        gammagammaSpinner.setToolTipText(getLabel("gamma_gamma_tip"));
        gammagammaSpinner.addChangeListener(spinnerUpdateListener);
        gammagammaSpinnerPanel = createMonogridPanel(gammagammaSpinner);
        if (personalizedFactorsCheckBox.isSelected()) {
            framePanel4.add(gammagammaSpinnerPanel, new MeshLayout.MeshZone(3,4,1,1));
        }

        // edo6 : asiri
        asiriCheckBox = new JCheckBox(getLabel("coefficient_sq_suivant_asiri"), true);
        if (mattressWizardData != null) {
            asiriCheckBox.setSelected(mattressWizardData.isAsiriCheckBoxSelected());
        }
        asiriCheckBox.setToolTipText(getLabel("coefficient_sq_suivant_asiri_tip"));
        asiriCheckBox.addActionListener(checkBoxUpdateListener);
        asiriCheckBoxPanel = createMonogridPanel(asiriCheckBox);
        framePanel5.add(asiriCheckBoxPanel, new MeshLayout.MeshZone(0,0,4,1));

        // edo7 : ignoreWeight
        ignoreWeightCheckBox = new JCheckBox(getLabel("terme_poids_ignore"), true);
        if (mattressWizardData != null) {
            ignoreWeightCheckBox.setSelected(mattressWizardData.isIgnoreWeightCheckBoxSelected());
        }
        ignoreWeightCheckBox.setToolTipText(getLabel("terme_poids_ignore_tip"));
        ignoreWeightCheckBox.addActionListener(checkBoxUpdateListener);
        ignoreWeightCheckBoxPanel = createMonogridPanel(ignoreWeightCheckBox);
        framePanel5.add(ignoreWeightCheckBoxPanel, new MeshLayout.MeshZone(0,1,4,1));

        // edo8 : sideEffect
        sideEffectCheckBox = new JCheckBox(getLabel("prise_compte_effet_bord"), sideEffect);
        sideEffectCheckBox.setToolTipText(getLabel("prise_compte_effet_bord_tip"));
        sideEffectCheckBox.addActionListener(checkBoxUpdateListener);
        sideEffectCheckBoxPanel = createMonogridPanel(sideEffectCheckBox);
        framePanel5.add(sideEffectCheckBoxPanel, new MeshLayout.MeshZone(0,2,4,1));

        // edo9 : l
        lLabel = new JLabel(getLabel("debord_l_m"));
        lLabel.setToolTipText(getLabel("debord_l_m_tip"));
        lLabelPanel = createMonogridPanel(lLabel);
        // The side-effect rows are added only when the box starts ticked. update() treats the
        // presence of lLabelPanel in framePanel5 as the marker of this layout.
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(lLabelPanel, new MeshLayout.MeshZone(0,3,2,1));
        }

        final JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton2.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_2.getIcon(1.0f).getImage()));
        helpButton2Panel = createBorderEastPanel(helpButton2);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(helpButton2Panel, new MeshLayout.MeshZone(2,3,1,1));
        }

        // l is the user's overhang length. update() uses it in the linear blend between qpplusl0
        // and qpplus, scaled by lmax.
        lSpinner = GUIFactory.createSpinnerNum(0.5, 0.001, 1.e10, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_000);
        if (mattressWizardData != null) {
            lSpinner.setValue(mattressWizardData.getL());
        }
        lSpinner.setToolTipText(getLabel("debord_l_m_tip"));
        lSpinner.addChangeListener(spinnerUpdateListener);
        lSpinnerPanel = createMonogridPanel(lSpinner);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(lSpinnerPanel, new MeshLayout.MeshZone(3,3,1,1));
        }

        // edo10 : phiprime2
        phiprime2Label = new JLabel(getLabel("phi_prime_2_degre"));
        phiprime2Label.setToolTipText(getLabel("phi_prime_2_degre_tip"));
        phiprime2LabelPanel = createMonogridPanel(phiprime2Label);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(phiprime2LabelPanel, new MeshLayout.MeshZone(0,4,3,1));
        }

        // phiprime2 starts at 25. After division by gammatanphi, it must fall between 15 and 30
        // for the side-effect outputs to show numbers.
        phiprime2Spinner = GUIFactory.createSpinnerNum(25., 15., 30., 0.5, 50, GUIFactory.DECIMAL_FORMATTER_0);
        if (mattressWizardData != null) {
            phiprime2Spinner.setValue(mattressWizardData.getPhiprime2());
        }
        phiprime2Spinner.setToolTipText(getLabel("phi_prime_2_degre_tip"));
        phiprime2Spinner.addChangeListener(spinnerUpdateListener);
        phiprime2SpinnerPanel = createMonogridPanel(phiprime2Spinner);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(phiprime2SpinnerPanel, new MeshLayout.MeshZone(3,4,1,1));
        }

        // edo11 : qext
        qextLabel = new JLabel(getLabel("q_ext_kpa"));
        qextLabel.setToolTipText(getLabel("q_ext_kpa_tip"));
        qextLabelPanel = createMonogridPanel(qextLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(qextLabelPanel, new MeshLayout.MeshZone(0,5,3,1));
        }

        // qext uses the same zbase rule on decoder03 as qsplus (closest elevation, highest element
        // index on a tie), but reads Sigma0.
        result03 = decoder03.getResultStream()
                .sorted(comparingDouble((TaspieRes03Decoder.Result result) -> Math.abs(result.getZn() - (double) zbaseSpinner.getValue()))
                        .thenComparing(comparingInt(TaspieRes03Decoder.Result::getElementIndex).reversed()))
                .findFirst()
                .orElse(null);
        double qext = 0.;
        if (result03 != null) {
            qext = result03.getSigma0();
        }
        qextValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qext));
        qextValueLabel.setToolTipText(getLabel("q_ext_kpa_tip"));
        qextValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        // Ajout d'un listener double clic pour permettre de modifier manuellement la valeur
        qextValueLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // qext follows the same double-click pattern. It is the only overridable value of
                // panel 5, so it enables panel 5's reset button.
                if (e.getClickCount() != 2) return;
                if (!qextValueLabel.isVisible() || !qextValueLabel.isEnabled()) return;
                framePanel5ResetButton.setEnabled(true);
                try {
                    qextSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qextValueLabel.getText()));
                } catch (ParseException ex) {
                    qextSpinner.setValue(0.);
                }
                qextPanel.remove(qextValueLabel);
                qextPanel.add(qextSpinner);
                qextManual = true;
                update();
                centerPanel.revalidate();
                centerPanel.repaint();
                qextSpinner.requestFocusInWindow();
                qextSpinner.transferFocus();
            }
        });

        qextSpinner = GUIFactory.createSpinnerNum(0., -1.e10, 1.e10, 1., 30, GUIFactory.DECIMAL_FORMATTER_0);
        qextSpinner.setToolTipText(getLabel("q_ext_kpa_tip"));
        qextPanel = new JPanel(new GridLayout(1, 1));
        if (mattressWizardData != null) {
            qextSpinner.setValue(mattressWizardData.getQext());
            qextManual = mattressWizardData.isQextManual();
            if (mattressWizardData.isQextManual()) {
                qextPanel.add(qextSpinner);
            } else {
                qextPanel.add(qextValueLabel);
            }
        } else {
            qextManual = false;
            qextPanel.add(qextValueLabel);
        }
        qextSpinner.addChangeListener(spinnerUpdateListener);

        qextPanelPanel = createMonogridPanel(qextPanel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(qextPanelPanel, new MeshLayout.MeshZone(3,5,1,1));
        }

        // edo12 : qplusp
        pileLocationLabel = new JLabel(getLabel("position_pieu_semelle"));
        pileLocationLabel.setToolTipText(getLabel("position_pieu_semelle_tip"));

        final JButton helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton3.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_3.getIcon(1.0f).getImage()));

        // The pile location label and its help button share one cell through a BorderLayout, with
        // the button pinned to the east edge.
        final JPanel tempPanel = new JPanel(new BorderLayout());
        tempPanel.add(pileLocationLabel, BorderLayout.CENTER);
        tempPanel.add(helpButton3, BorderLayout.EAST);

        pileLocationLabelPanel = createMonogridPanel(tempPanel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(pileLocationLabelPanel, new MeshLayout.MeshZone(0,6,2,1));
        }

        // The combo lists every PileLocation and preselects SINGLE_ROW_ANGLE unless saved data
        // names another. Both selections happen before its listener is added, so they do not run
        // update().
        pileLocationComboBox = new JComboBox<>(PileLocation.values());
        pileLocationComboBox.setSelectedItem(PileLocation.SINGLE_ROW_ANGLE);
        if (mattressWizardData != null) {
            pileLocationComboBox.setSelectedItem(mattressWizardData.getPileLocation());
        }
        pileLocationComboBox.setToolTipText(getLabel("position_pieu_semelle_tip"));
        pileLocationComboBox.addItemListener(comboBoxUpdateListener);
        pileLocationComboBoxPanel = createMonogridPanel(pileLocationComboBox);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(pileLocationComboBoxPanel, new MeshLayout.MeshZone(2,6,2,1));
        }

        // Label annonçant le reset
        framePanel5ResetLabel = new JLabel("* " + getLabel("double_clic_pour_modifier_valeur"));
        framePanel5ResetLabel.setFont(framePanel5ResetLabel.getFont().deriveFont(Font.ITALIC, 9.f));
        framePanel5ResetLabelPanel = createMonogridPanel(framePanel5ResetLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(framePanel5ResetLabelPanel, new MeshLayout.MeshZone(0,7,3,1));
        }

        // Bouton de reset
        framePanel5ResetButton = new JButton(getLabel("reinitialiser"));
        framePanel5ResetButton.setToolTipText(getLabel("tip_reinitialiser"));
        if (mattressWizardData != null) {
            // Panel 5 has only one overridable value, so its reset button follows qextManual
            // alone.
            framePanel5ResetButton.setEnabled(mattressWizardData.isQextManual());
        } else {
            framePanel5ResetButton.setEnabled(false);
        }
        framePanel5ResetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (qextManual) {
                    qextPanel.remove(qextSpinner);
                    qextPanel.add(qextValueLabel);
                    qextManual = false;
                }
                update();
                framePanel5ResetButton.setEnabled(false);
                centerPanel.revalidate();
                centerPanel.repaint();
            }
        });
        framePanel5ResetButtonPanel = createMonogridPanel(framePanel5ResetButton);
        if (sideEffectCheckBox.isSelected()) {
            framePanel5.add(framePanel5ResetButtonPanel, new MeshLayout.MeshZone(3,7,1,1));
        }

        // edof1 : qpplus
        qpplusLabel = new JLabel(getLabel("q_p_plus_kpa"));
        qpplusLabel.setToolTipText(getLabel("q_p_plus_kpa_tip"));
        qpplusLabelPanel = createMonogridPanel(qpplusLabel);
        framePanel6.add(qpplusLabelPanel, new MeshLayout.MeshZone(0,0,2,1));

        final JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton1.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_1.getIcon(1.0f).getImage()));
        helpButton1Panel = createBorderEastPanel(helpButton1);
        framePanel6.add(helpButton1Panel, new MeshLayout.MeshZone(2,0,1,1));

        // This block computes the initial result labels once, with the formulas update() repeats
        // later. It reads the spinners, labels and saved data built above, so it must stay after
        // all of them. Without saved data phi1d stays 35 and no factor is applied.
        double phi1d = 35.;
        if (mattressWizardData != null) {
            phi1d = (Double) phi1primeSpinner.getValue();
            if (mattressWizardData.isPersonalizedFactorsCheckBoxSelected()) {
                final double gammatanphi = (Double) gammatanphiSpinner.getValue();
                // The design friction angle satisfies tan phi1d = tan phi1prime / gammatanphi.
                // With 35 and a factor of 1.25: tan 35 = 0.7002, divided by 1.25 gives 0.5602, so
                // phi1d = 29.26.
                phi1d = Math.atan(Math.tan(phi1d * Math.PI / 180.) / gammatanphi) * 180. / Math.PI;
            }
        }
        // sq is 1 with asiri, otherwise 1 + sin phi1d. At 35 degrees that gives 1.574.
        final double sq = asiriCheckBox.isSelected() ? 1. : 1 + Math.sin(phi1d * Math.PI / 180.);
        // nq = exp(pi tan phi) tan^2(45 + phi/2). At 35 degrees, exp(2.1998) = 9.024 and
        // tan^2(62.5) = 3.690, so nq = 33.30.
        final double nq = Math.exp(Math.PI * Math.tan(phi1d * Math.PI / 180.)) * Math.pow(Math.tan((45. + phi1d / 2.) * Math.PI / 180.), 2.);
        final double sgamma = 0.7;
        // ngamma = 2 (nq - 1) tan phi. At 35 degrees it is 2 x 32.30 x 0.7002 = 45.23.
        final double ngamma = 2. * (nq - 1.) * Math.tan(phi1d * Math.PI / 180.);
        double d = 0.;
        // d, qsplus, qp and qext come from the spinner when overridden and from the label text
        // otherwise. Either way the results use the values shown on screen. A parse failure leaves
        // the value at 0.
        if (dManual) {
            d = (Double) dSpinner.getValue();
        } else {
            try {
                d = (Double) GUIFactory.DECIMAL_FORMATTER_000.stringToValue(dValueLabel.getText());
            } catch (ParseException ignored) {
            }
        }
        // gammad defaults to the first layer's volumic weight. With saved data it is the saved
        // gamma, divided by gammagamma only when the data has personalized factors.
        double gammad = variant.getTerrain().isEmpty() ? 0. : variant.getTerrain().getSoilLayerAt(0).getVolumicWeight();
        if (mattressWizardData != null) {
            gammad = mattressWizardData.getGamma();
            if (mattressWizardData.isPersonalizedFactorsCheckBoxSelected()) {
                gammad = gammad / mattressWizardData.getGammagamma();
            }
        }
        // qgamma = 0.5 sgamma ngamma d gammad unless the weight term is ignored. At 35 degrees
        // with d 0.6 and gammad 20: 0.5 x 0.7 x 45.23 x 0.6 x 20 = 190.
        final double qgamma = ignoreWeightCheckBox.isSelected() ? 0. : 0.5 * sgamma * ngamma * d * gammad;
        qsplus = 0.;
        if (qsplusManual) {
            qsplus = (Double) qsplusSpinner.getValue();
        } else {
            try {
                qsplus = (Double) GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qsplusValueLabel.getText());
            } catch (ParseException ignored) {
            }
        }
        // cd is 0 without saved data. Otherwise it is the saved cprime, divided by gammac when the
        // data has personalized factors.
        double cd = 0.;
        if (mattressWizardData != null) {
            cd = mattressWizardData.getCprime();
            if (mattressWizardData.isPersonalizedFactorsCheckBoxSelected()) {
                cd = cd / mattressWizardData.getGammac();
            }
        }
        // sc = (sq nq - 1) / (nq - 1), which is exactly 1 when sq is 1. With sq 1.574 and nq 33.30
        // it is (52.40 - 1) / 32.30 = 1.591.
        final double sc = (sq * nq - 1.) / (nq - 1.);
        // nc = (nq - 1) / tan phi, which is 32.30 / 0.7002 = 46.13 at 35 degrees. At phi1d 0, nq
        // is 1 and both factors are 0, so nc is NaN.
        final double nc = (nq - 1.) / Math.tan(phi1d * Math.PI / 180.);
        final double qc = sc * nc * cd;
        // qpplus = sq nq qsplus + qgamma + qc. With asiri and ignoreWeight ticked and cd 0, a
        // qsplus of 100 at 35 degrees gives 33.30 x 100 = 3330.
        double qpplus = sq * nq * qsplus + qgamma + qc;

        qpplusValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qpplus));
        qpplusValueLabel.setToolTipText(getLabel("q_p_plus_kpa_tip"));
        qpplusValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpplusValueLabelPanel = createMonogridPanel(qpplusValueLabel);
        framePanel6.add(qpplusValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edof2 : qpplusqp
        qpplusqpLabel = new JLabel(getLabel("q_p_plus_q_p"));
        qpplusqpLabel.setToolTipText(getLabel("q_p_plus_q_p_tip"));
        qpplusqpLabelPanel = createMonogridPanel(qpplusqpLabel);
        framePanel6.add(qpplusqpLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
        qp = 0.;
        if (qpManual) {
            qp = (Double) qpSpinner.getValue();
        } else {
            try {
                qp = (Double) GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qpValueLabel.getText());
            } catch (ParseException ignored) {
            }
        }
        // The ratio qpplus / qp uses qp as displayed. A qp of 0 gives an infinite or NaN double.
        final double qpplusqp = qpplus / qp;

        qpplusqpValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_00.format(qpplusqp));
        qpplusqpValueLabel.setToolTipText(getLabel("q_p_plus_q_p_tip"));
        qpplusqpValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpplusqpValueLabelPanel = createMonogridPanel(qpplusqpValueLabel);
        framePanel6.add(qpplusqpValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edof3 : qplusp
        qpluspLabel = new JLabel(((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusPLabelString());
        qpluspLabel.setToolTipText(((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusPLabelTooltip());
        qpluspLabelPanel = createMonogridPanel(qpluspLabel);
        framePanel7.add(qpluspLabelPanel, new MeshLayout.MeshZone(0,0,2,1));

        final JButton helpButton2Bis = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton2Bis.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_2.getIcon(1.0f).getImage()));
        helpButton2BisPanel = createBorderEastPanel(helpButton2Bis);
        framePanel7.add(helpButton2BisPanel, new MeshLayout.MeshZone(2,0,1,1));

        qext = 0.;
        if (qextManual) {
            qext = (Double) qextSpinner.getValue();
        } else {
            try {
                qext = (Double) GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qextValueLabel.getText());
            } catch (ParseException ignored) {
            }
        }
        // phiprime2d uses the same division by gammatanphi as phi1d, with the factor read straight
        // from the spinner.
        final double phiprime2 = (Double) phiprime2Spinner.getValue();
        final double gammatanphi = (Double) gammatanphiSpinner.getValue();
        final double phiprime2d = Math.atan(Math.tan(phiprime2 * Math.PI / 180.) / gammatanphi) * 180. / Math.PI;
        // nqstar is looked up in an abacus table indexed by both design angles. The ratio lmax / d
        // comes from a table indexed by phi1d alone, and multiplying by d gives lmax.
        final double nqstar = MattressWizardAbacus.getTable3Value(phi1d, phiprime2d);
        final double qpplusl0 = nqstar * qext;
        final double l = (Double) lSpinner.getValue();
        final double lmaxd = MattressWizardAbacus.getTable1Value(phi1d);
        final double lmax = lmaxd * d;
        // qpplusl varies linearly from qpplusl0 at l = 0 to qpplus at l = lmax. With qpplusl0
        // 1000, qpplus 3330, l 0.5 and lmax 2: 1000 + 0.25 x 2330 = 1582.5. l beyond lmax goes
        // past qpplus, since the ratio is not capped.
        double qpplusl = qpplusl0 + (l / lmax) * (qpplus - qpplusl0);
        // The selected pile location decides how qpplus and qpplusl combine into qplusp.
        final double qplusp = ((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusP(qpplus, qpplusl);

        // The angle checks only apply with side effect. phi1d must lie in 30 to 40 and phiprime2d
        // in 15 to 30, inclusive. Otherwise every side-effect output shows the error text in red.
        // phi1prime 35 with gammatanphi 1.25 gives phi1d 29.26 and fails.
        final boolean phi1dOk = sideEffect ? phi1d >= 30 && phi1d <= 40 : true;
        final boolean phiprime2dOk = sideEffect ? phiprime2d >= 15 && phiprime2d <= 30 : true;
        qpluspValueLabel = new JLabel();
        if (phi1dOk && phiprime2dOk) {
            qpluspValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qplusp));
            qpluspValueLabel.setToolTipText(((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusPLabelTooltip());
            qpluspValueLabel.setForeground(Color.BLACK);
        } else {
            qpluspValueLabel.setText(getLabel("erreur"));
            // When both angles are out of range, the tooltip names phi1, because phi1dOk is tested
            // first.
            qpluspValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qpluspValueLabel.setForeground(Color.RED);
        }
        qpluspValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpluspValueLabelPanel = createMonogridPanel(qpluspValueLabel);
        framePanel7.add(qpluspValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edof4 : qpluspqp
        qpluspqpLabel = new JLabel(((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusPDividedByQPLabelString());
        qpluspqpLabel.setToolTipText(((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusPDividedByQPLabelTooltip());
        qpluspqpLabelPanel = createMonogridPanel(qpluspqpLabel);
        framePanel7.add(qpluspqpLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
        // The side-effect ratio qplusp / qp uses the same qp as the other two ratios.
        final double qpluspqp = qplusp / qp;

        qpluspqpValueLabel = new JLabel();
        if (phi1dOk && phiprime2dOk) {
            qpluspqpValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(qpluspqp));
            qpluspqpValueLabel.setToolTipText(((PileLocation) pileLocationComboBox.getSelectedItem()).getQPlusPDividedByQPLabelTooltip());
            qpluspqpValueLabel.setForeground(Color.BLACK);
        } else {
            qpluspqpValueLabel.setText(getLabel("erreur"));
            qpluspqpValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qpluspqpValueLabel.setForeground(Color.RED);
        }
        qpluspqpValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpluspqpValueLabelPanel = createMonogridPanel(qpluspqpValueLabel);
        framePanel7.add(qpluspqpValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edof5 : qpplusBis
        qpplusBisLabel = new JLabel(getLabel("q_p_plus_kpa"));
        qpplusBisLabel.setToolTipText(getLabel("q_p_plus_kpa_tip"));
        qpplusBisLabelPanel = createMonogridPanel(qpplusBisLabel);
        framePanel8.add(qpplusBisLabelPanel, new MeshLayout.MeshZone(0,0,2,1));

        final JButton helpButton4 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton4.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_4.getIcon(1.0f).getImage()));
        helpButton4Panel = createBorderEastPanel(helpButton4);
        framePanel8.add(helpButton4Panel, new MeshLayout.MeshZone(2,0,1,1));

        // hm is read back from its label, which already shows the saved ztop minus zbase when data
        // is present. A parse failure leaves 0.
        double hm_bis = 0.;
        try {
            hm_bis = (Double) GUIFactory.DECIMAL_FORMATTER_000.stringToValue(hmValueLabel.getText());
        } catch (ParseException ignored) {
        }
        // r and q0 take their manual values here. d was resolved earlier for qgamma and is reused.
        if (rManual) {
            r = (Double) rSpinner.getValue();
        }
        if (q0Manual) {
            q0 = (Double) q0Spinner.getValue();
        }
        // The shear cone radius spreads from d/2 over the mattress thickness at angle phi1d and is
        // capped at r. With d 0.6, hm 0.5 and 35 degrees: 0.3 + 0.5 x 0.7002 = 0.650, below r
        // 1.128, so rc = 0.650.
        final double rc = Math.min(d / 2. + hm_bis * Math.tan(phi1d * Math.PI / 180.), r);
        // hc is the thickness at which the cone reaches r. With the same values, (1.128 - 0.3) /
        // 0.7002 = 1.183.
        final double hc = (r - d / 2.) / Math.tan(phi1d * Math.PI / 180.);
        // qq0 scales q0 by the area ratio (rc / (d/2))^2. With the values above this is (0.650 /
        // 0.3)^2 = 4.694.
        final double qq0 = Math.pow(rc, 2.) / Math.pow(d / 2., 2.) * q0;
        // qgamma1 is the weight of a cone frustum of height hm over the pile-head area. The
        // bracket is the frustum volume divided by the head area and by h/3. With the values
        // above: 0.5 / 3 x (4.694 + 1 + 2.167) = 1.310, times gammad.
        final double qgamma1 = hm_bis / 3.
                * (Math.pow(rc, 2.) / Math.pow(d / 2., 2.) + 1. + rc / (d / 2.)) * gammad;
        // qgamma2 covers a mattress at least hc thick: a frustum up to hc plus a cylinder for the
        // remaining hm - hc. In that case rc equals r, since d/2 + hm tan phi is at least d/2 + hc
        // tan phi = r.
        final double qgamma2 = (hc / 3.
                * (Math.pow(rc, 2.) / Math.pow(d / 2., 2.) + 1. + rc / (d / 2.))
                + (hm_bis - hc) * Math.pow(rc, 2.) / Math.pow(d / 2., 2.)) * gammad;
        double qgammaBis;
        // hm below hc means the cone never widens to r, so only the frustum weight applies.
        if (hm_bis < hc) {
            qgammaBis = qgamma1;
        } else {
            qgammaBis = qgamma2;
        }
        // qcBis = cot phi1d ((rc / (d/2))^2 - 1) cd. It is 0 whenever cd is 0, and also when rc
        // equals d/2.
        final double qcBis = 1. / Math.tan(phi1d * Math.PI / 180.) * (Math.pow(rc, 2.) / Math.pow(d / 2., 2.) - 1.) * cd;
        double qpplusBis = qq0 + qgammaBis + qcBis;

        qpplusBisValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qpplusBis));
        qpplusBisValueLabel.setToolTipText(getLabel("q_p_plus_kpa_tip"));
        qpplusBisValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpplusBisValueLabelPanel = createMonogridPanel(qpplusBisValueLabel);
        framePanel8.add(qpplusBisValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edof6 : qpplusqpBis
        qpplusqpBisLabel = new JLabel(getLabel("q_p_plus_q_p"));
        qpplusqpBisLabel.setToolTipText(getLabel("q_p_plus_q_p_tip"));
        qpplusqpBisLabelPanel = createMonogridPanel(qpplusqpBisLabel);
        framePanel8.add(qpplusqpBisLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
        // The shear-cone ratio is divided by the same displayed qp as the Prandtl ratios.
        final double qpplusqpBis = qpplusBis / qp;

        qpplusqpBisValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_00.format(qpplusqpBis));
        qpplusqpBisValueLabel.setToolTipText(getLabel("q_p_plus_q_p_tip"));
        qpplusqpBisValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpplusqpBisValueLabelPanel = createMonogridPanel(qpplusqpBisValueLabel);
        framePanel8.add(qpplusqpBisValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edt7 : showIntermediateParameters
        showIntermediateParametersCheckBox = new JCheckBox(getLabel("montrer_parametres_intermediaires"), showIntermediateParameters);
        showIntermediateParametersCheckBox.setToolTipText(getLabel("montrer_parametres_intermediaires_tip"));
        showIntermediateParametersCheckBox.addActionListener(checkBoxUpdateListener);
        centerPanel.add(createMonogridPanel(showIntermediateParametersCheckBox), new MeshLayout.MeshZone(18,1,8,1));

        // edf1 : phi1d
        phi1dLabel = new JLabel(getLabel("phi_1_d_degre"));
        phi1dLabel.setToolTipText(getLabel("phi_1_d_degre_tip"));
        phi1dLabelPanel = createMonogridPanel(phi1dLabel);
        framePanel9.add(phi1dLabelPanel, new MeshLayout.MeshZone(0,0,3,1));

        // Intermediate labels are filled even when their panels are not in centerPanel. update()
        // then only has to rewrite their text.
        phi1dValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(phi1d));
        phi1dValueLabel.setToolTipText(getLabel("phi_1_d_degre_tip"));
        phi1dValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        phi1dValueLabelPanel = createMonogridPanel(phi1dValueLabel);
        framePanel9.add(phi1dValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edf2 : cd
        cdLabel = new JLabel(getLabel("c_d_kpa"));
        cdLabel.setToolTipText(getLabel("c_d_kpa_tip"));
        cdLabelPanel = createMonogridPanel(cdLabel);
        framePanel9.add(cdLabelPanel, new MeshLayout.MeshZone(0,1,3,1));

        cdValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(cd));
        cdValueLabel.setToolTipText(getLabel("c_d_kpa_tip"));
        cdValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        cdValueLabelPanel = createMonogridPanel(cdValueLabel);
        framePanel9.add(cdValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edf3 : gammad
        gammadLabel = new JLabel(getLabel("gamma_d_kn_m3"));
        gammadLabel.setToolTipText(getLabel("gamma_d_kn_m3_tip"));
        gammadLabelPanel = createMonogridPanel(gammadLabel);
        framePanel9.add(gammadLabelPanel, new MeshLayout.MeshZone(0,2,3,1));

        gammadValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(gammad));
        gammadValueLabel.setToolTipText(getLabel("gamma_d_kn_m3_tip"));
        gammadValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gammadValueLabelPanel = createMonogridPanel(gammadValueLabel);
        framePanel9.add(gammadValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));

        // edf4 : phiprime2d
        phiprime2dLabel = new JLabel(getLabel("phi_prime_2_d_degre"));
        phiprime2dLabel.setToolTipText(getLabel("phi_prime_2_d_degre_tip"));
        phiprime2dLabelPanel = createMonogridPanel(phiprime2dLabel);
        // The phiprime2d row belongs to the side-effect layout of panel 9 and is only added when
        // the box starts ticked.
        if (sideEffectCheckBox.isSelected()) {
            framePanel9.add(phiprime2dLabelPanel, new MeshLayout.MeshZone(0,3,3,1));
        }

        phiprime2dValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(phiprime2d));
        phiprime2dValueLabel.setToolTipText(getLabel("phi_prime_2_d_degre_tip"));
        phiprime2dValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        phiprime2dValueLabelPanel = createMonogridPanel(phiprime2dValueLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel9.add(phiprime2dValueLabelPanel, new MeshLayout.MeshZone(3,3,1,1));
        }

        // edf5 : sq
        sqLabel = new JLabel(getLabel("s_q"));
        sqLabel.setToolTipText(getLabel("s_q_tip"));
        sqLabelPanel = createMonogridPanel(sqLabel);
        framePanel10.add(sqLabelPanel, new MeshLayout.MeshZone(0,0,3,1));

        // sq, nq, sc, nc and the other coefficients are shown with the same DECIMAL_FORMATTER_0 as
        // the stresses.
        sqValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(sq));
        sqValueLabel.setToolTipText(getLabel("s_q_tip"));
        sqValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sqValueLabelPanel = createMonogridPanel(sqValueLabel);
        framePanel10.add(sqValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edf6 : nq
        nqLabel = new JLabel(getLabel("n_q"));
        nqLabel.setToolTipText(getLabel("n_q_tip"));
        nqLabelPanel = createMonogridPanel(nqLabel);
        framePanel10.add(nqLabelPanel, new MeshLayout.MeshZone(0,1,3,1));

        nqValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(nq));
        nqValueLabel.setToolTipText(getLabel("n_q_tip"));
        nqValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nqValueLabelPanel = createMonogridPanel(nqValueLabel);
        framePanel10.add(nqValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edf7 : sc
        scLabel = new JLabel(getLabel("s_c"));
        scLabel.setToolTipText(getLabel("s_c_tip"));
        scLabelPanel = createMonogridPanel(scLabel);
        framePanel10.add(scLabelPanel, new MeshLayout.MeshZone(0,2,3,1));

        scValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(sc));
        scValueLabel.setToolTipText(getLabel("s_c_tip"));
        scValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        scValueLabelPanel = createMonogridPanel(scValueLabel);
        framePanel10.add(scValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));

        // edf8 : nc
        ncLabel = new JLabel(getLabel("n_c"));
        ncLabel.setToolTipText(getLabel("n_c_tip"));
        ncLabelPanel = createMonogridPanel(ncLabel);
        framePanel10.add(ncLabelPanel, new MeshLayout.MeshZone(0,3,3,1));

        ncValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(nc));
        ncValueLabel.setToolTipText(getLabel("n_c_tip"));
        ncValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        ncValueLabelPanel = createMonogridPanel(ncValueLabel);
        framePanel10.add(ncValueLabelPanel, new MeshLayout.MeshZone(3,3,1,1));

        // edf9 : qc
        qcLabel = new JLabel(getLabel("q_c"));
        qcLabel.setToolTipText(getLabel("q_c_tip"));
        qcLabelPanel = createMonogridPanel(qcLabel);
        framePanel10.add(qcLabelPanel, new MeshLayout.MeshZone(0,4,3,1));

        qcValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qc));
        qcValueLabel.setToolTipText(getLabel("q_c_tip"));
        qcValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qcValueLabelPanel = createMonogridPanel(qcValueLabel);
        framePanel10.add(qcValueLabelPanel, new MeshLayout.MeshZone(3,4,1,1));

        // edf10 : sgamma
        sgammaLabel = new JLabel(getLabel("s_gamma"));
        sgammaLabel.setToolTipText(getLabel("s_gamma_tip"));
        sgammaLabelPanel = createMonogridPanel(sgammaLabel);
        framePanel10.add(sgammaLabelPanel, new MeshLayout.MeshZone(0,5,3,1));

        // sgamma is a fixed coefficient and is shown only for reference.
        sgammaValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(sgamma));
        sgammaValueLabel.setToolTipText(getLabel("s_gamma_tip"));
        sgammaValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sgammaValueLabelPanel = createMonogridPanel(sgammaValueLabel);
        framePanel10.add(sgammaValueLabelPanel, new MeshLayout.MeshZone(3,5,1,1));

        // edf11 : ngamma
        ngammaLabel = new JLabel(getLabel("n_gamma"));
        ngammaLabel.setToolTipText(getLabel("n_gamma_tip"));
        ngammaLabelPanel = createMonogridPanel(ngammaLabel);
        framePanel10.add(ngammaLabelPanel, new MeshLayout.MeshZone(0,6,3,1));

        ngammaValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(ngamma));
        ngammaValueLabel.setToolTipText(getLabel("n_gamma_tip"));
        ngammaValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        ngammaValueLabelPanel = createMonogridPanel(ngammaValueLabel);
        framePanel10.add(ngammaValueLabelPanel, new MeshLayout.MeshZone(3,6,1,1));

        // edf12 : qgamma
        qgammaLabel = new JLabel(getLabel("q_gamma"));
        qgammaLabel.setToolTipText(getLabel("q_gamma_tip"));
        qgammaLabelPanel = createMonogridPanel(qgammaLabel);
        framePanel10.add(qgammaLabelPanel, new MeshLayout.MeshZone(0,7,3,1));

        qgammaValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qgamma));
        qgammaValueLabel.setToolTipText(getLabel("q_gamma_tip"));
        qgammaValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qgammaValueLabelPanel = createMonogridPanel(qgammaValueLabel);
        framePanel10.add(qgammaValueLabelPanel, new MeshLayout.MeshZone(3,7,1,1));

        // edf13 : lmax
        lmaxLabel = new JLabel(getLabel("l_max"));
        lmaxLabel.setToolTipText(getLabel("l_max_tip"));
        lmaxLabelPanel = createMonogridPanel(lmaxLabel);
        // lmax, its help button and the three rows after it belong to the side-effect layout of
        // panel 10. They are only added when the box starts ticked.
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(lmaxLabelPanel, new MeshLayout.MeshZone(0,8,2,1));
        }

        final JButton helpButton5 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton5.addActionListener(e -> GUIFactory.createImageDialog(this, "titre_aide", false, Images.ASSISTANT_MATELAS_5.getIcon(1.0f).getImage()));
        helpButton5Panel = createBorderEastPanel(helpButton5);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(helpButton5Panel, new MeshLayout.MeshZone(2,8,1,1));
        }

        // lmax, nqstar, qpplusl0 and qpplusl use the same angle test as qplusp, so all side-effect
        // outputs switch to the error text together.
        lmaxValueLabel = new JLabel();
        if (phi1dOk && phiprime2dOk) {
            lmaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(lmax));
            lmaxValueLabel.setToolTipText(getLabel("l_max_tip"));
            lmaxValueLabel.setForeground(Color.BLACK);
        } else {
            lmaxValueLabel.setText(getLabel("erreur"));
            lmaxValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            lmaxValueLabel.setForeground(Color.RED);
        }
        lmaxValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lmaxValueLabelPanel = createMonogridPanel(lmaxValueLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(lmaxValueLabelPanel, new MeshLayout.MeshZone(3,8,1,1));
        }

        // edf14 : nqstar
        nqstarLabel = new JLabel(getLabel("n_q_etoile"));
        nqstarLabel.setToolTipText(getLabel("n_q_etoile_tip"));
        nqstarLabelPanel = createMonogridPanel(nqstarLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(nqstarLabelPanel, new MeshLayout.MeshZone(0,9,3,1));
        }

        nqstarValueLabel = new JLabel();
        if (phi1dOk && phiprime2dOk) {
            nqstarValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(nqstar));
            nqstarValueLabel.setToolTipText(getLabel("n_q_etoile_tip"));
            nqstarValueLabel.setForeground(Color.BLACK);
        } else {
            nqstarValueLabel.setText(getLabel("erreur"));
            nqstarValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            nqstarValueLabel.setForeground(Color.RED);
        }
        nqstarValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nqstarValueLabelPanel = createMonogridPanel(nqstarValueLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(nqstarValueLabelPanel, new MeshLayout.MeshZone(3,9,1,1));
        }

        // edf15 : qpplusl0
        qpplusl0Label = new JLabel(getLabel("q_p_plus_l_0"));
        qpplusl0Label.setToolTipText(getLabel("q_p_plus_l_0_tip"));
        qpplusl0LabelPanel = createMonogridPanel(qpplusl0Label);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(qpplusl0LabelPanel, new MeshLayout.MeshZone(0,10,3,1));
        }

        qpplusl0ValueLabel = new JLabel();
        if (phi1dOk && phiprime2dOk) {
            qpplusl0ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qpplusl0));
            qpplusl0ValueLabel.setToolTipText(getLabel("q_p_plus_l_0_tip"));
            qpplusl0ValueLabel.setForeground(Color.BLACK);
        } else {
            qpplusl0ValueLabel.setText(getLabel("erreur"));
            qpplusl0ValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qpplusl0ValueLabel.setForeground(Color.RED);
        }
        qpplusl0ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qpplusl0ValueLabelPanel = createMonogridPanel(qpplusl0ValueLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(qpplusl0ValueLabelPanel, new MeshLayout.MeshZone(3,10,1,1));
        }

        // edf16 : qpplusl
        qppluslLabel = new JLabel(getLabel("q_p_plus_l"));
        qppluslLabel.setToolTipText(getLabel("q_p_plus_l_tip"));
        qppluslLabelPanel = createMonogridPanel(qppluslLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(qppluslLabelPanel, new MeshLayout.MeshZone(0,11,3,1));
        }

        qppluslValueLabel = new JLabel();
        if (phi1dOk && phiprime2dOk) {
            qppluslValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qpplusl));
            qppluslValueLabel.setToolTipText(getLabel("q_p_plus_l_tip"));
            qppluslValueLabel.setForeground(Color.BLACK);
        } else {
            qppluslValueLabel.setText(getLabel("erreur"));
            qppluslValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qppluslValueLabel.setForeground(Color.RED);
        }
        qppluslValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qppluslValueLabelPanel = createMonogridPanel(qppluslValueLabel);
        if (sideEffectCheckBox.isSelected()) {
            framePanel10.add(qppluslValueLabelPanel, new MeshLayout.MeshZone(3,11,1,1));
        }

        // edf17 : hc
        hcLabel = new JLabel(getLabel("h_c_m"));
        hcLabel.setToolTipText(getLabel("h_c_m_tip"));
        hcLabelPanel = createMonogridPanel(hcLabel);
        framePanel11.add(hcLabelPanel, new MeshLayout.MeshZone(0,0,3,1));

        // hc and rc are lengths, so they use the three-decimal formatter like the geometry values.
        hcValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(hc));
        hcValueLabel.setToolTipText(getLabel("h_c_m_tip"));
        hcValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        hcValueLabelPanel = createMonogridPanel(hcValueLabel);
        framePanel11.add(hcValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));

        // edf18 : Rc
        rcLabel = new JLabel(getLabel("r_c_m"));
        rcLabel.setToolTipText(getLabel("r_c_m_tip"));
        rcLabelPanel = createMonogridPanel(rcLabel);
        framePanel11.add(rcLabelPanel, new MeshLayout.MeshZone(0,1,3,1));

        rcValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(rc));
        rcValueLabel.setToolTipText(getLabel("r_c_m_tip"));
        rcValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rcValueLabelPanel = createMonogridPanel(rcValueLabel);
        framePanel11.add(rcValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));

        // edf19 : qq0
        qq0Label = new JLabel(getLabel("q_q0_kpa"));
        qq0Label.setToolTipText(getLabel("q_q0_kpa_tip"));
        qq0LabelPanel = createMonogridPanel(qq0Label);
        framePanel11.add(qq0LabelPanel, new MeshLayout.MeshZone(0,2,3,1));

        qq0ValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qq0));
        qq0ValueLabel.setToolTipText(getLabel("q_q0_kpa_tip"));
        qq0ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qq0ValueLabelPanel = createMonogridPanel(qq0ValueLabel);
        framePanel11.add(qq0ValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));

        // edf20 : qgammaBis
        qgammaBisLabel = new JLabel(getLabel("q_gamma_kpa"));
        qgammaBisLabel.setToolTipText(getLabel("q_gamma_kpa_tip"));
        qgammaBisLabelPanel = createMonogridPanel(qgammaBisLabel);
        framePanel11.add(qgammaBisLabelPanel, new MeshLayout.MeshZone(0,3,3,1));

        qgammaBisValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qgammaBis));
        qgammaBisValueLabel.setToolTipText(getLabel("q_gamma_kpa_tip"));
        qgammaBisValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qgammaBisValueLabelPanel = createMonogridPanel(qgammaBisValueLabel);
        framePanel11.add(qgammaBisValueLabelPanel, new MeshLayout.MeshZone(3,3,1,1));

        // edf21 : qcBis
        qcBisLabel = new JLabel(getLabel("q_c_kpa"));
        qcBisLabel.setToolTipText(getLabel("q_c_kpa_tip"));
        qcBisLabelPanel = createMonogridPanel(qcBisLabel);
        framePanel11.add(qcBisLabelPanel, new MeshLayout.MeshZone(0,4,3,1));

        qcBisValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_0.format(qcBis));
        qcBisValueLabel.setToolTipText(getLabel("q_c_kpa_tip"));
        qcBisValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qcBisValueLabelPanel = createMonogridPanel(qcBisValueLabel);
        framePanel11.add(qcBisValueLabelPanel, new MeshLayout.MeshZone(3,4,1,1));

        // Bouton de fermeture
        final JPanel buttonPanel = new JPanel();
        // The close button only disposes the dialog.
        final JButton closeButton = new JButton(getLabel("fermer"));
        closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
        closeButton.addActionListener(e -> dispose());
        buttonPanel.add(closeButton);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        // Configuration de la boîte de dialogue
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog is smaller than centerPanel's 1350 x 1000 preferred size, and the scroll pane
        // takes up the difference.
        setSize(1400, 900);
        setResizable(true);
        setLocationRelativeTo(MainFrame.getMainFrame());
    }

    /**
     * Mise à jour des labels de saisie.
     */
    private synchronized void update() {
        // edt1 : ztop
        final double ztop = (Double) ztopSpinner.getValue();
        // edt2 : zbase
        final double zbase = (Double) zbaseSpinner.getValue();
        // edt3 : hm
        double hm = ztop - zbase;
        // update() re-derives every shown value from the current inputs, in the constructor's
        // order. hm has no override, so its label is always rewritten from ztop and zbase.
        hmValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(hm));
        // edt4 : r
        double r;
        // With rManual the spinner value is used and rValueLabel keeps its last computed text.
        // Otherwise r is recomputed from the variant with the constructor's formulas and the label
        // is rewritten.
        if (rManual) {
            r = (Double) rSpinner.getValue();
        } else {
            if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
                r = Math.sqrt(variant.getXmaille() * variant.getYmaille() / Math.PI);
            } else {
                r = Math.sqrt(variant.getSoleArea() / (variant.getPileCount() * Math.PI));
            }
            rValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(r));
        }
        // edt5 : d
        final SoilLayer soilLayer = DoubleStream.of(variant.getTerrain().getCotationList())
                .filter(cotation -> cotation < (Double) zbaseSpinner.getValue())
                .mapToObj(cotation -> variant.getTerrain().getSoilLayerAtCotation(cotation))
                .findFirst().orElse(null);
        // The section lookup repeats the constructor's, using the first terrain elevation below
        // the current zbase. Moving zbase can therefore switch to another layer's pile diameter or
        // section and change d.
        double section = 0.;
        if (soilLayer != null) {
            if (variant.getPile().isCircular()) {
                if (variant.isDiametreConstant()) {
                    section = Math.pow(variant.getDiametreConstant() / 2., 2.) * Math.PI;
                } else {
                    section = Math.pow(soilLayer.getPileDiameter() / 2., 2.) * Math.PI;
                }
            } else {
                if (variant.isSectionConstante()) {
                    section = variant.getSectionConstante();
                } else {
                    section = soilLayer.getPileSection();
                }
            }
        }
        double d;
        // d follows the same rule as r: spinner when overridden, otherwise recomputed with its
        // label rewritten.
        if (dManual) {
            d = (Double) dSpinner.getValue();
        } else {
            d = Math.sqrt(section / Math.PI) * 2.;
            dValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(d));
        }

        // edf1 : q0
        double q0;
        if (q0Manual) {
            q0 = (Double) q0Spinner.getValue();
        } else {
            // q0 follows the current ztop, so changing ztop can select another decoder03 result.
            // Ties still go to the lowest element index.
            final TaspieRes03Decoder.Result result03 = decoder03.getResultStream()
                    .sorted(comparingDouble((TaspieRes03Decoder.Result result) -> Math.abs(result.getZn() - ztop))
                            .thenComparing(comparingInt(TaspieRes03Decoder.Result::getElementIndex)))
                    .findFirst()
                    .orElse(null);
            q0 = 0.;
            if (result03 != null) {
                q0 = result03.getSigmaMax();
            }
            q0ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(q0));
        }
        // edf2 : qp
        double qp;
        if (qpManual) {
            qp = (Double) qpSpinner.getValue();
        } else {
            // qp follows the current zbase with ties to the highest element index, as in the
            // constructor.
            final TaspieRes02Decoder.Result result02 = decoder02.getResultStream()
                    .sorted(comparingDouble((TaspieRes02Decoder.Result result) -> Math.abs(result.getZn() - zbase))
                            .thenComparing(comparingInt(TaspieRes02Decoder.Result::getElementIndex).reversed()))
                    .findFirst()
                    .orElse(null);
            qp = 0.;
            if (result02 != null) {
                qp = result02.getDsp();
            }
            qpValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qp));
        }
        // edf3 : qsplus
        double qsplus;
        if (qsplusManual) {
            qsplus = (Double) qsplusSpinner.getValue();
        } else {
            final TaspieRes03Decoder.Result result03 = decoder03.getResultStream()
                    .sorted(comparingDouble((TaspieRes03Decoder.Result result) -> Math.abs(result.getZn() - zbase))
                            .thenComparing(comparingInt(TaspieRes03Decoder.Result::getElementIndex).reversed()))
                    .findFirst()
                    .orElse(null);
            qsplus = 0.;
            if (result03 != null) {
                qsplus = result03.getSigmaS();
            }
            qsplusValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qsplus));

            // qsplus is parsed back from the label just written. Later terms therefore use the
            // rounded value shown instead of the raw decoder value, which is also what the
            // constructor uses. A parse failure keeps the raw value.
            try {
                qsplus = (Double) GUIFactory.DECIMAL_FORMATTER_0.stringToValue(qsplusValueLabel.getText());
            } catch (ParseException ignored) {
            }
        }

        // edf4 : phi1prime
        final double phi1prime = (Double) phi1primeSpinner.getValue();
        // edf5 : cprime
        final double cprime = (Double) cprimeSpinner.getValue();
        // edf6 : gamma
        final double gamma = (Double) gammaSpinner.getValue();
        // edo1 : shearConeCheck
        final boolean shearConeCheck = shearConeCheckCheckBox.isSelected();
        // edo8 : sideEffect
        final boolean sideEffect = sideEffectCheckBox.isSelected();
        // edt7 : showIntermediateParameters
        final boolean showIntermediateParameters = showIntermediateParametersCheckBox.isSelected();

        // Layout changes only happen on a transition, detected by whether framePanel8 is in
        // centerPanel, so repeated calls with an unchanged state add nothing twice. Panel 11 is
        // removed and re-added only if intermediate parameters are shown, so it appears only when
        // both flags are on.
        if (shearConeCheck && ! panelContains(centerPanel, framePanel8)) {
            centerPanel.add(framePanel8, new MeshLayout.MeshZone(9,sideEffect ? 17 : 9,8,3));
            centerPanel.remove(framePanel11);
            if (showIntermediateParameters) {
                centerPanel.add(framePanel11, new MeshLayout.MeshZone(18,sideEffect ? 20 : 15,8,6));
            }
        } else if (! shearConeCheck && panelContains(centerPanel, framePanel8)) {
            // Clearing the shear-cone check removes both its result panel and its intermediate
            // panel. The components are kept, so ticking it again re-adds the same panels.
            centerPanel.remove(framePanel8);
            centerPanel.remove(framePanel11);
        }

        final boolean personalizedFactors = personalizedFactorsCheckBox.isSelected();
        // gammatanphiLabelPanel inside framePanel4 marks the factor layout. Turning factors on
        // gives panel 4 a new five-row MeshLayout and a taller zone, and re-adds its children. The
        // help image is taken out first and put back at row 23, below the taller panel.
        if (personalizedFactors && ! panelContains(framePanel4, gammatanphiLabelPanel)) {
            centerPanel.remove(help6LabelPanel);

            framePanel4.removeAll();
            // framePanel4 leaves centerPanel before its layout changes, so it can be added again
            // with the new zone height.
            centerPanel.remove(framePanel4);
            framePanel4.setLayout(new MeshLayout(4, 5));
            centerPanel.add(framePanel4, new MeshLayout.MeshZone(0,17,8,6));

            framePanel4.add(shearConeCheckCheckBoxPanel, new MeshLayout.MeshZone(0,0,4,1));
            framePanel4.add(personalizedFactorsCheckBoxPanel, new MeshLayout.MeshZone(0,1,4,1));
            framePanel4.add(gammatanphiLabelPanel, new MeshLayout.MeshZone(0,2,3,1));
            framePanel4.add(gammatanphiSpinnerPanel, new MeshLayout.MeshZone(3,2,1,1));
            framePanel4.add(gammacLabelPanel, new MeshLayout.MeshZone(0,3,3,1));
            framePanel4.add(gammacSpinnerPanel, new MeshLayout.MeshZone(3,3,1,1));
            framePanel4.add(gammagammaLabelPanel, new MeshLayout.MeshZone(0,4,3,1));
            framePanel4.add(gammagammaSpinnerPanel, new MeshLayout.MeshZone(3,4,1,1));

            centerPanel.add(help6LabelPanel, new MeshLayout.MeshZone(0,23,8,10));
        } else if (! personalizedFactors && panelContains(framePanel4, gammatanphiLabelPanel)) {
            centerPanel.remove(help6LabelPanel);

            framePanel4.removeAll();
            centerPanel.remove(framePanel4);
            framePanel4.setLayout(new MeshLayout(4, 2));
            centerPanel.add(framePanel4, new MeshLayout.MeshZone(0,17,8,3));

            framePanel4.add(shearConeCheckCheckBoxPanel, new MeshLayout.MeshZone(0,0,4,1));
            framePanel4.add(personalizedFactorsCheckBoxPanel, new MeshLayout.MeshZone(0,1,4,1));

            centerPanel.add(help6LabelPanel, new MeshLayout.MeshZone(0,20,8,10));
        }

        // edo3 : gammatanphi
        final double gammatanphi = (Double) gammatanphiSpinner.getValue();
        // edo4 : gammac
        final double gammac = (Double) gammacSpinner.getValue();
        // edo5 : gammagamma
        final double gammagamma = (Double) gammagammaSpinner.getValue();
        // edo6 : asiri
        final boolean asiri = asiriCheckBox.isSelected();
        // edo7 : ignoreWeight
        final boolean ignoreWeight = ignoreWeightCheckBox.isSelected();

        // lLabelPanel inside framePanel5 marks the side-effect layout. Switching changes the
        // height of panel 5, and with it the rows of everything below it in the middle column and
        // of panels 9 to 11. All of these are removed first, then re-added at their new rows.
        if (sideEffect && ! panelContains(framePanel5, lLabelPanel)) {
            centerPanel.remove(framePanel5);
            centerPanel.remove(titleLabel4);
            centerPanel.remove(framePanel6);
            centerPanel.remove(framePanel7);
            centerPanel.remove(framePanel8);
            centerPanel.remove(framePanel9);
            centerPanel.remove(framePanel10);
            centerPanel.remove(framePanel11);

            // framePanel5 gets a fresh eight-row layout. All its rows are re-added in order: the
            // three checkboxes, then l, phiprime2, qext, pile location and the reset row.
            framePanel5.removeAll();
            framePanel5.setLayout(new MeshLayout(4, 8));
            centerPanel.add(framePanel5, new MeshLayout.MeshZone(9,1,8,9));

            framePanel5.add(asiriCheckBoxPanel, new MeshLayout.MeshZone(0,0,4,1));
            framePanel5.add(ignoreWeightCheckBoxPanel, new MeshLayout.MeshZone(0,1,4,1));
            framePanel5.add(sideEffectCheckBoxPanel, new MeshLayout.MeshZone(0,2,4,1));
            framePanel5.add(lLabelPanel, new MeshLayout.MeshZone(0,3,2,1));
            framePanel5.add(helpButton2Panel, new MeshLayout.MeshZone(2,3,1,1));
            framePanel5.add(lSpinnerPanel, new MeshLayout.MeshZone(3,3,1,1));
            framePanel5.add(phiprime2LabelPanel, new MeshLayout.MeshZone(0,4,3,1));
            framePanel5.add(phiprime2SpinnerPanel, new MeshLayout.MeshZone(3,4,1,1));
            framePanel5.add(qextLabelPanel, new MeshLayout.MeshZone(0,5,3,1));
            framePanel5.add(qextPanelPanel, new MeshLayout.MeshZone(3,5,1,1));
            framePanel5.add(pileLocationLabelPanel, new MeshLayout.MeshZone(0,6,2,1));
            framePanel5.add(pileLocationComboBoxPanel, new MeshLayout.MeshZone(2,6,2,1));
            framePanel5.add(framePanel5ResetLabelPanel, new MeshLayout.MeshZone(0,7,3,1));
            framePanel5.add(framePanel5ResetButtonPanel, new MeshLayout.MeshZone(3,7,1,1));

            // With side effect, the middle column runs as follows: title at row 10, then panels 6,
            // 7 and 8 at rows 11, 14 and 17, each three rows high. Panel 8 is re-added only when
            // the shear-cone check is on.
            centerPanel.add(titleLabel4, new MeshLayout.MeshZone(9,10,7,1));
            centerPanel.add(framePanel6, new MeshLayout.MeshZone(9,11,8,3));
            centerPanel.add(framePanel7, new MeshLayout.MeshZone(9,14,8,3));
            if (shearConeCheck) {
                centerPanel.add(framePanel8, new MeshLayout.MeshZone(9,17,8,3));
            }

            // Panel 9 is rebuilt with a fourth row for phiprime2d. It is re-added to centerPanel
            // only when intermediate parameters are shown, but its content is rebuilt in every
            // case, so showing it later finds it complete.
            framePanel9.removeAll();
            framePanel9.setLayout(new MeshLayout(4, 4));
            if (showIntermediateParameters) {
                centerPanel.add(framePanel9, new MeshLayout.MeshZone(18,2,8,5));
            }

            framePanel9.add(phi1dLabelPanel, new MeshLayout.MeshZone(0,0,3,1));
            framePanel9.add(phi1dValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));
            framePanel9.add(cdLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
            framePanel9.add(cdValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));
            framePanel9.add(gammadLabelPanel, new MeshLayout.MeshZone(0,2,3,1));
            framePanel9.add(gammadValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));
            framePanel9.add(phiprime2dLabelPanel, new MeshLayout.MeshZone(0,3,3,1));
            framePanel9.add(phiprime2dValueLabelPanel, new MeshLayout.MeshZone(3,3,1,1));

            // Panel 10 grows to 12 rows, with lmax, nqstar, qpplusl0 and qpplusl at rows 8 to 11.
            // Its zone in centerPanel becomes rows 7 to 19.
            framePanel10.removeAll();
            framePanel10.setLayout(new MeshLayout(4, 12));
            if (showIntermediateParameters) {
                centerPanel.add(framePanel10, new MeshLayout.MeshZone(18,7,8,13));
            }

            framePanel10.add(sqLabelPanel, new MeshLayout.MeshZone(0,0,3,1));
            framePanel10.add(sqValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));
            framePanel10.add(nqLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
            framePanel10.add(nqValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));
            framePanel10.add(scLabelPanel, new MeshLayout.MeshZone(0,2,3,1));
            framePanel10.add(scValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));
            framePanel10.add(ncLabelPanel, new MeshLayout.MeshZone(0,3,3,1));
            framePanel10.add(ncValueLabelPanel, new MeshLayout.MeshZone(3,3,1,1));
            framePanel10.add(qcLabelPanel, new MeshLayout.MeshZone(0,4,3,1));
            framePanel10.add(qcValueLabelPanel, new MeshLayout.MeshZone(3,4,1,1));
            framePanel10.add(sgammaLabelPanel, new MeshLayout.MeshZone(0,5,3,1));
            framePanel10.add(sgammaValueLabelPanel, new MeshLayout.MeshZone(3,5,1,1));
            framePanel10.add(ngammaLabelPanel, new MeshLayout.MeshZone(0,6,3,1));
            framePanel10.add(ngammaValueLabelPanel, new MeshLayout.MeshZone(3,6,1,1));
            framePanel10.add(qgammaLabelPanel, new MeshLayout.MeshZone(0,7,3,1));
            framePanel10.add(qgammaValueLabelPanel, new MeshLayout.MeshZone(3,7,1,1));
            framePanel10.add(lmaxLabelPanel, new MeshLayout.MeshZone(0,8,2,1));
            framePanel10.add(helpButton5Panel, new MeshLayout.MeshZone(2,8,1,1));
            framePanel10.add(lmaxValueLabelPanel, new MeshLayout.MeshZone(3,8,1,1));
            framePanel10.add(nqstarLabelPanel, new MeshLayout.MeshZone(0,9,3,1));
            framePanel10.add(nqstarValueLabelPanel, new MeshLayout.MeshZone(3,9,1,1));
            framePanel10.add(qpplusl0LabelPanel, new MeshLayout.MeshZone(0,10,3,1));
            framePanel10.add(qpplusl0ValueLabelPanel, new MeshLayout.MeshZone(3,10,1,1));
            framePanel10.add(qppluslLabelPanel, new MeshLayout.MeshZone(0,11,3,1));
            framePanel10.add(qppluslValueLabelPanel, new MeshLayout.MeshZone(3,11,1,1));

            // Panel 11 goes right after panel 10, at row 20, and only when both of its flags are
            // on.
            if (showIntermediateParameters && shearConeCheck) {
                centerPanel.add(framePanel11, new MeshLayout.MeshZone(18,20,8,6));
            }
        } else if (! sideEffect && panelContains(framePanel5, lLabelPanel)) {
            // Turning side effect off mirrors the branch above with the shorter layouts. Panel 7
            // is not re-added, and the side-effect rows of panels 5, 9 and 10 are left out.
            centerPanel.remove(framePanel5);
            centerPanel.remove(titleLabel4);
            centerPanel.remove(framePanel6);
            centerPanel.remove(framePanel7);
            centerPanel.remove(framePanel8);
            centerPanel.remove(framePanel9);
            centerPanel.remove(framePanel10);
            centerPanel.remove(framePanel11);

            framePanel5.removeAll();
            framePanel5.setLayout(new MeshLayout(4, 3));
            centerPanel.add(framePanel5, new MeshLayout.MeshZone(9,1,8,4));

            framePanel5.add(asiriCheckBoxPanel, new MeshLayout.MeshZone(0,0,4,1));
            framePanel5.add(ignoreWeightCheckBoxPanel, new MeshLayout.MeshZone(0,1,4,1));
            framePanel5.add(sideEffectCheckBoxPanel, new MeshLayout.MeshZone(0,2,4,1));

            // Without side effect the results title sits at row 5, panel 6 at row 6 and panel 8 at
            // row 9.
            centerPanel.add(titleLabel4, new MeshLayout.MeshZone(9,5,7,1));
            centerPanel.add(framePanel6, new MeshLayout.MeshZone(9,6,8,3));
            if (shearConeCheck) {
                centerPanel.add(framePanel8, new MeshLayout.MeshZone(9,9,8,3));
            }

            framePanel9.removeAll();
            framePanel9.setLayout(new MeshLayout(4, 3));
            if (showIntermediateParameters) {
                centerPanel.add(framePanel9, new MeshLayout.MeshZone(18,2,8,4));
            }

            framePanel9.add(phi1dLabelPanel, new MeshLayout.MeshZone(0,0,3,1));
            framePanel9.add(phi1dValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));
            framePanel9.add(cdLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
            framePanel9.add(cdValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));
            framePanel9.add(gammadLabelPanel, new MeshLayout.MeshZone(0,2,3,1));
            framePanel9.add(gammadValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));

            framePanel10.removeAll();
            framePanel10.setLayout(new MeshLayout(4, 8));
            if (showIntermediateParameters) {
                centerPanel.add(framePanel10, new MeshLayout.MeshZone(18,6,8,9));
            }

            framePanel10.add(sqLabelPanel, new MeshLayout.MeshZone(0,0,3,1));
            framePanel10.add(sqValueLabelPanel, new MeshLayout.MeshZone(3,0,1,1));
            framePanel10.add(nqLabelPanel, new MeshLayout.MeshZone(0,1,3,1));
            framePanel10.add(nqValueLabelPanel, new MeshLayout.MeshZone(3,1,1,1));
            framePanel10.add(scLabelPanel, new MeshLayout.MeshZone(0,2,3,1));
            framePanel10.add(scValueLabelPanel, new MeshLayout.MeshZone(3,2,1,1));
            framePanel10.add(ncLabelPanel, new MeshLayout.MeshZone(0,3,3,1));
            framePanel10.add(ncValueLabelPanel, new MeshLayout.MeshZone(3,3,1,1));
            framePanel10.add(qcLabelPanel, new MeshLayout.MeshZone(0,4,3,1));
            framePanel10.add(qcValueLabelPanel, new MeshLayout.MeshZone(3,4,1,1));
            framePanel10.add(sgammaLabelPanel, new MeshLayout.MeshZone(0,5,3,1));
            framePanel10.add(sgammaValueLabelPanel, new MeshLayout.MeshZone(3,5,1,1));
            framePanel10.add(ngammaLabelPanel, new MeshLayout.MeshZone(0,6,3,1));
            framePanel10.add(ngammaValueLabelPanel, new MeshLayout.MeshZone(3,6,1,1));
            framePanel10.add(qgammaLabelPanel, new MeshLayout.MeshZone(0,7,3,1));
            framePanel10.add(qgammaValueLabelPanel, new MeshLayout.MeshZone(3,7,1,1));

            if (showIntermediateParameters && shearConeCheck) {
                // Panel 11 follows the shorter panel 10, which ends at row 15.
                centerPanel.add(framePanel11, new MeshLayout.MeshZone(18,15,8,6));
            }
        }

        // edo9 : l
        final double l = (Double) lSpinner.getValue();
        // edo10 : phiprime2
        final double phiprime2 = (Double) phiprime2Spinner.getValue();
        // edo11 : qext
        double qext;
        // qext follows the current zbase with ties to the highest element index, unless
        // overridden.
        if (qextManual) {
            qext = (Double) qextSpinner.getValue();
        } else {
            final TaspieRes03Decoder.Result result03 = decoder03.getResultStream()
                    .sorted(comparingDouble((TaspieRes03Decoder.Result result) -> Math.abs(result.getZn() - zbase))
                            .thenComparing(comparingInt(TaspieRes03Decoder.Result::getElementIndex).reversed()))
                    .findFirst()
                    .orElse(null);
            qext = 0.;
            if (result03 != null) {
                qext = result03.getSigma0();
            }
            qextValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qext));
        }
        // edo12 : qplusp
        final PileLocation pileLocation = (PileLocation) pileLocationComboBox.getSelectedItem();

        // edt9 : phi1d
        final double phi1d = Math.atan(Math.tan(phi1prime * Math.PI / 180.) / gammatanphi) * 180. / Math.PI;
        // Here phi1d is always divided by gammatanphi. Clearing the factors checkbox resets that
        // factor to 1, so the division then leaves phi1prime unchanged. The range check only
        // applies when side effect is on.
        final boolean phi1dOk = sideEffect ? phi1d >= 30 && phi1d <= 40 : true;
        // edt10 : cd
        final double cd = cprime / gammac;
        // edt11 : gammad
        final double gammad = gamma / gammagamma;
        // edt12 : phiprime2d
        final double phiprime2d = Math.atan(Math.tan(phiprime2 * Math.PI / 180.) / gammatanphi) * 180. / Math.PI;
        // phiprime2d gets the same factor and a range check of 15 to 30, again only when side
        // effect is on.
        final boolean phiprime2dOk = sideEffect ? phiprime2d >= 15 && phiprime2d <= 30 : true;

        // edt13 : sq
        final double sq = asiri ? 1. : 1 + Math.sin(phi1d * Math.PI / 180.);
        // edt14 : nq
        final double nq = Math.exp(Math.PI * Math.tan(phi1d * Math.PI / 180.)) * Math.pow(Math.tan((45. + phi1d / 2.) * Math.PI / 180.), 2.);
        // edt15 : sgamma
        final double sgamma = 0.7;
        // edt16 : ngamma
        final double ngamma = 2. * (nq - 1.) * Math.tan(phi1d * Math.PI / 180.);
        // edt17 : qgamma
        final double qgamma = ignoreWeight ? 0. : 0.5 * sgamma * ngamma * d * gammad;
        // edt20 : sc
        final double sc = (sq * nq - 1.) / (nq - 1.);
        // edt21 : nc
        final double nc = (nq - 1.) / Math.tan(phi1d * Math.PI / 180.);
        // edt22 : qc
        final double qc = sc * nc * cd;
        // edf1 : qpplus
        final double qpplus = sq * nq * qsplus + qgamma + qc;
        // qpplus and its ratio have no range check. They are shown even while the side-effect
        // outputs show the error text.
        qpplusValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qpplus));
        // edf2 : qpplusqp
        final double qpplusqp = qpplus / qp;
        qpplusqpValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(qpplusqp));

        // The qplusp label text and tooltip follow the selected pile location on every call.
        qpluspLabel.setText(pileLocation.getQPlusPLabelString());
        qpluspLabel.setToolTipText(pileLocation.getQPlusPLabelTooltip());
        // edt23 : nqstar
        final double nqstar = MattressWizardAbacus.getTable3Value(phi1d, phiprime2d);
        // edt24 : qpplusl0
        final double qpplusl0 = nqstar * qext;
        // edt25 : lmax
        final double lmaxd = MattressWizardAbacus.getTable1Value(phi1d);
        // lmax scales with d, so a d of 0 makes lmax 0, and the blend below then divides by zero.
        final double lmax = lmaxd * d;
        // edt26 : qpplusl
        final double qpplusl = qpplusl0 + (l / lmax) * (qpplus - qpplusl0);
        // edf3 : qplusp
        final double qplusp = pileLocation.getQPlusP(qpplus, qpplusl);
        // qplusp and its ratio share the angle test. A failing test shows the error text in red
        // with a tooltip naming the angle at fault.
        if (phi1dOk && phiprime2dOk) {
            qpluspValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qplusp));
            qpluspValueLabel.setToolTipText(pileLocation.getQPlusPLabelTooltip());
            qpluspValueLabel.setForeground(Color.BLACK);
        } else {
            qpluspValueLabel.setText(getLabel("erreur"));
            qpluspValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qpluspValueLabel.setForeground(Color.RED);
        }

        // edf4 : qpluspqp
        qpluspqpLabel.setText(pileLocation.getQPlusPDividedByQPLabelString());
        qpluspqpLabel.setToolTipText(pileLocation.getQPlusPDividedByQPLabelTooltip());
        // The side-effect ratio is divided by the same qp as the other ratios.
        final double qpluspqp = qplusp / qp;
        if (phi1dOk && phiprime2dOk) {
            qpluspqpValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(qpluspqp));
            qpluspqpValueLabel.setToolTipText(pileLocation.getQPlusPDividedByQPLabelTooltip());
            qpluspqpValueLabel.setForeground(Color.BLACK);
        } else {
            qpluspqpValueLabel.setText(getLabel("erreur"));
            qpluspqpValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qpluspqpValueLabel.setForeground(Color.RED);
        }

        // edt27 : rc
        final double rc = Math.min(d / 2. + hm * Math.tan(phi1d * Math.PI / 180.), r);
        // edt28 : hc
        final double hc = (r - d / 2.) / Math.tan(phi1d * Math.PI / 180.);
        // edt29 : qq0
        final double qq0 = Math.pow(rc, 2.) / Math.pow(d / 2., 2.) * q0;
        // edt30 : qgamma1
        final double qgamma1 = hm / 3. * (Math.pow(rc, 2.) / Math.pow(d / 2., 2.) + 1. + rc / (d / 2.)) * gammad;
        // edt31 : qgamma2
        final double qgamma2 = (hc / 3. * (Math.pow(rc, 2.) / Math.pow(d / 2., 2.) + 1. + rc / (d / 2.))
                + (hm - hc) * Math.pow(rc, 2.) / Math.pow(d / 2., 2.)) * gammad;
        // edt32 : qgammaBis
        double qgammaBis;
        // hm below hc selects the frustum-only weight. Otherwise the cone has reached r and the
        // frustum plus cylinder weight applies.
        if (hm < hc) {
            qgammaBis = qgamma1;
        } else {
            qgammaBis = qgamma2;
        }
        // edt33 : qcBis
        final double qcBis = 1. / Math.tan(phi1d * Math.PI / 180.) * (Math.pow(rc, 2.) / Math.pow(d / 2., 2.) - 1.) * cd;
        // edf5 : qpplusBis
        final double qpplusBis = qq0 + qgammaBis + qcBis;
        // The shear-cone results are written even while panel 8 is not shown, so ticking the check
        // shows current values.
        qpplusBisValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qpplusBis));
        // edf6 : qpplusqpBis
        final double qpplusqpBis = qpplusBis / qp;
        qpplusqpBisValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(qpplusqpBis));

        // framePanel9 in centerPanel marks that intermediate parameters are shown. Panels 10 and
        // 11 are removed before 9, 10 and 11 are added in order. This way no panel is added twice,
        // and panel 11 appears only with the shear-cone check.
        if (showIntermediateParameters && ! panelContains(centerPanel, framePanel9)) {
            centerPanel.remove(framePanel10);
            centerPanel.remove(framePanel11);

            centerPanel.add(framePanel9, new MeshLayout.MeshZone(18,2,8,sideEffect ? 5 : 4));
            centerPanel.add(framePanel10, new MeshLayout.MeshZone(18,sideEffect ? 7 : 6,8,sideEffect ? 13 : 9));
            if (shearConeCheck) {
                centerPanel.add(framePanel11, new MeshLayout.MeshZone(18,sideEffect ? 20 : 15,8,6));
            }
        } else if (! showIntermediateParameters && panelContains(centerPanel, framePanel9)) {
            centerPanel.remove(framePanel9);
            centerPanel.remove(framePanel10);
            centerPanel.remove(framePanel11);
        }

        // Intermediate labels are rewritten on every call, whether or not their panels are in
        // centerPanel.
        phi1dValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(phi1d));
        cdValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(cd));
        gammadValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(gammad));
        phiprime2dValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(phiprime2d));

        sqValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(sq));
        nqValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(nq));
        scValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(sc));
        ncValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(nc));
        qcValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qc));
        sgammaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(sgamma));
        ngammaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(ngamma));
        qgammaValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qgamma));

        // The four side-effect intermediates follow the same angle test as qplusp. They switch
        // between black numbers and red error text together.
        if (phi1dOk && phiprime2dOk) {
            lmaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(lmax));
            lmaxValueLabel.setToolTipText(getLabel("l_max_tip"));
            lmaxValueLabel.setForeground(Color.BLACK);

            nqstarValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(nqstar));
            nqstarValueLabel.setToolTipText(getLabel("n_q_etoile_tip"));
            nqstarValueLabel.setForeground(Color.BLACK);

            qpplusl0ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qpplusl0));
            qpplusl0ValueLabel.setToolTipText(getLabel("q_p_plus_l_0_tip"));
            qpplusl0ValueLabel.setForeground(Color.BLACK);

            qppluslValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qpplusl));
            qppluslValueLabel.setToolTipText(getLabel("q_p_plus_l_tip"));
            qppluslValueLabel.setForeground(Color.BLACK);
        } else {
            lmaxValueLabel.setText(getLabel("erreur"));
            lmaxValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            lmaxValueLabel.setForeground(Color.RED);

            nqstarValueLabel.setText(getLabel("erreur"));
            nqstarValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            nqstarValueLabel.setForeground(Color.RED);

            qpplusl0ValueLabel.setText(getLabel("erreur"));
            qpplusl0ValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qpplusl0ValueLabel.setForeground(Color.RED);

            qppluslValueLabel.setText(getLabel("erreur"));
            qppluslValueLabel.setToolTipText(getLabel(phi1dOk ? "phi_prime_2_incorrect_erreur_tip" : "phi_1_incorrect_erreur_tip"));
            qppluslValueLabel.setForeground(Color.RED);
        }

        // The shear-cone intermediates have no range check and are always rewritten.
        hcValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(hc));
        rcValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(rc));
        qq0ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qq0));
        qgammaBisValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qgammaBis));
        qcBisValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_0.format(qcBis));

        // One revalidate and repaint at the end covers every panel added or removed above.
        centerPanel.revalidate();
        centerPanel.repaint();
    }

    /**
     * Un panel contient-il un composant donné ?
     */
    private static boolean panelContains(JPanel panel, Component component) {
        // Matches by identity and only among direct children, so a component nested inside a
        // sub-panel is not found. Each layout marker update() tests is a direct child of the panel
        // it is tested against.
        return Arrays.stream(panel.getComponents()).anyMatch(aComponent -> aComponent == component);
    }

    /**
     * Obtention des données saisies dans la boîte de dialogue de l'assistant Matelas.
     */
    public MattressWizardData getMattressWizardData() {
        // TODO
        return null;
    }

    /**
     * Création d'un panneau à grille 1x1 pour forcer la compression d'un composant.
     */
    private static JPanel createMonogridPanel(Component component) {
        // The 1x1 GridLayout stretches the single component over the whole zone MeshLayout gives
        // the panel, inside a 3-pixel empty border.
        final JPanel panel = new JPanel(new GridLayout(1, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        panel.add(component);
        return panel;
    }

    /**
     * Création d'un panneau border layout au point cardinal est pour forcer la compression d'un composant.
     */
    private static JPanel createBorderEastPanel(Component component) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // BorderLayout.EAST keeps the component at its preferred width against the right edge of
        // the zone, so help buttons stay small beside their labels.
        panel.add(component, BorderLayout.EAST);
        return panel;
    }
}
