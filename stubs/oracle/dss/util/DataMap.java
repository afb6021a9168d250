/* Stand-in for the client library's DataMap: the list of cell data types a DataDirector supplies. */
package oracle.dss.util;

import java.util.ArrayList;
import java.util.List;

public class DataMap
{
  private List<String> m_types = new ArrayList<String>();

  public DataMap(String[] types)
  {
    for (String type : types)
    {
      addType(type);
    }
  }

  public void addType(String type)
  {
    if (!m_types.contains(type))
    {
      m_types.add(type);
    }
  }
}
