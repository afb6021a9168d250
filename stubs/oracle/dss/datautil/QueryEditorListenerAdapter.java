/* Stand-in for the client library's QueryEditorListenerAdapter: empty callbacks for the events
   a QueryEditor fires, its own and those of its working query. */
package oracle.dss.datautil;

import oracle.dss.dataSource.common.ColumnSortChangedEvent;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.ItemSortChangedEvent;
import oracle.dss.dataSource.common.LayoutChangedEvent;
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
