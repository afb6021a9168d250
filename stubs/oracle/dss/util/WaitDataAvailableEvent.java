/* Stand-in for the client library's WaitDataAvailableEvent; nothing reads its members. */
package oracle.dss.util;

public class WaitDataAvailableEvent extends java.util.EventObject
{
  public WaitDataAvailableEvent(Object source)
  {
    super(source);
  }
}
