/* Stand-in for the client library's ParameterValueManager: supplies parameter values, and may
   wrap a parent manager that is asked when it has none. */
package oracle.dss.util.parameters;

import java.util.HashMap;

public interface ParameterValueManager
{
  ParameterValueManager getParentParameterValueManager();

  void setParentParameterValueManager(ParameterValueManager parent);

  Object getValue(Parameter parameter);

  HashMap getValue(Parameter parameter, ParameterMap map);

  void setValue(Parameter parameter, Object value);

  void setValue(Parameter parameter, HashMap value, ParameterMap map);

  void clearValue(Parameter parameter);
}
