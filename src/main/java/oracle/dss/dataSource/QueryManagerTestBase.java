package oracle.dss.dataSource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.BISession;
import oracle.dss.connection.common.ConnectionException;
import oracle.dss.data.DataUnitTestBase;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryAdapter;
import oracle.dss.dataSource.common.QueryDumpContext;
import oracle.dss.jtf.ConnectionInfo;
import oracle.dss.jtf.JXpBaseUnitTest;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDAttribute;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDHierarchy;
import oracle.dss.metadataManager.common.MDLevel;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MMUtilities;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirectorException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.MetadataPrinter;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.transform.TreeCollection;
import oracle.dss.util.transform.TreeRecord;

import org.junit.runner.RunWith;

/**
 * Contains base functionality for query manager unit tests.
 */
@RunWith(DvtBIRunner.class)
public abstract class QueryManagerTestBase extends DataUnitTestBase implements MetadataPrinter, ErrorHandler
{
    // -------------------------------------------------------------
    //                    Static Declarations
    // -------------------------------------------------------------

    public static final int     LOG_DIMENSION_METADATA          = 1;
    public static final int     LOG_METADATA                    = 2;
    public static final int     LOG_ALL                         = LOG_DIMENSION_METADATA + LOG_METADATA;
    protected final static String AW_TOKEN                        = "_AW";
    public static final String CHECK_FILE_NAME = "infrastructurebad";

    /**
     * Check for the existence of the "infrastructurebad" file.
     *
     * @return true if it's there, else false
     */
    protected static boolean checkFile(Class test)
    {
        // The marker file sits in the directory that holds the test's compiled class, so each test
        // class has its own marker.
        File checkFile = new File(getPathName(test) + CHECK_FILE_NAME);
        return checkFile.exists();
    }

    protected static String getPathName(Class test)
    {
        String testClassName = test.getName();
        int index = testClassName.lastIndexOf(".");
        String testName = testClassName.substring(index + 1);
        // append the actual class; the URL's path is decoded, so a folder name with a space names
        // the real folder
        String fullOutputDir = URI.create( test.getResource( testName+".class").toString() ).getSchemeSpecificPart();
        // truncate the class file off of this
        fullOutputDir = fullOutputDir.substring(0, fullOutputDir.indexOf(testName));

        return fullOutputDir;
    }


    /**
     * Delete the "infrastructurebad" file.
     */
    protected static void deleteCheckFile(Class test)
    {
        File checkFile = new File(getPathName(test) + CHECK_FILE_NAME);

        // The boolean result is ignored, so a marker that is missing or cannot be deleted goes
        // unnoticed.
        checkFile.delete();
    }

    /**
     * Write the "infrastructurebad" file for triggering the infrastructure checker.
     *
     * @throws java.io.IOException If the file could not be created
     */
    protected static void writeCheckFile(Class test) throws IOException
    {
        File checkFile = new File(getPathName(test) + CHECK_FILE_NAME);

        // Returns false, without an error, if the file already exists.
        checkFile.createNewFile();
    }

    // -------------------------------------------------------------
    //                     Member Declarations
    // -------------------------------------------------------------

    // ------------
    // General Members
    // ------------

    private BISession m_session                                   = null;
    private String m_strDatabaseName                              = null;
    private String m_connectType                                  = null;
    private String m_userId                                       = null;
    private String m_databaseString                               = null;
    private String m_password                                     = null;
    private Query m_query                                         = null;
    private QueryManager    m_myQueryManager                      = null;
    private MetadataManager m_database                            = null;
    private Connection      m_olapiConnection                     = null;

    protected QueryListener   m_dsl                               = null;
    protected boolean       m_ons                               = false;
    protected String        m_host                               = null;
    protected int           m_port                               = -1;
    protected String        m_SID                                = null;
    protected boolean       m_aw                                = false;

    // ------------
    // Unique Values
    // ------------
    protected static final String UNIQUE_SEPARATOR                = "::";
    protected int            m_uniqueValue                        = UNIQUE_DEFAULT; // 0 = default per version; 1 = unique; 2 = local
    protected Vector         m_cmdLineArgs                        = null;
    protected static final int UNIQUE_DEFAULT                     = 0;
    protected static final int UNIQUE_ON                          = 1;
    protected static final int UNIQUE_OFF                         = 2;

    protected final static String HOST_ARG                            = "-host";
    protected final static String PORT_ARG                            = "-port";
    protected final static String SID_ARG                             = "-sid";

    protected final static String USER_ARG                            = "-user";
    protected final static String PWD_ARG                             = "-password";

    protected final static String OUTPUTPATH_ARG                      = "-outputpath";
    protected final static String OUTPUTNAME_ARG                      = "-outputfile";

    protected final static String PERSIST_HOST_ARG                    = "-cataloghost";
    protected final static String PERSIST_PORT_ARG                    = "-catalogport";
    protected final static String PERSIST_SID_ARG                     = "-catalogsid";

    protected final static String PERSIST_USER_ARG                    = "-cataloguser";
    protected final static String PERSIST_PWD_ARG                     = "-catalogpassword";
    protected final static String PERSIST_PATH_ARG                    = "-catalogpath";

    protected final static String SCHEMA_ARG                          =  "-schema";
    protected final static String UNIQUE_MODE_ARG                     =  "-mode";

    protected final static int HOST_INDEX                          = 0;
    protected final static int PORT_INDEX                          = 1;
    protected final static int SID_INDEX                           = 2;

    protected final static int USER_INDEX                          = 3;
    protected final static int PWD_INDEX                           = 4;

    protected final static int PERSIST_HOST_INDEX                  = 7;
    protected final static int PERSIST_PORT_INDEX                  = 8;
    protected final static int PERSIST_SID_INDEX                   = 9;

    protected final static int PERSIST_USER_INDEX                  = 10;
    protected final static int PERSIST_PWD_INDEX                   = 11;
    protected final static int PERSIST_PATH_INDEX                  = 12;

    protected final static int SCHEMA_INDEX                        =  13;
    protected final static int UNIQUE_MODE_INDEX                   =  14;

    // -------------------------------------------------------------
    //                      Major Methods
    // -------------------------------------------------------------
    /**
     * Copy the properties to a base unit test.
     *
     * @param jXpBaseUnitTestTarget base unit test to copy properties to
     */
    public void copyProps( JXpBaseUnitTest jXpBaseUnitTestTarget )
    {
        super.copyProps( jXpBaseUnitTestTarget );
        // Only QueryManagerTestBase targets get the query, metadata manager and listener. They
        // share these objects and are not given copies.
        if( jXpBaseUnitTestTarget != null &&
            jXpBaseUnitTestTarget instanceof QueryManagerTestBase )
        {
            ((QueryManagerTestBase)jXpBaseUnitTestTarget).setQuery( getQuery() );
            ((QueryManagerTestBase)jXpBaseUnitTestTarget).setDatabase( getDatabase() );
            ((QueryManagerTestBase)jXpBaseUnitTestTarget).setQueryListener( getQueryListener() );
        }
    }

