/* Stand-in for the metadata manager's MDHierarchy: a hierarchy of a dimension. The BI server has
   none (drill paths are on the items), so only the members callers name are here. */
package oracle.dss.metadataManager.common;

public class MDHierarchy extends MDObject
{
  public MDLevel[] getLevels() throws MetadataManagerException
  {
    return new MDLevel[0];
  }
}
