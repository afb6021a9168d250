/* Stand-in for the client library's Query: holds the query state (layout, data items, items,
   filters, sorts, parameters, current slices), computes its result from the stand-in BI server's
   rows and tells its DataDirectors and listeners after every change. */
package oracle.dss.dataSource.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.datautil.QueryEditor;
import oracle.dss.metadataManager.common.MDItem;
import oracle.dss.metadataManager.common.MDItemCalc;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataUtil.Property;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.ParameterAssociations;
import oracle.dss.selection.dataFilter.VariableSettingDataFilter;
import oracle.dss.selection.dataFilter.XMLValues;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.DataDirector;
import oracle.dss.util.parameters.Parameter;
import oracle.dss.util.parameters.ParameterValueManager;

import org.w3c.dom.Element;

/**
 * Keeps the query definition in one QueryState (edges of item IDs, data items, items, filters,
 * sorts, parameters, drill lists and current slices), and most changes end in changed();
 * layoutChanged() first sends the new layout to listeners, then calls changed(). changed() drops
 * the cached CubeDataAccess, rebuilds it from getRows() and hands it to every DataDirector made by
 * createCubeDataDirector and to every listener. getRows() reads the rows of the first referenced
 * item's datasource and applies the row filters, with parameter values put in. It then groups by
 * the layout's non-measure items, summing numeric measures, computes calculations, applies the
 * remaining filters and sorts. Query editors, drills and the XML form work on copies of the state
 * or build a new one, and install it only when it is applied.
 */
public class Query
{
  protected QueryManager m_manager;
  protected QueryState m_state = new QueryState();
  private List<QueryAdapter> m_listeners = new ArrayList<QueryAdapter>();
  private List<QueryDataDirector> m_directors = new ArrayList<QueryDataDirector>();
  private CubeDataAccess m_dataAccess;

  public Query(QueryManager manager)
  {
    m_manager = manager;
  }

  // -------------------------------------------------------------
  //  Definition
  // -------------------------------------------------------------

  public void initQuery(String[][] layout, String[] dataItems, String[] items)
  {
    if (layout == null && dataItems != null)
    {
      layout = new String[][]{{getMeasureLayer()}};
    }
    m_state.m_layout = copy(layout);
    m_state.m_dataItems = dataItems == null ? null : dataItems.clone();
    m_state.m_items = items == null ? null : items.clone();
    m_state.m_slices = new int[0];
    m_state.m_expanded.clear();
    m_state.m_managed.clear();
    m_state.m_inserted.clear();
    m_state.m_replaced.clear();
    changed();
  }

  public void initCubeQuery(String[] measures, String[][] dimensions)
  {
    List<String[]> layout = new ArrayList<String[]>();
    layout.add(new String[]{getMeasureLayer()});
    layout.addAll(Arrays.asList(dimensions == null ? new String[0][] : dimensions));
    initQuery(layout.toArray(new String[0][]), measures, null);
  }

  public String[][] getLayout()
  {
    return copy(m_state.m_layout);
  }

  public String[] getItems()
  {
    return m_state.m_items == null ? null : m_state.m_items.clone();
  }

  public String[] getDataItems()
  {
    return m_state.m_dataItems == null ? null : m_state.m_dataItems.clone();
  }

  public void layout(String[][] layout)
  {
    m_state.m_layout = copy(layout);
    layoutChanged();
  }

  /** Adds data items to the measures and items to the row edge. */
  public void addItems(String[] dataItems, String[] items)
  {
    if (dataItems != null)
    {
      m_state.m_dataItems = union(m_state.m_dataItems, dataItems);
    }
    if (items != null)
    {
      List<String> onLayout = new ArrayList<String>();
      for (String[] edge : m_state.m_layout)
      {
        onLayout.addAll(Arrays.asList(edge));
      }
      List<String> added = new ArrayList<String>();
      for (String item : items)
      {
        if (!onLayout.contains(item))
        {
          added.add(item);
        }
      }
      if (m_state.m_layout.length < 2)
      {
        m_state.m_layout = Arrays.copyOf(m_state.m_layout, 2);
        m_state.m_layout[1] = new String[0];
      }
      m_state.m_layout[1] = union(m_state.m_layout[1], added.toArray(new String[0]));
      m_state.m_items = union(m_state.m_items, items);
    }
    changed();
  }

