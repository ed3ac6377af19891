package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;

/**
 * Source of modification notifications, telling what the notified
 * object should do for a given {@link Variant}.
 */
public interface ModificationSource {
	
	/**
	 * Precise whether a {@link Modifiable} should delete old result files
	 * from the {@link Variant} related to the notification.
	 * 
	 * @param sender  The {@link Variant} that sent the notification.
	 * @return        <code>true</code> if result files must be removed.
	 */
	boolean shouldRemoveResultFiles(Variant<?> sender);
	
	/**
	 * Tells whether the notified Modifiable should raise its modification counter for the Variant
	 * that sent the notification.
	 */
	boolean shouldIncrementModificationCounter(Variant<?> sender);
}
