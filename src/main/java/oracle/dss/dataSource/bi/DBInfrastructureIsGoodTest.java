/*
 * Checks that the BI server and then a relational database can be reached, writing a check file
 * and failing the test when either cannot. The one-argument runTest sets a security configuration
 * property and passes a fixed connection section to the two-argument form. That form clears the
 * check file and tries the BI connection. If the connection fails, it turns the stored connection
 * exception into stack-trace text, mails it and fails the test. If it succeeds, it runs a database
 * check against a URL that createJdbcUrl assembles.
 */
package oracle.dss.dataSource.bi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import oracle.dss.dataSource.DBTest;
import oracle.dss.dataSource.FailureMailer;
import oracle.dss.dataSource.QueryManagerTestBase;
import oracle.dss.dataSource.SanityTest;
import oracle.dss.jtf.ConnectionInfo;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.util.BIException;
import oracle.javatools.test.SRG;

/**
 * Runs as a sanity test; connect, the stored connection exception and the check-file helpers used
 * below are inherited rather than declared here.
 */
@SRG
public class DBInfrastructureIsGoodTest extends QueryManagerTestBase implements
        SanityTest {

    /**
     * Sender, password and recipient list that are handed to the mailer when the BI connection
     * fails.
     */
    public static final String FROM = "build-notify@mail.example";
    public static final String FROM_PWD = "<MAIL_PASSWORD>";
    public static final String[] TO = {
        "recipient1@mail.example",
        "recipient2@mail.example",
        "recipient3@mail.example",
        "recipient4@mail.example"};
    /**
     * Name of the system property whose value is appended to the mail subject; when that property
     * is not set, string concatenation makes the subject end in "null".
     */
    public static final String VERSION_LABEL = "version.label";


    /**
     * Runs an instance of the test.
     * @param testCtx <code>TestContext</code>
     */
    @Override
    public void runTest(JXpTestContext testCtx)
    {
        // The property is set before the delegate call, so it is already in place when the
        // connection is attempted.
        System.setProperty("oracle.security.jps.config",
                "modules/bi-dc-cube/junit/META-INF/jps-config.xml");
        runTest(testCtx, ConnectionInfo.SBA_SAW);
    }

    /**
     * Returns true here, so the two-argument runTest always attempts the BI connection and reaches
     * the database check only when that connection succeeds.
     */
    public boolean testBIConnection()
    {
        return true;
    }

    public boolean selfLog()
    {
        return true;
    }



    public void runTest(JXpTestContext testCtx, String configSection)
    {
        
        // Cleared first so that a check file from an earlier run does not remain when this run
        // passes; every failure path below writes it again.
        deleteCheckFile(this.getClass());
        if (testBIConnection() &&
            !connect(testCtx.getConnectionInfo(configSection)))
        {
        	
            // The catch returns on an IOException, but the finally block still runs, so the mail
            // is still attempted and the test still fails.
            try {
				writeCheckFile(this.getClass());
			} catch (IOException e) {
				e.printStackTrace();

				return;
			}
			finally {
				try {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    final PrintWriter writer = new PrintWriter(baos);
                    if (m_connectionException != null) {
						if (m_connectionException instanceof BIException) {

                            // When the BI exception carries a root cause that is neither null nor
                            // the exception itself, each throwable in that cause chain is printed
                            // in turn; otherwise the exception's own trace is printed.
                            Throwable rootCause = ((BIException)m_connectionException).getBIRootCause();
                            if (rootCause != m_connectionException && rootCause != null )
                            {
                                Throwable dump = rootCause;
                                while (dump != null)
                                {
                                    dump.printStackTrace(writer);
                                    dump = dump.getCause();
                                }                                
                            }
                            else
                            {
                                m_connectionException.printStackTrace(writer);
                            }
						}
						else
							m_connectionException.printStackTrace(writer);
                    }


                    // Flushed before the buffer is read, so all the written trace text is in it.
                    writer.flush();
                    writer.close();
                    final String fromName = "BI DB Test Failure Notification";
                    final String userid = "build-notify@mail.example";
                    final String subject = "BI Server bi-server.example is down in " + System.getProperty(VERSION_LABEL);
                    FailureMailer.sendMail(FROM, fromName, userid, FROM_PWD, TO, subject,
                    		baos.toString());
                    
                } catch (Exception e) {
                }
				
                // Reached after the mail attempt whether or not it succeeded, because any
                // exception from building or sending the mail is caught just above.
                this.fail("Could not connect to the BI Server");
			}
        }
        else
        {
    	   // Runs when the BI connection succeeds; the database check receives a string in the
    	   // form uid/pwd@URL built by createJdbcUrl.
    	   DBTest test = new  DBTest(createJdbcUrl("bibdemo", "<DB_PASSWORD>", "db-server.example",
                   "1521", "orcl"));
           try {
			if (!test.testDB()) {
				writeCheckFile(this.getClass());
				this.fail("Could not connect to the RDBMS Server");
			   }
           } catch (Exception e) {
			// An exception from the database check is handled like a false result: the check file
			// is written and the test fails, and it fails even if writing the file throws.
			e.printStackTrace();
			try {
				writeCheckFile(this.getClass());
			} catch (IOException ex) {
						ex.printStackTrace();
					}
			this.fail("Could not connect to the RDBMS Server");
		}
        }
    }

    private String createJdbcUrl(String uid, String pwd, String host, String port, String sid) {
        final StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append("/");
        sb.append(pwd);
        sb.append("@jdbc:oracle:thin:@");
        sb.append(host);
        sb.append(":");
        sb.append(port);
        sb.append(":");
        sb.append(sid);
        final String url = sb.toString();
        // credentials are left out of the log
        System.out.println("database url: jdbc:oracle:thin:@" + host + ":" + port + ":" + sid);
        return url;
    }
}