  public void addCubeMeasures(String[] measures)
  {
    m_state.m_dataItems = union(m_state.m_dataItems, measures);
    changed();
  }

  public void removeCubeMeasures(String[] measures)
  {
    List<String> kept = new ArrayList<String>(Arrays.asList(m_state.m_dataItems));
    kept.removeAll(Arrays.asList(measures));
    m_state.m_dataItems = kept.toArray(new String[0]);
    changed();
  }

  public void swapEdges(int edge1, int edge2)
  {
    String[] edge = m_state.m_layout[edge1];
    m_state.m_layout[edge1] = m_state.m_layout[edge2];
    m_state.m_layout[edge2] = edge;
    m_state.m_slices = new int[0];
    layoutChanged();
  }

  /** Flag 0 swaps the two items; 1 moves the second item to the first's place, before it. */
  public void pivot(String item, String target, int flag)
  {
    int[] from = find(item);
    int[] to = find(target);
    if (flag == 0)
    {
      m_state.m_layout[from[0]][from[1]] = target;
      m_state.m_layout[to[0]][to[1]] = item;
      layoutChanged();
    }
    else
    {
      pivot(to[0], from[0], to[1], from[1], 1);
    }
  }

  /**
   * Flag 1 moves the layer to the target's place, 2 after the target; 3 swaps the two on one edge
   * and, between edges, moves the layer after the target. A target past the end of its edge appends.
   */
  void pivot(int fromEdge, int toEdge, int fromLayer, int toLayer, int flag)
  {
    String[][] layout = m_state.m_layout;
    String moved = layout[fromEdge][fromLayer];
    if (flag == 3 && fromEdge == toEdge)
    {
      layout[fromEdge][fromLayer] = layout[toEdge][toLayer];
      layout[toEdge][toLayer] = moved;
    }
    else
    {
      String target = toLayer < layout[toEdge].length ? layout[toEdge][toLayer] : null;
      List<String> from = new ArrayList<String>(Arrays.asList(layout[fromEdge]));
      from.remove(fromLayer);
      layout[fromEdge] = from.toArray(new String[0]);
      List<String> to = new ArrayList<String>(Arrays.asList(layout[toEdge]));
      to.add(flag == 1 ? Math.min(toLayer, to.size()) : target == null ? to.size() : to.indexOf(target) + 1, moved);
      layout[toEdge] = to.toArray(new String[0]);
    }
    m_state.m_slices = new int[0];
    layoutChanged();
  }

  /** 0 where the pivot is allowed: both places exist, and a swap has a layer to swap with. */
  int pivotCheck(int fromEdge, int toEdge, int fromLayer, int toLayer, int flag)
  {
    String[][] layout = m_state.m_layout;
    boolean ok = layout != null && fromEdge >= 0 && fromEdge < layout.length && toEdge >= 0 && toEdge < layout.length
                 && fromLayer >= 0 && fromLayer < layout[fromEdge].length && toLayer >= 0
                 && toLayer <= layout[toEdge].length && (flag != 3 || fromEdge != toEdge || toLayer < layout[toEdge].length);
    return ok ? 0 : 1;
  }

  public BaseDataFilter[] getDataFilters()
  {
    return m_state.m_filters.clone();
  }

  public void setDataFilters(BaseDataFilter[] filters)
  {
    m_state.m_filters = filters == null ? new BaseDataFilter[0] : filters.clone();
    changed();
  }

  public void setColumnSorts(ColumnSortWrapper[] sorts)
  {
    m_state.m_sorts = sorts == null ? new ColumnSortWrapper[0] : sorts.clone();
    for (QueryAdapter l : new ArrayList<QueryAdapter>(m_listeners))
    {
      l.columnSortChanged(new ColumnSortChangedEvent(this));
    }
    changed();
  }

  public void setParameter(Parameter parameter)
  {
    m_state.m_parameters.remove(parameter);
    m_state.m_parameters.add(parameter);
    m_state.m_removed.remove(parameter);
    changed();
  }

  /** The parameter is no longer applied, until setParameter puts it back. */
  public void removeParameter(Parameter parameter)
  {
    m_state.m_parameters.remove(parameter);
    m_state.m_removed.add(parameter);
    changed();
  }

