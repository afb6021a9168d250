/*
 * Runs DrillFilterTest and OtherSchemaTest through SuiteRun and checks their logs: the number of
 * drill cases, the members that case 7 and the replace drill bring in, and the quarter, month and
 * date headers that OtherSchemaTest's pivots print.
 */
package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.DrillFilterTest;
import oracle.dss.dataSource.bi.OtherSchemaTest;

import org.junit.Test;

/**
 * DrillFilterTest and OtherSchemaTest: drills, replace drills and pivots on two subject areas.
 */
public class DrillRunTest
{
    @Test
    public void drillFilterTest() throws Exception
    {
        String log = SuiteRun.log(DrillFilterTest.class);
        assertFalse(log, log.contains("Exception"));
        // The count is of substring occurrences, so any other log text holding "Case " would count
        // toward the seven too.
        assertEquals(7, SuiteRun.count(log, "Case "));
        // The dots are regex wildcards but also match literal dots; the text after the header runs
        // to the end of the log, so later output is included.
        String case7 = log.split("Case 7...\n")[1];
        assertTrue(case7.contains("Europe") && case7.contains("Spain"));
        String replace = log.split("Replace dual second layer drills...\n")[1];
        // Rows start with the division and then the drilled member, so after the replace both a
        // country and a city must appear under Audio Div.
        assertTrue(replace.contains("\nAudio Div\tEgypt\t") && replace.contains("\nAudio Div\tCairo\t"));
    }

    @Test
    public void otherSchemaTest() throws Exception
    {
        String log = SuiteRun.log(OtherSchemaTest.class);
        assertFalse(log, log.contains("Exception"));
        assertTrue(log.contains("Q1\tQ2\tQ3\tQ4\t\n"));
        assertEquals(3, SuiteRun.count(log, "Jan\tFeb\tMar\t"));
        assertTrue(log.contains("2006-01-23\t2006-03-20\n"));
    }
}
