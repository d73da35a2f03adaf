/*
 * Where a data package is kept; only the computing-server location exists.
 */
package lsu.dataStructure;

//数据包所在位置
public enum DataPackageLocationEnum {
	COMPUTING_SERVER
}
