/* Stand-in for the client library's DataDirectorException: a coordinate or request the result does not have. */
package oracle.dss.util;

public class DataDirectorException extends Exception
{
}
