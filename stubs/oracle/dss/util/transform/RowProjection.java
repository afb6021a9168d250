/* Stand-in for the client library's RowProjection: a query's rows with named columns. The columns
   are the layout's items other than the measures, in layout order, then the data items. Each row
   maps a column's item unique ID to its value. The projection also keeps the layout, the measures
   layer and the current slices, so that a cube can be built again from its rows. */
package oracle.dss.util.transform;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RowProjection
{
  private String[][] m_layout;
  private String m_measureLayer;
  private int[] m_slices;
  private String[] m_columns;
  private String[] m_names;
  private int m_dataStart;
  private List<Map<String, Object>> m_rows;

  /**
   * @param columns   the columns' item unique IDs; those from dataStart on are the data items
   * @param names     the columns' names (item names or labels)
   */
  public RowProjection(String[][] layout, String measureLayer, int[] slices, String[] columns, String[] names,
                       int dataStart, List<Map<String, Object>> rows)
  {
    m_layout = layout;
    m_measureLayer = measureLayer;
    m_slices = slices;
    m_columns = columns;
    m_names = names;
    m_dataStart = dataStart;
    m_rows = rows;
  }

  /** The same columns and layout with other rows. */
  public RowProjection(RowProjection shape, List<Map<String, Object>> rows)
  {
    this(shape.m_layout, shape.m_measureLayer, shape.m_slices, shape.m_columns, shape.m_names, shape.m_dataStart, rows);
  }

  public String[][] getLayout()
  {
    return m_layout;
  }

  public String getMeasureLayer()
  {
    return m_measureLayer;
  }

  public int[] getSlices()
  {
    return m_slices;
  }

  /** The columns' item unique IDs. */
  public String[] getColumns()
  {
    return m_columns.clone();
  }

  public String[] getColumnNames()
  {
    return m_names.clone();
  }

  public boolean isDataColumn(int column)
  {
    return column >= m_dataStart;
  }

  public String[] getDataItems()
  {
    return Arrays.copyOfRange(m_columns, m_dataStart, m_columns.length);
  }

  public List<Map<String, Object>> getRows()
  {
    return m_rows;
  }
}
