/* Stand-in part of the client library's query engine: the one row-to-cube builder. It turns rows
   (item unique ID to value) and a layout into the DataAccess that every result is read through. */
package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

public class CubeDataAccess implements DataAccess
{
  private String[][] m_layers;
  private String m_measureLayer;
  private String[] m_measures;
  private List<Object[]>[] m_members;
  private Map<List<Object>, Map<String, Object>> m_cells = new HashMap<List<Object>, Map<String, Object>>();
  private int[] m_current;
  /** Answers the metadata that the rows alone do not hold (labels, drill state); null: the plain value. */
  private Query m_source;

  /**
   * @param layout       item unique IDs per edge; measureLayer stands for the layer of measures
   * @param measureLayer the ID of the measures layer
   * @param measures     the measures (data items), in order
   * @param rows         the rows, one per distinct combination of the layout's other items
   * @param current      the current slice of each edge (read for edges 2 and up), or null
   */
  public CubeDataAccess(String[][] layout, String measureLayer, String[] measures,
                        List<Map<String, Object>> rows, int[] current, Query source)
  {
    int edges = Math.max(2, layout == null ? 0 : layout.length);
    m_layers = new String[edges][];
    m_measureLayer = measureLayer;
    m_measures = measures == null ? new String[0] : measures;
    m_current = new int[edges];
    m_source = source;
    m_members = new List[edges];
    for (int e = 0; e < edges; e++)
    {
      m_layers[e] = (layout != null && e < layout.length && layout[e] != null) ? layout[e] : new String[0];
      if (current != null && e < current.length)
      {
        m_current[e] = current[e];
      }
      m_members[e] = buildMembers(m_layers[e], rows);
      if (m_current[e] >= m_members[e].size())
      {
        m_current[e] = 0;
      }
    }
    for (Map<String, Object> row : rows)
    {
      List<Object> key = new ArrayList<Object>();
      for (String[] edge : m_layers)
      {
        for (String item : edge)
        {
          if (!item.equals(m_measureLayer))
          {
            key.add(row.get(item));
          }
        }
      }
      m_cells.put(key, row);
    }
  }

  /** The distinct tuples of an edge's layers in row order, outer layers kept together. */
  private List<Object[]> buildMembers(String[] layers, List<Map<String, Object>> rows)
  {
    List<Object[]> members = new ArrayList<Object[]>();
    int measurePos = Arrays.asList(layers).indexOf(m_measureLayer);
    LinkedHashMap<List<Object>, Object[]> distinct = new LinkedHashMap<List<Object>, Object[]>();
    for (Map<String, Object> row : rows)
    {
      Object[] tuple = new Object[layers.length];
      for (int l = 0; l < layers.length; l++)
      {
        tuple[l] = l == measurePos ? null : row.get(layers[l]);
      }
      distinct.putIfAbsent(Arrays.asList(tuple), tuple);
    }
    if (layers.length == 0)
    {
      members.add(new Object[0]);
      return members;
    }
    List<Object[]> nested = nest(new ArrayList<Object[]>(distinct.values()), 0, layers.length);
    if (measurePos < 0)
    {
      return nested;
    }
    // The measures cross the tuples below them, within each group of the layers above them
    int start = 0;
    while (start < nested.size())
    {
      int end = start;
      while (end < nested.size() && samePrefix(nested.get(start), nested.get(end), measurePos))
      {
        end++;
      }
      for (String measure : m_measures)
      {
        for (int i = start; i < end; i++)
        {
          Object[] tuple = nested.get(i).clone();
          tuple[measurePos] = measure;
          members.add(tuple);
        }
      }
      start = end;
    }
    return members;
  }

