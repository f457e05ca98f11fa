package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.StringParser;

import java.text.ParseException;

/** This class represents an MINFO resource record as used by DNS
 */
public class MINFO extends RR
  {
    /**
     * Both addresses are parsed objects; after the constructor returns, neither is null, so
     * toString can dereference them.
     */
    ElectronicMailAddress responsiblePerson;
    ElectronicMailAddress errors;

    public String toString()
      { return(RR_TYPES[rrType]+" "+responsiblePerson.toString()+" "+errors.toString()); }

    /** Constructs a MINFO resource record
     * @param rData The resource data. Should be in the format: <br>[responsible person] [errors]<br><br>
     */
    public MINFO(String rData)
      {
        super(RR_MINFO,rData);

        // Exactly two tokens are required before either address is parsed.
        if (rrData.length!=2)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        // Each address is parsed separately so the error message says which one failed; the first
        // failure stops the second parse.
        try
          { this.responsiblePerson=new ElectronicMailAddress(StringParser.convertFromRNAME(rrData[0],"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid responsible person eMail address - "+e.getMessage())); }

        try
          { this.errors=new ElectronicMailAddress(StringParser.convertFromRNAME(rrData[1],"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid errors eMail address - "+e.getMessage())); }
      }

    /** Constructs a MINFO resource record<br><br>
     * Responsible person - an electronic mail address of the person responsible<br>
     * Errors - an electronic mail address to receive error messages
     */
    public MINFO(String responsiblePerson, String errors)
      {
        super(RR_MINFO);

        // Uses the same conversion as the rData form, with an empty default domain, so both
        // constructors accept the same input.
        try
          { this.responsiblePerson=new ElectronicMailAddress(StringParser.convertFromRNAME(responsiblePerson,"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid responsible person eMail address - "+e.getMessage())); }

        try
          { this.errors=new ElectronicMailAddress(StringParser.convertFromRNAME(errors,"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid errors eMail address - "+e.getMessage())); }
      }

    /** Returns the responsible person
     * @return <code>ElectronicMailAddress</code>
     */
    public ElectronicMailAddress getResponsiblePerson()
      { return(responsiblePerson); }

    /** Returns the error address
     * @return <code>ElectronicMailAddress</code>
     */
    public ElectronicMailAddress getErrors()
      { return(errors); }
  }
