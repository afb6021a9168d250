/* Stand-in for the client library's DataChangedEvent: carries a DataDirector's current result. */
package oracle.dss.util;

public class DataChangedEvent extends java.util.EventObject
{
  private DataAccess m_dataAccess;

  public DataChangedEvent(Object source, int flags, DataAccess dataAccess)
  {
    super(source);
    m_dataAccess = dataAccess;
  }

  public DataAccess getDataAccess()
  {
    return m_dataAccess;
  }
}
