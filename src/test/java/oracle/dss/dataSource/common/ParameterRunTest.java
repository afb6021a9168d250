/*
 * Runs ParameterTest and reads, after each step's header, the first slice printed for edge 0 layer
 * 0. The product it names shows whether the parameter took the old value, the default or the
 * callout's value.
 */
package oracle.dss.dataSource.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.dss.SuiteRun;
import oracle.dss.dataSource.bi.ParameterTest;

import org.junit.Test;

/**
 * ParameterTest: where each step's parameter value comes from, seen in the products it keeps.
 */
public class ParameterRunTest
{
    @Test
    public void parameterTest() throws Exception
    {
        String log = SuiteRun.log(ParameterTest.class);
        assertFalse(log, log.contains("Exception"));
        String falling = log.split("Test parameter falling back to old value in data filter...\n")[1];
        assertTrue(falling.startsWith("Edge 0 layer 0 slice 0: value=Cassette"));
        String byDefault = log.split("Test parameter falling back to default value on query...\n")[1];
        assertTrue(byDefault.startsWith("Edge 0 layer 0 slice 0: value=Amplifier"));
        String callout = log.split("Test parameter value manager callout...\n")[1];
        assertTrue(callout.startsWith("Edge 0 layer 0 slice 0: value=Tuner"));
        // The block is cut at the sorting header so products printed by that step don't count; it
        // must keep Amplifier and drop VCR and Receiver.
        String alternate = log.split("Test alternate value for parameter...\n")[1].split("Test parameterizing sorting")[0];
        assertTrue(alternate.contains("Amplifier") && !alternate.contains("VCR") && !alternate.contains("Receiver"));
        // The parameter names listing must start with param1 right after its header.
        assertTrue(log.contains("Param names...\nparam1\n"));
    }
}
