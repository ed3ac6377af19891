package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Linker;
import evrilio.common.Resource;
import evrilio.common.SmartListCellRenderer;
import evrilio.foxta.business.foxtaobject.Terrain.SoilClass;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;

/**
 * Assistant de calcul du coefficient kp
 */
public class KpWizard extends Wizard {
    private static final String PIEU_AVEC_REFOULEMENT = Resource.getLabel("pieu_avec_refoulement");
    private static final String PIEU_SANS_REFOULEMENT = Resource.getLabel("pieu_sans_refoulement");
    // Tableau des valeurs de kp par classe de sol :
    private static final double[] _SANS_REFOULEMENT = {1.1, 1.2, 1.3, 1.0, 1.1, 1.2, 1.1, 1.4, 1.8, 1.8};
    private static final double[] _AVEC_REFOULEMENT = {1.4, 1.5, 1.6, 4.2, 3.7, 3.2, 1.6, 2.2, 2.6, 2.6};
    // Valeurs comprises par le wizard pour les roches :
    private static final double[][] _VALEURS_ROCHE = {{1.1, 1.8}, {1.8, 3.2}};
    // Texte d'avertissement :
    private final String av = Resource.getLabel("avert_kp");
    // Zone de sélection du type de sol :
    private final PJComboBox<SoilClass> soilTypeComboBox;
    // Libellé contenant le texte "pieu ...., kp = " :
    private final JLabel _jlTexte;
    // Panneau d'affichage de valeur de $k_p$ :
    private final JPanel _jpValeur;
    // Label affichant la valeur de $k_p$ :
    private final JLabel _jlValeur;
    // Bouton appliquant la valeur de $k_p$ à la bonne colonne :
    private final JButton _jbEnvoyer;
    // Bouton fermant le wizard :
    private final JButton _jbFermer;
    // Spinner servant à choisir une valeur de $k$ pour les roches altérées :
    private final JSpinner _jsChoixValeurRoche;
    // Panneau d'avertissement (notamment sur les roches) :
    private final JTextArea _jtaInfo;
    // vrai s'il s'agit d'un pieu avec refoulement, faux sinon
    private boolean _avecRefoulement;
    // référence sur la table pour envoyer la valeur
    private final XTable _table;
    // numéro de la colonne où mettre la valeur
    private final int _colonne;

    /**
     * Classes de sol proposées par le wizard.
     */
    private static final SoilClass[] KP_WIZARD_SOIL_CLASSES = {
            SoilClass.ARGILES_LIMONS_MOUS,
            SoilClass.ARGILES_LIMONS_FERMES,
            SoilClass.ARGILES_LIMONS_DURS,
            SoilClass.SABLES_GRAVES_LACHES,
            SoilClass.SABLES_GRAVES_MOYENNEMENT_COMPACTS,
            SoilClass.SABLES_GRAVES_COMPACTS,
            SoilClass.CRAIES_MOLLES,
            SoilClass.CRAIES_ALTEREES,
            SoilClass.CRAIES_COMPACTES,
            SoilClass.MARNES_MARNO_CALCAIRES_TENDRES,
            SoilClass.ROCHES_ALTEREES
    };

