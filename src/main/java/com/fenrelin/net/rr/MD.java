package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents a MD resource record as used by DNS
 */
public class MD extends RR
  {
    /**
     * Stored before the check, which reads the field.
     */
    String mailDestination;

    public String toString()
      { return(RR_TYPES[rrType]+" "+mailDestination); }

    /** Constructs a MD resource record
     * @param mailDestination Fully qualified domain name of the mail destination
     */
    public MD(String mailDestination)
      {
        super(RR_MD);

        this.mailDestination=mailDestination;
        // Any non-IP string is accepted, including an empty one.
        if (StringParser.isIPAddress(this.mailDestination)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /** Returns the mail destination
     * @return <code>String</code>
     */
    public String getMailDestination()
      { return(mailDestination); }
  }
