/*
 * Drives a query editor from the base class's query through a fixed sequence of changes to its
 * data items and non-data items, and logs what the editor reports at each step. Each block creates
 * an editor, calls setItems (and sometimes addDataFilter or setMeasures), logs the item lists or
 * the layout, sometimes applies the editor to the query and logs the crosstab, then releases the
 * editor. Item IDs are looked up once and reused across blocks, and newQuery() resets the query
 * before the layout blocks. The last block attaches a MyListener, so the events the editor fires
 * during item changes, pivoting and sorting are written to the log.
 */
package oracle.dss.dataSource.bi;

import java.util.Vector;

import oracle.dss.dataSource.common.ColumnSortChangedEvent;
import oracle.dss.dataSource.common.DataAvailableEvent;
import oracle.dss.dataSource.common.DataChangedEvent;
import oracle.dss.dataSource.common.ItemSortChangedEvent;
import oracle.dss.dataSource.common.LayoutChangedEvent;
import oracle.dss.datautil.DataAccessChangedEvent;
import oracle.dss.datautil.DataFilterChangedEvent;
import oracle.dss.datautil.ItemsChangedEvent;
import oracle.dss.datautil.QueryEditor;
import oracle.dss.datautil.QueryEditorListenerAdapter;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.util.ColumnSortInfo;
import oracle.dss.util.DataAccess;
import oracle.dss.util.DataDirector;
import oracle.javatools.test.Exempt;
import oracle.javatools.test.Month;
import oracle.javatools.test.SRG;

/**
 * Test for the QueryEditor API.
 */
@Exempt(year = 2008, month = Month.AUGUST, day = 19)
@SRG
public class QueryEditorTest extends SBAQueryTestBase {

