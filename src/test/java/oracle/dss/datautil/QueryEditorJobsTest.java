package oracle.dss.datautil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.dss.JobRun;
import oracle.dss.dataSource.bi.QueryEditorTest;
import oracle.dss.dataSource.common.ColumnSortChangedEvent;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.LayoutChangedEvent;
import oracle.dss.dataSource.common.Query;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.util.ColumnSortInfo;
import oracle.dss.util.DataDirector;

import org.junit.Test;

/**
 * Issue 8's job, QueryEditorTest, and the rules of the query editor: the layout follows the
 * items, apply copies the working state, and each change fires its events once.
 */
public class QueryEditorJobsTest
{
    @Test
    public void queryEditorJob() throws Exception
    {
        String log = JobRun.log(QueryEditorTest.class);
        assertFalse(log, log.contains("Exception"));
        assertTrue(log, log.contains("\nAudio Div\t") && log.contains("\nVideo Div\t"));
        assertTrue(log, log.contains("\nAmsterdam\tRetail\t") && log.contains("\nAthens\tDirect\t"));
        assertFalse(log, log.contains("\nMadrid\tRetail\t"));
        assertTrue(log, log.contains("Data Items: Costs,Sales,\nItems: Cities,Channels,\n"));
        assertTrue(log, log.contains("Layout:\nEdge 0: SBA!Measures, \nLayout:\nSlowly remove"));
        assertTrue(log, log.contains("Layout:\nEdge 1: SBA!BIBDEMO.Geography.Cities, \nData Items: \nItems: Cities,"));
        assertEquals(log, 2, JobRun.count(log, "itemsChanged fired\nFrom:\n"));
        assertTrue(log, log.contains("To:\nData Items: SBA!BIBDEMO.Sales Performance.Sales,\nItems: SBA!BIBDEMO.Geography.Cities,"));
        assertTrue(log, log.contains("layoutChanged fired\nLayout:\nEdge 0: \nEdge 1: SBA!BIBDEMO.Geography.Cities, SBA!Measures, \n"));
        assertEquals(log, 1, JobRun.count(log, "columnSortChanged fired"));
        // The final crosstab: cities descending with the measures beside them on the rows
        assertTrue(log, log.trim().substring(log.trim().lastIndexOf('\n') + 1).startsWith("Amsterdam\tSBA!BIBDEMO.Sales Performance.Sales\t"));
    }

    @Test
    public void layoutFollowsItems() throws Exception
    {
        String sales = JobRun.id("Sales"), cities = JobRun.id("Cities"), products = JobRun.id("Products"), channels = JobRun.id("Channels");
        QueryEditor qe = JobRun.query().createQueryEditor();
        qe.setItems(new String[]{sales}, null);
        assertArrayEquals(new String[][]{{JobRun.MEASURES}}, qe.getLayout());
        qe.setItems(new String[]{sales}, new String[]{cities, products});
        assertArrayEquals(new String[][]{{JobRun.MEASURES}, {cities, products}}, qe.getLayout());
        // Items already placed keep their place; new ones go to the rows; an emptied edge is null
        qe.getDataSource().createCubeDataDirector().pivot(1, 0, 0, 0, 2);
        qe.setItems(null, new String[]{cities, channels});
        assertArrayEquals(new String[][]{{cities}, {channels}}, qe.getLayout());
        qe.setItems(new String[]{sales}, new String[]{channels});
        assertArrayEquals(new String[][]{{JobRun.MEASURES}, {channels}}, qe.getLayout());
        qe.setItems(null, new String[]{channels});
        assertArrayEquals(new String[][]{null, {channels}}, qe.getLayout());
        qe.setItems(new String[]{sales}, null);
        assertArrayEquals(new String[][]{{JobRun.MEASURES}}, qe.getLayout());
        qe.setItems(null, null);
        assertNull(qe.getLayout());
        assertNull(qe.getDataSource().getDataAccess());
    }

    @Test
    public void applyCopiesTheWorkingState() throws Exception
    {
        Query q = JobRun.query();
        QueryEditor qe = q.createQueryEditor();
        qe.setItems(new String[]{JobRun.id("Sales")}, new String[]{JobRun.id("Cities")});
        qe.addDataFilter(amsterdam(), 0);
        assertNull("the editor works on a copy", q.getLayout());
        q.applyQueryEditor(qe, true);
        assertArrayEquals(qe.getLayout(), q.getLayout());
        assertEquals(1, q.getDataAccess().getEdgeExtent(1));
        assertEquals("Amsterdam", q.getDataAccess().getMemberMetadata(1, 0, 0, "value"));
        qe.setItems(null, new String[]{JobRun.id("Channels")});
        assertArrayEquals(new String[]{JobRun.id("Cities")}, q.getItems());
        QueryEditor next = q.createQueryEditor();
        assertArrayEquals(new String[]{"Cities"}, next.getItems("dimDisplayName"));
        assertArrayEquals(new String[]{"Sales"}, next.getDataItems("dimDisplayName"));
        assertEquals(1, next.getDataSource().getDataFilters().length);
    }

    @Test
    public void eventsFireOncePerChange() throws Exception
    {
        final List<String> events = new ArrayList<String>();
        QueryEditorListenerAdapter l = new QueryEditorListenerAdapter()
        {
            public void itemsChanged(ItemsChangedEvent e)
            {
                events.add("items " + Arrays.toString(e.getPreviousItems()) + ">" + Arrays.toString(e.getItems()));
            }
            public void dataFilterChanged(DataFilterChangedEvent e) { events.add("filter"); }
            public void dataAccessChanged(DataAccessChangedEvent e) { events.add("access"); }
            public void dataAvailable(DataAvailableEvent e) { events.add("available " + e.isAvailable()); }
            public void dataChanged(DataChangedEvent e) { events.add("data"); }
            public void layoutChanged(LayoutChangedEvent e) { events.add("layout " + e.getDimensions()[1].length); }
            public void columnSortChanged(ColumnSortChangedEvent e) { events.add("sort"); }
        };
        String cities = JobRun.id("Cities");
        QueryEditor qe = JobRun.query().createQueryEditor();
        qe.addQueryEditorListener(l);
        qe.setItems(new String[]{JobRun.id("Sales")}, new String[]{cities});
        assertEquals(Arrays.asList("available true", "access", "data", "items null>[" + cities + "]"), events);
        events.clear();
        qe.addDataFilter(amsterdam(), 0);
        assertEquals(Arrays.asList("access", "data", "filter"), events);
        events.clear();
        DataDirector dd = qe.getDataSource().createCubeDataDirector();
        dd.pivot(0, 1, 0, 0, 3);
        dd.setColumnSorts(new ColumnSortInfo[]{new ColumnSortInfo(cities, 1, false)});
        assertEquals(Arrays.asList("layout 2", "access", "data", "sort", "access", "data"), events);
        events.clear();
        qe.setItems(null, null);
        assertEquals(Arrays.asList("available false", "access", "data", "items [" + cities + "]>null"), events);
        events.clear();
        qe.removeQueryEditorListener(l);
        qe.setItems(null, new String[]{cities});
        assertTrue(events.toString(), events.isEmpty());
    }

    private static DataFilter amsterdam() throws Exception
    {
        DataFilter df = new DataFilter();
        df.setItem(JobRun.id("Cities"));
        df.setCmpOperator(4);
        df.setCmpValues(new Vector<Object>(Arrays.asList("Amsterdam")));
        return df;
    }
}
