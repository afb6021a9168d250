/*
 * Connects a query test to a configured server and builds the Query and QueryListener that
 * subclasses drive. runTest sets a security configuration system property and then connects. Only
 * when connect succeeds does _setupQuery create the QueryManager, give it the session and metadata
 * manager, create the query and wrap it in m_dsl; otherwise the failure flag that selfLog returns
 * is set. Column-sort helpers turn rows of {itemID, direction} into ColumnSortWrapper objects, and
 * a map-backed ParameterValueManager is provided for parameter use.
 */
package oracle.dss.dataSource.bi;

import java.util.HashMap;

import oracle.dss.dataSource.QueryListener;
import oracle.dss.dataSource.QueryManagerTestBase;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.jtf.ConnectionInfo;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.parameters.Parameter;
import oracle.dss.util.parameters.ParameterMap;
import oracle.dss.util.parameters.ParameterValueManager;

public class SBAQueryTestBase extends QueryManagerTestBase
{
  protected boolean m_connectFailed = false;

  @Override
  public void runTest(JXpTestContext testCtx)
  {
    System.setProperty("oracle.security.jps.config", "modules/bi-dc-cube/junit/META-INF/jps-config.xml");
    runTest(testCtx, ConnectionInfo.SBA_SAW);
  }

  public void runTest(JXpTestContext testCtx, String configSection)
  {
    // connect is attempted only when checkFile returns false; if checkFile returns true or connect
    // fails, the query is never built and m_connectFailed is set.
    if (!checkFile(this.getClass()) && connect(testCtx.getConnectionInfo(configSection)))
    {
      _setupQuery();
    }

    else m_connectFailed = true;
  }

  protected boolean selfLog()
  {
    return m_connectFailed;
  }
  @Override
  protected MDDimension getMeasDimObject()
  throws MetadataManagerException
  {
    return getMetadataManager().getMeasureDimension(null);
  }
  
  @Override
  public String lookupMetadata(String name, String type)
  {
    return super.lookupMetadata(name, type);
  }
  
  @Override
  public Query getQuery()
  {
    return super.getQuery();
  }
  
  @Override
  public String getMeasDim()
  {
    return super.getMeasDim();
  }
  
  @Override
  public QueryManager getQueryManager()
  {
    return m_queryManager;
  }
  
  public void _setupQuery()
  {
    // Session and metadata manager are set on the manager before createQuery is called; m_dsl
    // listens to the new query and is where subclasses get DataAccess and DataDirector.
    m_queryManager = new QueryManager();
    m_queryManager.setSession(getMetadataManager().getSession());
    m_queryManager.setMetadataManager(getMetadataManager());
    setQuery(m_queryManager.createQuery());
    m_dsl = new QueryListener(getQuery());
  }

  protected void processColumnSort(String[][] columnIDs) throws Exception
  {
    ColumnSortWrapper[] sorts = getColumnSort(columnIDs);
    getQuery().setColumnSorts(sorts);
    logCrosstabResults(m_dsl.getDataAccess());

  }

  protected ColumnSortWrapper[] getColumnSort(String[][] columnIDs)
  		throws Exception
  {
    // Each row is {itemID, direction}; {geogID, "1"} becomes new ColumnSortWrapper(geogID, 1,
    // false). A non-numeric direction throws NumberFormatException, and a row with fewer than two
    // entries throws ArrayIndexOutOfBoundsException.
    ColumnSortWrapper[] sorts = new ColumnSortWrapper[columnIDs.length];
    for (int i = 0; i < columnIDs.length; i++)
    {
      sorts[i] = new ColumnSortWrapper(columnIDs[i][0], Integer
      		.parseInt(columnIDs[i][1]), false);
    }
    return sorts;
  }

  /**
   * Stores values in a HashMap keyed by Parameter, so getValue returns null for a parameter that
   * was never set or was cleared. The parent is only stored and is not consulted by these lookups.
   * The ParameterMap forms return null and ignore the value.
   */
  protected class ParameterValueManagerImpl implements ParameterValueManager {

    protected ParameterValueManager m_parent = null;
    protected HashMap<Parameter,Object> m_values = new HashMap<Parameter,Object>();

    public ParameterValueManagerImpl(){
    }

    public ParameterValueManagerImpl(ParameterValueManager parent){
      setParentParameterValueManager(parent);
    }

    public ParameterValueManager getParentParameterValueManager(){
      return m_parent;
    }

    public void setParentParameterValueManager(ParameterValueManager parent){
      m_parent = parent;
    }

    public Object getValue(Parameter parameter){
      return m_values.get(parameter);
    }

    public HashMap getValue(Parameter parameter, ParameterMap map){
      return null;
    }

    public void setValue(Parameter parameter, Object value){
      m_values.put(parameter,value);
    }

    public void setValue( Parameter parameter, HashMap value, ParameterMap map){
    }

    public void clearValue( Parameter parameter ){
      m_values.remove(parameter);
    }

  }
}
