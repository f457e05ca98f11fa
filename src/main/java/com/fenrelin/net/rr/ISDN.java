package com.fenrelin.net.rr;

import com.fenrelin.net.RR;

/** This class represents an ISDN resource record as used by DNS
 */
public class ISDN extends RR
  {
    /**
     * Both parts are kept as raw strings with no digit validation.
     */
    String isdnNumber;
    String subAddress;

    public String toString()
      { return(RR_TYPES[rrType]+" "+isdnNumber+" "+subAddress); }

    /** Constructs an ISDN resource record
     * @param rData The resource data. Should be in the format: <br>[ISDN number] [sub-address]<br><br>
     */
    public ISDN(String rData)
      {
        super(RR_ISDN,rData);

        // Two tokens are required, so a number without a sub-address is rejected here.
        if (rrData.length!=2)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        isdnNumber=rrData[0];
        subAddress=rrData[1];
      }

    /** Constructs an ISDN resource record<br><br>
     * ISDN Number - The ISDN number <br>
     * sub-address - The ISDN sub-address
     */
    public ISDN(String isdnNumber, String subAddress)
      {
        // This form takes the values as given; a null sub-address prints as "null".
        super(RR_ISDN);

        this.isdnNumber=isdnNumber;
        this.subAddress=subAddress;
      }

    /** Returns the ISDN number
     * @return <code>String</code>
     */
    public String getISDNNumber()
      { return(isdnNumber); }

    /** Returns the sub-address
     * @return <code>String</code>
     */
    public String getSubAddress()
      { return(subAddress); }
  }
