/* Stand-in for the client library's VariableSettingDataFilter: sets a server variable (the item)
   for the query; it keeps every row. */
package oracle.dss.selection.dataFilter;

import org.w3c.dom.Element;

public class VariableSettingDataFilter extends BaseDataFilter
{
  private String m_cmpValue;

  public void setCmpValue(String value)
  {
    m_cmpValue = value;
  }

  protected void writeContent(StringBuilder sb)
  {
    XMLValues.writeValue(sb, "cmpValue", m_cmpValue);
  }

  protected void readContent(Element e)
  {
    m_cmpValue = (String)XMLValues.readValue(XMLValues.child(e, "cmpValue"));
  }
}
