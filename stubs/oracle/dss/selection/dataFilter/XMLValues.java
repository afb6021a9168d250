/* Not a stand-in: the XML form that the data filter, sort and parameter stand-ins share (typed
   values, parameters, parameter associations), read with the JDK's own DOM parser. */
package oracle.dss.selection.dataFilter;

import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dss.selection.parameter.GenericParameter;
import oracle.dss.selection.parameter.ItemValueParameter;
import oracle.dss.util.parameters.Parameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class XMLValues
{
  private XMLValues()
  {
  }

  /**
   * The root element of a document; malformed input throws an IllegalArgumentException that names
   * the document (e.g. "The query") and gives the parser's message.
   */
  public static Element parse(String xml, String document)
  {
    if (xml == null)
    {
      throw new IllegalArgumentException(document + " is not well-formed XML: no document (null)");
    }
    try
    {
      DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // Errors are thrown, not printed
      b.setErrorHandler(new DefaultHandler());
      return b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(document + " is not well-formed XML: " + e.getMessage(), e);
    }
  }

  /**
   * Writes value as element tag with a type attribute: String, Integer, Long, Float, Double,
   * Boolean, a Vector of those, or int[]. A null value is an element without a type.
   */
  public static void writeValue(StringBuilder sb, String tag, Object value)
  {
    sb.append('<').append(tag);
    if (value == null)
    {
      sb.append("/>");
      return;
    }
    writeAttribute(sb, "type", value instanceof int[] ? "int[]" : value.getClass().getSimpleName());
    sb.append('>');
    if (value instanceof Vector)
    {
      for (Object o : (Vector<?>)value)
      {
        writeValue(sb, "v", o);
      }
    }
    else if (value instanceof int[])
    {
      int[] a = (int[])value;
      for (int i = 0; i < a.length; i++)
      {
        sb.append(i == 0 ? "" : " ").append(a[i]);
      }
    }
    else
    {
      sb.append(escape(value.toString()));
    }
    sb.append("</").append(tag).append('>');
  }

  /**
   * Reads what writeValue wrote; a missing element or one without a type gives null.
   */
  public static Object readValue(Element e)
  {
    if (e == null || !e.hasAttribute("type"))
    {
      return null;
    }
    String type = e.getAttribute("type");
    String text = e.getTextContent();
    switch (type)
    {
      case "String":
        return text;
      case "Integer":
        return Integer.valueOf(text.trim());
      case "Long":
        return Long.valueOf(text.trim());
      case "Float":
        return Float.valueOf(text.trim());
      case "Double":
        return Double.valueOf(text.trim());
      case "Boolean":
        return Boolean.valueOf(text.trim());
      case "int[]":
        String[] numbers = text.trim().split(" +");
        int[] a = new int[text.trim().length() == 0 ? 0 : numbers.length];
        for (int i = 0; i < a.length; i++)
        {
          a[i] = Integer.parseInt(numbers[i]);
        }
        return a;
      case "Vector":
        Vector<Object> v = new Vector<Object>();
        for (Element c : children(e, "v"))
        {
          v.add(readValue(c));
        }
        return v;
      default:
        throw new IllegalArgumentException("Unknown value type in XML: " + type);
    }
  }

  /**
   * Writes a parameter, its kind, name, item and default, as one Parameter element.
   */
  public static void writeParameter(StringBuilder sb, Parameter p)
  {
    sb.append("<Parameter");
    writeAttribute(sb, "kind", p instanceof ItemValueParameter ? "item" : "generic");
    writeAttribute(sb, "name", p.getName());
    if (p instanceof ItemValueParameter)
    {
      writeAttribute(sb, "item", ((ItemValueParameter)p).getItem());
    }
    sb.append('>');
    writeValue(sb, "default", p.getDefaultValue());
    sb.append("</Parameter>");
  }

  public static Parameter readParameter(Element e)
  {
    Parameter p = "item".equals(e.getAttribute("kind"))
      ? new ItemValueParameter(readAttribute(e, "name"), readAttribute(e, "item"))
      : new GenericParameter(readAttribute(e, "name"));
    p.setDefaultValue(readValue(child(e, "default")));
    return p;
  }

  /**
   * Writes each association as an association element holding its setter name and the whole
   * parameter, so reading it back restores the parameter too.
   */
  public static void writeAssociations(StringBuilder sb, List<Map.Entry<String, Parameter>> associations)
  {
    for (Map.Entry<String, Parameter> a : associations)
    {
      sb.append("<association");
      writeAttribute(sb, "setter", a.getKey());
      sb.append('>');
      writeParameter(sb, a.getValue());
      sb.append("</association>");
    }
  }

  public static List<Map.Entry<String, Parameter>> readAssociations(Element e)
  {
    List<Map.Entry<String, Parameter>> list = new ArrayList<Map.Entry<String, Parameter>>();
    for (Element a : children(e, "association"))
    {
      list.add(new AbstractMap.SimpleImmutableEntry<String, Parameter>(readAttribute(a, "setter"),
                                                                       readParameter(child(a, "Parameter"))));
    }
    return list;
  }

  /**
   * Writes name="value"; a null value writes nothing.
   */
  public static void writeAttribute(StringBuilder sb, String name, String value)
  {
    if (value != null)
    {
      sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }
  }

  /**
   * The attribute's value, or null where it is missing.
   */
  public static String readAttribute(Element e, String name)
  {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  /**
   * The direct child elements with the given tag (any tag for null), in document order; none
   * for a null element.
   */
  public static List<Element> children(Element e, String tag)
  {
    List<Element> list = new ArrayList<Element>();
    for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && (tag == null || tag.equals(((Element)n).getTagName())))
      {
        list.add((Element)n);
      }
    }
    return list;
  }

  public static Element child(Element e, String tag)
  {
    List<Element> list = children(e, tag);
    return list.isEmpty() ? null : list.get(0);
  }

  public static String escape(String s)
  {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\t':
        case '\n':
        case '\r':
          sb.append("&#").append((int)c).append(';');
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }
}
