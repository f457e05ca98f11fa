package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents a NS resource record as used by DNS
 */
public class NS extends RR
  {
    /**
     * Stored as given unless it is an IP literal.
     */
    String nameServer;

    public String toString()
      { return(RR_TYPES[rrType]+" "+nameServer); }

    /** Constructs a NS resource record
     * @param nameServer Fully qualified domain name of the name server
     */
    public NS(String nameServer)
      {
        super(RR_NS);

        this.nameServer=nameServer;
        // Only literal IP addresses are refused; no other hostname syntax is checked.
        if (StringParser.isIPAddress(this.nameServer)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /** Returns the name server
     * @return <code>String</code>
     */
    public String getNameServer()
      { return(nameServer); }
  }
