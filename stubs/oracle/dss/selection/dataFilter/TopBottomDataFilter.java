/* Stand-in for the client library's TopBottomDataFilter: keeps the top (100) or bottom (101) N
   ranked on an item's values. */
package oracle.dss.selection.dataFilter;

import org.w3c.dom.Element;

public class TopBottomDataFilter extends BaseDataFilter
{
  private int m_value;

  /**
   * N, the number of members kept.
   */
  public void setValue(int value)
  {
    m_value = value;
  }

  public int getValue()
  {
    return m_value;
  }

  protected void writeContent(StringBuilder sb)
  {
    XMLValues.writeValue(sb, "value", Integer.valueOf(m_value));
  }

  protected void readContent(Element e)
  {
    Object value = XMLValues.readValue(XMLValues.child(e, "value"));
    m_value = value == null ? 0 : ((Integer)value).intValue();
  }
}
