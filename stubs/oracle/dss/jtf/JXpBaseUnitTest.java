/* Stand-in for the test framework's base unit test: a JUnit 3 TestCase whose one test method runs
   runTest(JXpTestContext) and writes what the test logs into <log folder>/<SimpleName>.log. */
package oracle.dss.jtf;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import junit.framework.TestCase;

public class JXpBaseUnitTest extends TestCase
{
  // The log of the running test; the subclasses write to it directly when bLogging is set.
  public PrintWriter pwTestLogFile;
  public boolean bLogging = true;
  private static final PrintWriter STDOUT = new PrintWriter(System.out, true);

  /**
   * The one JUnit test: runs runTest with a context for this class. A logged exception does not
   * fail it; fail(..) and an exception that escapes runTest do.
   */
  public void testRun() throws Exception
  {
    openLog(null, null);
    try
    {
      runTest(new JXpTestContext(getClass().getName()));
    }
    catch (Exception e)
    {
      logException(e);
      throw e;
    }
    finally
    {
      closeLog();
    }
  }

  /**
   * Runs the test; the test classes override it.
   */
  public void runTest(JXpTestContext testCtx)
  {
  }

  /**
   * Opens the log file in the given folder; a null folder is the system property jtf.logdir
   * (default target/jtf-logs), a null name is <SimpleName>.log.
   */
  protected void openLog(String folder, String name)
  {
    File dir = new File(folder != null ? folder : System.getProperty("jtf.logdir", "target/jtf-logs"));
    File file = new File(dir, name != null ? name : getClass().getSimpleName() + ".log");
    try
    {
      dir.mkdirs();
      pwTestLogFile = new PrintWriter(new FileWriter(file), true);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException("Cannot open log " + file, e);
    }
    bLogging = true;
  }

  protected void closeLog()
  {
    if (pwTestLogFile != null)
    {
      pwTestLogFile.close();
      pwTestLogFile = null;
    }
  }

  public void logMsg(String msg)
  {
    log().println(msg);
  }

  public void logMsg()
  {
    log().println();
  }

  public void logMsgNoNL(String msg)
  {
    log().print(msg);
    log().flush();
  }

  /**
   * Writes the exception and its stack trace to the log.
   */
  public void logException(Exception e)
  {
    e.printStackTrace(log());
  }

  // Outside a run (no log open) messages go to standard output.
  private PrintWriter log()
  {
    return pwTestLogFile != null ? pwTestLogFile : STDOUT;
  }
}
