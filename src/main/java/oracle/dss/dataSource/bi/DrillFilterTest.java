/*
 * Exercises drilling on a query layout and logs the crosstab after each step, so the effect of
 * every drill is recorded, and in the last case the effect of interleaved pivots as well. runTest
 * lets the base class set up, resolves item IDs by display name and then builds a series of
 * scenarios. Each scenario sets a layout with initQuery and issues drill calls on the data
 * director. Any exception ends the sequence and is logged rather than thrown.
 */
package oracle.dss.dataSource.bi;

import oracle.dss.jtf.JXpTestContext;
import oracle.javatools.test.Exempt;
import oracle.javatools.test.Month;
import oracle.javatools.test.SRG;

@Exempt(year=2008, month = Month.AUGUST, day=19)
@SRG
public class DrillFilterTest extends SBAQueryTestBase
{
  @Override
  public void runTest(JXpTestContext testCtx)
  {
    // Called before the lookups and queries below, which use metadata and query access from the
    // same base class.
    super.runTest(testCtx);

    String productID = null;
    String salesID = null;
    String unitsID = null;
    String geogID = null;
    String timeID = null;
    String quarterID = null;
    String allProductsID = null;
    String channelID = null;
    String globalID = null;

    try
    {
      // Each ID is resolved from its display name with the type "Item"; all but the month ID are
      // fetched up front so the later layouts can reuse them.
      productID = lookupMetadata("Division", "Item");
      salesID = lookupMetadata("Sales", "Item");
      unitsID = lookupMetadata("Units", "Item");
      geogID = lookupMetadata("Continents/Regions", "Item");
      timeID = lookupMetadata("Year", "Item");
      quarterID = lookupMetadata("Quarter", "Item");
      allProductsID = lookupMetadata("All Products", "Item");
      channelID = lookupMetadata("All Channels", "Item");
      globalID = lookupMetadata("Global", "Item");

      // This items list names the four non-measure items of the layout below; later scenarios pass
      // their own lists, and one of them also includes the measure dimension.
      String[] items = new String[] {timeID, quarterID, geogID, productID};
      String[] dataItems = new String[] {salesID, unitsID};
      // The layout has two groups: the measure dimension with year and quarter, then division with
      // continents/regions; sales and units are the data items.
      getQuery().initQuery(
        new String[][] {{getMeasDim(), timeID, quarterID}, {productID, geogID}},
        dataItems, items);

      logCrosstabResults();
                                                // Dual second layer drills
      logMsg("Dual second layer drills...");
      // Each drill is followed by logCrosstabResults, so the logged output records the state after
      // every single step.
      m_dsl.getDataDirector().drill(0, 2, 1, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 1, 10, 65);
      logCrosstabResults();

      // Test drill down second layer with only one layer for it.
      m_dsl.getDataDirector().drill(1, 2, 1, 65);
      logCrosstabResults();

      // Each scenario from here on begins with newQuery() and then initQuery, rather than
      // reinitialising the query that was just drilled.
      newQuery();

                                                // Test replace drills and drills
                                                // in same collapse
      getQuery().initQuery(
        new String[][] {{getMeasDim(), timeID, quarterID}, {productID, geogID}},
        dataItems, items);
      logMsg("Replace dual second layer drills...");
      // These two calls repeat the drill positions of the block above and differ from them only in
      // their last argument, 1 instead of 65.
      m_dsl.getDataDirector().drill(0, 2, 1, 1);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 1, 10, 1);
      logCrosstabResults();

      // test a replace drill in same collapse as the last one
      m_dsl.getDataDirector().drill(1, 1, 1, 1);
      // Logs the result of the third replace call, which differs from the previous call only in
      // its third argument, 1 instead of 10.
      logCrosstabResults();

      newQuery();
                                                // Make sure that drill up
                                                // leaves proper drill up
                                                // drill down picture, if one
                                                // is present
      getQuery().initQuery(
        new String[][] {{getMeasDim(), timeID}, {productID, geogID}},
        dataItems, new String[] {getMeasDim(), timeID, productID, geogID});

      // Two drills are applied before the first log, so the logged state already contains both;
      // the call repeated at the next step is identical to the first of the pair.
      m_dsl.getDataDirector().drill(0, 1, 0, 65);
      m_dsl.getDataDirector().drill(0, 2, 0, 65);
      logCrosstabResults();

      logMsg("Drill up on original item...");
      m_dsl.getDataDirector().drill(0, 1, 0, 65);
      logCrosstabResults();

                                                // Make sure that when a drill
                                                // down is done where the
                                                // next drill path layer is
                                                // already present, it actually
                                                // does the drill down
                                                // instead of removing the
                                                // next path layer
      logMsg("Drill down when next drill path layer is already present...");
      // Cases 1 and 3 to 6 each issue the same drill call twice in a row, with a log after each;
      // Case 2 drills two different positions instead.
      logMsg("Case 1...");
      newQuery();
      getQuery().initQuery(
        new String[][] {{getMeasDim(), timeID, quarterID}, {productID, geogID}},
        dataItems, new String[] {timeID, quarterID, productID, geogID});
      m_dsl.getDataDirector().drill(0, 1, 0, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(0, 1, 0, 65);
      logCrosstabResults();

      logMsg("Case 2...");
      newQuery();
      // Month is looked up only here; Cases 2 and 3 are the only layouts that use it.
      String monthID = lookupMetadata("Month", "Item");
      getQuery().initQuery(new String[][] {{getMeasDim()}, {timeID, monthID}},
        dataItems, new String[] {timeID, monthID});
      m_dsl.getDataDirector().drill(1, 0, 14, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 0, 2, 65);
      logCrosstabResults();

      logMsg("Case 3...");
      newQuery();
      // Case 3 moves month from the second group into the first group, next to the measure
      // dimension, leaving year alone in the second group.
      getQuery().initQuery(new String[][] {{getMeasDim(), monthID}, {timeID}},
        dataItems, new String[] {timeID, monthID});
      m_dsl.getDataDirector().drill(1, 0, 0, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 0, 0, 65);
      logCrosstabResults();

      logMsg("Case 4...");
      newQuery();
      getQuery().initQuery(new String[][] {{getMeasDim(), quarterID}, {timeID}},
        dataItems, new String[] {timeID, quarterID});
      m_dsl.getDataDirector().drill(1, 0, 1, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 0, 1, 65);
      logCrosstabResults();

      logMsg("Case 5...");
      newQuery();
      getQuery().initQuery(new String[][] {{getMeasDim()}, {quarterID, timeID}},
        dataItems, new String[] {timeID, quarterID});
      m_dsl.getDataDirector().drill(1, 0, 0, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 0, 0, 65);
      logCrosstabResults();

      logMsg("Case 6...");
      newQuery();
      // Case 6 reuses Case 5's layout and items but passes 1 instead of 0 as the drill's second
      // argument.
      getQuery().initQuery(new String[][] {{getMeasDim()}, {quarterID, timeID}},
        dataItems, new String[] {timeID, quarterID});
      m_dsl.getDataDirector().drill(1, 1, 0, 65);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 1, 0, 65);
      logCrosstabResults();

      logMsg("Case 7...");
      newQuery();
      // Case 7 puts the channel item ahead of the measure dimension, uses sales as its only data
      // item, and alternates drills with two pivot calls, logging once before any change and after
      // every step.
      getQuery().initQuery(new String[][] {
                            {channelID, getMeasDim()},
                            {allProductsID, globalID}
                          }, new String[] { salesID },
                          new String[] { channelID, allProductsID, globalID });
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 1, 0, 0);
      logCrosstabResults();
      m_dsl.getDataDirector().pivot(1, 0, 2, 1, 3);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(0, 2, 0, 0);
      logCrosstabResults();
      m_dsl.getDataDirector().pivot(0, 1, 3, 1, 3);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 1, 0, 0);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 1, 0, 0);
      logCrosstabResults();
      m_dsl.getDataDirector().drill(1, 2, 0, 0);
      logCrosstabResults();
    }
    catch (Exception e)
    {
      // Any exception stops the remaining steps and is logged here instead of being propagated.
      logException(e);
    }
  }
}
