/* Stand-in for the client library's EdgeOutOfRangeException: a coordinate or request the result does not have. */
package oracle.dss.util;

public class EdgeOutOfRangeException extends Exception
{
  public EdgeOutOfRangeException(String message)
  {
    super(message);
  }
}
