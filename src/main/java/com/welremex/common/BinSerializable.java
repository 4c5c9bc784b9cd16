package com.welremex.common;

/**
 * Contract for types that encode themselves to bytes and decode from an offset in a byte array.
 */
public interface BinSerializable {

	int getMinSerializedLength();
	byte[] serialize();
	int deserialize(byte[] arr, int index);

}
