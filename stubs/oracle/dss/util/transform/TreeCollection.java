/* Stand-in for the client library's TreeCollection: walks a node's subtree depth first, one
   TreeRecord per node. Skeleton for a later issue. */
package oracle.dss.util.transform;

import java.util.Iterator;

public class TreeCollection implements Iterable<TreeRecord>
{
  public TreeCollection(TreeNode node, TreeProjection projection)
  {
    throw new UnsupportedOperationException("TreeCollection.<init>: later issue");
  }

  public Iterator<TreeRecord> iterator()
  {
    throw new UnsupportedOperationException("TreeCollection.iterator: later issue");
  }
}
