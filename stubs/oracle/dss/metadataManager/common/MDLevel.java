/* Stand-in for the metadata manager's MDLevel: a level of a hierarchy (see MDHierarchy). */
package oracle.dss.metadataManager.common;

public class MDLevel extends MDObject
{
}