  /** The parameters set on the query and those associated with its filters and sorts. */
  public Parameter[] getParameters()
  {
    List<Parameter> parameters = new ArrayList<Parameter>(m_state.m_parameters);
    List<Map.Entry<String, Parameter>> associations = new ArrayList<Map.Entry<String, Parameter>>();
    for (BaseDataFilter filter : m_state.m_filters)
    {
      associations.addAll(associations(filter));
    }
    for (ColumnSortWrapper sort : m_state.m_sorts)
    {
      associations.addAll(sort.getParameterAssociations());
    }
    for (Map.Entry<String, Parameter> association : associations)
    {
      if (!parameters.contains(association.getValue()))
      {
        parameters.add(association.getValue());
      }
    }
    return parameters.toArray(new Parameter[0]);
  }

  private static List<Map.Entry<String, Parameter>> associations(BaseDataFilter filter)
  {
    List<Map.Entry<String, Parameter>> associations = new ArrayList<Map.Entry<String, Parameter>>(filter.getParameterAssociations());
    if (filter instanceof CompoundDataFilter)
    {
      for (BaseDataFilter child : ((CompoundDataFilter)filter).getDataFilters())
      {
        associations.addAll(associations(child));
      }
    }
    return associations;
  }

  public QueryState getQueryState()
  {
    return m_state.copy();
  }

  public void setQueryState(QueryState state)
  {
    m_state = state.copy();
    layoutChanged();
  }

  /**
   * Not kept: nothing here reads it.
   */
  public void setDefaultQuery(boolean defaultQuery)
  {
  }

  public void refresh(int flags)
  {
    changed();
  }

  /** An editor on a working copy of this query, made by the same QueryManager. */
  public QueryEditor createQueryEditor()
  {
    Query work = m_manager.createQuery();
    work.m_state = m_state.copy();
    return new QueryEditor(work, getMeasureLayer());
  }

  /** Takes over the editor's working state and recomputes. */
  public void applyQueryEditor(QueryEditor editor, boolean flag)
  {
    setQueryState(editor.getDataSource().getQueryState());
  }

  /**
   * The current rows, with the layout's items other than the measures in layout order, then the
   * data items, as columns named by type: layerName the items' names, layerLabel their labels.
   */
  public Object getProjection(String type)
  {
    List<String> columns = new ArrayList<String>();
    for (String[] edge : getLayout())
    {
      for (String id : edge)
      {
        if (!id.equals(getMeasureLayer()) && !columns.contains(id))
        {
          columns.add(id);
        }
      }
    }
    int dataStart = columns.size();
    columns.addAll(Arrays.asList(m_state.m_dataItems == null ? new String[0] : m_state.m_dataItems));
    String[] names = new String[columns.size()];
    for (int c = 0; c < names.length; c++)
    {
      names[c] = "layerName".equals(type) ? item(columns.get(c)).getName() : item(columns.get(c)).getLabel();
    }
    return new oracle.dss.util.transform.RowProjection(getLayout(), getMeasureLayer(), m_state.m_slices.clone(),
                                                       columns.toArray(new String[0]), names, dataStart, getRows());
  }

  public MDObject getMDObject(String property, String value, String type) throws MetadataManagerException
  {
    return m_manager.getMetadataManager().getMDObject(property, value, type);
  }

  // -------------------------------------------------------------
  //  Listeners and DataDirectors
  // -------------------------------------------------------------

  public DataDirector createCubeDataDirector()
  {
    QueryDataDirector dd = new QueryDataDirector(this);
    m_directors.add(dd);
    return dd;
  }

  public void addQueryListener(QueryAdapter l)
  {
    m_listeners.add(l);
  }

  public void removeQueryListener(QueryAdapter l)
  {
    m_listeners.remove(l);
  }

  public void close()
  {
    m_listeners.clear();
    m_directors.clear();
  }

  void layoutChanged()
  {
    for (QueryAdapter l : new ArrayList<QueryAdapter>(m_listeners))
    {
      l.layoutChanged(new LayoutChangedEvent(this, getLayout()));
    }
    changed();
  }

  /** Computes the new result and hands it to every DataDirector and listener. */
  protected void changed()
  {
    m_dataAccess = null;
    CubeDataAccess da = getDataAccess();
    for (QueryDataDirector dd : new ArrayList<QueryDataDirector>(m_directors))
    {
      dd.fire(da);
    }
    for (QueryAdapter l : new ArrayList<QueryAdapter>(m_listeners))
    {
      l.dataChanged(new DataChangedEvent(this, da));
    }
  }

