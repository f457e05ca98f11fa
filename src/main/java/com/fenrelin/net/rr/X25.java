package com.fenrelin.net.rr;

import com.fenrelin.net.RR;

/** This class represents an X.25 resource record as used by DNS
 */
public class X25 extends RR
  {
    /**
     * The address is not checked for digits or length.
     */
    String psdnAddress;

    public String toString()
      { return(RR_TYPES[rrType]+" "+psdnAddress); }

    /** Constructs an X.25 resource record
     * @param psdnAddress Public Switched Data Network address as a string of digits
     */
    public X25(String psdnAddress)
      {
        // This type has no rData constructor, so the whole string is taken as the address.
        super(RR_X25);

        this.psdnAddress=psdnAddress;
      }

    /** Returns the PSDN Address
     * @return <code>String</code>
     */
    public String getPSDNAddress()
      { return(psdnAddress); }
  }
