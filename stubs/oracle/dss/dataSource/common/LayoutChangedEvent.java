/* Stand-in for the client library's LayoutChangedEvent: carries the query's new layout. */
package oracle.dss.dataSource.common;

public class LayoutChangedEvent extends java.util.EventObject
{
  private String[][] m_dimensions;

  public LayoutChangedEvent(Object source, String[][] dimensions)
  {
    super(source);
    m_dimensions = dimensions;
  }

  public String[][] getDimensions()
  {
    return m_dimensions;
  }
}
