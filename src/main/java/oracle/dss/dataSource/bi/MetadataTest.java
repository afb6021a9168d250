/*
 * Tests metadata manager behaviour around calculations, searches, attribute maps and data filters,
 * logging results at each step. runTest adds a calculated measure, queries it, saves both the
 * calculation and the query as XML, reconnects and restores them. It then runs name lookups,
 * removes and re-adds the calculation, and checks calculations that share a label, ID attribute
 * maps, variable-setting filters and a parameter-bound filter. logSearchMM finds a data source by
 * name and logs the item folders and calculations under its root. getMetadataName maps a unique ID
 * to a short label when it names a calculation.
 */
package oracle.dss.dataSource.bi;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;

import oracle.dss.connection.client.Connection;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDItem;
import oracle.dss.metadataManager.common.MDItemCalc;
import oracle.dss.metadataManager.common.MDItemFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MDSearchControls;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataUtil.PropertyBag;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.dataFilter.VariableSettingDataFilter;
import oracle.dss.selection.parameter.ItemValueParameter;
import oracle.javatools.test.Exempt;
import oracle.javatools.test.Month;
import oracle.javatools.test.SRG;

@Exempt(year=2008, month=Month.DECEMBER, day=30)
@SRG
public class MetadataTest extends SBAQueryTestBase
{
  @Override
  public void runTest(JXpTestContext testCtx)
  {
    // Name under which the parameter near the end of runTest is created.
    String PARAM1 = "param1";

    super.runTest(testCtx);

    try
    {
      // These unique IDs are written out in full instead of being looked up; folder serves both as
      // the calculations' Root property and as the data source name that logSearchMM matches.
      String folder = "BIBDEMO";
      String divisionsID = "SBA!BIBDEMO.Product.Division";
      String timeID = "SBA!BIBDEMO.Time.Year";
      String productsID = "SBA!BIBDEMO.Product.Products";
      String channelsID = "SBA!BIBDEMO.Channel.Channels";
      String salesID = "SBA!BIBDEMO.Sales Performance.Sales";
      String costsID = "SBA!BIBDEMO.Sales Performance.Costs";

      // Add a calculation to the metadata
      MDItemCalc profit = new MDItemCalc();
      // The calculation subtracts Costs from Sales; it is added to the metadata manager before its
      // unique ID is used as a data item in the query below.
      profit.setStrPropertyValue("Root", folder);
      profit.setDatatype("Double");
      profit.setName("MyProfit");
      profit.setLabel("MyProfit");
      profit.setShortLabel("MyProfit");
      profit.setLongLabel("MyProfit");
      profit.setDriverType("SBA");
      profit.setExpression("\"Sales Performance\".Sales-\"Sales Performance\".Costs");
      getMetadataManager().addMDObject(profit);
      getQuery().initQuery(
        new String[][] {
          {getMeasDim()}, {divisionsID, timeID}}, new String[] {salesID,
          costsID, profit.getUniqueID()}, new String[] {divisionsID,
          getMeasDim(), timeID});
      logCrosstabResults();

      // Both the calculation and the query are captured as XML before disconnecting, so they can
      // be rebuilt on the connection that the second super.runTest call opens.
      String calcXML = profit.getXMLAsString();

      String queryXML = getQuery().getXMLAsString();

      disconnect();
      super.runTest(testCtx);

      MDItemCalc newProfit = new MDItemCalc();
      // The calculation is rebuilt from its XML and registered again before the query XML, whose
      // data items include its unique ID, is restored.
      newProfit.setXMLAsString(calcXML);
      getMetadataManager().addMDObject(newProfit);

      getQuery().setXMLAsString(queryXML);
                                                // re-execute since a reconnect
                                                // would have flushed data
                                                // cache
      getQuery().refresh(1);

      logCrosstabResults();

      logMsg("Do various MetadataManager searches...");
      // The calculation is looked up by object_name twice, once through a property bag and once
      // with an explicit Calculation_Item type; each lookup logs the label it finds or "Not
      // found".
      PropertyBag pb = new PropertyBag();
      String name = "MyProfit";
      pb.setStrPropertyValue("object_name", name);
      MDObject obj = getMetadataManager().getMDObject(pb);
      if (obj != null)
      {
        logMsg("Found " + obj.getLabel());
      }
      else
        logMsg("Not found");

      obj = getMetadataManager().getMDObject("object_name", name, "Calculation_Item");
      if (obj != null)
      {
        logMsg("Found " + obj.getLabel());
      }
      else
        logMsg("Not found");

      logMsg("Search down data source list...");
      // If no data source has the name held in folder, logSearchMM returns null and indexing the
      // result throws, which ends the test in the catch below.
      Object[] objs = logSearchMM(folder);
      String[] folderNames = (String[]) objs[0];
      MDFolder root = (MDFolder)objs[1];

      logMsg("Search using search call...");
      MDSearchControls _controls = new MDSearchControls();
      _controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

      _controls.setSearchPaths(folderNames);
      // The calculation is looked up by name directly on the root folder that logSearchMM
      // returned.
      MDObject mdObj = (MDObject)root.lookup(name);

      if (mdObj != null)
      {
        logMsg("Found " + mdObj.getName());
      }
      else
        logMsg("Not found");

      // A null result from the lookup makes this call throw, which also ends the test in the catch
      // below.
      Connection dsc = mdObj.getDatasource();
      logMsg("Subject area: " + dsc.getConnectionKey());
      // The listing is logged again after the removal, so it can be compared with the listing
      // above.
      getMetadataManager().removeMDObject(mdObj);

      logSearchMM(folder);

      logMsg();
      logMsg("Add back in...");
      // The original calculation object is renamed, added a second time, and the listing is logged
      // once more.
      profit.setName("RenameProfit");
      profit.setName("RenameProfit");
      profit.setLabel("RenameProfit");
      profit.setShortLabel("RenameProfit");
      profit.setLongLabel("RenameProfit");
      getMetadataManager().addMDObject(profit);
      logSearchMM(folder);

      // Two calculations with the same label and expression but different names are added and then
      // queried side by side with sales.
      MDItemCalc sales10 = new MDItemCalc();
      sales10.setStrPropertyValue("Root", folder);
      sales10.setDatatype("Double");
      sales10.setName("TestCalc1");
      sales10.setLabel("TestCalc");
      sales10.setDriverType("SBA");
      sales10.setExpression("\"Sales Performance\".Sales + 10");
      getMetadataManager().addMDObject(sales10);

      MDItemCalc sales10copy = new MDItemCalc();
      sales10copy.setStrPropertyValue("Root", folder);
      sales10copy.setDatatype("Double");
      sales10copy.setName("TestCalc2");
      sales10copy.setLabel("TestCalc");
      sales10copy.setDriverType("SBA");
      sales10copy.setExpression("\"Sales Performance\".Sales + 10");
      getMetadataManager().addMDObject(sales10copy);

      getQuery().initQuery(new String[][] {{getMeasDim()}, {productsID}},
        new String[] {salesID, sales10.getUniqueID(), sales10copy.getUniqueID()},
        new String[] {productsID, getMeasDim()});
      logCrosstabResults();

      logMsg("Test ID attributes...");
      mdObj = getMetadataManager().getMDObject("object_name",
        "Products", "Item");
      MDObject mdObjID = getMetadataManager().getMDObject("object_name",
        "Products ID", "Item");

      // Each item's Attribute Map property is set to a one-entry map from the unique ID of its
      // matching ID item to the string "value"; this is done for Products and for Channels.
      Map<String, String> attrMap = new HashMap<String, String>();
      attrMap.put(mdObjID.getUniqueID(), "value");
      mdObj.setProperty("Attribute Map", attrMap,
        0,
        0);

      mdObj = getMetadataManager().getMDObject("object_name",
        "Channels", "Item");
      mdObjID = getMetadataManager().getMDObject("object_name",
        "Channels ID", "Item");

      attrMap = new HashMap<String, String>();
      attrMap.put(mdObjID.getUniqueID(), "value");
      mdObj.setProperty("Attribute Map", attrMap,
        0,
        0);

      getQuery().initQuery(new String[][] {
                           {getMeasDim(), channelsID},
                           {productsID}}, new String[] { salesID },
                          new String[] { productsID, channelsID, getMeasDim()});
      // The crosstab is logged twice, with "label" and with "value"; "value" is the same string
      // that is stored in the attribute maps above.
      logCrosstabResults("label");

      logCrosstabResults("value");

      logMsg("Test 'unknown' metadata...");
      // mdObj still holds the Channels item here, so this reads its aggr_rule property and logs
      // true when the value is "none" or "unknown".
      String val = mdObj.getProperty("aggr_rule").getStrValue();
      logMsg(Boolean.valueOf("none".equals(val) ||
        "unknown".equals(val)).toString());

      logMsg("Test variable setting...");
      // The array holds exactly three filters: two variable-setting filters on LOGLEVEL with
      // values 3 and 4, and a data filter that limits products to one value; all three use
      // operator code 4.
      BaseDataFilter[] filters = new BaseDataFilter[3];
      VariableSettingDataFilter vsdf = new VariableSettingDataFilter();
      vsdf.setItem("LOGLEVEL");
      vsdf.setCmpValue("3");
      vsdf.setCmpOperator(4);
      filters[0] = vsdf;
      vsdf = new VariableSettingDataFilter();
      vsdf.setItem("LOGLEVEL");
      vsdf.setCmpValue("4");
      vsdf.setCmpOperator(4);
      filters[1] = vsdf;

      DataFilter df = new DataFilter();
      df.setItem(productsID);
      df.setCmpOperator(4);
      Vector vec = new Vector();
      vec.addElement("Amplifier");
      df.setCmpValues(vec);
      filters[2] = df;
      getQuery().setDataFilters(filters);

      logCrosstabResults("label");

      logMsg("Test null valued variable setting data filter...");
      // The parameter value manager is cleared before the null-valued filter case, so that case
      // runs without one; a new manager is set for the parameter case after it.
      getQueryManager().setParameterValueManager(null);
      newQuery();
      vsdf = new VariableSettingDataFilter();
      vsdf.setItem("LOGLEVEL");
      vsdf.setCmpValue(null);
      vsdf.setCmpOperator(4);
      getQuery().setDataFilters(new BaseDataFilter[]{vsdf});
      // No data items are passed for this single-item layout of products.
      getQuery().initQuery(new String[][] { {productsID}}, null,
                          new String[] { productsID});
      logResults();

      logMsg("Test parameter on variable setting df...");
      // The parameter defaults to 2, while the value manager set below holds 4 for it; the filter
      // is a clone of the previous one, with its compare value bound to the parameter through
      // setCmpValue.
      ItemValueParameter param = new ItemValueParameter(PARAM1, productsID);
      param.setDefaultValue("2");
      vsdf = (VariableSettingDataFilter)vsdf.clone();
      vsdf.associateParameter("setCmpValue", param);
      getQuery().setDataFilters(new BaseDataFilter[]{vsdf});
      getQuery().setParameter(param);
      ParameterValueManagerImpl pvm = new ParameterValueManagerImpl();
      pvm.setValue(param, "4");
      getQueryManager().setParameterValueManager(pvm);
      getQuery().initQuery(new String[][] { {productsID}}, null,
                          new String[] { productsID});
      logResults();

      // The query is written to XML, replaced by a new query, restored from that XML and
      // refreshed, and its results are logged again after this round trip.
      String xml = getQuery().getXMLAsString();
      newQuery();
      getQuery().setXMLAsString(xml);
      getQuery().refresh(1);
      logResults();
    }
    catch (Exception e)
    {
      // Any exception ends the remaining steps and is logged rather than thrown.
      logException(e);
    }
  }