  /** Drills the member at that place; false when that changes nothing. */
  boolean drill(int edge, int layer, int slice, int type, boolean apply)
  {
    QueryState saved = m_state.copy();
    boolean changed = new QueryDrills(this, m_state).drill(edge, layer, slice, type);
    if (!apply || !changed)
    {
      m_state = saved;
    }
    else
    {
      changed();
    }
    return changed;
  }

  void setCurrentSlice(int edge, int slice)
  {
    int[] slices = Arrays.copyOf(m_state.m_slices, Math.max(m_state.m_slices.length, edge + 1));
    slices[edge] = slice;
    m_state.m_slices = slices;
    changed();
  }

  // -------------------------------------------------------------
  //  Evaluation
  // -------------------------------------------------------------

  /** The current result, or null while the query has no layout. */
  public CubeDataAccess getDataAccess()
  {
    if (m_dataAccess == null && m_state.m_layout != null)
    {
      String measureLayer = getMeasureLayer();
      m_dataAccess = new CubeDataAccess(m_state.m_layout, measureLayer, m_state.m_dataItems, getRows(), m_state.m_slices, this);
    }
    return m_dataAccess;
  }

  /**
   * The rows at the query's grain: the filters on items row by row, then one row per combination
   * of the layout's items with the measures summed, then the other filters, then the sorts.
   */
  protected List<Map<String, Object>> getRows()
  {
    List<String> dimensions = new ArrayList<String>();
    for (String[] edge : m_state.m_layout)
    {
      for (String item : edge == null ? new String[0] : edge)
      {
        if (!item.equals(getMeasureLayer()) && !dimensions.contains(item))
        {
          dimensions.add(item);
        }
      }
    }
    DataFilterEvaluator evaluator = new DataFilterEvaluator(this);
    List<BaseDataFilter> rowFilters = new ArrayList<BaseDataFilter>();
    List<BaseDataFilter> groupFilters = new ArrayList<BaseDataFilter>();
    List<String> measures = new ArrayList<String>();
    measures.addAll(Arrays.asList(m_state.m_dataItems == null ? new String[0] : m_state.m_dataItems));
    for (BaseDataFilter filter : m_state.m_filters)
    {
      filter = resolve(filter);
      if (filter instanceof VariableSettingDataFilter)
      {
        continue;
      }
      (evaluator.isRowFilter(filter) ? rowFilters : groupFilters).add(filter);
      if (groupFilters.contains(filter))
      {
        for (String id : evaluator.references(filter))
        {
          if (item(id).isMeasure() && !measures.contains(id))
          {
            measures.add(id);
          }
        }
      }
    }
    // A calculation needs the items of its expression
    List<MDItemCalc> calcs = new ArrayList<MDItemCalc>();
    for (int i = 0; i < measures.size(); i++)
    {
      if (item(measures.get(i)) instanceof MDItemCalc)
      {
        MDItemCalc calc = (MDItemCalc)item(measures.get(i));
        calcs.add(0, calc);
        for (String id : DataFilterEvaluator.expressionItems(calc.getExpression(), "SBA!" + calc.getStrPropertyValue("Root") + "."))
        {
          item(id);
          if (!measures.contains(id))
          {
            measures.add(id);
          }
        }
      }
    }
    List<String> all = new ArrayList<String>(dimensions);
    all.addAll(measures);
    if (all.isEmpty())
    {
      return new ArrayList<Map<String, Object>>();
    }
    List<Map<String, Object>> rows = item(all.get(0)).getDatasource().getRows();
    for (BaseDataFilter filter : rowFilters)
    {
      rows = evaluator.apply(filter, rows);
    }
    LinkedHashMap<List<Object>, Map<String, Object>> groups = new LinkedHashMap<List<Object>, Map<String, Object>>();
    QueryDrills drills = new QueryDrills(this, m_state);
    for (String dimension : dimensions)
    {
      item(dimension);
    }
    for (Map<String, Object> row : rows)
    {
      if (!drills.keeps(row))
      {
        continue;
      }
      for (Map<String, Object> variant : drills.variants(new LinkedHashMap<String, Object>(), row, dimensions))
      {
        List<Object> key = new ArrayList<Object>(variant.values());
        Map<String, Object> group = groups.get(key);
        if (group == null)
        {
          group = variant;
          groups.put(key, group);
        }
        for (String measure : measures)
        {
          Object value = row.get(measure);
          if (value instanceof Number)
          {
            Object sum = group.get(measure);
            group.put(measure, (sum == null ? 0.0 : ((Number)sum).doubleValue()) + ((Number)value).doubleValue());
          }
          else
          {
            group.putIfAbsent(measure, null);
          }
        }
      }
    }
    List<Map<String, Object>> grouped = new ArrayList<Map<String, Object>>(groups.values());
    for (Map<String, Object> group : grouped)
    {
      for (MDItemCalc calc : calcs)
      {
        group.put(calc.getUniqueID(), evaluator.calculate(calc, group));
      }
    }
    for (BaseDataFilter filter : groupFilters)
    {
      grouped = evaluator.apply(filter, grouped);
    }
    sort(grouped);
    return grouped;
  }