    // constructeur
    public KpWizard(boolean isRefoulant, XTable table, int col) {
        // Modal dialog; since the constructor ends with setVisible(true), it returns only after
        // the dialog is closed.
        super(Resource.getLabel("assistant_kp2"), true);
        _avecRefoulement = isRefoulant;
        _table = table;
        _colonne = col;
        // la combobox de choix du type de sol
        soilTypeComboBox = GUIFactory.createImageComboBox(KP_WIZARD_SOIL_CLASSES,
                new Linker<SoilClass, ImageIcon>() {
                    @Override
                    public ImageIcon link(SoilClass input) {
                        return input.getSoilType().getIcon();
                    }
                });
        soilTypeComboBox.setRenderer(new SmartListCellRenderer<SoilClass>(soilTypeComboBox.getRenderer()) {
            @Override
            protected void getListCellComponent(JList list, JLabel label, SoilClass value, int index, boolean isSelected,
                                                boolean cellHasFocus) {
                // An HTML label is unwrapped by dropping the six characters of "<html>" and the
                // seven of "</html>", so it can be embedded in the wrapping HTML built below.
                String classString = value.toString();
                if (classString.toLowerCase().startsWith("<html>")) {
                    classString = classString.substring(6, classString.length() - 7);
                }
                // For weathered rock, the text between the first "(" and the last ")" is replaced
                // by the "pl_non_defini" label; the label must contain both parentheses or
                // substring fails.
                if (value == SoilClass.ROCHES_ALTEREES) {
                    classString = classString.substring(0, classString.indexOf("(") + 1)
                            + Resource.getLabel("pl_non_defini")
                            + classString.substring(classString.lastIndexOf(")"));
                }
                label.setText("<html><b>" + value.getSoilType().toString() + "</b> / " + classString +
                        "</html>");
            }
        });
        // Any selection change recomputes the displayed kp and switches between the spinner and
        // the fixed value.
        soilTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                KpWizard.this.refresh();
            }
        });
        _jlTexte = GUIFactory.createLabel2("", null);
        _jlTexte.setMinimumSize(new Dimension(150, 27));
        _jlTexte.setPreferredSize(new Dimension(150, 27));
        _jlTexte.setMaximumSize(new Dimension(150, 27));
        _jlValeur = GUIFactory.createLabel2("", null);
        _jlValeur.setHorizontalAlignment(SwingConstants.RIGHT);
        _jbEnvoyer = GUIFactory.createButton(null, Images.SUIVANT.getIcon(16), "envoyer_valeur_vers_colonne", null);
        _jbFermer = GUIFactory.createButton("btn_fermer");
        // The initial 0 to 1 bounds are temporary; refresh resets minimum, maximum and value
        // before the spinner is shown.
        _jsChoixValeurRoche = GUIFactory.createSpinnerNum(0.0, 0.0, 1.0, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
        _jsChoixValeurRoche.setPreferredSize(new Dimension(100, 25));
        _jtaInfo = new JTextArea();
        _jtaInfo.setBackground(new Color(228, 233, 238));
        _jtaInfo.setFont(new JLabel().getFont());
        _jtaInfo.setEditable(false);
        _jtaInfo.setLineWrap(true);
        _jtaInfo.setWrapStyleWord(true);
        _jtaInfo.setMinimumSize(new Dimension(314, 76));
        _jtaInfo.setPreferredSize(new Dimension(314, 76));
        _jtaInfo.setMaximumSize(new Dimension(314, 76));
        // panneaux
        JPanel jpTerrain = new JPanel();
        jpTerrain.setLayout(new BoxLayout(jpTerrain, BoxLayout.LINE_AXIS));
        JPanel jpKp = new JPanel();
        jpKp.setLayout(new BoxLayout(jpKp, BoxLayout.LINE_AXIS));
        JPanel jpFermer = new JPanel();
        jpFermer.setLayout(new BoxLayout(jpFermer, BoxLayout.LINE_AXIS));
        // choix du terrain
        jpTerrain.add(Box.createHorizontalStrut(2));
        jpTerrain.add(soilTypeComboBox);
        jpTerrain.add(Box.createHorizontalGlue());
        // affichage de k
        _jpValeur = new JPanel(new CardLayout());
        _jpValeur.add(_jsChoixValeurRoche, "SPIN");
        _jpValeur.add(_jlValeur, "PAS_SPIN");
        jpKp.add(Box.createHorizontalStrut(2));
        jpKp.add(_jlTexte);
        jpKp.add(Box.createHorizontalStrut(20));
        jpKp.add(_jpValeur);
        jpKp.add(Box.createHorizontalStrut(15));
        jpKp.add(_jbEnvoyer);
        jpKp.add(Box.createHorizontalGlue());
        // Avertissement :
        JPanel jpInfos = new JPanel(new BorderLayout());
        jpInfos.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("infos")));
        jpInfos.add(_jtaInfo, BorderLayout.CENTER);
        // fermeture
        jpFermer.add(Box.createHorizontalGlue());
        jpFermer.add(_jbFermer);
        jpFermer.add(Box.createHorizontalStrut(15));
        // remplissage du wizard
        JPanel jpTotal = new JPanel();
        jpTotal.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        jpTotal.setLayout(new BoxLayout(jpTotal, BoxLayout.Y_AXIS));
        jpTotal.add(Box.createVerticalStrut(2));
        jpTotal.add(jpTerrain);
        jpTotal.add(Box.createVerticalStrut(4));
        jpTotal.add(jpKp);
        jpTotal.add(Box.createVerticalStrut(2));
        jpTotal.add(jpInfos);
        jpTotal.add(Box.createVerticalStrut(15));
        jpTotal.add(jpFermer);
        getContentPane().add(jpTotal);

        // ajout des listeners
        // changement de la valeur du $k_p$ si le type de terrain "roches altérées"
        // est sélectionné
        _jsChoixValeurRoche.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Keeps _jlValeur in step with the spinner, because the send button always reads
                // the label, even while the spinner card is shown.
                _jlValeur.setText("" + _jsChoixValeurRoche.getValue());
            }
        });
        // envoi de la valeur dans la colonne
        _jbEnvoyer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The label text must parse as a double; the value is written to the table's
                // selected row in the configured column.
                _table.setValueAt(Double.parseDouble(_jlValeur.getText()), _table.getSelectedRow(), _colonne);
            }
        });
        // fermeture du wizard
        _jbFermer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Called before pack so the label and card are filled in and sized from the first display.
        refresh();
        setPreferredSize(new Dimension(430, 260));
        pack();
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    // rafraichit le wizard (affichage du bon $k_p$)
    private void refresh() {
        // récupère la bonne valeur lorsque l'utilisateur sélectionne un type de sol
        if (soilTypeComboBox.getSelectedIndex() != 10) { // différent de "roches altérées"
            ((CardLayout) _jpValeur.getLayout()).show(_jpValeur, "PAS_SPIN");
            _jtaInfo.setText("");
            if (_avecRefoulement)
                _jlValeur.setText("" + _AVEC_REFOULEMENT[soilTypeComboBox.getSelectedIndex()]);
            else
                _jlValeur.setText("" + _SANS_REFOULEMENT[soilTypeComboBox.getSelectedIndex()]);
        } else { // "roches altérées"
            ((CardLayout) _jpValeur.getLayout()).show(_jpValeur, "SPIN");
            _jtaInfo.setText(av);
            // Bounds are set before the value, so the starting value is always within the new
            // range.
            if (_avecRefoulement) {
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMinimum(_VALEURS_ROCHE[1][0]);
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMaximum(_VALEURS_ROCHE[1][1]);
                _jsChoixValeurRoche.setValue(_VALEURS_ROCHE[1][0]);
            } else {
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMinimum(_VALEURS_ROCHE[0][0]);
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMaximum(_VALEURS_ROCHE[0][1]);
                _jsChoixValeurRoche.setValue(_VALEURS_ROCHE[0][0]);
            }
            // le spinner ne notifie pas si sa valeur est inchangée
            _jlValeur.setText("" + _jsChoixValeurRoche.getValue());
        }
        // affiche le texte suivant si le pieu aura un refoulement
        if (_avecRefoulement)
            _jlTexte.setText(PIEU_AVEC_REFOULEMENT + ", kp = ");
        else
            _jlTexte.setText(PIEU_SANS_REFOULEMENT + ", kp = ");
    }


}
