/* Stand-in for the node type that the client library's TreeProjection.getNodeTree() returns (its
   name is not known); it is also the member of a TreeRecord. Skeleton for a later issue. */
package oracle.dss.util.transform;

public class TreeNode
{
  public TreeNode getFirstChild()
  {
    throw new UnsupportedOperationException("TreeNode.getFirstChild: later issue");
  }

  public String getValue()
  {
    throw new UnsupportedOperationException("TreeNode.getValue: later issue");
  }
}
