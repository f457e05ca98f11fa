package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents an CNAME resource record as used by DNS
 */
public class CNAME extends RR
  {
    /**
     * Stored before validation, so the check below inspects the field itself.
     */
    String canonicalName;

    public String toString()
      { return(RR_TYPES[rrType]+" "+canonicalName); }

    /** Constructs a CNAME resource record
     * @param canonicalName Fully qualified canonical domain name the alias refers to
     */
    public CNAME(String canonicalName)
      {
        super(RR_CNAME);

        this.canonicalName=canonicalName;
        // Only literal IP addresses are refused; no other hostname syntax is checked.
        if (StringParser.isIPAddress(this.canonicalName)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /** Returns the canonical name
     * @return <code>String</code>
     */
    public String getCanonicalName()
      { return(canonicalName); }
  }
