/* Stand-in for the client library's ConnectionException: a connection could not be made or
   closed. */
package oracle.dss.connection.common;

import oracle.dss.util.BIException;

public class ConnectionException extends BIException
{
  public ConnectionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
