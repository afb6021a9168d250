/* Stand-in for the test framework's test context: the running test's class name and its
   connection settings, read from the classpath resource connections.properties. */
package oracle.dss.jtf;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class JXpTestContext
{
  private String m_className;

  public JXpTestContext(String className)
  {
    m_className = className;
  }

  public String getTestClassName()
  {
    return m_className;
  }

  /**
   * The command line arguments of the test; a run through JUnit has none.
   */
  public Vector getArgList()
  {
    return null;
  }

  /**
   * The settings of one section: the keys <section>.<name> of connections.properties, a system
   * property of the same key overriding the file. Null when the section has no key.
   */
  public ConnectionInfo getConnectionInfo(String section)
  {
    Properties props = new Properties();
    try (InputStream in = JXpTestContext.class.getResourceAsStream("/connections.properties"))
    {
      if (in != null)
      {
        props.load(in);
      }
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    props.putAll(System.getProperties());
    String prefix = section + ".";
    Map<String, String> values = new HashMap<String, String>();
    for (String key : props.stringPropertyNames())
    {
      if (key.startsWith(prefix))
      {
        values.put(key.substring(prefix.length()), props.getProperty(key));
      }
    }
    return values.isEmpty() ? null : new ConnectionInfo(values);
  }
}
