package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents an AFSDB resource record as used by DNS
 */
public class AFSDB extends RR
  {
    /**
     * Kept as an int within 0 to 65535, the range of a 16-bit unsigned field.
     */
    int subType;
    String location;

    public String toString()
      { return(RR_TYPES[rrType]+" "+Integer.toString(subType)+" "+location); }

    /** Constructs an AFSDB resource record
     * @param rData The resource data. Should be in the format: <br>[sub-type] [location fully qualified domain name]
     */
    public AFSDB(String rData)
      {
        super(RR_AFSDB,rData);

        if (rrData.length!=2) throw(new IllegalArgumentException("Incorrect number of parameters"));

        // A parse failure yields -1, which the range check below turns into an exception, so
        // malformed and out-of-range values fail alike.
        subType=StringParser.parseInt(rrData[0],-1);
        if ((subType<0) || (subType>65535)) throw(new IllegalArgumentException("Sub Type is malformed or out of range"));

        location=rrData[1];
        // Only IP literals are refused; any other text, including an empty string, is accepted as
        // a hostname.
        if (StringParser.isIPAddress(location)) throw(new IllegalArgumentException("Invalid location - an IP address is not a hostname"));
      }

    /**
     * Constructs a AFSDB resource record
     * @param hostName Hostname of the cell database server
     */
    public AFSDB(int subType, String hostName)
      {
        super(RR_AFSDB);

        // Same 16-bit range as the parsing constructor; the message names a preference although
        // the value is the sub-type.
        if ((subType<0) || (subType>65535)) throw(new IllegalArgumentException("Preference is malformed or out of range"));
        this.subType=subType;

        if (StringParser.isIPAddress(hostName)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
        this.location=hostName;

    }

    /** Returns the sub-type
     * @return <code>int</code>
     */
    public int getSubType()
      { return(subType); }

    /** Returns the location
     * @return <code>String</code>
     */
    public String getLocation()
      { return(location); }
  }
