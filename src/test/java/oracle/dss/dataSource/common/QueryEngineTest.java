package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import oracle.dss.JobRun;
import oracle.dss.dataSource.QueryListener;
import oracle.dss.dataSource.bi.SBAAPITest;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;

import org.junit.Test;

/**
 * Issue 3's job, SBAAPITest, and the rules the query engine rests on: grouping and summing, null
 * cells, sort order, pivots, query state, XML, and the listeners of its DataDirector.
 */
public class QueryEngineTest
{
    private static long salesInDataFile() throws Exception
    {
        List<String> lines = Files.readAllLines(Paths.get("stubs/biserver/bibdemo.csv"));
        int column = java.util.Arrays.asList(lines.get(0).split(",")).indexOf("Sales");
        long sum = 0;
        for (String line : lines.subList(1, lines.size()))
        {
            sum += Long.parseLong(line.split(",", -1)[column]);
        }
        return sum;
    }

    /** The result's cells and row labels as text, one row a line. */
    private static String text(DataAccess da) throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < da.getEdgeExtent(1); r++)
        {
            for (int l = 0; l < da.getLayerCount(1); l++)
            {
                text.append(da.getMemberMetadata(1, l, r, "label")).append(" ");
            }
            for (int c = 0; c < da.getEdgeExtent(0); c++)
            {
                text.append(da.getValue(r, c)).append(" ");
            }
            text.append("\n");
        }
        return text.toString();
    }

    @Test
    public void sbaApiTestLogsFiguresComputedFromTheCatalog() throws Exception
    {
        String log = JobRun.log(SBAAPITest.class);
        String single = log.split("Test single value measure only...\n")[1].split("\n")[1];
        assertEquals(String.valueOf(salesInDataFile()), single);
        assertTrue(log.contains("Section 2000") && log.contains("Section 2001"));
        assertTrue(log.contains("2002\nnull\n2002\nnull\nTest the SECTION edge"));
        String above = log.split("Test drill above...\n")[1].split("Test default drill")[0];
        assertTrue(above, above.contains("\tQ4\tQ4\t\t"));
        String deeper = log.split("Test deeper layer drills...\n")[1].split("Test initing")[0];
        assertTrue(deeper, deeper.contains("\nTuner\t2001\tQ1\t"));
        assertTrue(log.split("Change page...\n")[1].contains("\nTuner\tSpain\t2985566\n"));
        String added = log.split("Add quota...\n")[1].split("\n")[0];
        assertTrue(added, added.contains("Performance.Sales") && added.contains("Performance.Quota"));
        String removed = log.split("Remove sales...\n")[1].split("\n")[0];
        assertTrue(removed, removed.contains("Performance.Quota") && !removed.contains("Performance.Sales"));
    }

    @Test
    public void rowsAreGroupedAtTheLayoutsGrainWithMeasuresSummedAndNullWhereThereIsNoData() throws Exception
    {
        Query q = JobRun.query();
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Division")}}, new String[]{JobRun.id("Sales")}, null);
        DataAccess da = q.getDataAccess();
        assertEquals(2, da.getEdgeExtent(1));
        assertEquals((double)salesInDataFile(), (Double)da.getValue(0, 0) + (Double)da.getValue(1, 0), 0.5);
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Year")}}, new String[]{JobRun.id("Year Ago Sales")}, null);
        assertNull(q.getDataAccess().getValue(0, 0));
        assertTrue(q.getDataAccess().getValue(1, 0) instanceof Double);
    }

    @Test
    public void columnSortsOrderTheRowsAscendingOrDescending() throws Exception
    {
        Query q = JobRun.query();
        String products = JobRun.id("Products");
        for (int direction = 0; direction < 2; direction++)
        {
            q.setColumnSorts(new ColumnSortWrapper[]{new ColumnSortWrapper(products, direction, false)});
            q.initQuery(new String[][]{{JobRun.MEASURES}, {products}}, new String[]{JobRun.id("Sales")}, null);
            DataAccess da = q.getDataAccess();
            for (int r = 1; r < da.getEdgeExtent(1); r++)
            {
                int order = ((String)da.getMemberMetadata(1, 0, r - 1, "label")).compareTo((String)da.getMemberMetadata(1, 0, r, "label"));
                assertTrue(direction == 0 ? order < 0 : order > 0);
            }
        }
    }

    @Test
    public void pivotsAndEdgeSwapsMoveLayersAndTheStateAndXmlBringTheQueryBack() throws Exception
    {
        Query q = JobRun.query();
        String year = JobRun.id("Year");
        String products = JobRun.id("Products");
        q.initQuery(new String[][]{{JobRun.MEASURES, year}, {products}}, new String[]{JobRun.id("Sales")}, null);
        String before = text(q.getDataAccess());
        String xml = q.getXMLAsString();
        QueryState state = q.getQueryState();
        DataDirector dd = q.createCubeDataDirector();
        assertEquals(1, dd.pivotCheck(0, 1, 5, 0, 1));
        dd.pivot(0, 1, 1, 0, 2);
        assertEquals("[[SBA!Measures], [" + products + ", " + year + "]]", java.util.Arrays.deepToString(q.getLayout()));
        q.swapEdges(0, 1);
        assertEquals(products, q.getLayout()[0][0]);
        q.pivot(year, products, 0);
        assertEquals(year, q.getLayout()[0][0]);
        q.setQueryState(state);
        assertEquals(before, text(q.getDataAccess()));
        Query copy = JobRun.query();
        copy.setXMLAsString(xml);
        assertEquals(before, text(copy.getDataAccess()));
    }

    @Test
    public void listenersHearEveryChangeUnlessHeldAndCoordinatesOutOfRangeThrow() throws Exception
    {
        Query q = JobRun.query();
        QueryListener listener = new QueryListener(q);
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Year")}}, new String[]{JobRun.id("Sales")}, null);
        assertEquals(3, listener.getDataAccess().getEdgeExtent(1));
        listener.getDataDirector().setManualUpdate();
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Division")}}, new String[]{JobRun.id("Sales")}, null);
        assertEquals(JobRun.id("Year"), listener.getDataAccess().getLayerMetadata(1, 0, "layerName"));
        listener.getDataDirector().update();
        assertEquals(JobRun.id("Division"), listener.getDataAccess().getLayerMetadata(1, 0, "layerName"));
        try
        {
            listener.getDataAccess().getEdgeExtent(2);
            fail("edge 2");
        }
        catch (EdgeOutOfRangeException e)
        {
        }
        try
        {
            listener.getDataAccess().getValue(3, 0);
            fail("row 3");
        }
        catch (RowOutOfRangeException e)
        {
        }
    }
}
