/* Stand-in for the client library's GenericParameter: a parameter with a name and a default only. */
package oracle.dss.selection.parameter;

import oracle.dss.selection.dataFilter.XMLValues;
import oracle.dss.util.parameters.Parameter;

public class GenericParameter extends Parameter
{
  public GenericParameter(String name)
  {
    super(name);
  }

  public void writeXML(StringBuilder sb)
  {
    XMLValues.writeParameter(sb, this);
  }
}
