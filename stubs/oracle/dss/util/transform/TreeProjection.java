/* Stand-in for the client library's TreeProjection: rows seen as a tree of nodes. */
package oracle.dss.util.transform;

public interface TreeProjection
{
  TreeNode getNodeTree();
}