    protected MetadataManager getDatabase()
    {
        return m_database;
    }

    protected void setDatabase( MetadataManager metadataManager )
    {
        m_database = metadataManager;
    }

    /**
     * Get the olapi connection for the test.
     *
     * @return the connection
     */
    public Connection getConnection()
    {
        return m_olapiConnection;
    }

    protected void setAnalyticWorkspace( boolean bAnalyticWorkspace )
    {
        m_aw = bAnalyticWorkspace;
    }

    protected boolean isAnalyticWorkspace()
    {
        return m_aw;
    }

    protected void setQueryListener( QueryListener queryListener )
    {
        m_dsl = queryListener;
    }

    protected QueryListener getQueryListener()
    {
        return m_dsl;
    }

    protected void setQuery( Query query )
    {
        m_query = query;
    }

    protected Query getQuery()
    {
        return m_query;
    }

    /**
     * Get the underlying query manager for the test.
     *
     * @return the query manager
     */
    public QueryManager getQueryManager()
    {
        return m_myQueryManager;
    }

    protected void setQueryManager( QueryManager qm )
    {
        m_myQueryManager = qm;
        // Every query manager set through here is tied to the current session. qm must not be
        // null.
        qm.setSession(m_session);
    }

    /**
     * Removes extra uniquevalues and other cruft from the metadata map.
     */
    protected MetadataMap removeExtraTypes( MetadataMap map )
    {
        map.removeType( "uniquevalue" );
        map.removeType( "uniqueParent" );
        map.removeType( "isCalculatedMember" );
        return map;
    }

    /**
     * Decode the value into something readable.  This method is called by the default
     * implementation of the <code>getMetadataName</code> method when the type is
     * <code>value</code>.
     *
     * @param value value to decode
     *
     * @return decoded value
     */
    protected String _getLocalValue( String value )
    {
        // Only the text after the last "::" is kept. For example, "A::B::C" becomes "C", and a
        // value with no separator is returned unchanged.
        int index = value.lastIndexOf( UNIQUE_SEPARATOR );

        if( index > -1 )
        {
            return value.substring( index + UNIQUE_SEPARATOR.length() );
        }

        return value;
    }

    /**
     * Decode the value into something readable.  This method default implementation.
     *
     * <p><b>Override this method</b> to return something readable.
     *
     * @param value value to decode
     *
     * @return decoded value
     */
    protected String getLocalValue( String value )
    {
        return value;
    }

    /**
     * Get cleaner XML.  This method cleans up any encoded names in the XML.
     *
     * @param xml XML to clean
     *
     * @return the cleaned XML
     */
    protected String getCleanXML( String xml )
    {
        int len = xml.length();
        int sepLen = UNIQUE_SEPARATOR.length();
        StringBuffer newString = new StringBuffer( 1024 );
        int firstSep = -1;
        int secondSep = -1;
        int lastBuilt = 0;

        // Each pass finds a pair of "::" markers and widens the span out to the enclosing '>' and
        // '<'. The element text is then replaced by whatever follows the second marker, up to the
        // next '<'. For example, ">D::X::Y<" becomes ">Y<".
        while( firstSep < len )
        {
            // The search restarts after the text already copied, so a marker left in a replaced
            // element's text is not taken again. On the first pass, -1 + 2 starts it at index 1,
            // so a marker at index 0 is not found.
            firstSep = xml.indexOf( UNIQUE_SEPARATOR, Math.max( secondSep + sepLen, lastBuilt ) );
            if( firstSep == -1 ) break;

            secondSep = xml.indexOf( UNIQUE_SEPARATOR, firstSep + sepLen );
            if( secondSep == -1 ) break;

            int leftBound = xml.lastIndexOf( ">", firstSep );
            // Any missing marker or bracket stops the scan. Everything from lastBuilt to the end
            // is then copied unchanged.
            if( leftBound == -1 ) break;

            int rightBound = xml.indexOf( "<", secondSep );
            if( rightBound == -1 ) break;

            newString.append( xml.substring( lastBuilt, leftBound + 1 ) );
            newString.append( xml.substring( secondSep + sepLen, rightBound ) );

            // lastBuilt points at the '<', so the closing tag is copied on the next append.
            lastBuilt = rightBound;
        }

        newString.append( xml.substring( lastBuilt, len ) );
        return newString.toString();
    }

    /**
     * Convert the specified metadata from unique value to local value.
     *
     * @param thedata   Unique value metadata
     * @param datatype  type of metadata
     *
     * @return local metadata
     */
    public String getMetadataName( String thedata, String datatype )
    {
        try
        {
            if( datatype.equals( "value" ) )
            {
                // see if we need to extract from the custom unique ID
                String driverType = MMUtilities._getDriverType(thedata);
                // Only ids whose driver type is "PSR" are rebuilt from the object's path. Other
                // driver types and null go through getLocalValue.
                if( driverType != null && driverType.equals( "PSR" ) )
                {
                    // we need to look up the unique ID and create the new one
                    MDObject obj = getMetadataManager().getMDObject( "Unique ID",
                                                                     thedata,
                    "Object" );

                    // An object without a path falls back to its plain name. If no object is found
                    // at all, the original id is kept.
                    if( obj == null || obj.getPath() == null )
                    {
                        if( obj != null )
                        {
                            thedata = obj.getName();
                        }
                    }
                    else
                    {
                        return cleanAWTokens( MMUtilities._makeUniqueID( driverType, obj.getPath() ) );
                    }
                }

                thedata = getLocalValue( thedata );
                return cleanAWTokens( thedata );
            }
            else
            {
                return lookupName( thedata, datatype );
            }
        } catch( MetadataManagerException mme )
        {
            // After a metadata failure the method returns null instead of a name.
            logException( mme );
        }

        return null;
    }

    public String getDimensionType()
    {
        return "Dimension";
    }

    public String getHierarchyType()
    {
        return "Hierarchy";
    }

    public String getLevelType()
    {
        return "Level";
    }

    public String getAttributeType()
    {
        return "Attribute";
    }

    public String getMeasureType()
    {
        return "Measure";
    }

    public String getValueType()
    {
        return "value";
    }


