/* Stand-in for the client library's BaseDataFilter: what every data filter has, an item (unique
   ID), an operator and its parameter associations, plus the filters' XML form. */
package oracle.dss.selection.dataFilter;

import org.w3c.dom.Element;

public abstract class BaseDataFilter extends ParameterAssociations
{
  private String m_item;
  private int m_operator;

  public void setItem(String item)
  {
    m_item = item;
  }

  public String getItem()
  {
    return m_item;
  }

  public void setOperator(int operator)
  {
    m_operator = operator;
  }

  /**
   * The same property as setOperator.
   */
  public void setCmpOperator(int operator)
  {
    m_operator = operator;
  }

  public int getOperator()
  {
    return m_operator;
  }

  /**
   * Writes the filter as one element named after its class.
   */
  public void writeXML(StringBuilder sb)
  {
    String tag = getClass().getSimpleName();
    sb.append('<').append(tag);
    XMLValues.writeAttribute(sb, "item", m_item);
    XMLValues.writeAttribute(sb, "operator", String.valueOf(m_operator));
    sb.append('>');
    writeContent(sb);
    XMLValues.writeAssociations(sb, m_parameters);
    sb.append("</").append(tag).append('>');
  }

  /**
   * Reads a filter element that writeXML wrote.
   */
  public static BaseDataFilter readXML(Element e)
  {
    BaseDataFilter f;
    switch (e.getTagName())
    {
      case "DataFilter":
        f = new DataFilter();
        break;
      case "RangeDataFilter":
        f = new RangeDataFilter();
        break;
      case "TopBottomDataFilter":
        f = new TopBottomDataFilter();
        break;
      case "CompoundDataFilter":
        f = new CompoundDataFilter();
        break;
      case "VariableSettingDataFilter":
        f = new VariableSettingDataFilter();
        break;
      default:
        throw new IllegalArgumentException("Not a data filter element: " + e.getTagName());
    }
    f.m_item = XMLValues.readAttribute(e, "item");
    f.m_operator = Integer.parseInt(e.getAttribute("operator"));
    f.m_parameters = XMLValues.readAssociations(e);
    f.readContent(e);
    return f;
  }

  /**
   * Writes the subclass's own values as child elements.
   */
  protected abstract void writeContent(StringBuilder sb);

  protected abstract void readContent(Element e);
}
