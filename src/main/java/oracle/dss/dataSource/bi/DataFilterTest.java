/*
 * Applies a fixed sequence of data filters to an SBA query and logs the crosstab results for each
 * one, both as applied and after the query is rebuilt from its XML. runTest resolves item unique
 * IDs into the public fields and sets the query layout with initQuery. It then passes each
 * FilterSet built by a getFilter method to processFilters. processFilters applies the set, logs
 * the results, and reloads the query from its own XML before logging again, so each set leaves
 * behind the reloaded query that the next set works on. The getFilter methods read the ID fields,
 * so they give usable filters only after runTest has filled those fields.
 */
package oracle.dss.dataSource.bi;

import java.util.Vector;

import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.common.MDItemCalc;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.dataFilter.RangeDataFilter;
import oracle.dss.selection.dataFilter.TopBottomDataFilter;
import oracle.javatools.test.Exempt;
import oracle.javatools.test.Month;
import oracle.javatools.test.SRG;

import org.junit.runner.JUnitCore;

/**
 * Test class built on SBAQueryTestBase, which supplies getQuery, getMetadataManager, newQuery, the
 * logging helpers and m_dsl used below; all the checking is done by logging results rather than by
 * assertions in this class.
 */
@Exempt(year = 2008, month = Month.AUGUST, day = 19) @SRG
public class DataFilterTest extends SBAQueryTestBase
{
  /**
   * Runs this class through JUnit from the command line; the class is named by a string literal,
   * so a rename or package move must update that string as well.
   */
  public static void main(String[] argv)
  {
    JUnitCore.main("oracle.dss.dataSource.bi.DataFilterTest");
  }

  /**
   * Unique IDs of the items the filters refer to; they stay null until runTest assigns them, and
   * every getFilter method reads them when it is called.
   */
  public String _sales;
  public String _quota;
  public String _cities;
  public String _years;
  public String _yearAgoSales;
  public String _months;
  public String _quarters;
  public String _color;

  public DataFilterTest()
  {
    super();
  }

