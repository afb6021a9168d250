/* Stand-in for the client library's DataAccess: read access to a cube result (edges, layers, members, cells). */
package oracle.dss.util;

public interface DataAccess
{
  int getEdgeCount();

  int getEdgeExtent(int edge) throws EdgeOutOfRangeException;

  int getLayerCount(int edge) throws EdgeOutOfRangeException;

  Object getLayerMetadata(int edge, int layer, String type) throws EdgeOutOfRangeException, LayerOutOfRangeException;

  Object getMemberMetadata(int edge, int layer, int slice, String type) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  Object getMemberMetadata(int edge, int[] hPos, int memberLayer, int hIndex, String type) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  int[] getMemberHPos(int edge, int layer, int slice) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  int getMemberSiblingCount(int edge, int[] hPos, int memberLayer) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  int findMember(int edge, int[] hPos, int memberLayer, String target, String type, int flags) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  int getMemberStartLayer(int edge, int layer, int slice) throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

  int getSliceMemberCount(int edge, int slice) throws EdgeOutOfRangeException, SliceOutOfRangeException;

  Object getSliceLabel(int edge, int slice, String type) throws EdgeOutOfRangeException, SliceOutOfRangeException;

  /** The cell at the given row (slice of edge 1) and column (slice of edge 0); null where there is no data. */
  Object getValue(int row, int column) throws RowOutOfRangeException, ColumnOutOfRangeException;
}
