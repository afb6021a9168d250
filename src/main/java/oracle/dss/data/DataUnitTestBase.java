/*
 * Base class for data tests that sets up a BISession, a MetadataManager and a QueryManager, and
 * offers lookups of data sources and metadata objects. A test first calls one of the connect
 * overloads. For the SBA driver type, connect builds a session, a Connection and an attached
 * metadata manager directly. For any other driver type, it fills a lazily created BISession with
 * JNDI settings. getMetadataManager and getQueryManager then create their managers from that
 * session on first use and cache them in fields. disconnect closes the query manager, detaches the
 * metadata manager and drops the session, so the next connect starts with a new one. Errors
 * reported by the session come back through the ErrorHandler methods at the end.
 */
package oracle.dss.data;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;

import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.BISession;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.connection.common.ManagerFactory;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.jtf.ConnectionInfo;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDItem;
import oracle.dss.metadataManager.common.MDItemFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.util.BasicTestClass;
import oracle.dss.util.DefaultErrorHandler;
import oracle.dss.util.ErrorHandler;

/**
 * Implements ErrorHandler so it can register itself on the session it creates. error goes to
 * logException, while log and trace are forwarded to a DefaultErrorHandler.
 */
public class DataUnitTestBase extends BasicTestClass implements ErrorHandler {

    /**
     * Parameter names read from a ConnectionInfo by connect(ConnectionInfo). Their values become
     * the JNDI security principal, credentials, initial context factory and provider URL.
     */
    public static final String SECURITY_PRINCIPAL    = "Security_principal";
    public static final String SECURITY_CREDENTIALS = "Security_credentials";
    public static final String INITIAL_CONTEXT_FACTORY ="Initial_context_factory";
    public static final String PROVIDER_URL =  "Provider_URL";

    /**
     * Cached manager. It stays null until getMetadataManager succeeds or the SBA branch of connect
     * sets it, and disconnect resets it to null.
     */
    protected MetadataManager m_metadataManager = null;
    /**
     * Holds the exception from the last failed detailed connect, so a test can see why connect
     * returned false. Nothing in this class clears it.
     */
    protected Exception m_connectionException = null;
    /**
     * Session shared by both managers. getBISession with settings creates it only when it is null,
     * while the SBA branch of connect always replaces it.
     */
    protected BISession m_BISession = null;
    protected Connection m_connection = null;
    /**
     * Created on the first call to getR11QueryManager and closed by disconnect.
     */
    protected QueryManager m_queryManager = null;
    /**
     * Receives the log and trace calls forwarded by this class in its ErrorHandler role.
     */
    protected DefaultErrorHandler m_defErr = new DefaultErrorHandler();


    /* (non-Javadoc)
     * @see oracle.dss.util.BasicTestClass#runTest(oracle.dss.jtf.JXpTestContext)
     */
    public void runTest(JXpTestContext testCtx) {

    }

    /**
     * Get a pointer to the connection object.
     * @return Connection
     */
    public Connection getConnection()
    {
        // Set only by the SBA branch of connect, so it is null after any other kind of connect.
        return m_connection;
    }


    /**
     * Returns the cached manager, or creates it from the session's manager factory when a session
     * exists. With no session and no cached manager it returns null.
     */
    public MetadataManager
    getMetadataManager()
    {
         if( m_metadataManager==null && getBISession()!=null )
         {
             try
             {
                 m_metadataManager = (MetadataManager)getBISession().
                         getManagerFactory().
                         lookupManager( ManagerFactory.METADATA_MANAGER,
                                        null,
                                        false );
                 // Attaches only when the manager is detached; any lookup failure is logged and
                 // leaves the field null, so the next call retries.
                 if( m_metadataManager.getAttachStatus()== MetadataManager.DETACHED )
                 m_metadataManager.attach();
             }
             catch( Exception e ){
                 e.printStackTrace();
                 logException( e );
             }
         }
         return m_metadataManager;
    }

