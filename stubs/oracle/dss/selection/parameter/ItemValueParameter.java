/* Stand-in for the client library's ItemValueParameter: a parameter whose values are values of
   one item (given by its unique ID). */
package oracle.dss.selection.parameter;

import oracle.dss.selection.dataFilter.XMLValues;
import oracle.dss.util.parameters.Parameter;

import org.w3c.dom.Element;

public class ItemValueParameter extends Parameter
{
  private String m_item;

  public ItemValueParameter(String name, String item)
  {
    super(name);
    m_item = item;
  }

  public String getItem()
  {
    return m_item;
  }

  public void writeXML(StringBuilder sb)
  {
    XMLValues.writeParameter(sb, this);
  }

  /**
   * Reads a parameter of either kind that writeXML wrote.
   */
  public static Parameter readParameterXML(Element e)
  {
    return XMLValues.readParameter(e);
  }
}
