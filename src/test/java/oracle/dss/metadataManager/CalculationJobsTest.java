package oracle.dss.metadataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dss.JobRun;
import oracle.dss.dataSource.bi.MetadataTest;
import oracle.dss.dataSource.common.Query;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDItemCalc;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.util.DataAccess;

import org.junit.Test;

/**
 * Issue 7's job, bi MetadataTest, and the rules it rests on: calculations evaluated from their
 * expression, their XML, removing and re-adding them, and the "Attribute Map" of an item.
 */
public class CalculationJobsTest
{
    private static MDItemCalc calc(String name, String expression)
    {
        MDItemCalc calc = new MDItemCalc();
        calc.setStrPropertyValue("Root", "BIBDEMO");
        calc.setDatatype("Double");
        calc.setName(name);
        calc.setLabel(name + " label");
        calc.setDriverType("SBA");
        calc.setExpression(expression);
        return calc;
    }

    /** The three whole numbers that end each line which ends in three whole numbers. */
    private static List<long[]> numbers(String text)
    {
        List<long[]> rows = new ArrayList<long[]>();
        Matcher m = Pattern.compile("\t(\\d+)\t(\\d+)\t(\\d+)\n").matcher(text);
        while (m.find())
        {
            rows.add(new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), Long.parseLong(m.group(3))});
        }
        return rows;
    }

    @Test
    public void biMetadataTestLogsCalculationsSearchesAttributeMapsAndVariableSettings() throws Exception
    {
        String log = JobRun.log(MetadataTest.class);
        assertFalse(log, log.contains("Exception"));
        String[] parts = log.split("Do various MetadataManager searches...\n");
        assertEquals(10, numbers(parts[0]).size());
        for (long[] n : numbers(parts[0]))
        {
            assertEquals(n[0] - n[1], n[2]);
        }
        assertTrue(parts[1].startsWith("Found MyProfit\nFound MyProfit\n"));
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
                cassette += Long.parseLong(row.split(",")[5]);
            }
        }
        assertTrue(calcs, calcs.contains("\nCassette\t" + cassette + "\t" + (cassette + 10) + "\t"));
        for (long[] n : numbers(calcs))
        {
            assertTrue(n[1] == n[0] + 10 && n[2] == n[0] + 10);
        }
        String labels = log.split("Test ID attributes...\n")[1].split("Test 'unknown'")[0];
        assertTrue(labels, labels.contains("\tDirect\tInternet\tRetail\nCassette\t")
            && labels.contains("\t1\t3\t2\n101\t") && labels.contains("\n102\t1475512\t"));
        assertTrue(log.contains("Test 'unknown' metadata...\ntrue\n"));
        assertTrue(log.split("Test variable setting...\n")[1].split("Test null")[0].matches("(?s)[^\n]*\n[^\n]*\nAmplifier\t[^\n]*\n"));
        assertEquals(3, JobRun.count(log.split("Test null valued")[1], "slice 11: value=110 label=Camcorder"));
    }

    @Test
    public void aCalculationIsEvaluatedLeftToRightOnTheGroupedValues() throws Exception
    {
        MetadataManager mm = JobRun.metadataManager();
        MDItemCalc calc = calc("CalcMinusPlus", "\"Sales Performance\".Sales - \"Sales Performance\".Costs + 10");
        mm.addMDObject(calc);
        try
        {
            Query q = JobRun.query();
            q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Division"), JobRun.id("Year")}},
                new String[]{JobRun.id("Sales"), JobRun.id("Costs"), calc.getUniqueID()}, null);
            DataAccess da = q.getDataAccess();
            for (int r = 0; r < 4; r++)
            {
                assertEquals((Double)da.getValue(r, 0) - (Double)da.getValue(r, 1) + 10, (Double)da.getValue(r, 2), 0.001);
            }
        }
        finally
        {
            mm.removeMDObject(calc);
        }
    }

    @Test
    public void aCalculationRestoredFromXmlAndReAddedGetsItsIdAgainAndRemovingTakesItAway() throws Exception
    {
        MetadataManager mm = JobRun.metadataManager();
        MDItemCalc calc = calc("CalcRoundTrip", "\"Sales Performance\".Sales + 10");
        calc.setShortLabel("short <&\">");
        mm.addMDObject(calc);
        String id = calc.getUniqueID();
        String xml = calc.getXMLAsString();
        mm.removeMDObject(calc);
        assertNull(mm.getMDObject("Unique ID", id, "Calculation_Item"));
        assertNull(mm.getMDObject("object_name", "CalcRoundTrip", "Object"));

        MDItemCalc restored = new MDItemCalc();
        restored.setXMLAsString(xml);
        mm.addMDObject(restored);
        try
        {
            assertEquals(id, restored.getUniqueID());
            assertSame(restored, mm.getMDObject("Unique ID", id, "Calculation_Item"));
            assertEquals(xml, restored.getXMLAsString());
            assertEquals("short <&\">", restored.getShortLabel());
            assertEquals("BIBDEMO", restored.getDatasource().getConnectionKey());
            Query q = JobRun.query();
            q.initQuery(new String[][]{{JobRun.MEASURES}}, new String[]{JobRun.id("Sales"), id}, null);
            DataAccess da = q.getDataAccess();
            assertEquals((Double)da.getValue(0, 0) + 10, (Double)da.getValue(0, 1), 0.001);
        }
        finally
        {
            mm.removeMDObject(restored);
        }
    }

    @Test
    public void anAttributeMapGivesMembersTheIdItemsValueWhileTheLabelStaysTheName() throws Exception
    {
        MDObject products = JobRun.metadataManager().getMDObject("object_name", "Products", "Item");
        Query q = JobRun.query();
        q.initQuery(new String[][]{{JobRun.MEASURES}, {products.getUniqueID()}}, new String[]{JobRun.id("Sales")}, null);
        assertEquals("Cassette", q.getDataAccess().getMemberMetadata(1, 0, 0, "value"));
        try
        {
            products.setProperty("Attribute Map", Collections.singletonMap(JobRun.id("Color"), "label"), 0, 0);
            q.refresh(1);
            assertEquals("Cassette", q.getDataAccess().getMemberMetadata(1, 0, 0, "value"));
            products.setProperty("Attribute Map", Collections.singletonMap(JobRun.id("Products ID"), "value"), 0, 0);
            q.refresh(1);
            DataAccess da = q.getDataAccess();
            assertEquals("101", da.getMemberMetadata(1, 0, 0, "value"));
            assertEquals("102", da.getMemberMetadata(1, 0, 7, "value"));
            assertEquals("Amplifier", da.getMemberMetadata(1, 0, 7, "label"));
        }
        finally
        {
            products.setProperty("Attribute Map", null, 0, 0);
        }
    }
}
