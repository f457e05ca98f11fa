package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents an RT resource record as used by DNS
 */
public class RT extends RR
  {
    /**
     * Kept within 0 to 65535, the range of a 16-bit unsigned field.
     */
    int preference;
    String intermediateHost;

    public String toString()
      { return(RR_TYPES[rrType]+" "+Integer.toString(preference)+" "+intermediateHost); }

    /** Constructs a RT resource record
     * @param rData The resource data. Should be in the format: <br>[preference] [intermediate host fully qualified domain name]<br><br>The preference should be a positive 16-bit long integer value
     */
    public RT(String rData)
      {
        super(RR_RT,rData);

        if (rrData.length!=2)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        // A parse failure gives -1, which the range check rejects.
        preference=StringParser.parseInt(rrData[0],-1);
        if ((preference<0) || (preference>65535)) throw(new IllegalArgumentException("Preference is malformed or out of range"));

        intermediateHost=rrData[1];
        // Only IP literals are refused; any other text is accepted.
        if (StringParser.isIPAddress(intermediateHost)) throw(new IllegalArgumentException("Invalid intermediate host - an IP address is not a hostname"));
      }

    /**
     * Constructs a RT resource record<br><br>
     * Preference should be a positive 16-bit long integer value
     */
    public RT(int preference, String intermediateHost)
      {
        // Unlike MX, nothing is passed up as rData, so the checks below read the arguments
        // directly.
        super(RR_RT);

        if ((preference<0) || (preference>65535)) throw(new IllegalArgumentException("Preference is malformed or out of range"));
        this.preference=preference;
        if (StringParser.isIPAddress(intermediateHost)) throw(new IllegalArgumentException("Invalid intermediate host - an IP address is not a hostname"));
        this.intermediateHost=intermediateHost;
    }

    /** Returns the preference
     * @return <code>int</code>
     */
    public int getPreference()
      { return(preference); }

    /** Returns the intermediate host
     * @return <code>String</code>
     */
    public String getIntermediateHost()
      { return(intermediateHost); }
  }
