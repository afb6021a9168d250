/* Stand-in for the client library's ParameterMap: only named by the value manager's map-based
   methods, which nothing here uses. */
package oracle.dss.util.parameters;

public class ParameterMap
{
}
