/*
 * Swing panel for editing the general parameters of a Taspie variant: the calculation title, a
 * print type, the pile calculation mode and the terrain reference elevation. The constructor
 * builds three titled sub-panels and fills every control from the variant. Only after that does it
 * attach listeners, and each listener writes its edit straight back into the variant and then
 * refreshes the main frame's input or graphical panels. updateDataPanel copies the variant back
 * into the controls. The remaining overrides describe the single drawn view: its coordinate
 * system, its bounds and which objects it shows.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * Panneau dédié à la saisie des paramètres généraux du Taspie
 */
public class TaspieParametersDataPanel extends AbstractDataPanel<TaspieVariant> implements ActionListener {

    /**
     * Copied whole into the variant's calculation title on every key release; isCorrectlyFilled
     * rejects a blank title.
     */
    private final JTextField jtfTitre;

    /**
     * The selected index is stored directly as the variant's print code, so the order of the three
     * labels built in the constructor fixes the meaning of each code.
     */
    private final GUIFactory.PJComboBox<String> jcbTypeImpression;

    private final JSpinner jsCoteRef;

    /**
     * The three mode toggles share one ButtonGroup, so selecting one deselects the others; if the
     * pile mode matches none of them, none is selected.
     */
    private final JToggleButton jtbPieuIsole;
    private final JLabel jlPieuIsole;

    private final JToggleButton jtbPieuEtMaille;
    private final JToggleButton jtbPieuEtMailleFinie;

    private final JLabel jlPieuEtMaille;
    private final JLabel jlPieuEtMailleFinie;

    /**
     * Kept as a field so updateDataPanel can revalidate it after showing or hiding the print-type
     * row.
     */
    private final JPanel jpGeneral;
    private final JLabel jlTypeImpression;

