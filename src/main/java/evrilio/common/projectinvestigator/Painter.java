/*
 * The bullets' link to their host combines SoftwareInterface operations with repaint, and is an
 * ImageObserver so drawImage calls can pass it.
 */
package evrilio.common.projectinvestigator;

import java.awt.image.ImageObserver;

public interface Painter extends SoftwareInterface, ImageObserver {
  void repaint();
}
