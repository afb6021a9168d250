/* Stand-in for the client library's query event DataAvailableEvent: carries the query's new result. */
package oracle.dss.dataSource.common;

import oracle.dss.util.DataAccess;

public class DataAvailableEvent extends java.util.EventObject
{
  private DataAccess m_dataAccess;

  public DataAvailableEvent(Object source, DataAccess dataAccess)
  {
    super(source);
    m_dataAccess = dataAccess;
  }

  public DataAccess getDataAccess()
  {
    return m_dataAccess;
  }

  public boolean isAvailable()
  {
    return m_dataAccess != null;
  }
}