    /**
     * Override this method; this method is called as into the semi-short running main()
     *
     * @param args  command line
     *
     * <pre>
     *                  argArray[0]  hostName
     *                  argArray[1]  portNumber
     *                  argArray[2]  SID
     *                  argArray[3]  userName
     *                  argArray[4]  password
     *                  argArray[5]  relative output path
     *                  argArray[6]  output file
     *                  argArray[7]  catalog host
     *                  argArray[8]  catalog port
     *                  argArray[9]  catalog sid
     *                  argArray[10] catalog user
     *                  argArray[11] catalog password
     *                  argArray[12] catalog path
     *                  argArray[13] schema override
     *                  argArray[14] mode
     * </pre>
     */
    public void initTest( String[] args )
    {
        String host = null;
        int port = 0;
        String sid = null;
        Object[] argArray = null;
        if( args != null )
        {
            // Slots 0..12 are the fixed arguments, then one slot per extra argument, so the
            // default of 2 extra slots makes 15 slots (0..14). A subclass that adds arguments must
            // raise numberSpecificArguments() or its indexes fall outside the array.
            argArray = new Object[12+numberSpecificArguments()+1];

            for( int i = 0; i < args.length; i++ )
            {
                if( args[ i ].compareToIgnoreCase( HOST_ARG ) == 0 )
                {
                    // Each flag consumes the next token as its value. A flag given as the last
                    // token makes args[++i] throw ArrayIndexOutOfBoundsException.
                    argArray[0] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( PORT_ARG )  == 0 )
                {
                    // A non-numeric port value throws NumberFormatException out of initTest, and
                    // start() is never reached.
                    argArray[1] = Integer.valueOf( args[++i] );
                }
                else if( args[ i ].compareToIgnoreCase( SID_ARG ) == 0 )
                {
                    argArray[2] = args[++i];
                }

                else if( args[ i ].compareToIgnoreCase( USER_ARG ) == 0 )
                {
                    argArray[3] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( PWD_ARG ) == 0 )
                {
                    argArray[4] = args[++i];
                }

                else if( args[ i ].compareToIgnoreCase( OUTPUTPATH_ARG ) == 0 )
                {
                    argArray[5] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( OUTPUTNAME_ARG ) == 0 )
                {
                    argArray[6] = args[++i];
                }

                else if( args[ i ].compareToIgnoreCase( PERSIST_HOST_ARG ) == 0 )
                {
                    argArray[PERSIST_HOST_INDEX] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( PERSIST_PORT_ARG ) == 0 )
                {
                    argArray[PERSIST_PORT_INDEX] = Integer.valueOf( args[++i] );
                }
                else if( args[ i ].compareToIgnoreCase( PERSIST_SID_ARG ) == 0 )
                {
                    argArray[PERSIST_SID_INDEX] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( PERSIST_USER_ARG ) == 0 )
                {
                    argArray[PERSIST_USER_INDEX] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( PERSIST_PWD_ARG ) == 0 )
                {
                    argArray[PERSIST_PWD_INDEX] = args[++i];
                }
                else if( args[ i ].compareToIgnoreCase( PERSIST_PATH_ARG ) == 0 )
                {
                    argArray[PERSIST_PATH_INDEX] = args[++i];
                }
                else
                {
                    // Any token not matched above hands the rest of the array to
                    // doSpecificArguments. That method scans from i to the end, but the outer loop
                    // still steps on from i, so later tokens can be scanned again here.
                    argArray = doSpecificArguments( args,  i, argArray);
                }
            }
        }

        // When args is null, argArray stays null and start() receives null.
        start(argArray);
    }

    protected int numberSpecificArguments()
    {
        // The number of argument slots after the 12 fixed ones. It must cover SCHEMA_INDEX (13)
        // and UNIQUE_MODE_INDEX (14), because 12 + 2 + 1 = 15 slots.
        return 2;
    }

    protected Object[] doSpecificArguments(String[] args, int start, Object[] argArray)
    {
        for( int i = start; i < args.length; i++ )
        {
            // Both checks run on the same index without an else. After a match, ++i moves to the
            // value, and the second check then tests that value as if it were a flag.
            if( args[ i ].compareToIgnoreCase( SCHEMA_ARG ) == 0 )
            {
                argArray[SCHEMA_INDEX] = args[++i];
            }
            if( args[ i ].compareToIgnoreCase( UNIQUE_MODE_ARG) == 0 )
            {
                argArray[UNIQUE_MODE_INDEX] = args[++i];
            }
        }
        return argArray;
    }

    /**
     * Connect to the UDM and create the query manager.
     *
     * @param userId        string value of user id
     * @param password      string value of password
     * @param databaseName  string value of database name
     * @param host          the olapi host
     * @param port          the olapi port
     * @param SID           the olapi sid
     * @param connection    true if a connection is made to the UDM
     * @param connectQM     true if the metadata manager is attached to the query manager
     */
    protected void connect( String userId, String password, String databaseName, String host, int port, String SID,
                            boolean connection, boolean connectQM )
    {
        try
        {
            // create Query Manager
            setQueryManager( new QueryManager() );
            // Debug mode, the error handler and separate-page mode are set before the query is
            // created, so the query starts with them in place.
            m_myQueryManager.setDebugMode( true );
            // add error handler
            m_myQueryManager.addErrorHandler( this );
            m_myQueryManager.setSeparatePage( true );
            // create a new query object for those tests that want to test its behavior
            m_query = m_myQueryManager.createQuery();
            m_query.setDefaultQuery( false );

            if( connection )
            {
                m_database = new MetadataManager();
                m_database.setSession(m_session);
                PropertyBag connectProps = new PropertyBag();

                // With UNIQUE_DEFAULT, the HierarchyValueType property is not set, and whatever
                // the connection does by default is used.
                switch( m_uniqueValue )
                {
                case UNIQUE_ON:
                    connectProps.setStrPropertyValue( "HierarchyValueType", "unique" );
                    break;
                case UNIQUE_OFF:
                    connectProps.setStrPropertyValue( "HierarchyValueType", "local" );
                    break;
                case UNIQUE_DEFAULT:
                default:
                    // leave alone
                    break;
                }

                m_olapiConnection = new Connection( connectProps );
                m_olapiConnection.setSession(m_session);
                m_olapiConnection.setLoadParameter( "Load All" );
                m_olapiConnection.setDriverType( "MDM" );

                // create the DataSourceProperties object
                PropertyBag propertyBag = new PropertyBag();
                // This property bag is filled but never passed to anything in the code here.
                propertyBag.setStrPropertyValue( "SQLDebugFile", "beans_output.sql", 32 );

                // Host, port and SID are applied only in ONS mode. Otherwise the connection is
                // left without them.
                if( m_ons && host != null )
                {
                    m_olapiConnection.setHostName( host );
                    m_olapiConnection.setPortNumber( port );
                    m_olapiConnection.setSID( SID );
                }

                // The driver type is set a second time with the same value as above.
                m_olapiConnection.setDriverType( "MDM" );
                if( userId != null )      m_olapiConnection.setUsername( userId );
                if( password != null )    m_olapiConnection.setPassword( password );
                m_databaseString = databaseName;
                m_database.setConnection( m_olapiConnection );
            }

            // The metadata manager is attached only when it was built above. In every other case
            // the query manager is marked as having no metadata manager.
            if( connection )
            {
                m_database.attach();

                if( connectQM )
                {
                    m_myQueryManager.setMetadataManager( m_database );
                }
                else
                {
                    m_myQueryManager.setMetadataManagerNotAvailable(true);
                }
            }
            else
            {
                m_myQueryManager.setMetadataManagerNotAvailable( true );
            }

        } catch( Exception e )
        { e.printStackTrace();
        logException( e ); }
    }

