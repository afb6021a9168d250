/* Stand-in for the client library's SBAResultTable: the result rows that a
   RowBasedCubicDataAccess turns into a cube. Skeleton for a later issue. */
package oracle.dss.dataSource.bi.client;

public class SBAResultTable
{
  public SBAResultTable(RowIteratorProjection rows)
  {
    throw new UnsupportedOperationException("SBAResultTable.<init>: later issue");
  }
}