  private static List<Object[]> nest(List<Object[]> tuples, int depth, int width)
  {
    if (depth >= width || tuples.size() < 2)
    {
      return tuples;
    }
    LinkedHashMap<Object, List<Object[]>> groups = new LinkedHashMap<Object, List<Object[]>>();
    for (Object[] tuple : tuples)
    {
      groups.computeIfAbsent(tuple[depth], k -> new ArrayList<Object[]>()).add(tuple);
    }
    // An empty member (a total shown beside its children) comes after its siblings
    List<Object[]> empty = groups.remove(null);
    List<Object[]> out = new ArrayList<Object[]>();
    for (List<Object[]> group : groups.values())
    {
      out.addAll(nest(group, depth + 1, width));
    }
    out.addAll(empty == null ? new ArrayList<Object[]>() : nest(empty, depth + 1, width));
    return out;
  }

  private static boolean samePrefix(Object[] a, Object[] b, int length)
  {
    for (int i = 0; i < length; i++)
    {
      if (a[i] == null ? b[i] != null : !a[i].equals(b[i]))
      {
        return false;
      }
    }
    return true;
  }

  private void checkEdge(int edge) throws EdgeOutOfRangeException
  {
    if (edge < 0 || edge >= m_layers.length)
    {
      throw new EdgeOutOfRangeException("Edge " + edge + " out of range 0-" + (m_layers.length - 1));
    }
  }

  private void checkLayer(int edge, int layer) throws EdgeOutOfRangeException, LayerOutOfRangeException
  {
    checkEdge(edge);
    if (layer < 0 || layer >= m_layers[edge].length)
    {
      throw new LayerOutOfRangeException("Layer " + layer + " out of range on edge " + edge);
    }
  }

