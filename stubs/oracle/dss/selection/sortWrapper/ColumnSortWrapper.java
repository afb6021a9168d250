/* Stand-in for the client library's ColumnSortWrapper: a sort on one item (its layer name is the
   item's unique ID), direction 0 ascending or 1 descending, with parameter associations. */
package oracle.dss.selection.sortWrapper;

import oracle.dss.selection.dataFilter.ParameterAssociations;
import oracle.dss.selection.dataFilter.XMLValues;

import org.w3c.dom.Element;

public class ColumnSortWrapper extends ParameterAssociations
{
  private String m_layerName;
  private int m_direction;

  /**
   * nullsFirst is not kept: nothing here reads it.
   */
  public ColumnSortWrapper(String layerName, int direction, boolean nullsFirst)
  {
    m_layerName = layerName;
    m_direction = direction;
  }

  public void setLayerName(String layerName)
  {
    m_layerName = layerName;
  }

  public String getLayerName()
  {
    return m_layerName;
  }

  public void setDirection(int direction)
  {
    m_direction = direction;
  }

  public int getDirection()
  {
    return m_direction;
  }

  public void writeXML(StringBuilder sb)
  {
    sb.append("<ColumnSort");
    XMLValues.writeAttribute(sb, "layerName", m_layerName);
    XMLValues.writeAttribute(sb, "direction", String.valueOf(m_direction));
    sb.append('>');
    XMLValues.writeAssociations(sb, m_parameters);
    sb.append("</ColumnSort>");
  }

  public static ColumnSortWrapper readXML(Element e)
  {
    ColumnSortWrapper s = new ColumnSortWrapper(XMLValues.readAttribute(e, "layerName"),
      Integer.parseInt(e.getAttribute("direction")), false);
    s.m_parameters = XMLValues.readAssociations(e);
    return s;
  }
}