  /**
   * List the content of the metadata manager datasources object.
   * @param folder name of the data source to search
   * @return Object[] holding the folder names and the root folder, or null
   *         if the data source is not found
   */
  protected Object[] logSearchMM(String folder) throws Exception
  {
    // Data sources are scanned in order, and the first whose name equals folder is searched; null
    // is returned if none matches.
    NamingEnumeration ds = getMetadataManager().getDatasources();
    MetadataManagerSearchResultImpl firstDS = null;
    MDFolder root = null;
    while (ds.hasMore())
    {
      firstDS = (MetadataManagerSearchResultImpl)ds.next();
      if (firstDS.getName().equals(folder))
      {
        Connection conn = (Connection)firstDS.getObject();
        root = conn.getRoot();
        BasicAttributes ba = new BasicAttributes();
        // One attribute with two values makes the search match objects whose object_type is either
        // ItemFolder or Calculation_Item.
        BasicAttribute bs = new BasicAttribute("object_type", "ItemFolder");
        bs.add("Calculation_Item");
        ba.put(bs);
        NamingEnumeration folders = root.search("", ba);
        MDItemFolder itemFolder = null;
        MetadataManagerSearchResultImpl folderRes = null;
        // Stays null when no result is an item folder; it is replaced for each item folder found,
        // so the returned array belongs to the last one.
        String folderNames[] = null;
        while (folders.hasMore())
        {
          folderRes = (MetadataManagerSearchResultImpl)folders.next();
          if (folderRes.getObject() instanceof MDItemFolder)
          {
            itemFolder = (MDItemFolder)folderRes.getObject();
            MDItem items[] = itemFolder.getItems();
            // Each entry holds the folder's own name, one per item, so a folder with three items
            // gives three copies of its name.
            folderNames = new String[items.length];
            for (int i = 0; i < items.length; i++)
            {
              logMsg("MDFolder: " + itemFolder.getName() + " contains MDItem: " +
                items[i].getName());
              folderNames[i] = itemFolder.getName();
            }
          }
          else
            logMsg("Contains: " + ((MDObject)folderRes.getObject()).getName());
        }
        // Returns on the first matching data source, together with its root, which runTest uses
        // for a direct lookup.
        return new Object[] { folderNames, root };
      }
    }
    return null;
  }

  /**
   * Overridden by subclasses to return the name under which the metadata
   * is known to read or write the data.
   *
   * @param dbName String name used to query or write the data.
   * @param type String metadata type
   *
   * @return String metadata name for specified database name.
   */

  @Override
  public String getMetadataName(String dbName, String type)
  {
    // A null name is returned unchanged; otherwise the name is treated as a unique ID, and only a
    // calculation maps to its short label, while any other result, including null, leaves the name
    // unchanged.
    if (dbName != null)
    {
      try
      {
        MDObject mdObj = getQuery().getMDObject("Unique ID", dbName,
          "Object");
        if (mdObj instanceof MDItemCalc)
           return mdObj.getShortLabel();
      }
      catch (MetadataManagerException e)
      {
        // A lookup failure is rethrown unchecked, keeping only the exception's message.
        throw new RuntimeException(e.getMessage());
      }
    }
    return dbName;
  }
}
