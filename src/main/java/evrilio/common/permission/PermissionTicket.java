package evrilio.common.permission;

/**
 * This class acts a ticket that grants access to permission-controlled methods.
 * <p>
 * A <code>PermissionTicket</code> instance acts as a plastic card or printed media on which the
 * calling context called the method. When a method controlled by a permission checker gets called,
 * it calls a permission checker to ensure the caller is allowed to call it. That's what the
 * <code>PermissionTicket</code> object is for: it is passed as argument of the permission checker
 * so it can examine the context of the calling context to know if it can be called or not.
 */
public class PermissionTicket {
  private final PermissionStackTrace[] permissionStackTraces;
  /**
   * The only constructor for this class sets up a <code>PermissionTicket</code> object in the
   * context of the method that called the method that created it. The ticket's internal state
   * contains all the information concerning the calling context.
   */
  public PermissionTicket() {
    StackTraceElement[] stackTraceElements = null;
    try {
      // Throwing and catching captures the stack of this constructor as a cheap way to read the
      // calling frames.
      throw new Exception();
    } catch (final Exception exception) {
      stackTraceElements = exception.getStackTrace();
      // Frame 0 is this constructor itself and frame 1 the method that created the ticket, so both
      // are dropped; index 0 of the ticket is the caller of the method that created the ticket.
      permissionStackTraces = new PermissionStackTrace[stackTraceElements.length - 2];
      for (int index = 0; index < permissionStackTraces.length; index++) {
        // Shifted by two so the constructor and creating method frames are skipped.
        permissionStackTraces[index] = new PermissionStackTrace(stackTraceElements[index + 2]);
      }
    }
  }
  /**
   * Returns the permission stack trace of the calling context.
   * 
   * @return the permission stack trace of this ticket
   */
  public PermissionStackTrace getFirstPermissionStackTrace() {
    return getPermissionStackTrace(0);
  }
  /**
   * Returns the permission stack trace of a context in the calling contexts hierarchy. The 0 index
   * corresponds with the calling context.
   * 
   * @param index
   *          the index of the method whose caller must be returned (0 = the caller context itself)
   * @return the permission stack trace of a caller context
   */
  public PermissionStackTrace getPermissionStackTrace(final int index) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus one.
    return permissionStackTraces[index];
  }
  /**
   * Returns the number of available stack traces for this ticket.
   * 
   * @return the available stack traces of this ticket
   */
  public int getPermissionStackTracesCount() {
    return permissionStackTraces.length;
  }
}
