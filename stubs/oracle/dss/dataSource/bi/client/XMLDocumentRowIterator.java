/* Stand-in for the client library's XMLDocumentRowIterator: reads the rows of a result document
   whose columns follow the query's layout. Skeleton; the format and the reader come with a later
   issue. */
package oracle.dss.dataSource.bi.client;

import oracle.dss.dataSource.common.Query;

public class XMLDocumentRowIterator
{
  public XMLDocumentRowIterator(String xml, Query query, boolean flag)
  {
    throw new UnsupportedOperationException("XMLDocumentRowIterator.<init>: later issue");
  }
}
