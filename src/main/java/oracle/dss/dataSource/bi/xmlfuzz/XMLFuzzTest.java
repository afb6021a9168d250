/*
 * Feeds each .xml file found beside this compiled class through XMLDocumentRowIterator and, when
 * parsing succeeds, projects the rows into a result table and logs them as a crosstab. The query
 * is initialized once with a fixed layout and fixed measures, then reused, so every document is
 * parsed against the same query. A failure in any one file is logged and the loop moves on to the
 * next file.
 */
package oracle.dss.dataSource.bi.xmlfuzz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Arrays;

import oracle.dss.dataSource.bi.SBAQueryTestBase;
import oracle.dss.dataSource.bi.client.RowIteratorProjection;
import oracle.dss.dataSource.bi.client.SBAResultTable;
import oracle.dss.dataSource.bi.client.XMLDocumentRowIterator;
import oracle.dss.jtf.JXpTestContext;
import oracle.dss.util.DataAccess;
import oracle.dss.util.transform.RowBasedCubicDataAccess;

/**
 *
 * XmlFuzzTest
 *
 * runTest searches the directory of this class for files ending with
 * .xml and runs them through the document parse code in
 * XMLDocumentRowIterator in an effort to trigger a failure in the
 * parser
 *
 */

public class XMLFuzzTest extends SBAQueryTestBase {

  public void runTest(JXpTestContext testCtx) {

    try {
      super.runTest(testCtx);

      // Resolving "." against the class gives the class's own package directory, which is where
      // the input files are looked for.
      URL outputURL = this.getClass().getResource(".");
      String path = outputURL.toURI().getPath();
      File directory = new File(path);
      String[] files = directory.list(new FilenameFilter() {

        public boolean accept(File dir, String name) {
          return name.endsWith(".xml");
        }
      });

      // sort
      if (files != null) {
        // File.list returns names in no fixed order, so sorting gives a repeatable run order.
        Arrays.sort(files);
      }

      String timeID = "SBA!BIBDEMO.Time.Year";
      String productID = "SBA!BIBDEMO.Product.Products";
      String salesID = "SBA!BIBDEMO.Sales Performance.Sales";
      String quotaID = "SBA!BIBDEMO.Sales Performance.Quota";

      // The first array gives the edges: the measure dimension and Year on one, Products on the
      // other. The second names the Sales and Quota measures.
      getQuery().initQuery(new String[][] { { getMeasDim(), timeID }, { productID } }, 
        new String[] { salesID, quotaID }, new String[] {getMeasDim(), timeID, productID });

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          try
          {
            String file = directory.getCanonicalPath() + File.separatorChar +
              files[i];
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String contents = null;
            if (br.ready())
            {
              // Lines are joined with no separator, so line breaks are dropped. A file that is not
              // ready at once leaves contents null, and null is what the parser then receives.
              contents = br.readLine();
              String nextLine = null;
              while ((nextLine = br.readLine()) != null)
              {
                contents += nextLine;
              }
            }
            br.close();
            fr.close();
            XMLDocumentRowIterator ri = null;

            try {
            // Parsing happens in this constructor. A failure is logged here and leaves ri null, so
            // the result steps below are skipped for this file.
            ri = new XMLDocumentRowIterator(contents, getQuery(), true);
            } catch(Exception e) {
              logException(e);
            }
            if(ri != null) {
              SBAResultTable rt =
                new SBAResultTable(new RowIteratorProjection(ri, getQuery()));
              DataAccess da = new RowBasedCubicDataAccess(rt);
              logCrosstabResults(da);
            }
          } catch (Exception e) {
            logException(e);
          }
        }
      }
    } catch(Exception e) {
      logException(e);
    }
  }
}
