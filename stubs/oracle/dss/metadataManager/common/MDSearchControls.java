/* Stand-in for the metadata manager's MDSearchControls: how far MDFolder.search looks. */
package oracle.dss.metadataManager.common;

import javax.naming.directory.SearchControls;

public class MDSearchControls
{
  private int m_scope = SearchControls.SUBTREE_SCOPE;

  /**
   * A SearchControls scope: ONELEVEL_SCOPE for the folder's own objects, otherwise the subtree.
   */
  public void setSearchScope(int scope)
  {
    m_scope = scope;
  }

  public int getSearchScope()
  {
    return m_scope;
  }

  /**
   * The folders to search in. Searches here always start from the folder they are called on, so
   * the paths are not kept.
   */
  public void setSearchPaths(String[] paths)
  {
  }
}
