/* Stand-in for the client library's SliceOutOfRangeException: a coordinate or request the result does not have. */
package oracle.dss.util;

public class SliceOutOfRangeException extends Exception
{
  public SliceOutOfRangeException(String message)
  {
    super(message);
  }
}
