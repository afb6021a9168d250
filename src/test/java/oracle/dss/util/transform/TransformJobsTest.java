package oracle.dss.util.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import oracle.dss.JobRun;
import oracle.dss.dataSource.bi.SBAAPITest;
import oracle.dss.dataSource.bi.client.RowIteratorProjection;
import oracle.dss.dataSource.bi.client.SBAResultTable;
import oracle.dss.dataSource.bi.client.XMLDocumentRowIterator;
import oracle.dss.dataSource.bi.xmlfuzz.XMLFuzzTest;
import oracle.dss.dataSource.common.Query;
import oracle.dss.util.DataAccess;

import org.junit.Test;

/**
 * Issue 9's jobs, XMLFuzzTest and the transform blocks of SBAAPITest, and the rules they rest on:
 * the result document reader on good and damaged input, and the tree nested from a query's rows.
 */
public class TransformJobsTest
{
    private static final String ROW = "<row><column name=\"Products\">%s</column><column name=\"Sales\">%s</column>"
                                      + "<column name=\"Year\">%s</column><column name=\"Quota\">%s</column></row>";

    /** A query laid out as XMLFuzzTest lays out its own. */
    private static Query fuzzQuery() throws Exception
    {
        Query q = JobRun.query();
        q.initQuery(new String[][]{{JobRun.MEASURES, JobRun.id("Year")}, {JobRun.id("Products")}}, new String[]{JobRun.id("Sales"), JobRun.id("Quota")}, null);
        return q;
    }

