/* Stand-in for the client library's QueryDumpContext: prints a DataAccess as text into a log. */
package oracle.dss.dataSource.common;

import java.io.PrintWriter;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataAccess;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.MetadataPrinter;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

public class QueryDumpContext
{
  private static String name(Object value, String type, MetadataPrinter printer)
  {
    return value == null ? "null" : printer.getMetadataName(value.toString(), type);
  }

  private static String cell(Object value)
  {
    return value == null ? "null" : CubeDataAccess.text(value);
  }

  /** Column headers, one line per layer of edge 0, then one line per row: its members, then its cells. */
  public static void dumpCrosstabResults(PrintWriter pw, DataAccess da, int columns, int rows, String type, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, ColumnOutOfRangeException, RowOutOfRangeException
  {
    int rowLayers = da.getLayerCount(1);
    for (int l = 0; l < da.getLayerCount(0); l++)
    {
      StringBuilder line = new StringBuilder();
      for (int r = 0; r < rowLayers; r++)
      {
        line.append("\t");
      }
      for (int c = 0; c < columns; c++)
      {
        line.append(c == 0 ? "" : "\t").append(name(da.getMemberMetadata(0, l, c, type), type, printer));
      }
      pw.println(line);
    }
    for (int r = 0; r < rows; r++)
    {
      StringBuilder line = new StringBuilder();
      for (int l = 0; l < rowLayers; l++)
      {
        line.append(name(da.getMemberMetadata(1, l, r, type), type, printer)).append("\t");
      }
      for (int c = 0; c < columns; c++)
      {
        line.append(c == 0 ? "" : "\t").append(cell(da.getValue(r, c)));
      }
      pw.println(line);
    }
    pw.flush();
  }

  public static void dumpCrosstabResults(PrintWriter pw, DataAccess da, int columns, int rows, String type, boolean outline, MetadataPrinter printer, Object options)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, ColumnOutOfRangeException, RowOutOfRangeException
  {
    dumpCrosstabResults(pw, da, columns, rows, type, printer);
  }

  /** One line per member of the edge: its position and its metadata of each type. */
  public static void dumpMetadata(PrintWriter pw, DataAccess da, int edge, MetadataMap map, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    for (int s = 0; s < da.getEdgeExtent(edge); s++)
    {
      dumpCurrentIndex(pw, da, edge, s, map, printer);
    }
  }

  public static void dumpCurrentIndex(PrintWriter pw, DataAccess da, int edge, int index, MetadataMap map, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    String[] types = map == null ? new String[]{printer.getValueType()} : map.getTypes();
    for (int l = 0; l < da.getLayerCount(edge); l++)
    {
      StringBuilder line = new StringBuilder("Edge " + edge + " layer " + l + " slice " + index + ":");
      for (String type : types)
      {
        line.append(" ").append(type).append("=").append(name(da.getMemberMetadata(edge, l, index, type), type, printer));
      }
      pw.println(line);
    }
    pw.flush();
  }

  public static void dumpEdge(PrintWriter pw, DataAccess da, int edge, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    dumpMetadata(pw, da, edge, null, printer);
  }

  /** Each member of the edge with its hierarchical position. */
  public static void dumpEdgeCursor(PrintWriter pw, DataAccess da, int edge, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException
  {
    for (int s = 0; s < da.getEdgeExtent(edge); s++)
    {
      for (int l = 0; l < da.getLayerCount(edge); l++)
      {
        pw.println(java.util.Arrays.toString(da.getMemberHPos(edge, l, s)) + " "
                   + name(da.getMemberMetadata(edge, l, s, printer.getValueType()), printer.getValueType(), printer));
      }
    }
    pw.flush();
  }

  /** Every edge's members, then the crosstab of the cells. */
  public static void dumpResults(PrintWriter pw, DataAccess da, MetadataMap map, String type, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, ColumnOutOfRangeException, RowOutOfRangeException
  {
    for (int e = 0; e < da.getEdgeCount(); e++)
    {
      dumpMetadata(pw, da, e, map, printer);
    }
    dumpCrosstabResults(pw, da, da.getEdgeExtent(0), da.getEdgeExtent(1), type, printer);
  }

  public static void dumpCursor(PrintWriter pw, DataAccess da, String type, MetadataPrinter printer)
      throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException, ColumnOutOfRangeException, RowOutOfRangeException
  {
    for (int e = 0; e < da.getEdgeCount(); e++)
    {
      dumpEdgeCursor(pw, da, e, printer);
    }
    dumpCrosstabResults(pw, da, da.getEdgeExtent(0), da.getEdgeExtent(1), type, printer);
  }
}
