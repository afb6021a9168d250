package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.dss.JobRun;
import oracle.dss.dataSource.bi.DataFilterTest;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.dataFilter.RangeDataFilter;
import oracle.dss.selection.dataFilter.TopBottomDataFilter;

import org.junit.Test;

/**
 * Issue 4's job, DataFilterTest, and the rules of the data filters: operators, ranges, top and
 * bottom, compounds, incomplete filters and their XML.
 */
public class DataFilterJobsTest
{
    /** The row members of a query with cities on the rows and Sales, after the filters. */
    static List<String> rows(String item, BaseDataFilter... filters) throws Exception
    {
        Query q = JobRun.query();
        q.setDataFilters(filters);
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id(item)}}, new String[]{JobRun.id("Sales")}, null);
        Query copy = JobRun.query();
        copy.setXMLAsString(q.getXMLAsString());
        assertEquals(q.getXMLAsString(), copy.getXMLAsString());
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r < q.getDataAccess().getEdgeExtent(1); r++)
        {
            rows.add((String)q.getDataAccess().getMemberMetadata(1, 0, r, "label"));
            assertEquals(q.getDataAccess().getValue(r, 0), copy.getDataAccess().getValue(r, 0));
        }
        return rows;
    }

    static DataFilter filter(String item, int op, Object... values) throws Exception
    {
        DataFilter f = new DataFilter();
        f.setItem(JobRun.id(item));
        f.setCmpOperator(op);
        f.setCmpValues(values.length == 0 ? null : new Vector<Object>(Arrays.asList(values)));
        return f;
    }

    private static String line(String log, String caption, int n)
    {
        return log.split("\n" + java.util.regex.Pattern.quote(caption) + "\n")[1].split("\n")[n];
    }

    @Test
    public void dataFilterTestLogsTheRowsEachFilterKeeps() throws Exception
    {
        String log = JobRun.log(DataFilterTest.class);
        assertFalse(log.contains("Exception"));
        assertEquals("Madrid", line(log, "Cities == Madrid", 1));
        assertEquals("Madrid", line(log, "Cities == Madrid XML", 1));
        assertEquals(5, line(log, "Top 5 Sales", 1).split("\t").length);
        assertEquals("Paris", line(log, "Sales == 2985566", 1));
        assertEquals(18, line(log, "Sales > null", 1).split("\t").length);
    }

    @Test
    public void comparisonsWorkOnTextNumbersOtherItemsAndExpressions() throws Exception
    {
        assertEquals(Arrays.asList("Zurich", "Toronto", "Tokyo", "Paris", "Milan", "New York", "Montreal", "Sao Paulo", "Sydney"),
                     rows("Cities", filter("Cities", 0, "Madrid")));
        assertTrue(rows("Cities", filter("Sales", 2, 2985566)).contains("Paris"));
        assertFalse(rows("Cities", filter("Sales", 0, 2985566.0)).contains("Paris"));
        DataFilter ignoreCase = filter("Cities", 4, "mADRID");
        ignoreCase.setIgnoreCase(true);
        assertEquals(Arrays.asList("Madrid"), rows("Cities", ignoreCase));
        assertEquals(9, rows("Cities", filter("Sales", 2, JobRun.id("Quota"))).size());
        DataFilter expression = filter("Sales", 2, "\"Sales Performance\".Quota + 200000 - 0");
        expression.setSQLExpressionValue(true);
        assertEquals(4, rows("Cities", expression).size());
    }

    @Test
    public void textOperatorsMatchAnyAllOrNoneOfTheirValues() throws Exception
    {
        assertEquals(Arrays.asList("Madrid", "Zurich", "Paris"), rows("Cities", filter("Cities", 9, "ad", "ri")));
        assertEquals(Arrays.asList("Madrid"), rows("Cities", filter("Cities", 6, "ad", "ri")));
        assertEquals(15, rows("Cities", filter("Cities", 10, "ad", "ri")).size());
        assertEquals(Arrays.asList("Toronto", "Tokyo"), rows("Cities", filter("Cities", 7, "To")));
        assertEquals(Arrays.asList("London", "Hannover", "Boston"), rows("Cities", filter("Cities", 8, "er", "on")));
        assertEquals(Arrays.asList("Madrid", "Cairo", "Paris", "Milan"), rows("Cities", filter("Cities", 11, "%a%i%", "%i%a%")));
        assertEquals(Arrays.asList("Paris"), rows("Cities", filter("Cities", 11, "P_r%")));
        assertEquals(14, rows("Cities", filter("Cities", 12, "%a%i%", "%i%a%")).size());
        assertEquals(17, rows("Cities", filter("Cities", 5, "Madrid")).size());
        assertEquals(Arrays.asList("2000"), rows("Year", filter("Year Ago Sales", 13)));
        assertEquals(Arrays.asList("2001", "2002"), rows("Year", filter("Year Ago Sales", 14)));
    }

    @Test
    public void rangesTopBottomCompoundsAndIncompleteFilters() throws Exception
    {
        RangeDataFilter between = new RangeDataFilter();
        between.setItem(JobRun.id("Sales"));
        between.setOperator(200);
        between.setStartValue(3000000L);
        between.setEndValue(4000000.0f);
        assertEquals(Arrays.asList("Amsterdam"), rows("Cities", between));
        RangeDataFilter outside = (RangeDataFilter)between.clone();
        outside.setOperator(201);
        assertEquals(17, rows("Cities", outside).size());
        TopBottomDataFilter top = new TopBottomDataFilter();
        top.setItem(JobRun.id("Sales"));
        top.setOperator(100);
        top.setValue(2);
        assertEquals(Arrays.asList("Madrid", "New York"), rows("Cities", top));
        TopBottomDataFilter bottom = new TopBottomDataFilter();
        bottom.setItem(JobRun.id("Cities"));
        bottom.setCmpOperator(101);
        bottom.setValue(2);
        assertEquals(Arrays.asList("Amsterdam", "Athens"), rows("Cities", bottom));
        CompoundDataFilter or = new CompoundDataFilter();
        or.setOperator(1);
        or.setDataFilters(new BaseDataFilter[]{top, bottom});
        assertEquals(4, rows("Cities", or).size());
        CompoundDataFilter and = new CompoundDataFilter();
        and.setOperator(0);
        and.setDataFilters(new BaseDataFilter[]{or, filter("Cities", 7, "A")});
        assertEquals(Arrays.asList("Amsterdam", "Athens"), rows("Cities", and));
        TopBottomDataFilter noCount = (TopBottomDataFilter)top.clone();
        noCount.setValue(-1);
        RangeDataFilter noEnd = new RangeDataFilter();
        noEnd.setItem(JobRun.id("Sales"));
        noEnd.setStartValue(0);
        assertEquals(18, rows("Cities", filter("Sales", 0), noCount, noEnd).size());
        assertEquals(Arrays.asList("Madrid"), rows("Cities", filter("Cities", 4, "Madrid"), filter("Sales", 1, 7000000)));
    }
}