    /**
     * Walks the whole data source tree rather than one folder, by passing a null folder.
     */
    protected boolean
    preloadFolder( String name )
            throws MetadataManagerException,
                   ConnectionException,
                   javax.naming.NamingException
    {
        return preloadFolder( name,
                              null );
    }


    /**
     * Builds a relative path, resolved against the working directory, with the platform separator
     * and a trailing separator. On Unix it is
     * ../oracle/built/dvt-cube/junit-classes/oracle/dss/jtf/dataSource/.
     */
    public String getOutputDir() {

        return ".." + File.separator +
               "oracle" + File.separator  +
               "built" + File.separator +
               "dvt-cube"+ File.separator +
               "junit-classes" + File.separator +
               "oracle" + File.separator +
               "dss" + File.separator +
               "jtf" + File.separator +
               "dataSource" + File.separator;

    }

    /**
     * Finds the data source whose full path equals name and reads from it, then returns true. With
     * a folder path it looks the folder up under the data source root and prints each direct item
     * as name,type to standard output. Without a folder it searches from the root and steps
     * through every result.
     */
    protected boolean
    preloadFolder( String name ,String folder )
            throws MetadataManagerException,
                   ConnectionException,
                   javax.naming.NamingException
    {
        Connection ds = getDatasource( name );
        if( ds!=null )
        {
            MDSearchControls searchControls = new MDSearchControls();
            // The subtree scope is passed on to the root search below; the folder branch uses
            // getItems and ignores it.
            searchControls.setSearchScope( SearchControls.SUBTREE_SCOPE );
            if( folder != null )
            {

                // The cast throws ClassCastException if the path names an object that is not an
                // MDItemFolder.
                MDItemFolder obj = (MDItemFolder)ds.getRoot().lookup( folder );

                MDItem item[] = obj.getItems();
                for( int i=0;i<item.length;i++)
                {
                    System.out.println( item[i].getName() + "," + item[i].getObjectType() );
                }


            }
            else
            {
                // do a search for a list of everything
                NamingEnumeration results = ds.getRoot().search( "", null,searchControls );
                while( results.hasMoreElements() )
                {
                    // Each result is read and discarded; only walking the whole enumeration
                    // matters here.
                    results.nextElement();
                }
            }
            return true;
        }

        return false;
    }


    /**
     * Lookup a connection
     * @param name
     * @return the connection with the given full path name
     * @throws MetadataManagerException
     */
    protected Connection
    getDatasource( String name )
            throws MetadataManagerException
    {
         // Scans the data sources the metadata manager reports and compares full path names with
         // equals, so the match is exact and case-sensitive. The first match wins.
         NamingEnumeration ds = getMetadataManager().getDatasources();
         while(ds.hasMoreElements())
         {
             MetadataManagerSearchResultImpl sr =
                  (MetadataManagerSearchResultImpl)ds.nextElement();
             if( sr.getFullPathName()
                   .equals( name ) )
             {
                 return (Connection)sr.getObject();
             }

         }

        // When nothing matches, the caller gets an unchecked exception naming the path, not a
        // null.
        throw new RuntimeException("Can't find datasource: " + name );
    }

	/**
	 * Returns the current session without creating one. It is null before a connect and after
	 * disconnect.
	 */
	public BISession getBISession( )
	{
        return m_BISession;
    }



	/**
	 * Creates and configures a session only when none exists. Otherwise the arguments are ignored
	 * and the existing session is returned unchanged.
	 */
	public BISession getBISession( String user,
	                               String securityPrincipal,
	                               String securityCredentials,
	                               String initContextFactory,
	                               String providerURL,
	                               String host)
	{
	    if( m_BISession==null )
	    {
	        m_BISession = new BISession();
	        // Registers this object so that errors raised by the session reach error, log and
	        // trace below.
	        m_BISession.addErrorHandler( this );
	        // The settings use the standard JNDI Context keys.
	        m_BISession.setProperty(Context.SECURITY_PRINCIPAL,   securityPrincipal);
            m_BISession.setProperty(Context.SECURITY_CREDENTIALS, securityCredentials);
            m_BISession.setProperty(Context.INITIAL_CONTEXT_FACTORY, initContextFactory );
            m_BISession.setProperty(Context.PROVIDER_URL, providerURL);
            m_BISession.setHostName( host );
	    }
        return getBISession();
    }



