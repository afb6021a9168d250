/* Stand-in for the client library's PollingRequiredEvent; nothing reads its members. */
package oracle.dss.util;

public class PollingRequiredEvent extends java.util.EventObject
{
  public PollingRequiredEvent(Object source)
  {
    super(source);
  }
}
