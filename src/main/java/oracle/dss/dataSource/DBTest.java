/*
 * Checks that a database answers. It writes a small SQL script that spools the result of a one-row
 * query to a temporary log, runs the script through the SQLPlus tool class with the stored JDBC
 * URL, then scans the log for the row-count line. testDB performs these steps in that order. On
 * failure it tries to mail a notice to DBInfrastructureIsGoodTest.TO and returns false; a mail
 * error is ignored, so the result still comes back.
 */
package oracle.dss.dataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import oracle.dss.dataSource.bi.DBInfrastructureIsGoodTest;
import oracle.lite.tool.SQLPlus;

/**
 * Check to see if the database is accessible.
 */

public class DBTest
{
    private String m_jdbcUrl = null;

    /**
     * Build the test case with the URL to the database
     * @param jdbcUrl - the raw jdbc URL similar to "jdbc:oracle:thin:user/password@//db.example:1521/SERVICE"
     */
    public DBTest(String jdbcUrl)
    {
        m_jdbcUrl = jdbcUrl;
    }


    /**
     * Test whether the database is up.
     * @return - true if it is
     * @throws Exception - if the script or log file can't be written or read.
     */
    public boolean testDB() throws Exception
    {
        // Both temporary files are deleted only when the JVM exits, so repeated runs in one
        // process accumulate them until then.
        File logFile = File.createTempFile( "DBTest", ".log" );
        logFile.deleteOnExit();

        String logName = logFile.getAbsolutePath();

        File sqlFile = prepareTestScript(logName);
        sqlFile.deleteOnExit();

        runScript(sqlFile, logName);
        if (! examineLogFile(logFile))
        {
            try{
                FailureMailer.sendMail (  "build-notify@mail.example",
                        "BI DB Test Failure Notification",
                        "build-notify@mail.example",
                        "<password>",
                        DBInfrastructureIsGoodTest.TO,
                        "RDBMS backing BI Server down in "+System.getProperty( "version.label" ),"");}
            catch(Exception e){}

            return false;
        }
        return true;
    }


    private boolean examineLogFile(File logFile) throws Exception
    {
        FileReader fr = new FileReader( logFile );
        BufferedReader br = new BufferedReader( fr );
        String line = "";
        boolean ok = false;
        // Stops at the first line containing "1 row(s) returned". An empty log, or one without
        // that text, gives false. Every line read is echoed, including the final null.
        while (line != null)
        {
            line = br.readLine();
            System.out.println( "logfile: " + line);
            if (line != null && line.indexOf("1 row(s) returned") >= 0) {
                ok = true;
                break;
            }
        }
        br.close();
        fr.close();
        return ok;
    }


    private void runScript(File sqlFile, String logName)
    {
        // The arguments are the connect URL, the script path prefixed with @, and the log name.
        String[] args = new String[3];
        args[0]=m_jdbcUrl;
        args[1]="@"+sqlFile.getAbsolutePath();
        args[2]=logName;
        
        SQLPlus.main(args);

    }


    private File prepareTestScript(String logName) throws Exception
    {
        File sqlFile = File.createTempFile( "DBTest", ".sql" );
        FileWriter fw = new FileWriter( sqlFile );
        // spool sends the query output to the log file that examineLogFile reads afterwards.
        fw.write("spool " + logName + ";\n");
        fw.write("select 1 from DUAL;\n");
        fw.write("spool off;\n");
        fw.flush();
        fw.close();
        return sqlFile;
    }
}