  private Object[] member(int edge, int slice) throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    checkEdge(edge);
    if (slice < 0 || slice >= m_members[edge].size())
    {
      throw new SliceOutOfRangeException("Slice " + slice + " out of range on edge " + edge);
    }
    return m_members[edge].get(slice);
  }

  public int getEdgeCount()
  {
    return m_layers.length;
  }

  public int getEdgeExtent(int edge) throws EdgeOutOfRangeException
  {
    checkEdge(edge);
    return m_members[edge].size();
  }

  public int getLayerCount(int edge) throws EdgeOutOfRangeException
  {
    checkEdge(edge);
    return m_layers[edge].length;
  }

  public Object getLayerMetadata(int edge, int layer, String type) throws EdgeOutOfRangeException, LayerOutOfRangeException
  {
    checkLayer(edge, layer);
    if ("layerName".equals(type))
    {
      return m_layers[edge][layer];
    }
    if ("layerLabel".equals(type))
    {
      Object label = m_source == null ? null : m_source.getMetadata(m_layers[edge], null, layer, "layerLabel");
      return label != null ? label : m_layers[edge][layer];
    }
    return null;
  }

  public Object getMemberMetadata(int edge, int layer, int slice, String type) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    checkLayer(edge, layer);
    Object[] tuple = member(edge, slice);
    Object answer = m_source == null ? null : m_source.getMetadata(m_layers[edge], tuple, layer, type);
    if (answer != null)
    {
      return answer;
    }
    Object value = tuple[layer];
    if ("valueRaw".equals(type))
    {
      return value;
    }
    if ("value".equals(type) || "label".equals(type))
    {
      return value == null ? "" : text(value);
    }
    return null;
  }

  /** Whole numbers print without a fraction. */
  public static String text(Object value)
  {
    if (value instanceof Double && ((Double)value).doubleValue() == Math.rint((Double)value) && !((Double)value).isInfinite())
    {
      return Long.toString(((Double)value).longValue());
    }
    return String.valueOf(value);
  }

  /** The distinct values at a layer among the members whose outer layers hold the given values. */
  private List<Object> children(int edge, Object[] prefix, int layer)
  {
    List<Object> values = new ArrayList<Object>();
    for (Object[] tuple : m_members[edge])
    {
      if (samePrefix(tuple, prefix, layer) && !values.contains(tuple[layer]))
      {
        values.add(tuple[layer]);
      }
    }
    return values;
  }

  private Object[] prefix(int edge, int[] hPos, int layer) throws SliceOutOfRangeException
  {
    Object[] prefix = new Object[m_layers[edge].length];
    for (int l = 0; l < layer; l++)
    {
      List<Object> values = children(edge, prefix, l);
      if (hPos == null || l >= hPos.length || hPos[l] < 0 || hPos[l] >= values.size())
      {
        throw new SliceOutOfRangeException("No member at that position on edge " + edge);
      }
      prefix[l] = values.get(hPos[l]);
    }
    return prefix;
  }

  public int[] getMemberHPos(int edge, int layer, int slice) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    checkLayer(edge, layer);
    Object[] tuple = member(edge, slice);
    int[] hPos = new int[layer + 1];
    for (int l = 0; l <= layer; l++)
    {
      hPos[l] = children(edge, tuple, l).indexOf(tuple[l]);
    }
    return hPos;
  }

  public int getMemberSiblingCount(int edge, int[] hPos, int memberLayer) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    checkLayer(edge, memberLayer);
    return children(edge, prefix(edge, hPos, memberLayer), memberLayer).size();
  }

  public Object getMemberMetadata(int edge, int[] hPos, int memberLayer, int hIndex, String type) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    checkLayer(edge, memberLayer);
    Object[] prefix = prefix(edge, hPos, memberLayer);
    List<Object> values = children(edge, prefix, memberLayer);
    if (hIndex < 0 || hIndex >= values.size())
    {
      throw new SliceOutOfRangeException("No member " + hIndex + " at layer " + memberLayer);
    }
    prefix[memberLayer] = values.get(hIndex);
    for (int s = 0; s < m_members[edge].size(); s++)
    {
      if (samePrefix(m_members[edge].get(s), prefix, memberLayer + 1))
      {
        return getMemberMetadata(edge, memberLayer, s, type);
      }
    }
    return null;
  }

  public int findMember(int edge, int[] hPos, int memberLayer, String target, String type, int flags) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    int count = getMemberSiblingCount(edge, hPos, memberLayer);
    for (int i = 0; i < count; i++)
    {
      if (target != null && target.equals(getMemberMetadata(edge, hPos, memberLayer, i, type)))
      {
        return i;
      }
    }
    return -1;
  }

  public int getMemberStartLayer(int edge, int layer, int slice) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    checkLayer(edge, layer);
    member(edge, slice);
    return layer;
  }

  public int getSliceMemberCount(int edge, int slice) throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    return member(edge, slice).length;
  }

  public Object getSliceLabel(int edge, int slice, String type) throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    StringBuilder label = new StringBuilder();
    for (int l = 0; l < member(edge, slice).length; l++)
    {
      try
      {
        label.append(l == 0 ? "" : " ").append(getMemberMetadata(edge, l, slice, type));
      }
      catch (LayerOutOfRangeException e)
      {
        // not reached: l is below the layer count
      }
    }
    return label.toString();
  }

  public Object getValue(int row, int column) throws RowOutOfRangeException, ColumnOutOfRangeException
  {
    if (row < 0 || row >= m_members[1].size())
    {
      throw new RowOutOfRangeException("Row " + row + " out of range");
    }
    if (column < 0 || column >= m_members[0].size())
    {
      throw new ColumnOutOfRangeException("Column " + column + " out of range");
    }
    List<Object> key = new ArrayList<Object>();
    String measure = m_measures.length > 0 ? m_measures[0] : null;
    for (int e = 0; e < m_layers.length; e++)
    {
      if (m_members[e].isEmpty())
      {
        return null;
      }
      Object[] tuple = m_members[e].get(e == 0 ? column : e == 1 ? row : m_current[e]);
      for (int l = 0; l < tuple.length; l++)
      {
        if (m_layers[e][l].equals(m_measureLayer))
        {
          measure = (String)tuple[l];
        }
        else
        {
          key.add(tuple[l]);
        }
      }
    }
    Map<String, Object> cell = m_cells.get(key);
    return cell == null || measure == null ? null : cell.get(measure);
  }
}
