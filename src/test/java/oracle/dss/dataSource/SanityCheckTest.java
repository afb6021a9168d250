/*
 * Exercises the sanity test DBInfrastructureIsGoodTest and FailureMailer under controlled system
 * properties. One GreenMail SMTPS server on a free port receives all mail, and setUp points
 * mail.smtp.port at it and sqlplus.url at an in-memory H2 database. The sanity class runs through
 * JUnitCore, both passing and with the catalog or the database unreachable, and the tests check
 * the failure message, the check file it leaves and the notice mailed. setUp saves all system
 * properties and tearDown restores them and deletes the check file, so each test starts from the
 * same state whatever the previous one changed.
 */
package oracle.dss.dataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Security;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import oracle.dss.dataSource.bi.DBInfrastructureIsGoodTest;
import oracle.dss.dataSource.bi.OtherSchemaTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The sanity test over the SQL tool stand-in and H2, FailureMailer against GreenMail's SMTPS
 * server on loopback, and DvtBIRunner through JUnitCore.
 */
public class SanityCheckTest
{
    private static final Class<?> SANITY = DBInfrastructureIsGoodTest.class;
    private static final String NO_CATALOG = "target/no-such-catalog";

    /**
     * Shared by every test in the class; setUp purges its mailboxes so the counts and
     * getReceivedMessages()[0] see only the current test's mail.
     */
    private static GreenMail s_mail = null;
    private Properties m_savedProps = null;

    @BeforeClass
    public static void startMail()
    {
        // The mail client trusts GreenMail's certificate through GreenMail's socket factory.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        // One server for the class, given a minute to start on a busy machine
        ServerSetup smtps = ServerSetupTest.SMTPS.dynamicPort();
        smtps.setServerStartupTimeout(60000);
        s_mail = new GreenMail(smtps);
        // With authentication off, the mailer can send without credentials matching a GreenMail
        // user.
        s_mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        s_mail.start();
    }

    @AfterClass
    public static void stopMail()
    {
        s_mail.stop();
    }

    @Before
    public void setUp() throws Exception
    {
        // A clone, not the live object: setProperty and clearProperty in the tests change the live
        // Properties, and tearDown puts this saved copy back.
        m_savedProps = (Properties)System.getProperties().clone();
        s_mail.purgeEmailFromAllMailboxes();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(s_mail.getSmtps().getPort()));
        System.setProperty("sqlplus.url", "jdbc:h2:mem:orcl");
        // LABEL1 appears in the notice subjects that assertNotice checks.
        System.setProperty("version.label", "LABEL1");
    }

    @After
    public void tearDown()
    {
        System.setProperties(m_savedProps);
        // A failed sanity run leaves a check file; deleting it keeps one test's check file from
        // being seen by the next.
        QueryManagerTestBase.deleteCheckFile(SANITY);
    }

    @Test
    public void failureMailer() throws Exception
    {
        FailureMailer.main(new String[0]);
        // Waits up to ten seconds for three messages, one per recipient; each must carry the same
        // sender, all three recipients, subject and body.
        assertTrue(s_mail.waitForIncomingEmail(10000, 3));
        for (MimeMessage message : s_mail.getReceivedMessages())
        {
            assertEquals("BI DB Test Failure Notification <build-notify@mail.example>", message.getFrom()[0].toString());
            assertEquals("[first.recipient@mail.example, second.recipient@mail.example, third.recipient@mail.example]",
                         Arrays.toString(message.getRecipients(Message.RecipientType.TO)));
            assertEquals("Test failed", message.getSubject());
            assertEquals("Test failed", message.getContent().toString());
        }
    }

    @Test
    public void sanityTestPasses()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Captures the sanity run's console output; the finally block restores System.out even if
        // runClasses throws, so later tests print normally.
        System.setOut(new PrintStream(captured, true));
        Result result;
        try
        {
            result = JUnitCore.runClasses(SANITY);
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals(result.getFailures().toString(), 0, result.getFailureCount());
        // A run count of one means the sanity class ran a single test.
        assertEquals(1, result.getRunCount());
        // DBTest echoes its log, the spooled output of the SQL tool, line by line.
        assertTrue(captured.toString().contains("logfile: 1 row(s) returned"));
        // A passing run must leave no check file.
        assertFalse(QueryManagerTestBase.checkFile(SANITY));
    }

    @Test
    public void sanityTestWithoutCatalog() throws Exception
    {
        // A provider URL naming a folder that does not exist makes the BI server connection fail;
        // the notice body must hold a stack trace line, which begins with a tab and "at ".
        System.setProperty("SBA_SAW.Provider_URL", NO_CATALOG);
        assertSanityFailure("Could not connect to the BI Server");
        assertNotice("BI Server bi-server.example is down in LABEL1", "\tat ");
    }

    @Test
    public void sanityTestWithoutDatabase() throws Exception
    {
        // With no sqlplus.url the SQL tool has no database, so the RDBMS check fails; the empty
        // textPart only needs the body to be readable.
        System.clearProperty("sqlplus.url");
        assertSanityFailure("Could not connect to the RDBMS Server");
        assertNotice("RDBMS backing BI Server down in LABEL1", "");
    }

    @Test
    public void runnerStopsAfterAFailedSanityTest()
    {
        // With both reachable, both classes run; with the catalog unreachable the result must show
        // one run and one failure, so OtherSchemaTest is not run after the failed sanity test.
        assertEquals(2, JUnitCore.runClasses(SANITY, OtherSchemaTest.class).getRunCount());
        System.setProperty("SBA_SAW.Provider_URL", NO_CATALOG);
        Result result = JUnitCore.runClasses(SANITY, OtherSchemaTest.class);
        assertEquals(1, result.getRunCount());
        assertEquals(1, result.getFailureCount());
    }

    private void assertSanityFailure(String message)
    {
        Result result = JUnitCore.runClasses(SANITY);
        assertEquals(1, result.getFailureCount());
        assertEquals(message, result.getFailures().get(0).getMessage());
        // A failed run must leave its check file, which tearDown then deletes.
        assertTrue(QueryManagerTestBase.checkFile(SANITY));
    }

    // The notice goes to every address in DBInfrastructureIsGoodTest.TO.
    private void assertNotice(String subject, String textPart) throws Exception
    {
        // Waits for one message per address in TO; only the first is inspected, and its TO header
        // must list every address in the same order.
        assertTrue(s_mail.waitForIncomingEmail(10000, DBInfrastructureIsGoodTest.TO.length));
        MimeMessage notice = s_mail.getReceivedMessages()[0];
        assertEquals(subject, notice.getSubject());
        assertEquals(Arrays.toString(DBInfrastructureIsGoodTest.TO),
                     Arrays.toString(notice.getRecipients(Message.RecipientType.TO)));
        assertTrue(notice.getContent().toString().contains(textPart));
    }
}
