/* Stand-in for the client library's LayerOutOfRangeException: a coordinate or request the result does not have. */
package oracle.dss.util;

public class LayerOutOfRangeException extends Exception
{
  public LayerOutOfRangeException(String message)
  {
    super(message);
  }
}
