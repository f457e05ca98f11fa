package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents a PTR resource record as used by DNS
 */
public class PTR extends RR
  {
    /**
     * Expected to hold the reverse-lookup name; only literal IP addresses are refused.
     */
    String location;

    public String toString()
      { return(RR_TYPES[rrType]+" "+location); }

    /**
     * Constructs a PTR resource record
     * @param location IP address (represented as inverted IPv4 in-addr or inverted IPv6 ip6.arpa) or fully qualified domain name of the mapped location
     */
    public PTR(String location)
      {
        super(RR_PTR);

        this.location=location;
        // A plain dotted address is refused, so callers must pass the reverse-lookup name form
        // instead.
        if (StringParser.isIPAddress(this.location)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /** Returns the location
     * @return <code>String</code>
     */
    public String getLocation()
      { return(location); }
  }
