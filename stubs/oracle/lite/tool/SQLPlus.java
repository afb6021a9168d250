/* Stand-in for the SQL command line tool: runs a script's statements over JDBC. The system
   property sqlplus.url, when set, names the database in place of the connect string's URL. */
package oracle.lite.tool;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.*;
import java.util.Arrays;
import java.util.List;

public class SQLPlus
{
    private static final List<String> COMMANDS = Arrays.asList("spool", "set", "exit", "quit");

    private String m_logName = null;
    private PrintWriter m_spool = null;

    /**
     * Runs a script. Errors are printed, as the tool does, and never thrown.
     * @param args "user/password@jdbc url", "@" + script path, and the log file name
     */
    public static void main(String[] args)
    {
        new SQLPlus().run(args);
    }

    private void run(String[] args)
    {
        m_logName = args.length > 2 ? args[2] : null;
        int at = args[0].indexOf('@');
        String userPwd = at < 0 ? args[0] : args[0].substring(0, at);
        String url = System.getProperty("sqlplus.url", at < 0 ? "" : args[0].substring(at + 1));
        String[] user = (userPwd + "/").split("/", 2);
        try (Connection conn = DriverManager.getConnection(url, user[0], user[1].replaceFirst("/$", "")))
        {
            runScript(conn, new String(Files.readAllBytes(Paths.get(args[1].replaceFirst("^@", "")))));
        }
        catch (Exception e)
        {
            print("ERROR: " + e.getMessage());
        }
        finally
        {
            spool("off");
        }
    }

    // Statements end with ";" (a ";" inside a quoted string is not supported). Tool commands
    // (spool, set, exit, quit) stand on lines of their own, with or without the ";".
    private void runScript(Connection conn, String script)
    {
        for (String piece : script.split(";"))
        {
            StringBuilder sql = new StringBuilder();
            for (String line : piece.split("\\R"))
            {
                String text = line.trim();
                String word = text.split("\\s+")[0].toLowerCase();
                if (sql.length() > 0 || !(text.isEmpty() || text.startsWith("--") || COMMANDS.contains(word)))
                {
                    sql.append(line).append('\n');
                }
                else if (word.equals("exit") || word.equals("quit"))
                {
                    return;
                }
                else if (word.equals("spool"))
                {
                    spool(text.substring(5).trim());
                }
            }
            if (sql.toString().trim().length() > 0) execute(conn, sql.toString().trim());
        }
    }

    private void execute(Connection conn, String sql)
    {
        try (Statement st = conn.createStatement())
        {
            if (!st.execute(sql))
            {
                print(st.getUpdateCount() + " row(s) affected");
                return;
            }
            ResultSet rs = st.getResultSet();
            int cols = rs.getMetaData().getColumnCount(), rows = 0;
            for (; rs.next(); rows++)
            {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= cols; i++)
                {
                    row.append(i > 1 ? "\t" : "").append(rs.getString(i));
                }
                print(row.toString());
            }
            print(rows + " row(s) returned");
        }
        catch (SQLException e)
        {
            print("ERROR: " + e.getMessage());
        }
    }

    // "spool FILE" sends the output to FILE (replacing it) until "spool off".
    private void spool(String file)
    {
        if (m_spool != null) m_spool.close();
        try
        {
            m_spool = file.equalsIgnoreCase("off") ? null : new PrintWriter(new FileWriter(file));
        }
        catch (IOException e)
        {
            print("ERROR: " + e.getMessage());
        }
    }

    // Output goes to the console and to the spool file, or to the log while nothing is spooled.
    private void print(String line)
    {
        System.out.println(line);
        if (m_spool != null)
        {
            m_spool.println(line);
        }
        else if (m_logName != null)
        {
            try (FileWriter log = new FileWriter(m_logName, true))
            {
                log.write(line + System.lineSeparator());
            }
            catch (IOException e)
            {
                System.out.println("ERROR: " + e.getMessage());
            }
        }
    }
}
