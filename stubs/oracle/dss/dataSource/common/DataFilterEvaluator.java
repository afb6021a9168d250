/* Stand-in part of the client library's query engine: evaluates data filters on rows (item unique
   ID to value), calculated values and SQL-expression values. */
package oracle.dss.dataSource.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dss.metadataManager.common.MDItemCalc;
import oracle.dss.selection.dataFilter.BaseDataFilter;
import oracle.dss.selection.dataFilter.CompoundDataFilter;
import oracle.dss.selection.dataFilter.DataFilter;
import oracle.dss.selection.dataFilter.RangeDataFilter;
import oracle.dss.selection.dataFilter.TopBottomDataFilter;

class DataFilterEvaluator
{
  /** A term of an expression: a number, or a "Folder".Item reference, with its sign. */
  private static final Pattern TERM = Pattern.compile("\\s*([+-]?)\\s*(?:(\\d+(?:\\.\\d+)?)|(\"[^\"]*\"|\\w+)\\s*\\.\\s*(\"[^\"]*\"|\\w+))\\s*");

  private Query m_query;

  DataFilterEvaluator(Query query)
  {
    m_query = query;
  }

  /** True when the filter can be applied to the rows one by one, before grouping. */
  boolean isRowFilter(BaseDataFilter filter)
  {
    if (filter instanceof CompoundDataFilter)
    {
      for (BaseDataFilter child : ((CompoundDataFilter)filter).getDataFilters())
      {
        if (!isRowFilter(child))
        {
          return false;
        }
      }
      return true;
    }
    if (filter instanceof DataFilter && ((DataFilter)filter).isSQLExpressionValue())
    {
      return false;
    }
    return (filter instanceof DataFilter || filter instanceof RangeDataFilter) && !isMeasure(filter.getItem())
           && references(filter).size() == 1;
  }

  private boolean isMeasure(String id)
  {
    return m_query.item(id).isMeasure();
  }

  /** The items a filter reads: its item, values that name items, and the items of expressions. */
  List<String> references(BaseDataFilter filter)
  {
    List<String> ids = new ArrayList<String>();
    if (filter instanceof CompoundDataFilter)
    {
      for (BaseDataFilter child : ((CompoundDataFilter)filter).getDataFilters())
      {
        ids.addAll(references(child));
      }
      return ids;
    }
    ids.add(filter.getItem());
    if (filter instanceof DataFilter && ((DataFilter)filter).getCmpValues() != null)
    {
      for (Object value : ((DataFilter)filter).getCmpValues())
      {
        if (((DataFilter)filter).isSQLExpressionValue())
        {
          ids.addAll(expressionItems(String.valueOf(value), prefix(filter.getItem())));
        }
        else if (isItem(value))
        {
          ids.add((String)value);
        }
      }
    }
    return ids;
  }

  /** The subject area part of a unique ID, such as "SBA!BIBDEMO.". */
  private static String prefix(String id)
  {
    return id.substring(0, id.indexOf('.') + 1);
  }

