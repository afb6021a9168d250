/*
 * Runs SBAAPITest and checks its log block by block, a block being the text between one header and
 * the next. The single-value total is recomputed from the Sales column of bibdemo.csv. Other
 * blocks are checked against the log itself: the tree-based dump against the setXML dump, the two
 * halves of the measures listing against each other, and the collections tree dump against the
 * distinct nodes of the rowset dump.
 */
package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.SBAAPITest;

import org.junit.Test;

/**
 * SBAAPITest's blocks, against the figures of the stand-in BI server's data file and the query's
 * own results.
 */
public class QueryEngineTest
{
    private static long salesInDataFile() throws Exception
    {
        List<String> lines = Files.readAllLines(Paths.get("stubs/biserver/bibdemo.csv"));
        // The Sales column is found by name in the header row; every later row must have a whole
        // number there or parseLong throws.
        int column = Arrays.asList(lines.get(0).split(",")).indexOf("Sales");
        long sum = 0;
        for (String line : lines.subList(1, lines.size()))
        {
            sum += Long.parseLong(line.split(",", -1)[column]);
        }
        return sum;
    }

    private static String block(String log, String from, String to)
    {
        // Both markers are quoted so they match literally, and the from marker must end its line.
        // A missing from marker makes [1] throw; a missing to marker returns the whole rest of the
        // log.
        return log.split(Pattern.quote(from + "\n"))[1].split(Pattern.quote(to))[0];
    }

    @Test
    public void sbaApiTest() throws Exception
    {
        String log = SuiteRun.log(SBAAPITest.class);
        String single = log.split("Test single value measure only...\n")[1].split("\n")[1];
        assertEquals(String.valueOf(salesInDataFile()), single);
        assertTrue(log.contains("Section 2000") && log.contains("Section 2001"));
        // The section edge output must end with 2002, null, 2002, null just before the next
        // header.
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

        String before = log.split("Test tree based-DataAccess...\n")[0];
        // 15 is the length of "Test setXML...\n", so the substring starts right after the last
        // setXML header and runs to the tree header; the tree-based dump must repeat that text
        // exactly.
        assertEquals(before.substring(before.lastIndexOf("Test setXML...\n") + 15), block(log, "Test tree based-DataAccess...", "Dump tree"));
        List<String> measures = Arrays.asList(block(log, "Test initing with different set of measures...", "Test iterator dump").split("\n"));
        // The block must print the same listing twice. With an odd line count the halves differ in
        // length, so the check fails.
        assertEquals(measures.subList(0, measures.size() / 2), measures.subList(measures.size() / 2, measures.size()));
        // Some line in the null-member block must be a tab followed only by digits.
        assertTrue(block(log, "Test null member handling...", "Test data filter").matches("(?s).*\n\t\\d+\n.*"));
        assertEquals(2, SuiteRun.count(log, "isDataItem: true\nisDataItem: false\n"));
        // The dumped tree: the root, each product, each product's country and each row, once
        Set<String> nodes = new HashSet<String>();
        for (String row : block(log, "Test rowset iterator dump...", "isDataItem").split("\n"))
        {
            String[] keys = row.split("; ");
            // Each dumped row must start with a product and a non-null country, its keys separated
            // by "; ".
            assertTrue(row, row.matches("Key = Products, Value = [^;]+; Key = Countries_Areas, Value = (?!null;)[^;]+; .*"));
            // Adds the product, the product-plus-country pair and the whole row; the set drops
            // repeats, so 2 products with 3 countries each and one row per country give 2 + 6 + 6
            // = 14 nodes.
            nodes.addAll(Arrays.asList(keys[0], keys[0] + keys[1], row));
        }
        // The collections dump has one line per distinct node plus one for the root, so 14 nodes
        // need 15 lines.
        assertEquals(1 + nodes.size(), block(log, "Dump tree using collections...", "Test rowset").split("\n").length);
        // The filtered dump must end with exactly these four products, in this order.
        assertTrue(log, block(log, "Test iterator dump w/data filter...", "Test single value").endsWith("\nMinidisc\nPort CD\nHi8 Video\nMP3 Memory\n"));
    }
}
