/* Stand-in for the client library's QueryAdapter: empty callbacks for the events a Query fires. */
package oracle.dss.dataSource.common;

public class QueryAdapter
{
  public void dataAvailable(DataAvailableEvent e)
  {
  }

  public void dataChanged(DataChangedEvent e)
  {
  }

  public void layoutChanged(LayoutChangedEvent e)
  {
  }

  public void columnSortChanged(ColumnSortChangedEvent e)
  {
  }

  public void itemSortChanged(ItemSortChangedEvent e)
  {
  }
}
