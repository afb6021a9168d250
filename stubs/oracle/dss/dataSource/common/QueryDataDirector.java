/* Stand-in for the client library's cube DataDirector: a view of one Query. Its listeners get the
   query's new result synchronously after every change, unless setManualUpdate holds them until update. */
package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.util.ColumnSortInfo;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataMap;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;

class QueryDataDirector implements DataDirector
{
  private static final String[] METADATA = {"value", "valueRaw", "label", "drillState", "drillParentLongName"};

  private Query m_query;
  private List<DataDirectorListener> m_listeners = new ArrayList<DataDirectorListener>();
  private boolean m_manual;
  private boolean m_pending;
  private DataMap m_dataMap = new DataMap(new String[]{"data"});
  private MetadataMap m_metadataMap = new MetadataMap(METADATA);

  QueryDataDirector(Query query)
  {
    m_query = query;
  }

  void fire(CubeDataAccess da)
  {
    if (m_manual)
    {
      m_pending = true;
      return;
    }
    for (DataDirectorListener l : new ArrayList<DataDirectorListener>(m_listeners))
    {
      l.viewDataChanged(new DataChangedEvent(this, 0, da));
    }
  }

  public void addDataDirectorListener(DataDirectorListener l)
  {
    m_listeners.add(l);
    // A listener added to a query that already has a result is given it at once
    if (m_query.getDataAccess() != null)
    {
      l.viewDataAvailable(new oracle.dss.util.DataAvailableEvent(this, 0, m_query.getDataAccess()));
    }
  }

  public void removeDataDirectorListener(DataDirectorListener l)
  {
    m_listeners.remove(l);
  }

  public void setManualUpdate()
  {
    m_manual = true;
  }

  public void update()
  {
    m_manual = false;
    if (m_pending)
    {
      m_pending = false;
      fire(m_query.getDataAccess());
    }
  }

  public void revalidate()
  {
    m_query.refresh(0);
  }

  public void cancel()
  {
  }

  public void refresh()
  {
    m_query.refresh(0);
  }

  public void changeEdgeCurrentSlice(int edge, int slice) throws EdgeOutOfRangeException, SliceOutOfRangeException
  {
    if (slice < 0 || slice >= m_query.getDataAccess().getEdgeExtent(edge))
    {
      throw new SliceOutOfRangeException("Slice " + slice + " out of range on edge " + edge);
    }
    m_query.setCurrentSlice(edge, slice);
  }

  /** Makes current the first slice whose outer members are at the given hierarchical position. */
  public void changeEdgeCurrentHPos(int edge, int[] hPos, int layer)
  {
    CubeDataAccess da = m_query.getDataAccess();
    try
    {
      for (int s = 0; s < da.getEdgeExtent(edge); s++)
      {
        int[] pos = da.getMemberHPos(edge, Math.min(layer, hPos.length) - 1, s);
        if (java.util.Arrays.equals(pos, java.util.Arrays.copyOf(hPos, pos.length)))
        {
          m_query.setCurrentSlice(edge, s);
          return;
        }
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("No member at that position on edge " + edge, e);
    }
  }

  public int pivotCheck(int fromEdge, int toEdge, int fromLayer, int toLayer, int flag)
  {
    return m_query.pivotCheck(fromEdge, toEdge, fromLayer, toLayer, flag);
  }

  public void pivot(int fromEdge, int toEdge, int fromLayer, int toLayer, int flag)
  {
    if (pivotCheck(fromEdge, toEdge, fromLayer, toLayer, flag) != 0)
    {
      throw new IllegalArgumentException("Pivot not allowed");
    }
    m_query.pivot(fromEdge, toEdge, fromLayer, toLayer, flag);
  }

  /** Type 0 toggles, 1 replaces, 16 drills up, 33 expands above the member, 65 expands. */
  public void drill(int edge, int layer, int slice, int type)
  {
    m_query.drill(edge, layer, slice, type, true);
  }

  public boolean drillOK(int edge, int layer, int slice, int type)
  {
    return m_query.drill(edge, layer, slice, type, false);
  }

  /** A drill to a named target; a null target changes nothing. */
  public void drill(int edge, int layer, int slice, String target, String targetType, int type)
  {
  }

  public boolean drillOK(int edge, int layer, int slice, String target, String targetType, int type)
  {
    return false;
  }

  public void drill(int edge, int layer, int[] hPos, String target, String targetType, int type)
  {
  }

  public boolean drillOK(int edge, int layer, int[] hPos, String target, String targetType, int type)
  {
    return false;
  }

  /** Calculations given as null definitions change nothing. */
  public void insertValueCalc(int edge, int layer, int slice, Object calc)
  {
  }

  public void insertMemberCalc(int edge, int layer, int slice, int flags, Object calc)
  {
  }

  public void deleteValueCalc(int edge, int slice)
  {
  }

  public void deleteMemberCalc(int edge, int layer, int slice)
  {
  }

  /** Moving a slice onto itself changes nothing. */
  public void reorder(int fromEdge, int fromSlice, int toEdge, int toSlice)
  {
  }

  public Object getProperty(String name)
  {
    if ("defaultDrillType".equals(name))
    {
      return Integer.valueOf(QueryDrills.TOGGLE);
    }
    if ("supportedDrillTypes".equals(name))
    {
      return new Integer[]{QueryDrills.TOGGLE, QueryDrills.REPLACE, QueryDrills.UP, QueryDrills.ABOVE, QueryDrills.EXPAND};
    }
    return null;
  }

  public DataMap getDataMap()
  {
    return m_dataMap;
  }

  public void setDataMap(DataMap map, int width, int height)
  {
    m_dataMap = map;
  }

  public MetadataMap getMetadataMap(int edge, int layer)
  {
    return (MetadataMap)m_metadataMap.clone();
  }

  public MetadataMap getSupportedMetadataMap()
  {
    return new MetadataMap(METADATA);
  }

  public void setMetadataMap(int edge, int layer, MetadataMap map, int size)
  {
    m_metadataMap = map;
  }

  public void setColumnSorts(ColumnSortInfo[] sorts)
  {
    ColumnSortWrapper[] wrappers = new ColumnSortWrapper[sorts == null ? 0 : sorts.length];
    for (int i = 0; i < wrappers.length; i++)
    {
      wrappers[i] = new ColumnSortWrapper(sorts[i].getItem(), sorts[i].getDirection(), false);
    }
    m_query.setColumnSorts(wrappers);
  }

  public Object[] getDimensionSorts()
  {
    return null;
  }

  public void setDimensionSorts(Object[] sorts)
  {
  }

  public Object[] getMemberSorts()
  {
    return null;
  }

  public void setMemberSorts(Object[] sorts)
  {
  }

  public Object[] getSorts()
  {
    return m_query.getQueryState().m_sorts;
  }

  public void setSorts(Object[] sorts)
  {
  }
}
