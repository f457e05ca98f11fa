package com.fenrelin.lang;

/** Object representation of a signed 4-bit nybble value. */
public final class Nybble extends Number implements Comparable
  {
    /** Version of this Nybble class. */
    public static final String VERSION = "1.00";

    /** Smallest value a Nybble can hold. */
    public static final byte MIN_VALUE = -8;

    /** Largest value a Nybble can hold. */
    public static final byte MAX_VALUE = 7;

    /** Number of bits. */
    public static final int SIZE = 4;

    /** The underlying type. */
    public static final Class TYPE = byte.class;


    /** Value of this Nybble. */
    private final byte value;


    /**
     * Allocates a Nybble Object representing the nybble argument.
     *
     * @param   nybble              The value for the object.
     */
    public Nybble(byte nybble)
      {
        // The range check runs first, so _convert only ever sees -8..7 and returns it unchanged.
        // Out-of-range input is rejected rather than wrapped; coerce is the method that wraps.
        if (nybble < MIN_VALUE || nybble > MAX_VALUE)
            throw new NumberFormatException();

        value = _convert(nybble);
      }


    /**
     * Allocates a Nybble Object representing the integer argument.
     *
     * @param   number              The value for the object.
     */
    public Nybble(int number)
      {
        // Checked as an int before narrowing, so 200 is rejected here instead of becoming the byte
        // -56.
        if (number < MIN_VALUE || number > MAX_VALUE)
            throw new NumberFormatException();

        value = _convert((byte)number);
      }


    /**
     * Allocates a Nybble Object representing the value of the String argument.
     *
     * @param   text                The String to be converted to a nybble.
     */
    public Nybble(String text)
      { value = parseNybble(text, 10); }


    /**
     * Returns a new String object representing the specified nybble.
     *
     * @param   nybble              The value to represented as a String.
     * @return                      A normalized String object representation of the
     *                              specified nybble.
     */
    public static String toString(byte nybble)
      {
        if (nybble < MIN_VALUE || nybble > MAX_VALUE)
            throw new NumberFormatException();

        // In range, _convert returns its input unchanged, so this is the plain decimal form.
        return String.valueOf(_convert(nybble));
      }


    /**
     * Parses the string argument to obtain the primitive nybble value equivalent.
     *
     * @param   text                The text to parse.
     * @return                      The nybble equivalent of the represented text.
     */
    public static byte parseNybble(String text)
      {
        // Byte.parseByte throws NumberFormatException for non-numeric text and for values outside
        // -128..127, and the check below narrows that to -8..7. "-8" and "7" pass, and "8" fails.
        byte parsed = Byte.parseByte(text, 10);

        if (parsed < MIN_VALUE || parsed > MAX_VALUE)
            throw new NumberFormatException();

        return parsed;
      }


    /**
     * Parses the string argument to obtain the primitive nybble value equivalent.
     *
     * @param   text                The text to parse.
     * @param   radix               The base to use.
     * @return                      The nybble equivalent of the represented text.
     */
    public static byte parseNybble(String text, int radix)
      {
        // The radix applies to ordinary signed digits, not to a two's-complement nybble. "F" in
        // radix 16 is 15 and is rejected, not read as -1.
        byte parsed = Byte.parseByte(text, radix);

        if (parsed < MIN_VALUE || parsed > MAX_VALUE)
            throw new NumberFormatException();

        return parsed;
      }


    /**
     * Parses the string argument to obtain the primitive nybble value equivalent.
     *
     * @param   text                The text to parse.
     * @param   radix               The base to use.
     * @return                      The nybble equivalent of the represented text.
     */
    public static Nybble valueOf(String text, int radix)
      { return new Nybble(parseNybble(text, radix)); }


    /**
     * Parses the string argument to obtain the primitive nybble value equivalent.
     *
     * @param   text                The text to parse.
     * @return                      The nybble equivalent of the represented text.
     */
    public static Nybble valueOf(String text)
      { return new Nybble(parseNybble(text, 10)); }


    /**
     * Decodes a string into a Nybble. Accepts decimal, hexadecimal, and octal numbers.
     *
     * @param   text                The representation to parse.
     */
    public static Nybble decode(String text)
      { return new Nybble(Integer.decode(text).intValue()); }


    /**
     * Returns the value of this Nybble as a byte.
     *
     * @return                      The primitive byte representation of this object.
     */
    public byte byteValue()
      { return value; }


    /**
     * Returns the value of this Nybble as a short.
     *
     * @return                      The primitive short representation of this object.
     */
    public short shortValue()
      { return value; }


    /**
     * Returns the value of this Nybble as an integer.
     *
     * @return                      The primitive int representation of this object.
     */
    public int intValue()
      { return value; }


    /**
     * Returns the value of this Nybble as an long.
     *
     * @return                      The primitive long representation of this object.
     */
    public long longValue()
      { return value; }


    /**
     * Returns the value of this Nybble as an float.
     *
     * @return                      The primitive float representation of this object.
     */
    public float floatValue()
      { return value; }


    /**
     * Returns the value of this Nybble as an double.
     *
     * @return                      The primitive double representation of this object.
     */
    public double doubleValue()
      { return value; }


    /** Return the text representation of the value of this object. */
    public String toString()
      { return String.valueOf(value); }


    /** Returns a hash code for this Nybble. */
    public int hashCode()
      { return value; }


    /** Compares this object to the specified object. */
    public boolean equals(Object object)
      { return (object instanceof Nybble) ? (value == ((Nybble)object).value) : false; }


    /**
     * Compares two Nybble objects numerically
     *
     * @param   nybval              The Nybble to compare against.
     * @return                      An integer value greater than, equal to, or less than
     *                              0 dependant on the relationship between this and the
     *                              specified Nybble objects.
     */
    public int compareTo(Nybble nybval)
      {
        if (value == nybval.value)
            return 0;

        return (value > nybval.value) ? 1 : -1;
      }


    /**
     * Compares this Nybble to another Object.
     *
     * @param   object              The Nybble Object to compare against.
     * @return                      An integer value greater than, equal to, or less than
     *                              0 dependant on the relationship between this and the
     *                              specified Nybble objects.
     * @throws  ClassCastException
     *                              Thrown if a non-Nybble object is passed.
     */
    public int compareTo(Object object)
      { return compareTo((Nybble)object); }


    /**
     * Reduces the specified value to the nybble range, keeping its sign.
     *
     * @param   nybble              Value to evaluate.
     * @return                      The 3 lowest-order bits of the argument, made negative
     *                              if the argument is negative.
     */
    public static byte coerce(byte nybble)
      { return _convert(nybble); }


    /**
     * Reduces the specified value to the nybble range, keeping its sign.
     *
     * @param   number              Value to evaluate.
     * @return                      The 3 lowest-order bits of the argument (as a byte),
     *                              made negative if that byte is negative.
     */
    public static int coerce(int number)
      { return _convert((byte)number); }


    /** Converts a byte to a properly signed nybble value. */
    private static byte _convert(byte nybble)
      {
        // Keeps the low 3 bits, and a negative input gets those bits minus 8. 9 gives 1, and 8
        // gives 0. -3 (low bits 101) gives 5 - 8 = -3, and -9 (low bits 111) gives -1. coerce(200)
        // narrows to -56, whose low bits are 000, giving -8. Values already in -8..7 come back
        // unchanged.
        if (nybble >= 0)
          { return (byte)(nybble & 0x07); }
        else
          { return (byte)((nybble & 0x07) - 0x08); }
      }

  }
