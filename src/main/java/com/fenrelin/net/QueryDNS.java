package com.fenrelin.net;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 *
 * <tt>QueryDNS</tt> does DNS resolves to find the IP addresses, TXT , MX and other record types.
 * The resolution is done via a direct DNS query and there needs to be network access.
 * It then returns the results in the form of an array of <tt>RR</tt> objects.
 * 
 *  The QueryDNS.lookup method has a long list of parameters:
 * <pre><xmp>
       public static RR[] lookup(String server, int port, int timeout, int retry, boolean cache, boolean recurse, String domain, int class_, int... query)
           throws NamingException, SocketTimeoutException {
       </xmp></pre>
  *
  * For example, to find the A record IP address of www.example and report a failure:
   * <pre><xmp>

    try{
        RR[] result = QueryDNS.lookup("203.0.113.1", 53, 0, 0, false, true, "www.example", 0, RR.RR_A);
        ...
    }catch(Exception f) {
        System.out.println("QueryDNS Failure");
    }
      </xmp></pre>
  */
public class QueryDNS {
    /** The version of the library */
    public static final String VERSION = "1.00";

    private QueryDNS(){
        // Force static operation
    }
    
    /**
     * lookup
     * <p>This queries the specified DNS configuration for the specified records.
     * It returns an array of the records that match the query.</p>
     * 
     * @param server - name or ip of server to look to
     * @param port - port to send query
     * @param timeout - initial time in milliseconds to wait for response; only used if greater than 0.
     * @param retry - retries before giving up; only used if greater than 0.
     * @param cache - value of the authoritative flag of the query.
     * @param recurse - allows a recursive query as well.
     * @param domain - The domain to look up
     * @param class_ - not used
     * @param query - the query types to look for
     * @return an array of RR objects with the responses.
     * 
     *
     * @exception NamingException - Thrown by the DNS objects used by this method
     * @exception SocketTimeoutException If the query times out.
     */
    
    public static RR[] lookup(String server, int port, int timeout, int retry, boolean cache, boolean recurse, String domain, int class_, int... query)
    throws NamingException, SocketTimeoutException {

        Hashtable<String,String> names = new Hashtable<String,String>();
        String[] queries = new String[query.length];
        ArrayList<RR> output = new ArrayList<RR>();

        // copy over the values;
        for(int i=0; i<query.length;i++) {
            // Each query type is used as an index into RR.RR_TYPES, so a value outside that array
            // throws ArrayIndexOutOfBoundsException.
            queries[i] = RR.RR_TYPES[query[i]];
        }

        names.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        // The cache argument is mapped onto the JNDI authoritative flag.
        names.put(Context.AUTHORITATIVE, "" + cache);
        names.put("com.sun.jndi.dns.recursion", "" + recurse);

        // Only positive settings are passed on; zero or less leaves the DNS provider's defaults in
        // place.
        if(timeout > 0) {
            names.put("com.sun.jndi.dns.timeout.initial", ""+ timeout);
        }
            
        if(retry > 0) {
            names.put("com.sun.jndi.dns.timeout.retries", "" + retry);
        }

        DirContext ictx = new InitialDirContext(names);
        Attributes attrs;

        try {
            // The port is added to the URL only when it is not 53, the default DNS port.
            attrs = ictx.getAttributes("dns://"+server + ((port != 53) ? ":"+port : "")+"/"+domain, queries);
       }
        catch(CommunicationException bozo) {
            // A timeout is reported through its root cause, so it is unwrapped and thrown as
            // SocketTimeoutException, as the method signature declares.
            if(bozo.getRootCause() instanceof SocketTimeoutException) {
                throw (SocketTimeoutException) bozo.getRootCause();
            }
            else {
                throw bozo;
            }
        }
        finally {
            ictx.close();
        }
            // The class_ argument is never used, and the type filter is given only by query.
            NamingEnumeration<? extends Attribute> results_l = attrs.getAll();

            while(results_l.hasMore()){
                Attribute attr = results_l.next();
                for (int j = 0; j < attr.size(); j++) {
                    // Each value of a multi-valued attribute becomes its own RR, parsed from the
                    // record type ID and the value's string form.
                    output.add(RR.parseRR(attr.getID() , attr.get(j)+""));
                }
            }
            results_l.close();
        return output.toArray(new RR[0]);
    } 
}
