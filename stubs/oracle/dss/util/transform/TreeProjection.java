/* Stand-in for the client library's TreeProjection: rows seen as a tree of nodes. */
package oracle.dss.util.transform;

public interface TreeProjection
{
  TreeNode getNodeTree();

  /** The rows the tree was made from; their layout and columns rebuild a cube from the tree. */
  RowProjection getRowProjection();
}
