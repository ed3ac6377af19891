/*
 * Keys for the images the painter supplies to bullets. getCyclicClockIcon maps any index onto the
 * four clock icons by its remainder modulo 4.
 */
package evrilio.common.projectinvestigator;

public enum ImageType {
  FEELING_LUCKY_ICON, CLOCK1_ICON, CLOCK2_ICON, CLOCK3_ICON, CLOCK4_ICON, NEW_PROJECT_ICON,
  OPEN_PROJECT_ICON;
  public static ImageType getCyclicClockIcon(final int index) {
    // For example, index 5 gives CLOCK2_ICON. A negative index not divisible by 4 has a negative
    // remainder and falls to CLOCK4_ICON.
    if (index % 4 == 0) {
      return ImageType.CLOCK1_ICON;
    } else if (index % 4 == 1) {
      return ImageType.CLOCK2_ICON;
    } else if (index % 4 == 2) {
      return ImageType.CLOCK3_ICON;
    } else {
      return ImageType.CLOCK4_ICON;
    }
  }
}
