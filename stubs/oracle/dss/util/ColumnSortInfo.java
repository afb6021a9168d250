/* Stand-in for the client library's ColumnSortInfo: a sort on one item, 0 ascending or 1 descending. */
package oracle.dss.util;

public class ColumnSortInfo
{
  private String m_item;
  private int m_direction;

  public ColumnSortInfo(String item, int direction, boolean nullsFirst)
  {
    m_item = item;
    m_direction = direction;
  }

  public String getItem()
  {
    return m_item;
  }

  public int getDirection()
  {
    return m_direction;
  }
}
