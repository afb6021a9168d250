/* Stand-in part of the client library's query engine: the drill state of a query. Expanding a
   member shows its item's drill-down item as the next layer, filled only under expanded members;
   a replace drill puts the children in the member's place. */
package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class QueryDrills
{
  static final int TOGGLE = 0;
  static final int REPLACE = 1;
  static final int UP = 16;
  static final int ABOVE = 33;
  static final int EXPAND = 65;

  private Query m_query;
  private QueryState m_state;

  QueryDrills(Query query, QueryState state)
  {
    m_query = query;
    m_state = state;
  }

  /** Drills the member at that place; false when that changes nothing. */
  boolean drill(int edge, int layer, int slice, int type)
  {
    CubeDataAccess da = m_query.getDataAccess();
    Object value;
    try
    {
      value = da.getMemberMetadata(edge, layer, slice, "valueRaw");
    }
    catch (Exception e)
    {
      return false;
    }
    String[][] layout = m_state.m_layout;
    String item = layout[edge][layer];
    if (!(value instanceof String) || item.equals(m_query.getMeasureLayer()))
    {
      return false;
    }
    String member = (String)value;
    String child = m_query.item(item).getDrillDownItem();
    if (type == UP)
    {
      return drillUp(edge, layer, item, member, child);
    }
    if (child == null)
    {
      return false;
    }
    boolean onLayout = m_query.find(child) != null;
    if (type == REPLACE)
    {
      if (onLayout)
      {
        return false;
      }
      layout[edge][layer] = child;
      m_state.m_replaced.add(new String[]{item, child, member});
      return true;
    }
    if (!onLayout)
    {
      List<String> layers = new ArrayList<String>(Arrays.asList(layout[edge]));
      layers.add(layer + 1, child);
      layout[edge] = layers.toArray(new String[0]);
      m_state.m_managed.add(child);
      m_state.m_inserted.add(child);
    }
    else if (!m_state.m_managed.contains(child))
    {
      if (type != TOGGLE)
      {
        return false;
      }
      // Collapsing a layer that was shown in full: every other member stays expanded
      m_state.m_managed.add(child);
      for (Map<String, Object> row : m_query.getRows())
      {
        Object other = row.get(item);
        if (other instanceof String && !other.equals(member) && expansion(child, (String)other) == null)
        {
          m_state.m_expanded.add(new String[]{child, (String)other, "under"});
        }
      }
      return true;
    }
    if (expansion(child, member) != null)
    {
      if (type != TOGGLE)
      {
        return false;
      }
      collapse(child, member);
      return true;
    }
    m_state.m_expanded.add(new String[]{child, member, type == ABOVE ? "above" : "under"});
    return true;
  }

  /** Undoes the drill that produced the member, or collapses the member's own children. */
  private boolean drillUp(int edge, int layer, String item, String member, String child)
  {
    for (int i = m_state.m_replaced.size() - 1; i >= 0; i--)
    {
      String[] replaced = m_state.m_replaced.get(i);
      if (replaced[1].equals(item))
      {
        m_state.m_layout[edge][layer] = replaced[0];
        m_state.m_replaced.remove(i);
        return true;
      }
    }
    String parent = m_query.item(item).getDrillUpItem();
    if (m_state.m_managed.contains(item) && parent != null)
    {
      for (Map<String, Object> row : m_query.getRows())
      {
        if (member.equals(row.get(item)) && row.get(parent) instanceof String)
        {
          collapse(item, (String)row.get(parent));
          return true;
        }
      }
    }
    if (child != null && expansion(child, member) != null)
    {
      collapse(child, member);
      return true;
    }
    return false;
  }

  String[] expansion(String child, String parentValue)
  {
    for (String[] expanded : m_state.m_expanded)
    {
      if (expanded[0].equals(child) && expanded[1].equals(parentValue))
      {
        return expanded;
      }
    }
    return null;
  }

  /** Hides the child layer under that member; a layer a drill added goes once nothing is expanded. */
  private void collapse(String child, String parentValue)
  {
    m_state.m_expanded.remove(expansion(child, parentValue));
    for (String[] expanded : m_state.m_expanded)
    {
      if (expanded[0].equals(child))
      {
        return;
      }
    }
    if (m_state.m_inserted.contains(child))
    {
      remove(child);
    }
  }

  private void remove(String child)
  {
    int[] at = m_query.find(child);
    List<String> layers = new ArrayList<String>(Arrays.asList(m_state.m_layout[at[0]]));
    layers.remove(at[1]);
    m_state.m_layout[at[0]] = layers.toArray(new String[0]);
    m_state.m_managed.remove(child);
    m_state.m_inserted.remove(child);
    m_state.m_expanded.removeIf(expanded -> expanded[0].equals(child));
    String grandChild = m_query.item(child).getDrillDownItem();
    if (grandChild != null && m_state.m_inserted.contains(grandChild))
    {
      remove(grandChild);
    }
  }

  /**
   * The keys a data row counts under: a layer shown only under expanded members is empty (the
   * member's total) unless the row's member of the item above it is expanded; expanded below a
   * member, the row counts under its child, and above it, under both.
   */
  List<Map<String, Object>> variants(Map<String, Object> key, Map<String, Object> row, List<String> dimensions)
  {
    List<Map<String, Object>> variants = new ArrayList<Map<String, Object>>();
    for (String dimension : dimensions)
    {
      key.put(dimension, m_state.m_managed.contains(dimension) ? null : row.get(dimension));
    }
    variants.add(key);
    for (String dimension : dimensions)
    {
      if (!m_state.m_managed.contains(dimension))
      {
        continue;
      }
      String parent = m_query.item(dimension).getDrillUpItem();
      List<Map<String, Object>> next = new ArrayList<Map<String, Object>>();
      for (Map<String, Object> variant : variants)
      {
        Object parentValue = variant.get(parent);
        String[] expanded = parentValue instanceof String ? expansion(dimension, (String)parentValue) : null;
        if (expanded != null && row.get(dimension) != null)
        {
          Map<String, Object> child = new java.util.LinkedHashMap<String, Object>(variant);
          child.put(dimension, row.get(dimension));
          next.add(child);
        }
        if (expanded == null || "above".equals(expanded[2]) || row.get(dimension) == null)
        {
          next.add(variant);
        }
      }
      variants = next;
    }
    return variants;
  }

  /** 0 where the member's item has no drill path, 2 where the member is expanded, else 1. */
  Object drillState(String item, Object member)
  {
    String child = item.equals(m_query.getMeasureLayer()) ? null : m_query.item(item).getDrillDownItem();
    if (child == null || !(member instanceof String))
    {
      return Integer.valueOf(0);
    }
    boolean expanded = m_query.find(child) != null && (!m_state.m_managed.contains(child) || expansion(child, (String)member) != null);
    return Integer.valueOf(expanded ? 2 : 1);
  }

  /** The label of the member that a replace drill put the item's members in place of, or null. */
  String drillParent(String item)
  {
    for (int i = m_state.m_replaced.size() - 1; i >= 0; i--)
    {
      if (m_state.m_replaced.get(i)[1].equals(item))
      {
        return m_state.m_replaced.get(i)[2];
      }
    }
    return null;
  }

  /** False where a replace drill left only another member's children. */
  boolean keeps(Map<String, Object> row)
  {
    for (String[] replaced : m_state.m_replaced)
    {
      if (!replaced[2].equals(row.get(replaced[0])))
      {
        return false;
      }
    }
    return true;
  }
}
