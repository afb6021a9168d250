/* Stand-in for the client library's TreeCollection: walks the tree depth first from a node through
   its subtree and then through those of the siblings after it, one TreeRecord per node. Started at
   the root it gives every node once; started at the root's first child, every node but the root.
   A record's depth counts from the first node. */
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeCollection implements Iterable<TreeRecord>
{
  private List<TreeRecord> m_records = new ArrayList<TreeRecord>();

  public TreeCollection(TreeNode node, TreeProjection projection)
  {
    for (TreeNode sibling = node; sibling != null; sibling = sibling.m_next)
    {
      walk(sibling, 0);
    }
  }

  private void walk(TreeNode node, int depth)
  {
    m_records.add(new TreeRecord(node, depth));
    for (TreeNode child : node.m_children)
    {
      walk(child, depth + 1);
    }
  }

  public Iterator<TreeRecord> iterator()
  {
    return m_records.iterator();
  }
}
