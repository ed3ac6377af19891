/*
 * Edits the soil-layer data of a tasplaq variant and tells the graphical panel how to frame that
 * variant. Widget edits go straight into the variant: the layer table through its model, the
 * spinners and check boxes through their setters. Each edit then calls notifyInputPanel.
 * updateDataPanel copies variant values back into the widgets, and the constructor calls it last
 * so they start in sync. The view-type, coordinate-system, local-transform and visibility methods
 * choose views and axis bounds from the plate mode. isCorrectlyFilled checks the layer ordering
 * and the elastic constants before the tab counts as valid.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

public class TasplaqSoilDataPanel extends AbstractDataPanel<TasplaqVariant> {
    /**
     * Layer table backed by a TasplaqSoilTableModel built on the variant; rows are read back
     * through the variant's terrain in updateLowValueLabel and isCorrectlyFilled.
     */
    private final DynamicXTable _tableCouches;

    /**
     * Add/delete/modify/delete-all buttons bound to the layer table; they are disabled while the
     * terrain is synchronized with the database, but export stays enabled.
     */
    private final ARMIEButtonsPanel pnlAjoutSuppCouches;
    
    /**
     * Surface initial constraint (or gamma_0 in 3D mode) and the reference cotation; both write
     * straight back to the variant from their change listeners.
     */
    private final JSpinner jsContrainteIni, jsZref;

    /**
     * Warning shown instead of the database button whenever any layer has a Young modulus of 100
     * or less.
     */
    private final JLabel lowValueLabel;

    private final JPanel databasePanel;

    /**
     * Holds the reference cotation row; it is visible only when the plate mode is usable in 3D
     * tasplaq.
     */
    private final JPanel jpZref; 

    private final JButton databaseButton, helpButton1, helpButton2;

    /**
     * Reload modulus spinner; enabled only while the variant reports the modulus as defined.
     */
    private final JSpinner xkurSpinner;
    
    private final JLabel xkurLabel;

    private final JLabel jlContrainteIni;
    
    /**
     * Mirrors the variant's iterative-calculation flag; reloaded in updateDataPanel.
     */
    private final JCheckBox jchbCalculAuto;
    
    /**
     * Separation and plastification thresholds; their listeners keep separation strictly below
     * plastification.
     */
    private final JSpinner jsDecollement, jsPlastification;

    public TasplaqSoilDataPanel(TasplaqVariant tasplaqVariant) {
        super(Resource.getLabel("panel_data_couches"), tasplaqVariant);
        // The model wraps the same variant the panel edits, so table edits and variant reads see
        // the same layers.
        TasplaqSoilTableModel tstm = new TasplaqSoilTableModel(variant);
        _tableCouches = new DynamicXTable(tstm);
        _tableCouches.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Any table change, including add/remove through the buttons, refreshes the low-modulus
        // warning and notifies the input panel.
        _tableCouches.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateLowValueLabel();
                notifyInputPanel();
            }
        });

        JScrollPane jsp = new JScrollPane(_tableCouches);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderers and editors are bound by column class, so each column type gets one handler
        // whatever its position.
        _tableCouches.setDefaultRenderer(Color.class, new ColorRenderer());
        _tableCouches.setDefaultRenderer(Double.class,  new ColumnedFormattedRenderer(tstm));
        _tableCouches.setDefaultRenderer(String.class, new FoxtaRenderer());
        _tableCouches.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));

        _tableCouches.setDefaultEditor(String.class, new SmartCellEditor());
        _tableCouches.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableCouches.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableCouches.setDefaultEditor(Color.class, new ColorEditor());

        jpZref = new JPanel(new BorderLayout());
        JLabel jlZref = new JLabel(Resource.getLabel("cote_de_reference"));
        jlZref.setPreferredSize(new Dimension(175, 20));

        // The spinner starts from the terrain's current reference cotation and accepts -10000000
        // to 10000000 in steps of 1.
        jsZref = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -10000000, 10000000,
                1, 75, GUIFactory.DECIMAL_FORMATTER_00);
        
        JPanel panelzRef = new JPanel();
        panelzRef.add(jlZref);
        panelzRef.add(jsZref);
        jpZref.add(panelzRef, BorderLayout.WEST);
        

        JPanel jpTable1 = new JPanel(new BorderLayout());
        jpTable1.add(jpZref, BorderLayout.NORTH);
        jpTable1.add(jsp, BorderLayout.CENTER);
        jpTable1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER , Resource.getLabel("definition_couches_sol")));

        // Text and icon come from resources; the icon is scaled to 0.04 of its size.
        lowValueLabel = new JLabel(Resource.getLabel("valeur_faible"), Images.ATTENTION.getIcon(0.04f), SwingConstants.CENTER);
        lowValueLabel.setMinimumSize(new Dimension(150,20));
        lowValueLabel.setPreferredSize(new Dimension(150,20));
        lowValueLabel.setForeground(Color.RED.brighter().brighter());

        JPanel jpBoutons = new JPanel(new BorderLayout());

        // Editing is refused while the terrain is synchronized with the database, and the shared
        // tooltip explains why; updateDataPanel repeats these three calls when the variant
        // changes.
        pnlAjoutSuppCouches = new ARMIEButtonsPanel(0, false, true);
        pnlAjoutSuppCouches.setTable(_tableCouches, Resource.getLabel("table_couches"));
        pnlAjoutSuppCouches.setEnabled(!variant.isDatabaseSynchronized());
        pnlAjoutSuppCouches.exportButton.setEnabled(true);
        pnlAjoutSuppCouches.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        
        databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
        // The glass message is shown first and the viewer is opened in a later event-queue task,
        // so the message can paint before the viewer is built; the message is cleared just before
        // construction, and any throwable is logged against the main frame instead of escaping to
        // the event thread.
        databaseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "..." , Integer.MIN_VALUE);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            MainFrame.getMainFrame().setGlassInfo(null , Integer.MAX_VALUE);
                            new DatabaseViewer(variant);
                        } catch(Throwable t) {
                            Common.getLogger().error(t, MainFrame.getMainFrame());
                        }
                    }
    
                });
            }
        });

        databasePanel = new JPanel();
        databasePanel.add(databaseButton);
        databasePanel.add(lowValueLabel);
        databasePanel.add(Box.createHorizontalStrut(50));

        JPanel buttonPanel = new JPanel();

        // Help image for the X dip; the French or English picture is chosen from the manager's
        // language, "FR" giving French and any other value English.
        helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_x");
        helpButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasplaq", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_X_TASPLAQ.getIcon(1.0f).getImage() : Images.AIDE_PENDAGE_X_TASPLAQ_EN.getIcon(1.0f).getImage());
            }
        });
        // Enabled for tasplaq and tasplan modes; the Y-dip help below is enabled for tasplaq only.
        helpButton1.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq() || variant.getPlate().getPlateMode().isUsableInTasplan());
        buttonPanel.add(helpButton1);

        helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_y");
        helpButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasplaq", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_Y_TASPLAQ.getIcon(1.0f).getImage() : Images.AIDE_PENDAGE_Y_TASPLAQ_EN.getIcon(1.0f).getImage());
            }
        });
        helpButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq());
        buttonPanel.add(helpButton2);

        // Called here because the table listener only fires on later changes; the initial layer
        // set must set the warning too.
        updateLowValueLabel();

        jpBoutons.add(buttonPanel, BorderLayout.WEST);
        jpBoutons.add(databasePanel, BorderLayout.CENTER);
        jpBoutons.add(pnlAjoutSuppCouches, BorderLayout.EAST);
        // Each branch refreshes the warning because the row count may have changed; add, delete
        // and delete-all also refresh the next data panel, since layers can affect it in 2D
        // tasplaq mode. Delete does nothing to the model when no row is selected, but the
        // refreshes still run.
        pnlAjoutSuppCouches.setActionListener(event -> {
            Object source = event.getSource();
            if(source == pnlAjoutSuppCouches.addButton) {
                _tableCouches.getDirectTableModel().addDefaultRow();
                updateLowValueLabel();
                updateExternalLoadPanel();
            } else if(source == pnlAjoutSuppCouches.deleteButton) {
                if(_tableCouches.getSelectedRow() > -1) {
                    _tableCouches.getDirectTableModel().removeRow(_tableCouches.getSelectedRow());
                }
                updateLowValueLabel();
                updateExternalLoadPanel();
            } else if(source == pnlAjoutSuppCouches.modifyButton) {
                // The advanced editor is given the table and this panel; only the warning is
                // refreshed afterwards, not the external load panel.
                new AdvancedTableEditor(MainFrame.getMainFrame(), _tableCouches , this);
                updateLowValueLabel();
            } else if(source == pnlAjoutSuppCouches.deleteAllButton) {
                _tableCouches.getDirectTableModel().removeAllRows();
                updateLowValueLabel();
                updateExternalLoadPanel();
            }
            updatePanel();
        });
        jpTable1.add(jpBoutons, BorderLayout.SOUTH);

        // Two-by-two grid filled in order: constraint row, reload check box, reload modulus row.
        JPanel initialConstraintPanel = new JPanel(new GridLayout(2,2));
        initialConstraintPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_initiale")));
        
         // Label et spinner pour la contrainte initiale
        jlContrainteIni = new JLabel(Resource.getLabel("contrainte_initiale_surface"));
        // The text and tooltip set here are replaced in updateDataPanel according to the plate
        // mode.
        jlContrainteIni.setPreferredSize(new Dimension(175, 20));
        jsContrainteIni = GUIFactory.createSpinnerNum(variant.getContrainteIni(), -10000000, 10000000,
                1, 75, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel panel1=new JPanel();
        panel1.add(jlContrainteIni); panel1.add(jsContrainteIni);
        initialConstraintPanel.add(panel1);
        
        JCheckBox xkurDefinedCheckBox = new JCheckBox(Resource.getLabel("definition_module_rechargement"), variant.isXkurDefined());
        
        // The check box is passed as argument 0 and read back through getArgument, and its state
        // drives both the variant flag and the enabled state of the modulus label and spinner.
        xkurDefinedCheckBox.addActionListener(new ActionListenerWithArguments(xkurDefinedCheckBox) {
            public void actionPerformed(ActionEvent e) {
                boolean checked = ((JCheckBox) getArgument(0)).isSelected();
                variant.setXkurDefined(checked);
                // xkurLabel and xkurSpinner are assigned later in the constructor, but this
                // listener only runs after a user click, by which time both fields are set.
                xkurLabel.setEnabled(checked);
                xkurSpinner.setEnabled(checked);
                notifyInputPanel();
            }

        });
        initialConstraintPanel.add(xkurDefinedCheckBox);
        
        JPanel panel2=new JPanel();
        xkurLabel = new JLabel(Resource.getLabel("xkur_label"));
        xkurLabel.setPreferredSize(new Dimension(175, 20));
        xkurLabel.setToolTipText(Resource.getLabel("xkur_tip"));
        xkurLabel.setEnabled(variant.isXkurDefined());
        // Accepts 0 to 10000000000 in steps of 0.1 with three decimals shown.
        xkurSpinner = GUIFactory.createSpinnerNum(variant.getXkur(), 0, 10000000000.0, 0.1, 75, GUIFactory.DECIMAL_FORMATTER_000);
        xkurSpinner.setToolTipText(Resource.getLabel("xkur_tip"));
        xkurSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The spinner value is cast to Double, so the spinner model must produce Double
                // values.
                variant.setXkur((Double) xkurSpinner.getValue());
                notifyInputPanel();
            }

        });
        xkurSpinner.setEnabled(variant.isXkurDefined());
        panel2.add(xkurLabel); panel2.add(xkurSpinner);
        initialConstraintPanel.add(panel2);

        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(jpTable1, BorderLayout.CENTER);
        jpIntermediaire.add(initialConstraintPanel, BorderLayout.SOUTH);

        JPanel jpGlobal = new JPanel(new BorderLayout());
        // Seuils elastiques
        JPanel jpSeuilsElastiques = new JPanel(new GridBagLayout());
        jpSeuilsElastiques.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("seuils_elastiques")));

        JLabel jlSeuilDecollement = new JLabel(Resource.getLabel("seuil_decollement"));
        jlSeuilDecollement.setToolTipText(Resource.getLabel("message_interface_tasplaq"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);

        int ouest = GridBagConstraints.WEST;
        int est = GridBagConstraints.EAST;

        int centre = GridBagConstraints.CENTER;
        int dimx = 100;

        // Integer-formatted, range 0 to 100000, step 1; the plastification spinner below uses the
        // same range with step 100.
        jsDecollement = GUIFactory.createSpinnerNum(variant.getSeuilDecollement(), 0, 100000,
        		1, dimx, GUIFactory.INTEGER_FORMATTER);

        JLabel jlSeuilPlastification = new JLabel(Resource.getLabel("seuil_plastification"));
        jlSeuilPlastification.setToolTipText(Resource.getLabel("message_interface_tasplaq"));

        jsPlastification = GUIFactory.createSpinnerNum(variant.getSeuilPlastification(), 0, 100000,
        		100, dimx, GUIFactory.INTEGER_FORMATTER);

        // Cases a cocher
        jchbCalculAuto = GUIFactory.createCheckBox("calcul_automatique", null, variant.needsCalculIteratif(), "message_interface_tasplaq");

        // Three-column grid: each label spans columns 0-1 and its spinner sits in column 2; the
        // check box spans all three columns in row 2.
        jpSeuilsElastiques.add(jlSeuilDecollement, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1, ouest));
        jpSeuilsElastiques.add(jsDecollement, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1, est));

        jpSeuilsElastiques.add(jlSeuilPlastification, GUIFactory.buildConstraints(gbc, 0, 1, 2, 1, ouest));
        jpSeuilsElastiques.add(jsPlastification, GUIFactory.buildConstraints(gbc, 2, 1, 1, 1, est));

        
        // bouton pour autoriser le "calcul itératif" (plastifié) dans tasplaq
        
        jpSeuilsElastiques.add(jchbCalculAuto, GUIFactory.buildConstraints(gbc, 0, 2, 3, 1,  est));

        // Listeners
        jsDecollement.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Separation must stay strictly below plastification. With plastification at 500,
                // typing 500 resets the spinner to 499; that setValue fires this listener again,
                // 499 < 500, and only then is 499 stored in the variant.
                double valeurDecollement = (Double) jsDecollement.getValue();
                double valeurPlastification = (Double) jsPlastification.getValue();
                // The variant is updated only on the accepted value; a rejected value is never
                // written, only replaced in the spinner.
                if (valeurDecollement >= valeurPlastification) {
                    jsDecollement.setValue(valeurPlastification-1);
                } else {
                 variant.setSeuilDecollement(valeurDecollement);
                }
                notifyInputPanel();
            }
        });


        jsPlastification.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {

                double valeurDecollement = (Double) jsDecollement.getValue();
                double valeurPlastification = (Double) jsPlastification.getValue();

                // Mirror rule for plastification: with separation at 300, entering 250 resets this
                // spinner to 301, which fires the listener again and stores 301.
                if (valeurDecollement >= valeurPlastification) {
                    jsPlastification.setValue(valeurDecollement+1);
                } else {
                    variant.setSeuilPlastification(valeurPlastification);
                }
                notifyInputPanel();
            }

        });
        
        // The check box state is the only source of the iterative flag; it is copied as-is into
        // the variant.
        jchbCalculAuto.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				variant.setCalculIteratif(jchbCalculAuto.isSelected());
				notifyInputPanel();
				
			}});
    

        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

        jpGlobal.add(jpSeuilsElastiques, BorderLayout.SOUTH);
        

        // The listeners below for reference cotation and initial constraint are attached after the
        // layout is built but before updateDataPanel, so that final reload writes the variant's
        // own values back through them.
        addCentralPanel(jpGlobal);

        jsZref.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.getTerrain().setReferenceCotation((Double) jsZref.getValue());
                notifyInputPanel();
            }

        });
        
        jsContrainteIni.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                variant.setContrainteIni((Double) jsContrainteIni.getValue());
                notifyInputPanel();
            }
        
        });
        
        
        // Syncs thresholds, constraint, button states and mode-dependent labels with the variant;
        // the spinners were built from the same values, so most setValue calls here change
        // nothing.
        updateDataPanel();
    }

    /**
     * Scans the terrain's layers in order and stops at the first with a Young modulus of 100 or
     * less. When such a layer exists, the warning replaces the database button; with no layers the
     * warning is hidden and the button shown.
     */
    private void updateLowValueLabel() {
        boolean low = false;
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
            if (variant.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 100) {
                low = true; break;
            }
        }
        lowValueLabel.setVisible(low);
        databaseButton.setVisible(!low);

        // The two children swap visibility, so the database panel is revalidated for its layout to
        // follow.
        databasePanel.revalidate();
    }

    /**
     * Only in 2D tasplaq mode: refreshes the data panel right after the one currently selected in
     * the variant panel, which depends on the layer list.
     */
    private void updateExternalLoadPanel() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()){
            int thisIndex = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getSelectedDataPanelIndex();
            MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(thisIndex+1).updateDataPanel();
        }
    }

    public void clearSelections() {
        _tableCouches.clearSelection();
    }

    /**
     * Valid only when layer base cotations go strictly downward from below the reference cotation
     * and every layer has a positive Young modulus, a Poisson coefficient in [0, 0.5) and a
     * non-blank name. Example with reference 0: cotations -2 then -5 pass; -2 then -2 fail, as
     * does a first cotation of 0. An empty terrain passes both checks and returns true.
     */
    public boolean isCorrectlyFilled() {
    	// The first cotation is compared with the reference only when a layer exists, since
    	// getCotationAt(0) would have nothing to read otherwise.
    	if(variant.getTerrain().isEmpty() == false && variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation()){
    		return false;
    	}
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
        	String nom = variant.getTerrain().getSoilLayerAt(i).getName();
        	double zbase = variant.getTerrain().getCotationAt(i);
            double variantSol = variant.getTerrain().getSoilLayerAt(i).getYoungModulus();
            double nu = variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient();
            // The cotation ordering check starts at i = 1 because layer 0 was already compared
            // with the reference cotation.
            if((i > 0 && zbase >= variant.getTerrain().getCotationAt(i-1)) || variantSol <= 0 || nu < 0 || nu >= 0.5 || nom == null || nom.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_couches");
    }

	/**
	 * Tasdisq offers top and arbitrary front views, tasplan adds a local top view, and any other
	 * mode gets the X and Y front real views. Tasdisq is tested first, so a mode usable in both
	 * gets the tasdisq list.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		List2<ViewType> list = new SmartList<ViewType>();
		if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_FRONT_ARBITRARY_VIEW);
		} else if(variant.getPlate().getPlateMode().isUsableInTasplan()) {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.LOCAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_FRONT_ARBITRARY_VIEW);
		} else {
			list.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
			list.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
		}
		return list;
	}

	/**
	 * Tasplaq modes open on the Y front view; every other mode opens on the arbitrary front view.
	 * Tasplan is one of these, and its view list above includes that view.
	 */
	@Override
	public ViewType getDefaultViewType() {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			return ViewType.GLOBAL_Y_FRONT_REAL_VIEW;
		} else {
			return ViewType.GLOBAL_FRONT_ARBITRARY_VIEW;
		}
	}

	/**
	 * Picks axis type, labels and bounds by view: arbitrary front, Y or global front real, other
	 * front views, then top views. In 3D tasplaq mode the bounds come from scanning entity
	 * geometries; otherwise they come from the automatic mesh length and zone thicknesses, scaled
	 * by a factor-10 aspect ratio.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		if(viewType.isFrontView()) {
			if(viewType.isArbitrary()) {
				// Horizontal range is fixed at 0 to 23; vertically it runs from the last layer's
				// base cotation up to the reference cotation, or collapses to the reference alone
				// when the terrain is empty.
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.VERTICAL)
															 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A)
															 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
															 .setHorizontalLabel("X")
															 .setVerticalLabel("Z")
															 .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 23.0, variant.getTerrain().isEmpty() == false ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation()))
															 .build();
			}
			// Covers front views other than the Y and global front real ones; these frame the
			// plate along its Y extent.
			if(viewType != ViewType.GLOBAL_Y_FRONT_REAL_VIEW && viewType != ViewType.GLOBAL_FRONT_REAL_VIEW) {
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					// Sentinels of ±1e100: any real coordinate replaces them, so minY still equal
					// to 1e100 after the loop means no material geometry was found.
					double minY = 1e100;
					double maxY = -1e100;
					for(Entity entity : variant.entitiesProperty()) {
						if(entity.getRole() instanceof Material) {
							// Point geometries give one Y each, and discretizable geometries give
							// the Y of every node of their discretized form; other geometry kinds
							// are ignored.
							for(Geometry geometry : entity.getGeometries()) {
								if(geometry instanceof Punctual) {
									Punctual punctual = (Punctual) geometry;
									double y = punctual.getY();
									if(y < minY) {
										minY = y;
									}
									if(y > maxY) {
										maxY = y;
									}
								} else if(geometry instanceof Discretizable) {
									Discretizable discretizable = (Discretizable) geometry;
									Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
									for(int i = 0; i < discretized.getNodeCount(); i++) {
										double y = discretized.getY(i);
										if(y < minY) {
											minY = y;
										}
										if(y > maxY) {
											maxY = y;
										}
									}
								}
							}
						}
					}
					// No material geometry found: fall back to unit bounds instead of the sentinel
					// range.
					if(minY == 1e100) {
						return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
														 			 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
														 			 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
														 			 .setHorizontalLabel("X")
														 			 .setVerticalLabel("Y")
														 			 .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0))
														 			 .build();
					}
					// Horizontal range is the material Y extent; vertical range is the terrain's
					// depth span from bottom base to reference.
					return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
															 	 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
															 	 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
															 	 .setHorizontalLabel("X")
															 	 .setVerticalLabel("Y")
															 	 .setGraphicalBounds(new DefaultGraphicalBounds(minY, maxY, variant.getTerrain().isEmpty() == false ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation()))
															 	 .build();
				}
				// The width is the Y length of the automatic 3D mesh; a failed mesh generation or
				// cast leaves 0.0, replaced by 13.33 below.
				double plaqueLargeur;
				try {
					Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
					plaqueLargeur = automaticMesh.getTotalYLength();
				} catch(Exception ex) {
					plaqueLargeur = 0.0;
				}
                if(plaqueLargeur == 0.0) {
                	plaqueLargeur = 13.33;
                }
				double maxHeight = 0.0;
				// The largest EPAISSEUR_ZONE value over the compiled 2D material zones gives the
				// height. When it stays 0.0, it becomes 1.0 so the ratio below is never zero,
				// since the reference cotation is divided by it.
				for(ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
					if(valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > maxHeight) {
						maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
					}
				}
				if(maxHeight == 0.0) {
					maxHeight = 1.0;
				}
				// facteur 10
				double xyRatio = 10 * maxHeight / plaqueLargeur;
				// The vertical bounds are divided by xyRatio = 10 × maxHeight / width. Example:
				// height 0.5 and width 10 give ratio 0.5, so a reference cotation of 2 gives
				// vertical bounds 4 to 5; the horizontal range starts at the plate's Y coordinate.
				GraphicalBounds globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getY(), variant.getPlate().getCoordinates().getY() + plaqueLargeur, variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
															 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
															 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
															 .setHorizontalLabel("Y")
															 .setVerticalLabel("Z")
															 .setGraphicalBounds(globalBounds)
															 .setXYRatio(xyRatio)
															 .build();
			} else {
				// Same material scan as the branch above, but on X coordinates, for the Y and
				// global front real views.
				if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					double minX = 1e100;
					double maxX = -1e100;
					for(Entity entity : variant.entitiesProperty()) {
						if(entity.getRole() instanceof Material) {
							for(Geometry geometry : entity.getGeometries()) {
								if(geometry instanceof Punctual) {
									Punctual punctual = (Punctual) geometry;
									double x = punctual.getX();
									if(x < minX) {
										minX = x;
									}
									if(x > maxX) {
										maxX = x;
									}
								} else if(geometry instanceof Discretizable) {
									Discretizable discretizable = (Discretizable) geometry;
									Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
									for(int i = 0; i < discretized.getNodeCount(); i++) {
										double x = discretized.getX(i);
										if(x < minX) {
											minX = x;
										}
										if(x > maxX) {
											maxX = x;
										}
									}
								}
							}
						}
					}
					// Unit bounds when no material geometry was found, as in the Y-extent case.
					if(minX == 1e100) {
						return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
														 			 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
														 			 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
														 			 .setHorizontalLabel("X")
														 			 .setVerticalLabel("Y")
														 			 .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0))
														 			 .build();
					}
					return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
															 	 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
															 	 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
															 	 .setHorizontalLabel("X")
															 	 .setVerticalLabel("Y")
															 	 .setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, variant.getTerrain().isEmpty() == false ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation()))
															 	 .build();
				}
				// Tries the 2D mesh first; on a ClassCastException it generates again as a 3D mesh
				// and reads its X length. Any other exception from the first attempt is not caught
				// here.
				double plaqueLongueur;
				try {
					Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
					plaqueLongueur = automaticMesh.getTotalXLength();
				} catch(ClassCastException ex) {
			        try {
			            Automatic3DMesh automaticMesh = (Automatic3DMesh) variant.generateAutomaticMesh();
			            plaqueLongueur = automaticMesh.getTotalXLength();
			        } catch(Exception e) {
			        	plaqueLongueur = 0.0;
			        }
				}
                // Zero length falls back to 13.33, which keeps the ratio below finite.
                if(plaqueLongueur == 0.0) {
                	plaqueLongueur = 13.33;
                }
				// The thickness scan and the zero fallback to 1.0 match the Y-extent branch.
				double maxHeight = 0.0;
				for(ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]))) {
					if(valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > maxHeight) {
						maxHeight = valeurZone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
					}
				}
				if(maxHeight == 0.0) {
					maxHeight = 1.0;
				}
				// facteur 10
				double xyRatio = 10 * maxHeight / plaqueLongueur;
				// Same ratio formula as above, e.g. height 1 and length 20 give 0.5. Tasdisq
				// starts the horizontal range at 0, other modes at the plate's X coordinate.
				GraphicalBounds globalBounds;
				if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
					globalBounds = new DefaultGraphicalBounds(0.0, plaqueLongueur, variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
				} else {
					globalBounds = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getX() + plaqueLongueur, variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
				}
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
															 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
															 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
															 .setHorizontalLabel("X")
															 .setVerticalLabel("Y")
															 .setGraphicalBounds(globalBounds)
															 .setXYRatio(xyRatio)
															 .build();
			}
		} else {
			// Top views in 3D tasplaq frame every entity, not only materials, over both X and Y,
			// with unit bounds when no geometry exists.
			if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
				double minX = 1e100;
				double maxX = -1e100;
				double minY = 1e100;
				double maxY = -1e100;
				for(Entity entity : variant.entitiesProperty()) {
					for(Geometry geometry : entity.getGeometries()) {
						if(geometry instanceof Punctual) {
							Punctual punctual = (Punctual) geometry;
							double x = punctual.getX();
							double y = punctual.getY();
							if(x < minX) {
								minX = x;
							}
							if(x > maxX) {
								maxX = x;
							}
							if(y < minY) {
								minY = y;
							}
							if(y > maxY) {
								maxY = y;
							}
						} else if(geometry instanceof Discretizable) {
							Discretizable discretizable = (Discretizable) geometry;
							Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
							for(int i = 0; i < discretized.getNodeCount(); i++) {
								double x = discretized.getX(i);
								double y = discretized.getY(i);
								if(x < minX) {
									minX = x;
								}
								if(x > maxX) {
									maxX = x;
								}
								if(y < minY) {
									minY = y;
								}
								if(y > maxY) {
									maxY = y;
								}
							}
						}
					}
				}
				if(minX == 1e100) {
					return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
													 			 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
													 			 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
													 			 .setHorizontalLabel("X")
													 			 .setVerticalLabel("Y")
													 			 .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0))
													 			 .build();
				}
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
														 	 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
														 	 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
														 	 .setHorizontalLabel("X")
														 	 .setVerticalLabel("Y")
														 	 .setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY))
														 	 .build();
			}
            // Outside 3D tasplaq the top view assumes the automatic mesh is 2D; unlike the
            // front-view branches, a failing cast is not caught here.
            Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();
            Plate plaque = variant.getPlate();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if(plaqueLongueur == 0.0) {
            	plaqueLongueur = 13.33;
            }
            GraphicalBounds globalBounds;
            // Tasdisq gets a square from -L to L on both axes, where L is the mesh length. Other
            // modes span the plate X to X + L horizontally and a fixed -13.33 to 20 vertically.
            if(plaque.getPlateMode().isUsableInTasdisq()) {
            	globalBounds = new DefaultGraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
            } else {
            	globalBounds = new DefaultGraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20);
            }
            // Local views shift the global box by minus the plate's X, so the plate starts at 0.
            // Example: plate X 5 and length 10 give global 5 to 15 and local 0 to 10.
            if(viewType.isLocal()) {
                globalBounds = new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0.0).createTransformedShape(new BoundsShapeBridge(globalBounds)).getBounds2D());
            }
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
														 .setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
														 .setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
														 .setHorizontalLabel("X")
														 .setVerticalLabel("Y")
														 .setGraphicalBounds(globalBounds)
														 .build();
		}
	}

	/**
	 * Only tasplaq without symmetry uses the plate's orientation and full X/Y position; tasplan
	 * shifts by the plate X alone with zero rotation, and every other case uses the default
	 * specification.
	 */
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			if(variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
				return new DefaultLocalTransformSpecification(variant.getPlate().getOrientation(), variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getY());
			}
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		} else if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		} else if(variant.getPlate().getPlateMode().isUsableInTasplan()) {
			// orientation,orientTrsX,orientTrsY
			return new DefaultLocalTransformSpecification(0.0, variant.getPlate().getCoordinates().getX(), 0.0);
		} else {
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}
	}

	/**
	 * This reloads the widgets from the variant. When the new separation value is at or above the
	 * plastification value still in its spinner, plastification is loaded first, so neither
	 * listener clamps a value coming from the variant.
	 */
	public void updateDataPanel() {
		// Example: the plastification spinner holds 100 and the variant has separation 200 and
		// plastification 1000. Setting separation first would clamp it to 99 and write that back,
		// so plastification is loaded first.
		if (variant.getSeuilDecollement() >= (Double) jsPlastification.getValue()) {
			jsPlastification.setValue(variant.getSeuilPlastification());
			jsDecollement.setValue(variant.getSeuilDecollement());
		} else {
			jsDecollement.setValue(variant.getSeuilDecollement());
			jsPlastification.setValue(variant.getSeuilPlastification());
		}
		jchbCalculAuto.setSelected(variant.needsCalculIteratif());
		
		// Repeats the constructor's database-synchronization setup, since the synchronized state
		// can change after construction.
		pnlAjoutSuppCouches.setEnabled(!variant.isDatabaseSynchronized());
        pnlAjoutSuppCouches.exportButton.setEnabled(true);
        pnlAjoutSuppCouches.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        _tableCouches.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Reloads the initial constraint; the listener attached in the constructor then writes the
		// value back to the variant.
		jsContrainteIni.setValue(variant.getContrainteIni());
		helpButton1.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq() || variant.getPlate().getPlateMode().isUsableInTasplan());
        helpButton2.setEnabled(variant.getPlate().getPlateMode().isUsableInTasplaq());
        // The reference cotation row only applies in 3D tasplaq, where it also bounds the 3D front
        // views.
        jpZref.setVisible(variant.getPlate().getPlateMode().isUsableInTasplaq3D());

        // In 3D tasplaq the same spinner and variant value are shown as gamma_0 with a unit-weight
        // tooltip; otherwise as the surface initial constraint.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            jlContrainteIni.setText(Resource.getLabel("gamma_0"));  
            jlContrainteIni.setToolTipText(Resource.getLabel("poids_volumique_sol_au_dessus_base_plaque"));
        } else {
            jlContrainteIni.setText(Resource.getLabel("contrainte_initiale_surface"));  
            jlContrainteIni.setToolTipText(Resource.getLabel("contrainte_initiale_surface"));
        }
        // Re-evaluated because the reloaded variant may hold a different layer set.
        updateLowValueLabel();
	}

	/**
	 * Called after every layer-button action, whatever the branch taken.
	 */
	private void updatePanel() {
		notifyInputPanel();	
	}

	/**
	 * Snapshot built from the graphical panel's current visibilities and view type, so it matches
	 * what is on screen.
	 */
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		return new TasplaqGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * Terrain and plate are both listed as visible, whatever the view type.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
		list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
		return list;
	}

	/**
	 * No hover information is given for this panel in any view.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		return null;
	}

	/**
	 * No configuration panel is given for any view type.
	 */
	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

}
