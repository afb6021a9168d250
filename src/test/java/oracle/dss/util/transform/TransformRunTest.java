/*
 * Runs XMLFuzzTest and checks the crosstab printed for the good result document, then that the log
 * has one exception line for each damaged document.
 */
package oracle.dss.util.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.xmlfuzz.XMLFuzzTest;

import org.junit.Test;

/**
 * XMLFuzzTest: the good result document's figures, and one exception for each damaged one.
 */
public class TransformRunTest
{
    @Test
    public void xmlFuzzTest() throws Exception
    {
        String log = SuiteRun.log(XMLFuzzTest.class);
        assertTrue(log, log.contains("\n\t2000\t2001\t2000\t2001\nCassette\t1100\t3300\t1000\t3000\nVCR\t2200\t4400\t2000\tnull\n"));
        // Counts the .xml files in XMLFuzzTest's class folder, less one for the good document.
        int damaged = new File(XMLFuzzTest.class.getResource(".").getPath()).list((d, n) -> n.endsWith(".xml")).length - 1;
        // Counts lines that start with a class name ending in Exception followed by a colon and a
        // space.
        assertEquals(log, damaged, log.split("(?m)^[\\w.$]+Exception: ", -1).length - 1);
    }
}
