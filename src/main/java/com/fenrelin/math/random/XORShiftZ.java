package com.fenrelin.math.random;

/**
 * <tt>XORShiftZ</tt> is a very fast and compact pseudo random number generator.
 * <P>Before each step a rotating one bit value is mixed into the state, so a
 * zero state does not stay zero.
 * 
 * The basic algorithm is:
<pre><xmp>

    public long next(){
        bit = (bit << 1) | (bit >>> 63);
        z ^= bit;

        z ^= (z << 21);
        z ^= (z >>> 35);
        z ^= (z << 4);
        return z;
    }
       </xmp></pre>
 *
 * Use:
<pre><xmp>
    XORShiftZ xs = new XORShiftZ(712L); // Seed of 712 or any long number
        ...
    long myRandomSquare = xs.nextLong();
       </xmp></pre>
 * 
 * Calling <tt>nextInt()</tt> and/or <tt>nextLong()</tt> applies the method and returns the result.
 * If that value is needed again, then <tt>currentLong()</tt> will return the last value.
 * Of course <tt>nextLong()</tt> can be used to produce <tt>nextInt()</tt> result
<pre><xmp>
    XORShiftZ xs = new XORShiftZ(0);  
    long c = xs.nextLong();
    int low = (int) c;
    // low will contain the cast down version of c.
       </xmp></pre>
 * which can be used for random 32 bit integer output.
 */
public class XORShiftZ 
{   
	/** the current generator state */
	private long num;
	/** a 64 bit rotator */
	private long bit;

    /** The version of the library */
    public static final String VERSION = "1.00";

	@SuppressWarnings("unused")
	private XORShiftZ() {
		this.num = 0;
		bit = 1L;
	}
	
	/**
	 * 
	 * @param seedValue
	 */
	public XORShiftZ(long seedValue) {
	    // Unlike XORShift, the constructor does not advance the state, so currentLong() returns
	    // the seed until the first next call.
	    num = seedValue;    
        bit = 1L;
	}

     /**
     * nextInt()
     * <p>This returns the next 32 bit integer according to the XORShiftZ algorithm. 
     *
     */
    public int nextInt() {
        calculateNext();
        return (int) num;
    }   

    /**
     * nextLong()
     * <p>This returns the next 64 bits according to the XORShiftZ algorithm. 
     *
     */
    
    public long nextLong()
    {
        calculateNext();
     	return num;
    }
	
    /**
     * currentLong()
     * <p>This returns the last 64 bits according to the XORShiftZ algorithm. 
     * It does not change its position.
     * 
     *
     */
    
    public long currentLong()
    {
     	return num;
    }
    
    /**
     * calculateNext()
     * <p>This sets up the value for the next nextLong() call, and the affected methods.
     *
     */
    private void calculateNext(){
        
    	 // The bit rotates left by one each step and returns to the same place every 64 calls, so
    	 // even a zero seed gives nonzero output from the first call on.
    	 num ^= (bit = (bit << 1) | (bit >>> 63));   // mix in the rotating bit so a zero state moves on

    	 num ^= (num << 21);
         num ^= (num >>> 35);
         num ^= (num << 4);
	         
    }
   
}
