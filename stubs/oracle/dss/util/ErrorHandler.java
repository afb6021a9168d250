/* Stand-in for the client library's ErrorHandler: what a session or a manager reports errors,
   log messages and traces to. */
package oracle.dss.util;

public interface ErrorHandler
{
  void error(Throwable e, String _class, String routine);

  void log(String message, String _class, String routine);

  void trace(String message, String _class, String routine);
}
