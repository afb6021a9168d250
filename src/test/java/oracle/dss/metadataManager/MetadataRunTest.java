/*
 * Runs SubjectAreaTest and MetadataTest through SuiteRun and counts "RESULT: SUCCESSFUL" and
 * "UNSUCCESFUL" in their logs. Two tests change the catalog through the SBA_SAW.Provider_URL
 * system property: one copies the catalog folder and removes the measure flags and Year's type,
 * the other names a folder that does not exist. Each clears the property in finally, so later
 * tests use the default catalog. Another test runs UnitTestBase.run on one test whose body throws,
 * with null for the remaining arguments.
 */
package oracle.dss.metadataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import oracle.dss.SuiteRun;
import oracle.dss.jtf.JXpTestContext;

import org.junit.Test;

/**
 * SubjectAreaTest and MetadataTest against the stand-in BI server's catalog, against a catalog
 * without measures or without an item's data type, and with a catalog that cannot be reached;
 * a batch of UnitTestBase tests run without a test bed.
 */
public class MetadataRunTest
{
    @Test
    public void subjectAreaTest() throws Exception
    {
        String log = SuiteRun.log(SubjectAreaTest.class);
        assertEquals(2, SuiteRun.count(log, "RESULT: SUCCESSFUL"));
    }

    @Test
    public void metadataTest() throws Exception
    {
        String log = SuiteRun.log(MetadataTest.class);
        assertEquals(4, SuiteRun.count(log, "RESULT: SUCCESSFUL"));
        assertEquals(0, SuiteRun.count(log, "UNSUCCESFUL"));
    }

    @Test
    public void batchWithoutTestBed()
    {
        // The anonymous test always throws; run must catch the exception and record false in
        // m_result, or this test fails.
        UnitTestBase.Test throwing = new UnitTestBase.Test(null, new JXpTestContext(MetadataTest.class.getName()))
        {
            public Object test(Object[] args) throws Exception
            {
                throw new IllegalStateException("not attached");
            }
        };
        UnitTestBase test = new UnitTestBase("Throws", throwing, null, null, null);
        UnitTestBase.run(new UnitTestBase[]{test}, null);
        assertFalse(test.m_result);
    }

    @Test
    public void catalogWithoutMeasuresOrDataType() throws Exception
    {
        File catalog = new File("target/catalog-without-measures");
        catalog.mkdirs();
        // Every file of the catalog folder is copied, replacing earlier copies, so a rerun starts
        // from the unedited catalog text.
        for (File file : new File("stubs/biserver").listFiles())
        {
            Files.copy(file.toPath(), new File(catalog, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Path xml = new File(catalog, "catalog.xml").toPath();
        String text = new String(Files.readAllBytes(xml), "UTF-8");
        // Removing measure="true" leaves no measure, and dropping the VARCHAR type leaves Year
        // with no data type; the log must report both and count two UNSUCCESFUL.
        Files.write(xml, text.replace(" measure=\"true\"", "").replace("\"Year\" type=\"VARCHAR\"", "\"Year\"").getBytes("UTF-8"));
        System.setProperty("SBA_SAW.Provider_URL", catalog.getPath());
        try
        {
            String log = SuiteRun.log(MetadataTest.class);
            assertEquals(2, SuiteRun.count(log, "UNSUCCESFUL"));
            assertTrue(log, log.contains("DataType not set") && log.contains("Cannot find measure-dimension"));
        }
        finally
        {
            System.clearProperty("SBA_SAW.Provider_URL");
        }
    }

    @Test
    public void catalogNotReached() throws Exception
    {
        // With the catalog unreadable, each class must log a MetadataManagerException and report
        // no success.
        System.setProperty("SBA_SAW.Provider_URL", "target/no-such-catalog");
        try
        {
            for (Class<?> testClass : new Class<?>[]{SubjectAreaTest.class, MetadataTest.class})
            {
                String log = SuiteRun.log(testClass);
                assertTrue(log, log.contains("MetadataManagerException"));
                assertEquals(0, SuiteRun.count(log, "RESULT: SUCCESSFUL"));
            }
        }
        finally
        {
            System.clearProperty("SBA_SAW.Provider_URL");
        }
    }
}
