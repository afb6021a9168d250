/* Stand-in for the client library's SBAResultTable: the result rows that a RowBasedCubicDataAccess
   turns into a cube. */
package oracle.dss.dataSource.bi.client;

import oracle.dss.util.transform.RowProjection;

public class SBAResultTable
{
  private RowProjection m_rows;

  public SBAResultTable(RowIteratorProjection rows)
  {
    m_rows = rows;
  }

  public RowProjection getProjection()
  {
    return m_rows;
  }
}
