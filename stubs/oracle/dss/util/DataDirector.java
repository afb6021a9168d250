/* Stand-in for the client library's DataDirector: drives a cube view of a query (slices, pivots, drills, sorts). */
package oracle.dss.util;

public interface DataDirector
{
  void addDataDirectorListener(DataDirectorListener l);

  void removeDataDirectorListener(DataDirectorListener l);

  void setManualUpdate();

  void update();

  void revalidate();

  void cancel();

  void refresh();

  void changeEdgeCurrentSlice(int edge, int slice) throws EdgeOutOfRangeException, SliceOutOfRangeException;

  void changeEdgeCurrentHPos(int edge, int[] hPos, int layer);

  int pivotCheck(int fromEdge, int toEdge, int fromLayer, int toLayer, int flag);

  void pivot(int fromEdge, int toEdge, int fromLayer, int toLayer, int flag);

  void drill(int edge, int layer, int slice, int type);

  boolean drillOK(int edge, int layer, int slice, int type);

  void drill(int edge, int layer, int slice, String target, String targetType, int type);

  boolean drillOK(int edge, int layer, int slice, String target, String targetType, int type);

  void drill(int edge, int layer, int[] hPos, String target, String targetType, int type);

  boolean drillOK(int edge, int layer, int[] hPos, String target, String targetType, int type);

  void insertValueCalc(int edge, int layer, int slice, Object calc);

  void insertMemberCalc(int edge, int layer, int slice, int flags, Object calc);

  void deleteValueCalc(int edge, int slice);

  void deleteMemberCalc(int edge, int layer, int slice);

  void reorder(int fromEdge, int fromSlice, int toEdge, int toSlice);

  Object getProperty(String name);

  DataMap getDataMap();

  void setDataMap(DataMap map, int width, int height);

  MetadataMap getMetadataMap(int edge, int layer);

  MetadataMap getSupportedMetadataMap();

  void setMetadataMap(int edge, int layer, MetadataMap map, int size);

  void setColumnSorts(ColumnSortInfo[] sorts);

  Object[] getDimensionSorts();

  void setDimensionSorts(Object[] sorts);

  Object[] getMemberSorts();

  void setMemberSorts(Object[] sorts);

  Object[] getSorts();

  void setSorts(Object[] sorts);
}
