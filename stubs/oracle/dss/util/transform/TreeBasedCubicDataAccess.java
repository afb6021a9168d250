/* Stand-in for the client library's TreeBasedCubicDataAccess: the cube of a tree's rows, built by
   the engine's one row-to-cube builder. Skeleton; the rows come with a later issue. */
package oracle.dss.util.transform;

import java.util.List;
import java.util.Map;

import oracle.dss.dataSource.common.CubeDataAccess;

public class TreeBasedCubicDataAccess extends CubeDataAccess
{
  public TreeBasedCubicDataAccess(TreeProjection tree)
  {
    super(null, null, null, rows(tree), null, null);
  }

  private static List<Map<String, Object>> rows(TreeProjection tree)
  {
    throw new UnsupportedOperationException("TreeBasedCubicDataAccess.<init>: later issue");
  }
}
