package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

/** This class represents a MB resource record as used by DNS
 */
public class MB extends RR
  {
    /**
     * The mailbox host is stored as given unless it is an IP literal.
     */
    String mailboxDomainName;

    public String toString()
      { return(RR_TYPES[rrType]+" "+mailboxDomainName); }

    /** Constructs a MB resource record
     * @param mailboxDomainName Fully qualified domain name of the mail box
     */
    public MB(String mailboxDomainName)
      {
        super(RR_MB);

        this.mailboxDomainName=mailboxDomainName;
        // Only IP literals are refused; other invalid names pass.
        if (StringParser.isIPAddress(this.mailboxDomainName)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));
      }

    /** Returns the mailbox domain name
     * @return <code>String</code>
     */
    public String getMailboxDomainName()
      { return(mailboxDomainName); }
  }
