/* Stand-in for the node type that the client library's TreeProjection.getNodeTree() returns (its
   name is not known); it is also the member of a TreeRecord. A node is one value of one column
   under its parent's values; the root has no column. The nodes of the last column before the
   data items hold their row's data values and its place among the rows. */
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.dss.dataSource.common.CubeDataAccess;

public class TreeNode
{
  String m_column;
  Object m_value;
  Map<String, Object> m_data;
  int m_row;
  List<TreeNode> m_children = new ArrayList<TreeNode>();
  TreeNode m_next;

  TreeNode(String column, Object value)
  {
    m_column = column;
    m_value = value;
  }

  /** The child holding that value of the column, added after the others when there is none yet. */
  TreeNode child(String column, Object value)
  {
    for (TreeNode child : m_children)
    {
      if (Objects.equals(child.m_value, value))
      {
        return child;
      }
    }
    TreeNode child = new TreeNode(column, value);
    if (!m_children.isEmpty())
    {
      m_children.get(m_children.size() - 1).m_next = child;
    }
    m_children.add(child);
    return child;
  }

  public TreeNode getFirstChild()
  {
    return m_children.isEmpty() ? null : m_children.get(0);
  }

  /** The member's value as text; an empty member and the root show as "", as in a crosstab. */
  public String getValue()
  {
    return m_value == null ? "" : CubeDataAccess.text(m_value);
  }
}
