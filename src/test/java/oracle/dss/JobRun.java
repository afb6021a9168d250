package oracle.dss;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.BISession;
import oracle.dss.dataSource.client.QueryManager;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs a class of the suite through JUnitCore, as the README does, and reads its log; and connects
 * a query to the stand-in BI server the way DataUnitTestBase.connect and SBAQueryTestBase do.
 */
public class JobRun
{
    public static final String MEASURES = "SBA!Measures";
    private static MetadataManager s_mm = null;

    public static String log(Class<?> testClass) throws Exception
    {
        File dir = new File("target/job-logs");
        System.setProperty("jtf.logdir", dir.getPath());
        File log = new File(dir, testClass.getSimpleName() + ".log");
        log.delete();
        Result result = JUnitCore.runClasses(testClass);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    public static MetadataManager metadataManager() throws Exception
    {
        if (s_mm == null)
        {
            BISession session = new BISession();
            Connection connection = new Connection();
            connection.setSession(session);
            connection.setDriverType("SBA");
            connection.setProperty("saw_url", "stubs/biserver");
            connection.setUsername("test");
            s_mm = new MetadataManager();
            s_mm.setSession(session);
            s_mm.setConnection(connection);
            s_mm.attach();
        }
        return s_mm;
    }

    public static Query query() throws Exception
    {
        QueryManager qm = new QueryManager();
        qm.setSession(metadataManager().getSession());
        qm.setMetadataManager(metadataManager());
        return qm.createQuery();
    }

    /** The unique ID of the item of that name. */
    public static String id(String name) throws Exception
    {
        return metadataManager().getMDObject("object_name", name, "Item").getUniqueID();
    }

    public static int count(String text, String part)
    {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
