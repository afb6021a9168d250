/* Stand-in for the metadata manager's MDItemCalc: a calculated measure, e.g. Sales minus Costs,
   that MetadataManager.addMDObject places in the root folder of the subject area named by its
   "Root" property. */
package oracle.dss.metadataManager.common;

import oracle.dss.selection.dataFilter.XMLValues;

import org.w3c.dom.Element;

public class MDItemCalc extends MDItem
{
  public MDItemCalc()
  {
    super(null, null, true);
    setStrPropertyValue(TYPE, "Calculation_Item");
  }

  @Override
  public boolean isMeasure()
  {
    return true;
  }

  /**
   * The expression over the subject area's items, e.g. "Sales Performance".Sales + 10.
   */
  public String getExpression()
  {
    return getStrPropertyValue("expression");
  }

  public void setExpression(String expression)
  {
    setStrPropertyValue("expression", expression);
  }

  public void setName(String name)
  {
    setStrPropertyValue(NAME, name);
  }

  public void setLabel(String label)
  {
    setStrPropertyValue(LABEL, label);
  }

  public void setShortLabel(String label)
  {
    setStrPropertyValue("short_label", label);
  }

  public void setLongLabel(String label)
  {
    setStrPropertyValue("long_label", label);
  }

  public void setDatatype(String dataType)
  {
    setStrPropertyValue("Data Type", dataType);
  }

  public void setDriverType(String driverType)
  {
    setStrPropertyValue(DRIVER_TYPE, driverType);
  }

  /**
   * The calculation's properties (name, labels, data type, Root, expression...) as one element.
   */
  public String getXMLAsString()
  {
    StringBuilder xml = new StringBuilder("<MDItemCalc>");
    for (String name : getPropertyNames())
    {
      if (getStrPropertyValue(name) != null)
      {
        xml.append("<property");
        XMLValues.writeAttribute(xml, "name", name);
        XMLValues.writeAttribute(xml, "value", getStrPropertyValue(name));
        xml.append("/>");
      }
    }
    return xml.append("</MDItemCalc>").toString();
  }

  /**
   * Sets the properties that getXMLAsString wrote; malformed XML throws IllegalArgumentException.
   */
  public void setXMLAsString(String xml)
  {
    for (Element property : XMLValues.children(XMLValues.parse(xml, "The calculation"), "property"))
    {
      setStrPropertyValue(property.getAttribute("name"), property.getAttribute("value"));
    }
  }
}
