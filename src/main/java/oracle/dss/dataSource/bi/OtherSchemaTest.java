/*
 * Runs three independent query scenarios against the BI data source and logs their crosstab
 * results. The first filters a date item on two member values read back from the query's own
 * result. The second builds two measure-by-year queries and drills them step by step. The third
 * lists an employee hire date item. Each scenario sits in its own try block, so an exception is
 * logged and the next scenario still runs.
 */
package oracle.dss.dataSource.bi;

import java.util.Vector;

import oracle.dss.dataSource.client.QueryClient;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.selection.dataFilter.DataFilter;

public class OtherSchemaTest extends SBAQueryTestBase 
{
	@Override
	public void runTest(JXpTestContext testCtx)
	{
		super.runTest(testCtx);
		
		try
		{
			// filter the AP Invoices "Invoice Date" item on two of its member values
			String invDateID = lookupMetadata("SBA!Financials - AP Transactions.Invoice Date.Invoiced Date", "Item", "Unique ID");
		
			// initQuery must run before the member values are read below, because those values
			// come from this query's data access.
			QueryClient q = (QueryClient)getQuery();
			q.initQuery(new String[][]{ { invDateID } }, null, new String[] { invDateID });
			DataFilter df = new DataFilter();
			df.setItem(invDateID);
			Vector v = new Vector();
			v.addElement(m_dsl.getDataAccess().getMemberMetadata(0, 0, 1, "value"));	
			v.addElement(m_dsl.getDataAccess().getMemberMetadata(0, 0, 5, "value"));
	
			df.setCmpValues(v);
			df.setCmpOperator(4);
			q.setDataFilters(new DataFilter[]{ df });
            logCrosstabResults();
            m_dsl.getDataAccess().getMemberMetadata(0, 0, 0, "drillState");
		} 
		catch (Exception e) 
		{
			logException(e);
		}
		
		try
		{		
			newQuery();
			
			String dollarsID  = lookupMetadata("SBA!Paint.- Forecast Measures.Forecasted Dollars", "Item", "Unique ID");
			String yearsID    = lookupMetadata("SBA!Paint.Periods.Year", "Item", "Unique ID");
			
			QueryClient q = (QueryClient)getQuery();
			q.initQuery(new String[][]{ { getMeasDim(), yearsID } } , new String[]{ dollarsID }, new String[]{ yearsID });
			logCrosstabResults();
			// Each drill is followed by a log, so every intermediate layout is recorded; the
			// second query repeats the pattern with one more drill.
			m_dsl.getDataDirector().drill(0, 1, 0, 0); 
			logCrosstabResults(); 
			m_dsl.getDataDirector().drill(0, 2, 0, 0); 
			logCrosstabResults();

			newQuery();
			String dollars2ID    = lookupMetadata("SBA!Paint.Sales Measures.Dollars", "Item", "Unique ID");	
			// The query is fetched again after newQuery, so the second initQuery acts on what
			// getQuery now returns rather than on the earlier reference.
			q = (QueryClient)getQuery();
			q.initQuery(new String[][]{ { getMeasDim(), yearsID } } , new String[]{ dollars2ID }, new String[]{ yearsID });
			logCrosstabResults(); 
			m_dsl.getDataDirector().drill(0, 1, 0, 0); 
			logCrosstabResults(); 
			m_dsl.getDataDirector().drill(0, 2, 0, 0); 
			logCrosstabResults(); 
			m_dsl.getDataDirector().drill(0, 3, 0, 0); 
			logCrosstabResults(); 
		} 
		catch (Exception e) 
		{
			logException(e);
		} 
		
		try
		{
		   newQuery();
		   String dateID  = lookupMetadata("SBA!Employees.Employee.HIREDATE" , "Item", "Unique ID");
		   String[] items = { dateID };
		   getQuery().initQuery(new String[][]{{dateID}}, null, items );
		   logCrosstabResults();
		}
		catch (Exception e)
		{
			logException(e);
		}
	}
}
