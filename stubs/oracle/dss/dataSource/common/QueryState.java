/* Stand-in for the client library's QueryState: a copy of everything a query is defined by. */
package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.parameters.Parameter;

public class QueryState
{
  String[][] m_layout;
  String[] m_dataItems;
  String[] m_items;
  BaseDataFilter[] m_filters = new BaseDataFilter[0];
  ColumnSortWrapper[] m_sorts = new ColumnSortWrapper[0];
  List<Parameter> m_parameters = new ArrayList<Parameter>();
  List<Parameter> m_removed = new ArrayList<Parameter>();
  int[] m_slices = new int[0];
  /** Drill state: {child item, parent value, "above" or "under"} per expanded member */
  List<String[]> m_expanded = new ArrayList<String[]>();
  /** Child items shown only under expanded members, and those of them a drill put on the layout */
  List<String> m_managed = new ArrayList<String>();
  List<String> m_inserted = new ArrayList<String>();
  /** Replace drills: {replaced item, child item, replaced member value} */
  List<String[]> m_replaced = new ArrayList<String[]>();

  QueryState copy()
  {
    QueryState copy = new QueryState();
    if (m_layout != null)
    {
      copy.m_layout = new String[m_layout.length][];
      for (int e = 0; e < m_layout.length; e++)
      {
        copy.m_layout[e] = m_layout[e] == null ? null : m_layout[e].clone();
      }
    }
    copy.m_dataItems = m_dataItems == null ? null : m_dataItems.clone();
    copy.m_items = m_items == null ? null : m_items.clone();
    copy.m_filters = m_filters.clone();
    copy.m_sorts = m_sorts.clone();
    copy.m_parameters = new ArrayList<Parameter>(m_parameters);
    copy.m_removed = new ArrayList<Parameter>(m_removed);
    copy.m_slices = m_slices.clone();
    copy.m_expanded = new ArrayList<String[]>(m_expanded);
    copy.m_managed = new ArrayList<String>(m_managed);
    copy.m_inserted = new ArrayList<String>(m_inserted);
    copy.m_replaced = new ArrayList<String[]>(m_replaced);
    return copy;
  }

  public String toString(Query query)
  {
    StringBuilder text = new StringBuilder("Layout: ");
    for (int e = 0; m_layout != null && e < m_layout.length; e++)
    {
      text.append(Arrays.toString(m_layout[e]));
    }
    text.append(" Data items: ").append(Arrays.toString(m_dataItems));
    text.append(" Items: ").append(Arrays.toString(m_items));
    text.append(" Filters: ").append(m_filters.length).append(" Sorts: ").append(m_sorts.length);
    return text.toString();
  }
}
