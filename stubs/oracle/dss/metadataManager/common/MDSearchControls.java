/* Stand-in for the metadata manager's MDSearchControls: how far MDFolder.search looks. */
package oracle.dss.metadataManager.common;

public class MDSearchControls
{
  /**
   * Searches here always take the whole subtree, so the scope is not kept.
   */
  public void setSearchScope(int scope)
  {
  }

  /**
   * The folders to search in. Searches here always start from the folder they are called on, so
   * the paths are not kept.
   */
  public void setSearchPaths(String[] paths)
  {
  }
}
