/*
 * Runs four read-only checks against the MetadataManager that the base class sets up. It finds the
 * item folders under each datasource root and checks their properties and their items' properties.
 * It then checks for drill-up and drill-down paths and tries two lookup calls on the manager. Each
 * check pairs a Test, which produces a result, with a Validate, which judges it, and
 * UnitTestBase.run executes the queued pairs. Item folders are shared through m_itemFlds, which
 * only the item-folder validator fills, so the later item tests depend on it having run first.
 */
package oracle.dss.metadataManager;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

import oracle.dss.connection.client.Connection;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDItem;
import oracle.dss.metadataManager.common.MDItemFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;

/**
 * A basic read-only MetadataManager test.
 */
public class MetadataTest extends MetadataTestBase
{
  /**
   * Holds the item folders gathered while the folder search is validated. The item test reads it,
   * and the manager check uses its first entry.
   */
  Vector m_itemFlds;
  private UnitTestBase.Test m_mmTest, m_itemFldTest, m_itemTest;
  private UnitTestBase.Validate m_checkItemFld, m_checkItem, m_checkItemDrill, m_checkMM;
  private Vector m_tests;

  public MetadataTest()
  {
    super();
    m_tests = new Vector(5, 5);
  }

  public void runTest(JXpTestContext testCtx)
  {
    super.runTest(testCtx);
    MetadataManager _mm = getMetadataManager();
    MDFolder[] _rootArray = null;
    m_itemFlds = new Vector(10);

    if (_mm != null)
    {
      try
      {
        // Each datasource result holds a Connection whose root folder becomes one search root for
        // the folder test.
        NamingEnumeration _ne = _mm.getDatasources();

        Vector _tmp = new Vector(5);
        while (_ne.hasMoreElements())
        {
          MetadataManagerSearchResultImpl _sr = (MetadataManagerSearchResultImpl)_ne.nextElement();

          _tmp.addElement(((Connection)(_sr.getObject())).getRoot());
        }
        // The folder test casts its first argument to MDFolder[], which is why the roots are
        // copied into an array.
        _rootArray = new MDFolder[_tmp.size()];
        _tmp.copyInto(_rootArray);

        m_itemFldTest = new UnitTestBase.Test(this, testCtx)
        {
          /***********************************************************************
           * Test method -- return a vector containing object returned by search.
           * The vector element is of type MetadataManagerSearchResultImpl
           ***********************************************************************/
          public Object test(Object[] args) throws Exception
          {
            MDFolder[] _dsRoots = (MDFolder[])args[0];
            Vector _itemFldSR = new Vector(10);

            /***********************************************************************
             * Search for all ItemFolder objects
             ***********************************************************************/
            BasicAttributes _attrs = new BasicAttributes("object_type",
                                        "ItemFolder");
            // The null check lets a null roots array give an empty result instead of an exception.
            for (int i = 0; (_dsRoots != null) && (i < _dsRoots.length); i++)
            {
              // Each root is searched with an empty name and the object_type=ItemFolder attribute
              // set, and every result it returns is kept.
              NamingEnumeration _ne = _dsRoots[i].search("", _attrs);
              while (_ne.hasMoreElements())
              {
                _itemFldSR.addElement(_ne.nextElement());
              }
            }
            return _itemFldSR;
          }
        };

        m_checkItemFld = new UnitTestBase.Validate(this, testCtx)
        {
          public boolean validate(Object[] args, Object returnObject)
          {
            Vector _itemFldsSR = (Vector)returnObject;
            boolean _success = true;

            // Stops at the first result whose search attributes or folder properties fail. Each
            // folder is added to m_itemFlds before its own properties are checked, so a folder
            // that fails still stays in the list for the later tests.
            if (_itemFldsSR != null)
            {
              int size = _itemFldsSR.size();
              for (int i = 0; i < size; i++)
              {
                MetadataManagerSearchResultImpl _sr = (MetadataManagerSearchResultImpl)_itemFldsSR.elementAt(i);
                _success = checkSearchResult(_sr);
                if (!_success)
                {
                  return _success;
                }
                MDItemFolder _itemFld = (MDItemFolder)_sr.getObject();
                m_itemFlds.add(_itemFld);
                _success = checkProperties(_itemFld);
                if (!_success)
                {
                  return _success;
                }
              }
            } else
            {
              _success = false;
            }
            return _success;
          }
        };

        /***********************************************************************
         * Get all items
         ***********************************************************************/
        m_itemTest = new UnitTestBase.Test(this, testCtx)
        {
          /***********************************************************************
           * Test method -- return a vector containing object returned by search.
           * The vector element is of type MDItem
           ***********************************************************************/
          public Object test(Object[] args) throws Exception
          {
            Vector _itemVec = new Vector(50);
            // Reads the shared m_itemFlds rather than args, so it sees whatever folders the first
            // validator gathered. With no folders it returns an empty vector.
            int size = m_itemFlds.size();
            for (int i = 0; (m_itemFlds != null) && (i < size); i++)
            {
              MDItem[] _itemArray = ((MDItemFolder)(m_itemFlds.elementAt(i))).getItems();
              if (_itemArray != null)
              {
                for (int j = 0; j < _itemArray.length; j++)
                {
                  _itemVec.addElement(_itemArray[j]);
                }
              }
            }
            return _itemVec;
          }
        };

        m_checkItem = new UnitTestBase.Validate(this, testCtx)
        {
          public boolean validate(Object[] args, Object returnObject)
          {
            Vector _itemVec = (Vector)returnObject;
            boolean _success = true;

            if (_itemVec != null)
            {
              int size = _itemVec.size();
              for (int i = 0; i < size; i++)
              {
                // The first item with a missing property ends the check with false.
                _success = checkProperties((MDItem)_itemVec.elementAt(i));
                if (!_success)
                {
                  return _success;
                }
              }
            } else
            {
              MetadataTest.this.logMsg("ItemFolder doesn't contain Items");
              _success = false;
            }
            return _success;
          }
        };

        m_checkItemDrill = new UnitTestBase.Validate(this, testCtx)
        {
          public boolean validate(Object[] args, Object returnObject)
          {
              Vector _itemVec = (Vector)returnObject;
              // The two flags are set separately. The check passes when some item has a drill-up
              // path and some item, not necessarily the same one, has a drill-down path. An empty
              // vector fails it.
              boolean _drillUp = false;
              boolean _drillDown = false;

              if (_itemVec != null)
              {
                int size = _itemVec.size();
                for (int i = 0; i < size; i++)
                {
                  MDItem _item = (MDItem)_itemVec.elementAt(i);               
                  
                  Vector _drillUpVec = _item.getDrillUpPaths();
                  Vector _drillDownVec = _item.getDrillDownPaths();
                  
                  if( _drillUpVec != null && _drillUpVec.size() > 0 )
                  {
                    _drillUp = true;
                  }
                  
                  if( _drillDownVec != null && _drillDownVec.size() > 0 )
                  {
                    _drillDown = true;
                  }
                  
                  // Once both kinds have been seen, no later item can change the outcome, so the
                  // scan stops early.
                  if( _drillUp && _drillDown )
                  {
                    break;
                  }
                }
              }
              
            return (_drillUp && _drillDown);
          }
        };
        
        m_mmTest = new UnitTestBase.Test(this, testCtx)
        {
          /***********************************************************************
           * Test method -- return the MetadataManager passed in as first argument.
           ***********************************************************************/
          public Object test(Object[] args) throws Exception
          {
            // Handing the manager through unchanged leaves all the real work to the validator.
            return args[0];
          }
        };

        m_checkMM = new UnitTestBase.Validate(this, testCtx)
        {
          public boolean validate(Object[] args, Object returnObject)
          {
            MetadataManager _mm = (MetadataManager)returnObject;
            boolean success = true;
            if (_mm != null)
            {
              try
              {
                // A missing measure dimension is recorded but the check goes on, so the item
                // lookup below is still tried and logged.
                if (_mm.getMeasureDimension(null) == null)
                {
                  MetadataTest.this.logMsg("Cannot find measure-dimension");
                  success = false;
                }
                // This assumes the first item folder has at least one item; an empty folder or
                // empty m_itemFlds throws here, and the catch logs it and fails the test.
                String _uid = ((MDItemFolder)(m_itemFlds.elementAt(0))).getItems()[0].getUniqueID();

                // The unique ID taken from the item is looked up again through getMDObject. A null
                // answer means that round trip failed.
                if (_mm.getMDObject("Unique ID", _uid, "Item") == null)
                {
                  MetadataTest.this.logMsg("Cannot get MDItem thru getMDObject API");
                  success = false;
                }
              } catch (Exception e)
              {
                MetadataTest.this.logException(e);
                success = false;
              }
            } else
            {
              success = false;
            }
            return success;
          }
        };

        // Order matters here, because the later tests read m_itemFlds, which this first entry's
        // validator fills. For example, if it accepts two folders with three items each, the next
        // two tests both see six items.
        m_tests.addElement(new UnitTestBase("Get ItemFolder and verify properties",
            m_itemFldTest, new Object[]{_rootArray, null},
            new UnitTestBase.Validate[]{m_checkItemFld}, null));
        m_tests.addElement(new UnitTestBase("Get Item and verify properties",
            m_itemTest, new Object[]{m_itemFlds, null},
            new UnitTestBase.Validate[]{m_checkItem}, null));
        // The same item test is reused here, paired with a different validator.
        m_tests.addElement(new UnitTestBase("Verify Item drill-up and drill-down setting",
            m_itemTest, new Object[]{m_itemFlds, null},
            new UnitTestBase.Validate[]{m_checkItemDrill}, null));
        m_tests.addElement(new UnitTestBase("Test getMDObject and getMeasureDimension API",
            m_mmTest, new Object[]{_mm, null},
            new UnitTestBase.Validate[]{m_checkMM}, null));
        UnitTestBase.run(m_tests, this);
      } catch (Exception e)
      {
        logException(e);
      }
      // This also runs after the catch, so the manager is detached whether or not the tests threw.
      close();
    }
  }

