package evrilio.common.permission.checker;

import evrilio.common.permission.PermissionException;
import evrilio.common.permission.PermissionTicket;

/**
 * This <code>PermissionChecker</code> checks whether the name of the calling method is equal to a
 * specific name.
 */
public class CallingMethodNameMustBe implements PermissionChecker {
  private final String callingMethodName;
  /**
   * The constructor keeps the name that needs to be matched.
   * 
   * @param callingMethodName
   *          the name to match
   */
  public CallingMethodNameMustBe(final String callingMethodName) {
    this.callingMethodName = callingMethodName;
  }
  @Override
  public void checkTicket(final PermissionTicket ticket) throws PermissionException {
    // A null ticket is refused rather than treated as an anonymous caller.
    if (ticket == null) {
      throw new PermissionException("No ticket supplied");
    } else if (!ticket
        .getFirstPermissionStackTrace()
        .getCallingMethodName()
        .equals(callingMethodName)) {
      throw new PermissionException(
          "Calling method name is \""
              + ticket.getFirstPermissionStackTrace().getCallingMethodName()
              + "\" instead of \""
              + callingMethodName
              + "\"");
    }
  }
}
