/* Stand-in for the client library's RowIteratorProjection: the rows of a row iterator, with the
   query's columns, layout and current slices. */
package oracle.dss.dataSource.bi.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dss.dataSource.common.Query;
import oracle.dss.util.transform.RowProjection;

public class RowIteratorProjection extends RowProjection
{
  public RowIteratorProjection(XMLDocumentRowIterator rows, Query query)
  {
    super((RowProjection)query.getProjection("layerName"), list(rows));
  }

  private static List<Map<String, Object>> list(XMLDocumentRowIterator rows)
  {
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    while (rows.hasNext())
    {
      list.add(rows.next());
    }
    return list;
  }
}
