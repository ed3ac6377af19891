package evrilio.foxta.gui.wizard;

/**
 * Axe (ou axes) de la variante Piecoef dans lequel un modèle importé d'une variante Groupie est
 * recopié (voir {@link GroupieWizard}).
 */
public enum PiecoefAxisDestination {
	/** Les deux axes 0xz et 0yz. */
	TO_BOTH,
	/** Seulement l'axe 0xz. */
	TO_0XZ,
	/** Seulement l'axe 0yz. */
	TO_0YZ
}
