/*
 * Runs a sequence of query operations against a live connection and logs the crosstab after each
 * one, so the output can be compared across runs. runTest first lets the base class connect and
 * build the query, then runs a series of try blocks. Each block logs its own exception, and the
 * next block still runs. The blocks share item IDs held in local variables, so IDs looked up early
 * are reused later, and some blocks work on the query left by the previous block instead of
 * calling newQuery. Several blocks save the query with getXMLAsString, reload it with
 * setXMLAsString and refresh, so the log shows whether the saved state reproduces the same result.
 */
package oracle.dss.dataSource.bi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import oracle.dss.dataSource.client.QueryRowsetCollection;
import oracle.dss.dataSource.common.QueryState;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.dataFilter.TopBottomDataFilter;
import oracle.dss.selection.sortWrapper.ColumnSortWrapper;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.dss.util.DataMap;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.transform.RowProjection;
import oracle.dss.util.transform.RowsetCollection;
import oracle.dss.util.transform.RowsetRecord;
import oracle.dss.util.transform.TreeBasedCubicDataAccess;
import oracle.dss.util.transform.TreeCollection;
import oracle.dss.util.transform.TreeFromRowImpl;
import oracle.dss.util.transform.TreeProjection;
import oracle.dss.util.transform.TreeRecord;
import oracle.javatools.test.Exempt;
import oracle.javatools.test.Month;
import oracle.javatools.test.SRG;

@Exempt(year=2008, month=Month.AUGUST, day=19)
@SRG
public class SBAAPITest extends SBAQueryTestBase
{
  @Override
  public void runTest(JXpTestContext testCtx)
  {
    // Connects and creates the query and the m_dsl listener that every block below uses; if the
    // connection fails the base class only sets its failure flag, so the blocks still run and log
    // whatever exceptions result.
    super.runTest(testCtx);

    // Declared outside the try blocks because later blocks reuse IDs found in earlier ones; if a
    // lookup throws, that ID stays null for the rest of the run.
    String productID = null;
    String salesID = null;
    String geogID = null;
    String timeID = null;
    String quotaID = null;
    String yearID = null;

    try
    {
      logMsg("Test year filter from cursor...");
      salesID = lookupMetadata("Sales", "Item");
      yearID = lookupMetadata("Year", "Item");

      // Puts the year item alone on one edge with no data items, so the first member on edge 0 is
      // a year value the filter below can compare against.
      getQuery().initQuery(new String[][]{{yearID}}, null, new String[]{yearID});
      logCrosstabResults();
      DataFilter df = new DataFilter();
      df.setItem(yearID);
      Vector vals = new Vector();
      // Takes the raw value of the member at edge 0, layer 0, slice 0 of the current result, so
      // the filter is built from data the cursor actually returned.
      vals.addElement(m_dsl.getDataAccess().getMemberMetadata(0, 0, 0, "valueRaw"));
      df.setCmpValues(vals);
      df.setCmpOperator(4);
      getQuery().setDataFilters(new DataFilter[]{df});
      logCrosstabResults();

      // Saves the filtered query as XML, discards it with newQuery and reloads it; refresh(1) runs
      // the reloaded query so the logged crosstab comes from the restored definition.
      String xml = getQuery().getXMLAsString();
      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);

      logCrosstabResults();

      df = new DataFilter();
      df.setItem(salesID);
      df.setCmpOperator(4);
      Vector values = new Vector();
      // This filter is on a measure rather than a dimension item, and its compare value is an
      // Integer instead of a member value.
      values.add(new Integer(2985566));
      df.setCmpValues(values);
      getQuery().setDataFilters(new DataFilter[]{df});
      logCrosstabResults();

      xml = getQuery().getXMLAsString();
      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);

