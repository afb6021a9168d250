/* Not a stand-in: what the data filter and sort stand-ins share, the parameters associated with
   their setters, and a copy whose associations can change without changing the original. */
package oracle.dss.selection.dataFilter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dss.util.parameters.Parameter;

public abstract class ParameterAssociations implements Cloneable
{
  protected List<Map.Entry<String, Parameter>> m_parameters = new ArrayList<Map.Entry<String, Parameter>>();

  /**
   * Ties a parameter to the setter of that name, in place of the one the setter had: when the
   * query is evaluated, the parameter's value goes through the setter on a copy of this object.
   */
  public void associateParameter(String setterName, Parameter parameter)
  {
    for (Iterator<Map.Entry<String, Parameter>> i = m_parameters.iterator(); i.hasNext();)
    {
      if (i.next().getKey().equals(setterName))
      {
        i.remove();
      }
    }
    m_parameters.add(new AbstractMap.SimpleImmutableEntry<String, Parameter>(setterName, parameter));
  }

  /**
   * The associations in the order they were made: setter name and parameter.
   */
  public List<Map.Entry<String, Parameter>> getParameterAssociations()
  {
    return m_parameters;
  }

  /**
   * A copy whose values and associations can be set without changing this object.
   */
  public Object clone()
  {
    try
    {
      ParameterAssociations copy = (ParameterAssociations)super.clone();
      copy.m_parameters = new ArrayList<Map.Entry<String, Parameter>>(m_parameters);
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
