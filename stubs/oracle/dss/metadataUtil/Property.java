/* Stand-in for one property of a PropertyBag: its value, a string or any other object. */
package oracle.dss.metadataUtil;

public class Property
{
  private final Object m_value;

  public Property(Object value)
  {
    m_value = value;
  }

  public Object getValue()
  {
    return m_value;
  }

  /**
   * The value when it is a string; null otherwise.
   */
  public String getStrValue()
  {
    return m_value instanceof String ? (String)m_value : null;
  }
}
