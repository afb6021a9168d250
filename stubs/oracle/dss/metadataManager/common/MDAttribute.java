/* Stand-in for the metadata manager's MDAttribute: an attribute of a dimension (see MDDimension). */
package oracle.dss.metadataManager.common;

public class MDAttribute extends MDObject
{
}