  @Override
  public void runTest(JXpTestContext testCtx)
  {
    super.runTest(testCtx);

    // Each ID starts null and is filled in by the block that first needs it; later blocks reuse
    // the same string rather than looking it up again.
    String salesID = null;
    String costsID = null;
    String divisionID = null;
    String citiesID = null;
    String channelsID = null;
    String productID = null;

    try
    {
      // Try adding sales and costs
      salesID = this.lookupMetadata("Sales", "Item");
      costsID = this.lookupMetadata("Costs", "Item");
      divisionID = "SBA!BIBDEMO.Product.Division";        // item given by its string, not looked up
      // The editor's changes reach the query only through the applyQueryEditor(qe, true) calls
      // below, and every editor in this method is released once its block ends.
      QueryEditor qe = this.getQuery().createQueryEditor();
      // Data items are set first with no non-data items, then division is added, so the item set
      // grows in two steps before being applied.
      qe.setItems(new String[] {salesID, costsID}, null);
      qe.setItems(new String[] {salesID, costsID}, new String[] {divisionID});
      this.getQuery().applyQueryEditor(qe, true);
      this.logCrosstabResults();
      qe.release();

      // Try some data filtering
      citiesID = this.lookupMetadata("Cities", "Item");
      channelsID = this.lookupMetadata("Channels", "Item");
      qe = this.getQuery().createQueryEditor();
      // The return values of these getters are discarded, so they only exercise the editor's state
      // before and after each change, using "layerName" as the label type.
      qe.getItems("layerName");
      qe.getDataItems("layerName");
      qe.setItems(null, new String[] {citiesID});
      qe.getDataItems("layerName");
      qe.getItems("layerName");
      // The filter targets cities with comparison operator 4 and two listed values, and is passed
      // to addDataFilter with 0 as its second argument.
      DataFilter df = new DataFilter();
      df.setItem(citiesID);
      df.setCmpOperator(4);
      Vector vals = new Vector();
      vals.addElement("Amsterdam");
      vals.addElement("Athens");
      df.setCmpValues(vals);
      qe.addDataFilter(df, 0);
      qe.getDataItems("layerName");
      qe.getItems("layerName");
      // Channels are added after the filter is in place, so the applied query has both non-data
      // items and the filter.
      qe.setItems(null, new String[] {citiesID, channelsID});
      this.getQuery().applyQueryEditor(qe, true);
      this.logCrosstabResults();
      qe.release();

      // Display data/non-data items for various combinations
      qe = this.getQuery().createQueryEditor();
      // With sales and costs fixed as data items, the non-data items grow to cities plus channels,
      // shrink to cities, then drop to none, with the items logged after each step.
      qe.setItems(new String[] {salesID}, null);
      qe.setItems(new String[] {salesID, costsID}, null);
      this.logItems(qe);
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, channelsID});
      this.logItems(qe);
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID});
      this.logItems(qe);
      qe.setItems(new String[] {salesID, costsID}, null);
      this.logItems(qe);
      qe.release();

      qe = this.getQuery().createQueryEditor();
      // This block starts with non-data items only and adds sales afterward, the reverse of the
      // earlier order.
      qe.setItems(null, new String[] {citiesID, channelsID});
      this.logItems(qe);
      qe.setItems(new String[] {salesID}, new String[] {citiesID, channelsID});
      this.logItems(qe);
      this.getQuery().applyQueryEditor(qe, true);
      this.logCrosstabResults();
      qe.release();

      qe = this.getQuery().createQueryEditor();
      qe.setItems(null, new String[] {citiesID});
      qe.setItems(new String[] {salesID}, new String[] {citiesID});
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID});
      this.logItems(qe);
      qe.setItems(new String[] {costsID}, new String[] {citiesID});
      this.logItems(qe);
      // The data items are removed before the apply, and the items are logged after it instead of
      // the crosstab.
      qe.setItems(null, new String[] {citiesID});
      this.getQuery().applyQueryEditor(qe, true);
      this.logItems(qe);
      qe.release();

      qe = this.getQuery().createQueryEditor();
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, channelsID});
      // setMeasures lists the two data items in the reverse of the order given to setItems; the
      // logged items show which order the editor keeps.
      qe.setMeasures(new String[] {costsID, salesID});
      this.logItems(qe);
      this.getQuery().applyQueryEditor(qe, true);
      this.logCrosstabResults();
      qe.release();

      qe = this.getQuery().createQueryEditor();
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, channelsID});
      this.logItems(qe);
      qe.setItems(new String[] {salesID}, new String[] {citiesID, channelsID});
      this.logItems(qe);
      qe.setItems(null, new String[] {citiesID, channelsID});
      this.logItems(qe);
      qe.setItems(null, new String[] {citiesID});
      this.logItems(qe);
      // Clearing both lists makes logItems print empty "Data Items:" and "Items:" lines, because
      // it skips null arrays.
      qe.setItems(null, null);
      this.logItems(qe);
      qe.setItems(new String[] {salesID}, new String[] {citiesID});
      this.logItems(qe);
      qe.release();

      // A fresh query gives the layout checks no carry-over from the blocks above.
      this.newQuery();
      qe = this.getQuery().createQueryEditor();
      qe.setItems(new String[] {salesID, costsID}, null);
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID});
      productID = this.lookupMetadata("Products", "Item");
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, productID});
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, productID, channelsID});
      // The layout is re-read and logged after each removal, from three non-data items down to
      // none.
      String[][] layout = qe.getLayout();
      this.logLayout(layout);
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, productID});
      layout = qe.getLayout();
      this.logLayout(layout);
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID});
      layout = qe.getLayout();
      this.logLayout(layout);
      qe.setItems(new String[] {salesID, costsID}, null);
      layout = qe.getLayout();
      this.logLayout(layout);
      qe.setItems(new String[] {salesID}, null);
      layout = qe.getLayout();
      this.logLayout(layout);
      qe.setItems(null, null);
      layout = qe.getLayout();
      this.logLayout(layout);
      qe.release();

      this.newQuery();
      // Items are removed from the data side first, then one non-data item at a time, logging both
      // layout and items at each stage.
      this.logMsg("Slowly remove items, non data items last...");
      qe = this.getQuery().createQueryEditor();
      qe.setItems(new String[] {salesID, costsID}, null);
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID});
      productID = this.lookupMetadata("Products", "Item");
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, productID});
      qe.setItems(new String[] {salesID, costsID}, new String[] {citiesID, productID, channelsID});
      layout = qe.getLayout();
      this.logLayout(layout);
      this.logItems(qe);
      qe.setItems(new String[] {salesID}, new String[] {citiesID, productID, channelsID});
      layout = qe.getLayout();
      this.logLayout(layout);
      this.logItems(qe);
      qe.setItems(null, new String[] {citiesID, productID, channelsID});
      layout = qe.getLayout();
      this.logLayout(layout);
      this.logItems(qe);
      qe.setItems(null, new String[] {citiesID, productID});
      layout = qe.getLayout();
      this.logLayout(layout);
      this.logItems(qe);
      qe.setItems(null, new String[] {citiesID});
      layout = qe.getLayout();
      this.logLayout(layout);
      this.logItems(qe);
      qe.setItems(null, null);
      layout = qe.getLayout();
      this.logLayout(layout);
      this.logItems(qe);
      qe.release();

      qe = this.getQuery().createQueryEditor();
      // The listener is registered before any change, so the events from setItems, the pivot and
      // the column sort are all logged.
      MyListener listener = new MyListener();
      qe.addQueryEditorListener(listener);
      this.logMsg("Adding sales...");
      qe.setItems(new String[] {salesID}, null);
      this.logMsg("Adding cities...");
      qe.setItems(new String[] {salesID}, new String[] {citiesID});
      // The pivot and sort go through a cube data director created from the editor's data source,
      // not through the editor's own methods.
      DataDirector dd = qe.getDataSource().createCubeDataDirector();
      this.logMsg("Pivoting...");
      dd.pivot(0,
               1,
               0,
               0,
               3);
      this.logMsg("Sorting...");
      dd.setColumnSorts(new ColumnSortInfo[] {
        new ColumnSortInfo(citiesID,
                             1,
                             false)
      });
      // The listener is removed before the apply, so events fired by applying the editor are not
      // logged through it.
      qe.removeQueryEditorListener(listener);
      this.getQuery().applyQueryEditor(qe, true);
      qe.release();
      this.logCrosstabResults();
    }
    catch (Exception e)
    {
      // Any exception skips the remaining blocks; cleanUp still runs after the catch, but an Error
      // would bypass it because only Exception is caught.
      this.logException(e);
    }
    cleanUp();
  }


  /**
   * Writes "Layout:", then one line per non-null edge; a null layout logs only the header. For
   * example, {{"A","B"}, null} logs "Edge 0: A, B, " and skips edge 1.
   */
  protected void logLayout(String[][] layout)
  {
    this.logMsg("Layout:");
    if (layout == null)
      return;
    for (int e = 0;e < layout.length;e++)
    {
      if (layout[e] != null)
      {
        this.logMsgNoNL("Edge " + e + ": ");
        for (int l = 0;l < layout[e].length;l++)
          this.logMsgNoNL(layout[e][l] + ", ");
        this.logMsg();
      }
    }
  }


  /**
   * Each list goes on its own line with a comma after every entry, followed by a blank line; a
   * null list logs just its label. For example, {"Sales","Costs"} logs "Data Items: Sales,Costs,".
   */
  protected void logItems(String[] dataItems, String[] items)
  {
    this.logMsgNoNL("Data Items: ");
    if (dataItems != null)
      for (int i = 0;i < dataItems.length;i++)
        this.logMsgNoNL(dataItems[i] + ",");
    this.logMsg();
    this.logMsgNoNL("Items: ");
    if (items != null)
      for (int i = 0;i < items.length;i++)
        this.logMsgNoNL(items[i] + ",");
    this.logMsg();
    this.logMsg();
  }


  /**
   * Uses the "dimDisplayName" label type, unlike the "layerName" getter calls in runTest.
   */
  protected void logItems(QueryEditor qe)
  {
    this.logItems(qe.getDataItems("dimDisplayName"),
                  qe.getItems("dimDisplayName"));
  }


  /**
   * As an inner class it writes through the enclosing test's log methods; each handler logs the
   * event name and, where the event carries data, its contents.
   */
  protected class MyListener extends QueryEditorListenerAdapter
  {
    /**
     * The crosstab is logged only when the event carries a DataAccess; exceptions are logged
     * inside the handler, so none leaves it toward the code that fired the event.
     */
    public void dataAccessChanged(DataAccessChangedEvent e)
    {
      QueryEditorTest.this.logMsg("dataAccessChanged fired");
      DataAccess da = e.getDataAccess();
      if (da != null)
      {
        try
        {
          QueryEditorTest.this.logCrosstabResults(da);
        }
        catch (Exception ex)
        {
          QueryEditorTest.this.logException(ex);
        }
      }
    }


    /**
     * Logs the data and non-data item lists before and after the change, using the same format as
     * the test's own item logging.
     */
    public void itemsChanged(ItemsChangedEvent e)
    {
      QueryEditorTest.this.logMsg("itemsChanged fired");
      QueryEditorTest.this.logMsg("From:");
      QueryEditorTest.this.logItems(e.getPreviousDataItems(), e.getPreviousItems());
      QueryEditorTest.this.logMsg("To:");
      QueryEditorTest.this.logItems(e.getDataItems(), e.getItems());
    }


    public void dataFilterChanged(DataFilterChangedEvent e)
    {
      QueryEditorTest.this.logMsg("dataFilterChanged fired");
    }


    /**
     * The availability flag is part of the message; results are logged through logResults with
     * null as its second argument when a DataAccess is present.
     */
    public void dataAvailable(DataAvailableEvent e)
    {
      QueryEditorTest.this.logMsg("dataAvailable " + e.isAvailable() + " fired");
      DataAccess da = e.getDataAccess();
      if (da != null)
      {
        try
        {
          QueryEditorTest.this.logResults(da, null);
        }
        catch (Exception ex)
        {
          QueryEditorTest.this.logException(ex);
        }
      }
    }

    /**
     * Uses the same pattern as dataAvailable: it logs results from the event's DataAccess if there
     * is one and catches any failure.
     */
    public void dataChanged(DataChangedEvent dataChangedEvent) {
      QueryEditorTest.this.logMsg("dataChanged fired");
      DataAccess da = dataChangedEvent.getDataAccess();
      if (da != null)
      {
        try
        {
          QueryEditorTest.this.logResults(da, null);
        }
        catch (Exception e)
        {
          QueryEditorTest.this.logException(e);
        }
      }
    }

    /**
     * The event's dimension arrays have the same String[][] shape as getLayout, so logLayout
     * formats both.
     */
    public void layoutChanged(LayoutChangedEvent layoutChangedEvent)
    {
      QueryEditorTest.this.logMsg("layoutChanged fired");
      String[][] layout = layoutChangedEvent.getDimensions();
      QueryEditorTest.this.logLayout(layout);
    }

    public void columnSortChanged(ColumnSortChangedEvent e)
    {
      QueryEditorTest.this.logMsg("columnSortChanged fired");
    }

    public void itemSortChanged(ItemSortChangedEvent e) {
      QueryEditorTest.this.logMsg("itemSortChanged fired");
    }
  }

}
