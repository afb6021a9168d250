/* Stand-in for the client library's query event DataChangedEvent: carries the query's new result. */
package oracle.dss.dataSource.common;

import oracle.dss.util.DataAccess;

public class DataChangedEvent extends java.util.EventObject
{
  private DataAccess m_dataAccess;

  public DataChangedEvent(Object source, DataAccess dataAccess)
  {
    super(source);
    m_dataAccess = dataAccess;
  }

  public DataAccess getDataAccess()
  {
    return m_dataAccess;
  }
}
