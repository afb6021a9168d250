/*
 * Builds and attaches a MetadataManager for subclasses from the SBA connection details in the test
 * context, and detaches and frees it in close. Subclasses call runTest first, then read
 * getMetadataManager, which stays null when setup is skipped or fails, and call close when done.
 * The error, log and trace methods route messages to the test log or to a DefaultErrorHandler.
 */
package oracle.dss.metadataManager;

import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.BISession;
import oracle.dss.jtf.ConnectionInfo;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.util.BasicTestClass;
import oracle.dss.util.DefaultErrorHandler;

public class MetadataTestBase extends BasicTestClass
{
  private MetadataManager m_mm;
  private static final String PROVIDER_URL = "Provider_URL";
  protected DefaultErrorHandler m_defErr = new DefaultErrorHandler();

  public MetadataTestBase()
  {
  }

  public MetadataManager getMetadataManager()
  {
    return m_mm;
  }

  public void runTest(JXpTestContext testCtx)
  {
      // Without a context there are no connection details, so the manager is left unset.
      if(testCtx == null) {
        return;
      }

      // Set required system property
      System.setProperty("oracle.security.jps.config",
                         "modules/bi-dc-cube/junit/META-INF/jps-config.xml");  
    
      ConnectionInfo connectInfo = testCtx.getConnectionInfo(ConnectionInfo.SBA_SAW);
      try
      {
        // Only an SBA driver type builds a manager. Any other type leaves m_mm as it was.
        if("SBA".equals(connectInfo.getDriverType()))
        {
            // One session is shared by the connection and the manager, and both are set before
            // attach is called.
            BISession session = new BISession();
            Connection connection = new Connection();
            connection.setSession(session);
            connection.setDriverType("SBA");
            connection.setProperty("soap", "");
            connection.setProperty("saw_url", connectInfo.getParameterByName(PROVIDER_URL));
            connection.setProperty("Connection String", connectInfo.getHostname());
            String username = connectInfo.getUsername();
            connection.setUsername(username);
            String password = connectInfo.getPassword();
            // A null password is replaced by an empty string before it is set.
            if(password == null)
            {
              connection.setPassword("");
            } else
            {
              connection.setPassword(password);
            }
            m_mm = new MetadataManager();
            m_mm.setSession(session);
            m_mm.setConnection(connection);
            m_mm.attach();
          }
      } catch (Exception e)
      {
        // A manager that did not attach is dropped, so the subclasses skip their tests.
        m_mm = null;
        e.printStackTrace();
        logException(e);
      }
  }

  public void close()
  {
    try
    {
      // The null check makes close harmless after a failed setup or a second call. A
      // MetadataManagerException from detach or free is swallowed.
      if (m_mm != null)
      {
        m_mm.detach();
        m_mm.free();
        m_mm = null;
      }
    } catch (MetadataManagerException e)
    {
    }
  }

  public void error(Throwable e, String _class, String routine)
  {
    // A Throwable that is not an Exception, such as an Error, is logged as the cause of one.
    logException(e instanceof Exception ? (Exception)e : new Exception(e));
  }

  public void log(String message, String _class, String routine)
  {
    m_defErr.log(message, _class, routine);
  }

  public void trace(String message, String _class, String routine)
  {
    m_defErr.trace(message, _class, routine);
  }
}
