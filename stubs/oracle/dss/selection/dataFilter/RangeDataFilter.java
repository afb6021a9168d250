/* Stand-in for the client library's RangeDataFilter: keeps an item's values between (200) or not
   between (201) a start and an end value. */
package oracle.dss.selection.dataFilter;

import org.w3c.dom.Element;

public class RangeDataFilter extends BaseDataFilter
{
  private Object m_startValue;
  private Object m_endValue;

  public void setStartValue(Object value)
  {
    m_startValue = value;
  }

  public Object getStartValue()
  {
    return m_startValue;
  }

  public void setEndValue(Object value)
  {
    m_endValue = value;
  }

  public Object getEndValue()
  {
    return m_endValue;
  }

  protected void writeContent(StringBuilder sb)
  {
    XMLValues.writeValue(sb, "startValue", m_startValue);
    XMLValues.writeValue(sb, "endValue", m_endValue);
  }

  protected void readContent(Element e)
  {
    m_startValue = XMLValues.readValue(XMLValues.child(e, "startValue"));
    m_endValue = XMLValues.readValue(XMLValues.child(e, "endValue"));
  }
}
