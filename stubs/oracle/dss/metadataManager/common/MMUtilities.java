/* Stand-in for the metadata manager's MMUtilities: unique IDs read "<driver type>!<path>", e.g.
   "SBA!BIBDEMO.Time.Year". */
package oracle.dss.metadataManager.common;

public class MMUtilities
{
  /**
   * The driver type a unique ID starts with, or null when it has none.
   */
  public static String _getDriverType(String uniqueID) throws MetadataManagerException
  {
    int end = uniqueID == null ? -1 : uniqueID.indexOf('!');
    return end < 0 ? null : uniqueID.substring(0, end);
  }

  public static String _makeUniqueID(String driverType, String path) throws MetadataManagerException
  {
    return driverType + "!" + path;
  }
}