    /**
     * Subclasses can override getR11QueryManager to change what this returns.
     */
    public QueryManager getQueryManager()
    {
        return getR11QueryManager();
    }

    /**
     * Creates the query manager once, from the session's manager factory, and gives it the
     * metadata manager when there is one. A failed lookup is logged and leaves the field null, so
     * the next call tries again.
     */
    protected QueryManager
    getR11QueryManager() {

        if( m_queryManager == null )
        {
            try
            {
               // Creates the metadata manager first, so it is ready to be set on the new query
               // manager below.
               if( m_metadataManager== null )getMetadataManager();

                m_queryManager = (QueryManager)getBISession().
                                              getManagerFactory().
                                              lookupManager(ManagerFactory.QUERY_MANAGER,
                                                            null,
                                                            false
                                                            );
                if( m_metadataManager!=null )
                {
                m_queryManager.setMetadataManager( m_metadataManager );
                }
            }
            catch( Exception e ){
                e.printStackTrace();
                logException( e );
            }
        }
        return m_queryManager;


    }


    /**
     * Uses the BIBEANS_CATALOG_DB connection block of the test context.
     */
    public void connect( JXpTestContext testCtx )
    {
        connect( testCtx.getConnectionInfo( ConnectionInfo.BIBEANS_CATALOG_DB ) );
    }


    /**
     * Same as above, but with a connection block chosen by name.
     */
    public void connect( JXpTestContext testCtx , String configBlock)
    {
        connect( testCtx.getConnectionInfo( configBlock ) );
    }


    /**
     * Connect using the given connection info, or the deployment settings
     * when there is none and the test configures itself.
     * @param ci
     * @return true if connected
     */
    public boolean connect(ConnectionInfo ci)
    {
        // With no connection info, a self-configuring test falls back to the deployment settings.
        // It is reported as connected even if that attempt fails, because
        // connectUsingDeploymentProperties only logs its errors.
        if (ci == null && isSelfConfig())
        {
            connectUsingDeploymentProperties();
            return true;
        }
        // A missing or non-numeric port stays -1 instead of failing: "1521" gives 1521, while ""
        // gives -1.
        int port = -1 ;
        try { port= Integer.parseInt( ci.getPort()); }catch(Exception e ){}
        // Maps the ConnectionInfo fields onto the detailed connect in this order: BI user,
        // database user and password, the four JNDI parameters looked up by name, then host, port,
        // SID and driver type.
        return connect( ci.getBIUser()
                ,ci.getUsername()
                ,ci.getPassword()
                ,ci.getParameterByName( SECURITY_PRINCIPAL)
                ,ci.getParameterByName( SECURITY_CREDENTIALS )
                ,ci.getParameterByName( INITIAL_CONTEXT_FACTORY )
                ,ci.getParameterByName( PROVIDER_URL )
                ,ci.getHostname()
                ,port
                ,ci.getSID()
                ,ci.getDriverType());
    }



    /**
     * Invokes a public method with no arguments, found by name on the object's class. getMethod
     * also finds inherited public methods. Lookup and invocation exceptions propagate to the
     * caller.
     */
    protected Object callMethod( Object obj, String method )
            throws Exception
    {
        Method m = obj.getClass().getMethod( method,
                                             null );
        return m.invoke( obj,
                         null );
    }


