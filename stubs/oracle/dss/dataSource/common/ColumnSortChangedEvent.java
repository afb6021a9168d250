/* Stand-in for the client library's query event ColumnSortChangedEvent; nothing reads its members. */
package oracle.dss.dataSource.common;

public class ColumnSortChangedEvent extends java.util.EventObject
{
  public ColumnSortChangedEvent(Object source)
  {
    super(source);
  }
}
