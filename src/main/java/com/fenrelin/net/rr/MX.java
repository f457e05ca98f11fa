package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents an MX resource record as used by DNS
 */
public class MX extends RR
  {
    /**
     * Kept within 0 to 65535, the range of a 16-bit unsigned field.
     */
    int preference;
    String exchanger;

    public String toString()
      { return(RR_TYPES[rrType]+" "+Integer.toString(preference)+" "+exchanger); }

    /** Constructs a MX resource record
     * @param rData The resource data. Should be in the format: <br>[preference] [mail server fully qualified domain name]<br><br>The preference should be a positive 16-bit long integer value
     */
    public MX(String rData)
      {
        super(RR_MX,rData);

        if (rrData.length!=2)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        // Malformed text becomes -1 and fails the range check, so it raises the same exception as
        // an out-of-range value.
        preference=StringParser.parseInt(rrData[0],-1);
        if ((preference<0) || (preference>65535)) throw(new IllegalArgumentException("Preference is malformed or out of range"));

        exchanger=rrData[1];
        if (StringParser.isIPAddress(exchanger)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /**
     * Constructs a MX resource record<br><br>
     * Preference should be a positive 16-bit long integer value
     */
    public MX(int preference, String exchanger)
      {
        // Unlike the other typed constructors, this passes both values up as text, so rrData is
        // filled and the hostname check below reads rrData[1].
        super(RR_MX,Integer.toString(preference),exchanger);

        // The range check runs after the superclass call, so a bad preference has already been
        // converted to text before being rejected.
        if ((preference<0) || (preference>65535)) throw(new IllegalArgumentException("Preference is malformed or out of range"));
        this.preference=preference;
        if (StringParser.isIPAddress(rrData[1])) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
        this.exchanger=exchanger;
    }

    /** Returns the preference
     * @return <code>int</code>
     */
    public int getPreference()
      { return(preference); }

    /** Returns the exchanger
     * @return <code>String</code>
     */
    public String getExchanger()
      { return(exchanger); }
  }