    /**
     * Connect using the deployment settings, loaded by reflection
     */
    protected void connectUsingDeploymentProperties()
    {
            // Every step uses reflection. If loadClass returns null nothing happens. Any exception
            // along the way is only logged, which leaves the test unconnected.
            try
            {
                Class clds = oracle.dss.util.Utility.loadClass( "oracle.bi.enterprise.test.framework.environment.DeploymentSettings" );
                if (clds != null)
                {

                    // getDefaultSettings is invoked with a null target, so it is called as a
                    // static method.
                    Method m = clds.getMethod("getDefaultSettings", null);
                    Object ds = m.invoke( null, null );


                    // Two credential groups are read. The catalog group supplies the driver type
                    // and BI user. The repository database group supplies the schema user and
                    // password, plus host, port and SID.
                    Object cc = callMethod( ds, "getCatalogCredentials");
                    Object dc = callMethod( ds, "getRepositoryUserDatabaseCredentials");
                    Object schema = callMethod( dc, "getSchema");
                    String username = (String)callMethod( schema, "getUsername" );
                    String password = (String)callMethod( schema, "getPassword" );


                    String hostname = (String)callMethod( dc, "getHost" );
                    String port =     (String) callMethod( dc,  "getPort" );
                    String sid =      (String) callMethod( dc,  "getDatabaseSID" );
                    String driver =   (String) callMethod( cc,  "getDatabaseDriverType" );
                    String biUser =   (String) callMethod( cc,  "getDatabaseBIUser" );


                    // The end-user credentials become the JNDI security principal and credentials.
                    // Their password comes back as a char array and is turned into a String below.
                    Object jaznEndUserCreds = callMethod(ds, "getJaznEndUserCredentials" );

                    // Passes null as the BI user. The port text must parse as an integer, or the
                    // NumberFormatException is caught and logged below.
                    connect( null,
                             username,
                             password,
                             (String)callMethod( jaznEndUserCreds, "getUserName" ),
                             new String((char[])callMethod( jaznEndUserCreds, "getPassword" )),
                             ((Class)callMethod( ds, "getInitialContextFactory" )).getName(),
                             callMethod( ds, "getProviderUrl" ).toString(),
                             hostname,
                             Integer.parseInt(port),
                             sid,
                             driver
                             );
                }


                }
                catch( Exception e ){ logException( e ); }
    }





    /**
     * Connect
     * @param biuser
     * @param user
     * @param password
     * @param securityPrincipal
     * @param securityCredentials
     * @param initContextFactory
     * @param providerURL
     * @param host
     * @param port
     * @param sid
     * @param driverType
     * @return true if connected
     */
    public boolean connect(String biuser,
    		                String user,
                            String password,
                            String securityPrincipal,
                            String securityCredentials,
                            String initContextFactory,
                            String providerURL,
                            String host,
                            int port,
                            String sid,
                            String driverType) {

        // Returns true once the session or connection is set up. On any exception it stores the
        // exception in m_connectionException, logs it and returns false.
        try
        {
            // The SBA driver type builds a new session and Connection, replacing any existing
            // session, and attaches a new metadata manager bound to that connection. Only the
            // driver type, provider URL, host, user and password are read on this path.
            if( "SBA".equals( driverType ))
            {

                m_BISession = new BISession();
                m_connection = new Connection();
                m_connection.setSession( m_BISession );
                m_connection.setDriverType( driverType );

                m_connection.setProperty( "soap","" );
                m_connection.setProperty( "saw_url", providerURL );
                m_connection.setProperty( "Connection String", host );

                m_connection.setUsername( user );
                if( password==null )m_connection.setPassword( "" );
                else                m_connection.setPassword( password );

                m_metadataManager = new MetadataManager();
                m_metadataManager.setSession( m_BISession );
                m_metadataManager.setConnection( m_connection );
                // Because the manager is already attached and stored, later getMetadataManager
                // calls return it without a factory lookup.
                m_metadataManager.attach();
            }
            else
            {

            Hashtable env = new Hashtable();

            env.put(Context.SECURITY_PRINCIPAL,         securityPrincipal);
            env.put(Context.SECURITY_CREDENTIALS,       securityCredentials);
            env.put(Context.INITIAL_CONTEXT_FACTORY,    initContextFactory);
            env.put(Context.PROVIDER_URL,               providerURL);

            // Reuses an existing session if there is one, so a second connect keeps the first
            // session's JNDI settings. Only the connection string below is updated.
            BISession session =  getBISession( user,
                                               securityPrincipal,
                                               securityCredentials,
                                               initContextFactory,
                                               providerURL,
                                               host);

            // The connection string has the form host:port:sid. For example, host dbhost, port
            // 1521 and sid SID1 give dbhost:1521:SID1. An unparsed port shows as -1.
            session.setProperty( "Connection String", host + ":" + Integer.toString( port ) + ":" + sid  );

        }
        return true;
        }
        catch (Exception e)
        {
            m_connectionException = e;
            e.printStackTrace();
            logException( e );
        }
        return false;
    }