    public void runTest( Object[] argArray )
    {
        m_ons = true;

        // This builds the positional layout that the Vector form of _runTest reads: slots 0-4 are
        // left null, 5 = user, 6 = password, 7 = host, 8 = port, 9 = SID, 10 = "true"/"false" for
        // an AW schema, and 11 is present only for UNIQUE mode.
        Vector args = new Vector();
        args.addElement( null );
        args.addElement( null );
        args.addElement( null );
        args.addElement( null );
        args.addElement( null );
        args.addElement( argArray[USER_INDEX] );
        args.addElement( argArray[PWD_INDEX]  );
        args.addElement( argArray[HOST_INDEX] );
        // The port is stored as an Integer here. The Vector form of _runTest accepts either an
        // Integer or a String in slot 8.
        args.addElement( argArray[PORT_INDEX] );
        args.addElement( argArray[SID_INDEX]  );
        // Only a schema of "AW", in any case, switches on analytic-workspace naming.
        if( argArray[SCHEMA_INDEX] != null && ((String)argArray[SCHEMA_INDEX]).compareToIgnoreCase( "AW" ) == 0)
        {
            args.addElement( "true" );
        }
        else
        {
            args.addElement( "false" );
        }

        // When the mode is not UNIQUE, slot 11 is left out, so args.size() stays 11 and
        // m_uniqueValue is not touched.
        if( argArray[UNIQUE_MODE_INDEX] != null && ((String)argArray[UNIQUE_MODE_INDEX]).compareToIgnoreCase( "UNIQUE" ) == 0)
        {
            args.addElement( "true" );
        }

        m_cmdLineArgs = args;
        // A null context makes _runTest(JXpTestContext) read m_cmdLineArgs instead of the
        // context's argument list.
        runTest((JXpTestContext) null);
    }

    /**
     * @param testCtx   the information about the running test
     */
    protected void _runTest( JXpTestContext testCtx )
    {
        // Any previous query manager, metadata manager and connection are released before new ones
        // are made. m_session is kept, because initAppMod builds it only once.
        cleanUp();
        initAppMod( testCtx );

        // The two-boolean _runTest already sends a null context to m_cmdLineArgs, so both branches
        // end up connecting with connection and connectQM both true.
        if( testCtx == null )
        {
            _runTest( testCtx, m_cmdLineArgs, true, true );
        }
        else
        {
            runTest( testCtx, true, true );
        }
    }

    /**
     * @param testCtx   the information about the running test
     */
    public void runTest( JXpTestContext testCtx )
    {
        _runTest( testCtx );
    }

    /**
     * @param testCtx               the information about the running test
     * @param connectToPersistence  true if a connection to persistence is made after the test setup
     */
    public void runTest( JXpTestContext testCtx, boolean connectToPersistence )
    {
        _runTest( testCtx );

        if( connectToPersistence )
        {
            // connect
            connect( testCtx );
        }
    }

    /**
     * @param testCtx       the information about the running test
     * @param connection    true if connection is made to UDM, false otherwise
     * @param connectQM     true if database is attached to QueryManager, false otherwise
     */
    public void runTest( JXpTestContext testCtx, boolean connection, boolean connectQM )
    {
        _runTest( testCtx,connection, connectQM );
    }

    private void initAppMod( JXpTestContext testCtx )
    {
        ConnectionInfo ci = testCtx != null ? testCtx.getConnectionInfo( ConnectionInfo.OLAP_CATALOG ) : null;
        // The session is created once and reused across reruns and redefineQuery calls. Later
        // contexts never replace its credentials or host.
        if( m_session == null )
        {
            m_session = new BISession();

            m_session.addErrorHandler( this );
            if( ci != null )
            {
                String param = ci.getParameterByName( "Security_principal" );
                if( param != null )
                {
                    m_session.setProperty( "java.naming.security.principal", param );
                }
                param = ci.getParameterByName( "Security_credentials" );
                if( param != null )
                {
                    m_session.setProperty( "java.naming.security.credentials", param );
                }
                m_session.setHostName(ci.getHostname());
            }
        }

    }


    /**
     * @param testCtx    the information about the running test
     * @param connection true if connection is made to UDM, false otherwise
     * @param connectQM  true if database is attached to QueryManager, false otherwise
     */
    private void _runTest( JXpTestContext testCtx, boolean connection, boolean connectQM )
    {
        if( testCtx == null )
        {
            _runTest( testCtx, m_cmdLineArgs, connection, connectQM );
        }
        else
        {
            ConnectionInfo ci = testCtx.getConnectionInfo(ConnectionInfo.OLAP_CATALOG);
            if( ci == null )
            {
                 _runTest(testCtx,   testCtx.getArgList() ,connection, connectQM);
             }
            else
            {
                // A context with OLAP catalog connection info gets the positional layout built
                // from that info. The context's own arguments are appended after slot 9, so they
                // feed slots 10 and 11 (AW flag and unique mode).
                _runTest(testCtx, createArgsFromCI(ci, testCtx.getArgList()) , connection, connectQM);
            }
        }
    }

    private Vector createArgsFromCI(ConnectionInfo ci, Vector inargs)
    {
        // Setting this makes connect() apply host, port and SID. It can still be overridden when
        // slot 4 carries a "type/ONS" suffix, but here slot 4 is null.
        m_ons = true;

        Vector args = new Vector();

        args.addElement( ci.getBIUser() ); // biuser
        args.addElement( null ); // database name
        args.addElement( null ); // unused
        args.addElement( null ); // unused
        args.addElement( null ); // connect type
        args.addElement( ci.getUsername() );   // user
        args.addElement( ci.getPassword() );   // password
        args.addElement( ci.getHostname() ); // host
        // The value of getPort() is stored as it is. The reader accepts it in slot 8 only if it is
        // an Integer or a String, and any other type makes the cast throw.
        args.addElement( ci.getPort() );     // port
        args.addElement( ci.getSID() );      // SID
        if( inargs != null )
        {
            for(int i = 0; i < inargs.size(); i++)
            {
                args.addElement( inargs.elementAt(i) );
            }
        }
        return args;
    }

