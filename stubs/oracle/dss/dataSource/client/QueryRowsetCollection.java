/* Stand-in for the client library's QueryRowsetCollection: iterates a query's rows as
   RowsetRecords, with columns renamed through a column map. Skeleton for a later issue. */
package oracle.dss.dataSource.client;

import java.util.HashMap;
import java.util.Iterator;

import oracle.dss.util.transform.RowProjection;
import oracle.dss.util.transform.RowsetCollection;
import oracle.dss.util.transform.RowsetRecord;

public class QueryRowsetCollection implements RowsetCollection
{
  public QueryRowsetCollection(RowProjection rows, String type)
  {
    throw new UnsupportedOperationException("QueryRowsetCollection.<init>: later issue");
  }

  public String[] getColumns()
  {
    throw new UnsupportedOperationException("QueryRowsetCollection.getColumns: later issue");
  }

  public void setColumnMap(HashMap<String, String> map)
  {
    throw new UnsupportedOperationException("QueryRowsetCollection.setColumnMap: later issue");
  }

  public boolean isDataItem(String column)
  {
    throw new UnsupportedOperationException("QueryRowsetCollection.isDataItem: later issue");
  }

  public Iterator<RowsetRecord> iterator()
  {
    throw new UnsupportedOperationException("QueryRowsetCollection.iterator: later issue");
  }
}