  /**
   * A copy of a filter or sort with the values of its associated parameters put through the named
   * setters. A parameter's value is the first the value managers give that the setter takes, else
   * its default; with none, or once removeParameter took it off the query, the object keeps its
   * own value.
   */
  private Object applyParameters(Object target, List<Map.Entry<String, Parameter>> associations)
  {
    if (associations.isEmpty())
    {
      return target;
    }
    Object copy = ((ParameterAssociations)target).clone();
    for (Map.Entry<String, Parameter> association : associations)
    {
      Parameter parameter = association.getValue();
      if (m_state.m_removed.contains(parameter))
      {
        continue;
      }
      List<Object> values = new ArrayList<Object>();
      for (ParameterValueManager pvm = m_manager.getParameterValueManager(); pvm != null; pvm = pvm.getParentParameterValueManager())
      {
        values.add(pvm.getValue(parameter));
      }
      values.add(parameter.getDefaultValue());
      for (Object value : values)
      {
        if (value != null && set(copy, association.getKey(), value))
        {
          break;
        }
      }
    }
    return copy;
  }

  /** The filter with its parameters' values, those of the filters inside a compound filter too. */
  private BaseDataFilter resolve(BaseDataFilter filter)
  {
    filter = (BaseDataFilter)applyParameters(filter, filter.getParameterAssociations());
    if (filter instanceof CompoundDataFilter)
    {
      BaseDataFilter[] children = ((CompoundDataFilter)filter).getDataFilters().clone();
      for (int i = 0; i < children.length; i++)
      {
        children[i] = resolve(children[i]);
      }
      filter = (BaseDataFilter)filter.clone();
      ((CompoundDataFilter)filter).setDataFilters(children);
    }
    return filter;
  }

  /** Calls the one-argument setter of that name; false when the value does not fit its parameter. */
  private static boolean set(Object target, String setter, Object value)
  {
    for (Method method : target.getClass().getMethods())
    {
      if (method.getName().equals(setter) && method.getParameterCount() == 1)
      {
        Class<?> type = method.getParameterTypes()[0];
        if (value instanceof int[] && (type == int.class || type == Integer.class))
        {
          value = ((int[])value)[0];
        }
        else if (Collection.class.isAssignableFrom(type) && !(value instanceof Collection))
        {
          value = new Vector<Object>(Collections.singletonList(value));
        }
        else if (type == String.class && value instanceof Collection && ((Collection<?>)value).size() == 1)
        {
          value = String.valueOf(((Collection<?>)value).iterator().next());
        }
        if (type == int.class ? !(value instanceof Integer) : !type.isInstance(value))
        {
          return false;
        }
        try
        {
          method.invoke(target, value);
          return true;
        }
        catch (Exception e)
        {
          throw new IllegalArgumentException("Cannot apply a parameter through " + setter + ": " + e, e);
        }
      }
    }
    throw new IllegalArgumentException("No setter " + setter + " on " + target.getClass().getName());
  }

