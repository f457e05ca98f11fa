package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

import java.net.Inet6Address;
import java.net.UnknownHostException;

/** This class represents an IPv6 AAAA resource record as used by DNS
 */
public class AAAA extends RR
  {
    /**
     * Holds the parsed address; set only when the constructor succeeds.
     */
    Inet6Address address;

    public String toString()
      {
        return(RR_TYPES[rrType]+" "+address.getHostAddress());
      }

    /** Constructs an AAAA resource record
     * @param data IPv6 address
     */
    public AAAA(String data)
      {
        super(RR_AAAA);

        // The format check runs first so getByName sees only a literal IPv6 address and never
        // performs a hostname lookup.
        if (!StringParser.isIPv6Address(data))
          { throw(new IllegalArgumentException("Not an IPv4 address")); }

        // The cast holds because the text already passed the IPv6 check.
        try
          { address=(Inet6Address)Inet6Address.getByName(data); }
        catch(UnknownHostException e)
          { throw(new IllegalArgumentException("Not an IPv4 address")); }
      }

    /** Returns the IPv6 address
     * @return <code>Inet6Address</code>
     */
    public Inet6Address getInet6Address()
      { return(address); }
  }
