package com.fenrelin.lang;

import java.math.BigInteger;

/**
 * <tt>VeryLong</tt> is an immutable class for integral 128 bit arithmetic.
 * This is only achieved by limiting the range of the values to:
 * -170141183460469231731687303715884105728
 * to
 * 170141183460469231731687303715884105727
 * which is -(2**127) to (2**127)-1, or 128 bit two's complement.
 * 
 * It is built on the class BigInteger and the features here basically
 * amount to a wrapper for that class.
 */

public final class VeryLong extends Number implements Comparable {

    /** The version of the library */
    public static final String VERSION = "1.00";
	
    /** The minimum value for a <tt>VeryLong</tt>. */
	public static final BigInteger  MIN_VALUE = new BigInteger("-170141183460469231731687303715884105728");
	/** The maximum value for a <tt>VeryLong</tt>. */
	public static final BigInteger  MAX_VALUE = new BigInteger("170141183460469231731687303715884105727");
    /** The number of bits used to represent a <tt>VeryLong</tt> value in two's
     * complement binary form.
     */
    public static final int SIZE = 128;

    /** The number of bytes used to represent a <tt>VeryLong</tt> value in two's
     * complement binary form.
     */
    public static final int SIZE8 = 16;

    /** Integer form of <tt>SIZE8</tt> minus 1 for use in byte arrays */
    private static final int SIZE8L = SIZE8 - 1;

    /** The internal value a <tt>VeryLong</tt> */
	private final BigInteger value;
	
    /**
     * Constructs a newly allocated VeryLong object that represents the
     * the byte array scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code>.
     * <code>NumberFormatException</code> is thrown if the byte array will not
     * fit in a VeryLong (16 bytes)
     *
     * @param  bytes the byte array to be converted to a VeryLong object.
     * @see     com.fenrelin.lang.VeryLong#toByteArray()
     */
    public VeryLong( byte[] bytes ) {
        // Sixteen bytes hold any 128 bit two's complement value, so a longer array is rejected
        // before BigInteger reads it; a shorter one is taken as a sign-extended big-endian value.
        if (bytes.length > SIZE8) {
            throw new NumberFormatException();
        }
    	// An empty array is not checked here; BigInteger throws NumberFormatException for a
    	// zero-length array.
    	this.value = new BigInteger(bytes);
    
    }
	
    /**
     * Constructs a newly allocated VeryLong object that represents the
     * the int scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code>.
     *
     * @param  value the int value to be converted to a VeryLong object.
     * @see     com.fenrelin.lang.VeryLong#toString()
     */
    public VeryLong( int value ) {
    	// Every int lies well inside the 128 bit range, so no bounds check is needed.
    	this.value = BigInteger.valueOf(value);
    	}

    /**
     * Constructs a newly allocated VeryLong object that represents the
     * the BigInteger scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code>.
     * <code>NumberFormatException</code> is thrown if the BigInteger will not
     * fit in a VeryLong.
     *
     * @param  value the BigInteger to be converted to a VeryLong object.
     * @exception NumberFormatException
     * @see     com.fenrelin.lang.VeryLong#toString()
     */
    public VeryLong( BigInteger value ) {
        // Both ends are inclusive: MIN_VALUE and MAX_VALUE themselves are accepted.
        if (value.compareTo(MIN_VALUE) < 0 || value.compareTo(MAX_VALUE) > 0) {
            throw new NumberFormatException();
        }
        this.value = value;
    }

    /**
     * Constructs a newly allocated VeryLong object that represents the
     * the decimal string scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code>.
     * <code>NumberFormatException</code> is thrown if the string will not
     * fit in a VeryLong.
     *
     * @param  value the String to be converted to a VeryLong object.
     * @exception NumberFormatException
     * @see     com.fenrelin.lang.VeryLong#toString()
     */
    public VeryLong( String value ) {
        // The range check has to run after parsing because BigInteger accepts values of any size,
        // for example "2**127" written out in decimal parses and is then rejected.
        this.value = new BigInteger(value,10);
        if (this.value.compareTo(MIN_VALUE) < 0 || this.value.compareTo(MAX_VALUE) > 0) {
            throw new NumberFormatException();
        }
    }

    /**
     * Constructs a newly allocated VeryLong object that represents the
     * the string scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code> in the
     * given base.
     * <code>NumberFormatException</code> is thrown if the string will not
     * fit in a VeryLong.
     *
     * @param  value the string to be converted to a VeryLong object.
     * @param  base   the base to be used in the conversion.
     * @see     com.fenrelin.lang.VeryLong#toString(int)
     */
    public VeryLong( String value, int base ) {
        // The base must be one BigInteger accepts; an unsupported radix throws
        // NumberFormatException from BigInteger itself.
        this.value = new BigInteger(value, base);
        if (this.value.compareTo(MIN_VALUE) < 0 || this.value.compareTo(MAX_VALUE) > 0) {
            throw new NumberFormatException();
        }
    }

