/*
 * Runs DataFilterTest and, under each filter's caption in the log, checks one line of the printed
 * result: the city kept by each equality filter, and the number of tab-separated cells for the
 * top-5 and null comparisons.
 */
package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.DataFilterTest;

import org.junit.Test;

/**
 * DataFilterTest: the rows each filter keeps.
 */
public class DataFilterRunTest
{
    private static String line(String log, String caption, int n)
    {
        // Splits on the caption as a whole line and returns line n of the text after it, so n 1 is
        // the second line below the caption; a missing caption makes [1] throw
        // ArrayIndexOutOfBoundsException.
        return log.split("\n" + java.util.regex.Pattern.quote(caption) + "\n")[1].split("\n")[n];
    }

    @Test
    public void dataFilterTest() throws Exception
    {
        String log = SuiteRun.log(DataFilterTest.class);
        assertFalse(log.contains("Exception"));
        assertEquals("Madrid", line(log, "Cities == Madrid", 1));
        assertEquals("Madrid", line(log, "Cities == Madrid XML", 1));
        assertEquals(5, line(log, "Top 5 Sales", 1).split("\t").length);
        assertEquals("Paris", line(log, "Sales == 2985566", 1));
        assertEquals(18, line(log, "Sales > null", 1).split("\t").length);
    }
}
