/* Stand-in for the test framework's connection info: the settings of one section of
   connections.properties, by key name. */
package oracle.dss.jtf;

import java.util.Map;

public class ConnectionInfo
{
  // Section names
  public static final String SBA_SAW = "SBA_SAW";
  public static final String BIBEANS_CATALOG_DB = "BIBEANS_CATALOG_DB";
  public static final String OLAP_CATALOG = "OLAP_CATALOG";

  private Map<String, String> m_values;

  ConnectionInfo(Map<String, String> values)
  {
    m_values = values;
  }

  /**
   * The value of the key, e.g. Provider_URL; null when not set.
   */
  public String getParameterByName(String name)
  {
    return m_values.get(name);
  }

  public String getBIUser()     { return getParameterByName("BIUser"); }
  public String getDriverType() { return getParameterByName("DriverType"); }
  public String getHostname()   { return getParameterByName("Hostname"); }
  public String getPassword()   { return getParameterByName("Password"); }
  public String getPort()       { return getParameterByName("Port"); }
  public String getSID()        { return getParameterByName("SID"); }
  public String getUsername()   { return getParameterByName("Username"); }
}
