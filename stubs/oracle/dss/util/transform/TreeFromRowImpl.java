/* Stand-in for the client library's TreeFromRowImpl: nests a projection's rows by their
   non-measure columns. Skeleton for a later issue. The second constructor argument is always
   null in the callers and its meaning is not known. */
package oracle.dss.util.transform;

public class TreeFromRowImpl implements TreeProjection
{
  public TreeFromRowImpl(RowProjection rows, Object unused)
  {
    this(rows, unused, "layerName");
  }

  public TreeFromRowImpl(RowProjection rows, Object unused, String type)
  {
    throw new UnsupportedOperationException("TreeFromRowImpl.<init>: later issue");
  }

  public TreeNode getNodeTree()
  {
    throw new UnsupportedOperationException("TreeFromRowImpl.getNodeTree: later issue");
  }
}
