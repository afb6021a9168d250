/* Stand-in for the metadata manager's MDItemCalc: a calculated measure, e.g. Sales minus Costs,
   that MetadataManager.addMDObject places in the root folder of the subject area named by its
   "Root" property. */
package oracle.dss.metadataManager.common;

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

  public String getXMLAsString()
  {
    throw new UnsupportedOperationException("MDItemCalc.getXMLAsString: later issue");
  }

  public void setXMLAsString(String xml)
  {
    throw new UnsupportedOperationException("MDItemCalc.setXMLAsString: later issue");
  }
}
