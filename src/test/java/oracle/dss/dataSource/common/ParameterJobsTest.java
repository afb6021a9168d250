package oracle.dss.dataSource.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import oracle.dss.JobRun;
import oracle.dss.dataSource.bi.ParameterTest;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.parameter.GenericParameter;
import oracle.dss.selection.parameter.ItemValueParameter;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.parameters.Parameter;
import oracle.dss.util.parameters.ParameterMap;
import oracle.dss.util.parameters.ParameterValueManager;

import org.junit.Test;

/**
 * Issue 6's job, ParameterTest, and where a parameter's value comes from: the value managers and
 * their parents, the default, the object's own value, a removed parameter, and the XML.
 */
public class ParameterJobsTest
{
    /** A value manager that answers from a map and has a parent. */
    static class Values extends HashMap<Parameter, Object> implements ParameterValueManager
    {
        private ParameterValueManager m_parent;

        Values(ParameterValueManager parent)
        {
            m_parent = parent;
        }

        public ParameterValueManager getParentParameterValueManager() { return m_parent; }
        public void setParentParameterValueManager(ParameterValueManager parent) { m_parent = parent; }
        public Object getValue(Parameter p) { return get(p); }
        public HashMap getValue(Parameter p, ParameterMap map) { return null; }
        public void setValue(Parameter p, Object value) { put(p, value); }
        public void setValue(Parameter p, HashMap value, ParameterMap map) { }
        public void clearValue(Parameter p) { remove(p); }
    }

    private static List<String> products(Query q) throws Exception
    {
        q.refresh(0);
        String[] rows = new String[q.getDataAccess().getEdgeExtent(1)];
        for (int r = 0; r < rows.length; r++)
        {
            rows[r] = (String)q.getDataAccess().getMemberMetadata(1, 0, r, "label");
        }
        return Arrays.asList(rows);
    }

    @Test
    public void parameterTestLogsEachStepsProducts() throws Exception
    {
        String log = JobRun.log(ParameterTest.class);
        assertFalse(log, log.contains("Exception"));
        String falling = log.split("Test parameter falling back to old value in data filter...\n")[1];
        assertTrue(falling.startsWith("Edge 0 layer 0 slice 0: value=Cassette"));
        String byDefault = log.split("Test parameter falling back to default value on query...\n")[1];
        assertTrue(byDefault.startsWith("Edge 0 layer 0 slice 0: value=Amplifier"));
        String callout = log.split("Test parameter value manager callout...\n")[1];
        assertTrue(callout.startsWith("Edge 0 layer 0 slice 0: value=Tuner"));
        String alternate = log.split("Test alternate value for parameter...\n")[1].split("Test parameterizing sorting")[0];
        assertTrue(alternate.contains("Amplifier") && !alternate.contains("VCR") && !alternate.contains("Receiver"));
        assertTrue(log.contains("Param names...\nparam1\n"));
    }

    @Test
    public void aValueComesFromTheManagersThenTheDefaultThenTheFiltersOwn() throws Exception
    {
        Query q = JobRun.query();
        DataFilter df = new DataFilter();
        df.setItem(JobRun.id("Products"));
        df.setCmpOperator(4);
        df.setCmpValues(new Vector<Object>(Arrays.asList("Cassette")));
        ItemValueParameter values = new ItemValueParameter("values", JobRun.id("Products"));
        df.associateParameter("setCmpValues", values);
        ItemValueParameter operator = new ItemValueParameter("operator", JobRun.id("Products"));
        operator.setDefaultValue(4);
        df.associateParameter("setCmpOperator", operator);
        q.setDataFilters(new DataFilter[]{df});
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Products")}}, new String[]{JobRun.id("Sales")}, null);
        assertEquals(Arrays.asList("Cassette"), products(q));
        values.setDefaultValue("Tuner");
        assertEquals(Arrays.asList("Tuner"), products(q));
        Values parent = new Values(null);
        Values child = new Values(parent);
        q.m_manager.setParameterValueManager(child);
        parent.setValue(new ItemValueParameter("values", null), new Vector<Object>(Arrays.asList("VCR", "Amplifier")));
        assertEquals(Arrays.asList("Amplifier", "VCR"), products(q));
        child.setValue(values, "Receiver");
        child.setValue(operator, new Vector<Object>());
        assertEquals(Arrays.asList("Receiver"), products(q));
        q.removeParameter(values);
        assertEquals(Arrays.asList("Cassette"), products(q));
        q.setParameter(values);
        assertEquals(Arrays.asList("Receiver"), products(q));
        CompoundDataFilter compound = new CompoundDataFilter();
        compound.addDataFilter(df);
        q.setDataFilters(new BaseDataFilter[]{compound});
        assertEquals(Arrays.asList("Receiver"), products(q));
        assertEquals(Arrays.asList("values", "operator"), Arrays.asList(q.getParameters()[0].getName(), q.getParameters()[1].getName()));
    }

    @Test
    public void parametersDefaultsAndAssociationsSurviveTheXml() throws Exception
    {
        Query q = JobRun.query();
        ColumnSortWrapper sort = new ColumnSortWrapper(JobRun.id("Products"), 0, false);
        GenericParameter direction = new GenericParameter("direction");
        direction.setDefaultValue(new int[]{1});
        sort.associateParameter("setDirection", direction);
        GenericParameter layer = new GenericParameter("layer");
        layer.setDefaultValue(JobRun.id("Products"));
        sort.associateParameter("setLayerName", layer);
        q.setColumnSorts(new ColumnSortWrapper[]{sort});
        for (Object value : new Object[]{7, 7L, 7.5f, 7.5, "seven", new Vector<Object>(Arrays.asList("a", 1))})
        {
            GenericParameter p = new GenericParameter("p" + value.getClass().getSimpleName());
            p.setDefaultValue(value);
            q.setParameter(p);
        }
        q.initQuery(new String[][]{{JobRun.MEASURES}, {JobRun.id("Products")}}, new String[]{JobRun.id("Sales")}, null);
        List<String> descending = products(q);
        assertEquals("VCR", descending.get(0));
        Query copy = JobRun.query();
        copy.setXMLAsString(q.getXMLAsString());
        assertEquals(descending, products(copy));
        assertEquals(q.getXMLAsString(), copy.getXMLAsString());
        for (Parameter p : copy.getParameters())
        {
            Object before = Arrays.asList(q.getParameters()).get(Arrays.asList(q.getParameters()).indexOf(p)).getDefaultValue();
            assertTrue(p.getName(), java.util.Objects.deepEquals(before, p.getDefaultValue()));
        }
    }
}
