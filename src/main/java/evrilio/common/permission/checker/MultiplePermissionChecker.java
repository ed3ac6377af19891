package evrilio.common.permission.checker;

import evrilio.common.permission.PermissionException;
import evrilio.common.permission.PermissionTicket;

/**
 * This <code>PermissionChecker</code> embeds several other <code>PermissionChecker</code> objects
 * and accepts a <code>PermissionTicket</code> if at least one of them does.
 * <p>
 * This is useful if you need an <i>or</i> condition on multiple <code>PermissionChecker</code>
 * objects results.
 */
public class MultiplePermissionChecker implements PermissionChecker {
  private final PermissionChecker[] permissionCheckers;
  /**
   * The constructor keeps the array of <code>PermissionChecker</code> objects that can accept the
   * ticket.
   * 
   * @param permissionCheckers
   *          the <code>PermissionChecker</code> objects
   */
  public MultiplePermissionChecker(final PermissionChecker... permissionCheckers) {
    this.permissionCheckers = permissionCheckers;
  }
  @Override
  public void checkTicket(final PermissionTicket permissionTicket) throws PermissionException {
    // Checkers are tried in order and the first acceptance wins; with no checkers every ticket is
    // refused.
    for (final PermissionChecker permissionChecker : permissionCheckers) {
      try {
        permissionChecker.checkTicket(permissionTicket);
        return;
      } catch (final PermissionException exception) {
        // Nothing to do, retry with next permission checker
      }
    }
    throw new PermissionException("None of the permission checkers has checked the ticket");
  }
}