    /**
     * Releases resources in reverse order of creation: query manager, then metadata manager, then
     * session. Each field is nulled so the getters recreate the managers or return null. A detach
     * failure is logged and does not stop the remaining steps.
     */
    public void disconnect() {

    	 if( m_queryManager!=null )
    	 {
             m_queryManager.close();
             m_queryManager = null;
    	 }


                 if( m_metadataManager!=null )
         {
                 try {
                     m_metadataManager.detach();
                 } catch (MetadataManagerException e) {
                     e.printStackTrace();
                     logException( e );
                 }
                 m_metadataManager = null;
         }

        // The session reference is only dropped here; no method is called on it.
        if( m_BISession !=null )
        {
            m_BISession = null;
        }

    }


    /**
     * Look up the unique ID of a metadata object by name
     * @return the unique ID, or null if not found
     */
    protected String lookupMetadata( String name )
    {
        // Queries the metadata manager with a property bag holding only object_name. Any
        // exception, including one from a null manager, is logged and yields null, the same result
        // as no match.
        try
        {

          MDObject obj = null;

            PropertyBag pb = new PropertyBag();
            pb.setStrPropertyValue("object_name",name);
            obj = getMetadataManager().getMDObject( pb );
          if( obj == null )return null;


          return obj.getUniqueID();

        }
        catch( Exception e ){logException( e ); }

        return null;
    }

    /**
     * Look up the unique ID of a metadata object by name and type
     * @return the unique ID, or null if not found
     */
    protected String lookupMetadata( String name, String type )
    {
        // Matches on the object_name property.
        return lookupMetadata( name, type, "object_name" );
    }

    /**
     * Look up the unique ID of a metadata object by the given name property and type
     * @return the unique ID, or null if not found
     */
    protected String lookupMetadata( String name, String type, String nameType )
    {
    	// With no type, queries with a property bag holding only the nameType property. With a
    	// type, uses the getMDObject overload that takes property name, value and type. Failures
    	// are logged and return null.
    	try
    	{

		MDObject obj = null;
		if( type == null )
		{
    		     PropertyBag pb = new PropertyBag();
    		     pb.setStrPropertyValue(nameType,name);
    		     obj = getMetadataManager().getMDObject( pb );
		}
		else
		{
		     obj = getMetadataManager().getMDObject( nameType,name,type );
		}
		if( obj == null )return null;


	  return obj.getUniqueID();

    	}
    	catch( Exception e ){logException( e ); }

    	return null;
    }





    public void error(Throwable e, String _class, String routine) {
        // A Throwable that is not an Exception, such as an Error, is logged as the cause of one.
        logException( e instanceof Exception ? (Exception)e : new Exception(e));
    }
    /**
     * log and trace go to the DefaultErrorHandler, while error goes to the test log through
     * logException.
     */
    public void log(String message, String _class, String routine) {
        m_defErr.log(message, _class, routine);
    }
    public void trace(String message, String _class, String routine) {
        m_defErr.trace(message, _class, routine);
    }


}
