/* Stand-in for the client library's RowBasedCubicDataAccess: the cube of a result table's rows,
   laid out as its projection says, built by the engine's one row-to-cube builder. */
package oracle.dss.util.transform;

import oracle.dss.dataSource.bi.client.SBAResultTable;
import oracle.dss.dataSource.common.CubeDataAccess;

public class RowBasedCubicDataAccess extends CubeDataAccess
{
  public RowBasedCubicDataAccess(SBAResultTable table)
  {
    super(table.getProjection().getLayout(), table.getProjection().getMeasureLayer(), table.getProjection().getDataItems(),
          table.getProjection().getRows(), table.getProjection().getSlices(), null);
  }
}
