package com.fenrelin.math.random;

/**
 * <tt>MersenneTwister</tt> is a random number generator based on equidistributed 64
 * bit values with a period of (2**19937)-1.
 * 
 * This is a Java translation of the 64-bit Mersenne Twister (MT19937-64)
 * pseudorandom number generator which preserves the algorithm.
 * 
 * <tt>nextLong(long csValue)</tt> will return a value that is between zero (inclusive)
 * and csValue (exclusive).  Likewise, <tt>nextInt(int)</tt> is the 32 bit equivalent.
 * 
 * The constructor can be used for one seed value or, via an array call, more
 * seed values.  Example:
<pre><xmp>
    MersenneTwister mtregular = new MersenneTwister(724L); // basic seed value

    long[] seeds = {528994L, 2274L, 329783L, 12L, 191238L};
    MersenneTwister array = new MersenneTwister(seeds);
       </xmp></pre>
 */
public class MersenneTwister 
{ 
    /** The version of the library */
    public static final String VERSION = "1.01";

    /**
     * Each word is split into its top 33 bits and low 31 bits when the next state is built.
     */
    private static final long UPPER_MASK = 0xFFFFFFFF80000000L; /* most significant 33 bits */
    private static final long LOWER_MASK = 0x000000007FFFFFFFL; /* least significant 31 bits */

    private long num;
    /**
     * The lowest bit of the combined word selects whether this constant is XORed in, so the
     * generator needs no branch.
     */
    private static final long[] mag01 = {0L, 0xB5026F5AA96619E9L};
    private static final int NN = 312;
    private static final int MM = 156;

    private long[] mt = new long[NN]; /* the array for the state vector */
    /**
     * The value NN+1 marks that the state has not yet been seeded.
     */
    private int mti = NN+1; /* mti==NN+1 means mt[NN] is not initialized */
    
    @SuppressWarnings("unused")
	private MersenneTwister() {
        num = 0L;
    }

    /** 
     * Constructor to initialize MersenneTwister
     *<p> Takes one or more long values as seed.  One value for a default seed, for example:
<pre><xmp>
 
        MersenneTwister mtregular = new MersenneTwister(724L); // basic seed value
    
       </xmp></pre>
     * <p>For a distinct set of seed values, use array syntax. Example:
<pre><xmp>
    
        long[] seeds = {528994L, 2274L, 329783L, 12L, 191238L};
        MersenneTwister array = new MersenneTwister(seeds);
  
       </xmp></pre>
     * 
     * @param seedValueOrArray one seed value or an array of seed values
     */
    public MersenneTwister(long... seedValueOrArray) 
    {
        // A single value seeds directly; any other length, including an empty array, takes the
        // array path.
        if (seedValueOrArray.length == 1) {
            mt[0] = seedValueOrArray[0];
            for (mti = 1; mti < NN; mti++) { 
                // The multiplication wraps modulo 2**64 through ordinary long overflow, which the
                // algorithm relies on; >>> keeps the shift unsigned.
                mt[mti] =  (6364136223846793005L * (mt[mti-1] ^ (mt[mti-1] >>> 62)) + mti); 
            }
        }
        // otherwise initialize from the whole array of seed values
        else {
            // The array path always starts from this fixed base state, and the seed values are
            // mixed into it afterwards.
            mt[0] = 19650218L;
            for (mti = 1; mti < NN; mti++) { 
                mt[mti] =  (6364136223846793005L * (mt[mti-1] ^ (mt[mti-1] >>> 62)) + mti); 
            }
            int i = 1, j = 0;
            // The loop runs at least NN times, so every state word is mixed even when only a few
            // seeds are given; an empty array mixes nothing in.
            int k = (seedValueOrArray.length == 0 ? 0 : (NN>seedValueOrArray.length ? NN : seedValueOrArray.length));
            for (; k!=0; k--) {
                mt[i] = (mt[i] ^ ((mt[i-1] ^ (mt[i-1] >>> 62)) * 3935559000370003845L))
                        + seedValueOrArray[j] + j; /* non linear */
                i++;
                j++;
                if (i>=NN) { 
                    // When the index wraps, the last word is carried into mt[0] and the index
                    // starts again at 1, because every step reads mt[i-1].
                    mt[0] = mt[NN-1]; 
                    i=1; 
                }
                if (j>=seedValueOrArray.length) {
                    j=0;
                }
            }
            for (k = NN-1; k!=0; k--) {
                mt[i] = (mt[i] ^ ((mt[i-1] ^ (mt[i-1] >>> 62)) * 2862933555777941757L))
                        - i; /* non linear */
                i++;
                if (i>=NN) { 
                    mt[0] = mt[NN-1]; 
                    i=1; 
                }
            }

            // Setting only the top bit guarantees the state is not all zero, because an all-zero
            // state would only ever produce zeros.
            mt[0] = 0x1L<<63; /* MSB is 1; assuring non-zero initial array */ 
        }
        // Prime "num" with the first generated value
        this.calculateNext();
    }
    
