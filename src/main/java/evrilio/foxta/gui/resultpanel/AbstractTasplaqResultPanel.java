/*
 * Builds the home screen for a Tasplaq variant's results. At the top is a title row with the
 * calculation date and a back button. Below it, titled groups of large buttons for numeric
 * results, graphs and external assistants are stacked top to bottom. The plate mode, and whether
 * the concrete panel is a TasplaqResultPanel, decide which buttons appear. Most buttons send their
 * clicks to this panel as ActionListener. The Tasseldo export button has its own listener, which
 * rebuilds the Tasseldo module from the TSO result file.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

public abstract class AbstractTasplaqResultPanel extends AbstractResultPanel<TasplaqVariant> {

    /**
     * All button fields stay null until createPanelAccueil runs. _jbDeshomogeneisation stays null
     * for any panel that is not a TasplaqResultPanel.
     */
    protected JButton _jbRetourDonnees;
    protected JButton _jbResultatsBruts;
    protected JButton _jbTables;
    protected JButton _jbCoupes;
    protected JButton _jbIsovalues;
    protected JButton _jbGraphiques3D;
    protected JButton _jbDeshomogeneisation;
    protected JButton _jbSynthesisResults;
    protected JButton _jbInputs;

    protected AbstractTasplaqResultPanel(TasplaqVariant variant) {
        super(variant);
    }

    /**
     * Each call creates new buttons and overwrites the fields, so a caller holding an earlier
     * panel keeps buttons the fields no longer point to.
     */
    protected final JPanel createPanelAccueil() {
        //********************* NORD (PANNEL_NORD) **********************
        JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
        jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
        jlTitre.setPreferredSize(new Dimension(200, 40));
        jlTitre.setMaximumSize(new Dimension(200, 40));

        // The text is a label, the variant identifier in quotes, a label, the relative time, then
        // the absolute date in parentheses, both dates coming from the parent class.
        JLabel dateLabel = new JLabel(
                Resource.getLabel("cas") + " \"" + this.variant.getIdentifier() + "\" - "
                + Resource.getLabel("calcule") + " : " + this.getResultsTimeAgoString()
                + " (" + this.getResultsDateString() + ")"
        );
        dateLabel.setFont(new Font("Tahoma", Font.BOLD, 12));

        _jbRetourDonnees = GUIFactory.createButton(
                "retour_donnees", Images.RETOUR.getIcon(0.2f),
                null, null
        );
        _jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
        _jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
        _jbRetourDonnees.addActionListener(this);
        JPanel jpRetourDonnees = new JPanel();
        jpRetourDonnees.add(_jbRetourDonnees);

        // BorderLayout puts the title on the left, the date text in the center taking the spare
        // width, and the back button on the right. The 40 pixel maximum height keeps the row from
        // stretching in the vertical stack.
        JPanel jpTitre = new JPanel(new BorderLayout());
        {
            jpTitre.add(jpRetourDonnees, BorderLayout.EAST);
            jpTitre.add(dateLabel, BorderLayout.CENTER);
            jpTitre.add(jlTitre, BorderLayout.WEST);
            jpTitre.setMaximumSize(new Dimension(2000, 40));
            jpTitre.setPreferredSize(new Dimension(2000, 40));
        }

        //********************* CENTRE (PANNEL_CENTRE) *********************
        //Bouton Résultats bruts
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1.0f), "detail_label_resultats_bruts", new Dimension(200, 150));
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbResultatsBruts.setVisible(false);
        //Bouton Tables
        _jbTables = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f), "detail_label_tableaux_bruts", new Dimension(200, 150));
        _jbTables.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTables.setHorizontalTextPosition(SwingConstants.CENTER);

        _jbSynthesisResults = GUIFactory.createButton("label_tableaux_syntheses", Images.TABLEAU.getIcon(1.0f), "detail_label_tableaux_syntheses", new Dimension(200, 150));
        _jbSynthesisResults.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbSynthesisResults.setHorizontalTextPosition(SwingConstants.CENTER);

        _jbInputs = GUIFactory.createButton("donnees", Images.TABLEAU.getIcon(1.0f), "donnees", new Dimension(200, 150));
        _jbInputs.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbInputs.setHorizontalTextPosition(SwingConstants.CENTER);

        //-- Panel regroupant les boutons des résultats numériques
        JPanel jpNumeriques = new JPanel();
        {
            jpNumeriques.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("resultats_numeriques")));

            // Only TASPLAQ_WITHOUT_SYMMETRY shows the inputs and synthesis buttons, placed before
            // and after the tables button because the panel lays its children out in the order
            // they are added.
            if (this.variant.getPlate().getPlateMode() ==  Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {

                jpNumeriques.add(_jbInputs);
            }

            jpNumeriques.add(_jbTables);
            if (this.variant.getPlate().getPlateMode() ==  Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
                jpNumeriques.add(_jbSynthesisResults);
            }
            // Listeners are registered on all four numeric buttons whatever the plate mode.
            _jbResultatsBruts.addActionListener(this);
            _jbTables.addActionListener(this);
            _jbSynthesisResults.addActionListener(this);
            _jbInputs.addActionListener(this);
        }
        //Boutons coupes, isovaleurs et graphiques 3D
        _jbCoupes = GUIFactory.createButton("label_coupes_tasplaq", Images.COURBES.getIcon(1.0f), "detail_label_coupes_tasplaq", new Dimension(200, 150));
        _jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbIsovalues = GUIFactory.createButton("label_nuages_2d", Images.NUAGES2D.getIcon(1.0f), "detail_label_nuages_2d", new Dimension(200, 150));
        _jbIsovalues.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbIsovalues.setHorizontalTextPosition(SwingConstants.CENTER);

        _jbGraphiques3D = GUIFactory.createButton("label_graphiques_3d", Images.GRAPH3D.getIcon(1.0f), "detail_label_graphiques_3d", new Dimension(200, 150));
        _jbGraphiques3D.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbGraphiques3D.setHorizontalTextPosition(SwingConstants.CENTER);

        //-- Panel regroupant les boutons dédiés aux graphes
        JPanel jpGraphes = new JPanel();
        {
            jpGraphes.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("graphes")));
            // Plate modes usable in 3D show isovalues, cuts and 3D graphs in that order; other
            // modes show cuts alone. All three buttons get this panel as listener either way.
            if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                jpGraphes.add(_jbIsovalues);
                jpGraphes.add(_jbCoupes);
                jpGraphes.add(_jbGraphiques3D);
            } else {
                jpGraphes.add(_jbCoupes);
            }

            _jbCoupes.addActionListener(this);
            _jbIsovalues.addActionListener(this);
            _jbGraphiques3D.addActionListener(this);
        }

        //-- Panel regroupant les assistants externes
        JPanel jpAssistant = new JPanel();
        {
            jpAssistant.setBorder(BorderFactory.createTitledBorder(
                    MainFrame.STANDARD_LINE_BORDER,
                    Resource.getLabel("assistants_externes")));
            // This assistant is built and shown only when the concrete panel is a
            // TasplaqResultPanel.
            if (this instanceof TasplaqResultPanel) {
                _jbDeshomogeneisation = GUIFactory.createButton("label_assistant_deshomogeneisation", Images.ASSISTANT_DESHOMOGENEISATION.getIcon(1.0f), "detail_label_assistant_deshomogeneisation", new Dimension(200, 150));
                _jbDeshomogeneisation.setVerticalTextPosition(SwingConstants.BOTTOM);
                _jbDeshomogeneisation.setHorizontalTextPosition(SwingConstants.CENTER);
                _jbDeshomogeneisation.addActionListener(this);
                jpAssistant.add(_jbDeshomogeneisation);
            }
            JButton tasseldoButton = GUIFactory.createButton("label_exporter_tasseldo", Images.ASSISTANT_GROUPIE.getIcon(1.0f), "detail_label_exporter_tasseldo", new Dimension(200, 150));
            // Enabled only when the TSO result file exists, since the export reads that file.
            tasseldoButton.setEnabled(this.variant.getResultManager().resultFileExist(TasplaqResultManager.TSO));
            tasseldoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            tasseldoButton.setHorizontalTextPosition(SwingConstants.CENTER);
            tasseldoButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Starts as YES so that, with no Tasseldo module loaded, the export goes ahead
                    // without asking.
                    int res = JOptionPane.YES_OPTION;
                    // A loaded Tasseldo module would be replaced, so the user confirms first; any
                    // answer other than YES leaves everything unchanged.
                    if (MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.getModule())) {
                        res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("tasseldo_existe_deja"), Resource.getLabel("infos"), JOptionPane.YES_NO_OPTION);
                    }
                    if (res == JOptionPane.YES_OPTION) {
                        try {
                            if (MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.getModule())) {
                                // The current Tasseldo variant's result files are deleted before
                                // the module itself is removed from the project.
                                Tasseldo.getModule().getCurrentVariant().getResultManager().removeResultFiles();
                            }
                            MainFrame.getMainFrame().getProject().removeModule(Tasseldo.getModule());
                            // The user flag is switched off while the decoder fills the new module
                            // and switched back on after it is added, even if an exception occurs
                            // in between.
                            AbstractModifiable.setUserCurrentlyTheKing(false);
                            try {
                                // The decoder object is not kept, so only the effects of its
                                // constructor on the TSO stream matter; the second argument is
                                // null.
                                new TSODecoder(AbstractTasplaqResultPanel.this.variant.getResultManager().getResultFileInputStream(TasplaqResultManager.TSO), null);
                                // The module is added to the project only if decoding finishes
                                // without an exception.
                                MainFrame.getMainFrame().getProject().addModule(Tasseldo.getModule());
                            } finally {
                                AbstractModifiable.setUserCurrentlyTheKing(true);
                            }
                            // The new module is loaded in the main frame only after the flag has
                            // been restored.
                            MainFrame.getMainFrame().loadModule(Tasseldo.getModule());
                        } catch (Exception ex) {
                            // Any failure, from file removal through decoding to loading, is
                            // logged against the main frame and the click ends without rethrowing.
                            Common.getLogger().error(ex, MainFrame.getMainFrame());
                        }
                    }
                }
            });
            jpAssistant.add(tasseldoButton);
        }
        //********************* ASSEMBLAGE DES DIFFERENTS GROUPES DE BOUTONS *********************
        JPanel jpAccueil = new JPanel();
        {
            // PAGE_AXIS stacks the title row and the three groups top to bottom in the order they
            // are added.
            jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
            jpAccueil.add(jpTitre);
            jpAccueil.add(jpNumeriques);
            jpAccueil.add(jpGraphes);
            if (jpAssistant != null) {
                jpAccueil.add(jpAssistant);
            }
        }
        // The caller places the returned panel; this method does not add it to the current panel.
        return jpAccueil;
    }
}
