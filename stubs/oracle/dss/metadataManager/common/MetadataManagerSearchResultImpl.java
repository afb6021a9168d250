/* Stand-in for the metadata manager's MetadataManagerSearchResultImpl: one result of a catalog
   search or of getDatasources, with the object's object_name, object_label, object_type, Path
   and Unique ID as attributes. */
package oracle.dss.metadataManager.common;

import java.util.Iterator;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

public class MetadataManagerSearchResultImpl extends SearchResult
{
  private final String m_label;
  private final String m_fullPathName;

  /**
   * The result for a metadata object; obj is what getObject gives (the object itself, or the
   * Connection of a subject area's root folder).
   */
  public MetadataManagerSearchResultImpl(MDObject mdObj, Object obj)
  {
    super(mdObj.getName(), obj, new BasicAttributes());
    for (String name : new String[] {MDObject.NAME, MDObject.TYPE, MDObject.PATH, MDObject.UNIQUE_ID})
    {
      getAttributes().put(name, mdObj.getStrPropertyValue(name));
    }
    getAttributes().put(MDObject.LABEL, mdObj.getLabel());
    m_label = mdObj.getLabel();
    m_fullPathName = mdObj.getPath();
  }

  public String getLabel()
  {
    return m_label;
  }

  public String getFullPathName()
  {
    return m_fullPathName;
  }

  /**
   * The results in order, as a NamingEnumeration.
   */
  public static NamingEnumeration<MetadataManagerSearchResultImpl> enumerate(
    List<MetadataManagerSearchResultImpl> results)
  {
    Iterator<MetadataManagerSearchResultImpl> iterator = results.iterator();
    return new NamingEnumeration<MetadataManagerSearchResultImpl>()
    {
      public boolean hasMore()
      {
        return iterator.hasNext();
      }

      public MetadataManagerSearchResultImpl next()
      {
        return iterator.next();
      }

      public boolean hasMoreElements()
      {
        return iterator.hasNext();
      }

      public MetadataManagerSearchResultImpl nextElement()
      {
        return iterator.next();
      }

      public void close()
      {
      }
    };
  }
}
