package evrilio.foxta.gui.print.page;

import evrilio.foxta.gui.print.block.Block;

/**
 * Objet permettant d'ajouter ou de supprimer un bloc
 */
public interface ModifiablePage
{
	/**
	 * Implementations decide where the added block is placed.
	 */
	void addBloc(Block bloc);

	void removeBloc(Block block);
}