  @Override
  public void runTest(JXpTestContext testContext)
  {
    // Base setup runs first, ahead of every getMetadataManager and getQuery call below.
    super.runTest(testContext);
    try
    {
      // Sales, Quota, Cities and Year Ago Sales are fetched by full path through getMDObject,
      // while Year, Month, Quarter and Color go through lookupMetadata by short name; in both
      // cases the field ends up holding the item's unique ID string.
      _sales = getMetadataManager().getMDObject("Unique ID", "SBA!BIBDEMO.Sales Performance.Sales", "Item").getUniqueID();
      _quota = getMetadataManager().getMDObject("Unique ID", "SBA!BIBDEMO.Sales Performance.Quota", "Item").getUniqueID();
      _cities = getMetadataManager().getMDObject("Unique ID", "SBA!BIBDEMO.Geography.Cities", "Item").getUniqueID();
      _years = lookupMetadata("Year", "Item");
      _months = lookupMetadata("Month", "Item");
      _quarters = lookupMetadata("Quarter", "Item");
      _color = lookupMetadata("Color", "Item");
      _yearAgoSales = getMetadataManager().getMDObject("Unique ID", "SBA!BIBDEMO.Sales Performance.Year Ago Sales", "Item").getUniqueID();

      // These two arrays are reused when the layout is rebuilt later in this method.
      String[] items = new String[]{_cities};
      String[] dataItems = new String[]{_sales};
      // Puts the measure dimension and Cities on one edge, with Sales as the only data item.
      getQuery().initQuery(new String[][]{{getMeasDim(), _cities}}, dataItems, items);
      // A null set skips setDataFilters, so this logs the unfiltered baseline under the "Initial
      // Query" caption.
      processFilters(null);

      // Each set is applied to the query left by the previous processFilters call, which is the
      // one reloaded from XML, not the one built by initQuery.
      processFilters(getFilter1());
      processFilters(getFilter2());
      processFilters(getFilter3());
      processFilters(getFilter4());
      processFilters(getFilter5());
      processFilters(getFilter5a());
      processFilters(getFilter5b());
      processFilters(getFilter5c());
      processFilters(getFilter6());
      processFilters(getFilter7());
      processFilters(getFilter8());
      processFilters(getFilter9());
      processFilters(getFilter10());
      processFilters(getFilter10a());
      processFilters(getFilter11());
      processFilters(getFilter12());
      processFilters(getFilter13());
      processFilters(getFilter14());
      processFilters(getFilter15());
      processFilters(getFilter16());
      processFilters(getFilter17());
      processFilters(getFilter18());
      processFilters(getFilter19());
      processFilters(getFilter20());
      processFilters(getFilter21());
      processFilters(getFilter22());
      processFilters(getFilter23());
      processFilters(getFilter24());
      processFilters(getFilter25());
      processFilters(getFilter26());
      processFilters(getFilter27());
      processFilters(getFilter28());
      processFilters(getFilter29());
      processFilters(getFilter30());
      // From here the single DataFilter comparisons give way to range, top/bottom and then
      // compound filters, all still on the Cities layout.
      processFilters(getFilter31());
      processFilters(getFilter32());
      processFilters(getFilter35());
      processFilters(getFilter36());
      processFilters(getFilter37());
      processFilters(getFilter39());
      processFilters(getFilter40());

      // Rebuilds the query with Years on the edge, so the year range in getFilter41 filters the
      // rows actually shown.
      newQuery();
      getQuery().initQuery(new String[][]{{getMeasDim(), _years}}, dataItems, new String[]{_years});
      processFilters(getFilter41());

      newQuery();
      // Year Ago Sales is added as a second data item because getFilter43 and getFilter44 test
      // that measure rather than Sales.
      getQuery().initQuery(new String[][]{{getMeasDim(), _years}}, new String[]{_yearAgoSales, _sales}, new String[]{_years});
      processFilters(getFilter43());
      processFilters(getFilter44());

      // Returns to the Cities layout with Sales for the remaining sets; unlike the two switches
      // above, there is no newQuery call first, so initQuery runs on the query left by the last
      // round trip.
      getQuery().initQuery(new String[][]{{getMeasDim(), _cities}}, dataItems, items);
      // Each of these methods is run first with false, which leaves its value unset or at -1, and
      // then with true, which fills in a real value, so the log shows the empty form next to the
      // complete form.
      processFilters(getFilter45(false));
      processFilters(getFilter45(true));
      processFilters(getFilter46(false));
      processFilters(getFilter46(true));
      processFilters(getFilter47(false));
      processFilters(getFilter47(true));
      processFilters(getFilter48(false));
      processFilters(getFilter48(true));
      processFilters(getFilter49(false));
      processFilters(getFilter49(true));
      // Last set: a compound filter plus two plain filters on items that are not on the query
      // edge.
      processFilters(getFilter50());
    }
    catch (Exception ex)
    {
      // Any exception while resolving IDs or building a set ends the whole sequence here and is
      // only printed; exceptions raised while applying a set are caught inside processFilters
      // instead.
      ex.printStackTrace();
    }
  }

  /**
   * Logs the results under fs's caption, then writes the query to XML, loads that XML into a fresh
   * query, refreshes it and logs again under the caption plus " XML". Comparing the two logged
   * blocks shows whether the filters survive serialization.
   */
  public void processFilters(FilterSet fs)
  {
    try
    {
      // A null fs is the baseline call; it logs a fixed caption and leaves the query's filters as
      // they are.
      logMsg(fs == null ? "Initial Query" : fs.caption);
      if (fs != null)
        getQuery().setDataFilters(fs.filters);
      // The data access is read from m_dsl after setDataFilters, so the logged crosstab reflects
      // the set just applied.
      logCrosstabResults(m_dsl.getDataAccess());

      // Round-trip the query through its XML form and log the results again
      String xml = getQuery().getXMLAsString();
      // The XML is captured before newQuery is called, so the text describes the filtered query
      // and not the fresh one.
      newQuery();
      getQuery().setXMLAsString(xml);
      // The reloaded query is refreshed before its data access is read a second time.
      getQuery().refresh(1);

      logMsg(fs == null ? "Initial Query XML" : (fs.caption + " XML"));
      logCrosstabResults(m_dsl.getDataAccess());
    }
    catch (Exception ex)
    {
      // Failures are logged and end only the current set, so runTest goes on to the next set; if
      // the failure comes after newQuery, the next set starts from whatever query the partly
      // finished round trip left.
      logException(ex);
    }
  }

  /**
   * Single comparison filter on Sales using operator code 0 and one Integer value; the caption
   * string is the only label for the case in the log.
   */
  public FilterSet getFilter1()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(0);
    Vector vals = new Vector();
    vals.add(new Integer(2985566));
    df.setCmpValues(vals);

