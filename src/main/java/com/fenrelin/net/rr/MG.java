package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.StringParser;

import java.text.ParseException;

/** This class represents a MG resource record as used by DNS
 */
public class MG extends RR
  {
    /**
     * Stored as a parsed address object rather than raw text, so toString prints its form.
     */
    ElectronicMailAddress mailGroupMember;

    public String toString()
      { return(RR_TYPES[rrType]+" "+mailGroupMember.toString()); }

    /** Constructs a MG resource record
     * @param mailGroupMember An electronic mail address of the mail group
     */
    public MG(String mailGroupMember)
      {
        super(RR_MG);

        // The RNAME form is converted with an empty default domain; any ParseException is rethrown
        // as IllegalArgumentException, so callers see one exception type.
        try
          { this.mailGroupMember=new ElectronicMailAddress(StringParser.convertFromRNAME(mailGroupMember,"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid mail group member eMail address - "+e.getMessage())); }
      }

    /** Returns the mail group member
     * @return <code>ElectronicMailAddress</code>
     */
    public ElectronicMailAddress getMailGroupMember()
      { return(mailGroupMember); }
  }
