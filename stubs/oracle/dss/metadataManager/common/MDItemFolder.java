/* Stand-in for the metadata manager's MDItemFolder: a folder of items in a subject area, e.g.
   "Time" with Year, Quarter and Month. */
package oracle.dss.metadataManager.common;

import java.util.ArrayList;
import java.util.List;

public class MDItemFolder extends MDFolder
{
  public MDItemFolder(String name)
  {
    super("ItemFolder", name);
  }

  public MDItem[] getItems()
  {
    List<MDItem> items = new ArrayList<MDItem>();
    for (MDObject child : m_children)
    {
      if (child instanceof MDItem)
      {
        items.add((MDItem)child);
      }
    }
    return items.toArray(new MDItem[0]);
  }
}
