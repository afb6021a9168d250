/* Stand-in for the client library's CompoundDataFilter: joins filters with AND (0) or OR (1). */
package oracle.dss.selection.dataFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class CompoundDataFilter extends BaseDataFilter
{
  private List<BaseDataFilter> m_filters = new ArrayList<BaseDataFilter>();

  public void setDataFilters(BaseDataFilter[] filters)
  {
    m_filters = filters == null ? new ArrayList<BaseDataFilter>() : new ArrayList<BaseDataFilter>(Arrays.asList(filters));
  }

  public void addDataFilter(BaseDataFilter filter)
  {
    m_filters.add(filter);
  }

  public BaseDataFilter[] getDataFilters()
  {
    return m_filters.toArray(new BaseDataFilter[0]);
  }

  /**
   * Copies the nested filters too.
   */
  public Object clone()
  {
    CompoundDataFilter copy = (CompoundDataFilter)super.clone();
    copy.m_filters = new ArrayList<BaseDataFilter>();
    for (BaseDataFilter f : m_filters)
    {
      copy.m_filters.add(f == null ? null : (BaseDataFilter)f.clone());
    }
    return copy;
  }

  protected void writeContent(StringBuilder sb)
  {
    for (BaseDataFilter f : m_filters)
    {
      if (f != null)
      {
        f.writeXML(sb);
      }
    }
  }

  /**
   * Every child element other than a parameter association is a nested filter.
   */
  protected void readContent(Element e)
  {
    m_filters = new ArrayList<BaseDataFilter>();
    for (Element c : XMLValues.children(e, null))
    {
      if (!c.getTagName().equals("association"))
      {
        m_filters.add(readXML(c));
      }
    }
  }
}
