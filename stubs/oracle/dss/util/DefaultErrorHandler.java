/* Stand-in for the client library's DefaultErrorHandler: errors and log messages go to the
   console; tracing is off. */
package oracle.dss.util;

public class DefaultErrorHandler implements ErrorHandler
{
  public void error(Throwable e, String _class, String routine)
  {
    e.printStackTrace();
  }

  public void log(String message, String _class, String routine)
  {
    System.out.println(message);
  }

  public void trace(String message, String _class, String routine)
  {
  }
}
