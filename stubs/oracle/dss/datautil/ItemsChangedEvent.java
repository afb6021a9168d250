/* Stand-in for the client library's ItemsChangedEvent: a QueryEditor's data items and items
   before and after a change. */
package oracle.dss.datautil;

public class ItemsChangedEvent extends java.util.EventObject
{
  private String[] m_previousDataItems;
  private String[] m_previousItems;
  private String[] m_dataItems;
  private String[] m_items;

  public ItemsChangedEvent(Object source, String[] previousDataItems, String[] previousItems,
                           String[] dataItems, String[] items)
  {
    super(source);
    m_previousDataItems = previousDataItems;
    m_previousItems = previousItems;
    m_dataItems = dataItems;
    m_items = items;
  }

  public String[] getPreviousDataItems()
  {
    return m_previousDataItems;
  }

  public String[] getPreviousItems()
  {
    return m_previousItems;
  }

  public String[] getDataItems()
  {
    return m_dataItems;
  }

  public String[] getItems()
  {
    return m_items;
  }
}