  /** Stable sorts on the column sorts' items, the first sort outermost; 0 ascending, 1 descending. */
  private void sort(List<Map<String, Object>> rows)
  {
    for (int s = m_state.m_sorts.length - 1; s >= 0; s--)
    {
      ColumnSortWrapper sort = (ColumnSortWrapper)applyParameters(m_state.m_sorts[s], m_state.m_sorts[s].getParameterAssociations());
      final String item = sort.getLayerName();
      Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(item), b.get(item));
      rows.sort(sort.getDirection() == 1 ? order.reversed() : order);
    }
  }

  /** Numbers by value, anything else by its text; null first. */
  public static int compare(Object a, Object b)
  {
    if (a == null || b == null)
    {
      return a == null ? (b == null ? 0 : -1) : 1;
    }
    Double x = number(a);
    Double y = number(b);
    if (x != null && y != null)
    {
      return x.compareTo(y);
    }
    return a.toString().compareTo(b.toString());
  }

  public static Double number(Object value)
  {
    if (value instanceof Number)
    {
      return ((Number)value).doubleValue();
    }
    try
    {
      return Double.valueOf(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /** The catalog item with that unique ID; an unknown ID is an error. */
  protected MDItem item(String id)
  {
    try
    {
      MDObject obj = m_manager.getMetadataManager().getMDObject(MDObject.UNIQUE_ID, id, "Item");
      if (obj instanceof MDItem)
      {
        return (MDItem)obj;
      }
    }
    catch (MetadataManagerException e)
    {
      throw new IllegalStateException("Cannot look up item " + id, e);
    }
    throw new IllegalArgumentException("No such item: " + id);
  }

  protected String getMeasureLayer()
  {
    try
    {
      return m_manager.getMetadataManager().getMeasureDimension(null).getUniqueID();
    }
    catch (MetadataManagerException e)
    {
      throw new IllegalStateException("No measure dimension", e);
    }
  }

  public Object getMetadata(String[] layers, Object[] member, int layer, String type)
  {
    String id = layers[layer];
    boolean measures = id.equals(getMeasureLayer());
    if ("layerLabel".equals(type))
    {
      return measures ? "Measures" : item(id).getLabel();
    }
    if (measures && member != null && member[layer] != null && ("value".equals(type) || "valueRaw".equals(type)))
    {
      return member[layer];
    }
    if (measures && member != null && member[layer] != null && "label".equals(type))
    {
      return item((String)member[layer]).getLabel();
    }
    Property map = measures ? null : item(id).getProperty("Attribute Map");
    if ("value".equals(type) && member != null && member[layer] != null && map != null && map.getValue() instanceof Map)
    {
      // An "Attribute Map" {ID item: "value"}: the member's value is the ID item's value on a row of the member
      for (Map.Entry<?, ?> entry : ((Map<?, ?>)map.getValue()).entrySet())
      {
        for (Map<String, Object> row : item(id).getDatasource().getRows())
        {
          if ("value".equals(entry.getValue()) && member[layer].equals(row.get(id)))
          {
            return row.get(entry.getKey());
          }
        }
      }
    }
    if ("drillState".equals(type))
    {
      return new QueryDrills(this, m_state).drillState(id, member[layer]);
    }
    if ("drillParentLongName".equals(type))
    {
      return new QueryDrills(this, m_state).drillParent(id);
    }
    return null;
  }

  // -------------------------------------------------------------
  //  XML
  // -------------------------------------------------------------

  public String getXMLAsString()
  {
    StringBuilder xml = new StringBuilder("<Query>");
    if (m_state.m_layout != null)
    {
      xml.append("<Layout>");
      for (String[] edge : m_state.m_layout)
      {
        list(xml, "Edge", edge);
      }
      xml.append("</Layout>");
    }
    list(xml, "DataItems", m_state.m_dataItems);
    list(xml, "Items", m_state.m_items);
    xml.append("<DataFilters>");
    for (BaseDataFilter filter : m_state.m_filters)
    {
      filter.writeXML(xml);
    }
    xml.append("</DataFilters><ColumnSorts>");
    for (ColumnSortWrapper sort : m_state.m_sorts)
    {
      sort.writeXML(xml);
    }
    xml.append("</ColumnSorts><Parameters>");
    for (Parameter parameter : m_state.m_parameters)
    {
      parameter.writeXML(xml);
    }
    xml.append("</Parameters>");
    xml.append("<Drills>");
    drillXML(xml, "Expanded", m_state.m_expanded);
    drillXML(xml, "Replaced", m_state.m_replaced);
    list(xml, "Managed", m_state.m_managed.toArray(new String[0]));
    list(xml, "Inserted", m_state.m_inserted.toArray(new String[0]));
    xml.append("</Drills><Slices>");
    for (int slice : m_state.m_slices)
    {
      xml.append("<Slice>").append(slice).append("</Slice>");
    }
    xml.append("</Slices></Query>");
    return xml.toString();
  }

  private static void drillXML(StringBuilder xml, String tag, List<String[]> entries)
  {
    for (String[] entry : entries)
    {
      list(xml, tag, entry);
    }
  }

  private static void list(StringBuilder xml, String tag, String[] ids)
  {
    if (ids == null)
    {
      return;
    }
    xml.append("<").append(tag).append(">");
    for (String id : ids)
    {
      xml.append("<Item>").append(XMLValues.escape(id)).append("</Item>");
    }
    xml.append("</").append(tag).append(">");
  }

  public void setXMLAsString(String xml)
  {
    Element root = XMLValues.parse(xml, "The query");
    QueryState state = new QueryState();
    Element layout = XMLValues.child(root, "Layout");
    if (layout != null)
    {
      List<Element> edges = XMLValues.children(layout, "Edge");
      state.m_layout = new String[edges.size()][];
      for (int e = 0; e < edges.size(); e++)
      {
        state.m_layout[e] = ids(edges.get(e));
      }
    }
    state.m_dataItems = ids(XMLValues.child(root, "DataItems"));
    state.m_items = ids(XMLValues.child(root, "Items"));
    List<BaseDataFilter> filters = new ArrayList<BaseDataFilter>();
    for (Element filter : XMLValues.children(XMLValues.child(root, "DataFilters"), null))
    {
      filters.add(BaseDataFilter.readXML(filter));
    }
    state.m_filters = filters.toArray(new BaseDataFilter[0]);
    List<ColumnSortWrapper> sorts = new ArrayList<ColumnSortWrapper>();
    for (Element sort : XMLValues.children(XMLValues.child(root, "ColumnSorts"), null))
    {
      sorts.add(ColumnSortWrapper.readXML(sort));
    }
    state.m_sorts = sorts.toArray(new ColumnSortWrapper[0]);
    for (Element parameter : XMLValues.children(XMLValues.child(root, "Parameters"), null))
    {
      state.m_parameters.add(oracle.dss.selection.parameter.ItemValueParameter.readParameterXML(parameter));
    }
    Element drills = XMLValues.child(root, "Drills");
    for (Element entry : XMLValues.children(drills, "Expanded"))
    {
      state.m_expanded.add(ids(entry));
    }
    for (Element entry : XMLValues.children(drills, "Replaced"))
    {
      state.m_replaced.add(ids(entry));
    }
    state.m_managed.addAll(Arrays.asList(ids(XMLValues.child(drills, "Managed"))));
    state.m_inserted.addAll(Arrays.asList(ids(XMLValues.child(drills, "Inserted"))));
    List<Element> slices = XMLValues.children(XMLValues.child(root, "Slices"), "Slice");
    state.m_slices = new int[slices.size()];
    for (int i = 0; i < slices.size(); i++)
    {
      state.m_slices[i] = Integer.parseInt(slices.get(i).getTextContent());
    }
    m_state = state;
    layoutChanged();
  }

  private static String[] ids(Element parent)
  {
    if (parent == null)
    {
      return null;
    }
    List<String> ids = new ArrayList<String>();
    for (Element item : XMLValues.children(parent, "Item"))
    {
      ids.add(item.getTextContent());
    }
    return ids.toArray(new String[0]);
  }

  private static String[][] copy(String[][] layout)
  {
    if (layout == null)
    {
      return null;
    }
    String[][] copy = new String[layout.length][];
    for (int e = 0; e < layout.length; e++)
    {
      copy[e] = layout[e] == null ? new String[0] : layout[e].clone();
    }
    return copy;
  }

  private static String[] union(String[] ids, String[] more)
  {
    List<String> all = new ArrayList<String>(ids == null ? new ArrayList<String>() : Arrays.asList(ids));
    for (String id : more)
    {
      if (!all.contains(id))
      {
        all.add(id);
      }
    }
    return all.toArray(new String[0]);
  }

  int[] find(String item)
  {
    for (int e = 0; m_state.m_layout != null && e < m_state.m_layout.length; e++)
    {
      int l = Arrays.asList(m_state.m_layout[e]).indexOf(item);
      if (l >= 0)
      {
        return new int[]{e, l};
      }
    }
    return null;
  }
}
