/* Stand-in for the metadata utilities' PropertyBag: named properties, in the order they were set.
   Metadata objects, connections and sessions keep their settings in one. */
package oracle.dss.metadataUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PropertyBag
{
  private final Map<String, Property> m_properties = new LinkedHashMap<String, Property>();

  public void setStrPropertyValue(String name, String value)
  {
    setProperty(name, value, 0, 0);
  }

  /**
   * The flags say how the property is to be used; they are not kept.
   */
  public void setStrPropertyValue(String name, String value, int flags)
  {
    setProperty(name, value, 0, flags);
  }

  /**
   * The value of a property that holds a string; null otherwise.
   */
  public String getStrPropertyValue(String name)
  {
    Property property = getProperty(name);
    return property == null ? null : property.getStrValue();
  }

  /**
   * Sets a property to any value, a string or for example a Map; the type and flags are not kept.
   */
  public void setProperty(String name, Object value, int type, int flags)
  {
    m_properties.put(name, new Property(value));
  }

  /**
   * The named property, or null when it is not set.
   */
  public Property getProperty(String name)
  {
    return m_properties.get(name);
  }

  public Set<String> getPropertyNames()
  {
    return m_properties.keySet();
  }
}
