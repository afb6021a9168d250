/* Stand-in for the client library's RowIteratorProjection: the rows of a row iterator, laid out
   by the query. Skeleton for a later issue. */
package oracle.dss.dataSource.bi.client;

import oracle.dss.dataSource.common.Query;

public class RowIteratorProjection
{
  public RowIteratorProjection(XMLDocumentRowIterator rows, Query query)
  {
    throw new UnsupportedOperationException("RowIteratorProjection.<init>: later issue");
  }
}
