package com.fenrelin.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @version 1.08
 *
 * ArrayTools contains generic ( <code>&lt;T></code> ) and standard
 * methods used on arrays.
 */
public class ArrayTools  {
		private ArrayTools() {}
	public	static final String VERSION = "1.08";	// Version.
	private	static final char   hexDigits[] =		// Array of Hex digits.
				{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	// Standard Non Generic functions.---------------------------------------------------------------
	
	public static boolean contains(boolean[] arr, boolean x) {
		for (boolean a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean contains(byte[] arr, byte x) {
		for (byte a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean contains(char[] arr, char x) {
		for (char a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}

	public static boolean contains(double[] arr, double x) {
		for (double a : arr) {
			// == means a NaN is never found, and 0.0 matches -0.0.
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}

	public static boolean contains(float[] arr, float x) {
		for (float a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean contains(int[] arr, int x) {
		for (int a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean contains(long[] arr, long x) {
		for (long a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean contains(short[] arr, short x) {
		for (short a : arr) {
			if (x == a) {
				return true;
			}
		}
		
		return false;
	}
	
	public static <T> boolean contains(T[] array, T item) {
		for (T i : array) {
			// item.equals is called on each element, so a null item throws NullPointerException
			// even though null elements in the array are accepted.
			if (item.equals(i)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Create a HashMap on the fly. Use an even number of 
	 * items as the key/value pair(s).
	 */
	public static <T> HashMap<T,T> createHashMap(T... initList) {
// Guard for odd number/mismatch of Key/Value pairs.
		if ( ( initList.length & 1 )  != 0) {
			throw new UnsupportedOperationException("Odd number of elements encountered");
		}
		
		// The initial capacity is sized from the pair count.
		HashMap<T, T> map = new HashMap<T, T>(initList.length/2);
		for (int i = 0; i < initList.length; ++i) {
			// i is advanced twice per pass, taking a key and then its value. With
			// ("a","1","b","2"), the map is {a=1, b=2}. A repeated key keeps the value of its last
			// pair, and an empty list gives an empty map.
			map.put(initList[i], initList[++i]);
		}
		
		return map;
	}
	
	// Display array and Matrices in HEX.------------------------------------------------------------
	
	/**
	 * Dump an array of bits(boolean) into HEX.<br>
	 * <br>
	 * 
	 * @param array - Array of bits(boolean).
	 * 
	 * @return HEX equavalence of the bits (padded as needed) of an array of <code>boolean</code> into HEX (hexadecimal).
	 */
	public static String hex(boolean[] array) { 
		StringBuilder builder = new StringBuilder((array.length / 4) + 1);
		// The padding is chosen so that the first digit absorbs the leftover bits and the zero
		// fill goes on the left. With 5 bits {1,0,1,1,0}, padding starts at 3, the first bit
		// completes the digit "1", and the next four give 0110, so the result is "16". An empty
		// array gives "".
		int padding = (4 - (array.length & 3)) & 3;
		int tetra = 0;
		
		for (boolean b : array) {
			tetra <<= 1;
			if (b) { ++ tetra; };
			++padding;
			
			// Every fourth bit closes a digit, with the most significant bit first within each
			// digit.
			if (padding > 3) {
				builder.append(hexDigits[tetra]);
				padding = 0;
				tetra = 0;
			}
		}
		
		if (padding != 0) {	// Finish remainder (if any).
			builder.append(hexDigits[tetra]);
		}
		
    return builder.toString(); 
	}
	
	/**
	 * Dump an array of bytes into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX equivalence of the bytes of an array of <code>byte</code> into HEX (hexadecimal).
	 */
	public static String hex(byte[] array) {
		StringBuilder builder = new StringBuilder(array.length + array.length);
    for (byte B: array) {
      // The byte is sign-extended to int before the shift. The & 0x0f keeps only the wanted
      // nibble, so -1 gives "ff" rather than a longer string.
      builder.append(hexDigits[(B >>> 4) & 0x0f]);
      builder.append(hexDigits[B & 0x0f]);
    }
    return builder.toString(); 
  }

	/**
	 * Dump an array of chars into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX equavalence of the bytes of an array of <code>char</code> into HEX (hexadecimal).
	 */
  public static String hex(char[] array) {
  	StringBuilder chars = new StringBuilder(array.length * 4);
  	for (char C : array) {
  		// Each char always produces exactly four digits, most significant first. 'A' (0x41) gives
  		// "0041".
  		chars.append(hexDigits[(C >>> 12) & 0x0f]);				// 4 digits.
  		chars.append(hexDigits[(C >>> 8) & 0x0f]);
  		chars.append(hexDigits[(C >>> 4) & 0x0f]);
  		chars.append(hexDigits[C & 0x0f]);
  	}
  	return chars.toString();
  }
  
	/**
	 * Dump an array of doubles into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX of each <code>double</code> value converted to <code>long</code> (16 digits each).
	 */
  public static String hex(double[] array) {
  	StringBuilder hex = new StringBuilder( array.length * 16 );
  	for (double D : array) {
  		// (long)D converts the numeric value, not the IEEE bit pattern. Any fraction is truncated,
  		// so 1.5 becomes 1 and prints as "0000000000000001". NaN converts to 0, and out-of-range
  		// values saturate at Long.MIN_VALUE or Long.MAX_VALUE.
  		hex.append(hexDigits[(int)((long)D >>> 60) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 56) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 52) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 48) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 44) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 40) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 36) & 0x0F]);
   		hex.append(hexDigits[(int)((long)D >>> 32) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 28) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 24) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 20) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 16) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 12) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 8) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D >>> 4) & 0x0F]);
  		hex.append(hexDigits[(int)((long)D) & 0x0F]);
  	}
  	return hex.toString();
	}
  
	/**
	 * Dump and array of floats into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX of each <code>float</code> value converted to <code>int</code> (8 digits each).
	 */
  public static String hex(float[] array) {
  	StringBuilder floats = new StringBuilder(array.length * 8);
  	for (float F : array) {
  		// (int)F is a numeric conversion, not the float's bit pattern. For example, 2.9f prints as
  		// "00000002" and NaN as "00000000".
  		floats.append(hexDigits[((int)F >>> 28) & 0x0f]);				// 8 digits. 
  		floats.append(hexDigits[((int)F >>> 24) & 0x0f]);
  		floats.append(hexDigits[((int)F >>> 20) & 0x0f]);
  		floats.append(hexDigits[((int)F >>> 16) & 0x0f]);
  		floats.append(hexDigits[((int)F >>> 12) & 0x0f]);
  		floats.append(hexDigits[((int)F >>> 8) & 0x0f]);
  		floats.append(hexDigits[((int)F >>> 4) & 0x0f]);
  		floats.append(hexDigits[(int)F & 0x0f]);
  	}
  	return floats.toString();
  }

	/**
	 * Dump and array of integers into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX equavalence of the bytes of an array of <code>int</code> into HEX (hexadecimal).
	 */
  public static String hex(int[] array) {
  	StringBuilder integers = new StringBuilder(array.length * 8);
   	for (int I : array) {
   		// Eight digits per int, most significant first, so -1 gives "ffffffff".
   		integers.append(hexDigits[(I >>> 28) & 0x0f]);				// 8 digits. 
   		integers.append(hexDigits[(I >>> 24) & 0x0f]);
   		integers.append(hexDigits[(I >>> 20) & 0x0f]);
   		integers.append(hexDigits[(I >>> 16) & 0x0f]);
   		integers.append(hexDigits[(I >>> 12) & 0x0f]);
   		integers.append(hexDigits[(I >>> 8) & 0x0f]);
   		integers.append(hexDigits[(I >>> 4) & 0x0f]);	
   		integers.append(hexDigits[I & 0x0f]);
   	 }
  	return integers.toString();
  }

	/**
	 * Dump and array of longs into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX equavalence of the bytes of an array of <code>long</code> into HEX (hexadecimal).
	 */
  public static String hex(long[] array) {
  	StringBuilder longs = new StringBuilder(array.length * 16);
  	for (long L : array) {
  		// Sixteen digits per long, most significant first.
  		longs.append(hexDigits[(int)(L >>> 60) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 56) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 52) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 48) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 44) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 40) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 36) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 32) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 28) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 24) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 20) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 16) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 12) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 8) & 0x0F]);
  		longs.append(hexDigits[(int)(L >>> 4) & 0x0F]);
  		longs.append(hexDigits[(int)L & 0x0F]);
  	}
  	return longs.toString();
  }

	/**
	 * Dump an array of shorts into HEX.<br>
	 * <br>
   * 
	 * @param array The array to dump.
	 * 
	 * @return HEX equavalence of the bytes of an array of <code>short</code> into HEX (hexadecimal).
	 */
  public static String hex(short[] array) {
  	StringBuilder shorts = new StringBuilder(array.length * 4);
  	for (short S : array) {
  		// The short is sign-extended before the shift, but masking with 0x0f keeps four digits per
  		// value, so -1 gives "ffff".
  		shorts.append(hexDigits[(S >>> 12) & 0x0f]);				// 4 digits.
  		shorts.append(hexDigits[(S >>> 8) & 0x0f]);
  		shorts.append(hexDigits[(S >>> 4) & 0x0f]);
  		shorts.append(hexDigits[S & 0x0f]);
  	}
  	return shorts.toString();
  }
  
	/**
	 * Dump an array of Object(s) that have a toString() method which will be then converted
	 * to HEX. This method does not anticipate the internal structure of the said objects
	 * and relies upon toString(). <br>
	 * <br>
	 * 
	 * @param list The array to dump
	 * 
	 * @return HEX equivalence of the toString() of each item in the array.
	 */
  public static <T> String hex(T[] list) {
  	// This is only an initial capacity guess; the builder grows as needed.
  	StringBuilder hex = new StringBuilder(list.length * 4);
    for (T aList: list) {
      // The bytes come from toString() in the platform default charset, so the output for
      // non-ASCII text can differ between machines. A null element throws NullPointerException.
      for (byte b : aList.toString().getBytes()) {
        hex.append(hexDigits[(b >>> 4) & 0x0f]);
        hex.append(hexDigits[b & 0x0f]);
      }
    }    
    return hex.toString(); 
	}
  
  // Methods that return the index of matching values within a array of  item(s).
  
  public static int index(boolean[] array, boolean x) {
  	// i starts at -1 and is incremented before each test, so it always holds the index of the
  	// current element.
  	int i = -1; 
  	
  	for (boolean a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(byte[] array, byte x) {
  	int i = -1; 
  	
  	for (byte a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(char[] array, char x) {
  	int i = -1; 
  	
  	for (char a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(double[] array, double x) {
  	int i = -1; 
  	
  	for (double a: array) {
  		++i;
  		// With ==, a NaN is never found, and -0.0 matches 0.0.
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(float[] array, float x) {
  	int i = -1; 
  	
  	for (float a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(int[] array, int x) {
  	int i = -1; 
  	
  	for (int a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(long[] array, long x) {
  	int i = -1; 
  	
  	for (long a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
  public static int index(short[] array, short x) {
  	int i = -1; 
  	
  	for (short a: array) {
  		++i;
  		if (x == a) {
  			return i;
  		}
  	}
  	
  	return -1;
  }
  
	/**
	 * Return the index of the first equivalent x.equals(T) in the array.
	 * @param array - The array to search.
	 * @param x - The item to look for.
	 * @return The index of the first match, or -1 if none.
	 */
  public static <T> int index(T[] array, T x) {
  	int i = -1; 
  	
  	for (T a: array) {
  		++i;
  		// x.equals(a) requires a non-null x. The first match wins, and -1 means no match.
  		if (x.equals(a)) {
  			return i;
  		}
  	}
  	
  	return -1;
  }

	// Append array elements, returning a new array containing all of the combined items.------------
  	
  	public static boolean[] join(boolean[]... arrays) {
  		// The primitive joins do not skip nulls: a null argument throws NullPointerException. With
  		// no arguments, the result is an empty array.
  		int newLength = 0;
  		for (boolean[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		boolean[] buffer = new boolean[newLength];
  		
  		int i = 0;
  		for (boolean[] array : arrays) {
  			for (boolean item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static byte[] join(byte[]... arrays) {
  		int newLength = 0;
  		for (byte[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		byte[] buffer = new byte[newLength];
  		
  		int i = 0;
  		for (byte[] array : arrays) {
  			for (byte item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static char[] join(char[]... arrays) {
  		int newLength = 0;
  		for (char[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		char[] buffer = new char[newLength];
  		
  		int i = 0;
  		for (char[] array : arrays) {
  			for (char item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static double[] join(double[]... arrays) {
  		int newLength = 0;
  		for (double[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		double[] buffer = new double[newLength];
  		
  		int i = 0;
  		for (double[] array : arrays) {
  			for (double item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static float[] join(float[]... arrays) {
  		int newLength = 0;
  		for (float[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		float[] buffer = new float[newLength];
  		
  		int i = 0;
  		for (float[] array : arrays) {
  			for (float item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static int[] join(int[]... arrays) {
  		int newLength = 0;
  		for (int[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		int[] buffer = new int[newLength];
  		
  		int i = 0;
  		for (int[] array : arrays) {
  			for (int item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static long[] join(long[]... arrays) {
  		int newLength = 0;
  		for (long[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		long[] buffer = new long[newLength];
  		
  		int i = 0;
  		for (long[] array : arrays) {
  			for (long item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}
  	
  	public static short[] join(short[]... arrays) {
  		int newLength = 0;
  		for (short[] array : arrays) {
  			newLength += array.length;
  		}
  		
  		short[] buffer = new short[newLength];
  		
  		int i = 0;
  		for (short[] array : arrays) {
  			for (short item : array) {
  				buffer[i++] = item;
  			}
  		}
  		
  		return buffer;
  	}

  	@SuppressWarnings("unchecked")
		public static <T> T[] join(T[]... arrays) {
  		int newLength = 0;
  		for (T[] array : arrays) {
  			// Null arrays are skipped here and in the copy loop below, so both passes agree on the
  			// total length.
  			if (array != null) {
  				newLength += array.length;
  			}
  		}
  		
  		ArrayList<T> buffer = new ArrayList<>(newLength);
  		
  		for (T[] array : arrays) {
  			if (array != null) {
  				for (T item : array) {
  					buffer.add(item);
  				}
  			}
  		}
  		
  		// The first non-null array supplies the component type of the result.
  		for (T[] array : arrays) {
  			if (array != null) {
  				return buffer.toArray(Arrays.copyOf(array, 0));
  			}
  		}
  		return null;
  	}
  	
  	public static boolean max(boolean[] array) {
  		// An empty array throws ArrayIndexOutOfBoundsException. The method returns true as soon as
  		// any element is true, and otherwise false.
  		boolean max = array[0];
  		
  		for (boolean a : array) {
  			if (a) {
  				return true;
  			}
  		}
  		
  		return max;
  	}

  	public static byte max(byte[] array) {
  		byte max = array[0];
  		
  		for (byte a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	public static char max(char[] array) {
  		char max = array[0];
  		
  		for (char a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	public static double max(double[] array) {
  		// The result is seeded with element 0, so an empty array throws. Comparisons with NaN are
  		// false: a NaN at index 0 is returned, and later NaNs are ignored.
  		double max = array[0];
  		
  		for (double a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	public static float max(float[] array) {
  		float max = array[0];
  		
  		for (float a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	public static int max(int[] array) {
  		int max = array[0];
  		
  		for (int a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	public static long max(long[] array) {
  		long max = array[0];
  		
  		for (long a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	public static short max(short[] array) {
  		short max = array[0];
  		
  		for (short a : array) {
  			if (a > max) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}

  	// Objects are compared by their hashCode().
  	public static <T> T max(T[] array) {
  		// Ordering is by hashCode(), not by value. Ties keep the earliest element, and a null
  		// element throws NullPointerException.
  		T max = array[0];
  		
  		for (T a : array) {
  			if (a.hashCode() > max.hashCode()) {
  				max = a;
  			}
  		}
  		
  		return max;
  	}
  	
  	public static boolean min(boolean[] array) {
  		// An empty array throws ArrayIndexOutOfBoundsException. The method returns false as soon
  		// as any element is false, and otherwise true.
  		boolean min = array[0];
  		
  		for (boolean a : array) {
  			if (!a) {
  				return false;
  			}
  		}
  		
  		return min;
  	}
  	
  	public static byte min(byte[] array) {
  		byte min = array[0];
  		
  		for (byte a : array) {
  			if (a < min) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}
  	
  	public static char min(char[] array) {
  		char min = array[0];
  		
  		for (char a : array) {
  			if (a < min) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}
  	
  	public static double min(double[] array) {
  		// The result is seeded with element 0, so an empty array throws. NaN behaves as in
  		// max(double[]).
  		double min = array[0];
  		
  		for (double a : array) {
  			if (a < min) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}
  	
  	public static float min(float[] array) {
  		float min = array[0];
  		
  		for (float a : array) {
  			if (a < min) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}
  	
  	public static int min(int[] array) {
  		int min = array[0];
  		
  		for (int a : array) {
  			if (a < min) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}
  	
  	public static long min(long[] array) {
  		long min = array[0];
  		
  		for (long a : array) {
  			if (a < min) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}
  	
  	// Objects are compared by their hashCode().
  	public static <T> T min(T[] array) {
  		// Ordering is by hashCode(). Ties keep the earliest element, and a null element throws
  		// NullPointerException.
  		T min = array[0];
  		
  		for (T a : array) {
  			if (a.hashCode() < min.hashCode()) {
  				min = a;
  			}
  		}
  		
  		return min;
  	}

  	public static boolean[] removeNULLs(Boolean[] array) {
  		// The first pass counts the nulls so that the result can be allocated at its exact size.
  		// The second pass unboxes the remaining values in their original order.
  		int length = array.length;
  		
  		for (Boolean element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		boolean[] newArray = new boolean[length];
  		
  		int i = 0;
  		for (Boolean element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}
  	
  	public static byte[] removeNULLs(Byte[] array) {
  		int length = array.length;
  		
  		for (Byte element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		byte[] newArray = new byte[length];
  		
  		int i = 0;
  		for (Byte element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}

  	public static char[] removeNULLs(Character[] array) {
  		int length = array.length;
  		
  		for (Character element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		char[] newArray = new char[length];
  		
  		int i = 0;
  		for (Character element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}

  	public static double[] removeNULLs(Double[] array) {
  		int length = array.length;
  		
  		for (Double element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		double[] newArray = new double[length];
  		
  		int i = 0;
  		for (Double element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}

  	public static float[] removeNULLs(Float[] array) {
  		int length = array.length;
  		
  		for (Float element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		float[] newArray = new float[length];
  		
  		int i = 0;
  		for (Float element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}

  	public static int[] removeNULLs(Integer[] array) {
  		int length = array.length;
  		
  		for (Integer element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		int[] newArray = new int[length];
  		
  		int i = 0;
  		for (Integer element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}

  	public static long[] removeNULLs(Long[] array) {
  		int length = array.length;
  		
  		for (Long element : array) {
  			if (element == null) {
  				--length;
  			}
  		}
  		
  		long[] newArray = new long[length];
  		
  		int i = 0;
  		for (Long element : array) {
  			if (element != null) {
  				newArray[i++] = element;
  			}
  		}

  		return newArray;
  	}
  	
 	public static short[] removeNULLs(Short[] array) {
		int length = array.length;
		
		for (Short element : array) {
			if (element == null) {
				--length;
			}
		}
		
		short[] newArray = new short[length];
		
		int i = 0;
		for (Short element : array) {
			if (element != null) {
				newArray[i++] = element;
			}
		}

		return newArray;
	}
 	
 	@SuppressWarnings("unchecked")
	public static <T> T[] removeNULLs(T[] array) {
		int length = array.length;
		
		for (T element : array) {
			if (element == null) {
				--length;
			}
		}
		
		// The result keeps the runtime component type of the input. An all-null input gives a
		// zero-length array of that type.
		T[] newArray = (T[])Array.newInstance(array.getClass().getComponentType(), length);
		int i = 0;
		for (T element : array) {
			if (element != null) {
				newArray[i++] = element;
			}
		}

		return newArray;
	}
 	
  	public static boolean[] resize(boolean[] oldArray, final int newSize) {
  		boolean[] newArray = new boolean[newSize];
  		
  		// Only min(newSize, oldArray.length) leading elements are copied. When growing, the extra
  		// slots keep their default values. A negative newSize throws NegativeArraySizeException
  		// from the allocation before any copy.
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			// The left index is evaluated before the right operand, so --i runs first and both
  			// sides use the decremented index. With newSize 3 and a length-5 array, i starts at 3
  			// and copies positions 2, 1 and 0. Reordering this into oldArray[--i] on the right
  			// would shift every element by one.
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static byte[] resize(byte[] oldArray, final int newSize) {
  		byte[] newArray = new byte[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static char[] resize(char[] oldArray, final int newSize) {
  		char[] newArray = new char[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static double[] resize(double[] oldArray, final int newSize) {
  		double[] newArray = new double[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static float[] resize(float[] oldArray, final int newSize) {
  		float[] newArray = new float[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static int[] resize(int[] oldArray, final int newSize) {
  		int[] newArray = new int[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static long[] resize(long[] oldArray, final int newSize) {
  		long[] newArray = new long[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
  	
  	public static short[] resize(short[] oldArray, final int newSize) {
  		short[] newArray = new short[newSize];
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}

  	/**
  	 * Resize an array, keeping the component type of the original array.
  	 * @param oldArray The array to resize.
  	 * @param newSize The length of the new array.
  	 * @return A new array holding the leading elements of <code>oldArray</code>.
  	 */
  	@SuppressWarnings("unchecked")
		public static <T> T[] resize(T[] oldArray, final int newSize) {
  		// Array.newInstance uses the runtime component type, so a String[] input gives a String[]
  		// result rather than an Object[]. Growing leaves the new trailing slots null.
  		T[] newArray = (T[])Array.newInstance(oldArray.getClass().getComponentType(), newSize);
  		
  		for (int i = newSize < oldArray.length ? newSize : oldArray.length; i > 0;) {
  			// As in the primitive versions, --i on the left is evaluated before oldArray[i] is
  			// read.
  			newArray[--i] = oldArray[i];
  		}
  		
  		return newArray;
  	}
}
