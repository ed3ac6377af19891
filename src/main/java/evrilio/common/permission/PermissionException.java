package evrilio.common.permission;

/**
 * A runtime exception thrown when a method doesn't get the right permission (calling class can't
 * invoke the method).
 */
@SuppressWarnings("serial")
public class PermissionException extends IllegalStateException {
  /**
   * Extends IllegalStateException so callers need not declare or catch it.
   */
  public PermissionException() {
    super();
  }

  public PermissionException(String message) {
    super(message);
  }
}
