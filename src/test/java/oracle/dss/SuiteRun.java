/*
 * Runs one suite class through JUnitCore with its log directory set to target/suite-logs, fails
 * the caller if that run has any failure, and returns the log file named after the class; count
 * counts occurrences of a literal substring.
 */
package oracle.dss;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs a class of the suite through JUnitCore, as the README does, and reads its log.
 */
public class SuiteRun
{
    public static String log(Class<?> testClass) throws Exception
    {
        File dir = new File("target/suite-logs");
        System.setProperty("jtf.logdir", dir.getPath());
        File log = new File(dir, testClass.getSimpleName() + ".log");
        // Deleting first means the text read below comes only from this run; if the run writes no
        // log, the read throws rather than returning old text.
        log.delete();
        Result result = JUnitCore.runClasses(testClass);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    public static int count(String text, String part)
    {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a,b,"
        // split on "," gives 3 pieces, count 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
