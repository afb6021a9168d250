/* Stand-in for the client library's RowOutOfRangeException: a coordinate or request the result does not have. */
package oracle.dss.util;

public class RowOutOfRangeException extends Exception
{
  public RowOutOfRangeException(String message)
  {
    super(message);
  }
}
