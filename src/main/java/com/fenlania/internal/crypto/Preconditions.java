/*
 * Static guards that throw NullPointerException or IllegalArgumentException with a String.format
 * message. checkByteLength combines them: a 12-byte array checked against an expected length of 16
 * reports "should be 16 bytes, found 12 bytes."
 */
package com.fenlania.internal.crypto;

class Preconditions
{
	private Preconditions()
	{
	}

	static void checkNotNull(Object ref, String msg, Object... msgParams)
	{
		if (ref == null)
			throw new NullPointerException(String.format(msg, msgParams));
	}

	static void checkArgument(boolean expr, String msg, Object... msgParams)
	{
		if (!expr)
			throw new IllegalArgumentException(String.format(msg, msgParams));
	}

	static void checkByteLength(byte[] array, int expectedLength, String name)
	{
		checkNotNull(array, "%s cannot be null.", name);
		checkArgument(array.length == expectedLength, "%s should be %d bytes, found %d bytes.", name, expectedLength, array.length);
	}
}
