/* Stand-in for the client library's DataFilterChangedEvent: a QueryEditor's filters changed. */
package oracle.dss.datautil;

public class DataFilterChangedEvent extends java.util.EventObject
{
  public DataFilterChangedEvent(Object source)
  {
    super(source);
  }
}
