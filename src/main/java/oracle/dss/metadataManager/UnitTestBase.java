/*
 * Runs a batch of unit test cases and reports each one as passed, failed or skipped. Each case
 * pairs a Test callback and its arguments with optional Validate callbacks and an optional
 * expected exception class. The static run turns a Vector into an array if needed, calls the
 * instance run on each case in order, and logs through the test bed or, without one, standard
 * output. Each instance run times the call and judges the outcome. It then prints a V/X/- summary
 * and adds the counts to running totals kept in the system properties UNITTEST_TOTAL and
 * UNITTEST_SUCCESS.
 */
package oracle.dss.metadataManager;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import oracle.dss.jtf.JXpBaseUnitTest;
import oracle.dss.jtf.JXpTestContext;

/**
 * Support class for the unittesting
 *
 */
public class UnitTestBase {
    /**
     * Callback that is timed and judged; the summary also reads the test context of the first
     * case's callback.
     */
    Test m_test;
    /**
     * Null means no validation; otherwise every validator must return true for a pass.
     */
    Validate[] m_validate;
    Object[] m_args;
    Object m_return;
    /**
     * Exact class the callback must throw; null means no exception is expected.
     */
    Class m_exception;
    /**
     * Outcome of the most recent run, which is true for a skipped case.
     */
    boolean m_result;
    String m_title;
    boolean m_skip;
    boolean m_exceptionLogging = false;
    /**
     * Milliseconds taken by the last test call; it stays 0 for a skipped case because skipping
     * never assigns it.
     */
    long m_duration;

    /**
     * Holds the test bed, test context and user environment shared by tests and validators; the
     * no-argument constructor leaves all three null.
     */
    public static abstract class BaseTest {
        protected JXpBaseUnitTest testBed;
        protected Hashtable userEnv;
        protected JXpTestContext testCtx;

        public BaseTest() {
        }

        public BaseTest(JXpBaseUnitTest tb, JXpTestContext testContext, Hashtable userEnvironment) {
            testBed = tb;
            userEnv = userEnvironment;
            testCtx = testContext;
        }

        /**
         * Leaves the user environment null.
         */
        public BaseTest(JXpBaseUnitTest tb, JXpTestContext testContext) {
            this(tb, testContext, null);
        }
    }

    public static abstract class Test extends BaseTest {

        public Test(JXpBaseUnitTest tb, JXpTestContext testContext, Hashtable userEnvironment) {
            super(tb, testContext, userEnvironment);
        }

        public Test(JXpBaseUnitTest tb, JXpTestContext testContext) {
            super(tb, testContext);
        }

        public Test() {
        }

        /**
         * The returned value is handed to each validator; a thrown exception is compared with the
         * expected class instead.
         */
        abstract public Object test(Object[] args) throws Exception;
    }

    public static abstract class Validate extends BaseTest {
        public Validate(JXpBaseUnitTest tb, JXpTestContext testContext, Hashtable userEnvironment) {
            super(tb, testContext, userEnvironment);
        }

        public Validate(JXpBaseUnitTest tb, JXpTestContext testContext) {
            super(tb, testContext);
        }

        public Validate() {
        }

        /**
         * Receives the same argument array the test received, plus the test's return value.
         */
        abstract public boolean validate(Object[] args, Object returnValue);
    }

    /**
     * Defaults to not skipped and no exception logging.
     */
    public UnitTestBase(String title, Test test, Object[] args, Validate[] validate, Class exception) {
        this(title, test, args, validate, exception, false);
    }

    public UnitTestBase(String title, Test test, Object[] args, Validate[] validate, Class exception, boolean skip) {
        this(title, test, args, validate, exception, skip, false);
    }

    public UnitTestBase(String title, Test test, Object[] args, Validate[] validate, Class exception, boolean skip, boolean exceptionLogging) {
        m_title = title;
        m_test = test;
        m_args = args;
        m_validate = validate;
        m_exception = exception;
        m_skip = skip;
        m_exceptionLogging = exceptionLogging;
    }

