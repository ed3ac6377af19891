/*
 * Shows the variants of the loaded module as tabs, each holding a VariantPanel with a
 * CloseTabPanel as its header, followed by one trailing "+" tab, with a row of action buttons
 * below for interaction-diagram setup, calculation, two batch runs and result display. loadModule
 * builds the tabs from the module and attaches the tab change listener, and unloadModule detaches
 * it and empties the pane. The code keeps tab index i matched to module variant i, which is why
 * most loops stop at getTabCount()-1 to skip the "+" tab. Adding, duplicating, moving and deleting
 * a variant change the module first, then the tabs, then refresh the MainFrame views, mostly
 * deferred through SwingUtilities.invokeLater. updateAll and updateIconsAndTooltips recompute the
 * readiness icons, the tooltips and the button states from the selected VariantPanel.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.LicenseException;
import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.EndMode;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.FondprofCriteriaDataPanel;
import evrilio.foxta.gui.datapanel.FondprofParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondprofSoilDataPanel;
import evrilio.foxta.gui.datapanel.FondsupLoadDataPanel;
import evrilio.foxta.gui.datapanel.FondsupParametersDataPanel;
import evrilio.foxta.gui.datapanel.FondsupSoilDataPanel;
import evrilio.foxta.gui.datapanel.GroupieInitialStateDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusAdvancedPileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusPileDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDataPanel;
import evrilio.foxta.gui.datapanel.GroupiePlusSoilDeformingDataPanel;
import evrilio.foxta.gui.datapanel.GroupieSockLoadDataPanel;
import evrilio.foxta.gui.datapanel.GroupieStiffnessDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefLoadDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefParametersDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilAndPileDataPanel;
import evrilio.foxta.gui.datapanel.PiecoefSoilDeformingDataPanel;
import evrilio.foxta.gui.datapanel.TasnegAdditionalConstraintDataPanel;
import evrilio.foxta.gui.datapanel.TasnegHcDeterminationDataPanel;
import evrilio.foxta.gui.datapanel.TasnegParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasnegSoilDataPanel;
import evrilio.foxta.gui.datapanel.TaspieCalculationParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspieParametersDataPanel;
import evrilio.foxta.gui.datapanel.TaspiePileDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSettlementDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqConcentratedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDisablingDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDistributedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqMeshDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqPlateDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqSoilDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqUnstuckAndPlasticizedNodeDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoCalculationPointDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoConsolidationDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoEntityLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.task.DecodeResultTask;
import evrilio.foxta.gui.task.Level2CalculationTaskGroup;
import evrilio.foxta.gui.task.TaskDialog;

/**
 * Panneau de saisie : onglets des variantes du module chargé et boutons d'action.
 */
public class InputPanel extends JPanel {

	/** tabulation avec les variantes. */
	private final GUIFactory.PJTabbedPane variantPanelTabbedPane = new GUIFactory.PJTabbedPane();
	/** écouteur. */
	private final ChangeListener variantPanelTabbedPaneChangeListener;
	/** Module "chargé". */
	private Module currentModule;
	/** boutons d'action. */
	private final JButton interactionDiagramConfigurationButton, calculateButton, batchButton, batch2Button, goToResultsButton;

	// public
	public static final String TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE=Resource.getLabel("terrain_synchronise_base_donnees");

	// private
	private static final String TIP_READY_FOR_CALCULATION = Resource.getLabel("tip_lancer_calcul");
	/**
	 * These four tooltip texts also act as state markers: the update methods compare the button's
	 * current tooltip against them and only reassign the icon and tooltip when the state changes.
	 */
	private static final String TIP_NOT_READY_FOR_CALCULATION = Resource.getLabel("pas_pret_pour_calcul");
	private static final String TIP_RESULTS_OK = Resource.getLabel("afficher_resultats");
	private static final String TIP_RESULTS_NOK = Resource.getLabel("resultats_inaccessibles");
	/**
	 * Evaluated once at class load: the Batch button is shown only if a file or directory named
	 * "batch" exists in the process working directory, and Batch2 likewise for "batch2".
	 */
	private static final boolean BATCH_ENABLED= new File("batch").exists();
	private static final boolean BATCH2_ENABLED= new File("batch2").exists();

