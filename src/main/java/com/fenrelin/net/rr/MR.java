package com.fenrelin.net.rr;

import com.fenrelin.net.RR;
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.StringParser;

import java.text.ParseException;

/** This class represents a MR resource record as used by DNS
 */
public class MR extends RR
  {
    /**
     * Holds the parsed rename target as an address object.
     */
    ElectronicMailAddress mailRename;

    public String toString()
      { return(RR_TYPES[rrType]+" "+mailRename.toString()); }

    /** Constructs a MR resource record
     * @param mailRename An electronic mail address of the mail rename destination
     */
    public MR(String mailRename)
      {
        super(RR_MR);

        // A ParseException is rewrapped as IllegalArgumentException, keeping the parser's message.
        try
          { this.mailRename=new ElectronicMailAddress(StringParser.convertFromRNAME(mailRename,"")); }
        catch(ParseException e)
          { throw(new IllegalArgumentException("Invalid mail rename destination eMail address - "+e.getMessage())); }
      }

    /** Returns the mail rename destination
     * @return <code>ElectronicMailAddress</code>
     */
    public ElectronicMailAddress getMailRename()
      { return(mailRename); }
  }