    /** Every cell of a two-edge result with its column's and row's members, as text. */
    private static String text(DataAccess da) throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < da.getEdgeExtent(1); r++)
        {
            for (int c = 0; c < da.getEdgeExtent(0); c++)
            {
                text.append(da.getSliceLabel(0, c, "value") + " " + da.getSliceLabel(1, r, "value") + " " + da.getValue(r, c) + "\n");
            }
        }
        return text.toString();
    }

    private static String block(String log, String from, String to)
    {
        return log.split(Pattern.quote(from + "\n"))[1].split(Pattern.quote(to))[0];
    }

    @Test
    public void xmlFuzzTestLogsTheGoodDocumentsFiguresAndOneExceptionPerDamagedFile() throws Exception
    {
        String log = JobRun.log(XMLFuzzTest.class);
        assertTrue(log, log.contains("\n\t2000\t2001\t2000\t2001\nCassette\t1100\t3300\t1000\t3000\nVCR\t2200\t4400\t2000\tnull\n"));
        int damaged = new File(XMLFuzzTest.class.getResource(".").getPath()).list((d, n) -> n.endsWith(".xml")).length - 1;
        assertEquals(log, damaged, log.split("(?m)^[\\w.$]+Exception: ", -1).length - 1);
    }

    @Test
    public void sbaApiTestTransformBlocksMatchTheQuerysOwnResults() throws Exception
    {
        String log = JobRun.log(SBAAPITest.class);
        String before = log.split("Test tree based-DataAccess...\n")[0];
        assertEquals(before.substring(before.lastIndexOf("Test setXML...\n") + 15), block(log, "Test tree based-DataAccess...", "Dump tree"));
        List<String> measures = Arrays.asList(block(log, "Test initing with different set of measures...", "Test iterator dump").split("\n"));
        assertEquals(measures.subList(0, measures.size() / 2), measures.subList(measures.size() / 2, measures.size()));
        assertTrue(block(log, "Test null member handling...", "Test data filter").matches("(?s).*\n\t\\d+\n.*"));
        List<String> rowset = Arrays.asList(block(log, "Test rowset iterator dump...", "isDataItem").split("\n"));
        assertTrue(rowset.get(0), rowset.stream().allMatch(l -> l.matches("Key = Products, Value = [^;]+; Key = Countries_Areas, Value = (?!null;)[^;]+; .*")));
        assertEquals(2, JobRun.count(log, "isDataItem: true\nisDataItem: false\n"));
        // The dumped tree: the root, each product, each product's country and each row, once
        long nodes = rowset.stream().flatMap(l -> Stream.of(l.split("; ")[0], l.split("; ")[0] + l.split("; ")[1], l)).distinct().count();
        assertEquals(1 + nodes, block(log, "Dump tree using collections...", "Test rowset").split("\n").length);
        assertTrue(log, block(log, "Test iterator dump w/data filter...", "Test single value").endsWith("\nMinidisc\nPort CD\nHi8 Video\nMP3 Memory\n"));
    }

    @Test
    public void rowIteratorReadsColumnsByNameWithEmptyAsNullAndMeasuresAsNumbersIntoTheQuerysLayout() throws Exception
    {
        Query q = fuzzQuery();
        String xml = "<rowset>" + String.format(ROW, "VCR", "1.5", "2001", "") + String.format(ROW, "Tuner", "-2e3", "2000", "7") + "</rowset>";
        DataAccess da = new RowBasedCubicDataAccess(new SBAResultTable(new RowIteratorProjection(new XMLDocumentRowIterator(xml, q, true), q)));
        String s = JobRun.id("Sales"), u = JobRun.id("Quota");
        assertEquals(s + " 2001 VCR 1.5\n" + s + " 2000 VCR null\n" + u + " 2001 VCR null\n" + u + " 2000 VCR null\n"
                     + s + " 2001 Tuner null\n" + s + " 2000 Tuner -2000.0\n" + u + " 2001 Tuner null\n" + u + " 2000 Tuner 7.0\n", text(da));
    }

    @Test
    public void rowIteratorRejectsDamagedDocumentsNamingWhatIsWrong() throws Exception
    {
        Query q = fuzzQuery();
        String good = String.format(ROW, "VCR", "1", "2000", "2");
        String[][] cases = {{null, "empty"}, {" ", "empty"}, {"Products,Sales", "not well-formed"}, {"<rowset>" + good, "not well-formed"},
            {"<!DOCTYPE rowset [<!ENTITY e \"x\">]><rowset/>", "not well-formed"}, {"<table/>", "root is <table>"},
            {"<rowset><tr/></rowset>", "unexpected element <tr>"},
            {"<rowset>" + good + good.replace("<column name=\"Quota\">2</column>", "") + "</rowset>", "Row 2: missing column \"Quota\""},
            {"<rowset>" + good.replace("</row>", "<column name=\"Color\">RED</column></row>") + "</rowset>", "Row 1: extra column \"Color\""},
            {"<rowset>" + good.replace("</row>", "<column name=\"Year\">2001</column></row>") + "</rowset>", "column \"Year\" is given twice"},
            {"<rowset>" + String.format(ROW, "VCR", "lots", "2000", "2") + "</rowset>", "column \"Sales\": the measure value \"lots\" is not a number"},
            {"<rowset>" + String.format(ROW, "VCR", "1", "2000", "1e999") + "</rowset>", "\"1e999\" is not a number"},
            {"<rowset>" + String.format(ROW, "VCR", "NaN", "2000", "1") + "</rowset>", "\"NaN\" is not a number"}};
        for (String[] c : cases)
        {
            try
            {
                new XMLDocumentRowIterator(c[0], q, true);
                fail("accepted " + c[0]);
            }
            catch (IllegalArgumentException e)
            {
                assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void treeNestsRowsByTheirNonMeasureColumnsIsWalkedOnceFromANodeAndRebuildsTheQuerysCubeInItsOrder() throws Exception
    {
        Query q = JobRun.query();
        String product = JobRun.id("Products"), country = JobRun.id("Countries/Areas");
        q.initQuery(new String[][]{{JobRun.MEASURES, product}, {country}}, new String[]{JobRun.id("Sales")}, null);
        RowProjection rows = (RowProjection)q.getProjection("layerName");
        TreeFromRowImpl tree = new TreeFromRowImpl(rows, null);
        assertEquals(text(q.getDataAccess()), text(new TreeBasedCubicDataAccess(tree)));
        // From the root: the root, then each product followed by its countries, each node once
        List<String> walked = new ArrayList<String>(), pairs = new ArrayList<String>(), expected = new ArrayList<String>();
        String parent = null;
        for (TreeRecord rec : new TreeCollection(tree.getNodeTree(), tree))
        {
            walked.add(rec.getDepth() + rec.getMember().getValue());
            parent = rec.getDepth() == 1 ? rec.getMember().getValue() : parent;
            if (rec.getDepth() == 2)
            {
                pairs.add(parent + "/" + rec.getMember().getValue());
            }
        }
        for (Map<String, Object> row : rows.getRows())
        {
            expected.add(row.get(product) + "/" + row.get(country));
        }
        Collections.sort(pairs);
        Collections.sort(expected);
        assertEquals(expected, pairs);
        assertEquals(1 + q.getDataAccess().getEdgeExtent(0) + pairs.size(), walked.size());
        // From the root's first child: the same nodes but the root, one level up
        List<String> fromFirst = new ArrayList<String>();
        for (TreeRecord rec : new TreeCollection(tree.getNodeTree().getFirstChild(), tree))
        {
            fromFirst.add((rec.getDepth() + 1) + rec.getMember().getValue());
        }
        assertEquals(walked.subList(1, walked.size()), fromFirst);
    }
}
