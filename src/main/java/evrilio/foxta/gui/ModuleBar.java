/*
 * Builds two interchangeable module-selection bars: a compact toolbar of small icon toggles and a
 * detailed panel of large labelled toggles, one button of each per module. Both button arrays hold
 * the modules in the same order, so an index names the same module in either bar. Only the current
 * bar's buttons carry this object as action listener; switchBar swaps which bar is shown and which
 * array listens. actionPerformed loads the clicked module by its action-command code and selects
 * the matching button in the other bar, while setCustomMode, update and setSelected show, hide or
 * select the paired buttons of both bars together.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import evrilio.common.GUIFactory;
import evrilio.common.Tools;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.images.Images;

public class ModuleBar implements ActionListener {
	/**
	 * Two containers; setVisible and switchBar show at most one of them, chosen by IS_REDUCED_MODE
	 * and only while _isVisible is true.
	 */
	final JToolBar BARRE_REDUITE = new JToolBar();
	final JPanel BARRE_DETAILLEE = new JPanel();
	/**
	 * Static, so shared by every ModuleBar; true means the compact toolbar is the current bar and
	 * its small buttons carry the listener.
	 */
	private static boolean IS_REDUCED_MODE = false;
	private final JButton jbReducedToDetailed;
	private final JButton jbDetailedToReduced;
	/**
	 * Kept so that switchBar leaves both bars hidden while the whole bar is hidden.
	 */
	private boolean _isVisible;

	private final JToggleButton tsldPetitBtn;
	private final JToggleButton tsngPetitBtn;
	private final JToggleButton smpfPetitBtn;
	private final JToggleButton tsppPetitBtn;
	private final JToggleButton tspqPetitBtn;
	private final JToggleButton pcfpPetitBtn;
	private final JToggleButton grpiPetitBtn;
	private final JToggleButton fdspPetitBtn;
	private final JToggleButton fdprPetitBtn;
	/**
	 * Order tsld, tsng, smpf, tspp, tspq, pcfp, grpi, fdsp, fdpr; setSelected and actionPerformed
	 * index by this order, which differs from the toolbar's display order.
	 */
	private final JToggleButton[] _tabPetitsBoutons;

	private final JToggleButton tsldGrandBtn;
	private final JToggleButton tsngGrandBtn;
	private final JToggleButton smpfGrandBtn;
	private final JToggleButton tsppGrandBtn;
	private final JToggleButton tspqGrandBtn;
	private final JToggleButton pcfpGrandBtn;
	private final JToggleButton grpiGrandBtn;
	private final JToggleButton fdspGrandBtn;
	private final JToggleButton fdprGrandBtn;
	private final JToggleButton[] _tabGrandsBoutons;

	ModuleBar() {
		// barre en mode reduit

		BARRE_REDUITE.setFloatable(false);
		BARRE_REDUITE.setBorder(
				BorderFactory.createLineBorder(BARRE_REDUITE.getBackground().darker())
		);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);

		// One group per bar, so at most one small button is selected at a time; the large buttons
		// get their own group below.
		ButtonGroup groupe = new ButtonGroup();
		float iconRatio = 0.15f; //la taille de l'icone par rapport au bouton

		// The order of these adds sets the order shown in the toolbar, not the array order used
		// for indexing.
		BARRE_REDUITE.add(tsldPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_tasseldo_pt", Images.TASSELDO.getIcon(iconRatio)));
		BARRE_REDUITE.add(tspqPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_tasplaq_pt", Images.TASPLAQ.getIcon(iconRatio)));
		BARRE_REDUITE.add(grpiPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_groupie_pt", Images.GROUPIE.getIcon(iconRatio)));
		BARRE_REDUITE.add(tsppPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_taspie_pt", Images.TASPIE.getIcon(iconRatio)));
		BARRE_REDUITE.add(pcfpPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_piecoef_pt", Images.PIECOEF.getIcon(iconRatio)));
		BARRE_REDUITE.add(smpfPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_semiprof_pt", Images.SEMIPROF.getIcon(iconRatio)));
		BARRE_REDUITE.add(fdspPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_fondsup_pt", Images.FONDSUP.getIcon(iconRatio)));
		BARRE_REDUITE.add(fdprPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_fondprof_pt", Images.FONDPROF.getIcon(iconRatio)));
		BARRE_REDUITE.add(tsngPetitBtn = GUIFactory.createToggleButton(null, groupe, null, "btn_tasneg_pt", Images.TASNEG.getIcon(iconRatio)));

		_tabPetitsBoutons = new JToggleButton[] { tsldPetitBtn, tsngPetitBtn,
				smpfPetitBtn, tsppPetitBtn, tspqPetitBtn, pcfpPetitBtn,
				grpiPetitBtn, fdspPetitBtn, fdprPetitBtn };

		// Action commands are module codes that actionPerformed parses and passes to
		// Constants.getModuleByCode; they match the setCustomMode cases, for example "3" and case
		// 3 both belong to the tsng buttons.
		setActions(tsldPetitBtn, "0");
		setActions(tsngPetitBtn, "3");
		setActions(smpfPetitBtn, "8");
		setActions(tsppPetitBtn, "1");
		setActions(tspqPetitBtn, "2");
		setActions(pcfpPetitBtn, "4");
		setActions(grpiPetitBtn, "7");
		setActions(fdspPetitBtn, "5");
		setActions(fdprPetitBtn, "6");

		jbReducedToDetailed
				= GUIFactory.createButton(Images.FLECHE_BAS.getIcon(0.2f), "tip_fleche_bas");
		jbReducedToDetailed.setPreferredSize(new Dimension(40, 15));
		// Both arrow buttons call switchBar, each showing the other bar.
		jbReducedToDetailed.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ModuleBar.this.switchBar();
			}
		});
		BARRE_REDUITE.addSeparator();
		BARRE_REDUITE.add(jbReducedToDetailed, GUIFactory.buildConstraints(gbc, 8, 1, 1, 1));

		// barre en mode détaillé
		JPanel jpBoutons = new JPanel();
		jpBoutons.setSize(200, 800);
		jpBoutons.setPreferredSize(new Dimension(200, 600));
		// Each large button is 198 wide, two less than the 200-wide panel holding it.
		Dimension dim = new Dimension(198, 70);

		// A separate group, so selecting a large button does not clear the small button selected
		// in the other group.
		groupe = new ButtonGroup();
		// Tasseldo
		tsldGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_tasseldo", "tip_tasseldo", Images.TASSELDO.getIcon(iconRatio), dim);
		// Tasplaq
		tspqGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_tasplaq", "tip_tasplaq", Images.TASPLAQ.getIcon(iconRatio), dim);
		// Groupie
		grpiGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_groupie", "tip_groupie", Images.GROUPIE.getIcon(iconRatio), dim);
		// Taspie
		tsppGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_taspie", "tip_taspie", Images.TASPIE.getIcon(iconRatio), dim);
		// Piecoef
		pcfpGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_piecoef", "tip_piecoef", Images.PIECOEF.getIcon(iconRatio), dim);
		// Semiprof
		smpfGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_semiprof", "tip_semiprof", Images.SEMIPROF.getIcon(iconRatio), dim);
		// Fondsup
		fdspGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_fondsup", "tip_fondsup", Images.FONDSUP.getIcon(iconRatio), dim);
		// Fondprof
		fdprGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_fondprof", "tip_fondprof", Images.FONDPROF.getIcon(iconRatio), dim);
		// Tasneg
		tsngGrandBtn = GUIFactory.createToggleButton(jpBoutons, groupe, "btn_tasneg", "tip_tasneg", Images.TASNEG.getIcon(iconRatio), dim);

		// Must keep the same order as _tabPetitsBoutons, since actionPerformed and setSelected use
		// one index for both arrays.
		_tabGrandsBoutons = new JToggleButton[] { tsldGrandBtn, tsngGrandBtn, smpfGrandBtn, tsppGrandBtn, tspqGrandBtn, pcfpGrandBtn, grpiGrandBtn, fdspGrandBtn, fdprGrandBtn };

		// Same codes as the small buttons, so either bar loads the same module.
		setActions(tsldGrandBtn, "0");
		setActions(tsngGrandBtn, "3");
		setActions(smpfGrandBtn, "8");
		setActions(tsppGrandBtn, "1");
		setActions(tspqGrandBtn, "2");
		setActions(pcfpGrandBtn, "4");
		setActions(grpiGrandBtn, "7");
		setActions(fdspGrandBtn, "5");
		setActions(fdprGrandBtn, "6");

		jbDetailedToReduced
				= GUIFactory.createButton(Images.FLECHE_HAUT.getIcon(0.2f), "tip_fleche_haut");
		jbDetailedToReduced.setPreferredSize(new Dimension(50, 15));

		jbDetailedToReduced.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ModuleBar.this.switchBar();
			}
		});

		BARRE_DETAILLEE.setLayout(new BorderLayout());
		BARRE_DETAILLEE.add(jbDetailedToReduced, BorderLayout.NORTH);
		BARRE_DETAILLEE.add(jpBoutons, BorderLayout.CENTER);
		BARRE_DETAILLEE.setBorder(BorderFactory.createEtchedBorder());

		// switchBar bascule depuis l'état réduit et branche les écouteurs des boutons
		IS_REDUCED_MODE = true;
		// Starting from true, switchBar hides both bars (the bar is not yet visible), flips the
		// mode to false and attaches the listener to the large buttons only, so the detailed bar
		// is current.
		switchBar();
		// The bar stays hidden until setVisible(true) shows the current one.
		_isVisible = false;
	}

	private void setActions(AbstractButton jb, String actionCommand) {
		jb.setActionCommand(actionCommand);
	}

	/**
	 * Swing keeps duplicate listeners; because switchBar alternates adding to one array and
	 * removing from the other, each button holds this listener at most once.
	 */
	private void activateListeners(JToggleButton[] tab) {
		for (JToggleButton jtb : tab) {
			jtb.addActionListener(this);
		}
	}

	/**
	 * Removing from a button that lacks the listener has no effect.
	 */
	private void desactivateListeners(JToggleButton[] tab) {
		for (JToggleButton jtb : tab) {
			jtb.removeActionListener(this);
		}
	}

	/**
	 * Visibility is set from the old mode before it flips: from reduced, the detailed bar is shown
	 * and the toolbar hidden, and the reverse; then the newly current array gets the listener and
	 * the other loses it.
	 */
	void switchBar() {
		BARRE_DETAILLEE.setVisible(IS_REDUCED_MODE && _isVisible);
		BARRE_REDUITE.setVisible(!IS_REDUCED_MODE && _isVisible);
		IS_REDUCED_MODE = !IS_REDUCED_MODE;
		if (IS_REDUCED_MODE) {
			activateListeners(_tabPetitsBoutons);
			desactivateListeners(_tabGrandsBoutons);
		} else {
			activateListeners(_tabGrandsBoutons);
			desactivateListeners(_tabPetitsBoutons);
		}
	}

	/**
	 * Shows the current bar (toolbar when IS_REDUCED_MODE, detailed panel otherwise) only when
	 * visible is true; false hides both.
	 */
	void setVisible(boolean visible) {
		_isVisible = visible;
		BARRE_DETAILLEE.setVisible(!IS_REDUCED_MODE && _isVisible);
		BARRE_REDUITE.setVisible(IS_REDUCED_MODE && _isVisible);
	}

	/**
	 * Hides every button in both bars, as the baseline for setCustomMode.
	 */
	private void disableAllButtons() {

		tsldPetitBtn.setVisible(false);
		tsngPetitBtn.setVisible(false);
		smpfPetitBtn.setVisible(false);
		tsppPetitBtn.setVisible(false);
		tspqPetitBtn.setVisible(false);
		pcfpPetitBtn.setVisible(false);
		grpiPetitBtn.setVisible(false);
		fdspPetitBtn.setVisible(false);
		fdprPetitBtn.setVisible(false);

		tsldGrandBtn.setVisible(false);
		tsngGrandBtn.setVisible(false);
		smpfGrandBtn.setVisible(false);
		tsppGrandBtn.setVisible(false);
		tspqGrandBtn.setVisible(false);
		pcfpGrandBtn.setVisible(false);
		grpiGrandBtn.setVisible(false);
		fdspGrandBtn.setVisible(false);
		fdprGrandBtn.setVisible(false);
	}

	// Shows only the buttons of the given module codes. Modules already loaded are not disposed, only their buttons are hidden.
	void setCustomMode(int[] modules) {
		// Starts from all buttons hidden, so an empty array leaves both bars empty; codes outside
		// 0 to 8 fall to default and show nothing, and repeated codes only show the same pair
		// again.
		disableAllButtons();
		for (int i = 0; i < modules.length; i++) {
			switch (modules[i]) {
				case 0:
					tsldPetitBtn.setVisible(true);
					tsldGrandBtn.setVisible(true);
					break;

				case 1:
					tsppPetitBtn.setVisible(true);
					tsppGrandBtn.setVisible(true);
					break;

				case 2:
					tspqPetitBtn.setVisible(true);
					tspqGrandBtn.setVisible(true);
					break;

				case 3:
					tsngPetitBtn.setVisible(true);
					tsngGrandBtn.setVisible(true);
					break;

				case 4:
					pcfpPetitBtn.setVisible(true);
					pcfpGrandBtn.setVisible(true);
					break;

				case 5:
					fdspPetitBtn.setVisible(true);
					fdspGrandBtn.setVisible(true);
					break;

				case 6:
					fdprPetitBtn.setVisible(true);
					fdprGrandBtn.setVisible(true);
					break;

				case 7:
					grpiPetitBtn.setVisible(true);
					grpiGrandBtn.setVisible(true);
					break;

				case 8:
					smpfPetitBtn.setVisible(true);
					smpfGrandBtn.setVisible(true);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Only toggles of the current bar carry this listener, so the source is one of them.
		AbstractButton source = (AbstractButton) evt.getSource();

		// Stays 0 if the source is not found in the current array.
		int indice = 0; // premier bouton par défaut
		JToggleButton[] tabJtb;
		// Searches the current bar's array, because only its buttons can fire here.
		tabJtb = IS_REDUCED_MODE ? _tabPetitsBoutons : _tabGrandsBoutons;
		int i = 0;
		for (i = 0; i < tabJtb.length; i++) {
			if (tabJtb[i] == source) {
				indice = i;
				break;
			}
		}
		// synchronise le bouton correspondant de l'autre barre
		tabJtb = IS_REDUCED_MODE ? _tabGrandsBoutons : _tabPetitsBoutons;
		// The clicked button's code, such as "5" for fdsp, is parsed and mapped to a module for
		// the main frame to load.
		MainFrame.getMainFrame().loadModule(
				Constants.getModuleByCode(Integer.parseInt(source.getActionCommand())));
		// Selecting the counterpart keeps both bars showing the same module; its button group
		// clears the previous selection there.
		tabJtb[indice].setSelected(true);
	}

	/**
	 * Compares by identity against each module's getModule() result and selects the same index in
	 * both arrays; a module matching none leaves selections unchanged.
	 */
	public void setSelected(Module module) {

		if (module == Tasseldo.getModule()) {
			_tabPetitsBoutons[0].setSelected(true);
			_tabGrandsBoutons[0].setSelected(true);
		}
		if (module == Tasneg.getModule()) {
			_tabPetitsBoutons[1].setSelected(true);
			_tabGrandsBoutons[1].setSelected(true);
		}
		if (module == Semiprof.getModule()) {
			_tabPetitsBoutons[2].setSelected(true);
			_tabGrandsBoutons[2].setSelected(true);
		}
		if (module == Taspie.getModule()) {
			_tabPetitsBoutons[3].setSelected(true);
			_tabGrandsBoutons[3].setSelected(true);
		}
		if (module == Tasplaq.getModule()) {
			_tabPetitsBoutons[4].setSelected(true);
			_tabGrandsBoutons[4].setSelected(true);
		}
		if (module == Piecoef.getModule()) {
			_tabPetitsBoutons[5].setSelected(true);
			_tabGrandsBoutons[5].setSelected(true);
		}
		if (module == Groupie.getModule()) {
			_tabPetitsBoutons[6].setSelected(true);
			_tabGrandsBoutons[6].setSelected(true);
		}
		if (module == Fondsup.getModule()) {
			_tabPetitsBoutons[7].setSelected(true);
			_tabGrandsBoutons[7].setSelected(true);
		}
		if (module == Fondprof.getModule()) {
			_tabPetitsBoutons[8].setSelected(true);
			_tabGrandsBoutons[8].setSelected(true);
		}

	}

	public void update(Module[] modules) {

		// Each module's pair of buttons is shown only when that module is in the array, hidden
		// otherwise.
		boolean modulePresent = Tools.contains(modules, Tasseldo.getModule());
		tsldGrandBtn.setVisible(modulePresent);
		tsldPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Tasneg.getModule());
		tsngGrandBtn.setVisible(modulePresent);
		tsngPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Semiprof.getModule());
		smpfGrandBtn.setVisible(modulePresent);
		smpfPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Taspie.getModule());
		tsppGrandBtn.setVisible(modulePresent);
		tsppPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Groupie.getModule());
		grpiGrandBtn.setVisible(modulePresent);
		grpiPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Piecoef.getModule());
		pcfpGrandBtn.setVisible(modulePresent);
		pcfpPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Tasplaq.getModule());
		tspqGrandBtn.setVisible(modulePresent);
		tspqPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Fondsup.getModule());
		fdspGrandBtn.setVisible(modulePresent);
		fdspPetitBtn.setVisible(modulePresent);

		modulePresent = Tools.contains(modules, Fondprof.getModule());
		fdprGrandBtn.setVisible(modulePresent);
		fdprPetitBtn.setVisible(modulePresent);

		// After visibility changes, reselects the main frame's current module in both bars.
		setSelected(MainFrame.getMainFrame().getCurrentModule());
	}
}
