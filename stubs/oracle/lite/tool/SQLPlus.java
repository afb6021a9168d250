/* Stand-in for the SQL command line tool: runs a script's statements over JDBC. The system
   property sqlplus.url, when set, names the database in place of the connect string's URL. */
package oracle.lite.tool;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLPlus
{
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
      // Queries and "spool FILE" / "spool off" each end with ";"
      for (String piece : new String(Files.readAllBytes(Paths.get(args[1].replaceFirst("^@", "")))).split(";"))
      {
        String text = piece.trim();
        if (text.toLowerCase().startsWith("spool "))
        {
          spool(text.substring(6).trim());
        }
        else if (text.length() > 0)
        {
          query(conn, text);
        }
      }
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

  private void query(Connection conn, String sql)
  {
    try (Statement st = conn.createStatement())
    {
      ResultSet rs = st.executeQuery(sql);
      int cols = rs.getMetaData().getColumnCount();
      int rows = 0;
      while (rs.next())
      {
        StringBuilder row = new StringBuilder();
        for (int i = 1; i <= cols; i++)
        {
          row.append(i > 1 ? "\t" : "").append(rs.getString(i));
        }
        print(row.toString());
        rows++;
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
    if (m_spool != null)
    {
      m_spool.close();
    }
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
