package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;

/**
 * Extension of {@link ModificationSource} dedicated to instances that
 * belong to the {@link Modifiable} object chain, typically an element
 * of a list contained in a root {@link Modifiable}.
 */
public interface ModifiableLeaf<M extends ModifiableLeaf<M>> extends ModificationSource {
	
	/**
	 * Local type of null object, used to prevent <code>NullPointerException</code>s.
	 */
	Modifiable NULL_MODIFIABLE=new Modifiable() {
		// Each notification is swallowed, so a leaf with no parent can report changes without a
		// null check.
		@Override
		public void setAsModified(ModificationSource source) {}
		@Override
		public boolean shouldRemoveResultFiles(Variant<?> variant) {return false;}
		@Override
		public boolean shouldIncrementModificationCounter(Variant<?> variant) {return false;}
	};
	
	/**
	 * Defines the {@link Modifiable} that contains a modified field, i.e.
	 * can be notified of modification and, for instance mark a boolean
	 * at true and/or increase a modification counter.
	 * 
	 * @return the (mutable) instance.
	 */
	M setParentModifiable(Modifiable parent);
}
