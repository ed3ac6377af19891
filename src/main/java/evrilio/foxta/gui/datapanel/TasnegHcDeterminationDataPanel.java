/*
 * Shows a panel where the user picks one of three ways to determine the Hc parameter of a
 * TasnegVariant, and keeps that choice in step with the variant in both directions. The
 * constructor preselects the button that matches the variant's current HcParameterDetermination. A
 * listener on the button group writes the new choice back to the variant and then calls
 * notifyInputPanel. updateDataPanel pushes the variant's value back onto the buttons. The other
 * overrides return fixed settings: one 3D view, X/Y increasing axes with zero bounds, the default
 * local transform, no hover info or configuration panel, and terrain, piles switcher and
 * groundwater all visible.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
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
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;

public class TasnegHcDeterminationDataPanel extends AbstractDataPanel<TasnegVariant> {

    /**
     * The buttons are fields because the group listener and updateDataPanel both need to read or
     * set their selection after construction.
     */
    private final JRadioButton qMoyEqualsSigmaZeroRadioButton ;
    private final JRadioButton qEqualsSigmaZeroRadioButton ;
    private final JRadioButton qEqualsZeroRadioButton ;

    public TasnegHcDeterminationDataPanel(final TasnegVariant tasnegVariant) {
        super(Resource.getLabel("panel_data_parametre_hc"), tasnegVariant);

        // contrainte
        SmartConstraints gbc = new SmartConstraints(0, 0);
        // One constraints object is reused for every cell, so each buildConstraints call inherits
        // these 2 px vertical and 5 px horizontal insets.
        gbc.insets = new Insets(2, 5, 2, 5);

        // panel central
        JPanel centralPanel = new JPanel();

        // HcParameterDetermination
        JPanel hcParameterDeterminationPanel = new JPanel(new GridBagLayout());
        hcParameterDeterminationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("determination_parametre_hc")));
        // Each button starts selected only if the variant's current determination equals its own
        // constant, so at most one starts on; a null determination leaves all three off.
        qMoyEqualsSigmaZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_moy_egale_sigma_zero", "tip_q_moy_egale_sigma_zero", null, variant.getHcParameterDetermination() == HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
        qEqualsSigmaZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_egale_sigma_zero", "tip_q_egale_sigma_zero", null, variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
        qEqualsZeroRadioButton = GUIFactory.createRadioButton(null, null, "q_egale_zero", "tip_q_egale_zero", null, variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_ZERO);
        // Putting all three buttons in one group lets the single listener below react to a change
        // on any of them.
        ListenableButtonGroup hcParameterDeterminationListenableButtonGroup = new ListenableButtonGroup();
        hcParameterDeterminationListenableButtonGroup.add(qMoyEqualsSigmaZeroRadioButton);
        hcParameterDeterminationListenableButtonGroup.add(qEqualsSigmaZeroRadioButton);
        hcParameterDeterminationListenableButtonGroup.add(qEqualsZeroRadioButton);
        hcParameterDeterminationListenableButtonGroup.addActionListener(new ActionListener() {
                                                                            @Override
                                                                            public void actionPerformed(final ActionEvent e) {
                                                                                // The buttons are tested in order, and any state
                                                                                // where neither of the first two is selected maps to
                                                                                // Q_EQUALS_ZERO.
                                                                                if (qMoyEqualsSigmaZeroRadioButton.isSelected())
                                                                                    variant.setHcParameterDetermination(HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
                                                                                else if (qEqualsSigmaZeroRadioButton.isSelected()) 
                                                                                    variant.setHcParameterDetermination(HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
                                                                                else
                                                                                    variant.setHcParameterDetermination(HcParameterDetermination.Q_EQUALS_ZERO);
                                                                                // The notification comes only after the variant is
                                                                                // updated, so whatever it triggers reads the new
                                                                                // determination.
                                                                                notifyInputPanel();
                                                                            }
                                                                        });
        // The three buttons sit side by side in row 0, in columns 0, 1 and 2, each one cell wide.
        hcParameterDeterminationPanel.add(qMoyEqualsSigmaZeroRadioButton, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        hcParameterDeterminationPanel.add(qEqualsSigmaZeroRadioButton, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));
        hcParameterDeterminationPanel.add(qEqualsZeroRadioButton, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1));
        // Caps the group's height at 70 px while letting its width grow to 2000 px.
        hcParameterDeterminationPanel.setMaximumSize(new Dimension(2000, 70));
        centralPanel.add(hcParameterDeterminationPanel);

        // assemblage
        addCentralPanel(centralPanel);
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
     * Each button's state is recomputed from the variant. Because the three constants are
     * distinct, at most one comparison is true.
     */
    @Override
    public void updateDataPanel() {
        qMoyEqualsSigmaZeroRadioButton.setSelected(variant.getHcParameterDetermination() == HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO);
        qEqualsSigmaZeroRadioButton.setSelected(variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_SIGMA_ZERO);
        qEqualsZeroRadioButton.setSelected(variant.getHcParameterDetermination() == HcParameterDetermination.Q_EQUALS_ZERO);
    }

    /**
     * Always true, so this panel never reports an input error.
     */
    @Override
	public boolean isCorrectlyFilled() {
        return true;
    }

    @Override
	public String getErrorTooltip() {
        return Resource.getLabel("tip_tasneg_onglet_parametre_hc");
    }

	/**
	 * The print shot takes the visibilities and view type currently shown in the main frame's
	 * graphical panel, not this panel's own getFoxtaObjectVisibilities list.
	 */
	@Override
    public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot() {
        return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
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
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

}
