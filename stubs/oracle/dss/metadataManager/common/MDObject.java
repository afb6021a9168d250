/* Stand-in for the metadata manager's MDObject: an object of the BI server's catalog (a folder,
   an item, a calculation or the measure dimension). Its name, label, type, path and unique ID
   are properties, under the names that searches match on. */
package oracle.dss.metadataManager.common;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import oracle.dss.connection.client.Connection;
import oracle.dss.metadataUtil.PropertyBag;

public class MDObject extends PropertyBag
{
  public static final String NAME = "object_name";
  public static final String LABEL = "object_label";
  public static final String TYPE = "object_type";
  public static final String PATH = "Path";
  public static final String UNIQUE_ID = "Unique ID";
  public static final String DRIVER_TYPE = "Driver Type";

  /** The subject area the object belongs to; null until it is placed in one. */
  Connection m_datasource;

  protected MDObject()
  {
  }

  MDObject(String type, String name)
  {
    setStrPropertyValue(TYPE, type);
    setStrPropertyValue(NAME, name);
    setStrPropertyValue(DRIVER_TYPE, "SBA");
    if (name != null)
    {
      place(name);
    }
  }

  /**
   * Sets the path, e.g. "BIBDEMO.Time.Year", and the unique ID made from it, "SBA!BIBDEMO.Time.Year".
   */
  void place(String path)
  {
    setStrPropertyValue(PATH, path);
    setStrPropertyValue(UNIQUE_ID, getDriverType() + "!" + path);
    setStrPropertyValue("escaped_uid", URLEncoder.encode(getUniqueID(), StandardCharsets.UTF_8));
  }

  /**
   * True when each attribute has the object's property of that name among its values; null
   * attributes match everything.
   */
  public boolean matches(Attributes attrs)
  {
    if (attrs != null)
    {
      for (NamingEnumeration<? extends Attribute> e = attrs.getAll(); e.hasMoreElements();)
      {
        Attribute attr = e.nextElement();
        if (!attr.contains(getStrPropertyValue(attr.getID())))
        {
          return false;
        }
      }
    }
    return true;
  }

  public Connection getDatasource()
  {
    return m_datasource;
  }

  public String getDriverType()
  {
    return getStrPropertyValue(DRIVER_TYPE);
  }

  public String getName()
  {
    return getStrPropertyValue(NAME);
  }

  /**
   * The display label; the name when no label is set.
   */
  public String getLabel()
  {
    String label = getStrPropertyValue(LABEL);
    return label != null ? label : getName();
  }

  public String getShortLabel()
  {
    String label = getStrPropertyValue("short_label");
    return label != null ? label : getLabel();
  }

  public String getPath()
  {
    return getStrPropertyValue(PATH);
  }

  public String getUniqueID()
  {
    return getStrPropertyValue(UNIQUE_ID);
  }

  /**
   * "Folder" (a subject area's root), "ItemFolder", "Item", "Measure", "Calculation_Item" or
   * "Dimension".
   */
  public String getObjectType()
  {
    return getStrPropertyValue(TYPE);
  }
}
