/* Stand-in for the client library's ColumnOutOfRangeException: a coordinate or request the result does not have. */
package oracle.dss.util;

public class ColumnOutOfRangeException extends Exception
{
  public ColumnOutOfRangeException(String message)
  {
    super(message);
  }
}
