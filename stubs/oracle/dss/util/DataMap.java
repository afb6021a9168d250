/* Stand-in for the client library's DataMap: the cell data types a DataDirector supplies. The
   stand-in's DataDirector always supplies the data, so the types are not kept. */
package oracle.dss.util;

public class DataMap
{
  public DataMap(String[] types)
  {
  }

  public void addType(String type)
  {
  }
}
