/* Stand-in for the client library's RowsetCollection: rows to iterate as RowsetRecords. */
package oracle.dss.util.transform;

public interface RowsetCollection extends Iterable<RowsetRecord>
{
}
