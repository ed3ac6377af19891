package evrilio.foxta.gui.print.printshot;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>ThumbnailManager</code> class manages a collection of thumbnails associated with <code>DivisibleImage</code> objects.
 * It allows adding, removing, and retrieving thumbnails in a thread-safe manner.
 *
 */
public class ThumbnailManager {

  /**
   * A single lock guards every access to the shared map. HashMap alone is not thread-safe, and the
   * check-then-update steps below must run as one unit.
   */
  private static final Object LOCK_OBJECT = new Object();
  /**
   * Keys are DivisibleImage instances, so lookups depend on that class's equals and hashCode.
   * Entries stay here until they are explicitly removed.
   */
  private static final Map<DivisibleImage, BufferedImage> THUMBNAILS = new HashMap<>();

  /**
   * Checks if a thumbnail is present for the specified <code>DivisibleImage</code>.
   *
   * @param original the <code>DivisibleImage</code> to check for the presence of a thumbnail.
   * @return <code>true</code> if the thumbnail is present; <code>false</code> otherwise.
   */
  protected static boolean containsThumbnail(DivisibleImage original) {
    synchronized (LOCK_OBJECT) {
      return THUMBNAILS.containsKey(original);
    }
  }

  /**
   * Retrieves the thumbnail associated with the specified <code>DivisibleImage</code>.
   *
   * @param original the <code>DivisibleImage</code> for which to retrieve the thumbnail.
   * @return the thumbnail image if present; <code>null</code> otherwise.
   */
  protected static BufferedImage getThumbnail(DivisibleImage original) {
    synchronized (LOCK_OBJECT) {
      return THUMBNAILS.get(original);
    }
  }

  /**
   * Adds a thumbnail for the specified <code>DivisibleImage</code>, replacing any previous one.
   *
   * @param original      the original <code>DivisibleImage</code>.
   * @param thumbnail     the thumbnail image to be associated with the original image.
   * @return <code>true</code> if a thumbnail was already associated with the original image; <code>false</code> otherwise.
   */
  protected static boolean addThumbnail(DivisibleImage original, BufferedImage thumbnail) {
    synchronized (LOCK_OBJECT) {
      // The check and the put sit in the same synchronized block, so the returned flag matches
      // what the put actually replaced.
      boolean contains = THUMBNAILS.containsKey(original);
      THUMBNAILS.put(original, thumbnail);
      return contains;
    }
  }

  /**
   * Removes the thumbnail associated with the given <code>DivisibleImage</code>.
   *
   * @param original the <code>DivisibleImage</code> whose thumbnail should be removed.
   * @return <code>true</code> if a thumbnail was present and removed, <code>false</code> otherwise.
   */
  protected static boolean removeThumbnail(DivisibleImage original) {
    synchronized (LOCK_OBJECT) {
      // Checking before removing keeps the return value accurate even when the stored thumbnail is
      // null. Removing an absent key leaves the map unchanged and returns false.
      boolean contains = THUMBNAILS.containsKey(original);
      THUMBNAILS.remove(original);
      return contains;
    }
  }
}
