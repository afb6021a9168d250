/* Stand-in for the client library's TreeRecord: one node of a TreeCollection. */
package oracle.dss.util.transform;

public class TreeRecord
{
  private TreeNode m_member;
  private int m_depth;

  public TreeRecord(TreeNode member, int depth)
  {
    m_member = member;
    m_depth = depth;
  }

  /** How far below the collection's first node this record lies. */
  public int getDepth()
  {
    return m_depth;
  }

  public TreeNode getMember()
  {
    return m_member;
  }
}
