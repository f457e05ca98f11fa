package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.StringParser;

import java.text.ParseException;

/** This class represents a SOA resource record as used by DNS<br><br>
 * SOA records contain information relevant to the Start of Authority zone, such as serial and refresh numbers intended to control the distribution
 * of the zone data among distributed servers.
 */
public class SOA extends RR
  {
    /**
     * The four timers and the serial are longs so the full unsigned 32-bit range, 0 to 4294967295,
     * fits without wrapping.
     */
    String nameServer;
    ElectronicMailAddress responsiblePerson;
    long serialNumber;
    long refresh;
    long retryInterval;
    long expiry;
    long minimumTTL;

    public String toString()
      {
        // Fields are joined in rData order, so the output can be parsed again by the String
        // constructor.
        return(StringParser.join(" ",new String[]
          { RR_TYPES[rrType], nameServer, responsiblePerson.toString(), Long.toString(serialNumber), Long.toString(refresh), Long.toString(retryInterval), Long.toString(expiry), Long.toString(minimumTTL) }));
      }

    /** Constructs a SOA resource record
     * @param rData The resource data. Should be in the format: <br>[name server] [responsible person] [serial number] [refresh] [retry interval] [expiry] [minimum TTL]
     */
    public SOA(String rData)
      {
        super(RR_SOA,rData);

        // Seven tokens are required, in the order shown in the format above.
        if (rrData.length!=7)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        nameServer=rrData[0];
        // The name server is validated first because the next step uses it as the default domain
        // for the responsible person's address.
        if (StringParser.isIPAddress(nameServer)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));

        // Unlike the other record types, this conversion passes the name server as the default
        // domain rather than an empty string.
        try
          { responsiblePerson=new ElectronicMailAddress(StringParser.convertFromRNAME(rrData[1],nameServer)); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid responsible person eMail address - "+e.getMessage())); }

        // Each of the five numbers is read as a long, so the whole unsigned 32-bit range passes.
        serialNumber=StringParser.parseLong(rrData[2],-1);
        // The upper limit is 2^32-1, the largest unsigned 32-bit value.
        if ((serialNumber<0) || (serialNumber>4294967295L)) throw(new IllegalArgumentException("Invalid serial number"));

        refresh=StringParser.parseLong(rrData[3],-1);
        if ((refresh<0) || (refresh>4294967295L)) throw(new IllegalArgumentException("Invalid refresh"));

        retryInterval=StringParser.parseLong(rrData[4],-1);
        if ((retryInterval<0) || (retryInterval>4294967295L)) throw(new IllegalArgumentException("Invalid retry interval"));

        expiry=StringParser.parseLong(rrData[5],-1);
        if ((expiry<0) || (expiry>4294967295L)) throw(new IllegalArgumentException("Invalid expiry"));

        minimumTTL=StringParser.parseLong(rrData[6],-1);
        if ((minimumTTL<0) || (minimumTTL>4294967295L)) throw(new IllegalArgumentException("Invalid minimum TTL"));
      }

    /**
     * Constructs a SOA resource record
     */
    public SOA(String nameServer, String responsiblePerson, long serialNumber, long refresh, long retryInterval, long expiry, long minimumTTL)
      {
        // This form takes numeric arguments as longs, so the full 0 to 4294967295 range is checked
        // here rather than being cut off by int parsing.
        super(RR_SOA);

        this.nameServer=nameServer;
        if (StringParser.isIPAddress(this.nameServer)) throw(new IllegalArgumentException("Invalid hostname - an IP address is not a hostname"));

        // A null nameServer would already fail in the isIPAddress check above or in the toString
        // call here.
        try
          { this.responsiblePerson=new ElectronicMailAddress(StringParser.convertFromRNAME(responsiblePerson,this.nameServer)); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid responsible person eMail address - "+e.getMessage())); }

        // Each value is stored before it is checked; a failed check throws, so no object holding
        // an out-of-range value is ever returned.
        this.serialNumber=serialNumber;
        if ((this.serialNumber<0) || (this.serialNumber>4294967295L)) throw(new IllegalArgumentException("Invalid serial number"));

        this.refresh=refresh;
        if ((this.refresh<0) || (this.refresh>4294967295L)) throw(new IllegalArgumentException("Invalid refresh"));

        this.retryInterval=retryInterval;
        if ((this.retryInterval<0) || (this.retryInterval>4294967295L)) throw(new IllegalArgumentException("Invalid retry interval"));

        this.expiry=expiry;
        if ((this.expiry<0) || (this.expiry>4294967295L)) throw(new IllegalArgumentException("Invalid expiry"));

        this.minimumTTL=minimumTTL;
        if ((this.minimumTTL<0) || (this.minimumTTL>4294967295L)) throw(new IllegalArgumentException("Invalid minimum TTL"));
    }

    /** Returns the name server
     * @return <code>String</code>
     */
    public String getNameServer()
      { return(nameServer); }

    /** Returns the responsible person
     * @return <code>ElectronicMailAddress</code>
     */
    public ElectronicMailAddress getResponsiblePerson()
      { return(responsiblePerson); }

    /** Returns the serial number
     * @return <code>long</code>
     */
    public long getSerialNumber()
      { return(serialNumber); }

    /** Returns the refresh period in seconds
     * @return <code>long</code>
     */
    public long getRefresh()
      { return(refresh); }

    /** Returns the retry interval in seconds
     * @return <code>long</code>
     */
    public long getRetryInterval()
      { return(retryInterval); }

    /** Returns the expiry period in seconds
     * @return <code>long</code>
     */
    public long getExpiry()
      { return(expiry); }

    /** Returns the minimum TTL in seconds
     * @return <code>long</code>
     */
    public long getMinimumTTL()
      { return(minimumTTL); }
  }