    /**
     * Constructeur
     *
     * @param taspieVariant la variante du Taspie dont les paramètres sont à saisir
     */
    public TaspieParametersDataPanel(TaspieVariant taspieVariant) {
        super(Resource.getLabel("panel_data_parametres"), taspieVariant);

        GridBagConstraints gbc = new GridBagConstraints(); // Paramètres généraux
        gbc.insets = new Insets(2, 5, 2, 5);

        this.jpGeneral = new JPanel(new GridBagLayout());
        this.jpGeneral.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_parametres_generaux")));


        final JLabel jlTitre = new JLabel(Resource.getLabel("titre_calcul"));
        this.jtfTitre = new JTextField(this.variant.getCalculationTitle(), 30);

        this.jlTypeImpression = new JLabel(Resource.getLabel("type_impression"));
        this.jlTypeImpression.setToolTipText(Resource.getLabel("tip_infos_impression"));
        // The print-type label and combo are shown only when shouldUseOldEngine() is true, and
        // updateDataPanel re-applies this each time it runs.
        this.jlTypeImpression.setVisible(this.variant.shouldUseOldEngine());

        // Index 0, 1 and 2 map to reduced, detailed and limited print; reordering this array
        // changes which print code each entry writes.
        final String[] tabTypes = {Resource.getLabel("impression_reduite"), Resource.getLabel("impression_detaillee"),Resource.getLabel("impression_limitee")};
        this.jcbTypeImpression = GUIFactory.createComboBox(tabTypes);
        this.jcbTypeImpression.setSelectedIndex(this.variant.getCodeImpression());
        this.jcbTypeImpression.setToolTipText(Resource.getLabel("tip_infos_impression"));
        this.jcbTypeImpression.setVisible(this.variant.shouldUseOldEngine());

        this.jpGeneral.add(jlTitre, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        this.jpGeneral.add(this.jtfTitre, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));

        this.jpGeneral.add(this.jlTypeImpression, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        this.jpGeneral.add(this.jcbTypeImpression, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));


        gbc = new GridBagConstraints(); // Type de Calul
        gbc.insets = new Insets(5, 20, 0, 20);

        final JPanel jpTypeCalcul = new JPanel(new GridBagLayout());
        jpTypeCalcul.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("mode_calcul")));

        final Dimension dim = new Dimension(170,150);
        final ButtonGroup btnGrp = new ButtonGroup();

        this.jtbPieuIsole = GUIFactory.createToggleButton(null, btnGrp, null, "tip_pieu_isole", Images.PIEU_ISOLE.getIcon(0.8f), dim);
        this.jtbPieuIsole.setSelected(this.variant.getPileMode() == PileMode.SINGLE_PILE);

        this.jtbPieuEtMaille = GUIFactory.createToggleButton(null, btnGrp, null, "tip_pieu_maille", Images.PIEU_ET_MAILLE.getIcon(0.8f), dim);
        this.jtbPieuEtMaille.setSelected(this.variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK);

        this.jtbPieuEtMailleFinie = GUIFactory.createToggleButton(null, btnGrp, null, "tip_pieu_maille_finie", Images.PIEU_ET_MAILLE_FINIE.getIcon(0.8f), dim);
        this.jtbPieuEtMailleFinie.setSelected(this.variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK);

        // Both network modes keep the pile's inclination at zero, so opening the panel on such a
        // variant resets the stored inclination; updateDataPanel and actionPerformed apply the
        // same rule.
        if (this.variant.getPileMode() != PileMode.SINGLE_PILE) {
            this.variant.getPile().setInclinaison(0d);
        }

        this.jlPieuIsole = new JLabel(Resource.getLabel("detail_calcul_pieu_isole"));
        this.jlPieuEtMaille = new JLabel(Resource.getLabel("detail_calcul_pieu_maille"));
        this.jlPieuEtMailleFinie = new JLabel(Resource.getLabel("detail_calcul_pieu_maille_finie"));

        jpTypeCalcul.add(this.jtbPieuIsole, GUIFactory.buildConstraints(gbc, 0, 0, 2, 2));
        jpTypeCalcul.add(this.jtbPieuEtMaille, GUIFactory.buildConstraints(gbc, 2, 0, 2, 2));
        jpTypeCalcul.add(this.jtbPieuEtMailleFinie, GUIFactory.buildConstraints(gbc, 4, 0, 2, 2));

        jpTypeCalcul.add(this.jlPieuIsole, GUIFactory.buildConstraints(gbc, 0, 2, 2, 1));
        jpTypeCalcul.add(this.jlPieuEtMaille, GUIFactory.buildConstraints(gbc, 2, 2, 2, 1));
        jpTypeCalcul.add(this.jlPieuEtMailleFinie, GUIFactory.buildConstraints(gbc, 4, 2, 2, 1));

        gbc = new GridBagConstraints(); // Paramètres
        gbc.insets = new Insets(2, 5, 2, 5);

        final JPanel jpParametres = new JPanel(new GridBagLayout());
        jpParametres.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("cadre_travail")));

        final JLabel jlCoteRef = new JLabel(Resource.getLabel("cote_reference_pieu"));
        // Starts at the terrain's reference elevation, with a range from -1e6 to 9000 and steps of
        // 0.5.
        this.jsCoteRef = GUIFactory.createSpinnerNum(this.variant.getTerrain().getReferenceCotation(), -1.e6, 9000., .5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        jpParametres.add(jlCoteRef, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1));
        jpParametres.add(this.jsCoteRef, GUIFactory.buildConstraints(gbc, 3, 0, 1, 1));

        // A plain JPanel lays its three sub-panels out with its default FlowLayout.
        final JPanel jpCentral = new JPanel();
        jpCentral.add(this.jpGeneral);
        jpCentral.add(jpTypeCalcul);
        jpCentral.add(jpParametres);
        jpCentral.setMinimumSize(new Dimension(100,100));

        this.addCentralPanel(jpCentral);

        // Listeners are attached only here, after every control has been given its initial value,
        // so filling the controls does not write anything back into the variant.
        this.jtfTitre.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                TaspieParametersDataPanel.this.variant.setCalculationTitle(TaspieParametersDataPanel.this.jtfTitre.getText());
                // All input panels except this one are refreshed, and then the window title is
                // updated to show the new calculation title.
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieParametersDataPanel.this);
                MainFrame.getMainFrame().updateTitle();
            }
        });

        this.jcbTypeImpression.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A JComboBox fires this for both the deselected and the selected item; each call
                // writes the same current index, so the stored code ends up correct.
                TaspieParametersDataPanel.this.variant.setCodeImpression(TaspieParametersDataPanel.this.jcbTypeImpression.getSelectedIndex());
                notifyInputPanel();
            }
        });

        // All three toggles are routed to this panel's actionPerformed, which tells them apart by
        // event source.
        jtbPieuIsole.addActionListener(this);
        jtbPieuEtMaille.addActionListener(this);
        jtbPieuEtMailleFinie.addActionListener(this);

        this.jsCoteRef.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Each spinner change updates the terrain's reference elevation, which is also the
                // top of the vertical bounds computed in getCoordinateSystemInfo.
                TaspieParametersDataPanel.this.variant.getTerrain().setReferenceCotation((Double) TaspieParametersDataPanel.this.jsCoteRef.getValue());
                notifyInputPanel();
            }
        });
    }

    /**
     * The panel has no selectable items, so there is nothing to clear.
     */
    @Override
    public void clearSelections() {
        // Rien à faire pour un TaspieParametersDataPanel
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        // The only view offered is the one also returned as the default.
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // The base half-width is 6.67 on each side, and only the side the pile leans toward is
        // widened.
        double gausLateralLimitLeft = 6.67;
        double gausLateralLimitRight = 6.67;
        final double[] cotations = variant.getTerrain().getCotationList();
        try {
            // Élargissement du côté vers lequel le pieu est incliné
            if (variant.getPile().getInclinaison() > -90.0
                    && variant.getPile().getInclinaison() < 90.0) {
                if (variant.getPile().getInclinaison() < 0.0) {
                    // Widening equals the elevation span times the tangent of the angle. For
                    // example, with cotations {0, -10} and an inclination of -10°, the left side
                    // gets 10 × tan(10°) ≈ 1.76, giving 8.43. An inclination of zero takes the
                    // else branch and adds nothing.
                    gausLateralLimitLeft +=
                            (cotations[0] - cotations[cotations.length - 1])
                                    * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180.0);
                } else {
                    gausLateralLimitRight +=
                            (cotations[0] - cotations[cotations.length - 1])
                                    * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180.0);
                }
            }
        } catch (IndexOutOfBoundsException ignored) {}

        // Continuing the example, the horizontal extent becomes 8.67 - 8.43 - 2 = -1.76 to 8.67 +
        // 6.67 + 10.67 = 26.01. The vertical extent runs from the elevation of the last soil layer
        // up to the reference elevation, or collapses to the reference elevation when the terrain
        // is empty.
        GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(
                8.67 - gausLateralLimitLeft - 2.0,
                8.67 + gausLateralLimitRight + 10.67,
                (!variant.getTerrain().isEmpty()) ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(),
                variant.getTerrain().getReferenceCotation()
        );

        // The settlement curve's extent is merged in only when it is visible and imposed
        // settlement is active, with the same empty-terrain guard used above.
        if (visibilityProvider.isFoxtaObjectVisible(variant.getSettlementCurve()) && variant.isTassementImposeActive())
        {
            // The union can only enlarge the bounds; this adds the horizontal band 8.67 to 15.33
            // over the same vertical range.
            graphicalBounds.setAsUnionWith(
                    new DefaultGraphicalBounds(8.67,
                            15.33,
                            (!variant.getTerrain().isEmpty()) ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(),
                            variant.getTerrain().getReferenceCotation()));
        }

        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(graphicalBounds)
                .build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        // The same default transform is returned for every view type.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        // Swing throws IllegalStateException when a document is changed during its own
        // notification; in that case only the title refresh is skipped, and the rest of the update
        // still runs.
        try {
            this.jtfTitre.setText(this.variant.getCalculationTitle());
        } catch (IllegalStateException ignored) {}
        // setValue fires the spinner's change listener when the value differs, so this can call
        // notifyInputPanel again. setSelected on the toggles fires no ActionEvent, so
        // actionPerformed does not run here.
        this.jsCoteRef.setValue(this.variant.getTerrain().getReferenceCotation());
        this.jtbPieuIsole.setSelected(this.variant.getPileMode() == PileMode.SINGLE_PILE);
        this.jtbPieuEtMaille.setSelected(this.variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK);
        this.jtbPieuEtMailleFinie.setSelected(this.variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK);
        if (this.variant.getPileMode() != PileMode.SINGLE_PILE) {
            this.variant.getPile().setInclinaison(0d);
        }
        this.jcbTypeImpression.setSelectedIndex(this.variant.getCodeImpression());
        this.jlTypeImpression.setVisible(this.variant.shouldUseOldEngine());
        this.jcbTypeImpression.setVisible(this.variant.shouldUseOldEngine());
        // Needed so the layout reflows after the print-type row is shown or hidden.
        this.jpGeneral.revalidate();
    }

    @Override
    public boolean isCorrectlyFilled() {
        // A title made only of whitespace, such as "   ", counts as not filled, just like a null
        // title.
        return this.variant.getCalculationTitle() != null && !this.variant.getCalculationTitle().trim().isEmpty();
    }

    @Override
    public String getErrorTooltip() {
        // The same label is returned whatever the state, since the title is the only thing
        // checked.
        return Resource.getLabel("tip_taspie_onglet_parametres");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Each branch sets the new mode before refreshing the graphical panel. The two network
        // modes also zero the inclination first, so the redraw never shows an inclined pile in
        // those modes.
        if (evt.getSource() == this.jtbPieuIsole) {
            this.variant.setPileMode(PileMode.SINGLE_PILE);
            MainFrame.getMainFrame().getGraphicalPanel().updateAll();
        }
        if (evt.getSource() == this.jtbPieuEtMaille) {
            this.variant.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
            this.variant.getPile().setInclinaison(0.0);
            MainFrame.getMainFrame().getGraphicalPanel().updateAll();
        }
        if (evt.getSource() == this.jtbPieuEtMailleFinie) {
            this.variant.setPileMode(PileMode.PILE_ON_FINITE_NETWORK);
            this.variant.getPile().setInclinaison(0.0);
            MainFrame.getMainFrame().getGraphicalPanel().updateAll();
        }
        // This runs for every action event, after any graphical refresh.
        this.notifyInputPanel();
        MainFrame.getMainFrame().getInputPanel().updateAll();
        if (evt.getSource() == this.jtbPieuEtMaille || evt.getSource() == this.jtbPieuIsole || evt.getSource() == this.jtbPieuEtMailleFinie) {
            // The variant panel's tab at position 4 is disabled only in infinite-network mode; the
            // position is hard-coded, so reordering those tabs changes which tab this controls.
            MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setEnabledAt(4, this.variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);
        }
    }

    @Override
    public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
        // The print shot captures the graphical panel's current object visibilities and view type
        // at the moment of the call.
        return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        final List2<FoxtaObjectVisibility> list = new SmartList<>();
        // Terrain and pile start visible, while the pile subdivisioning is listed but starts
        // hidden.
        list.add(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true));
        list.add(new DefaultFoxtaObjectVisibility(this.variant.getPile(), true));
        list.add(new DefaultFoxtaObjectVisibility(this.variant.getPile().getSubdivisioning(), false));
        // The settlement curve is listed, hidden at first, only for a single pile with imposed
        // settlement active. getCoordinateSystemInfo widens its bounds for the curve only once it
        // is made visible.
        if (this.variant.getPileMode() == PileMode.SINGLE_PILE && this.variant.isTassementImposeActive()) {
            list.add(new DefaultFoxtaObjectVisibility(this.variant.getSettlementCurve(), false));
        }
        return list;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        // This panel supplies no hover information for any point.
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        // No configuration panel exists for any view type.
        return null;
    }
}
