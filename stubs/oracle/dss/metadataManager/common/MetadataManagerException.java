/* Stand-in for the metadata manager's MetadataManagerException, e.g. when the catalog cannot be
   read ("the BI server is down"). */
package oracle.dss.metadataManager.common;

import oracle.dss.util.BIException;

public class MetadataManagerException extends BIException
{
  public MetadataManagerException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
