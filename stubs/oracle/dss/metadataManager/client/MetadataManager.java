/* Stand-in for the metadata manager: the BI server's catalog, read by attach() from a folder of
   plain files (catalog.xml plus CSV data, see stubs/biserver). One Connection per subject area
   holds its folders, items and rows; calculations can be added and removed. */
package oracle.dss.metadataManager.client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dss.connection.client.Connection;
import oracle.dss.connection.common.BISession;
import oracle.dss.metadataManager.common.MDDimension;
import oracle.dss.metadataManager.common.MDFolder;
import oracle.dss.metadataManager.common.MDItem;
import oracle.dss.metadataManager.common.MDItemCalc;
import oracle.dss.metadataManager.common.MDItemFolder;
import oracle.dss.metadataManager.common.MDObject;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.metadataManager.common.MetadataManagerSearchResultImpl;
import oracle.dss.metadataUtil.PropertyBag;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetadataManager
{
  public static final int ATTACHED = 1;
  public static final int DETACHED = 2;

  private BISession m_session;
  private Connection m_connection;
  /** One connection per subject area, in catalog order; null while detached. */
  private List<Connection> m_sources;
  private final MDDimension m_measureDimension = new MDDimension("Measures");

  public void setSession(BISession session)
  {
    m_session = session;
  }

  public BISession getSession()
  {
    return m_session;
  }

  public void setConnection(Connection connection)
  {
    m_connection = connection;
  }

  /**
   * Reads the catalog from the folder that the connection's "saw_url" (or else its host name)
   * names, or without a connection the session's java.naming.provider.url; a relative folder is
   * taken from the working directory. Any user name is accepted.
   */
  public void attach() throws MetadataManagerException
  {
    String folder = catalogFolder();
    try
    {
      m_sources = read(new File(String.valueOf(folder)));
    }
    catch (Exception e)
    {
      throw new MetadataManagerException("Cannot read the BI server's catalog in " + folder, e);
    }
  }

  private String catalogFolder()
  {
    if (m_connection == null)
    {
      return m_session == null ? null : m_session.getStrPropertyValue(Context.PROVIDER_URL);
    }
    String url = m_connection.getStrPropertyValue("saw_url");
    return url != null ? url : m_connection.getStrPropertyValue(Connection.HOST_NAME);
  }

  public void detach() throws MetadataManagerException
  {
    m_sources = null;
  }

  public void free()
  {
    m_sources = null;
    m_connection = null;
    m_session = null;
  }

  /**
   * ATTACHED or DETACHED (not attached yet, or no longer).
   */
  public int getAttachStatus()
  {
    return m_sources == null ? DETACHED : ATTACHED;
  }

  /**
   * One MetadataManagerSearchResultImpl per subject area, whose object is its Connection.
   */
  public NamingEnumeration<MetadataManagerSearchResultImpl> getDatasources() throws MetadataManagerException
  {
    List<MetadataManagerSearchResultImpl> results = new ArrayList<MetadataManagerSearchResultImpl>();
    for (Connection source : sources())
    {
      results.add(new MetadataManagerSearchResultImpl(source.getRoot(), source));
    }
    return MetadataManagerSearchResultImpl.enumerate(results);
  }

  /**
   * The first object, subject areas in catalog order, whose properties equal those in the bag
   * (e.g. object_name); null when none does.
   */
  public MDObject getMDObject(PropertyBag properties) throws MetadataManagerException
  {
    Attributes attrs = new BasicAttributes();
    for (String name : properties.getPropertyNames())
    {
      attrs.put(name, properties.getProperty(name).getValue());
    }
    return find(attrs);
  }

  /**
   * The first object whose property (e.g. "Unique ID" or "object_name") has the value and whose
   * type fits: "Object" any, "Item" any item or calculation, "Measure" a measure or calculation,
   * other types (Calculation_Item, ItemFolder, Dimension...) that object_type. Null when none does.
   */
  public MDObject getMDObject(String property, String value, String type) throws MetadataManagerException
  {
    Attributes attrs = new BasicAttributes(property, value);
    if (type != null && !type.equals("Object"))
    {
      BasicAttribute types = new BasicAttribute(MDObject.TYPE, type);
      if (type.equals("Item"))
      {
        types.add("Measure");
      }
      if (type.equals("Item") || type.equals("Measure"))
      {
        types.add("Calculation_Item");
      }
      attrs.put(types);
    }
    return find(attrs);
  }

  /**
   * The measure dimension, whatever the name, where a subject area has measures; null where none has.
   */
  public MDDimension getMeasureDimension(String name) throws MetadataManagerException
  {
    return find(new BasicAttributes(MDObject.TYPE, "Measure")) == null ? null : m_measureDimension;
  }

  /**
   * Places the calculation in the root folder of the subject area its "Root" property names, which
   * gives it the unique ID "SBA!<subject area>.<name>".
   */
  public void addMDObject(MDItemCalc calc) throws MetadataManagerException
  {
    String root = calc.getStrPropertyValue("Root");
    for (Connection source : sources())
    {
      if (source.getRoot().getName().equals(root))
      {
        source.getRoot().add(calc);
        return;
      }
    }
    throw new MetadataManagerException("No subject area " + root, null);
  }

  public void removeMDObject(MDObject obj) throws MetadataManagerException
  {
    if (obj.getDatasource() != null && sources().contains(obj.getDatasource()))
    {
      obj.getDatasource().getRoot().remove(obj);
    }
  }

  private List<Connection> sources() throws MetadataManagerException
  {
    if (m_sources == null)
    {
      throw new MetadataManagerException("The metadata manager is not attached", null);
    }
    return m_sources;
  }

  private MDObject find(Attributes attrs) throws MetadataManagerException
  {
    for (Connection source : sources())
    {
      NamingEnumeration<MetadataManagerSearchResultImpl> results = source.getRoot().search("", attrs);
      if (results.hasMoreElements())
      {
        return (MDObject)results.nextElement().getObject();
      }
    }
    return m_measureDimension.matches(attrs) ? m_measureDimension : null;
  }

  /**
   * Reads catalog.xml: subjectArea elements (name, data = CSV file of rows, lookups = CSV files
   * joined to each row on their first column) holding folder elements holding item elements (name,
   * type = data type, measure="true", drill = name of the next item down, label when it differs
   * from the name). CSV files have a header row of item names; an empty field is empty (null).
   */
  private static List<Connection> read(File folder) throws Exception
  {
    Element catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new File(folder, "catalog.xml")).getDocumentElement();
    List<Connection> sources = new ArrayList<Connection>();
    NodeList areas = catalog.getElementsByTagName("subjectArea");
    for (int a = 0; a < areas.getLength(); a++)
    {
      Element area = (Element)areas.item(a);
      Connection source = new Connection();
      source.setDriverType("SBA");
      MDFolder root = new MDFolder(area.getAttribute("name"), source);
      Map<String, MDItem> items = new HashMap<String, MDItem>();
      NodeList folders = area.getElementsByTagName("folder");
      for (int f = 0; f < folders.getLength(); f++)
      {
        MDItemFolder itemFolder = new MDItemFolder(((Element)folders.item(f)).getAttribute("name"));
        root.add(itemFolder);
        NodeList elements = ((Element)folders.item(f)).getElementsByTagName("item");
        for (int i = 0; i < elements.getLength(); i++)
        {
          Element element = (Element)elements.item(i);
          String type = element.hasAttribute("type") ? element.getAttribute("type") : null;
          MDItem item = new MDItem(element.getAttribute("name"), type, element.getAttribute("measure").equals("true"));
          if (element.hasAttribute("label"))
          {
            item.setStrPropertyValue(MDObject.LABEL, element.getAttribute("label"));
          }
          itemFolder.add(item);
          items.put(item.getName(), item);
        }
      }
      NodeList elements = area.getElementsByTagName("item");
      for (int i = 0; i < elements.getLength(); i++)
      {
        Element element = (Element)elements.item(i);
        if (element.hasAttribute("drill"))
        {
          items.get(element.getAttribute("name")).setDrillDownItem(items.get(element.getAttribute("drill")));
        }
      }
      source.setSubjectArea(root, rows(folder, area, items));
      sources.add(source);
    }
    return sources;
  }

  private static List<Map<String, Object>> rows(File folder, Element area, Map<String, MDItem> items)
    throws Exception
  {
    List<Map<String, String>> rows = readCSV(new File(folder, area.getAttribute("data")));
    for (String lookup : area.getAttribute("lookups").split(" "))
    {
      if (!lookup.isEmpty())
      {
        List<Map<String, String>> table = readCSV(new File(folder, lookup));
        String key = table.get(0).keySet().iterator().next();
        Map<String, Map<String, String>> byKey = new HashMap<String, Map<String, String>>();
        for (Map<String, String> row : table)
        {
          byKey.put(row.get(key), row);
        }
        for (Map<String, String> row : rows)
        {
          row.putAll(byKey.get(row.get(key)));
        }
      }
    }
    List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    for (Map<String, String> row : rows)
    {
      Map<String, Object> values = new LinkedHashMap<String, Object>();
      for (Map.Entry<String, String> field : row.entrySet())
      {
        MDItem item = items.get(field.getKey());
        String value = field.getValue();
        values.put(item.getUniqueID(), value.isEmpty() ? null : item.isMeasure() ? Double.valueOf(value) : value);
      }
      result.add(values);
    }
    return result;
  }

  private static List<Map<String, String>> readCSV(File file) throws Exception
  {
    List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    String[] header = lines.get(0).split(",");
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    for (String line : lines.subList(1, lines.size()))
    {
      String[] fields = line.split(",", -1);
      Map<String, String> row = new LinkedHashMap<String, String>();
      for (int i = 0; i < header.length; i++)
      {
        row.put(header[i], fields[i]);
      }
      rows.add(row);
    }
    return rows;
  }
}
