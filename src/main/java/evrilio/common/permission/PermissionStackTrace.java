package evrilio.common.permission;

/**
 * Provides typed access to one of the stack frame elements in a <code>PermissionTicket</code>.
 */
public class PermissionStackTrace {
  /**
   * Null when the frame's class could not be loaded by name.
   */
  private final Class<?> callingClass;
  private final String callingMethodName;
  private final String callingFileName;
  private final int callingLineNumber;
  /**
   * Constructs a PermissionStackTrace object whose attributes are those about a calling class,
   * method, and calling line.
   * 
   * @param callingClass
   *          the <code>Class</code> object of the class that called the method
   * @param callingMethodName
   *          the name of the method that called the method for which we're constructing the
   *          <code>PermissionStackTrace</code>
   * @param callingFileName
   *          the name of the file in which the caller calls this method
   * @param callingLineNumber
   *          the number of the line where the caller calls this method
   */
  PermissionStackTrace(
      Class<?> callingClass,
      String callingMethodName,
      String callingFileName,
      int callingLineNumber) {
    this.callingClass = callingClass;
    this.callingMethodName = callingMethodName;
    this.callingFileName = callingFileName;
    this.callingLineNumber = callingLineNumber;
  }
  /**
   * Constructs a PermissionStackTrace object by using a <code>StackTraceElement</code> object.
   * 
   * @param element
   *          the <code>StackTraceElement</code> object to use for constructing this
   *          <code>PermissionStackTrace</code>
   */
  PermissionStackTrace(final StackTraceElement element) {
    // A class that cannot be loaded by name leaves the calling class null, so checkers reading it
    // must expect null.
    Class<?> tempClass;
    try {
      tempClass = Class.forName(element.getClassName());
    } catch (final ClassNotFoundException exception) {
      tempClass = null;
    }
    callingClass = tempClass;
    callingMethodName = element.getMethodName();
    callingFileName = element.getFileName();
    // The file name may be null and the line number negative when the frame carries no such
    // information.
    callingLineNumber = element.getLineNumber();
  }
  /**
   * Returns the calling class for the associated stack frame.
   * 
   * @return the calling class
   */
  public Class<?> getCallingClass() {
    return callingClass;
  }
  /**
   * Returns the calling method name for the associated stack frame.
   * 
   * @return the calling method name
   */
  public String getCallingMethodName() {
    return callingMethodName;
  }
  /**
   * Returns the calling file name for the associated stack frame.
   * 
   * @return the calling file name
   */
  public String getCallingFileName() {
    return callingFileName;
  }
  /**
   * Returns the calling line number for the associated stack frame.
   * 
   * @return the calling line number
   */
  public int getCallingLineNumber() {
    return callingLineNumber;
  }
}
