/* Stand-in for the metadata manager's MDFolder: a folder of the catalog. A subject area's root
   folder holds its item folders and the calculations added to it. */
package oracle.dss.metadataManager.common;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;

import oracle.dss.connection.client.Connection;

public class MDFolder extends MDObject
{
  final List<MDObject> m_children = new ArrayList<MDObject>();

  /**
   * The root folder of a subject area.
   */
  public MDFolder(String name, Connection datasource)
  {
    super("Folder", name);
    m_datasource = datasource;
  }

  MDFolder(String type, String name)
  {
    super(type, name);
  }

  /**
   * Places the object in this folder, which gives it its path and unique ID; an object already
   * here with that unique ID is replaced.
   */
  public void add(MDObject child)
  {
    child.place(getPath() + "." + child.getName());
    child.m_datasource = m_datasource;
    remove(child);
    m_children.add(child);
  }

  /**
   * Takes the object (or one with its unique ID) out of this folder or any folder below it.
   */
  public void remove(MDObject child)
  {
    m_children.removeIf(c -> c == child || c.getUniqueID().equals(child.getUniqueID()));
    for (MDObject c : m_children)
    {
      if (c instanceof MDFolder)
      {
        ((MDFolder)c).remove(child);
      }
    }
  }

  /**
   * The first object below this folder with the given name, or null.
   */
  public Object lookup(String name)
  {
    for (MDObject child : m_children)
    {
      Object found = name.equals(child.getName()) ? child
        : child instanceof MDFolder ? ((MDFolder)child).lookup(name) : null;
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  public NamingEnumeration<MetadataManagerSearchResultImpl> search(String name, Attributes attrs)
  {
    return search(name, attrs, null);
  }

  /**
   * The objects anywhere below the named folder ("" for this one) that match the attributes, as
   * MetadataManagerSearchResultImpl objects.
   */
  public NamingEnumeration<MetadataManagerSearchResultImpl> search(String name, Attributes attrs, MDSearchControls controls)
  {
    Object base = name == null || name.isEmpty() ? this : lookup(name);
    List<MetadataManagerSearchResultImpl> results = new ArrayList<MetadataManagerSearchResultImpl>();
    if (base instanceof MDFolder)
    {
      ((MDFolder)base).collect(attrs, results);
    }
    return MetadataManagerSearchResultImpl.enumerate(results);
  }

  private void collect(Attributes attrs, List<MetadataManagerSearchResultImpl> results)
  {
    for (MDObject child : m_children)
    {
      if (child.matches(attrs))
      {
        results.add(new MetadataManagerSearchResultImpl(child, child));
      }
      if (child instanceof MDFolder)
      {
        ((MDFolder)child).collect(attrs, results);
      }
    }
  }
}
