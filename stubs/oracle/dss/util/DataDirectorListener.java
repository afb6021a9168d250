/* Stand-in for the client library's DataDirectorListener: told of each new result of a DataDirector. */
package oracle.dss.util;

public interface DataDirectorListener
{
  void waitDataAvailable(WaitDataAvailableEvent e);

  void viewDataChanged(DataChangedEvent e);

  void viewDataAvailable(DataAvailableEvent e);

  void pollingRequired(PollingRequiredEvent e);
}
