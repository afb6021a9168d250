/* Stand-in for the client library's Parameter: a named value with a default. Parameters are equal
   by name, so values kept by name survive an XML round trip. */
package oracle.dss.util.parameters;

public abstract class Parameter
{
  private String m_name;
  private Object m_defaultValue;

  protected Parameter(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public Object getDefaultValue()
  {
    return m_defaultValue;
  }

  public void setDefaultValue(Object value)
  {
    m_defaultValue = value;
  }

  /**
   * Writes the parameter (kind, name, item, default) as one XML element.
   */
  public abstract void writeXML(StringBuilder sb);

  public boolean equals(Object o)
  {
    return o instanceof Parameter && java.util.Objects.equals(m_name, ((Parameter)o).m_name);
  }

  public int hashCode()
  {
    return java.util.Objects.hashCode(m_name);
  }
}