    /**
     * nextInt()
     * <p>This returns the next 32 bit integer according to the Mersenne Twister algorithm. 
     *
     */
    public int nextInt() {
        this.calculateNext();
        return (int) num;
    }   
    
    /**
     * nextInt(int)
     * <p>This returns a random 32 bit integer that is in the range from 0 up to, but not
     * including, the passed int.
     *
     */

    public int nextInt(int val) 
    {
        if (val <= 0)
            throw new IllegalArgumentException("bound must be positive");
        this.calculateNext();
        // Long.MIN_VALUE stays negative after negation, so with a positive bound the loop below
        // masks it down.
        if(num < 0)
            num = -num;
        long mask = 0x7FFFFFFFL;
        // Values at or above the bound are masked with a narrowing mask until they fit, rather
        // than drawn again.
        while(num >= val) {
            num = num & mask;
            mask = mask >>> 1;
        }
        return (int) num;
    }


    /**
     * currentInt()
     * <p>This returns the last random 32 bit integer generated by calculateNext() 
     * or nextInt() according to the Mersenne Twister algorithm. 
     *
     */
    public int currentInt() {
        return (int) num;
    }

	/**
     * nextLong(long)
     * <p>This returns a random 64 bit integer that is in the range from 0 up to, but not
     * including, the passed long.
     *
     */
    public long nextLong(long val) 
    {
        if (val <= 0)
            throw new IllegalArgumentException("bound must be positive");
        this.calculateNext();
        if(num < 0)
            num = -num;
        long mask = 0x7FFFFFFFFFFFFFFFL;
        while(num >= val) {
            num = num & mask;
            mask = mask >>> 1;
        }
        return num;
    }

    /**
     * nextLong()
     * <p>This returns the next 64 bit long according to the Mersenne Twister algorithm. 
     *
     */
    
    public long nextLong()
    {
        this.calculateNext();
     	return num;
    }

    /**
     * currentLong()
     * <p>This returns the last random 64 bit long generated by calculateNext() or nextLong() 
     * according to the Mersenne Twister algorithm. 
     *
     */

    public long currentLong()
    {
     	return num;
    }

    /**
     * calculateNext()
     * <p>This advances the random algorithm forward one element.  
     * The newly created value is then accessible by currentLong() or currentInt().
     *
     */
    private void calculateNext() 
    {

        // The whole state of 312 words is regenerated at once, and the following 312 calls read it
        // one word at a time.
        if (mti >= NN) { /* generate NN words at one time */
            int i;

            for (i=0;i<NN-MM;i++) {
                num = (mt[i]&UPPER_MASK)|(mt[i+1]&LOWER_MASK);
                mt[i] = mt[i+MM] ^ (num>>>1) ^ mag01[(int)(num&0x1L)];
            }
            // In this second loop i+MM would pass the end of the array, so the index wraps to
            // i+MM-NN.
            for (;i<NN-1;i++) {
                num = (mt[i]&UPPER_MASK)|(mt[i+1]&LOWER_MASK);
                mt[i] = mt[i+(MM-NN)] ^ (num>>>1) ^ mag01[(int)(num&0x1L)];
            }
            // The last word pairs with mt[0], which has already been updated in this pass.
            num = (mt[NN-1]&UPPER_MASK)|(mt[0]&LOWER_MASK);
            mt[NN-1] = mt[MM-1] ^ (num>>>1) ^ mag01[(int)(num&0x1L)];
            mti = 0;
        }

        num = mt[mti++];
        // These shifts and masks temper the raw state word so that its output bits are spread
        // evenly.
        num ^= (num >>> 29) & 0x5555555555555555L;
        num ^= (num << 17) & 0x71D67FFFEDA60000L;
        num ^= (num << 37) & 0xFFF7EEE000000000L;
        num ^= num >>> 43;
    }

}
