/* Stand-in for the test framework's BasicTestClass: the base of the test classes, adding the
   command line start (start(Object[])) and the copying of the log to another test. */
package oracle.dss.util;

import oracle.dss.jtf.JXpBaseUnitTest;

public class BasicTestClass extends JXpBaseUnitTest
{
  /**
   * Whether the test finds its settings itself when the context has none; it does not.
   */
  public boolean isSelfConfig()
  {
    return false;
  }

  /**
   * Lets the target write into this test's log.
   */
  public void copyProps(JXpBaseUnitTest target)
  {
    if (target != null)
    {
      target.pwTestLogFile = pwTestLogFile;
      target.bLogging = bLogging;
    }
  }

  /**
   * Runs runTest(argArray) with the log argArray[6] in folder argArray[5] (defaults as for the
   * JUnit run where missing).
   */
  public void start(Object[] argArray)
  {
    openLog(argArray != null ? (String)argArray[5] : null, argArray != null ? (String)argArray[6] : null);
    try
    {
      runTest(argArray);
    }
    finally
    {
      closeLog();
    }
  }

  /**
   * The command line form of the test; QueryManagerTestBase overrides it.
   */
  public void runTest(Object[] argArray)
  {
  }
}
