/*
 * Runs HelperTest, a suite test that builds a query with the measures on edge 0, Division and Year
 * on edge 1 and Channels on edge 2, then calls each QueryManagerTestBase logging helper once. The
 * test then looks in the log for each helper's output. Exceptions inside runTest are logged, not
 * thrown, so the check that the log has no "Exception" is what catches a failing helper.
 */
package oracle.dss.dataSource;

import static org.junit.Assert.assertTrue;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.SBAQueryTestBase;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.util.DataAccess;
import oracle.dss.util.MetadataMap;

import org.junit.Test;

/**
 * QueryManagerTestBase's helpers for test authors, run through a small test class of the suite on
 * a query with two layers on its row edge and a page edge.
 */
public class LogHelpersTest
{
    public static class HelperTest extends SBAQueryTestBase
    {
        public void runTest(JXpTestContext testCtx)
        {
            // The inherited runTest runs first; the body below then rebuilds the query with
            // initQuery.
            super.runTest(testCtx);
            try
            {
                String year = lookupMetadata("Year", "Item");
                // initQuery takes one array of items per edge: edge 0 holds the measure dimension,
                // edge 1 Division then Year (so Year is layer 1, as the "Year at 1,1" check
                // expects), edge 2 Channels; Sales is the only measure.
                getQuery().initQuery(new String[][]{{getMeasDim()}, {lookupMetadata("Division", "Item"), year},
                                                    {lookupMetadata("Channels", "Item")}},
                                     new String[]{lookupMetadata("Sales", "Item")}, null);
                DataAccess da = m_dsl.getDataAccess();
                MetadataMap map = new MetadataMap(new String[]{"value", "label"});
                logAllPages();
                logStartDepths(1);
                logSliceLabels(1);
                logHPos(1);
                logEdge(1);
                logMetadata(da, 1, map);
                logCursor(da, "value");
                logEdgeCursor(da, 1);
                logCurrentIndex(da, 1, 3, map);
                logOutlineCrosstabResults(da);
                // Asks for drill metadata on edge 1, layer 1, for the member 2001; the test checks
                // only that it is not null.
                DrillMetadata drill = getDrillMetadata(da, 1, new int[]{1}, 1, "2001");
                logMsg("Drill metadata found: " + (drill != null));
                DimensionLocation location = getDimensionLocation(da, year);
                logMsg("Year at " + location.getEdge() + "," + location.getLayer());
                // The log check expects "<a>Y::Z</a><b>G</b>": the first two ::-separated parts of
                // each element's text are dropped.
                logMsg("Clean XML: " + getCleanXML("<a>D::X::Y::Z</a><b>E::F::G</b>"));
            }
            catch (Exception e)
            {
                logException(e);
            }
        }
    }

    @Test
    public void logHelpers() throws Exception
    {
        String log = SuiteRun.log(HelperTest.class);
        assertTrue(log, !log.contains("Exception"));
        // The three channels on the page edge give pages 0 to 2; "Page 3" in the log would mean
        // one page too many.
        assertTrue(log.contains("Page 0") && log.contains("Page 2") && !log.contains("Page 3"));
        assertTrue(log.contains("0,1,\n"));
        assertTrue(log.contains("Video Div 2001\n"));
        assertTrue(log.contains("[1,1]: Counts: 2,2,"));
        assertTrue(log.contains("Edge 1 layer 1 slice 4: value=2001 label=2001"));
        assertTrue(log.contains("Drill metadata found: true"));
        assertTrue(log.contains("Year at 1,1"));
        assertTrue(log.contains("Clean XML: <a>Y::Z</a><b>G</b>"));
    }
}
