package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.dss.JobRun;
import oracle.dss.dataSource.bi.DrillFilterTest;
import oracle.dss.dataSource.bi.OtherSchemaTest;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;

import org.junit.Test;

/**
 * Issue 5's jobs, DrillFilterTest and OtherSchemaTest, and the drill rules: expand, collapse,
 * replace and back, drill above, and a member with nowhere to go.
 */
public class DrillJobsTest
{
    /** The column members of edge 0 from layer 1 on, one "a/b" text per slice. */
    private static List<String> columns(Query q) throws Exception
    {
        DataAccess da = q.getDataAccess();
        List<String> columns = new ArrayList<String>();
        for (int s = 0; s < da.getEdgeExtent(0); s++)
        {
            String text = "";
            for (int l = 1; l < da.getLayerCount(0); l++)
            {
                text += (l == 1 ? "" : "/") + da.getMemberMetadata(0, l, s, "label");
            }
            columns.add(text);
        }
        return columns;
    }

    private static Query years() throws Exception
    {
        Query q = JobRun.query();
        q.initQuery(new String[][]{{JobRun.MEASURES, JobRun.id("Year")}, {}}, new String[]{JobRun.id("Sales")}, null);
        return q;
    }

    @Test
    public void drillFilterTestLogsEveryStepWithoutAnException() throws Exception
    {
        String log = JobRun.log(DrillFilterTest.class);
        assertFalse(log, log.contains("Exception"));
        assertEquals(7, JobRun.count(log, "Case "));
        String case7 = log.split("Case 7...\n")[1];
        assertTrue(case7.contains("Europe") && case7.contains("Spain"));
        String replace = log.split("Replace dual second layer drills...\n")[1];
        assertTrue(replace.contains("\nAudio Div\tEgypt\t") && replace.contains("\nAudio Div\tCairo\t"));
    }

    @Test
    public void otherSchemaTestDrillsPaintYearsDownToMonths() throws Exception
    {
        String log = JobRun.log(OtherSchemaTest.class);
        assertFalse(log, log.contains("Exception"));
        assertTrue(log.contains("Q1\tQ2\tQ3\tQ4\t\n"));
        assertEquals(3, JobRun.count(log, "Jan\tFeb\tMar\t"));
        assertTrue(log.contains("2006-01-23\t2006-03-20\n"));
    }

    @Test
    public void expandingTwiceAndTogglingAndDrillingUpRestoreTheMember() throws Exception
    {
        Query q = years();
        DataDirector dd = q.createCubeDataDirector();
        List<String> before = columns(q);
        dd.drill(0, 1, 1, 65);
        assertEquals("[2000/, 2001/Q1, 2001/Q2, 2001/Q3, 2001/Q4, 2002/]", columns(q).toString());
        assertEquals(2, q.getDataAccess().getMemberMetadata(0, 1, 1, "drillState"));
        assertFalse(dd.drillOK(0, 1, 1, 65));
        dd.drill(0, 2, 1, 16);
        assertEquals(before, columns(q));
        dd.drill(0, 1, 0, 0);
        dd.drill(0, 1, 0, 0);
        assertEquals(before, columns(q));
        assertEquals(1, q.getDataAccess().getMemberMetadata(0, 1, 0, "drillState"));
    }

    @Test
    public void replaceShowsOnlyTheChildrenWithTheirParentAndDrillUpPutsItBack() throws Exception
    {
        Query q = years();
        DataDirector dd = q.createCubeDataDirector();
        assertNull(q.getDataAccess().getMemberMetadata(0, 1, 0, "drillParentLongName"));
        dd.drill(0, 1, 0, 1);
        assertEquals("[Q1, Q2, Q3, Q4]", columns(q).toString());
        assertEquals("2000", q.getDataAccess().getMemberMetadata(0, 1, 0, "drillParentLongName"));
        Query copy = JobRun.query();
        copy.setXMLAsString(q.getXMLAsString());
        assertEquals(columns(q), columns(copy));
        dd.drill(0, 1, 2, 16);
        assertEquals("[2000, 2001, 2002]", columns(q).toString());
    }

    @Test
    public void drillAboveKeepsTheTotalAfterItsChildrenAndALeafStaysPut() throws Exception
    {
        Query q = years();
        DataDirector dd = q.createCubeDataDirector();
        dd.drill(0, 1, 0, 33);
        assertEquals("[2000/Q1, 2000/Q2, 2000/Q3, 2000/Q4, 2000/, 2001/, 2002/]", columns(q).toString());
        assertEquals(q.getDataAccess().getValue(0, 5), years().getDataAccess().getValue(0, 1));
        dd.drill(0, 2, 0, 65);
        List<String> months = columns(q);
        assertEquals("2000/Q1/Jan", months.get(0));
        assertFalse(dd.drillOK(0, 3, 0, 65));
        dd.drill(0, 3, 0, 0);
        assertEquals(months, columns(q));
        assertFalse(dd.drillOK(0, 0, 0, 65));
    }
}