    /**
     * returns a string representation of the argument as a signed decimal.
     * <code>NumberFormatException</code> is thrown if the value will not
     * fit in a VeryLong.
     *
     * @param  value the VeryLong to convert to String.
     * @see     com.fenrelin.lang.VeryLong#VeryLong(java.lang.String)
     */
    public static String toString( VeryLong value ) {
        // Every constructor enforces the range, so for a VeryLong built through them this check
        // only throws when the argument is null, which raises NullPointerException.
        if (value.bigIntegerValue().compareTo(MIN_VALUE) < 0 || value.bigIntegerValue().compareTo(MAX_VALUE) > 0) {
            throw new NumberFormatException();
        }
        return value.toString();
    }

    /**
     * Parses a signed decimal string into a VeryLong.
     * <code>NumberFormatException</code> is thrown if the string will not
     * fit in a VeryLong.
     *
     * @param  value the string to convert to a VeryLong object.
     * @see     com.fenrelin.lang.VeryLong#toString(int)
     */
    public static VeryLong parseVeryLong( String value ) {
        return new VeryLong(value);
    }

    /**
     * Parses a signed string in the given base into a VeryLong.
     * <code>NumberFormatException</code> is thrown if the string will not
     * fit in a VeryLong.
     *
     * @param  value the string to convert to a VeryLong object.
     * @param  base   the base to be used in the conversion.
     */
    public static VeryLong parseVeryLong( String value, int base ) {
        return new VeryLong(value,base);
    }

    /**
     * Constructs a newly allocated VeryLong object that represents the
     * string scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code> in the
     * given base.
     * <code>NumberFormatException</code> is thrown if the string will not
     * fit in a VeryLong.
     *
     * @param  value the string to be converted to a VeryLong object.
     * @param  base   the base to be used in the conversion.
     * @return a newly constructed VeryLong initialized to the value
     *         represented by the string with radix <code>base</code>.
     * @see     com.fenrelin.lang.VeryLong#toString(int)
     */
    public static VeryLong valueOf( String value, int base ) {
        return new VeryLong(value,base);
    }

    /**
     * Constructs a newly allocated VeryLong object that represents the
     * decimal string scoped between <code>MIN_VALUE</code> and <code>MAX_VALUE</code>.
     * <code>NumberFormatException</code> is thrown if the string will not
     * fit in a VeryLong.
     *
     * @param  value the string to be converted to a VeryLong object.
     * @return a newly constructed VeryLong initialized to the value
     *         represented by the string.
     */
    public static VeryLong valueOf( String value ) {
        return new VeryLong(value);
    }

    /**
     * Returns the binary representation of value as a byte array. 
     * This allows direct binary transfer to and from other data structures.
     *
     * @see     com.fenrelin.lang.VeryLong#VeryLong(byte[])
     * @return	the two's complement byte array representing value
     */
    public byte[] toByteArray() {
       
        // BigInteger gives the shortest big-endian two's complement form, between 1 and 16 bytes
        // here because the value is kept in range.
        byte[] bigEndian = value.toByteArray();
        byte[] finalBytes = new byte[VeryLong.SIZE8];
        // Bytes are copied from the right so the lowest byte lands at index 15; for example -1
        // gives the single byte 0xFF and the loop fills the other 15 bytes with 0xFF.
        for(int index = VeryLong.SIZE8L, returnIndex = bigEndian.length - 1;
            index >= 0; index--,returnIndex--) {
            // pad with the sign so negative values stay negative
            finalBytes[index] = (returnIndex >= 0) ? bigEndian[returnIndex] : (byte) (value.signum() < 0 ? -1 : 0);
        }
        return finalBytes;
    }


    /**
     * shortValue
     * Inherited method of Number.
     * @see java.lang.Number#shortValue()
     * @return the lowest 16 bits of value as short
     */
    public short shortValue(){
        // Going through intValue and then casting keeps only the low 16 bits, so 65537 becomes 1.
        return (short) value.intValue();
    }

    /**
     * intValue
     * Inherited abstract method for Number.
     * @see java.lang.Number#intValue()
     * @return the lowest 32 bits of value as an int
     */
    public int intValue() {
		return value.intValue();
	}

