package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.StringParser;

import java.net.Inet4Address;
import java.net.UnknownHostException;

/** This class represents an IPv4 A resource record as used by DNS
 */
public class A extends RR
  {
    /**
     * Holds the parsed address; it stays null only if the constructor threw, so toString can
     * always dereference it.
     */
    Inet4Address address;

    public String toString()
      {
        return(RR_TYPES[rrType]+" "+address.getHostAddress());
      }

    /** Constructs an A resource record
     * @param data IPv4 address
     */
    public A(String data)
      {
        super(RR_A);

        // The format check runs first so getByName sees only a literal address and never triggers
        // a DNS lookup for a hostname.
        if (!StringParser.isIPv4Address(data))
          { throw(new IllegalArgumentException("Not an IPv4 address")); }

        try
          { address=(Inet4Address)Inet4Address.getByName(data); }
        catch(UnknownHostException e)
          { throw(new IllegalArgumentException("Not an IPv4 address")); }
      }

    /** Returns the IPv4 address
     * @return <code>Inet4Address</code>
     */
    public Inet4Address getInet4Address()
      { return(address); }
  }
