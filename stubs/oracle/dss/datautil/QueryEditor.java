/* Stand-in for the client library's QueryEditor: edits a working copy of a query (items,
   measures, filters) that applyQueryEditor copies back. Skeleton for a later issue. */
package oracle.dss.datautil;

import oracle.dss.dataSource.common.Query;
import oracle.dss.selection.dataFilter.DataFilter;

public class QueryEditor
{
  private Query m_query;

  public QueryEditor(Query query)
  {
    m_query = query;
  }

  /**
   * The working copy of the query.
   */
  public Query getDataSource()
  {
    return m_query;
  }

  public void setItems(String[] dataItems, String[] items)
  {
    throw new UnsupportedOperationException("QueryEditor.setItems: later issue");
  }

  public void setMeasures(String[] measures)
  {
    throw new UnsupportedOperationException("QueryEditor.setMeasures: later issue");
  }

  public String[] getItems(String type)
  {
    throw new UnsupportedOperationException("QueryEditor.getItems: later issue");
  }

  public String[] getDataItems(String type)
  {
    throw new UnsupportedOperationException("QueryEditor.getDataItems: later issue");
  }

  public String[][] getLayout()
  {
    throw new UnsupportedOperationException("QueryEditor.getLayout: later issue");
  }

  public void addDataFilter(DataFilter filter, int index)
  {
    throw new UnsupportedOperationException("QueryEditor.addDataFilter: later issue");
  }

  public void addQueryEditorListener(QueryEditorListenerAdapter l)
  {
    throw new UnsupportedOperationException("QueryEditor.addQueryEditorListener: later issue");
  }

  public void removeQueryEditorListener(QueryEditorListenerAdapter l)
  {
    throw new UnsupportedOperationException("QueryEditor.removeQueryEditorListener: later issue");
  }

  public void release()
  {
  }
}