    /**
     * longValue
     * Inherited abstract method for Number.
     * @see java.lang.Number#longValue()
     * 
     * @return the lowest 64 bits of value as a long
     */
    public long longValue() {
		// Values beyond the long range wrap; MAX_VALUE gives -1 because its low 64 bits are all
		// ones.
		return value.longValue();
	}

    /**
     * floatValue
     * Inherited abstract method for Number.
     * @see java.lang.Number#floatValue()
     * @return value as a float
     */
    public float floatValue() {
		// Every 128 bit value fits in the float range, so the result is rounded but never
		// infinite.
		return value.floatValue();
	}

    /**
     * doubleValue
     * Inherited abstract method for Number.
     * @see java.lang.Number#doubleValue()
     * @return value as a double
     */
    public double doubleValue() {
		return value.doubleValue();
	}

    /**
     * bigIntegerValue
     * Returns the value of this VeryLong as a BigInteger object
     * @see java.math.BigInteger
     * @return this object as a BigInteger
     */
    public BigInteger bigIntegerValue() {
        return value;
    }

    /**
     * toString
     * 
     * @return this object is converted to a decimal String
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
		return value.toString();
	}
    
    /**
     * toString
     * 
     * @param base - the radix to use for String conversion
     *
     * @return this object is converted to a String using the specified base
     *
     * @see java.math.BigInteger#toString(int)
     */
    public String toString(int base) {
		return value.toString(base);
	}
    
    /**
     * hashCode
     * 
     * @see java.math.BigInteger#hashCode()
     *
     * @return the integer hash code of this VeryLong
     */
    public int hashCode() {
		// This matches equals, which also compares the wrapped BigInteger.
		return value.hashCode(); 
	}
    
    
    
    /**
     * equals
     * 
     * @param o 
     * @return is this VeryLong equal to another BigInteger
     *
     * @see java.math.BigInteger#equals(Object)
     */
    public boolean equals(Object o) {
		// Equal to another VeryLong of the same value, as Nybble.equals does.
		return (o instanceof VeryLong) && value.equals(((VeryLong)o).value); 
	}
    
    /**
     * compareTo
     * 
     * @param other - the VeryLong to compare this VeryLong to
     * @return -1, 0 or 1 as this VeryLong is less, equal to or greater than other.
     *
     * @see java.math.BigInteger#compareTo(BigInteger)
     */
    public int compareTo(VeryLong other) {
		return value.compareTo(other.value); 
	}
    
    /**
     * compareTo
     * 
     * @param o - the Object to compare this VeryLong to
     * @return -1, 0 or 1 as this VeryLong is less, equal to or greater than o.
     *
     * @see java.math.BigInteger#compareTo(BigInteger)
     */
	public int compareTo(Object o) {
		// A non-VeryLong argument throws ClassCastException, and null throws NullPointerException.
		return compareTo((VeryLong)o);
	}
    
    /**
     * negate
     * 
     * @return the negated value.
     *
     * @see java.math.BigInteger#negate()
     */
	public VeryLong negate(){
		// Negating MIN_VALUE gives 2**127, which is above MAX_VALUE, so the constructor throws
		// NumberFormatException for that single value.
		return new VeryLong(value.negate());
	}


    /**
     * coerce
     * takes a BigInteger and coerces it to a VeryLong.
     * If the value is bigger than what's allowed for VeryLong, just the lowest 128 bits are used.
     * 
     * @param bigValue - a BigInteger to convert
     * @return a VeryLong that represents a constrained BigInteger
     */
   
    public static VeryLong coerce(BigInteger bigValue ) {
        return _convert(bigValue);
    }

    /**
     * _convert
     * 
     * A private method to do the lowest 128 bits conversion.
     * 
     * @param bigValue - a BigInteger to convert
     * @return a VeryLong that represents a constrained BigInteger
     *
     * @see com.fenrelin.lang.VeryLong#toByteArray()
     */

    private static VeryLong _convert(BigInteger bigValue){
        // For a negative input this is the two's complement form, so the low 16 bytes kept below
        // are the low 128 bits of the value itself.
        byte[] bigEndian = bigValue.toByteArray();
        byte[] finalBytes = new byte[VeryLong.SIZE8];
        // The loop keeps the low 16 bytes and fills any missing high bytes with the sign.
        for(int returnIndex = VeryLong.SIZE8L, index = (bigEndian.length - 1);
            returnIndex >= 0; returnIndex--, index--) {
            finalBytes[returnIndex] = (index >= 0) ? bigEndian[index] :  (byte) (bigValue.signum() < 0 ? -1 : 0);
        
        }
        // The low 128 bits are read back in two's complement, so the sign is that of bit 127.
        return new VeryLong(finalBytes);
    }
       
}
