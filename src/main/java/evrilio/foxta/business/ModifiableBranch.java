/*
 * Combines Modifiable and ModifiableLeaf, typed on its own implementing type.
 */
package evrilio.foxta.business;

public interface ModifiableBranch<M extends ModifiableBranch<M>> extends Modifiable, ModifiableLeaf<M> {
}