    /**
     * @param testCtx    the information about the running test
     * @param connection true if connection is made to UDM, false otherwise
     * @param connectQM  true if database is attached to QueryManager, false otherwise
     */
    private void _runTest( JXpTestContext testCtx, Vector args, boolean connection, boolean connectQM )
    {
        // Values are read by position, and each one is guarded by a size check. Fields beyond the
        // end of a short Vector keep their earlier values, so a rerun can inherit host or
        // credentials from a previous run.
        if( args != null && args.size() > 0 )
        {
            if( args.size() > 1 ) m_strDatabaseName               = (String) args.elementAt( 1 );
            if( args.size() > 4 )
            {
                m_connectType = (String) args.elementAt( 4 );

                if( m_connectType != null )
                {
                    int index = m_connectType.indexOf( "/" );

                    if( index > -1 )
                    {
                        // A connect type such as "X/ONS" is split into "X" with m_ons set to true.
                        // Any suffix other than "ONS" clears m_ons.
                        m_ons = m_connectType.substring( index + 1 ).equals( "ONS" );
                        m_connectType = m_connectType.substring( 0, index );
                    }
                }
            }

            if( args.size() > 5 ) m_userId                        = (String) args.elementAt( 5 );
            if( args.size() > 6 ) m_password                      = (String) args.elementAt( 6 );

            if( args.size() > 7 ) m_host                          = (String) args.elementAt( 7 );
            if( args.size() > 8 )
            {
                if( args.elementAt( 8 ) instanceof Integer )
                {
                    m_port                                        = ((Integer) args.elementAt( 8 )).intValue();
                }
                else if( args.elementAt( 8 ) != null )
                {
                    // A String port is parsed, and a non-numeric value throws
                    // NumberFormatException here, before connect() runs. A missing port (no -port
                    // on the command line) leaves m_port as it was.
                    m_port = Integer.parseInt( (String) args.elementAt( 8 ) );
                }
            }
            if( args.size() > 9 ) m_SID                           = (String) args.elementAt( 9 );

            // This is sticky: once m_aw is true, later arguments cannot turn it off.
            // Boolean.valueOf treats null or any text other than "true" (in any case) as false.
            if( args.size() > 10 && m_aw == false ) m_aw = Boolean.valueOf((String)args.elementAt( 10 )).booleanValue();

            // Only true or default can be chosen here. UNIQUE_OFF is never set from the argument
            // list.
            if( args.size() > 11 ) m_uniqueValue = Boolean.valueOf((String)args.elementAt( 11 )).booleanValue() ? UNIQUE_ON : UNIQUE_DEFAULT;
        }

        connect( m_userId, m_password, m_strDatabaseName, m_host, m_port, m_SID, connection, connectQM );
    }

    protected void logStartDepths( int edge ) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
    {
        DataAccess da = m_dsl.getDataAccess();
        int extent = da.getEdgeExtent( edge );

        for( int i = 0; i < extent; i++ )
        {
            int count = da.getSliceMemberCount( edge, i );
            for( int d = 0; d < count; d++ )
            {
               pwTestLogFile.print( da.getMemberStartLayer( edge, d, i ) + "," );
            }

            pwTestLogFile.println();
        }
    }

    protected void logSliceLabels( int edge ) throws EdgeOutOfRangeException, SliceOutOfRangeException
    {
        DataAccess da = m_dsl.getDataAccess();
        int extent = da.getEdgeExtent( edge );

        for( int i = 0; i < extent; i++ )
        {
            pwTestLogFile.println( da.getSliceLabel( edge, i, "label" ) );
        }
    }

    protected void logHPos( int[] hPos, boolean newline )
    {
        pwTestLogFile.print( "[" );
        for( int j = 0; j < hPos.length; j++ )
        {
            if( j < hPos.length - 1 )
            {
                pwTestLogFile.print( hPos[ j ] + "," );
            }
            else
            {
                pwTestLogFile.print( hPos[ j ] );
            }
        }

        pwTestLogFile.print( "]" );

        if( newline ) pwTestLogFile.println();
    }

    protected void logHPos( int edge ) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
    {
        DataAccess da = m_dsl.getDataAccess();
        int extent = da.getEdgeExtent( edge );
        int layercount = da.getLayerCount( edge );

        for( int i = 0; i < extent; i++ )
        {
            // The hierarchical position is read at the innermost layer, layercount - 1. An edge
            // with no layers gives -1.
            int[] context = da.getMemberHPos( edge, layercount-1, i );
            logHPos( context, false );

            pwTestLogFile.print( ": Counts: ");
            for( int j = 0; j < context.length; j++ )
            {
               pwTestLogFile.print( da.getMemberSiblingCount( edge, context, j ) + "," );
            }
            pwTestLogFile.println();
        }
    }

    /**
     * Report the results from the query.
     *
     * @throws oracle.dss.util.ColumnOutOfRangeException
     *                                      column coordinates not within bounds of the results
     * @throws oracle.dss.util.RowOutOfRangeException
     *                                      if row coordinate is out of bounds
     * @throws oracle.dss.util.LayerOutOfRangeException
     *                                      if layer coordinate is out of range
     * @throws oracle.dss.util.SliceOutOfRangeException
     *                                      if slice coordinate is out of extent
     * @throws oracle.dss.util.EdgeOutOfRangeException
     *                                      if edge parameter is not valid
     */
    protected void logResults() throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        MetadataMap map = null;

        try
        {
            // The map for edge 0, layer 0 is preferred. On failure or null, the supported map is
            // used instead.
            map = m_dsl.getDataDirector().getMetadataMap( 0, 0 );
        }
        catch(Exception e)
        {
            // do nothing
        }

        if( map == null )
        {
            map = m_dsl.getDataDirector().getSupportedMetadataMap();
        }

        MetadataMap tempMap = null;

