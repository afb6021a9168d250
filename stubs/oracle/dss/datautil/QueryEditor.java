/* Stand-in for the client library's QueryEditor: edits a working copy of a query (items,
   measures, filters) that Query.applyQueryEditor copies back. */
package oracle.dss.datautil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryAdapter;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;

public class QueryEditor
{
  private Query m_query;
  private String m_measureLayer;
  private List<QueryEditorListenerAdapter> m_listeners = new ArrayList<QueryEditorListenerAdapter>();
  private boolean m_available;

  /** Tells the listeners about every new result of the working query. */
  private QueryAdapter m_watcher = new QueryAdapter()
  {
    public void dataChanged(DataChangedEvent e)
    {
      boolean available = e.getDataAccess() != null;
      for (QueryEditorListenerAdapter l : new ArrayList<QueryEditorListenerAdapter>(m_listeners))
      {
        if (available != m_available)
        {
          l.dataAvailable(new DataAvailableEvent(m_query, e.getDataAccess()));
        }
        l.dataAccessChanged(new DataAccessChangedEvent(QueryEditor.this, e.getDataAccess()));
      }
      m_available = available;
    }
  };

  /**
   * @param query        the working query, a copy of the edited one
   * @param measureLayer the ID standing for the measures layer in layouts
   */
  public QueryEditor(Query query, String measureLayer)
  {
    m_query = query;
    m_measureLayer = measureLayer;
    m_available = query.getDataAccess() != null;
    query.addQueryListener(m_watcher);
  }

  /**
   * The working query.
   */
  public Query getDataSource()
  {
    return m_query;
  }

  /**
   * Replaces the data items (measures) and the items. Items that leave also leave the layout; new
   * items go to the row edge, the measures layer to the column edge; empty edges at the end go.
   */
  public void setItems(String[] dataItems, String[] items)
  {
    String[] previousDataItems = m_query.getDataItems();
    String[] previousItems = m_query.getItems();
    boolean measures = dataItems != null && dataItems.length > 0;
    List<String> keep = new ArrayList<String>(Arrays.asList(items == null ? new String[0] : items));
    if (measures)
    {
      keep.add(0, m_measureLayer);
    }
    List<List<String>> edges = new ArrayList<List<String>>();
    List<String> placed = new ArrayList<String>();
    for (String[] edge : m_query.getLayout() == null ? new String[0][] : m_query.getLayout())
    {
      List<String> layers = new ArrayList<String>(Arrays.asList(edge));
      layers.retainAll(keep);
      placed.addAll(layers);
      edges.add(layers);
    }
    for (String id : keep)
    {
      if (!placed.contains(id))
      {
        int edge = id.equals(m_measureLayer) ? 0 : 1;
        while (edges.size() <= edge)
        {
          edges.add(new ArrayList<String>());
        }
        edges.get(edge).add(id);
      }
    }
    while (!edges.isEmpty() && edges.get(edges.size() - 1).isEmpty())
    {
      edges.remove(edges.size() - 1);
    }
    String[][] layout = null;
    if (!edges.isEmpty())
    {
      layout = new String[edges.size()][];
      for (int e = 0; e < layout.length; e++)
      {
        layout[e] = edges.get(e).toArray(new String[0]);
      }
    }
    m_query.initQuery(layout, measures ? dataItems : null, items);
    for (QueryEditorListenerAdapter l : new ArrayList<QueryEditorListenerAdapter>(m_listeners))
    {
      l.itemsChanged(new ItemsChangedEvent(this, previousDataItems, previousItems, m_query.getDataItems(), m_query.getItems()));
    }
  }

  /** The measures are the data items; the items stay. */
  public void setMeasures(String[] measures)
  {
    setItems(measures, m_query.getItems());
  }

  /** "layerName": the unique IDs; "dimDisplayName": the labels; any other type: null. */
  public String[] getItems(String type)
  {
    return names(m_query.getItems(), type);
  }

  public String[] getDataItems(String type)
  {
    return names(m_query.getDataItems(), type);
  }

  private String[] names(String[] ids, String type)
  {
    if (ids == null || "layerName".equals(type))
    {
      return ids;
    }
    if (!"dimDisplayName".equals(type))
    {
      return null;
    }
    String[] labels = new String[ids.length];
    try
    {
      for (int i = 0; i < ids.length; i++)
      {
        labels[i] = m_query.getMDObject(MDObject.UNIQUE_ID, ids[i], "Item").getLabel();
      }
    }
    catch (MetadataManagerException e)
    {
      throw new IllegalStateException("Cannot look up items", e);
    }
    return labels;
  }

  /** The working layout, an empty edge as null; null while the query has no items. */
  public String[][] getLayout()
  {
    String[][] layout = m_query.getLayout();
    for (int e = 0; layout != null && e < layout.length; e++)
    {
      layout[e] = layout[e].length == 0 ? null : layout[e];
    }
    return layout;
  }

  public void addDataFilter(DataFilter filter, int index)
  {
    List<BaseDataFilter> filters = new ArrayList<BaseDataFilter>(Arrays.asList(m_query.getDataFilters()));
    filters.add(Math.min(index, filters.size()), filter);
    m_query.setDataFilters(filters.toArray(new BaseDataFilter[0]));
    for (QueryEditorListenerAdapter l : new ArrayList<QueryEditorListenerAdapter>(m_listeners))
    {
      l.dataFilterChanged(new DataFilterChangedEvent(this));
    }
  }

  /** The listener also hears the working query's own events (layout, sorts, data). */
  public void addQueryEditorListener(QueryEditorListenerAdapter l)
  {
    m_listeners.add(l);
    m_query.addQueryListener(l);
  }

  public void removeQueryEditorListener(QueryEditorListenerAdapter l)
  {
    m_listeners.remove(l);
    m_query.removeQueryListener(l);
  }

  public void release()
  {
    m_listeners.clear();
    m_query.close();
  }
}
