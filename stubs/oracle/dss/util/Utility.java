/* Stand-in for the client library's Utility: loads a class by name. */
package oracle.dss.util;

public class Utility
{
  /**
   * The named class, or null when it is not on the class path.
   */
  public static Class<?> loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }
  }
}
