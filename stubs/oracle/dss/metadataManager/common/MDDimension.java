/* Stand-in for the metadata manager's MDDimension. The BI server's only dimension is the measure
   dimension, whose unique ID ("SBA!Measures") stands for the measures in query layouts; it has no
   attributes or hierarchies. */
package oracle.dss.metadataManager.common;

public class MDDimension extends MDObject
{
  public MDDimension(String name)
  {
    super("Dimension", name);
  }

  public MDAttribute[] getAttributes()
  {
    return new MDAttribute[0];
  }

  public MDHierarchy[] getHierarchies()
  {
    return new MDHierarchy[0];
  }
}
