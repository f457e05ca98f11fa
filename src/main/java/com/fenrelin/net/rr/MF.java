package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents a MF resource record as used by DNS
 */
public class MF extends RR
  {
    /**
     * Stored as given unless it is an IP literal.
     */
    String mailForwarder;

    public String toString()
      { return(RR_TYPES[rrType]+" "+mailForwarder); }

    /** Constructs a MF resource record
     * @param mailForwarder Fully qualified domain name of the mail forwarding destination
     */
    public MF(String mailForwarder)
      {
        super(RR_MF);

        this.mailForwarder=mailForwarder;
        // Only literal IP addresses are refused.
        if (StringParser.isIPAddress(this.mailForwarder)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /** Returns the mail forwarder
     * @return <code>String</code>
     */
    public String getMailForwarder()
      { return(mailForwarder); }
  }
