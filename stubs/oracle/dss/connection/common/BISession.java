/* Stand-in for the client library's BISession: a user's session with the BI server. Its
   settings are properties; java.naming.provider.url names the catalog folder for the managers
   that its factory hands out. */
package oracle.dss.connection.common;

import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.util.ErrorHandler;

public class BISession extends PropertyBag
{
  /**
   * Errors reach the callers here as exceptions, so the handler is not called.
   */
  public void addErrorHandler(ErrorHandler handler)
  {
  }

  public ManagerFactory getManagerFactory()
  {
    return new ManagerFactory(this);
  }

  public void setHostName(String hostName)
  {
    setStrPropertyValue("HostName", hostName);
  }

  public void setProperty(String name, String value)
  {
    setStrPropertyValue(name, value);
  }
}
