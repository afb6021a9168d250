/* Stand-in for the client library's QueryManager: creates queries bound to a session and a metadata manager. */
package oracle.dss.dataSource.client;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.connection.common.BISession;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.parameters.ParameterValueManager;

public class QueryManager
{
  private MetadataManager m_metadataManager;
  private ParameterValueManager m_parameterValueManager;
  private List<ErrorHandler> m_errorHandlers = new ArrayList<ErrorHandler>();
  private List<Query> m_queries = new ArrayList<Query>();

  public QueryManager()
  {
  }

  public Query createQuery()
  {
    Query query = new QueryClient(this);
    m_queries.add(query);
    return query;
  }

  /**
   * The session is not kept: nothing here reads it.
   */
  public void setSession(BISession session)
  {
  }

  public void setMetadataManager(MetadataManager metadataManager)
  {
    m_metadataManager = metadataManager;
  }

  public MetadataManager getMetadataManager()
  {
    return m_metadataManager;
  }

  /** Without a metadata manager the queries cannot look up items. */
  public void setMetadataManagerNotAvailable(boolean notAvailable)
  {
    if (notAvailable)
    {
      m_metadataManager = null;
    }
  }

  public void setDebugMode(boolean debug)
  {
  }

  public void addErrorHandler(ErrorHandler handler)
  {
    m_errorHandlers.add(handler);
  }

  public void setSeparatePage(boolean separate)
  {
  }

  public void setParameterValueManager(ParameterValueManager manager)
  {
    m_parameterValueManager = manager;
  }

  public ParameterValueManager getParameterValueManager()
  {
    return m_parameterValueManager;
  }

  public void close()
  {
    for (Query query : m_queries)
    {
      query.close();
    }
    m_queries.clear();
  }
}
