/* Stand-in for the client library's MetadataPrinter: turns member metadata into printable names. */
package oracle.dss.util;

public interface MetadataPrinter
{
  String getMetadataName(String value, String type);

  String getDimensionType();

  String getHierarchyType();

  String getLevelType();

  String getAttributeType();

  String getMeasureType();

  String getValueType();
}
