/*
 * Runs bi MetadataTest and checks its log in sections split at its headers. Before the searches,
 * ten lines ending in three numbers must each show a difference. The search listings must show
 * MyProfit found, gone after the search call, and back as RenameProfit. In the calculation
 * section, twelve such lines must each show two values equal to the base plus ten, with Cassette's
 * base recomputed from the data file.
 */
package oracle.dss.metadataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.MetadataTest;

import org.junit.Test;

/**
 * bi MetadataTest: calculations, searches, attribute maps and variable settings.
 */
public class CalculationRunTest
{
    /** The three whole numbers that end each line which ends in three whole numbers. */
    private static List<long[]> numbers(String text)
    {
        List<long[]> rows = new ArrayList<long[]>();
        // Each match takes its newline, so lines next to each other all match; a line with fewer
        // numbers, or with null or a minus sign, is skipped. "Cassette\t5\t15\t15\n" gives {5, 15,
        // 15}.
        Matcher m = Pattern.compile("\t(\\d+)\t(\\d+)\t(\\d+)\n").matcher(text);
        while (m.find())
        {
            rows.add(new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), Long.parseLong(m.group(3))});
        }
        return rows;
    }

    @Test
    public void biMetadataTest() throws Exception
    {
        String log = SuiteRun.log(MetadataTest.class);
        assertFalse(log, log.contains("Exception"));
        String[] parts = log.split("Do various MetadataManager searches...\n");
        assertEquals(10, numbers(parts[0]).size());
        for (long[] n : numbers(parts[0]))
        {
            // The third number is the first minus the second: 10, 4, 6 passes.
            assertEquals(n[0] - n[1], n[2]);
        }
        assertTrue(parts[1].startsWith("Found MyProfit\nFound MyProfit\n"));
        // The alternation splits on either header, giving the listing before the search call, the
        // one after it, and the one after adding back.
        String[] listings = parts[1].split("Search using search call...\n|Add back in...\n");
        assertTrue(listings[0].contains("Contains: MyProfit"));
        assertFalse(listings[1].contains("Contains:"));
        assertTrue(listings[2].contains("Contains: RenameProfit\n"));
        String calcs = listings[2].split("Test ID attributes...\n")[0];
        assertEquals(12, numbers(calcs).size());
        long cassette = 0;
        for (String row : Files.readAllLines(Paths.get("stubs/biserver/bibdemo.csv")))
        {
            if (row.startsWith("Cassette,"))
            {
                // Column 5 is the figure summed over all Cassette rows; the header row does not
                // start with "Cassette," so it is skipped.
                cassette += Long.parseLong(row.split(",")[5]);
            }
        }
        assertTrue(calcs, calcs.contains("\nCassette\t" + cassette + "\t" + (cassette + 10) + "\t"));
        for (long[] n : numbers(calcs))
        {
            // Both calculated columns must equal the base plus ten: 100, 110, 110 passes.
            assertTrue(n[1] == n[0] + 10 && n[2] == n[0] + 10);
        }
        String labels = log.split("Test ID attributes...\n")[1].split("Test 'unknown'")[0];
        assertTrue(labels, labels.contains("\tDirect\tInternet\tRetail\nCassette\t")
            && labels.contains("\t1\t3\t2\n101\t") && labels.contains("\n102\t1475512\t"));
        assertTrue(log.contains("Test 'unknown' metadata...\ntrue\n"));
        // The variable block must be exactly three lines, the third starting with Amplifier and a
        // tab.
        assertTrue(log.split("Test variable setting...\n")[1].split("Test null")[0].matches("(?s)[^\n]*\n[^\n]*\nAmplifier\t[^\n]*\n"));
        // After the null-valued header, slice 11 with value 110 and label Camcorder must appear
        // three times.
        assertEquals(3, SuiteRun.count(log.split("Test null valued")[1], "slice 11: value=110 label=Camcorder"));
    }
}
