/*
 * Builds the general-parameters panel for a TasnegVariant: a calculation title, a reference
 * cotation on the terrain, the dx and dy spacing of the pile mesh, and a help button that opens an
 * image dialog. Each spinner's change listener writes its value straight into the variant and then
 * calls notifyInputPanel. The title field writes on every key release, then refreshes the rest of
 * the input panel and the main window title. updateDataPanel copies the title and reference
 * cotation from the variant back into the widgets, and isCorrectlyFilled rejects an empty title or
 * a negative spacing. View, coordinate system, transform, print and visibility overrides return
 * fixed values.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;

public class TasnegParametersDataPanel extends AbstractDataPanel<TasnegVariant> {

    /**
     * These widgets are fields because the listeners attached at the end of the constructor, and
     * updateDataPanel, read or set them after construction.
     */
    private final JTextField calculationTitleTextField ;
    private final JSpinner referenceCotationSpinner ;

    private final JLabel dxLabel ;
    private final JSpinner dxSpinner ;
    private final JLabel dyLabel ;
    private final JSpinner dySpinner ;

    public TasnegParametersDataPanel(final TasnegVariant tasnegVariant) {
        super(Resource.getLabel("panel_data_parametres"), tasnegVariant);

        // contrainte
        SmartConstraints gbc = new SmartConstraints(0, 0);
        // This shared constraints object gives every cell in all three sub-panels the same 2 px
        // vertical and 5 px horizontal insets.
        gbc.insets = new Insets(2, 5, 2, 5);

        // panel central
        JPanel centralPanel = new JPanel();

        // panels generaux
        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_generaux")));
        final JLabel calculationTitleLabel = new JLabel(Resource.getLabel("titre_calcul"));
        // The field starts with the variant's title and is sized to 30 columns.
        calculationTitleTextField = new JTextField(variant.getCalculationTitle(), 30);
        JLabel referenceCotationLabel = new JLabel(Resource.getLabel("cote_de_reference"));
        // The spinner starts at the terrain's reference cotation. The listener later casts its
        // value to Double, so the spinner must produce Double values or that cast throws
        // ClassCastException.
        referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        generalPanel.add(calculationTitleLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        // The title field and the cotation spinner each span two grid columns, next to their
        // labels in column 0.
        generalPanel.add(calculationTitleTextField, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
        generalPanel.add(referenceCotationLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        generalPanel.add(referenceCotationSpinner, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));
        // Caps the general group's height at 120 px while letting its width grow to 2000 px.
        generalPanel.setMaximumSize(new Dimension(2000, 120));
        centralPanel.add(generalPanel);

        // panel maille élémentaire des pieux
        JPanel pileMeshPanel = new JPanel(new GridBagLayout());
        pileMeshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maille_elementaire_pieux")));
        dxLabel = new JLabel(Resource.getLabel("d_suivant_x"));
        // dx and dy use the same spinner settings as the cotation. A negative spacing is not
        // refused here; isCorrectlyFilled is what rejects it.
        dxSpinner = GUIFactory.createSpinnerNum(variant.getDx(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        dyLabel = new JLabel(Resource.getLabel("d_suivant_y"));
        dySpinner = GUIFactory.createSpinnerNum(variant.getDy(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);

        // The question-mark icon is loaded at 0.4 scale to fit a small button.
        JButton helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Opens the mesh help image at full 1.0 scale, with the main frame as the parent
                // window.
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                                             "titre_aide_tasneg_maille",
                                             false,
                                             Images.AIDE_TASNEG_1.getIcon(1.0f).getImage());
            }
        });
        // A plain JPanel uses FlowLayout by default, so wrapping the button keeps it at its
        // preferred size inside the grid cell.
        JPanel tempPanel = new JPanel();
        tempPanel.add(helpButton);
        // Row 1 holds dx in columns 0 to 1, a spacer in columns 2 to 3, and dy in columns 4 to 5.
        // The help button goes in column 3 of row 2, under the spacer.
        pileMeshPanel.add(dxLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        pileMeshPanel.add(dxSpinner, GUIFactory.buildConstraints(gbc, 1, 1, 1, 1));
        // This label holds only eight non-breaking spaces and acts as a fixed-width gap between
        // the dx and dy pairs.
        pileMeshPanel.add(new JLabel("<html>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</html>"),
                          GUIFactory.buildConstraints(gbc, 2, 1, 2, 1));
        pileMeshPanel.add(dyLabel, GUIFactory.buildConstraints(gbc, 4, 1, 1, 1));
        pileMeshPanel.add(dySpinner, GUIFactory.buildConstraints(gbc, 5, 1, 1, 1));
        pileMeshPanel.add(tempPanel, GUIFactory.buildConstraints(gbc, 3, 2, 1, 1));
        pileMeshPanel.setMaximumSize(new Dimension(2000, 100));
        centralPanel.add(pileMeshPanel);

        // panel caractéristiques de la nappe
        JPanel groundwaterPanel = new JPanel(new GridBagLayout());
        groundwaterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("caracteristiques_nappe")));
        JLabel groundwaterCotationLabel = new JLabel(Resource.getLabel("cote_nappe"));
        JLabel groundwaterVolumicWeightLabel = new JLabel(Resource.getLabel("poids_volumique_nappe"));
        // The two groundwater labels are stacked in column 0, rows 0 and 1.
        groundwaterPanel.add(groundwaterCotationLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        groundwaterPanel.add(groundwaterVolumicWeightLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
        groundwaterPanel.setMaximumSize(new Dimension(2000, 120));
        centralPanel.add(groundwaterPanel);

        // assemblage
        addCentralPanel(centralPanel);

        /* Ecoute des elements de saisie */
        calculationTitleTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent e) {
                // The variant's title is replaced with the field's full text on each key release,
                // so it tracks every keystroke.
                variant.setCalculationTitle(calculationTitleTextField.getText());
                // This panel is passed as the one to leave out of the refresh, and the main window
                // title is updated after the variant's title changes.
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TasnegParametersDataPanel.this);
                MainFrame.getMainFrame().updateTitle();
            }
        });
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // The value is written to the terrain, not to the variant itself, which matches
                // where the constructor and updateDataPanel read it from.
                variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                notifyInputPanel();
            }
        });
        dxSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Each dx change is stored in the variant right away and then announced, as is
                // done for dy below.
                variant.setDx((Double) dxSpinner.getValue());
                notifyInputPanel();
            }
        });
        dySpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                variant.setDy((Double) dySpinner.getValue());
                notifyInputPanel();
            }
        });
    }

    /**
     * Left empty because this panel holds no selection of its own to clear.
     */
    public void clearSelections(){
    }

    /**
     * A single-entry list, so only the 3D view is offered for this panel.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
        // The result ignores both arguments: the axes are always labelled X and Y, both increase,
        // and the graphical bounds are all zero.
        return CoordinateSystemInfoBuilder.instance().
            setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
            setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
            setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).
            setHorizontalLabel("X").
            setVerticalLabel("Y").
            setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0)).
            build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Only the title and reference cotation are copied back. When setValue changes the spinner's
     * value, the spinner fires its change listener, which writes the same value into the terrain
     * and calls notifyInputPanel.
     */
    @Override
    public void updateDataPanel() {
        calculationTitleTextField.setText(variant.getCalculationTitle());
        referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
    }

    @Override
	public boolean isCorrectlyFilled() {
        // An empty title fails the check; for example, "" returns false, while a title of a single
        // space passes.
        if (variant.getCalculationTitle().isEmpty())
            return false;
        // A spacing of exactly 0 passes, while -0.5 for either dx or dy returns false.
        if (variant.getDx() < 0 || variant.getDy() < 0)
            return false;

        return true;
    }

    @Override
	public String getErrorTooltip() {
        // The label key used for the tooltip when this tab is not correctly filled.
        return Resource.getLabel("tip_tasneg_onglet_parametres");
    }

	/**
	 * The print shot takes the visibilities and view type currently shown in the main frame's
	 * graphical panel, not this panel's own list.
	 */
	@Override
    public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot() {
        return new TasnegGraphicsPrintShot(variant,this,MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * A new list is built on each call. The view type is ignored, and terrain, piles switcher and
     * groundwater are always marked visible.
     */
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
    	return new SmartList<FoxtaObjectVisibility>().
    												add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true)).
    												add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(),true)).
    												add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(),true));
    }

	/**
	 * Returns null, so no hover information is supplied for any point.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		return null;
	}
	
	/**
	 * Returns null, so this panel offers no configuration panel for any view.
	 */
	@Override
	public JPanel getConfigurationPanel(ViewType viewType){
		return null;
	}
	
}