    // The DataFilter[] stored in fs.filters keeps DataFilter as its runtime type; putting another
    // kind of filter into it later would throw ArrayStoreException, which is why the sets that use
    // other filter kinds create a BaseDataFilter[] instead.
    FilterSet fs = new FilterSet();
    fs.caption = "Sales > 2985566";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Same operator code as getFilter1, but applied to the Cities item with a string value, so the
   * operator is exercised on a text item as well as on a measure.
   */
  public FilterSet getFilter2()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(0);
    Vector vals = new Vector();
    vals.add("Madrid");
    df.setCmpValues(vals);

    FilterSet fs = new FilterSet();
    fs.caption = "Cities > Madrid";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 1 on Sales with the same Integer value as getFilter1.
   */
  public FilterSet getFilter3()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(1);
    Vector vals = new Vector();
    vals.add(new Integer(2985566));
    df.setCmpValues(vals);

    FilterSet fs = new FilterSet();
    fs.caption = "Sales < 2985566";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 1 on Cities with the string value used by getFilter2.
   */
  public FilterSet getFilter4()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(1);
    Vector vals = new Vector();
    vals.add("Madrid");
    df.setCmpValues(vals);

    FilterSet fs = new FilterSet();
    fs.caption = "Cities < Madrid";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 2 on Sales with a literal Integer; the next three methods keep this operator and
   * item but change only how the right-hand value is given.
   */
  public FilterSet getFilter5()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(2);
    Vector vals = new Vector();
    vals.add(new Integer(2985566));
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales >= 2985566";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * The comparison value is the unique ID of the Quota item rather than a literal number.
   */
  public FilterSet getFilter5a()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(2);
    Vector vals = new Vector();
    vals.add(_quota);
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales >= Quota";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * The value is an expression string that names the Quota column; setSQLExpressionValue(true) is
   * set only here, while every other string value in this class goes in without that flag.
   */
  public FilterSet getFilter5b()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(2);
    Vector vals = new Vector();
    vals.add("\"Sales Performance\".Quota + 200000");
    df.setCmpValues(vals);
    df.setSQLExpressionValue(true);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales >= Quota + 200000";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Builds a calculated item from the same expression text as getFilter5b, registers it with the
   * metadata manager, and compares Sales against that item's ID, the third way of expressing the
   * same right-hand side.
   */
  public FilterSet getFilter5c() throws MetadataManagerException
  {
    MDItemCalc quotaplus = new MDItemCalc();
    String folder = "BIBDEMO";
    quotaplus.setStrPropertyValue("Root", folder);
    quotaplus.setDatatype("Double");
    quotaplus.setName("QuotaPlus");
    quotaplus.setLabel("QuotaPlus");
    quotaplus.setShortLabel("QuotaPlus");
    quotaplus.setLongLabel("QuotaPlus");
    quotaplus.setDriverType("SBA");
    quotaplus.setExpression("\"Sales Performance\".Quota + 200000");
    // The calc is added before its unique ID is read for the comparison value below;
    // getMetadataManager's MetadataManagerException propagates out to runTest's catch.
    getMetadataManager().addMDObject(quotaplus);

    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(2);
    Vector vals = new Vector();
    vals.add(quotaplus.getUniqueID());
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales >= QuotaPlusCalc";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 2 on Cities with a string value.
   */
  public FilterSet getFilter6()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(2);
    Vector vals = new Vector();
    vals.add("Madrid");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities >= Madrid";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 3 on Sales with the shared Integer value.
   */
  public FilterSet getFilter7()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(3);
    Vector vals = new Vector();
    vals.add(new Integer(2985566));
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales <= 2985566";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 3 on Cities with a string value.
   */
  public FilterSet getFilter8()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(3);
    Vector vals = new Vector();
    vals.add("Madrid");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities <= Madrid";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 4 on Sales; the value is a Float here, whereas getFilter1 uses an Integer, so
   * the XML round trip sees another numeric type.
   */
  public FilterSet getFilter9()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(4);
    Vector vals = new Vector();
    vals.add(new Float(2985566));
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales == 2985566";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 4 on Cities with an exact-case string.
   */
  public FilterSet getFilter10()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(4);
    Vector vals = new Vector();
    vals.add("Madrid");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities == Madrid";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Repeats getFilter10 with a mixed-case value and setIgnoreCase(true), so the logged results can
   * be compared with the case-sensitive run just before it.
   */
  public FilterSet getFilter10a()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(4);
    Vector vals = new Vector();
    vals.add("MaDRid");
    df.setCmpValues(vals);
    df.setIgnoreCase(true);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities == MaDRid (ignore case)";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 5 on Sales with a Long value.
   */
  public FilterSet getFilter11()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(5);
    Vector vals = new Vector();
    vals.add(new Long(2985566));
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales != 2985566";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 5 on Cities with one string value.
   */
  public FilterSet getFilter12()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(5);
    Vector vals = new Vector();
    vals.add("Madrid");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities != Madrid";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 4 again, but with two Integer values in the Vector, testing a comparison against
   * a list.
   */
  public FilterSet getFilter13()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(4);
    Vector vals = new Vector();
    vals.add(new Integer(2985566));
    vals.add(new Integer(5561900));
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales == 2985566, 5561900";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 4 on Cities with two string values.
   */
  public FilterSet getFilter14()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(4);
    Vector vals = new Vector();
    vals.add("Madrid");
    vals.add("Zurich");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities == Madrid, Zurich";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 5 with two values, both boxed as Double.
   */
  public FilterSet getFilter15()
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(5);
    Vector vals = new Vector();
    vals.add(new Double(2985566));
    vals.add(new Double(5561900));
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Sales != 2985566, 5561900";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 5 on Cities with two string values.
   */
  public FilterSet getFilter16()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(5);
    Vector vals = new Vector();
    vals.add("Madrid");
    vals.add("Zurich");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities != Madrid, Zurich";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 6 on Cities with one substring value; getFilter18 adds a second substring to the
   * same operator.
   */
  public FilterSet getFilter17()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(6);
    Vector vals = new Vector();
    vals.add("ad");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Contains All ('ad')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter18()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(6);
    Vector vals = new Vector();
    vals.add("ad");
    vals.add("ri");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Contains All ('ad', 'ri')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 7 on Cities with one prefix string; getFilter20 uses two.
   */
  public FilterSet getFilter19()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(7);
    Vector vals = new Vector();
    vals.add("to");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Begins With ('to')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter20()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(7);
    Vector vals = new Vector();
    vals.add("to");
    vals.add("bo");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Begins With ('to', 'bo')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 8 on Cities with one suffix string; getFilter22 uses two.
   */
  public FilterSet getFilter21()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(8);
    Vector vals = new Vector();
    vals.add("er");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Ends With ('er')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter22()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(8);
    Vector vals = new Vector();
    vals.add("er");
    vals.add("on");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Ends With ('er', 'on')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 9 with the same substrings as getFilter17 and getFilter18, so the two operators
   * can be compared on identical input.
   */
  public FilterSet getFilter23()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(9);
    Vector vals = new Vector();
    vals.add("ad");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Contains Any ('ad')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter24()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(9);
    Vector vals = new Vector();
    vals.add("ad");
    vals.add("ri");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Contains Any ('ad', 'ri')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 10, again with the substrings "ad" and then "ad", "ri".
   */
  public FilterSet getFilter25()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(10);
    Vector vals = new Vector();
    vals.add("ad");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Does Not Contain ('ad')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter26()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(10);
    Vector vals = new Vector();
    vals.add("ad");
    vals.add("ri");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Does Not Contain ('ad', 'ri')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 11 with a pattern string containing % characters; getFilter28 passes two
   * patterns.
   */
  public FilterSet getFilter27()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(11);
    Vector vals = new Vector();
    vals.add("%a%i%");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Like ('%a%i%')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter28()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(11);
    Vector vals = new Vector();
    vals.add("%a%i%");
    vals.add("%i%a%");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Like ('%a%i%', '%i%a%')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 12 with the same patterns as getFilter27 and getFilter28.
   */
  public FilterSet getFilter29()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(12);
    Vector vals = new Vector();
    vals.add("%a%i%");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Not Like ('%a%i%')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  public FilterSet getFilter30()
  {
    DataFilter df = new DataFilter();
    df.setItem(_cities);
    df.setCmpOperator(12);
    Vector vals = new Vector();
    vals.add("%a%i%");
    vals.add("%i%a%");
    df.setCmpValues(vals);
    FilterSet fs = new FilterSet();
    fs.caption = "Cities Not Like ('%a%i%', '%i%a%')";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Range filter on Sales with operator code 200 and Integer start and end values.
   */
  public FilterSet getFilter31()
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_sales);
    rdf.setOperator(200);
    rdf.setStartValue(new Integer(3000000));
    rdf.setEndValue(new Integer(4000000));

    FilterSet fs = new FilterSet();
    fs.caption = "Sales Between 3000000 and 4000000";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  /**
   * Same range operator on Cities with single-letter string bounds.
   */
  public FilterSet getFilter32()
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_cities);
    rdf.setOperator(200);
    rdf.setStartValue("F");
    rdf.setEndValue("S");