    public long getDuration() {
        return m_duration;
    }

    /**
     * Judges the case by whether an exception was expected and whether one was thrown. The class
     * must match exactly, so a thrown NumberFormatException fails a case that expects
     * IllegalArgumentException even though it is a subclass.
     */
    public boolean run(JXpBaseUnitTest testbed) {
        Exception _caughtException = null;
        if (!m_skip) {
            // Timing ends in the finally block, so the duration also covers calls that throw;
            // Errors are not caught and leave with m_duration still set.
            long _start = System.currentTimeMillis();
            try {
                m_return = m_test.test(m_args);
            } catch (RuntimeException e) {
                _caughtException = e;
            } catch (Exception e) {
                _caughtException = e;
            } finally {
                long _end = System.currentTimeMillis();
                m_duration = _end - _start;
            }

            if (_caughtException == null) {
                // no exception thrown
                if (m_exception != null) {
                    // exception expected
                    m_result = false;
                    logMsg(testbed, "Did not receive exception:" + m_exception.getName());
                } else if (m_validate == null) {
                    // no exception expected and no validation
                    m_result = true;
                } else {
                    // no exceptions expected and it has validation
                    int _len = m_validate.length;
                    // Starts true so the loop can only lower it.
                    m_result = true;
                    for (int i = 0; i < _len; i++) {
                        // The non-short-circuit &= calls every validator even after one fails;
                        // results true, false, true give false with all three called.
                        m_result &= m_validate[i].validate(m_args, m_return);
                    }
                }
            } else {
                // exception thrown
                if (m_exception == null) {
                    // no exception expected
                    logMsg(testbed, "Unexpected exception:" + _caughtException.getClass().getName());
                    logMsg(testbed, _caughtException.getMessage());
                    logException(testbed, _caughtException);
                    // The stack trace goes to standard error whether or not exception logging is
                    // on.
                    _caughtException.printStackTrace();
                    m_result = false;
                } else if (m_exception.equals(_caughtException.getClass())) {
                    // expected exception
                    logMsg(testbed, "Received exception:" + _caughtException.getClass().getName());
                    logException(testbed, _caughtException);
                    m_result = true;
                } else {
                    // different exception
                    logMsg(testbed, "Received exception:" + _caughtException.getClass().getName() + ", but expected: " + m_exception.getName());
                    logMsg(testbed, _caughtException.getMessage());
                    logException(testbed, _caughtException);
                    _caughtException.printStackTrace();
                    m_result = false;
                }
            }
        } else {
            // just skip
            m_result = true;
        }
        return m_result;
    }

    /**
     * Exception details reach the test bed only when logging is enabled at construction and a test
     * bed is given.
     */
    public void logException(JXpBaseUnitTest testbed, Exception exception) {
        // Exception details reach the test bed only when exception logging was enabled at
        // construction, and only when there is a test bed.
        if (m_exceptionLogging && testbed != null) {
            testbed.logException(exception);
        }
    }

    // A batch run without a test bed prints to standard output.
    private static void logMsg(JXpBaseUnitTest testbed, String message) {
        if (testbed != null) {
            testbed.logMsg(message);
        } else {
            System.out.println(message);
        }
    }

