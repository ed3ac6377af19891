package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.Wizard;

/**
 * Panneau de définition des propriétés d'une <code>AloneEntity</code> avec les
 * panel rôle et géométrie.
 */
public class AloneEntityWizard extends Wizard implements EntityWizard<Role, Geometry> {

	// _______________________________________________________________________________
	// Données utilisées
	// _______________________________________________________________________________

	/**
	 * Variant contenant l'entité créée.
	 */
	private final EntityContainer entityContainer;

	/**
	 * Panel central contenant les panneaux de rôle et de géométrie
	 */
	private final EntityWizardMainPanel mainPanel;

	/**
	 * Panel contenant les boutons
	 */
	private final JPanel buttonPanel;

	/**
	 * Bouton "Annuler".
	 */
	private final WizardButton cancelButton;

	/**
	 * Bouton "Valider".
	 */
	private final WizardButton validButton;

	/**
	 * Entité par défaut à éditer ou <code>null</code> pour créer une nouvelle
	 * entité
	 */
	private final AloneEntity initialEntity;

	/**
	 * Panel principal de l'assistant
	 */
	private final JPanel content;

	/**
	 * Géométrie en cours d'édition
	 */
	private Geometry currentGeometry;

	/**
	 * Rôle en cours d'édition
	 */
	private Role currentRole;

	/**
	 * Menu de l'assistant
	 */
	private EntityWizardMenu entityWizardMenu;

	// _______________________________________________________________________________
	// Panneaux de propriétés courants
	// _______________________________________________________________________________

	private AbstractContentPanel<Role> currentRolePanel;

	private AbstractContentPanel<Geometry> currentGeometryPanel;

	/**
	 * Fournisseur de panneaux de propriétés
	 */
	private final EntityWizardPanelProvider entityWizardPanelProvider;

	// _______________________________________________________________________________
	// Construction-initialisation
	// _______________________________________________________________________________

	/**
	 * Crée l'assistant pour l'entité <code>initialEntity</code>.
	 * 
	 * @param variant         <code>Variant</code> où les entités seront créées
	 * @param initialEntity   <code>AloneEntity</code> ou <code>null</code> pour
	 *                        créer une nouvelle entité
	 * @param defaultRole     Rôle par défaut
	 * @param defaultGeometry Géométrie par défaut
	 */
	public AloneEntityWizard(final EntityContainer variant, final AloneEntity initialEntity, final Role defaultRole,
			final Geometry defaultGeometry) {
		super(MainFrame.getMainFrame(),
				Resource.getLabel(initialEntity == null ? "creation_entite" : "modification_entite"), true);
		entityContainer = variant;
		this.initialEntity = initialEntity;
		entityWizardPanelProvider = new EntityWizardPanelProvider();

		if (initialEntity != null) {
			// An existing entity is edited through clones, so it stays untouched until validation
			// and cancelling leaves it as it was.
			currentGeometry = initialEntity.getGeometry().cloneGeometry();
			currentRole = initialEntity.getRole().cloneRole();
		} else {
			// For a new entity the defaults are used as given; validation clones them again before
			// attaching them.
			currentGeometry = defaultGeometry;
			currentRole = defaultRole;
		}

		content = new JPanel(new BorderLayout());

		mainPanel = new EntityWizardMainPanel();
		content.add(mainPanel, BorderLayout.CENTER);
		// The menu is not added here: setWizardMenu must be called before the dialog is used,
		// since the panel setters dereference entityWizardMenu.
		setContentPane(content);

		/* _____ Boutons _____ */

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		content.add(buttonPanel, BorderLayout.SOUTH);

		JPanel tempPanel;

		tempPanel = new JPanel(new GridLayout(1, 3, 20, 0));
		buttonPanel.add(tempPanel);

		validButton = new WizardButton(Resource.getLabel("valider"));
		tempPanel.add(validButton);
		validButton.setActionListener(new ValidationAction());

		cancelButton = new WizardButton(Resource.getLabel("annuler"));
		tempPanel.add(cancelButton);
		// Cancel only disposes the dialog; no role or geometry is written back.
		cancelButton.setActionListener(e -> AloneEntityWizard.this.dispose());

		setSize(800, 400);
		setResizable(false);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(MainFrame.getMainFrame());
	}

	/**
	 * Ajoute le composant fourni en haut de l'assistant.
	 * 
	 * @param wizardMenu <code>EntityWizardMenu</code> à insérer dans cet
	 *                   assistant.
	 */
	public void setWizardMenu(final EntityWizardMenu wizardMenu) {
		entityWizardMenu = wizardMenu;
		// Initial panels are built only once the menu exists, because setLeftContentPanel and
		// setRightContentPanel update menu text and icons.
		content.add(entityWizardMenu, BorderLayout.NORTH);

		/* Crée les panneaux initiaux */
		AbstractContentPanel<Role> leftPanel = entityWizardPanelProvider.getRolePanel(currentRole);
		// The panel is filled from the current role before it is installed, since installing it
		// reads getOutput() back into currentRole.
		leftPanel.initializePanel(currentRole);
		setLeftContentPanel(leftPanel);

		AbstractContentPanel<Geometry> rigthPanel = entityWizardPanelProvider.getGeometryPanel(currentGeometry);
		rigthPanel.initializePanel(currentGeometry);
		// The right panel is installed after the left one, so any geometry replaced by the role
		// check is overwritten by this panel's output.
		setRightContentPanel(rigthPanel);
	}

