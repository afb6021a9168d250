/*
 * Checks MetadataManager.getDatasources on the manager the base class attaches. The datasource
 * list must be non-empty, and each result must carry a label, attributes and a Connection. Each
 * Connection must also give a root folder. Both queued tests call the same getDatasources test and
 * differ only in their validator, and each validator reads the returned enumeration to its end.
 */
package oracle.dss.metadataManager;

import java.util.Vector;

import javax.naming.NamingEnumeration;

import oracle.dss.connection.client.Connection;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;

/**
 * To test the MetadataManager.getDatasources API
 */
public class SubjectAreaTest extends MetadataTestBase
{
  private UnitTestBase.Test m_dsTest, m_dsRoot;
  private UnitTestBase.Validate m_checkDs, m_checkDsRoot;
  private Vector m_tests;

  public SubjectAreaTest()
  {
    super();
    m_tests = new Vector(5, 5);
  }

  public void runTest(JXpTestContext testCtx)
  {
      super.runTest(testCtx);
      MetadataManager _mm = getMetadataManager();

      if (_mm != null)
      {
        // To test getDatasource API
        m_dsTest = new UnitTestBase.Test(this, testCtx)
            {
          /***********************************************************************
           * Test method -- return the NamingEnumeration returned
           * by getDatasources in the MetadataManager class. The enumeration
           * element is of type MetadataManagerSearchResultImpl
           ***********************************************************************/
          public Object test(Object[] args) throws Exception
          {
            MetadataManager _mm = (MetadataManager)args[0];
            // The enumeration is returned unread, so the validator can walk every result.
            return _mm.getDatasources();
          }
        };

        m_checkDs = getDSValidator(testCtx);

        m_dsRoot = new UnitTestBase.Test(this, testCtx)
            {
          /***********************************************************************
           * Test method -- return the object of the first search result
           * returned by getDatasources in the MetadataManager class, or null
           * if there is none
           ***********************************************************************/
          public Object test(Object[] args) throws Exception
          {
            MetadataManager _mm = (MetadataManager)args[0];
            NamingEnumeration _ne = _mm.getDatasources();

            // Only the first datasource is examined, and an empty list gives null.
            if (_ne.hasMoreElements())
            {
              MetadataManagerSearchResultImpl _sr = 
                  (MetadataManagerSearchResultImpl)_ne.nextElement();
              return _sr.getObject();
            }
            return null;
          }
        };

        m_checkDsRoot = getDSRootValidator(testCtx);

        try
        {
          // Both entries use m_dsTest, so each validator receives a NamingEnumeration. The second
          // validator casts each result's object to Connection.
          m_tests.addElement(new UnitTestBase("Find SubjectAreas",
              m_dsTest, new Object[]{_mm, null},
              new UnitTestBase.Validate[]{m_checkDs}, null));
          m_tests.addElement(new UnitTestBase("Find root folder of SubjectAreas",
              m_dsTest, new Object[]{_mm, null},
              new UnitTestBase.Validate[]{m_checkDsRoot}, null));
          UnitTestBase.run(m_tests, this);
        } catch (Exception e)
        {
          logException(e);
        }
        // This also runs after the catch, so the manager is released even when queuing or running
        // the tests throws.
        close();
      }
  }

  /**
   * Builds the validator for the datasource list. It fails on an empty enumeration, or on the
   * first result that lacks a label, attributes or a Connection object, and passes otherwise.
   */
  private UnitTestBase.Validate getDSValidator(JXpTestContext testCtx)
  {
    UnitTestBase.Validate _checkDs = new UnitTestBase.Validate(this, testCtx)
    {
      public boolean validate(Object[] args, Object returnObject)
      {
        NamingEnumeration _ne = (NamingEnumeration)returnObject;
        boolean success = true;

        // Without this outer check an empty list would skip the loop and leave success true.
        if (_ne.hasMoreElements())
        {
          while (_ne.hasMoreElements())
          {
            MetadataManagerSearchResultImpl _sr = 
                (MetadataManagerSearchResultImpl)_ne.nextElement();

            if (_sr.getLabel() == null)
            {
              success = false;
              return success;
            }
            if (_sr.getAttributes() == null)
            {
              success = false;
              return success;
            } else
            {
              Object _obj = _sr.getObject();
              // Each result must carry a non-null Connection, because getDSRootValidator later casts
              // the object to Connection with no check.
              if ((_obj == null) || (_obj instanceof Connection == false))
              {
                success = false;
                return success;
              }
            }
          }
        } else
        {
          success = false;
        }
        return success;
      }
    };
    return _checkDs;
  }

  /**
   * Builds the validator that asks each datasource's Connection for its root folder. It fails on
   * the first null root or exception, logging either one, and an empty list also fails.
   */
  private UnitTestBase.Validate getDSRootValidator(JXpTestContext testCtx)
  {
    UnitTestBase.Validate _checkDsRoot = new UnitTestBase.Validate(this, testCtx)
    {
      public boolean validate(Object[] args, Object returnObject)
      {
        NamingEnumeration _ne = (NamingEnumeration)returnObject;
        boolean success = true;

        if (_ne.hasMoreElements())
        {
          while (_ne.hasMoreElements())
          {
            MetadataManagerSearchResultImpl _sr = 
                (MetadataManagerSearchResultImpl)_ne.nextElement();

            // The cast sits outside the try below, so an object that is not a Connection throws
            // ClassCastException out of validate instead of being logged here.
            Connection connection = (Connection)_sr.getObject();
            try
            {
              MDFolder _fld = connection.getRoot();
              if (_fld == null)
              {
                // The datasource name is logged so that the failing subject area can be
                // identified.
                SubjectAreaTest.this.logMsg(_sr.getName()+" doesn't have the root folder.");
                success = false;
                return success;
              }
            } catch (Exception e)
            {
              success = false;
              SubjectAreaTest.this.logException(e);
              return success;
            }
          }
        } else
        {
          success = false;
        }
        return success;
      }
    };
    return _checkDsRoot;
  }
}
