/* Stand-in for the client library's Connection: the settings for reaching the BI server (the
   catalog folder in "saw_url", or the host name) and, for the connections that
   MetadataManager.getDatasources lists, one subject area: its root folder and its data rows. */
package oracle.dss.connection.client;

import java.util.List;
import java.util.Map;

import oracle.dss.connection.common.BISession;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataUtil.PropertyBag;

public class Connection extends PropertyBag
{
  public static final String HOST_NAME = "HostName";

  private MDFolder m_root;
  private List<Map<String, Object>> m_rows = List.of();

  public Connection()
  {
  }

  public Connection(PropertyBag properties)
  {
    for (String name : properties.getPropertyNames())
    {
      setProperty(name, properties.getProperty(name).getValue(), 0, 0);
    }
  }

  /**
   * Nothing is held open, so there is nothing to close.
   */
  public void disconnect() throws ConnectionException
  {
  }

  /**
   * The subject area's name, or for a connection that names a server, its catalog folder.
   */
  public String getConnectionKey()
  {
    return m_root != null ? m_root.getName() : getStrPropertyValue("saw_url");
  }

  public MDFolder getRoot()
  {
    return m_root;
  }

  /**
   * The subject area's data rows, each keyed by item unique ID: measure values are Double, all
   * others String; null is empty. Rows are in file order.
   */
  public List<Map<String, Object>> getRows()
  {
    return m_rows;
  }

  /**
   * Makes this the connection of a subject area (MetadataManager.attach does this).
   */
  public void setSubjectArea(MDFolder root, List<Map<String, Object>> rows)
  {
    m_root = root;
    m_rows = rows;
  }

  /**
   * The session is not kept: nothing here reads it.
   */
  public void setSession(BISession session)
  {
  }

  public void setProperty(String name, String value)
  {
    setStrPropertyValue(name, value);
  }

  public void setDriverType(String driverType)
  {
    setStrPropertyValue("DriverType", driverType);
  }

  public void setHostName(String hostName)
  {
    setStrPropertyValue(HOST_NAME, hostName);
  }

  public void setPortNumber(int port)
  {
    setStrPropertyValue("PortNumber", String.valueOf(port));
  }

  public void setSID(String sid)
  {
    setStrPropertyValue("SID", sid);
  }

  public void setLoadParameter(String loadParameter)
  {
    setStrPropertyValue("LoadParameter", loadParameter);
  }

  public void setUsername(String username)
  {
    setStrPropertyValue("Username", username);
  }

  public void setPassword(String password)
  {
    setStrPropertyValue("Password", password);
  }
}
