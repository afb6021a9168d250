/* Stand-in for the metadata manager's MDItem: a column of a subject area, e.g. Year or Sales,
   with its data type, whether it is a measure, and its place on a drill path. */
package oracle.dss.metadataManager.common;

import java.util.Vector;

public class MDItem extends MDObject
{
  private MDItem m_drillDown;
  private MDItem m_drillUp;

  /**
   * An item; a measure's numbers are summed ("aggr_rule" "sum"; "none" for other items).
   */
  public MDItem(String name, String dataType, boolean measure)
  {
    super(measure ? "Measure" : "Item", name);
    setStrPropertyValue("Data Type", dataType);
    setStrPropertyValue("aggr_rule", measure ? "sum" : "none");
  }

  public boolean isMeasure()
  {
    return "Measure".equals(getObjectType());
  }

  /**
   * Makes the item the next one down this item's drill path (and this one the next up its path).
   */
  public void setDrillDownItem(MDItem item)
  {
    m_drillDown = item;
    item.m_drillUp = this;
  }

  /**
   * The unique ID of the next item down the drill path, or null.
   */
  public String getDrillDownItem()
  {
    return m_drillDown == null ? null : m_drillDown.getUniqueID();
  }

  /**
   * The unique ID of the next item up the drill path, or null.
   */
  public String getDrillUpItem()
  {
    return m_drillUp == null ? null : m_drillUp.getUniqueID();
  }

  /**
   * The unique IDs of the items one can drill down to: empty, or the next item down.
   */
  public Vector<String> getDrillDownPaths()
  {
    return paths(getDrillDownItem());
  }

  public Vector<String> getDrillUpPaths()
  {
    return paths(getDrillUpItem());
  }

  private static Vector<String> paths(String uniqueID)
  {
    Vector<String> paths = new Vector<String>();
    if (uniqueID != null)
    {
      paths.add(uniqueID);
    }
    return paths;
  }
}
