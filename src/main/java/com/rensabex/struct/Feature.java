/*
 * Raw feature bytes with a separately stored length, never checked against data.
 */
package com.rensabex.struct;

public class Feature {
	public byte[] data; //特征值。
	public int size;    //data的实际长度，即特征维数。
}
