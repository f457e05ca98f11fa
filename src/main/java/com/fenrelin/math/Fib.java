package com.fenrelin.math;

import java.math.BigInteger;

/**
 * <tt>Fib</tt> generates Fibonacci numbers.  They are returned as a <tt>BigInteger</tt>.
 * 
 * Use of <tt>Fib</tt> is:
 * 
<pre><xmp>
        Fib fib = new Fib();
        ...
        int number = fib.nextInt();
       </xmp></pre>
 */
public class Fib {

    /** The version of the library */
    public static final String VERSION = "1.00";

    /**
     * The two terms take turns: each step overwrites the older one with the sum, so no temporary
     * variable is needed.
     */
    private BigInteger n0;
	private BigInteger n1;
	/**
	 * This flag records which of n0 and n1 holds the newest term.
	 */
	private boolean position; // false == left position. True == right position
	
	public Fib() {
		n0 = BigInteger.valueOf(0L);
		n1 = BigInteger.valueOf(1L);
		position = false;
	}

    /**
     * The position flag is left at its default of false, so the first next() returns firstNumber,
     * which is 0 + firstNumber.
     */
    public Fib(BigInteger firstNumber) {
        n0 = BigInteger.valueOf(0L);
	    n1 = firstNumber;
	}

    public Fib(String firstNumber) {
        n0 = BigInteger.valueOf(0L);
	    // BigInteger throws NumberFormatException for text that is not a decimal integer.
	    n1 = new BigInteger(firstNumber);
	}

    public Fib(long firstNumber) {
        n0 = BigInteger.valueOf(0L);
	    n1 = BigInteger.valueOf(firstNumber);
	}
	
    /**
    * next
    *
    * Returns the next fibonacci number in the series as a <tt>BigInteger</tt>.
    */
    public BigInteger next() {
        return calculateNext();
    }

    /**
    * nextInt
    *
    * Returns the next fibonacci number cast into an <tt>int</tt> as specified
    * by <tt>calculateNext()</tt>.  Overflows are ignored like Java casting rules.
    */

    public int nextInt() {
        // The int result wraps once the sequence passes Integer.MAX_VALUE; the BigInteger state
        // itself never overflows.
        return calculateNext().intValue();
    }

    /**
    * nextLong
    *
    * Returns the next fibonacci number cast into an <tt>long</tt> as specified
    * by <tt>calculateNext()</tt>.  Overflows are ignored like Java casting rules.
    */

    public long nextLong() {
        return calculateNext().longValue();
    }

	/**
    * current
    *
    * Returns the last fibonacci number generated.
    */
    public BigInteger current() {
		// Before any call, current() returns n0, which is 0.
		return (position) ? n1: n0;
	}

	/**
    * calculateNext
    *
	* Swaps the left and right positions of the number series and adds them.
    */
	private BigInteger calculateNext() {
		BigInteger next;
		// With the default constructor the sequence is 1, 1, 2, 3, 5: the first call sets n1 = 1 +
		// 0, the second sets n0 = 0 + 1, and so on.
		if(position) { // We're swapping from the right to the left position
			position = false;
			n0 = n0.add(n1);
			next = n0;
		}
		else { // We're swapping from the left to the right position
			position = true;
			n1 = n1.add(n0);
			next = n1;
		}
		return next;
	}
	
	
}
