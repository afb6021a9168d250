/* Stand-in for the client library's XMLDocumentRowIterator: reads the rows of a result document
   and iterates them, each row mapping a column's item unique ID to its value. The document:

     <rowset>
       <row><column name="Year">2000</column><column name="Products">Cassette</column>
            <column name="Sales">307372</column><column name="Quota">308000</column></row>
       ...
     </rowset>

   The columns are the query's: the item names of its layout's items other than the measures, then
   those of its data items. Each row holds each column once, in any order; an empty column is an
   empty value; a data item's value is a decimal number. The whole document is read when the
   iterator is made; anything else (no document, not XML, cut short, another element, a missing,
   unknown or repeated column, a measure that is not a number) throws an IllegalArgumentException
   whose message says what is wrong and in which row. The third constructor argument is true in
   the callers and its meaning is not known. */
package oracle.dss.dataSource.bi.client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dss.dataSource.common.Query;
import oracle.dss.selection.dataFilter.XMLValues;
import oracle.dss.util.transform.RowProjection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLDocumentRowIterator implements Iterator<Map<String, Object>>
{
  private Iterator<Map<String, Object>> m_rows;

  public XMLDocumentRowIterator(String xml, Query query, boolean unused)
  {
    RowProjection shape = (RowProjection)query.getProjection("layerName");
    if (xml == null || xml.trim().isEmpty())
    {
      throw new IllegalArgumentException("The result document is empty");
    }
    Element root = XMLValues.parse(xml, "The result document");
    if (!root.getNodeName().equals("rowset"))
    {
      throw new IllegalArgumentException("The result document's root is <" + root.getNodeName() + ">, not <rowset>");
    }
    List<String> names = Arrays.asList(shape.getColumnNames());
    String[] ids = shape.getColumns();
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    for (Element row : elements(root, "row", "The result document"))
    {
      String where = "Row " + (rows.size() + 1);
      Map<String, Object> values = new HashMap<String, Object>();
      for (Element column : elements(row, "column", where))
      {
        String name = column.getAttribute("name");
        int c = names.indexOf(name);
        if (c < 0)
        {
          throw new IllegalArgumentException(where + ": extra column \"" + name + "\"; the query's columns are " + names);
        }
        if (values.containsKey(ids[c]))
        {
          throw new IllegalArgumentException(where + ": column \"" + name + "\" is given twice");
        }
        values.put(ids[c], value(column.getTextContent().trim(), shape.isDataColumn(c), where + ", column \"" + name + "\""));
      }
      for (int c = 0; c < ids.length; c++)
      {
        if (!values.containsKey(ids[c]))
        {
          throw new IllegalArgumentException(where + ": missing column \"" + names.get(c) + "\"");
        }
      }
      rows.add(values);
    }
    m_rows = rows.iterator();
  }

  /** The element children of parent, which must all be named tag. */
  private static List<Element> elements(Element parent, String tag, String where)
  {
    List<Element> found = new ArrayList<Element>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (node instanceof Element)
      {
        if (!node.getNodeName().equals(tag))
        {
          throw new IllegalArgumentException(where + ": unexpected element <" + node.getNodeName() + ">, expected <" + tag + ">");
        }
        found.add((Element)node);
      }
    }
    return found;
  }

  private static Object value(String text, boolean measure, String where)
  {
    if (text.isEmpty() || !measure)
    {
      return text.isEmpty() ? null : text;
    }
    try
    {
      double number = new BigDecimal(text).doubleValue();
      if (!Double.isInfinite(number))
      {
        return number;
      }
    }
    catch (NumberFormatException e)
    {
      // reported below
    }
    throw new IllegalArgumentException(where + ": the measure value \"" + text + "\" is not a number");
  }

  public boolean hasNext()
  {
    return m_rows.hasNext();
  }

  public Map<String, Object> next()
  {
    return m_rows.next();
  }
}
