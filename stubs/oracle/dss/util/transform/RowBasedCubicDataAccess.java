/* Stand-in for the client library's RowBasedCubicDataAccess: the cube of a result table's rows,
   built by the engine's one row-to-cube builder. Skeleton; the rows come with a later issue. */
package oracle.dss.util.transform;

import java.util.List;
import java.util.Map;

import oracle.dss.dataSource.bi.client.SBAResultTable;
import oracle.dss.dataSource.common.CubeDataAccess;

public class RowBasedCubicDataAccess extends CubeDataAccess
{
  public RowBasedCubicDataAccess(SBAResultTable table)
  {
    super(null, null, null, rows(table), null, null);
  }

  private static List<Map<String, Object>> rows(SBAResultTable table)
  {
    throw new UnsupportedOperationException("RowBasedCubicDataAccess.<init>: later issue");
  }
}