    FilterSet fs = new FilterSet();
    fs.caption = "Cities Between F and S";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  public FilterSet getFilter33()
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_sales);
    rdf.setOperator(201);
    rdf.setStartValue(new Integer(3000000));
    rdf.setEndValue(new Integer(4000000));

    FilterSet fs = new FilterSet();
    fs.caption = "Sales Not Between 3000000 and 4000000";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  public FilterSet getFilter34()
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_cities);
    rdf.setOperator(201);
    rdf.setStartValue("F");
    rdf.setEndValue("S");

    FilterSet fs = new FilterSet();
    fs.caption = "Cities Not Between F and S";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  /**
   * Top/bottom filter on Sales with operator code 100 and a count of 5 set through setValue.
   */
  public FilterSet getFilter35()
  {
    TopBottomDataFilter tbdf = new TopBottomDataFilter();

    tbdf.setItem(_sales);
    tbdf.setOperator(100);
    tbdf.setValue(5);

    FilterSet fs = new FilterSet();
    fs.caption = "Top 5 Sales";
    fs.filters = new BaseDataFilter[]{tbdf};
    return fs;
  }

  /**
   * Operator code 100 applied to Cities instead of a measure.
   */
  public FilterSet getFilter36()
  {
    TopBottomDataFilter tbdf = new TopBottomDataFilter();

    tbdf.setItem(_cities);
    tbdf.setOperator(100);
    tbdf.setValue(5);

    FilterSet fs = new FilterSet();
    fs.caption = "Top 5 Cities";
    fs.filters = new BaseDataFilter[]{tbdf};
    return fs;
  }

  /**
   * Operator code 101 on Sales with a count of 5.
   */
  public FilterSet getFilter37()
  {
    TopBottomDataFilter tbdf = new TopBottomDataFilter();

    tbdf.setItem(_sales);
    tbdf.setOperator(101);
    tbdf.setValue(5);

    FilterSet fs = new FilterSet();
    fs.caption = "Bottom 5 Sales";
    fs.filters = new BaseDataFilter[]{tbdf};
    return fs;
  }

  public FilterSet getFilter38()
  {
    TopBottomDataFilter tbdf = new TopBottomDataFilter();

    tbdf.setItem(_cities);
    tbdf.setOperator(101);
    tbdf.setValue(5);

    FilterSet fs = new FilterSet();
    fs.caption = "Bottom 5 Cities";
    fs.filters = new BaseDataFilter[]{tbdf};
    return fs;
  }

  /**
   * Compound filter with operator code 0 over two top/bottom children, one on Sales and one on
   * Cities, each with count 10; getFilter40 is identical except for the compound operator code.
   */
  public FilterSet getFilter39()
  {
    CompoundDataFilter cdf = new CompoundDataFilter();
    cdf.setOperator(0);

    BaseDataFilter[] filters = new BaseDataFilter[2];
    TopBottomDataFilter f0 = new TopBottomDataFilter();
    f0.setItem(_sales);
    f0.setOperator(100);
    f0.setValue(10);
    filters[0] = f0;

    TopBottomDataFilter f1 = new TopBottomDataFilter();
    f1.setItem(_cities);
    f1.setOperator(100);
    f1.setValue(10);
    filters[1] = f1;

    // The children go into the compound, and only the compound itself is placed in fs.filters, so
    // the query receives a single top-level filter.
    cdf.setDataFilters(filters);

    FilterSet fs = new FilterSet();
    fs.caption = "Top 10 Sales AND Top 10 Cities";
    fs.filters = new BaseDataFilter[]{cdf};
    return fs;
  }

  /**
   * Same two children as getFilter39 under compound operator code 1.
   */
  public FilterSet getFilter40()
  {
    CompoundDataFilter cdf = new CompoundDataFilter();
    cdf.setOperator(1);

    BaseDataFilter[] filters = new BaseDataFilter[2];
    TopBottomDataFilter f0 = new TopBottomDataFilter();
    f0.setItem(_sales);
    f0.setOperator(100);
    f0.setValue(10);
    filters[0] = f0;

    TopBottomDataFilter f1 = new TopBottomDataFilter();
    f1.setItem(_cities);
    f1.setOperator(100);
    f1.setValue(10);
    filters[1] = f1;

    cdf.setDataFilters(filters);

    FilterSet fs = new FilterSet();
    fs.caption = "Top 10 Sales OR Top 10 Cities";
    fs.filters = new BaseDataFilter[]{cdf};
    return fs;
  }

  /**
   * Range on Years with equal start and end strings; it runs only on the Years layout built just
   * before it in runTest.
   */
  public FilterSet getFilter41()
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_years);
    rdf.setOperator(200);
    rdf.setStartValue("2000");
    rdf.setEndValue("2000");

    FilterSet fs = new FilterSet();
    fs.caption = "Years between 2000 and 2000";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  public FilterSet getFilter42()
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_years);
    rdf.setOperator(201);
    rdf.setStartValue("2000");
    rdf.setEndValue("2000");

    FilterSet fs = new FilterSet();
    fs.caption = "Years not between 2000 and 2000";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  /**
   * Operator code 13 on Year Ago Sales with no comparison values set at all; it needs the
   * two-measure Years layout that runTest builds before it.
   */
  public FilterSet getFilter43()
  {
    DataFilter df = new DataFilter();
    df.setItem(_yearAgoSales);
    df.setCmpOperator(13);
    FilterSet fs = new FilterSet();
    fs.caption = "Years where year ago sales == null";
    fs.filters = new BaseDataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 14 on Year Ago Sales, also without values.
   */
  public FilterSet getFilter44()
  {
    DataFilter df = new DataFilter();
    df.setItem(_yearAgoSales);
    df.setCmpOperator(14);
    FilterSet fs = new FilterSet();
    fs.caption = "Years where year ago sales != null";
    fs.filters = new BaseDataFilter[]{df};
    return fs;
  }

  /**
   * Operator code 0 on Sales; with useValue false no value Vector is ever set, and the caption
   * records the missing value as "null".
   */
  public FilterSet getFilter45(boolean useValue)
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(0);
    if (useValue)
    {
      Vector vals = new Vector();
      vals.add(new Integer(2985566));
      df.setCmpValues(vals);
    }

    FilterSet fs = new FilterSet();
    if (useValue)
      fs.caption = "Sales > 2985566";
    else
      fs.caption = "Sales > null";
    fs.filters = new DataFilter[]{df};
    return fs;
  }

  /**
   * Range filter on Sales whose start and end values are set only when useValue is true; otherwise
   * it goes to the query with no bounds.
   */
  public FilterSet getFilter46(boolean useValue)
  {
    RangeDataFilter rdf = new RangeDataFilter();

    rdf.setItem(_sales);
    rdf.setOperator(200);
    if (useValue)
    {
      rdf.setStartValue(new Integer(3000000));
      rdf.setEndValue(new Integer(4000000));
    }

    FilterSet fs = new FilterSet();
    if (useValue)
      fs.caption = "Sales Between 3000000 and 4000000";
    else
      fs.caption = "Sales Between null and null";
    fs.filters = new BaseDataFilter[]{rdf};
    return fs;
  }

  /**
   * Top/bottom filter whose count is 5 when useValue is true and -1 otherwise; the caption shows
   * -1 as "null".
   */
  public FilterSet getFilter47(boolean useValue)
  {
    TopBottomDataFilter tbdf = new TopBottomDataFilter();

    tbdf.setItem(_sales);
    tbdf.setOperator(100);
    if (useValue)
      tbdf.setValue(5);
    else
      tbdf.setValue(-1);

    FilterSet fs = new FilterSet();
    if (useValue)
      fs.caption = "Top 5 Sales";
    else
      fs.caption = "Top null Sales";
    fs.filters = new BaseDataFilter[]{tbdf};
    return fs;
  }

  /**
   * Compound filter matching getFilter39 except that, with useValue false, only the Sales child
   * gets -1 while the Cities child always keeps 10.
   */
  public FilterSet getFilter48(boolean useValue)
  {
    CompoundDataFilter cdf = new CompoundDataFilter();
    cdf.setOperator(0);

    BaseDataFilter[] filters = new BaseDataFilter[2];
    TopBottomDataFilter f0 = new TopBottomDataFilter();
    f0.setItem(_sales);
    f0.setOperator(100);
    if (useValue)
      f0.setValue(10);
    else
      f0.setValue(-1);

    filters[0] = f0;

    TopBottomDataFilter f1 = new TopBottomDataFilter();
    f1.setItem(_cities);
    f1.setOperator(100);
    f1.setValue(10);
    filters[1] = f1;

    cdf.setDataFilters(filters);

    FilterSet fs = new FilterSet();
    if (useValue)
      fs.caption = "Top 10 Sales AND Top 10 Cities";
    else
      fs.caption = "Top null Sales AND Top 10 Cities";
    fs.filters = new BaseDataFilter[]{cdf};
    return fs;
  }

  /**
   * Two top-level filters combined in one set; only the second, Cities filter with operator code
   * 9, depends on useValue.
   */
  public FilterSet getFilter49(boolean useValue)
  {
    DataFilter df = new DataFilter();
    df.setItem(_sales);
    df.setCmpOperator(0);
    Vector vals = new Vector();
    vals.add(new Integer(2985566));
    df.setCmpValues(vals);

    FilterSet fs = new FilterSet();
    fs.caption = "Sales > 2985566";

    DataFilter df2 = new DataFilter();
    df2.setItem(_cities);
    df2.setCmpOperator(9);
    // The Vector is always built, but it is attached only when useValue is true, so the false case
    // leaves df2 with no comparison values.
    vals = new Vector();
    vals.add("al");
    if (useValue)
      df2.setCmpValues(vals);

    // The caption is added to in both branches, so the logged text always begins with the Sales
    // part.
    if (useValue)
      fs.caption += " + Cities Contains Any ('al')";
    else fs.caption += " + Cities Contains Any null";
    fs.filters = new DataFilter[]{df, df2};
    return fs;
  }

  /**
   * Three top-level filters in one set: a compound with operator code 1 over a Months prefix
   * filter and a Quarter equality filter, then Color and Cities filters. Months, Quarter and Color
   * are not on the Cities layout active when this runs.
   */
  public FilterSet getFilter50()
  {
    CompoundDataFilter cdf = new CompoundDataFilter();
    cdf.setOperator(1);
    BaseDataFilter[] filters = new BaseDataFilter[2];
    DataFilter f0 = new DataFilter();
    f0.setItem(_months);
    f0.setCmpOperator(7);
    Vector v = new Vector();
    v.addElement("J");
    f0.setCmpValues(v);
    filters[0] = f0;

    DataFilter f1 = new DataFilter();
    f1.setItem(_quarters);
    f1.setCmpOperator(4);
    v = new Vector();
    v.addElement("Q2");
    f1.setCmpValues(v);
    filters[1] = f1;
    cdf.setDataFilters(filters);

    DataFilter df = new DataFilter();
    df.setItem(_color);
    df.setCmpOperator(4);
    v = new Vector();
    v.addElement("RED");
    df.setCmpValues(v);

    FilterSet fs = new FilterSet();
    // The caption states the intended reading of the set; fs.filters below lists cdf, df and df2
    // in the caption's order.
    fs.caption = "(Months begins with J or Quarter = Q2) and Color = 'RED' and Cities begins with A";

    DataFilter df2 = new DataFilter();
    df2.setItem(_cities);
    df2.setCmpOperator(7);
    v = new Vector();
    v.addElement("A");
    df2.setCmpValues(v);

    fs.filters = new BaseDataFilter[]{cdf, df, df2};

    return fs;
  }

  // A caption to log together with the filters to apply to the query
  private class FilterSet
  {
    /**
     * Logged as is before the results, and with " XML" added after the round trip.
     */
    public String caption;
    /**
     * Passed whole to setDataFilters; entries may be any mix of DataFilter, RangeDataFilter,
     * TopBottomDataFilter and CompoundDataFilter, as long as the array's runtime type accepts
     * them.
     */
    public BaseDataFilter[] filters;
  }
}