  /**
   * Passes only when the name, label, path, unique ID and escaped_uid property are all non-null,
   * the driver type is SBA and a datasource is set. Items must also carry a Data Type. Returns
   * false at the first value that is missing.
   */
  private boolean checkProperties(MDObject mdObj)
  {
    if (mdObj == null)
    {
      return false;
    }

    if (mdObj.getName() == null)
    {
      logMsg("Name property not set");
      return false;
    }
    if (mdObj.getLabel() == null)
    {
      logMsg("Name property not set");
      return false;
    }
    if (mdObj.getPath() == null)
    {
      logMsg("Label property not set");
      return false;
    }
    if (mdObj.getUniqueID() == null)
    {
      logMsg("UniqueID property not set");
      return false;
    }
    if (mdObj.getStrPropertyValue("escaped_uid") == null)
    {
      logMsg("ESCAPED_UID property not set");
      return false;
    }
    if (!mdObj.getDriverType().equals("SBA"))
    {
      logMsg("DriverType property not set");
      return false;
    }
    if (mdObj.getDatasource() == null)
    {
      logMsg("Datasource not set");
      return false;
    }
    if (mdObj instanceof MDItem)
    {
      String _dataType = mdObj.getStrPropertyValue("Data Type");

      if (_dataType == null)
      {
        logMsg("DataType not set");
        return false;
      }
    }
    return true;
  }

  /**
   * Checks the search result's own name and label, then requires its attributes to include
   * object_name, object_label, object_type, Path and Unique ID. Returns false at the first one
   * missing.
   */
  private boolean checkSearchResult(MetadataManagerSearchResultImpl sr)
  {
    if (sr == null)
    {
      return false;
    }
    if (sr.getName() == null)
    {
      logMsg("Name property not set");
      return false;
    }
    if (sr.getLabel() == null)
    {
      logMsg("Name property not set");
      return false;
    }
    if (sr.getAttributes() == null)
    {
      logMsg("Attribute not set");
      return false;
    }
    Attributes _attrs = sr.getAttributes();
    if (_attrs.get("object_name") == null)
    {
      logMsg("Name attribute not set");
      return false;
    }
    if (_attrs.get("object_label") == null)
    {
      logMsg("Label attribute not set");
      return false;
    }
    if (_attrs.get("object_type") == null)
    {
      logMsg("Label attribute not set");
      return false;
    }
    if (_attrs.get("Path") == null)
    {
      logMsg("Path attribute not set");
      return false;
    }
    if (_attrs.get("Unique ID") == null)
    {
      logMsg("Path attribute not set");
      return false;
    }
    return true;
  }
}
