/* Stand-in for the client library's DataFilter: compares an item with a list of values. */
package oracle.dss.selection.dataFilter;

import java.util.Vector;

import org.w3c.dom.Element;

public class DataFilter extends BaseDataFilter
{
  private Vector<?> m_cmpValues;
  private boolean m_ignoreCase;
  private boolean m_sqlExpressionValue;

  public void setCmpValues(Vector<?> values)
  {
    m_cmpValues = values;
  }

  public Vector<?> getCmpValues()
  {
    return m_cmpValues;
  }

  public void setIgnoreCase(boolean ignoreCase)
  {
    m_ignoreCase = ignoreCase;
  }

  public boolean isIgnoreCase()
  {
    return m_ignoreCase;
  }

  /**
   * True makes the values expressions rather than plain values.
   */
  public void setSQLExpressionValue(boolean expression)
  {
    m_sqlExpressionValue = expression;
  }

  public boolean isSQLExpressionValue()
  {
    return m_sqlExpressionValue;
  }

  public Object clone()
  {
    DataFilter copy = (DataFilter)super.clone();
    if (m_cmpValues != null)
    {
      copy.m_cmpValues = new Vector<Object>(m_cmpValues);
    }
    return copy;
  }

  protected void writeContent(StringBuilder sb)
  {
    XMLValues.writeValue(sb, "cmpValues", m_cmpValues);
    XMLValues.writeValue(sb, "ignoreCase", Boolean.valueOf(m_ignoreCase));
    XMLValues.writeValue(sb, "sqlExpressionValue", Boolean.valueOf(m_sqlExpressionValue));
  }

  protected void readContent(Element e)
  {
    m_cmpValues = (Vector<?>)XMLValues.readValue(XMLValues.child(e, "cmpValues"));
    m_ignoreCase = Boolean.TRUE.equals(XMLValues.readValue(XMLValues.child(e, "ignoreCase")));
    m_sqlExpressionValue = Boolean.TRUE.equals(XMLValues.readValue(XMLValues.child(e, "sqlExpressionValue")));
  }
}
