/* Stand-in for the client library's DataAccessChangedEvent: a QueryEditor's new result. */
package oracle.dss.datautil;

import oracle.dss.util.DataAccess;

public class DataAccessChangedEvent extends java.util.EventObject
{
  private DataAccess m_dataAccess;

  public DataAccessChangedEvent(Object source, DataAccess dataAccess)
  {
    super(source);
    m_dataAccess = dataAccess;
  }

  public DataAccess getDataAccess()
  {
    return m_dataAccess;
  }
}
