/* Stand-in for the client library's MetadataMap: the list of metadata types a DataDirector supplies. */
package oracle.dss.util;

import java.util.ArrayList;
import java.util.List;

public class MetadataMap implements Cloneable
{
  private List<String> m_types = new ArrayList<String>();

  public MetadataMap(String[] types)
  {
    for (String type : types)
    {
      m_types.add(type);
    }
  }

  public void addType(String type)
  {
    if (!m_types.contains(type))
    {
      m_types.add(type);
    }
  }

  public void removeType(String type)
  {
    m_types.remove(type);
  }

  public String[] getTypes()
  {
    return m_types.toArray(new String[0]);
  }

  public Object clone()
  {
    return new MetadataMap(getTypes());
  }
}
