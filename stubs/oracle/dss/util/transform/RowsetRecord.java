/* Stand-in for the client library's RowsetRecord: one row, its values by column name. */
package oracle.dss.util.transform;

import java.util.Map;

public class RowsetRecord
{
  private Map<String, Object> m_values;

  public RowsetRecord(Map<String, Object> values)
  {
    m_values = values;
  }

  public Object get(String column)
  {
    return m_values.get(column);
  }
}
