/* Stand-in for the client library's QueryEditorListenerAdapter: empty callbacks for the events
   a QueryEditor fires, its own and (through QueryAdapter) those of its working query. */
package oracle.dss.datautil;

import oracle.dss.dataSource.common.QueryAdapter;

public class QueryEditorListenerAdapter extends QueryAdapter
{
  public void dataAccessChanged(DataAccessChangedEvent e)
  {
  }

  public void itemsChanged(ItemsChangedEvent e)
  {
  }

  public void dataFilterChanged(DataFilterChangedEvent e)
  {
  }
}
