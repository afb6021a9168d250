/* Stand-in for the client library's QueryClient: the Query that a QueryManager creates. */
package oracle.dss.dataSource.client;

import oracle.dss.dataSource.common.Query;

public class QueryClient extends Query
{
  public QueryClient(QueryManager manager)
  {
    super(manager);
  }
}
