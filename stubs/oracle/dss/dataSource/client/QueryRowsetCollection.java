/* Stand-in for the client library's QueryRowsetCollection: iterates a query's rows as
   RowsetRecords, each value under its column's name. setColumnMap renames columns (old name to
   new name); names the map does not hold stay as they are. The type names the kind of column
   names the projection was made with (layerName or layerLabel). */
package oracle.dss.dataSource.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.transform.RowProjection;
import oracle.dss.util.transform.RowsetCollection;
import oracle.dss.util.transform.RowsetRecord;

public class QueryRowsetCollection implements RowsetCollection
{
  private RowProjection m_rows;
  private String[] m_names;

  public QueryRowsetCollection(RowProjection rows, String type)
  {
    m_rows = rows;
    m_names = rows.getColumnNames();
  }

  public String[] getColumns()
  {
    return m_names.clone();
  }

  public void setColumnMap(HashMap<String, String> map)
  {
    for (int c = 0; c < m_names.length; c++)
    {
      m_names[c] = map.getOrDefault(m_names[c], m_names[c]);
    }
  }

  /** Whether the column of that name is one of the query's data items. */
  public boolean isDataItem(String column)
  {
    int c = Arrays.asList(m_names).indexOf(column);
    return c >= 0 && m_rows.isDataColumn(c);
  }

  public Iterator<RowsetRecord> iterator()
  {
    String[] ids = m_rows.getColumns();
    List<RowsetRecord> records = new ArrayList<RowsetRecord>();
    for (Map<String, Object> row : m_rows.getRows())
    {
      Map<String, Object> values = new LinkedHashMap<String, Object>();
      for (int c = 0; c < ids.length; c++)
      {
        values.put(m_names[c], row.get(ids[c]));
      }
      records.add(new RowsetRecord(values));
    }
    return records.iterator();
  }
}
