/* Stand-in for the client library's TreeBasedCubicDataAccess: the cube of a tree's rows, built by
   the engine's one row-to-cube builder. Each node that holds data values gives one row: the values
   on its path from the root, and its data values. The rows keep the order of the rows the tree
   was made from, so that the cube's members come in the same order as in the query's own. */
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.dataSource.common.CubeDataAccess;

public class TreeBasedCubicDataAccess extends CubeDataAccess
{
  public TreeBasedCubicDataAccess(TreeProjection tree)
  {
    super(tree.getRowProjection().getLayout(), tree.getRowProjection().getMeasureLayer(),
          tree.getRowProjection().getDataItems(), rows(tree), tree.getRowProjection().getSlices(), null);
  }

  private static List<Map<String, Object>> rows(TreeProjection tree)
  {
    Map<String, Object>[] rows = new Map[tree.getRowProjection().getRows().size()];
    collect(tree.getNodeTree(), new HashMap<String, Object>(), rows);
    // Rows with the same values share one node, which keeps the last of them
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(Arrays.asList(rows));
    list.removeAll(Collections.singleton(null));
    return list;
  }

  private static void collect(TreeNode node, Map<String, Object> path, Map<String, Object>[] rows)
  {
    path = new HashMap<String, Object>(path);
    if (node.m_column != null)
    {
      path.put(node.m_column, node.m_value);
    }
    if (node.m_data != null)
    {
      rows[node.m_row] = new HashMap<String, Object>(path);
      rows[node.m_row].putAll(node.m_data);
    }
    for (TreeNode child : node.m_children)
    {
      collect(child, path, rows);
    }
  }
}