	/**
	 * @return Modèle du panneau gauche
	 */
	@Override
	public Role getLeftPanelModel() {
		return currentRole;
	}

	/**
	 * @return Modèle du panneau droit
	 */
	@Override
	public Geometry getRightPanelModel() {
		return currentGeometry;
	}

	/**
	 * @return Fournisseur de panneaux de propriétés
	 */
	@Override
	public EntityWizardPanelProvider getEntityWizardPanelProvider() {
		return entityWizardPanelProvider;
	}

	// _______________________________________________________________________________
	// Actions
	// _______________________________________________________________________________
	/**
	 * Remplace le JPanel de gauche par <code>panel</code>.
	 */
	@Override
	public synchronized void setLeftContentPanel(final AbstractContentPanel<Role> panel) {
		currentRolePanel = panel;
		mainPanel.setLeftContentPanel(panel);
		// The current role is rebuilt from the panel's output, not taken from the panel's input,
		// so the model always reflects the form.
		currentRole = panel.getOutput();
		entityWizardMenu.setLeftMenuText(currentRole.getTypeName());
		entityWizardMenu.setRightMenuIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));

		// A role forces a matching geometry family: a surface role needs a Surface, a path role a
		// Path, a punctual role a Punctual. A mismatched geometry is replaced by a standard
		// default and its panel swapped in. A role of none of these kinds leaves the geometry as
		// it is.
		if (currentRole instanceof SurfaceRole) {
			entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardRectangle(), currentRole));
			if (!(currentGeometry instanceof Surface)) {
				currentGeometry = new StandardRectangle();
				setRightContentPanel(entityWizardPanelProvider.getGeometryPanel(currentGeometry));
			}
			entityWizardMenu.updateRightMenu(currentGeometry);
		} else if (currentRole instanceof PathRole) {
			entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardLine(), currentRole));
			if (!(currentGeometry instanceof Path)) {
				currentGeometry = new StandardLine();
				setRightContentPanel(entityWizardPanelProvider.getGeometryPanel(currentGeometry));
			}
			entityWizardMenu.updateRightMenu(currentGeometry);
		} else if (currentRole instanceof PunctualRole) {
			entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardPoint(), currentRole));
			if (!(currentGeometry instanceof Punctual)) {
				currentGeometry = new StandardPoint();
				setRightContentPanel(entityWizardPanelProvider.getGeometryPanel(currentGeometry));
			}
			entityWizardMenu.updateRightMenu(currentGeometry);
		}

	}

	/**
	 * Remplace le JPanel de droite par <code>panel</code>.
	 */
	@Override
	public synchronized void setRightContentPanel(final AbstractContentPanel<Geometry> panel) {
		currentGeometryPanel = panel;
		mainPanel.setRightContentPanel(panel);
		// The geometry model is taken from the new panel, so a freshly supplied panel resets the
		// geometry to that panel's values.
		currentGeometry = panel.getOutput();
		entityWizardMenu.setRightMenuText(currentGeometry.getTypeName());
		entityWizardMenu.setRightMenuIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
	}

	/**
	 * <code>Action</code> de validation
	 * 
	 */
	private class ValidationAction implements ActionListener {

		/**
		 * Ferme le Dialog en crant une <code>AloneEntity</code> si nécessaire
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			/* Définition du Role et de la géométrie en cours d'édition */
			currentGeometry = currentGeometryPanel.getOutput();
			// Both models are re-read from the panels at validation, so edits made since the last
			// panel switch are kept.
			currentRole = currentRolePanel.getOutput();

			if (initialEntity == null) {

				/* Ajoute un entité */
				AloneEntity entity = new AloneEntity();
				// The entity receives clones, so later edits in the wizard or the defaults are not
				// shared with it; each clone gets the entity as parent.
				entity.setRole(currentRole.cloneRole().setParentModifiable(entity));
				entity.setGeometry(currentGeometry.cloneGeometry().setParentModifiable(entity));
				// The new entity is parented to the container before it is added to the
				// container's entity list.
				entityContainer.entitiesProperty().add(entity.setParentModifiable(entityContainer));

			} else {

				/* Définition des propriétés de l'entité */
				initialEntity.setRole(currentRole.cloneRole().setParentModifiable(initialEntity));
				// An edited entity has its role and geometry replaced by fresh clones rather than
				// modified in place.
				initialEntity.setGeometry(currentGeometry.cloneGeometry().setParentModifiable(initialEntity));

			}

			dispose();
		}
	}

}
