/*
 * Checks two ways a test reaches the BI server: QueryManagerTestBase started from command-line
 * arguments, and DataUnitTestBase connected through the ConnectionInfo that JXpTestContext gives.
 * Both must resolve the Sales item to the same unique ID, SALES. The session path also preloads
 * folders and looks up a datasource by key, and its disconnect must drop the session and metadata
 * manager.
 */
package oracle.dss.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import oracle.dss.dataSource.QueryManagerTestBase;
import oracle.dss.jtf.ConnectionInfo;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.client.MetadataManager;

import org.junit.Test;

/**
 * The command-line start of QueryManagerTestBase and DataUnitTestBase's session path, on the
 * stand-in BI server.
 */
public class ConnectionPathsTest
{
    private static final String SALES = "SBA!BIBDEMO.Sales Performance.Sales";

    public static class CommandLineTest extends QueryManagerTestBase
    {
        String sales()
        {
            return lookupMetadata( "Sales", "Item" );
        }
    }

    @Test
    public void commandLineStart() throws Exception
    {
        File dir = new File( "target/suite-logs/command-line" );
        // Removing the log first means the exists check below proves initTest created it in the
        // given output path.
        new File( dir, "x.log" ).delete();
        CommandLineTest test = new CommandLineTest();
        // The host argument is a folder path, not a machine name; initTest must create the log and
        // leave the metadata manager attached before it returns, since the assertions below read
        // both with no further call.
        test.initTest( new String[]{ "-host", "stubs/biserver", "-port", "1521", "-user", "u", "-password", "p",
                                     "-outputpath", dir.getPath(), "-outputfile", "x.log" } );

        assertTrue( new File( dir, "x.log" ).exists() );
        assertEquals( MetadataManager.ATTACHED, test.getQueryManager().getMetadataManager().getAttachStatus() );
        assertEquals( SALES, test.sales() );
    }

    @Test
    public void sessionPath() throws Exception
    {
        DataUnitTestBase test = new DataUnitTestBase();
        ConnectionInfo ci = new JXpTestContext( getClass().getName() ).getConnectionInfo( ConnectionInfo.BIBEANS_CATALOG_DB );
        assertTrue( test.connect( ci ) );

        assertEquals( SALES, test.lookupMetadata( "Sales", "Item" ) );
        assertTrue( test.preloadFolder( "BIBDEMO" ) );
        assertTrue( test.preloadFolder( "BIBDEMO", "Product" ) );
        assertEquals( "BIBDEMO", test.getDatasource( "BIBDEMO" ).getConnectionKey() );

        // The assertions require disconnect to drop both the session and the metadata manager, so
        // both getters return null afterwards.
        test.disconnect();
        assertNull( test.getBISession() );
        assertNull( test.getMetadataManager() );
    }
}
