package oracle.dss.metadataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.dss.JobRun;

import org.junit.Test;

/**
 * Issue 2's jobs: SubjectAreaTest and MetadataTest against the stand-in BI server's catalog, and
 * both with a catalog that cannot be reached.
 */
public class MetadataJobsTest
{
    @Test
    public void subjectAreaTestFindsTheSubjectAreasAndTheirRoots() throws Exception
    {
        String log = JobRun.log(SubjectAreaTest.class);
        assertEquals(2, JobRun.count(log, "RESULT: SUCCESSFUL"));
    }

    @Test
    public void metadataTestChecksFoldersItemsDrillPathsAndLookups() throws Exception
    {
        String log = JobRun.log(MetadataTest.class);
        assertEquals(4, JobRun.count(log, "RESULT: SUCCESSFUL"));
        assertEquals(0, JobRun.count(log, "UNSUCCESSFUL"));
    }

    @Test
    public void aCatalogThatCannotBeReachedIsLoggedAsTheAttachFailure() throws Exception
    {
        System.setProperty("SBA_SAW.Provider_URL", "target/no-such-catalog");
        try
        {
            for (Class<?> job : new Class<?>[]{SubjectAreaTest.class, MetadataTest.class})
            {
                String log = JobRun.log(job);
                assertTrue(log, log.contains("MetadataManagerException"));
                assertEquals(0, JobRun.count(log, "RESULT: SUCCESSFUL"));
            }
        }
        finally
        {
            System.clearProperty("SBA_SAW.Provider_URL");
        }
    }
}
