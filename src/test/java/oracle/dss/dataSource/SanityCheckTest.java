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
import com.icegreen.greenmail.util.ServerSetupTest;

import oracle.dss.dataSource.bi.DBInfrastructureIsGoodTest;
import oracle.dss.dataSource.bi.SBAAPITest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Issue 10's jobs: DBTest over the SQL tool stand-in and H2, FailureMailer against GreenMail's
 * SMTPS server on loopback, the sanity test and DvtBIRunner through JUnitCore.
 */
public class SanityCheckTest
{
    private static final Class<?> SANITY = DBInfrastructureIsGoodTest.class;
    private static final String CONNECT = "bibdemo/pwd@jdbc:oracle:thin:@db-server.example:1521:orcl";
    private static final String NO_CATALOG = "target/no-such-catalog";

    private Properties m_savedProps = null;
    private GreenMail m_mail = null;

    @Before
    public void setUp()
    {
        m_savedProps = (Properties)System.getProperties().clone();
        // The mail client trusts GreenMail's certificate through GreenMail's socket factory.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        m_mail = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());
        m_mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        m_mail.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(m_mail.getSmtps().getPort()));
        System.setProperty("sqlplus.url", "jdbc:h2:mem:orcl");
        System.setProperty("version.label", "LABEL1");
    }

    @After
    public void tearDown()
    {
        m_mail.stop();
        System.setProperties(m_savedProps);
        QueryManagerTestBase.deleteCheckFile(SANITY);
    }

    @Test
    public void dbTestTellsWhetherTheDatabaseIsUp() throws Exception
    {
        assertTrue(new DBTest(CONNECT).testDB());
        System.clearProperty("sqlplus.url");
        assertFalse(new DBTest(CONNECT).testDB());
        assertNotice("RDBMS backing BI Server down in LABEL1", "");
    }

    @Test
    public void mailerDeliversWhatItIsGiven() throws Exception
    {
        FailureMailer.main(new String[0]);
        assertTrue(m_mail.waitForIncomingEmail(10000, 3));
        assertMail("BI DB Test Failure Notification <build-notify@mail.example>",
                   "[first.recipient@mail.example, second.recipient@mail.example, third.recipient@mail.example]",
                   "Test failed", "Test failed");
        m_mail.purgeEmailFromAllMailboxes();
        FailureMailer.sendMail("ops@mail.example", "Ops Desk", "ops", "secret",
                               new String[] {"a@mail.example", "b@mail.example"}, "The subject", "The text");
        assertTrue(m_mail.waitForIncomingEmail(10000, 2));
        assertMail("Ops Desk <ops@mail.example>", "[a@mail.example, b@mail.example]", "The subject", "The text");
    }

    @Test
    public void sanityTestPassesWithCatalogAndDatabase()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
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
        assertEquals(1, result.getRunCount());
        // DBTest echoes its log, the spooled output of the SQL tool, line by line.
        assertTrue(captured.toString().contains("logfile: 1 row(s) returned"));
        assertFalse(QueryManagerTestBase.checkFile(SANITY));
    }

    @Test
    public void sanityTestFailsWithoutTheCatalog() throws Exception
    {
        System.setProperty("SBA_SAW.Provider_URL", NO_CATALOG);
        assertSanityFailure("Could not connect to the BI Server");
        assertNotice("BI Server bi-server.example is down in LABEL1", "\tat ");
    }

    @Test
    public void sanityTestFailsWithoutTheDatabase()
    {
        System.clearProperty("sqlplus.url");
        assertSanityFailure("Could not connect to the RDBMS Server");
    }

    @Test
    public void runnerRunsTheOthersOnlyAfterAPassingSanityTest()
    {
        assertEquals(2, JUnitCore.runClasses(SANITY, SBAAPITest.class).getRunCount());
        System.setProperty("SBA_SAW.Provider_URL", NO_CATALOG);
        Result result = JUnitCore.runClasses(SANITY, SBAAPITest.class);
        assertEquals(1, result.getRunCount());
        assertEquals(1, result.getFailureCount());
    }

    private void assertSanityFailure(String message)
    {
        Result result = JUnitCore.runClasses(SANITY);
        assertEquals(1, result.getFailureCount());
        assertEquals(message, result.getFailures().get(0).getMessage());
        assertTrue(QueryManagerTestBase.checkFile(SANITY));
    }

    // The notice goes to every address in DBInfrastructureIsGoodTest.TO.
    private void assertNotice(String subject, String textPart) throws Exception
    {
        assertTrue(m_mail.waitForIncomingEmail(10000, DBInfrastructureIsGoodTest.TO.length));
        MimeMessage notice = m_mail.getReceivedMessages()[0];
        assertEquals(subject, notice.getSubject());
        assertEquals(Arrays.toString(DBInfrastructureIsGoodTest.TO),
                     Arrays.toString(notice.getRecipients(Message.RecipientType.TO)));
        assertTrue(notice.getContent().toString().contains(textPart));
    }

    private void assertMail(String from, String to, String subject, String text) throws Exception
    {
        for (MimeMessage message : m_mail.getReceivedMessages())
        {
            assertEquals(from, message.getFrom()[0].toString());
            assertEquals(to, Arrays.toString(message.getRecipients(Message.RecipientType.TO)));
            assertEquals(subject, message.getSubject());
            assertEquals(text, message.getContent().toString());
        }
    }
}
