/*
 * Checks where parameterized filters and sorts get their values: from a parameter value manager
 * installed on the query manager, from a parameter's default, or from the filter's own setting.
 * Five scenarios run in turn, each in its own try block so a failure is logged and the next still
 * runs. They cover a Products filter whose values, operator and sort are parameterized, that
 * filter with its default saved and restored, a Year filter followed by a drill, a top-bottom
 * filter value and a range filter end value. Several scenarios round-trip the query through XML
 * and log again. The installed manager carries over between scenarios unless replaced or cleared.
 */
package oracle.dss.dataSource.bi;

import java.util.Vector;

import oracle.dss.jtf.JXpTestContext;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.dataFilter.RangeDataFilter;
import oracle.dss.selection.dataFilter.TopBottomDataFilter;
import oracle.dss.selection.parameter.GenericParameter;
import oracle.dss.selection.parameter.ItemValueParameter;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.parameters.Parameter;
import oracle.javatools.test.Exempt;
import oracle.javatools.test.Month;
import oracle.javatools.test.SRG;

/**
 * Title: ParameterTest
 * Description: Test parameters for fallback logic.  
 */
@SRG
@Exempt( year = 2008, month = Month.AUGUST, day = 19 )
public class ParameterTest extends SBAQueryTestBase
{	
    /**
	 * Runs the test.
	 */
    @Override
    public void runTest(JXpTestContext testCtx)
	{
		super.runTest(testCtx);
		
		// The same parameter names are reused in every scenario, and each scenario builds fresh
		// parameter objects under them.
		final String PARAM1 = "param1";
        final String PARAM2 = "param2";
		
		// get the item ID for the products item
		String productsID = null;
		// productsID is declared outside this block because the second scenario filters on it too;
		// if this lookup throws, it is still null there.
		try
		{
			productsID = lookupMetadata("Products", "Item");
			
			logMsg("Parameterize a data filter in a query...");

			DataFilter df;
			logMsg("Original without parameters...");
			// add the query some data filter
			df = new DataFilter();
			df.setItem(productsID);
			Vector v = new Vector();
			v.addElement("Cassette");
			df.setCmpValues(v);
			df.setCmpOperator(4);
			getQuery().setDataFilters(new DataFilter[]{ df });
            getQuery().setColumnSorts(new ColumnSortWrapper[]{new ColumnSortWrapper(productsID, 0, false)});
			getQuery().initQuery(new String[][]{ {productsID } }, null, new String[] { productsID });
			logResults();
			
			// parameterize the value of the filter on one of its parameterizable methods
			ItemValueParameter param = new ItemValueParameter(PARAM1, productsID);
			v = new Vector();
			v.addElement("Amplifier");
			param.setDefaultValue(v);
			// The parameter is associated with the clone, and it is the clone that replaces the
			// filter on the query below.
			df = (DataFilter)df.clone();
			df.associateParameter("setCmpValues", param);
			
			logMsg("Test parameter falling back to old value in data filter...");
			getQuery().setDataFilters(new DataFilter[]{ df });
			// The filter still refers to the parameter while the query no longer holds it, which
			// gives the fallback case the log message names; setParameter below restores it so its
			// Amplifier default can take part.
			getQuery().removeParameter(param);
			getQuery().refresh(0);
			logResults();	
			
			logMsg("Test parameter falling back to default value on query...");
			getQuery().setParameter(param);
			getQuery().refresh(0);
			logResults();
			
			logMsg("Test parameter value manager callout...");
			ParameterValueManagerImpl pvm2 = new ParameterValueManagerImpl();
			v = new Vector();
			v.addElement("Tuner");
			pvm2.setValue(param, v);
			// Tuner is stored only in the inner manager pvm2, while the outer pvm is the one
			// installed, so the first refresh goes through the chained managers; the later
			// setValue stores VCR and Receiver directly on the installed manager.
			ParameterValueManagerImpl pvm = new ParameterValueManagerImpl(pvm2);
			getQueryManager().setParameterValueManager(pvm);
			getQuery().refresh(0);
			logResults();
            Vector vector = new Vector();
			vector.addElement("VCR");
            vector.addElement("Receiver");
			pvm.setValue(param, vector);
			getQuery().refresh(0);
			logResults();
			
			// test saving/restoring...
			String xml = getQuery().getXMLAsString();
			newQuery();
			getQuery().setXMLAsString(xml);
			getQuery().refresh(1);
			logResults();			
			
			// parameterize the comparision operator now
			ItemValueParameter ivp = new ItemValueParameter(PARAM2, productsID);
            ivp.setDefaultValue(Integer.valueOf(4));
			// ivp is associated with df now but only put on the query with setParameter after the
			// next log, so the first result runs without the query holding it; 5 is then stored in
			// pvm, which is still the installed manager.
			df.associateParameter("setCmpOperator", ivp);
			
			logMsg("Test parameterizing comparison operator...");
			getQuery().setDataFilters(new DataFilter[]{ df });
			logResults();	
			
			logMsg("Test alternate value for parameter...");
			getQuery().setParameter(ivp);
            pvm.setValue(ivp, Integer.valueOf(5));
			getQuery().refresh(0);
			logResults();
			
			// test saving/restoring...
			xml = getQuery().getXMLAsString();
			newQuery();
			getQuery().setXMLAsString(xml);
			getQuery().refresh(1);
			logResults();
			
			// add the geography to the query
			logMsg("Test parameterizing sorting...");
			// Adding Countries/Areas gives the sort a second layer that the parameterized layer
			// name below can point at; gp gets that name only from pvm, since no default is set on
			// it.
			String geogID = lookupMetadata("Countries/Areas", "Item");
			getQuery().addItems(null, new String[] { geogID } );
			logResults();
			
			// parameterize the sort now
			ColumnSortWrapper[] sorts = getColumnSort(new String[][]{{productsID, String.valueOf(1)}});
			final String PARAM3 = "param3";
			GenericParameter gp = new GenericParameter(PARAM3);
			getQuery().setParameter(gp);
			final String PARAM4 = "param4";
			GenericParameter gp2 = new GenericParameter(PARAM4);		
			getQuery().setParameter(gp2);
			// gp2 starts from a one-element direction array; storing a different array in pvm
			// afterwards and refreshing logs the sort with the altered direction.
			int[] directions = new int[]{ 1 };
			gp2.setDefaultValue(directions);
			sorts[0].associateParameter("setDirection", gp2);
			pvm.setValue(gp, geogID);
			sorts[0].associateParameter("setLayerName", gp);
			getQuery().setColumnSorts(sorts);
			logResults();
			
			// alter the sort direction
			pvm.setValue(gp2, new int[]{ 0 });
			getQuery().refresh(0);
			logResults();
		} 
		catch (Exception e) 
		{
			logException(e);
		}
		
		// single value Vector parameter whose default is saved and retrieved
		try
		{
            // Clearing the manager left by the first scenario keeps its stored values out of this
            // one.
            getQueryManager().setParameterValueManager(null);
            
			newQuery();
			logMsg("Test single value Vector parameter where default is saved/retrieved...");
			DataFilter df = new DataFilter();
			df.setItem(productsID);
			Vector v = new Vector();
			v.addElement("Cassette");
			df.setCmpValues(v);
			df.setCmpOperator(4);
			
			// parameterize the value of the filter
			ItemValueParameter param = new ItemValueParameter(PARAM1, productsID);
			v = new Vector(); v.addElement("Amplifier");
			param.setDefaultValue(v);	
			
			
			// make parameterized data filter and set it and the parameter on query
			df = (DataFilter)df.clone();
			df.associateParameter("setCmpValues", param);					
			getQuery().setDataFilters(new DataFilter[]{ df });
			// Unlike the first scenario, the filter and the parameter are both set here before
			// initQuery builds the query.
			getQuery().setParameter(param);
			
			// set a value in a parameter value manager that is not installed on the query manager
			v = new Vector(); v.addElement("Tuner");
			ParameterValueManagerImpl pvmTemp = new ParameterValueManagerImpl(); 
			pvmTemp.setValue(param, v);
			
			getQuery().initQuery(new String[][]{ {productsID } }, null, new String[] { productsID });						
			logResults();			
			
			// test saving/restoring...
			String xml = getQuery().getXMLAsString();
			newQuery();
			getQuery().setXMLAsString(xml);
			getQuery().refresh(1);
			logResults();	
			
		} 
		catch (Exception e) 
		{
			logException(e);
		}
		
		
		String yearID = null;

		// parameterized Vector of comparison values on the year item, followed by a drill
		try
		{
			yearID = lookupMetadata("Year", "Item");
			logMsg("Parameterize year in a query...");
			// add the query some data filter
			DataFilter df = new DataFilter();
			df.setItem(yearID);

			Vector v = new Vector();
			v.addElement("2000");

			df.setCmpValues(v);
			df.setCmpOperator(4);
			getQuery().setDataFilters(new DataFilter[]{ df });

			getQuery().initQuery(new String[][]{ {yearID} }, null, new String[] { yearID });

			// parameterize the comparison value on one of its parameterizable methods
			ItemValueParameter param = new ItemValueParameter(PARAM1, yearID);
			v = new Vector();
			v.addElement("2000");
			param.setDefaultValue(v);
			df = (DataFilter)df.clone();
			df.associateParameter("setCmpValues", param);

			// The filter's own value and the parameter default are both 2000, and the manager
			// installed below holds 2001, so only the manager's value differs from the others.
			getQuery().setDataFilters(new DataFilter[]{ df });

			ParameterValueManagerImpl pvm2 = new ParameterValueManagerImpl();
			v = new Vector();
			v.addElement("2001");
			pvm2.setValue(param, v);
			ParameterValueManagerImpl pvm = new ParameterValueManagerImpl(pvm2);
			getQueryManager().setParameterValueManager(pvm);

			getQuery().refresh(0);
			logResults();		
			
			// The drill is logged while the 2001 manager is installed; a new pair of managers
			// holding 2000 then replaces it and the query is refreshed again.
			m_dsl.getDataDirector().drill(0, 0, 0, 0);
			
			logResults();
			
			pvm2 = new ParameterValueManagerImpl();
			v = new Vector();
			v.addElement("2000");
			pvm2.setValue(param, v);
			pvm = new ParameterValueManagerImpl(pvm2);
			getQueryManager().setParameterValueManager(pvm);		

			getQuery().refresh(0);
			logResults();
		} 
		catch (Exception e) 
		{
			logException(e);

		}
		
		try
		{
			String citiesID = lookupMetadata("Cities", "Item");
			String salesID  = getMetadataManager().getMDObject("Unique ID",
															   "SBA!BIBDEMO.Sales Performance.Sales", 
															   "Item").getUniqueID();
			logMsg("Parameterize top N query...");
			// add the query some data filter
			TopBottomDataFilter df = new TopBottomDataFilter();
			df.setItem(salesID);
			df.setCmpOperator(101);
			getQuery().setDataFilters(new BaseDataFilter[]{ df });
			getQuery().initQuery(new String[][]{ {  getMeasDim(), citiesID }}, new String[]  { salesID }, new String[] { citiesID } );
			// parameterize the value on filter
			ItemValueParameter param = new ItemValueParameter(PARAM1, salesID);
			param.setDefaultValue(Integer.valueOf(3));

			df = (TopBottomDataFilter)df.clone();
			df.associateParameter("setValue", param);
			getQuery().setDataFilters(new BaseDataFilter[]{ df });
			logResults();
			ParameterValueManagerImpl pvm2 = new ParameterValueManagerImpl();
			pvm2.setValue(param, Integer.valueOf(4));
			ParameterValueManagerImpl pvm = new ParameterValueManagerImpl(pvm2);
			getQueryManager().setParameterValueManager(pvm);
			getQuery().refresh(0);
			logResults();
		} 
		catch (Exception e) 
		{
			logException(e);
		}
		
		try
		{
			String citiesID = lookupMetadata("Cities", "Item");
			String salesID  = getMetadataManager().getMDObject("Unique ID",
															   "SBA!BIBDEMO.Sales Performance.Sales", 
															   "Item").getUniqueID();
			logMsg("Parameterize range query...");
			// add the query some data filter
			RangeDataFilter df = new RangeDataFilter();
			df.setItem(salesID);
			df.setCmpOperator(200);
			df.setStartValue(Integer.valueOf(0));
			getQuery().setDataFilters(new BaseDataFilter[]{ df });
			getQuery().initQuery(new String[][]{{ getMeasDim(), citiesID }}, new String[] { salesID }, new String[] { citiesID } );
			logResults();
			
            // parameterize the end value
			ItemValueParameter param = new ItemValueParameter(PARAM1, salesID);
			param.setDefaultValue(Integer.valueOf(1000000));

			df = (RangeDataFilter)df.clone();
			df.associateParameter("setEndValue", param);
			getQuery().setDataFilters(new BaseDataFilter[]{ df });
			logResults();
			
			// set a parameter manager
			ParameterValueManagerImpl pvm2 = new ParameterValueManagerImpl();
			pvm2.setValue(param, Integer.valueOf(2000000));
			ParameterValueManagerImpl pvm = new ParameterValueManagerImpl(pvm2);
			getQueryManager().setParameterValueManager(pvm);
			getQuery().refresh(0);
			logResults();
			
			// now for a compound filter containing parameterized filters
			CompoundDataFilter cdf = new CompoundDataFilter();
			cdf.addDataFilter(df);
			
			RangeDataFilter df2 = (RangeDataFilter)df.clone();
			cdf.addDataFilter(df2);
			cdf.setCmpOperator(0);
			getQuery().setDataFilters(new BaseDataFilter[]{cdf}); 
			logResults();				

            logMsg("Param names...");
            // Both a null array and null entries are skipped; each name is logged so the
            // parameters gathered from the compound filter can be checked.
            Parameter[] params = getQuery().getParameters();
            if (params != null)
			{
                for (int i = 0; i < params.length; i++)
				{
                    if (params[i] != null)
					{
                        logMsg(params[i].getName());
                    }
                }
            }
			
			// test saving/restoring...
			String xml = getQuery().getXMLAsString();
			newQuery();
			getQuery().setXMLAsString(xml);
			getQuery().refresh(1);
			logResults();
		} 
		catch (Exception e) 
		{
			logException(e);
		}
		
	}	
	
}
