package com.fenrelin.math.random;

/**
 * <tt>XORShift</tt> is a very fast and compact pseudo random number generator.
 * 
 * The basic algorithm is:
<pre><xmp>
    public long next(){
        z ^= (z << 21);
        z ^= (z >>> 35);
        z ^= (z << 4);
        return z;
    }
       </xmp></pre>
 * 
 * The seed value is supplied to the constructor.  A seed of zero will only
 * ever produce zero.
 *
 * Use:
<pre><xmp>
    XORShift xs = new XORShift(712L); // Seed of 712 or any long number
        ...
    long myRandomSquare = xs.nextLong();
       </xmp></pre>
 * 
 * Calling <tt>nextInt()</tt> and/or <tt>nextLong()</tt> applies the method and returns the result.
 * If that value is needed again, then <tt>currentLong()</tt> will return the last value.
 * Of course <tt>nextLong()</tt> can be used to produce <tt>nextInt()</tt> result
<pre><xmp>
    XORShift xs = new XORShift(712L);  
    long c = xs.nextLong();
    int low = (int) c;
    // low will contain the cast down version of c.
       </xmp></pre>
 * which can be used for random 32 bit integer output.
 */
public class XORShift 
{
	/** the current generator state */
	private long num;

    /** The version of the library */
    public static final String VERSION = "1.00";

	@SuppressWarnings("unused")
	private XORShift() {
		this.num = 0L;
	}
	
	/**
	 *<p>Sets up the value of XORShift to that of the seed and immediately generates the next random number
	 *in the position.
	 * 
	 * @param seedValue
	 */
	public XORShift(long seedValue) {
	    // A zero seed stays zero forever, because every step only XORs in shifted copies of the
	    // state.
	    num = seedValue;    
        // The first output is the state after one step, not the seed itself.
        this.calculateNext();
	}

   /**
    * nextInt()
    * <p>Advances the generator and returns the low 32 bits of the new value.
    *
    */
   public int nextInt(){
       calculateNext();
       // Only the low 32 bits of the state are returned.
       return (int) num;
   } 
    
    /**
     * nextLong()
     * <p>This returns the next 64 bits according to the XORShift algorithm. 
     *
     */
    
    public long nextLong()
    {
        calculateNext();
     	return num;
    }
	
    /**
     * currentLong()
     * <p>This returns the last 64 bits according to the XORShift algorithm. 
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
        
        // The order and sizes of the shifts (21, 35, 4) define the sequence; changing them changes
        // every output.
        num ^= (num << 21);
        num ^= (num >>> 35);
        num ^= (num << 4);
    }
    
}
