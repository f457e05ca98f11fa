package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.StringParser;

import java.text.ParseException;

/** This class represents an RP resource record as used by DNS
 */
public class RP extends RR
  {
    /**
     * Only the responsible person is parsed as an address; the location stays plain text.
     */
    ElectronicMailAddress responsiblePerson;
    String location;

    public String toString()
      { return(RR_TYPES[rrType]+" "+responsiblePerson.toString()+" "+location); }

    /** Constructs a RP resource record
     * @param rData The resource data. Should be in the format: <br>[responsible person] [location]<br><br>
     */
    public RP(String rData)
      {
        super(RR_RP,rData);

        // Two tokens are required: an RNAME mailbox followed by a location name.
        if (rrData.length!=2)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        // An empty default domain is passed to the RNAME conversion; a ParseException becomes
        // IllegalArgumentException.
        try
          { this.responsiblePerson=new ElectronicMailAddress(StringParser.convertFromRNAME(rrData[0],"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid responsible person eMail address - "+e.getMessage())); }

        // The location is not checked, so unlike most name fields an IP literal is accepted here.
        this.location=rrData[1];
      }

    /** Constructs an RP resource record<br><br>
     * Responsible person - an electronic mail address of the person responsible<br>
     * Location - a fully qualified domain name of a TXT record to get additional information
     */
    public RP(String responsiblePerson, String location)
      {
        super(RR_RP);

        // Same conversion and error wrapping as the rData constructor.
        try
          { this.responsiblePerson=new ElectronicMailAddress(StringParser.convertFromRNAME(responsiblePerson,"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid responsible person eMail address - "+e.getMessage())); }

        this.location=location;
      }

    /** Returns the responsible person
     * @return <code>ElectronicMailAddress</code>
     */
    public ElectronicMailAddress getResponsiblePerson()
      { return(responsiblePerson); }

    /** Returns the location
     * @return <code>String</code>
     */
    public String getLocation()
      { return(location); }
  }