    /**
     * Both branches print the same header, run line and blank line, differing only in where the
     * text goes; durations add up into _total.
     */
    public static void run(UnitTestBase[] tests, JXpBaseUnitTest testbed) {
        long _total = 0;
        if (testbed != null) {
            for (int i = 0; i < tests.length; i++) {
                testbed.logMsg("Test: " + (i + 1) + " " + (tests[i].m_title));
                testbed.logMsg("-----------------------------------------------------------------");
                tests[i].run(testbed);
                _total += tests[i].getDuration();
                // The skip flag is checked before the result, because a skipped case also has
                // m_result true.
                testbed.logMsg("RESULT: " + ((tests[i].m_skip) ? "SKIPPED" : (tests[i].m_result ? "SUCCESSFUL" : "UNSUCCESFUL")));
                testbed.logMsg();
            }
        } else {
            for (int i = 0; i < tests.length; i++) {
                System.out.println("Test: " + (i + 1) + " " + (tests[i].m_title));
                System.out.println("-----------------------------------------------------------------");
                tests[i].run(testbed);
                _total += tests[i].getDuration();
                System.out.println("RESULT: " + ((tests[i].m_skip) ? "SKIPPED" : (tests[i].m_result ? "SUCCESSFUL" : "UNSUCCESFUL")));
                System.out.println();
            }
        }

        String _summary = "";
        int _succeeded = 0;
        for (int i = 0; i < tests.length; i++) {
            // Example: pass, fail, skip give "VX-" and one success, while all three still count
            // toward the total.
            _summary += (tests[i].m_skip) ? "-" : (tests[i].m_result ? "V" : "X");
            _succeeded += (tests[i].m_skip) ? 0 : (tests[i].m_result ? 1 : 0);
        }

        // Must come before the summary reads the properties, which may be absent until this call
        // sets them.
        updateTotalCount(tests.length, _succeeded);

        _summary = _summary
                + "(this test: "
                + _succeeded
                + " of "
                + tests.length
                + ")"
                + "(total test: "
                + (Integer.parseInt(System.getProperty("UNITTEST_SUCCESS")))
                + " of "
                + (Integer.parseInt(System.getProperty("UNITTEST_TOTAL")))
                + ")"
                + " legend: V = Successful, X = Unsuccesful, - = Skipped test";

        System.out.println(_summary);

        // get the test class name
        String _name = tests[0].m_test.testCtx.getTestClassName();

        System.out.print("Test case: " + _name + ": ");
        System.out.print("Total time: " + _total + " ms: ");
        System.out.print("# of test cases: " + tests.length + ": ");
        // Integer division truncates, so 10 ms over 3 cases prints 3 ms.
        System.out.println("Avg time: " + _total / tests.length + " ms");
    }

    /**
     * Runs only the case at the given index as a batch of one, so the running total grows by one.
     */
    public static void run(UnitTestBase[] tests, JXpBaseUnitTest testbed, int test) {
        run(new UnitTestBase[] { tests[test] }, testbed);
    }

    public static void run(Vector vectorWithTests, JXpBaseUnitTest testbed, int test) {
        run(new UnitTestBase[] {testVectorToArray(vectorWithTests)[test]}, testbed);
    }

    public static void run(Vector vectorWithTests, JXpBaseUnitTest testbed) {
        run(testVectorToArray(vectorWithTests), testbed);
    }

    public static UnitTestBase[] testVectorToArray(Vector vectorWithTests) {
        int _len = vectorWithTests.size();
        UnitTestBase[] tests = new UnitTestBase[_len];
        for (int i = 0; i < _len; i++) {
            // An element that is not a UnitTestBase fails the cast with ClassCastException.
            tests[i] = (UnitTestBase)vectorWithTests.elementAt(i);
        }
        return tests;
    }

    /**
     * Adds this batch to the totals carried across test classes. Example: UNITTEST_TOTAL "5" plus
     * a batch of 3 stores "8". A missing property counts as 0, and a non-numeric value throws
     * NumberFormatException.
     */
    public static void updateTotalCount(int total, int success) {
        // running totals are kept in system properties across test classes
        int _total = 0;
        int _success = 0;
        if (System.getProperty("UNITTEST_TOTAL")!= null) {
            _total = Integer.parseInt(System.getProperty("UNITTEST_TOTAL"));
        }
        if (System.getProperty("UNITTEST_SUCCESS")!= null) {
            _success = Integer.parseInt(System.getProperty("UNITTEST_SUCCESS"));
        }

        _total += total;
        _success += success;

        // The new counts are put into the live properties object and then set back as the system
        // properties.
        Properties _props = System.getProperties();
        _props.put("UNITTEST_TOTAL", "" + _total);
        _props.put("UNITTEST_SUCCESS", "" + _success);
        System.setProperties(_props);
    }
}