	/** constructeur standard. */
	public InputPanel() {
		super(new BorderLayout());

		// Registers a NullTabPreviewPainter under the look-and-feel widgets key for tab previews
		// on this pane.
		variantPanelTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		add(variantPanelTabbedPane, BorderLayout.CENTER);

		// Built here but attached only at the end of loadModule, so filling the tabs does not fire
		// the variant-switch refresh.
		variantPanelTabbedPaneChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// pas important on peut ne pas avoir de module
				int selected = variantPanelTabbedPane.getSelectedIndex();
				// Syncs the focused look of each variant tab header with the selection; the last
				// tab is the "+" and has no CloseTabPanel to update.
				for (int i=0;i<variantPanelTabbedPane.getTabCount()-1;i++) {
					if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) {
						((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).setFocused(i==selected);
					}
				}
				if (currentModule!=null && selected>-1) {
					// The bound keeps the "+" tab from being passed to the module as a variant
					// index: with 3 variants, index 3 is the "+" and is skipped.
					if (selected<currentModule.getVariantCount()) currentModule.setCurrentVariant(selected);
					updateIconsAndTooltips();
				}
				
				// standard à chaque fois que l'on change de variante:
				MainFrame.getMainFrame().getPrintShotManager().clear();
				// Same refresh sequence as in goToNextVariantAction and goToPreviousVariantAction:
				// results, temporary drawings and titles depend on which variant is current.
				MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
				MainFrame.getMainFrame().updateMainFrame();
				MainFrame.getMainFrame().updateTitle();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				
				// getCurrentVariant is null when the "+" tab or nothing is selected, so the data
				// panel refresh only runs on a real variant tab.
				if (getCurrentVariant()!=null) MainFrame.getMainFrame().getInputPanel().updateAll();
			}
		};
		// Add the right click menu
		variantPanelTabbedPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int index = variantPanelTabbedPane.indexAtLocation(e.getX(), e.getY());
				// A right click opens the context menu only on a variant tab header; a press of
				// either button on the last ("+") tab creates a new variant instead.
				if (SwingUtilities.isRightMouseButton(e) && index > -1 && index<variantPanelTabbedPane.getTabCount()-1) {
					if (variantPanelTabbedPane.getTabComponentAt(index) instanceof CloseTabPanel) {
						((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(index)).showPopupMenu(e.getX(), e.getY());
					}
				}	
				// le dernier onglet est le "+" qui ajoute une variante
				if (index > -1 && index==variantPanelTabbedPane.getTabCount()-1) addNewVariantAction();
				// Runs after every press, so icons follow any selection change the click caused.
				updateIconsAndTooltips();
			}
		});

		// No module until loadModule is called; every action that reads currentModule relies on
		// that call having happened first.
		currentModule = null;

		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.SOUTH);

		// define buttons
		interactionDiagramConfigurationButton = new JButton(Resource.getLabel("configurer_di"));
		// At construction the pane has no tabs, so getCurrentVariant returns null and the button
		// starts disabled; updateAll recomputes it later. Piecoef variants, and variants with no
		// available parameter builders, never enable it.
		interactionDiagramConfigurationButton.setEnabled(getCurrentVariant()==null?false:!(getCurrentVariant() instanceof PiecoefVariant) 
				&& !getCurrentVariant().getInteractionDiagramManager().getAvailableParameterBuilders().isEmpty());
		// Opens a controller built from InteractionDiagramDialog.fxml and hands it the variant
		// selected at click time.
		interactionDiagramConfigurationButton.addActionListener((ActionListener) new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InteractionDiagramDialogController idc = ControllerUtils.buildController(
						ControllerInfoBuilder.<InteractionDiagramDialogController>builder(InteractionDiagramDialogController.class)
							.setFXMLPath("InteractionDiagramDialog.fxml")
							.setTitle(Resource.getLabel("configuration_di")).build());
				idc.initialize(getCurrentVariant());
			}
		});

		// Calculation may be refused by a LicenseException from calculateAction, which is turned
		// into a warning dialog instead of propagating to Swing.
		calculateButton = new JButton(Resource.getLabel("lancer_calcul"));
		calculateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					try {
						calculateAction();
					} catch (LicenseException ex) {
						JOptionPane.showMessageDialog(MainFrame.getMainFrame(), ex.getMessage(), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
					}
			}
		});

		// Stays disabled until updateCalculateButton runs with a loaded project and module.
		calculateButton.setEnabled(false);

		batchButton = new JButton("Batch");
		batchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					batchAction();
				} catch (LicenseException ex) {
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), ex.getMessage(), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		// Hidden rather than disabled, so without the "batch" file the button takes no space in
		// the row.
		batchButton.setVisible(BATCH_ENABLED);

		batch2Button = new JButton("Batch2");
		batch2Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					batch2Action();
				} catch (LicenseException ex) {
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), ex.getMessage(), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		batch2Button.setVisible(BATCH2_ENABLED);

		goToResultsButton = new JButton(Resource.getLabel("afficher_resultats"));
		goToResultsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goToResultsAction();
			}
		});
		// Enabled later by updateGoToResultsButton once result files exist or the project is an
		// example file.
		goToResultsButton.setEnabled(false);

		// put buttons on buttonPanel
		buttonPanel.add(interactionDiagramConfigurationButton);
		buttonPanel.add(calculateButton);
		buttonPanel.add(batchButton);
		buttonPanel.add(batch2Button);
		buttonPanel.add(goToResultsButton);

		// add a border
		setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * permet de changer de variante automatiquement. 
	 */
	public void goToNextVariantAction() {
		// No selected tab means no module is shown, so there is nothing to move from.
		int selected = variantPanelTabbedPane.getSelectedIndex();
		if (selected==-1) return;
		selected++;
		// With 3 variants the tabs are 0..2 plus "+" at 3; from tab 2 the next index is 3, which
		// equals getTabCount()-1, so the call stops.
		if (selected>=variantPanelTabbedPane.getTabCount()-1) return; // interdit de sélectionner le "+"
		// sinon on y va
		variantPanelTabbedPane.setSelectedIndex(selected);
		// Repeats the change listener's work inline, so the headers, module and views stay in sync
		// whether or not the listener fires for setSelectedIndex.
		for (int i=0;i<variantPanelTabbedPane.getTabCount()-1;i++) {
			if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) {
				((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).setFocused(i==selected);
			}
		}
		if (currentModule!=null && selected>-1) {
			if (selected<currentModule.getVariantCount()) currentModule.setCurrentVariant(selected);
			updateIconsAndTooltips();
		}

		// standard à chaque fois que l'on change de variante:
		MainFrame.getMainFrame().getPrintShotManager().clear();
		MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
		MainFrame.getMainFrame().updateMainFrame();
		MainFrame.getMainFrame().updateTitle();
		MainFrame.getMainFrame().getGraphicalPanel().updateAll();
		
		if (getCurrentVariant()!=null) MainFrame.getMainFrame().getInputPanel().updateAll();
	}

	/**
	 * permet de changer de variante automatiquement. 
	 */
	public void goToPreviousVariantAction() {
		// Mirrors goToNextVariantAction, but steps left and stops at tab 0.
		int selected = variantPanelTabbedPane.getSelectedIndex();
		if (selected==-1) return;
		selected--;
		if (selected<0) return; // pas de variante avant la première
		// sinon on y va
		variantPanelTabbedPane.setSelectedIndex(selected);
		for (int i=0;i<variantPanelTabbedPane.getTabCount()-1;i++) {
			if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) {
				((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).setFocused(i==selected);
			}
		}
		if (currentModule!=null && selected>-1) {
			if (selected<currentModule.getVariantCount()) currentModule.setCurrentVariant(selected);
			updateIconsAndTooltips();
		}

		// standard à chaque fois que l'on change de variante:
		MainFrame.getMainFrame().getPrintShotManager().clear();
		MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
		MainFrame.getMainFrame().updateMainFrame();
		MainFrame.getMainFrame().updateTitle();
		MainFrame.getMainFrame().getGraphicalPanel().updateAll();
		
		if (getCurrentVariant()!=null) MainFrame.getMainFrame().getInputPanel().updateAll();
	}

	/** calcul. */
	public void calculateAction() throws LicenseException {
		// A null version type means demo mode, where only example projects may be calculated; with
		// a version type the module itself must accept it. Example: demo with a normal project
		// throws; licensed version accepted by the module passes.
		if ( ( Launcher.getLastGoodVersionType() == null && ! MainFrame.getMainFrame().getProject().isExampleFile())
				|| (Launcher.getLastGoodVersionType() != null && !currentModule.isLicenseValidFor(Launcher.getLastGoodVersionType()))) {
			
			throw new LicenseException(Resource.getLabel("demo_calcul_interdit"));
		}
		// In calculation-blocked mode the task dialog stays open after the run; otherwise it
		// closes unless an error occurred.
		new TaskDialog(
			getCurrentVariant().isCalculationBlockedMode() ? EndMode.ALWAYS_KEEP_OPENED : EndMode.CLOSE_IF_NOT_IN_ERROR,
			new Level2CalculationTaskGroup(getCurrentVariant()));
		repaint();
	}

	/** calcul. */
	public void batchAction() throws LicenseException {
		// Same license gate as calculateAction.
		if ( ( Launcher.getLastGoodVersionType() == null && ! MainFrame.getMainFrame().getProject().isExampleFile())
				|| (Launcher.getLastGoodVersionType() != null && !currentModule.isLicenseValidFor(Launcher.getLastGoodVersionType()))) {
			
			throw new LicenseException(Resource.getLabel("demo_calcul_interdit"));
		}
		// Only Groupie modules have a batch run here; for any other module the action does nothing
		// but repaint.
		if (getCurrentModule() instanceof evrilio.foxta.business.module.groupie.Groupie) {
			try{
				new Batch((Groupie)getCurrentModule()).execute();
			}catch (Exception e) {
				// Failures of the batch run are logged against the main frame rather than thrown,
				// so the LicenseException is the only exception the caller sees.
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}
		repaint();
	}

	/** calcul. */
	public void batch2Action() throws LicenseException {
		if ( ( Launcher.getLastGoodVersionType() == null && ! MainFrame.getMainFrame().getProject().isExampleFile())
				|| (Launcher.getLastGoodVersionType() != null && !currentModule.isLicenseValidFor(Launcher.getLastGoodVersionType()))) {
			
			throw new LicenseException(Resource.getLabel("demo_calcul_interdit"));
		}
		// Batch2 runs only for Tasplaq modules, with the same logging of failures as batchAction.
		if (getCurrentModule() instanceof evrilio.foxta.business.module.tasplaq.Tasplaq) {
			try{
				new Batch2((Tasplaq)getCurrentModule()).execute();
			}catch (Exception e) {
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}
		repaint();
	}


	/** Action pour afficher directement les résultats. */
	public void goToResultsAction() {
		// Decodes the existing result files of the selected variant in a task dialog, without
		// running a calculation.
		new TaskDialog(EndMode.CLOSE_IF_NOT_IN_ERROR, new DecodeResultTask(getCurrentVariant()));
		repaint();
	}


	/**
	 * action ajout d'une nouvelle variante.
	 */
	public void addNewVariantAction() {
		// The glass message is set before deferring, so it is visible while the runnable waits in
		// the Swing event queue.
		MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("chargement_de_la_variante")+"...", Integer.MIN_VALUE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try{
					if (currentModule==null) return;
					Variant<?> variant = currentModule.addVariant(null);
					// The new tab goes just before "+": with 3 variants (4 tabs) it is inserted at
					// 3, the count becomes 5, and count-2 = 3 then addresses it for the header and
					// the selection.
					variantPanelTabbedPane.insertTab(variant.getIdentifier(), null, new VariantPanel(variant), null, variantPanelTabbedPane.getTabCount()-1);
					variantPanelTabbedPane.setTabComponentAt(variantPanelTabbedPane.getTabCount()-2, new CloseTabPanel(InputPanel.this, variant));
					variantPanelTabbedPane.setSelectedIndex(variantPanelTabbedPane.getTabCount()-2); 
					updateIconsAndTooltips();

					// Printed shots, results and drawings belong to the previously shown variant,
					// so they are cleared once the new one is selected.
					MainFrame.getMainFrame().getPrintShotManager().clear();

					// supprimer les anciens résultats et les dessins associés
					MainFrame.getMainFrame().setEmptyResultPanel();

					updateAll();

					MainFrame.getMainFrame().updateMainFrame();
					MainFrame.getMainFrame().updateTitle();
					MainFrame.getMainFrame().getGraphicalPanel().updateAll();
					Common.getLogger().debug("La variante "+variant.getIdentifier()+" vient d'\u00eatre activ\u00e9e");
					// The null message removes the glass info shown before the deferral.
					MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
				} catch (Throwable t) {
					Common.getLogger().error(t, MainFrame.getMainFrame());
				}
			}
		});
	}

	/**
	 * action pour dupliquer la variante courante.
	 */
	public void duplicateCurrentVariantAction() {
		MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("chargement_de_la_variante")+"...", Integer.MIN_VALUE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try{
					boolean shouldSynchronize=false;
					// The link to the database is read on the source variant before cloning, so
					// the copy can be given the same link.
					if ((currentModule.getCurrentVariant() instanceof SynchronizableTerrainable) && ((SynchronizableTerrainable)currentModule.getCurrentVariant()).isDatabaseSynchronized()) shouldSynchronize=true;
					Variant<?> variant = currentModule.cloneCurrentVariant();
					if (shouldSynchronize) {
						// la copie est aussi liée à la base de données
						MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked((SynchronizableTerrainable)variant, true);
						((SynchronizableTerrainable)variant).setDatabaseSynchronized(true);
					}
					// The tab index comes from the module, so the clone's tab lands wherever the
					// module placed the clone in its variant list.
					variantPanelTabbedPane.insertTab(variant.getIdentifier(), null, new VariantPanel(variant), null, currentModule.getVariantIndex(variant));
					variantPanelTabbedPane.setTabComponentAt(currentModule.getVariantIndex(variant), new CloseTabPanel(InputPanel.this, variant));
					variantPanelTabbedPane.setSelectedIndex(currentModule.getVariantIndex(variant)); 
					updateIconsAndTooltips();
					MainFrame.getMainFrame().getPrintShotManager().clear();

					// supprimer les anciens résultats et les dessins associés
					MainFrame.getMainFrame().setEmptyResultPanel();

					// updateIconsAndTooltips also runs before the result panel is emptied.
					updateIconsAndTooltips();
					updateAll();

					MainFrame.getMainFrame().updateMainFrame();
					MainFrame.getMainFrame().updateTitle();
					MainFrame.getMainFrame().getGraphicalPanel().updateAll();
					Common.getLogger().debug("La variante "+variant.getIdentifier()+" vient d'\u00eatre activ\u00e9e");
					MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
				} catch (Throwable t) {
					Common.getLogger().error(t, MainFrame.getMainFrame());
				}
			}
		});
	}

	/**
	 * The neighbour index is the current index minus one; it is not bounded here.
	 */
	public void switchCurrentVariantToLeftAction() {
		switchCurrentVariantToNeighborAction(currentModule.getCurrentVariantIndex()-1);
	}

	public void switchCurrentVariantToRightAction() {
		switchCurrentVariantToNeighborAction(currentModule.getCurrentVariantIndex()+1);
	}

	/**
	 * Moves the current variant one place by swapping it in the module, then removing its tab and
	 * reinserting the same panel and header at the neighbour index. Example: A,B,C,+ with B
	 * current moving right gives neighbour 2; removing tab 1 leaves A,C,+, inserting B at 2 gives
	 * A,C,B,+.
	 */
	private void switchCurrentVariantToNeighborAction(final int neighborIndex) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try{
					Variant<?> v0=currentModule.getCurrentVariant();
					int index0 = currentModule.getCurrentVariantIndex();
					// The existing panel and header are kept, so the variant's data panels and
					// their state move with the tab rather than being rebuilt.
					VariantPanel panel0 = (VariantPanel)variantPanelTabbedPane.getComponentAt(index0);
					CloseTabPanel ctp0 = (CloseTabPanel) variantPanelTabbedPane.getTabComponentAt(index0);

					// pour déplacer on retire l'onglet courant et on le remet
					// à sa nouvelle place
					currentModule.switchVariants(v0, currentModule.getVariantAt(neighborIndex));
					// Removing first makes the later tabs shift left, which is why inserting at
					// neighbourIndex yields the swapped order in both directions.
					variantPanelTabbedPane.removeTabAt(index0);
					variantPanelTabbedPane.insertTab(v0.getIdentifier(), null, panel0, null, neighborIndex);
					variantPanelTabbedPane.setTabComponentAt(neighborIndex, ctp0);
					variantPanelTabbedPane.setSelectedIndex(neighborIndex); 
					updateIconsAndTooltips();

					// Any Throwable raised in this runnable is caught and dropped without logging,
					// unlike the other variant actions.
					MainFrame.getMainFrame().setEmptyResultPanel();

					updateIconsAndTooltips();
					updateAll();

					MainFrame.getMainFrame().updateMainFrame();
					MainFrame.getMainFrame().updateTitle();
					MainFrame.getMainFrame().getGraphicalPanel().updateAll();
					Common.getLogger().debug("La variante "+v0.getIdentifier()+" vient d'\u00eatre d\u00e9plac\u00e9e \u00e0 gauche");
				} catch (Throwable t) {
				}
			}

		});
	}

	/**
	 * supprime la variante courante.
	 */
	public void deleteCurrentVariantAction() {
		// A module keeps at least one variant; deleting the last one is refused with a message.
		if (currentModule.getVariantCount()==1) {
			JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("peut_pas_supprimer_une_seule_variante"));
			return;
		}
		// Anything other than YES_OPTION (0), including closing the dialog, cancels the deletion.
		if (JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("voulez_vous_supprimer_variante"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION)!=0) return;
		// sinon
		MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("chargement_de_la_variante")+"...", Integer.MIN_VALUE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try{
					// The tab is removed at the module's current index before the module deletes
					// the variant.
					variantPanelTabbedPane.removeTabAt(currentModule.getCurrentVariantIndex());
					// si cette variante était liée à la base de données on la délie
					Variant<?> oldVariant = currentModule.getCurrentVariant();
					// A variant linked to the project database is unlinked both in the database
					// and on the variant before it is deleted.
					if ((oldVariant instanceof SynchronizableTerrainable) && ((SynchronizableTerrainable)oldVariant).isDatabaseSynchronized()) {
						MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked((SynchronizableTerrainable)oldVariant, false);
						((SynchronizableTerrainable)oldVariant).setDatabaseSynchronized(false);
					}
					
					// After deletion the selection follows whatever index the module now reports
					// as current.
					Variant<?> variant = currentModule.deleteCurrentVariant();
					variantPanelTabbedPane.setSelectedIndex(currentModule.getCurrentVariantIndex()); 
					MainFrame.getMainFrame().getPrintShotManager().clear();

					MainFrame.getMainFrame().setEmptyResultPanel();

					updateAll();

					MainFrame.getMainFrame().updateMainFrame();
					MainFrame.getMainFrame().updateTitle();
					MainFrame.getMainFrame().getGraphicalPanel().updateAll();
					Common.getLogger().debug("La variante "+variant.getIdentifier()+" vient d'\u00eatre activ\u00e9e");
					MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
				} catch (Throwable t) {
					Common.getLogger().error(t, MainFrame.getMainFrame());
				}
			}
		});
	}


	/**
	 * @return le module en cours.
	 */
	public Module<?> getCurrentModule() {return currentModule;}

	/**
	 * retire le module au panneau.
	 */
	public void unloadModule() {
		// The listener is detached before tabs are removed, so emptying the pane does not trigger
		// the variant-switch refresh on a half-torn-down state.
		variantPanelTabbedPane.removeChangeListener(variantPanelTabbedPaneChangeListener);
		currentModule = null;
		while (variantPanelTabbedPane.getTabCount()>0) variantPanelTabbedPane.removeTabAt(0);
		// With currentModule null, both button updates end up disabling their buttons.
		updateCalculateButton();
		updateGoToResultsButton();
		revalidate();
	}

	/**
	 * charge un module.
	 * @param module
	 */
	public void loadModule(Module<?> module) {
		// Tabs from a previous module are cleared first; when the pane is already empty the
		// listener is not attached, so skipping unloadModule is harmless.
		if (variantPanelTabbedPane.getTabCount()>0) unloadModule();

		currentModule = module;
		for (int i=0; i<module.getVariantCount(); i++) {
			// Each variant gets its VariantPanel as tab content and a CloseTabPanel as its header,
			// in module order, so tab i is variant i.
			variantPanelTabbedPane.addTab(module.getVariantAt(i).getIdentifier(), new VariantPanel(module.getVariantAt(i)));
			variantPanelTabbedPane.setTabComponentAt(variantPanelTabbedPane.getTabCount()-1, new CloseTabPanel(InputPanel.this, module.getVariantAt(i)));
		}
		// The "+" tab holds a plain JPanel; since it is not a VariantPanel, selecting it makes
		// getCurrentVariant return null.
		variantPanelTabbedPane.addTab(null, Images.PLUS_SIMPLE.getIcon(0.055f), new JPanel());
		// The initial selection mirrors the module's current variant.
		variantPanelTabbedPane.setSelectedIndex(module.getCurrentVariantIndex());
		for (int i=0;i<variantPanelTabbedPane.getTabCount()-1;i++) {
			if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) 
				((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).setFocused(i==module.getCurrentVariantIndex());
		}
		updateIconsAndTooltips();
		// The listener is attached last, after the tabs and the selection exist, so its refresh
		// only runs on user-driven changes.
		revalidate();
        // note: il faut remettre le listener ici
        variantPanelTabbedPane.addChangeListener(variantPanelTabbedPaneChangeListener);
	}

	/**
	 * Returns null when nothing is selected (null component) or when the "+" tab is selected (its
	 * JPanel fails the cast).
	 */
	public DataPanel<?> getCurrentDataPanel() {
		try {
			return ((VariantPanel)variantPanelTabbedPane.getSelectedComponent()).getCurrentDataPanel();
		} catch (NullPointerException npe) {
			return null;
		} catch (ClassCastException cce) {
			return null;
		}
	}

	/** renvoie la variante en cours, null si pas de variante en cours. */
	public Variant<?> getCurrentVariant() {
		// Same null cases as getCurrentDataPanel: no selection, or the "+" tab.
		try {
			return ((VariantPanel)variantPanelTabbedPane.getSelectedComponent()).getVariant();
		} catch (NullPointerException npe) {
			return null;
		} catch (ClassCastException cce) {
			return null;
		}
	}

	/** renvoie le panneau de variante courant, null si pas de panneau de variante en cours. */
	public VariantPanel getCurrentVariantPanel() {
		// With no tabs the selected component is null and the cast passes it through, so null is
		// returned in both cases.
		try {
			return (VariantPanel)variantPanelTabbedPane.getSelectedComponent();
		} catch (ClassCastException cce) {
			return null;
		}
	}

	/**
	 *    met tout à jour.
	 */
	public void updateAll() {
		// A null argument means no data panel is excluded, so every panel of the selected variant
		// is refreshed.
		updateAllWithoutDataPanel(null);
	}

	/**
	 *    met tout à jour, sauf le panneau de données donné.
	 */
	public void updateAllWithoutDataPanel(DataPanel<?> dataPanel) {
		// Without a module there are no variant tabs and the buttons were already disabled by
		// unloadModule.
		if (currentModule==null) return;

		// Each variant tab header is told whether its variant is ready for calculation.
		for (int i=0; i<variantPanelTabbedPane.getTabCount()-1; i++) {
			if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) {
				((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).update(((VariantPanel)variantPanelTabbedPane.getComponentAt(i)).isReadyForCalculation());
			}
		}
		// Data panels are only refreshed when the selection is a variant tab; the given panel is
		// skipped by identity, every other panel calls updateDataPanel.
		if (variantPanelTabbedPane.getSelectedIndex()>-1 && variantPanelTabbedPane.getSelectedComponent() instanceof VariantPanel) {
			VariantPanel variantPanel = (VariantPanel)variantPanelTabbedPane.getSelectedComponent();
			for (int i=0; i<variantPanel.getDataPanelCount(); i++) {
				if (dataPanel==null || variantPanel.getDataPanelAt(i)!=dataPanel)
					variantPanel.getDataPanelAt(i).updateDataPanel();
			}
		}
		revalidate();

		// Recomputes the interaction-diagram button with the same rule as at construction: not
		// Piecoef, and at least one available parameter builder.
		interactionDiagramConfigurationButton.setEnabled(!(getCurrentVariant() instanceof PiecoefVariant) 
						&& !getCurrentVariant().getInteractionDiagramManager().getAvailableParameterBuilders().isEmpty());
		updateCalculateButton();
		updateGoToResultsButton();

		repaint();
	}
	
	/**
	 * Does nothing unless the results button is enabled, so the same rule (result files present or
	 * example project) governs this programmatic path.
	 */
	public void programmaticallyShowResults() {
		if (goToResultsButton.isEnabled()) {
			// Send the user to the data
			getCurrentVariantPanel().showDataPanelAt(0);
			// Run the decoding/display
			try {
				// The decoders are built with a null first argument and a new ProgressMonitor; any
				// failure is logged as a warning and printed, and the data panel switch made just
				// before stays in place.
				MainFrame.getMainFrame().setResultPanelFor(getCurrentVariant(), getCurrentVariant().getResultManager().getDecoders(null, new ProgressMonitor()), true);
			} catch(Throwable t) {
				Common.getLogger().warn(t.toString());
				t.printStackTrace();
			}
		}
	}
	


	/**
	 * met à jour les tooltips et les icônes.
	 */
	public void updateIconsAndTooltips() {

		// rien à faire si l'onglet sélectionné n'est pas une variante
		VariantPanel variantPanel = getCurrentVariantPanel();
		// When the "+" tab is selected there is no variant to describe, so headers and buttons
		// keep their previous state.
		if (variantPanel==null) return;

		// Header updates reach every variant tab, not just the selected one.
		for (int i=0; i<variantPanelTabbedPane.getTabCount()-1; i++) {
			if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) {
				((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).update(((VariantPanel)variantPanelTabbedPane.getComponentAt(i)).isReadyForCalculation());
			}
		}

		// update icons in variant panel tabbed Pane
		for (int i=0; i<variantPanel.getDataPanelCount(); i++) {
			// Each data panel tab gets a green tick when correctly filled, else a red cross plus
			// the panel's own error tooltip in place of the valid-tab label.
			boolean correctlyFilled = variantPanel.getDataPanelAt(i).isCorrectlyFilled();

			variantPanel.getDataPanelTabbedPane().setIconAt(i, correctlyFilled ? Images.TICK_VERT.getIcon(0.2f) : Images.CROIX_ROUGE.getIcon(0.2f));
			variantPanel.getDataPanelTabbedPane().setToolTipTextAt(i, correctlyFilled ? Resource.getLabel("onglet_valide") : variantPanel.getDataPanelAt(i).getErrorTooltip());
		}

		// Both buttons depend on the readiness just shown, so they are refreshed last.
		updateCalculateButton();
		updateGoToResultsButton();
	}

	private void updateCalculateButton() {

		// Without a project or a module nothing can be calculated.
		if (MainFrame.getMainFrame().getProject() == null || currentModule == null) {
			calculateButton.setEnabled(false);
			return;
		}

		// Example projects leave the button disabled; the readiness check below only changes the
		// icon and tooltip, not whether it is enabled.
		calculateButton.setEnabled(!(MainFrame.getMainFrame().getProject().isExampleFile()));
		// getCurrentVariantPanel is null when the "+" tab is selected.
		if (getCurrentVariantPanel().isReadyForCalculation()) {
			// Comparing the tooltip first means the icon is only reassigned when readiness flips,
			// or on the first call when no tooltip is set yet.
			if (calculateButton.getToolTipText()==null || !calculateButton.getToolTipText().equals(TIP_READY_FOR_CALCULATION)) {
				calculateButton.setIcon(Images.TICK_VERT.getIcon(0.2f));
				calculateButton.setToolTipText(TIP_READY_FOR_CALCULATION);
			}
		} else {
			if (calculateButton.getToolTipText()==null || !calculateButton.getToolTipText().equals(TIP_NOT_READY_FOR_CALCULATION)) {
				calculateButton.setIcon(Images.CROIX_ROUGE.getIcon(0.2f));
				calculateButton.setToolTipText(TIP_NOT_READY_FOR_CALCULATION);
			}
		}
	}

	/**
	 * update l'affichage du bouton.
	 */
	public void updateGoToResultsButton() {
		// exécuté plus tard dans la thread Swing
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Runs later on the Swing event thread; without a project or module the button is
				// disabled.
				if (MainFrame.getMainFrame().getProject() == null || currentModule == null) {
					goToResultsButton.setEnabled(false);
				}
				else {

					// getCurrentVariant is null when the "+" tab is selected.
					boolean resultFilesExist = getCurrentVariant().getResultManager().resultFilesExist();
					// Results are unavailable only when no result files exist and the project is
					// not an example file; an example project enables the button even without
					// result files.
					if (!resultFilesExist
							&& (MainFrame.getMainFrame().getProject() == null || !MainFrame.getMainFrame().getProject().isExampleFile())) {

						// State is reset when the tooltip is missing or different, or when the
						// button is still enabled, so a mismatch from outside code is corrected
						// too.
						if (goToResultsButton.getToolTipText()==null || 
								!goToResultsButton.getToolTipText().equals(TIP_RESULTS_NOK)
								|| goToResultsButton.isEnabled()
						) {
							goToResultsButton.setEnabled(false);
							goToResultsButton.setIcon(Images.CROIX_ROUGE.getIcon(0.2f));
							goToResultsButton.setToolTipText(TIP_RESULTS_NOK);
						}

					} else {
						// Mirror case: reset to enabled with a tick when the tooltip is missing or
						// different, or when the button is disabled.
						if (goToResultsButton.getToolTipText()==null || 
								!goToResultsButton.getToolTipText().equals(TIP_RESULTS_OK)
								|| !goToResultsButton.isEnabled()
						) {
							goToResultsButton.setEnabled(true);
							goToResultsButton.setIcon(Images.TICK_VERT.getIcon(0.2f));
							goToResultsButton.setToolTipText(TIP_RESULTS_OK);
						}
					}
				}
				
				if (currentModule!=null) {
					// Bounding by both counts keeps the loop off the "+" tab: 3 variants and 4
					// tabs gives indices 0..2.
					for (int i=0; i<Math.min(currentModule.getVariantCount(), variantPanelTabbedPane.getTabCount()); i++) {
						if (variantPanelTabbedPane.getTabComponentAt(i) instanceof CloseTabPanel) {
							((CloseTabPanel)variantPanelTabbedPane.getTabComponentAt(i)).update(((VariantPanel)variantPanelTabbedPane.getComponentAt(i)).isReadyForCalculation());
						}
					}
				}

			}
		});
		// Repaints the main frame immediately, before the deferred update above has run.
		MainFrame.getMainFrame().repaint();
	}

	/**
	 * Renvoie les DataPanel correspondants aux classes de variante.
	 */
	public static <V extends Variant<V>> Class<DataPanel<V>>[] getDataPanelClassesForVariant(V variant) {

		// The first matching instanceof branch wins and fixes both the set and the tab order of
		// the data panels for that variant type.
		if (variant instanceof TasseldoVariant) {
			return new Class[] {TasseldoParametersDataPanel.class,
					TasseldoSoilDataPanel.class,
					TasseldoSoilBehaviorDataPanel.class,
					TasseldoEntityLoadDataPanel.class,
					TasseldoConsolidationDataPanel.class,
					TasseldoCalculationPointDataPanel.class
			};
		}
		if (variant instanceof TaspieVariant) {
			return new Class[] {TaspieParametersDataPanel.class,
					TaspieSoilDataPanel.class,
					TaspiePileDataPanel.class,
					TaspieSoilAndPileDataPanel.class,
					TaspieSettlementDataPanel.class,
					TaspieCalculationParametersDataPanel.class
			};
		}
		if (variant instanceof TasplaqVariant) {
			return new Class[] {
					TasplaqParametersDataPanel.class,
					TasplaqSoilDataPanel.class,
					TasplaqPlateDataPanel.class,
					TasplaqDisablingDataPanel.class,
					TasplaqDistributedLoadDataPanel.class,
					TasplaqConcentratedLoadDataPanel.class,
					TasplaqUnstuckAndPlasticizedNodeDataPanel.class,
					TasplaqMeshDataPanel.class
			};
		}
		if (variant instanceof FondprofVariant) {
			return new Class[]{FondprofParametersDataPanel.class, FondprofSoilDataPanel.class, FondprofCriteriaDataPanel.class};
		}
		if (variant instanceof FondsupVariant) {
			return new Class[] {FondsupParametersDataPanel.class, FondsupSoilDataPanel.class, FondsupLoadDataPanel.class};
		}
		// Groupie variants get nine panels: four base panels followed by five "Plus" panels.
		if (variant instanceof GroupieVariant) {
			return new Class[] {GroupiePileDataPanel.class, GroupieStiffnessDataPanel.class, 
					GroupieInitialStateDataPanel.class, 
					GroupieSockLoadDataPanel.class, 
					GroupiePlusPileDataPanel.class,
					GroupiePlusSoilDataPanel.class, 
					GroupiePlusSoilDeformingDataPanel.class,
					GroupiePlusAdvancedPileDataPanel.class,
					GroupiePlusAdvancedFamilyDataPanel.class
			};
		}
		if (variant instanceof PiecoefVariant) {
			return new Class[] {PiecoefParametersDataPanel.class, PiecoefSoilAndPileDataPanel.class,
					PiecoefLoadDataPanel.class, PiecoefSoilDeformingDataPanel.class };
		}
		
		if (variant instanceof TasnegVariant) {
			return new Class[] {TasnegParametersDataPanel.class,
							    TasnegSoilDataPanel.class,
							    TasnegAdditionalConstraintDataPanel.class,
							    TasnegHcDeterminationDataPanel.class
			};
		}
		
		
		// An unrecognised variant type gets an empty array, meaning no data panels.
		return new Class[0];
	}
}
