package evrilio.common.permission.checker;

import evrilio.common.permission.PermissionException;
import evrilio.common.permission.PermissionTicket;

/**
 * This <code>PermissionChecker</code> checks whether the name (<i>not</i> the full name -i.e. with
 * package qualifier-, just the name) of the calling class is equal to a specific name.
 */
public class CallingClassNameMustBe implements PermissionChecker {
  private final String callingClassName;
  /**
   * The constructor keeps the name that needs to be matched.
   * 
   * @param callingClassName
   *          the name to match
   */
  public CallingClassNameMustBe(final String callingClassName) {
    this.callingClassName = callingClassName;
  }
  @Override
  public void checkTicket(final PermissionTicket ticket) throws PermissionException {
    // A null ticket is refused rather than treated as an anonymous caller.
    if (ticket == null) {
      throw new PermissionException("No ticket supplied");
    } else if (!ticket
        .getFirstPermissionStackTrace()
        .getCallingClass()
        .getSimpleName()
        .equals(callingClassName)) {
      throw new PermissionException(
          "Calling class name is \""
              + ticket.getFirstPermissionStackTrace().getCallingClass().getSimpleName()
              + "\" instead of \""
              + callingClassName
              + "\"");
    }
  }
}
