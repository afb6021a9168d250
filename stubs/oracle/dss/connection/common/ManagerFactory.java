/* Stand-in for a session's manager factory (the return type of BISession.getManagerFactory):
   hands out new managers bound to the session. */
package oracle.dss.connection.common;

import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.metadataManager.client.MetadataManager;

public class ManagerFactory
{
  public static final int METADATA_MANAGER = 1;
  public static final int QUERY_MANAGER = 2;

  private final BISession m_session;

  ManagerFactory(BISession session)
  {
    m_session = session;
  }

  /**
   * A new MetadataManager (type 1, not attached yet; it reads the catalog the session's
   * java.naming.provider.url names) or QueryManager (type 2) for the session; null for other
   * types. The environment and the flag are not used.
   */
  public Object lookupManager(int type, Object env, boolean flag)
  {
    if (type == METADATA_MANAGER)
    {
      MetadataManager manager = new MetadataManager();
      manager.setSession(m_session);
      return manager;
    }
    if (type == QUERY_MANAGER)
    {
      QueryManager manager = new QueryManager();
      manager.setSession(m_session);
      return manager;
    }
    return null;
  }
}
