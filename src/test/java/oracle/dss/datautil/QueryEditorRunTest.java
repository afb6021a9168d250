/*
 * Runs QueryEditorTest and checks its log for the rows the applied queries return, the data items
 * and items listed for the working copy, the layouts printed as items are moved and removed, and
 * how many times each editor event fired, with its before and after state.
 */
package oracle.dss.datautil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.QueryEditorTest;

import org.junit.Test;

/**
 * QueryEditorTest: the working copy's items, layout and events, and what apply brings back.
 */
public class QueryEditorRunTest
{
    @Test
    public void queryEditorTest() throws Exception
    {
        String log = SuiteRun.log(QueryEditorTest.class);
        assertFalse(log, log.contains("Exception"));
        assertTrue(log, log.contains("\nAudio Div\t") && log.contains("\nVideo Div\t"));
        assertTrue(log, log.contains("\nAmsterdam\tRetail\t") && log.contains("\nAthens\tDirect\t"));
        assertFalse(log, log.contains("\nMadrid\tRetail\t"));
        assertTrue(log, log.contains("Data Items: Costs,Sales,\nItems: Cities,Channels,\n"));
        assertTrue(log, log.contains("Layout:\nEdge 0: SBA!Measures, \nLayout:\nSlowly remove"));
        assertTrue(log, log.contains("Layout:\nEdge 1: SBA!BIBDEMO.Geography.Cities, \nData Items: \nItems: Cities,"));
        // itemsChanged must fire exactly twice, each time followed by its From state.
        assertEquals(log, 2, SuiteRun.count(log, "itemsChanged fired\nFrom:\n"));
        assertTrue(log, log.contains("To:\nData Items: SBA!BIBDEMO.Sales Performance.Sales,\nItems: SBA!BIBDEMO.Geography.Cities,"));
        assertTrue(log, log.contains("layoutChanged fired\nLayout:\nEdge 0: \nEdge 1: SBA!BIBDEMO.Geography.Cities, SBA!Measures, \n"));
        assertEquals(log, 1, SuiteRun.count(log, "columnSortChanged fired"));
        // The final crosstab: cities descending with the measures beside them on the rows
        assertTrue(log, log.trim().substring(log.trim().lastIndexOf('\n') + 1).startsWith("Amsterdam\tSBA!BIBDEMO.Sales Performance.Sales\t"));
    }
}
