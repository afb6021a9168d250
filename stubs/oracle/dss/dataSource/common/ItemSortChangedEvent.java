/* Stand-in for the client library's query event ItemSortChangedEvent; nothing reads its members. */
package oracle.dss.dataSource.common;

public class ItemSortChangedEvent extends java.util.EventObject
{
  public ItemSortChangedEvent(Object source)
  {
    super(source);
  }
}
