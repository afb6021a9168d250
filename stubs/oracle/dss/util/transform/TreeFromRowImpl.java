/* Stand-in for the client library's TreeFromRowImpl: nests a projection's rows by their columns
   other than the data items, in column order; values keep the order they first come in. The
   second constructor argument is always null in the callers and its meaning is not known; the
   type names the kind of column names the projection was made with, which the tree does not need. */
package oracle.dss.util.transform;

import java.util.LinkedHashMap;
import java.util.Map;

public class TreeFromRowImpl implements TreeProjection
{
  private RowProjection m_rows;
  private TreeNode m_root = new TreeNode(null, null);

  public TreeFromRowImpl(RowProjection rows, Object unused)
  {
    this(rows, unused, "layerName");
  }

  public TreeFromRowImpl(RowProjection rows, Object unused, String type)
  {
    m_rows = rows;
    String[] columns = rows.getColumns();
    for (int r = 0; r < rows.getRows().size(); r++)
    {
      Map<String, Object> row = rows.getRows().get(r);
      TreeNode node = m_root;
      Map<String, Object> data = new LinkedHashMap<String, Object>();
      for (int c = 0; c < columns.length; c++)
      {
        if (rows.isDataColumn(c))
        {
          data.put(columns[c], row.get(columns[c]));
        }
        else
        {
          node = node.child(columns[c], row.get(columns[c]));
        }
      }
      node.m_data = data;
      node.m_row = r;
    }
  }

  public TreeNode getNodeTree()
  {
    return m_root;
  }

  public RowProjection getRowProjection()
  {
    return m_rows;
  }
}
