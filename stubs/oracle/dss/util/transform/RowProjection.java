/* Stand-in for the client library's RowProjection: a query's current rows with named columns.
   Skeleton; the rows come with a later issue. */
package oracle.dss.util.transform;

public class RowProjection
{
}