        if( map != null )
        {
            // A clone is trimmed so the listener's map is left unchanged. The removed types are
            // left out of the logged output.
            tempMap = (MetadataMap) map.clone();
            tempMap.removeType( "levelName" );
            tempMap.removeType( "uniquevalue" );
            tempMap.removeType( "uniqueParent" );
            tempMap.removeType( "isCalculatedMember" );
            tempMap.removeType( "hierarchy" );
            tempMap.removeType( "valueRaw" );
            tempMap.removeType( "parentLevel" );
            tempMap.removeType( "viewStyle" );
            logResults( m_dsl.getDataAccess(), tempMap );
        }
    }

    protected void logAllPages() throws ColumnOutOfRangeException, EdgeOutOfRangeException, DataDirectorException, LayerOutOfRangeException, RowOutOfRangeException, SliceOutOfRangeException
    {
        // Edge 2 is the page edge. Each page is made current before its results are logged.
        for( int p = 0; p < m_dsl.getDataAccess().getEdgeExtent( 2 ); p++ )
        {
            m_dsl.getDataDirector().changeEdgeCurrentSlice( 2, p );
            logMsg( "Page " + p );
            logResults();
        }
    }

    /**
     * Calls <code>logCrosstabResults</code> using the <code>value</code> metadata type.
     */
    protected void logCrosstabResults() throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        logCrosstabResults( m_dsl.getDataAccess() );
    }

    // -------------------------------------------------------------
    //            Shutdown Methods
    // -------------------------------------------------------------

    protected void cleanUp()
    {
        // Teardown runs in this order: base disconnect, query manager, metadata detach, connection
        // disconnect, then free. A failure in one step is logged and does not stop the later
        // steps.
        super.disconnect();

        if( m_myQueryManager != null )
        {
            m_myQueryManager.close();
        }

        if( m_database != null )
        {
            try
            {
                m_database.detach();
            }
            catch (MetadataManagerException mme )
            {
                logException( mme );
            }
        }
        
        if( m_olapiConnection != null )
        {
            try
            {
                m_olapiConnection.disconnect();
            }
            catch( ConnectionException e )
            {
                logException( e);
            }
        }
        
        try
        {
            if( m_database != null )
            {
                m_database.free();
            }
        }
        catch( Exception e2 )
        {
            logException( e2 );
        }
    }

    // -------------------------------------------------------------
    //           DataDirector Test Methods
    // -------------------------------------------------------------

    /**
     * Change query.
     * @param query a query object
     */
    protected void changeQuery( Query query )
    {
        setQuery( query );
        m_dsl  = new QueryListener( query );
        query.addQueryListener(m_dsl);
    }

    /**
     * Create new query object.
     * @return Query
     */
    protected Query createNewQueryObject()
    {
        return getQueryManager().createQuery();
    }

    /**
     * this method is used to obtain a new query object and create a new source listener
     * Just Creates a new source listener.
     */
    protected void newQuery()
    {
        if( m_dsl != null )
        {
            getQuery().removeQueryListener( m_dsl );
            m_dsl.removeDataDirectorListener();
        }

        // The old query is closed after its listener is detached. The new listener is not
        // registered with the query through addQueryListener, unlike in changeQuery.
        getQuery().close();
        setQuery( createNewQueryObject() );
        getQuery().setDefaultQuery( false );
        m_dsl  = new QueryListener( getQuery() );
    }

    /**
     * This method cleans everything up, reconnects, and creates a new query listener.
     *
     * @param testCtx   the information about the running test
     */
    protected void redefineQuery( JXpTestContext testCtx )
    {
        redefineQuery( testCtx, null );
    }

    /**
     * Redefine query.
     *
     * @param testCtx   the information about the running test
     * @param user      the user
     */
    protected void redefineQuery( JXpTestContext testCtx, String user )
    {
        if( m_dsl != null )
        {
            getQuery().removeQueryListener( m_dsl );
            m_dsl.removeDataDirectorListener();
        }

        cleanUp();

        // run the test
        _runTest( testCtx, true, true );

        m_dsl  = new QueryListener( getQuery() );
    }

    /**
     * Lookup the object name for the id.
     *
     * @param id    the id to find
     * @param type  the metadata type
     *
     * @return the object name
     */
    protected String lookupName( Object id, String type )
    {
        if( id == null ) return "null";

        // see if empty string symbolizing a null in crosstab
        if( id instanceof String && ((String) id).equals( "" ) ) return "";

        MDObject obj = null;

        try
        {
            obj = getQuery().getMDObject( "Unique ID", (String) id, type );
        } catch( Exception e )
        {
            // If the lookup fails or id is not a String, the id itself is shown instead of a name.
            // A non-String id makes this cast throw ClassCastException.
            return (String) id;
        }

        if( obj != null )
        {
            if( m_aw )
            {
                return cleanAWTokens( obj.getName() );
            }
            else
            {
                return obj.getName();
            }
        }

        return (String) id;
    }

    protected String getQDRPair( String dimension, String member, String hierarchy, String level )
    {
        String hierID = getHierarchyID( dimension, hierarchy );
        // The default getUniqueValue returns the member unchanged. Subclasses may encode it, and
        // level and hierarchy are passed for that purpose.
        member = getUniqueValue( member, level, hierarchy );
        // The result has the form dimensionID:member:hierarchyID:levelID. Any lookup that fails
        // shows up as the text "null" in its slot.
        return lookupMetadata( dimension, "Dimension" ) + ":" + member
                           + ":" + hierID + ":" + getLevelID( dimension, hierarchy, level );
    }

    /**
     * Look up the unique ID of the object with the given name and type.
     *
     * @param name  the object name
     * @param type  the metadata type
     *
     * @return the unique ID or null if not found
     */
    protected String lookupMetadata( String name, String type )
    {
        MDObject obj = getMDObjectByName( name, type );

        if( obj != null )
        {
            return obj.getUniqueID();
        }

        return null;
    }

    /**
     * Return attribute.
     *
     * @param dim   the dimension name
     * @param attr  the attribute name
     *
     * @return attribute unique id
     */
    protected String getAttributeID( String dim, String attr )
    {
        MDAttribute attribute = _getAttribute( dim, attr );

        if( attribute != null ) return attribute.getUniqueID();

        return null;
    }

    private MDAttribute _getAttribute( String dim, String attr )
    {
        MDDimension obj = null;
        try
        {

            // In AW mode object names carry the "_AW" suffix, so it is added before a name lookup.
            if( m_aw ) dim += AW_TOKEN;
            obj = (MDDimension) getQuery().getMDObject( "object_name", dim, "Dimension" );

            if( obj != null )
            {
                MDAttribute[] attributes = obj.getAttributes();

                if( attributes != null )
                {
                    for( int i = 0; i < attributes.length; i++ )
                    {
                        if( attributes[ i ].getName().equals( attr ) )
                        {
                            return attributes[ i ];
                        }
                    }
                } else
                {
                    return null;
                }
            }
        } catch( MetadataManagerException mme )
        {
            logException( mme );
        }

        return null;
    }

    protected String getHierarchyID( String dim, String hier )
    {
        MDHierarchy hierarchy = _getHierarchy( dim, hier );

        if( hierarchy != null ) return hierarchy.getUniqueID();

        return null;
    }

    protected String getHierarchyName( String hierID )
    {
        try
        {
            MDHierarchy hierarchy = (MDHierarchy) getQuery().getMDObject( "Unique ID", hierID,
                    "Hierarchy" );

            if( hierarchy == null ) return hierID;

            return hierarchy.getName();
        } catch( MetadataManagerException e )
        {
            return hierID;
        }
    }

    protected MDObject getMDObjectByName(String name, String type)
    {
        MetadataManagerException prevMME = null;
        MDObject obj = null;

        try
        {
            // name is changed here, so the Measure retry below works on the name with the AW
            // suffix.
            if( m_aw ) name += AW_TOKEN;
            obj = getQuery().getMDObject( "object_name", name, type );
        }
        catch (MetadataManagerException mme)
        {
           // do something in case the measure we want to grab is not imported
            prevMME = mme;
        }

        if (obj != null)
        {
           return obj;
        }
        else
        {
           // The right side of the || reduces to getMetadataManager() != null, so the retry needs
           // either metadata manager. For Measures the first exception is dropped, and the name is
           // tried again with '.' replaced by '_', for example "F.UNITS" becomes "F_UNITS".
           if( type.equals( "Measure" ) &&
                 ((m_database != null) || (m_database == null && getMetadataManager() != null)) )
           {
              String newName = name.replace('.', '_');
              try
              {
                obj = getQuery().getMDObject( "object_name", newName, type );
              }
              catch (MetadataManagerException mme2)
              {
                logException( mme2 );
                return null;
              }

              if (obj != null)
              {
                return obj;
              }
           }
           else if (prevMME != null)
           {
             logException( prevMME );
           }
        }

        return null;
    }

    private MDHierarchy _getHierarchy( String dim, String hier )
    {
        MDDimension obj = null;
        try
        {
            if( m_aw ) dim += AW_TOKEN;
            obj = (MDDimension) getQuery().getMDObject( "object_name", dim, "Dimension" );

            if( obj != null )
            {
                MDHierarchy[] hierarchies = obj.getHierarchies();

                if( hierarchies != null )
                {
                    for( int i = 0; i < hierarchies.length; i++ )
                    {
                        if( hierarchies[ i ].getName().equals( hier ) )
                        {
                            return hierarchies[ i ];
                        }
                    }
                } else return null;
            }
        } catch( MetadataManagerException mme )
        {
            logException( mme );
        }

        return null;
    }

    protected String getLevelID( String dim, String hier, String level )
    {
        MDHierarchy hierarchy = _getHierarchy( dim, hier );

        if( hierarchy != null )
        {
            MDLevel[] levels = null;
            try
            {
                levels = hierarchy.getLevels();
            } catch( MetadataManagerException mme )
            {
                logException( mme );
            }

            if( levels != null )
            {
                for( int i = 0; i < levels.length; i++ )
                {
                    if( levels[ i ].getName().equals( level ) )
                    {
                        return levels[ i ].getUniqueID();
                    }
                }
            }
        }
        return null;
    }

    protected String getMeasDim()
    {
        try
        {
            // If the measure dimension is not found, getMeasDimObject returns null and this call
            // throws NullPointerException, which the catch does not handle.
            return getMeasDimObject().getUniqueID();
        }
        catch (MetadataManagerException mme)
        {
            logException( mme );
        }

        return null;
    }

    protected MDDimension getMeasDimObject() throws MetadataManagerException
    {
        // This needs a connected metadata manager, and m_database is null when connect() ran
        // without a connection.
        return m_database.getMeasureDimension( m_databaseString );
    }

    /**
     *  Logs the cursor of the element of code passed in.
     */
    protected void logCursor( DataAccess da, String dataType )
            throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        if( bLogging )
        {
            QueryDumpContext.dumpCursor( pwTestLogFile, da, dataType, this );
        }
    }

    /**
     * Logs the edges of the element of code passed in.
     */
    protected void logEdgeCursor( DataAccess da, int edge ) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
    {
        if( bLogging )
        {
            QueryDumpContext.dumpEdgeCursor( pwTestLogFile, da, edge, this );
        }
    }

    protected void logMetadata( DataAccess da, int edge, MetadataMap map )
            throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
    {
        if( bLogging )
        {
            QueryDumpContext.dumpMetadata( pwTestLogFile, da, edge, map, this );
        }
    }

    protected void logEdge( int edge ) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
    {
        logEdge( m_dsl.getDataAccess(), edge );
    }

    protected void logEdge( DataAccess da, int edge ) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
    {
        if( bLogging )
        {
            QueryDumpContext.dumpEdge( pwTestLogFile, da, edge, this );
        }
    }

    protected String cleanAWTokens( String name )
    {
        if( name != null )
        {
            String newName = name;

            // Every "_AW" is removed, wherever it appears. For example, "SALES_AW_X_AW" becomes
            // "SALES_X".
            while( newName.indexOf( AW_TOKEN ) > -1 )
            {
                int index = newName.indexOf( AW_TOKEN );
                newName = newName.substring( 0, index ) + newName.substring
                               ( index + AW_TOKEN.length() );
            }
            return newName;
        }
        else
        {
            return null;
        }

    }

    protected void logOutlineCrosstabResults( DataAccess da ) throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        if( bLogging )
        {
            QueryDumpContext.dumpCrosstabResults( pwTestLogFile, da, da.getEdgeExtent( 0 ), da.getEdgeExtent( 1 ), "value", true, this, null );
        }
    }

    /**
     * Calls <code>logCrosstabResults</code> on the given data access using the <code>value</code> metadata type.
     */
    protected void logCrosstabResults( DataAccess da ) throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        logCrosstabResults( da, "value" );
    }

    /**
     * Logs each record of the tree collection on a line of its own, indented by its depth.
     */
    protected void logTreeCollection( TreeCollection coll )
    {
        for( Iterator iter = coll.iterator(); iter.hasNext(); )
        {
            TreeRecord rec = (TreeRecord) iter.next();
            StringBuffer indent = new StringBuffer();
            for( int i = 0; i < rec.getDepth(); i++ )
            {
                indent.append( "  " );
            }
            logMsg( indent.toString() + rec.getMember().getValue() );
        }
    }

    protected void logCrosstabResults( String type ) throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        logCrosstabResults( m_dsl.getDataAccess(), type );
    }

    /**
     * Report the results as a crosstab using the given metadata type.
     *
     * @param da            the data access
     * @param type          metadata type
     * @throws ColumnOutOfRangeException    column coordinates not within bounds of the results
     * @throws RowOutOfRangeException       if row coordinate is out of bounds
     * @throws LayerOutOfRangeException     if layer coordinate is out of range
     * @throws SliceOutOfRangeException     if slice coordinate is out of extent
     * @throws EdgeOutOfRangeException      if edge parameter is not valid
     */
    protected void logCrosstabResults( DataAccess da, String type )
            throws ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
       if( bLogging )
       {
           QueryDumpContext.dumpCrosstabResults( pwTestLogFile, da, da.getEdgeExtent( 0 ), da.getEdgeExtent( 1 ), type, this );
        }
    }

    /**
     *  Outputs all the names and data field names for the results returned from
     *  the query.
     */
    protected void logResults( DataAccess da, String metadataType, MetadataMap map ) throws

            ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
       if( bLogging )
       {
           QueryDumpContext.dumpResults( pwTestLogFile, da, map, metadataType, this );
        }
    }

    /**
     * Calls <code>logResults</code> method using the <code>value</code> metadata type.
     *
     * @param da                            the data access
     * @param map                           the metadata map
     */
    protected void logResults( DataAccess da, MetadataMap map ) throws

            ColumnOutOfRangeException, RowOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        logResults( da, "value", map );
    }


    /**
     * Report the current index for this edge.
     *
     * @param da                        the data access
     * @param edge                      the edge
     * @param index                     the index
     * @param map                       the metadata map
     * @throws LayerOutOfRangeException if layer coordinate is out of range
     * @throws SliceOutOfRangeException if slice coordinate is out of extent
     * @throws EdgeOutOfRangeException  if edge parameter is not valid
     */
    protected void logCurrentIndex( DataAccess da, int edge, int index, MetadataMap map ) throws
            LayerOutOfRangeException, SliceOutOfRangeException, EdgeOutOfRangeException
    {
        if( bLogging )
        {
            QueryDumpContext.dumpCurrentIndex( pwTestLogFile, da, edge, index, map, this );
        }
    }

    protected DrillMetadata getDrillMetadata( DataAccess da, int edge, int[] hPos, int memberLayer, String drillTarget ) throws SliceOutOfRangeException, EdgeOutOfRangeException, LayerOutOfRangeException
    {
        // this input parameter is the member value logical, so search for match using this
        int hIndex = da.findMember( edge, hPos, memberLayer, drillTarget, "value", 1 );

        // we've got the member layer of the target drill, let's go ahead and get metadata
        if( hIndex < 0 ) return null;

        String parent = (String)da.getMemberMetadata( edge, hPos, memberLayer, hIndex,
                "parent" );

        String queryParent = (String)da.getMemberMetadata( edge, hPos, memberLayer, hIndex,
                "QueryParent" );

        // block is never computed here and is always -1. level stays -1 unless the "indent"
        // metadata is an Integer.
        int block = -1;

        int level = -1;
        Object lev = da.getMemberMetadata( edge, hPos, memberLayer, hIndex,
                "indent" );

        if( lev instanceof Integer )
           level = ((Integer)lev).intValue();

        return new DrillMetadata( parent, queryParent, block, level );
    }

    /**
     * Do a new query
     */
    protected void doSecondQuery() throws Exception
    {
       String[] measures = new String[2];

       measures[0] = lookupMetadata( "F.UNITS", "Measure" );
       measures[1] = lookupMetadata( "F.SALES", "Measure" );

       // reinit
       getQuery().initCubeQuery( measures, null );
    }

    protected String getUniqueValue( String value, String level, String hier )
    {
        return value;
    }

    /**
     * Log the stack trace for an exception.
     *
     * @param e the exception
     */
    public void logException( Exception e )
    {
        // print the exception
        super.logException( e );
        e.printStackTrace();

        // print out the state if we can
        try
        {
            if( m_query != null && m_query.getQueryState() != null )
            {
                // The query state is rendered for its side effects, and its string result is
                // discarded. Any failure while doing so is ignored, so it cannot hide the
                // exception that was logged.
                m_query.getQueryState().toString( m_query );
            }
        }
        catch( Exception ex )
        {
            // ignore
        }
    }

    /**
     * Keeps the most recent DataAccess from either the available event or the changed event. It is
     * null until the first event arrives.
     */
    private class DataAccessListener extends QueryAdapter
    {
        private DataAccess m_da = null;

        public DataAccess getDataAccess() { return m_da; }

        public void dataAvailable( DataAvailableEvent e ) { m_da = e.getDataAccess(); }
        public void dataChanged( DataChangedEvent e ) { m_da = e.getDataAccess(); }
    }

    /**
     * Container class for a dimension location.
     */
    protected class DimensionLocation
    {
        private int m_edge = -1;
        private int m_layer = -1;

        public DimensionLocation( int edge, int layer ) { m_edge = edge; m_layer = layer; }

        public int getEdge() { return m_edge; }
        public int getLayer() { return m_layer; }
    }

    protected class DrillMetadata
    {
        private String m_parent = null;
        private String m_queryParent = null;
        private int m_block = -1;
        private int m_level = -1;

        public DrillMetadata( String parent, String queryParent, int block, int level )
        {
            m_parent = parent;
            m_queryParent = queryParent;
            m_block = block;
            m_level = level;
        }

        public int getLevel()   { return m_level; }
        public String getParent()   { return m_parent; }
        public String getQueryParent()   { return m_queryParent; }
        public int getBlock()   { return m_block; }
    }

    /**
     * <p><b>NOTE:</b> the parameter to the JXpTestContext constructor is just a place holder string.
     *              We subsequently override <code>getTestClassName</code> to provide
     *              the real class name.
     */
    protected class LocalContext extends JXpTestContext
    {
        protected String m_testName = null;

        public LocalContext( String testname )
        {
            // The empty string passed here is never used as the name, because getTestClassName
            // returns m_testName.
            super( "" );
            m_testName = testname;
        }

        public String getTestClassName() { return m_testName; }
    }

    /**
     * Find the dimension given.  All layers and edges are searched.  The dimension
     * must be an exact match, so "Pro" will not match "Product".
     *
     * @param da            the data access
     * @param dimension     the dimension to search for
     *
     * @return the dimension location or null if not found
     */
    protected DimensionLocation getDimensionLocation( DataAccess da, String dimension ) throws EdgeOutOfRangeException, LayerOutOfRangeException
    {
        int edgeCount = da.getEdgeCount();

        for( int edge = 0; edge < edgeCount; edge++ )
        {
            int layerCount = da.getLayerCount( edge );

            for( int layer = 0; layer < layerCount; layer++ )
            {
                // Layer names must match exactly and are case-sensitive. The first match is
                // returned, scanning edges first and then layers.
                if( dimension.equals( da.getLayerMetadata( edge, layer, "layerName" ) ) )
                {
                    return new DimensionLocation( edge, layer );
                }
            }
        }

        return null;
    }
}
