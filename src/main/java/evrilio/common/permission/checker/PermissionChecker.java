package evrilio.common.permission.checker;

import evrilio.common.permission.PermissionException;
import evrilio.common.permission.PermissionTicket;

/**
 * Checks the <code>PermissionTicket</code> argument to guess whether the calling context should be
 * allowed to perform an operation or not.
 */
@FunctionalInterface
public interface PermissionChecker {
  /**
   * Checks whether the <code>PermissionTicket</code> allows the calling context to perform an
   * operation or not, by throwing a <code>PermissionException</code> if it should stop the method
   * from continuing.
   * 
   * @param permissionTicket
   *          the ticket used to discover how the calling context behaves
   * @exception PermissionException
   *              if the calling context cannot perform the operation
   */
  void checkTicket(PermissionTicket permissionTicket) throws PermissionException;
}