      logCrosstabResults();
    }
    catch (Exception e)
    {
      logException(e);
    }


    try
    {
      newQuery();
      logMsg("Test the SECTION edge...");
      productID = lookupMetadata("Products", "Item");
      quotaID = lookupMetadata("Quota", "Item");
      geogID = lookupMetadata("Countries/Areas", "Item");
      timeID = lookupMetadata("Year", "Item");
      String[] items = {geogID, productID, timeID};
      String[] dataItems = {salesID};
      // Four edges: measures, products, countries/areas and year; year lands on edge 3, which the
      // loop below walks as the section edge.
      getQuery().initQuery(new String[][]{{getMeasDim()}, {productID}, {geogID}, {timeID}}, dataItems, items);
      // The extent of edge 3 is the number of section slices; each pass makes one slice current,
      // logs its label, then logs the crosstab for that slice.
      int sectionEdgeCount = m_dsl.getDataAccess().getEdgeExtent(3);
      for (int i = 0; i < sectionEdgeCount; i++)
      {
        m_dsl.getDataDirector().changeEdgeCurrentSlice(3, i);
        logMsg("Section " + m_dsl.getDataAccess().getMemberMetadata(3, 0, i, "label"));
        logCrosstabResults();
      }

      logMsg("Test setXML...");
      String xml = getQuery().getXMLAsString();
      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);
      logCrosstabResults();
    }
    catch (Exception e)
    {
      logException(e);
    }

    try
    {
      logMsg("Test tree based-DataAccess...");
      // Works on the query restored from XML in the previous block; its row projection, keyed by
      // layer name, is turned into a tree and exposed again as cubic DataAccess so it logs in the
      // same crosstab format.
      TreeProjection proj = new TreeFromRowImpl((RowProjection) getQuery().getProjection("layerName"), null);
      DataAccess da = new TreeBasedCubicDataAccess(proj);
      logCrosstabResults(da);


      logMsg("Dump tree using collections...");
      // Walks the same tree from its root node.
      TreeCollection coll = new TreeCollection(proj.getNodeTree(), proj);
      logTreeCollection(coll);

      logMsg("Test rowset iterator dump...");
      // Rowset view keyed by layer label, so record keys are labels such as "Countries/Areas".
      QueryRowsetCollection collection = new QueryRowsetCollection((RowProjection) getQuery().getProjection("layerLabel"), "layerLabel");
      // The dump runs twice over the same collection with the column map set again each pass, so
      // the log shows whether a second iteration yields the same records.
      for (int j = 0; j < 2; j++)
      {
        // Cloned so that renaming an entry below changes only the local key list, not the array
        // the collection returns.
        String[] cols = collection.getColumns().clone();
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < cols.length; i++)
        {
          // Map the column to a name without the '/'
          if (cols[i].equals("Countries/Areas"))
          {
              map.put(cols[i], "Countries_Areas");
              cols[i] = "Countries_Areas";
              // Only one column is renamed, so the search stops at the first match; if none
              // matches, the map stays empty and every key is used unchanged.
              break;
          }
        }
        // After this, cols holds the mapped name, and the loop below reads each record by the
        // names in cols.
        collection.setColumnMap(map);

        for (Iterator iterator = collection.iterator(); iterator.hasNext();)
        {
          RowsetRecord rec = (RowsetRecord) iterator.next();
          String output = null;
          String val = null;
          for (int i = 0; i < cols.length; i++)
          {
            val = "Key = " + cols[i] + ", Value = " + rec.get(cols[i]) + "; ";
            // Builds one log line per record; output starts as null so the first pair has no
            // leading text.
            output = (output == null) ? val : output + val;
          }
          logMsg(output);
        }

        // Asked for a measure label and a dimension label so both answers appear in the log.
        logMsg("isDataItem: " + collection.isDataItem("Sales"));
        logMsg("isDataItem: " + collection.isDataItem("Year"));
      }
    }
    catch (Exception e)
    {
      logException(e);
    }

    try
    {
      logMsg("Test sort desending...");
      // No newQuery here, so the sorts apply to the query left by the section test; each row is
      // {itemID, direction}, with 1 used for the pass logged as descending and 0 for the pass
      // logged as ascending.
      processColumnSort(new String[][]{{geogID, String.valueOf(1)}, {productID, String.valueOf(1)}});
      logMsg("Test sort ascending...");
      processColumnSort(new String[][]{{geogID, String.valueOf(0)}, {productID, String.valueOf(0)}});
    }
    catch (Exception e)
    {
      logException(e);
    }


    try
    {
      newQuery();
      logMsg("Test vector query...");
      productID = lookupMetadata("Products", "Item");
      String[] items = {productID};
      // The sort is set before initQuery, so it is already part of the query when it first
      // executes.
      getQuery().setColumnSorts(new ColumnSortWrapper[]{new ColumnSortWrapper(productID, 0, false)});
      getQuery().initQuery(new String[][]{{productID}}, null, items);
      logCrosstabResults();

      logMsg("Test setXML...");
      String xml = getQuery().getXMLAsString();
      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);
      logCrosstabResults();
    }
    catch (Exception e)
    {
      logException(e);
    }

    try
    {
      logMsg("Test drill...");
      newQuery();
      // Edge 0 holds measures then year, and edge 1 holds products; the drills below address edge
      // 0, layer 1 (year) at slice 0 unless noted.
      getQuery().initQuery(new String[][]{{getMeasDim(), timeID}, {productID}}, new String[]{salesID, quotaID}, new String[]{getMeasDim(), timeID, productID});
      logCrosstabResults();
      // Drill types are raw int codes; the same position is drilled with 65 and then 16, and
      // between them drillParentLongName is logged, which the message expects to be null.
      m_dsl.getDataDirector().drill(0, 1, 0, 65);
      logCrosstabResults();
      logMsg("Drill replace parent metadata (should be null) = " + m_dsl.getDataAccess().getMemberMetadata(0, 1, 0, "drillParentLongName"));
      logMsg("Test drill up...");
      m_dsl.getDataDirector().drill(0, 1, 0, 16);
      logCrosstabResults();
      //Make sure it's a valid pivot before we do it
      if (m_dsl.getDataDirector().pivotCheck(0, 0, 0, 1, 1) == 0)
        m_dsl.getDataDirector().pivot(0, 0, 0, 1, 1);
      logMsg("Test drill above...");
      //Make sure the axis is valid, before we attempt to drill to an axis!
      if (m_dsl.getDataDirector().drillOK(0, 0, 0, 33))
        m_dsl.getDataDirector().drill(0, 0, 0, 33);
      logCrosstabResults();

      m_dsl.getDataDirector().drill(0, 1, 0, 16);
      logCrosstabResults();

      logMsg("Test default drill...");
      // Types 0 and then 16 are issued at edge 0, layer 0, slice 0 without logging in between.
      m_dsl.getDataDirector().drill(0, 0, 0, 0);
      m_dsl.getDataDirector().drill(0, 0, 0, 16);
      //put the edge back
      m_dsl.getDataDirector().pivot(0, 0, 0, 1, 1);

      logMsg("Test drill replace...");
      m_dsl.getDataDirector().drill(0, 1, 0, 1);
      logCrosstabResults();
      logMsg("Drill replace parent metadata = " + m_dsl.getDataAccess().getMemberMetadata(0, 1, 0, "drillParentLongName"));
      logMsg("Test drill replace back...");
      m_dsl.getDataDirector().drill(0, 1, 0, 16);
      logCrosstabResults();
      // Same drill type 1 but on slice 1; drillParentLongName is then read again from slice 0.
      m_dsl.getDataDirector().drill(0, 1, 1, 1);
      logCrosstabResults();
      logMsg("Drill replace parent metadata = " + m_dsl.getDataAccess().getMemberMetadata(0, 1, 0, "drillParentLongName"));
    }
    catch (Exception e)
    {
      logException(e);
    }


    try
    {
      logMsg("Test pivot...");
      newQuery();
      getQuery().initQuery(new String[][]{{getMeasDim(), timeID}, {productID}}, new String[]{salesID, quotaID}, new String[]{getMeasDim(), timeID, productID});
      // The pivoted query is saved and reloaded twice in a row, so the second save is made from a
      // query that was itself restored from XML.
      getQuery().pivot(timeID, productID, 0);
      String xml = getQuery().getXMLAsString();


      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);
      xml = getQuery().getXMLAsString();


      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);

      logCrosstabResults();

      // Taken before the deeper pivot and drill, and restored below to undo them.
      xml = getQuery().getXMLAsString();

      logMsg("Test deeper layer drills...");
      // Pivot with last argument 1 instead of 0, then drill type 65 on edge 1, layer 1, slice 3.
      getQuery().pivot(timeID, productID, 1);
      m_dsl.getDataDirector().drill(1, 1, 3, 65);
      logCrosstabResults();

      logMsg("Test initing with different set of measures...");
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);
      // Keeps the restored layout and items but re-inits with quota as the only data item.
      getQuery().initQuery(getQuery().getLayout(), new String[]{quotaID}, getQuery().getItems());
      logCrosstabResults();

      TreeProjection proj = new TreeFromRowImpl((RowProjection) getQuery().getProjection("layerName"), null);
      DataAccess da = new TreeBasedCubicDataAccess(proj);
      logCrosstabResults(da);
    }
    catch (Exception e)
    {
      logException(e);
    }


    try
    {
      logMsg("Test iterator dump w/data filter...");
      newQuery();
      DataFilter df = new DataFilter();
      df.setItem(productID);
      Vector vals = new Vector();
      vals.addElement("Hi8 Video");
      vals.addElement("Minidisc");
      vals.addElement("MP3 Memory");
      vals.addElement("Port CD");
      df.setCmpValues(vals);
      df.setCmpOperator(4);
      getQuery().setDataFilters(new DataFilter[]{df});
      // The filter is set before initQuery, so the first execution is already limited to the four
      // listed products.
      getQuery().initQuery(new String[][]{{productID}}, null, new String[]{productID});
      logCrosstabResults();


      TreeFromRowImpl proj = new TreeFromRowImpl((RowProjection) getQuery().getProjection("layerLabel"), null, "layerLabel");
      // Iteration starts at the first child of the root rather than the root, and each record's
      // member value is logged.
      TreeCollection coll = new TreeCollection(proj.getNodeTree().getFirstChild(), proj);
      Iterator iter = coll.iterator();
      while (iter.hasNext())
      {
        TreeRecord tr = (TreeRecord) iter.next();
        logMsg(tr.getMember().getValue());
      }
    }
    catch (Exception e)
    {
      logException(e);
    }

    try
    {
      logMsg("Test single value measure only...");
      newQuery();
      // Null layout and items with a single data item give a query with a measure and no
      // dimensions.
      getQuery().initQuery(null, new String[]{salesID}, null);
      logCrosstabResults();
    }
    catch (Exception e)
    {
      logException(e);
    }

    try
    {
      logMsg("Data Director tests...");
      DataDirector dd = m_dsl.getDataDirector();
      String[] items = {geogID, productID, timeID};
      String[] dataItems = {salesID};
      // Replaces the measure-only layout from the previous block with three edges on the same
      // query.
      getQuery().initQuery(new String[][]{{getMeasDim()}, {productID, timeID}, {geogID}}, dataItems, items);

      // The pivots run only if pivotCheck returns 0; the second pivot follows setManualUpdate, and
      // the crosstab is logged before and after update(), so the log shows when that pivot takes
      // effect.
      if (dd.pivotCheck(2, 1, 0, 1, 2) == 0)
      {
        dd.pivot(2, 1, 0, 1, 2);
        logCrosstabResults();
        dd.setManualUpdate();
        dd.pivot(1, 2, 1, 0, 3);
        logCrosstabResults();
        dd.update();
        logCrosstabResults();
      }

      // These calls pass zeros or nulls and their results are not checked; an exception from any
      // of them ends this block and skips the rest of it.
      dd.revalidate();
      dd.cancel();
      dd.refresh();

      dd.insertValueCalc(0, 0, 0, null);
      dd.insertMemberCalc(0, 0, 0, 0, null);
      dd.deleteValueCalc(0, 0);
      dd.deleteMemberCalc(0, 0, 0);
      dd.reorder(0, 0, 0, 0);

      logMsg("Default drill type = " + dd.getProperty("defaultDrillType"));
      logMsg("Supported drill types = ");
      logSupportedArray(dd.getProperty("supportedDrillTypes"));

      logMsg("Change page...");
      // Changes the current position on edge 2, then logs the page that results.
      dd.changeEdgeCurrentHPos(2, new int[] { 2 }, 1);
      logCrosstabResults();

      dd.drill(0, 0, 0, null, null, 0);
      dd.drillOK(0, 0, 0, null, null, 0);
      dd.drill(0, 0, new int[]{0}, null, null, 0);
      dd.drillOK(0, 0, new int[]{0}, null, null, 0);
      dd.setDimensionSorts(null);
      dd.getDimensionSorts();
      dd.setMemberSorts(null);
      dd.getMemberSorts();
      DataMap oldMap = dd.getDataMap();
      // The existing map is extended with one type and set back, rather than built anew, so the
      // types it already held are kept.
      oldMap.addType("dataRatio");
      dd.setDataMap(oldMap, 0, 0);

      MetadataMap oldMetadataMap = dd.getMetadataMap(0, 0);
      oldMetadataMap.addType("position");
      dd.setMetadataMap(0, 0, oldMetadataMap, 0);
      dd.setSorts(null);
      dd.getSorts();

      // Captured before the swap and measure changes so the final setQueryState can return to it.
      QueryState oldState = getQuery().getQueryState();

      logMsg("Swap edges...");
      getQuery().swapEdges(0, 2);
      logCrosstabResults();
      // The layout is read while edges 0 and 2 are swapped, then the swap is undone; that swapped
      // layout is applied again after the measure changes.
      String[][] oldLayout = getQuery().getLayout();
      getQuery().swapEdges(0, 2);


      logMsg("Add quota...");
      getQuery().addCubeMeasures(new String[]{quotaID});
      logCrosstabResults();


      logMsg("Remove sales...");
      getQuery().removeCubeMeasures(new String[]{salesID});
      logCrosstabResults();


      logMsg("Old layout...");
      getQuery().layout(oldLayout);
      logCrosstabResults();


      logMsg("Old state...");
      // Returns to the state captured before the swap and measure changes.
      getQuery().setQueryState(oldState);
      logCrosstabResults();

      newQuery();

      logMsg("Test null member handling...");

      String mgrID = lookupMetadata("MGR", "Item");
      String salID = lookupMetadata("SAL", "Item");

      items = new String[]{mgrID};
      dataItems = new String[]{salID};
      // The result of this query is logged through the tree-based DataAccess built from its row
      // projection.
      getQuery().initQuery(new String[][]{{getMeasDim()}, {mgrID}}, dataItems, items);
      TreeProjection proj = new TreeFromRowImpl((RowProjection) getQuery().getProjection("layerName"), null);
      DataAccess da = new TreeBasedCubicDataAccess(proj);
      logCrosstabResults(da);
    }
    catch (Exception e)
    {
      logException(e);
    }

    try
    {
//Test Drill (close/expand) with Data Filter
      newQuery();
      // A full item ID is used directly here instead of a metadata lookup.
      String divID = "SBA!BIBDEMO.Product.Division";
      logMsg("Test data filter with drill...");
      DataFilter df = new DataFilter();
      df.setItem(divID);
      Vector vals = new Vector();
      vals.addElement("Audio Div");
      vals.addElement("Video Div");
      df.setCmpValues(vals);
      df.setCmpOperator(4);
      getQuery().setDataFilters(new DataFilter[]{df});
      
      getQuery().initQuery(new String[][]{{getMeasDim(), divID}, {yearID}}, new String[]{salesID, quotaID}, new String[]{getMeasDim(), divID, yearID});
      logCrosstabResults();

      logMsg("Drill filtered item...");
      // Drill type 0 on edge 0, layer 1 (division), slice 1 while the division filter is active.
      m_dsl.getDataDirector().drill(0, 1, 1, 0);
      logCrosstabResults();

      logMsg("Test compound data filter...");
      newQuery();
      CompoundDataFilter cdf = new CompoundDataFilter();

      //Compound data filter
      cdf.setOperator(1);
      BaseDataFilter[] filters = new BaseDataFilter[2];

      //Filter 0
      TopBottomDataFilter f0 = new TopBottomDataFilter();
      f0.setItem(salesID);
      f0.setOperator(100);
      f0.setValue(1);     //top 1
      filters[0] = f0;

      //Filter 1
      TopBottomDataFilter f1 = new TopBottomDataFilter();
      f1.setItem(divID);
      f1.setOperator(100);
      f1.setValue(1);     //top 1
      filters[1] = f1;

      cdf.setDataFilters(filters);

      // Only f1 is set on this query; the compound filter holding both top/bottom filters is
      // applied to the next query.
      getQuery().setDataFilters(new BaseDataFilter[]{f1});

      getQuery().initQuery(new String[][]{{getMeasDim(), divID}, {yearID}}, new String[]{salesID, quotaID}, new String[]{getMeasDim(), divID, yearID});
      logCrosstabResults();

      newQuery();
      getQuery().setDataFilters(new BaseDataFilter[]{cdf});
      getQuery().initQuery(new String[][]{{getMeasDim(), divID}, {yearID}}, new String[]{salesID, quotaID}, new String[]{getMeasDim(), divID, yearID});
      logCrosstabResults();

      //Drill for compound
      m_dsl.getDataDirector().drill(0, 1, 1, 0);
      logCrosstabResults();
    }
    catch (Exception e)
    {
      logException(e);
    }
    
    try
    {
          newQuery();
          String stockID = lookupMetadata("Stocks", "Item");
          String openID = lookupMetadata("Open", "Item");
          String daysID = lookupMetadata("Days", "Item");
          
          String[] items = {stockID, daysID};
          String[] dataItems = {openID};
          // Two dimensions are nested on edge 1, with the measure dimension on edge 0.
          getQuery().initQuery(new String[][]{{getMeasDim()}, {stockID, daysID}}, dataItems, items);
          logCrosstabResults();

    }
    catch (Exception e)
    {
      logException(e);
    }
  }

  /**
   * Logs each entry only when the property is an Integer array; any other value, including null,
   * logs nothing.
   */
  protected void logSupportedArray(Object val)
  {
    if (val instanceof Integer[])
    {
      Integer[] intVal = (Integer[]) val;
      for (int i = 0; i < intVal.length; i++)
        logMsg(intVal[i].toString());
    }
  }
}
