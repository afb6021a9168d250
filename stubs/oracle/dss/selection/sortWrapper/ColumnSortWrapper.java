/* Stand-in for the client library's ColumnSortWrapper: a sort on one item (its layer name is the
   item's unique ID), direction 0 ascending or 1 descending, with parameter associations. */
package oracle.dss.selection.sortWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import oracle.dss.selection.dataFilter.XMLValues;
import oracle.dss.util.parameters.Parameter;

public class ColumnSortWrapper implements Cloneable
{
  private String m_layerName;
  private int m_direction;
  private boolean m_nullsFirst;
  private List<Map.Entry<String, Parameter>> m_parameters = new ArrayList<Map.Entry<String, Parameter>>();

  public ColumnSortWrapper(String layerName, int direction, boolean nullsFirst)
  {
    m_layerName = layerName;
    m_direction = direction;
    m_nullsFirst = nullsFirst;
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

  /**
   * Ties a parameter to the setter of that name, as on the data filters.
   */
  public void associateParameter(String setterName, Parameter parameter)
  {
    XMLValues.associate(m_parameters, setterName, parameter);
  }

  public List<Map.Entry<String, Parameter>> getParameterAssociations()
  {
    return m_parameters;
  }

  public Object clone()
  {
    try
    {
      ColumnSortWrapper copy = (ColumnSortWrapper)super.clone();
      copy.m_parameters = new ArrayList<Map.Entry<String, Parameter>>(m_parameters);
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void writeXML(StringBuilder sb)
  {
    sb.append("<ColumnSort");
    XMLValues.writeAttribute(sb, "layerName", m_layerName);
    XMLValues.writeAttribute(sb, "direction", String.valueOf(m_direction));
    XMLValues.writeAttribute(sb, "nullsFirst", String.valueOf(m_nullsFirst));
    sb.append('>');
    XMLValues.writeAssociations(sb, m_parameters);
    sb.append("</ColumnSort>");
  }

  public static ColumnSortWrapper readXML(Element e)
  {
    if (!e.getTagName().equals("ColumnSort"))
      throw new IllegalArgumentException("Not a column sort element: " + e.getTagName());
    ColumnSortWrapper s = new ColumnSortWrapper(XMLValues.readAttribute(e, "layerName"),
      Integer.parseInt(e.getAttribute("direction")), Boolean.parseBoolean(e.getAttribute("nullsFirst")));
    s.m_parameters = XMLValues.readAssociations(e);
    return s;
  }
}
