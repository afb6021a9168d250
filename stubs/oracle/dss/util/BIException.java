/* Stand-in for the client library's BIException: the common base of its checked exceptions,
   carrying the underlying cause. */
package oracle.dss.util;

public class BIException extends Exception
{
  public BIException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * The underlying cause, for example the I/O error behind a failed attach; null when there is none.
   */
  public Throwable getBIRootCause()
  {
    return getCause();
  }
}