  private boolean isItem(Object value)
  {
    if (!(value instanceof String) || !((String)value).startsWith("SBA!"))
    {
      return false;
    }
    try
    {
      m_query.item((String)value);
      return true;
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  /** The unique IDs of the items that an expression names, relative to a subject area prefix. */
  static List<String> expressionItems(String expression, String prefix)
  {
    List<String> ids = new ArrayList<String>();
    Matcher m = TERM.matcher(expression);
    while (m.lookingAt())
    {
      if (m.group(3) != null)
      {
        ids.add(prefix + unquote(m.group(3)) + "." + unquote(m.group(4)));
      }
      m.region(m.end(), expression.length());
    }
    return ids;
  }

  private static String unquote(String name)
  {
    return name.startsWith("\"") ? name.substring(1, name.length() - 1) : name;
  }

  /** Sums and differences of numbers and item references; null when an item is null. */
  static Double evaluate(String expression, String prefix, Map<String, Object> row)
  {
    Matcher m = TERM.matcher(expression);
    double total = 0;
    int at = 0;
    while (at < expression.length())
    {
      m.region(at, expression.length());
      if (!m.lookingAt() || (at > 0 && m.group(1).isEmpty()))
      {
        throw new IllegalArgumentException("Cannot read expression at \"" + expression.substring(at) + "\": " + expression);
      }
      Double term = m.group(2) != null ? Double.valueOf(m.group(2))
                    : Query.number(row.get(prefix + unquote(m.group(3)) + "." + unquote(m.group(4))));
      if (term == null)
      {
        return null;
      }
      total += "-".equals(m.group(1)) ? -term : term;
      at = m.end();
    }
    return total;
  }

  /** The calculated item's value on a row, from its expression. */
  Double calculate(MDItemCalc calc, Map<String, Object> row)
  {
    return evaluate(calc.getExpression(), "SBA!" + calc.getStrPropertyValue("Root") + ".", row);
  }

  /** The rows the filter keeps, in their order; all of them when the filter lacks its values. */
  List<Map<String, Object>> apply(BaseDataFilter filter, List<Map<String, Object>> rows)
  {
    Set<Map<String, Object>> kept = keep(filter, rows);
    if (kept == null)
    {
      return rows;
    }
    List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> row : rows)
    {
      if (kept.contains(row))
      {
        out.add(row);
      }
    }
    return out;
  }

  /** The rows the filter keeps, or null when it is left out. */
  private Set<Map<String, Object>> keep(BaseDataFilter filter, List<Map<String, Object>> rows)
  {
    Set<Map<String, Object>> kept = Collections.newSetFromMap(new IdentityHashMap<Map<String, Object>, Boolean>());
    if (filter instanceof CompoundDataFilter)
    {
      Set<Map<String, Object>> result = null;
      for (BaseDataFilter child : ((CompoundDataFilter)filter).getDataFilters())
      {
        Set<Map<String, Object>> part = keep(child, rows);
        if (part == null)
        {
          continue;
        }
        if (result == null)
        {
          result = part;
        }
        else if (filter.getOperator() == 1)
        {
          result.addAll(part);
        }
        else
        {
          result.retainAll(part);
        }
      }
      return result;
    }
    if (filter instanceof TopBottomDataFilter)
    {
      int n = ((TopBottomDataFilter)filter).getValue();
      if (n < 0)
      {
        return null;
      }
      // A measure ranks the rows; any other item ranks its distinct values
      final String item = filter.getItem();
      boolean measure = isMeasure(item);
      List<Object> ranked = new ArrayList<Object>();
      for (Map<String, Object> row : rows)
      {
        Object value = row.get(item);
        if (value != null && (measure || !ranked.contains(value)))
        {
          ranked.add(measure ? row : value);
        }
      }
      ranked.sort((a, b) -> (filter.getOperator() == 101 ? 1 : -1)
                            * Query.compare(measure ? ((Map<?, ?>)a).get(item) : a, measure ? ((Map<?, ?>)b).get(item) : b));
      List<Object> top = ranked.subList(0, Math.min(n, ranked.size()));
      for (Map<String, Object> row : rows)
      {
        if (measure ? top.contains(row) : top.contains(row.get(item)))
        {
          kept.add(row);
        }
      }
      return kept;
    }
    for (Map<String, Object> row : rows)
    {
      Boolean match = filter instanceof RangeDataFilter ? range((RangeDataFilter)filter, row)
                      : filter instanceof DataFilter ? compare((DataFilter)filter, row) : Boolean.TRUE;
      if (match == null)
      {
        return null;
      }
      if (match)
      {
        kept.add(row);
      }
    }
    return kept;
  }

  private static Boolean range(RangeDataFilter filter, Map<String, Object> row)
  {
    if (filter.getStartValue() == null || filter.getEndValue() == null)
    {
      return null;
    }
    Object value = row.get(filter.getItem());
    boolean between = value != null && Query.compare(value, filter.getStartValue()) >= 0
                      && Query.compare(value, filter.getEndValue()) <= 0;
    return filter.getOperator() == 201 ? value != null && !between : between;
  }

  /** Null when the filter lacks the values its operator needs. */
  private Boolean compare(DataFilter filter, Map<String, Object> row)
  {
    int op = filter.getOperator();
    Object value = row.get(filter.getItem());
    if (op == 13 || op == 14)
    {
      return (value == null) == (op == 13);
    }
    Vector<?> cmp = filter.getCmpValues();
    if (cmp == null || cmp.isEmpty())
    {
      return null;
    }
    List<Object> values = new ArrayList<Object>();
    for (Object c : cmp)
    {
      values.add(filter.isSQLExpressionValue() ? evaluate(String.valueOf(c), prefix(filter.getItem()), row)
                 : isItem(c) ? row.get(c) : c);
    }
    if (value == null || values.contains(null))
    {
      return false;
    }
    if (op <= 3)
    {
      int c = Query.compare(text(value, filter), text(values.get(0), filter));
      return op == 0 ? c > 0 : op == 1 ? c < 0 : op == 2 ? c >= 0 : c <= 0;
    }
    int matches = 0;
    String s = String.valueOf(text(value, filter));
    for (Object v : values)
    {
      String t = String.valueOf(text(v, filter));
      boolean match = op == 4 || op == 5 ? Query.compare(text(value, filter), text(v, filter)) == 0
                      : op == 7 ? s.startsWith(t) : op == 8 ? s.endsWith(t)
                      : op == 11 || op == 12 ? s.matches(like(t)) : s.contains(t);
      matches += match ? 1 : 0;
    }
    switch (op)
    {
      case 5:
      case 10:
      case 12:
        return matches == 0;
      case 6:
        return matches == values.size();
      default:
        return matches > 0;
    }
  }

  private static Object text(Object value, DataFilter filter)
  {
    return filter.isIgnoreCase() && value instanceof String ? ((String)value).toLowerCase() : value;
  }

  /** A LIKE pattern (% any run, _ one character) as a regular expression. */
  private static String like(String pattern)
  {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray())
    {
      regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return regex.toString();
  }
}
