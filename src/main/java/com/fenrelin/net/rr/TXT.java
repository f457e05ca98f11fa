package com.fenrelin.net.rr;

import com.fenrelin.net.RR;

/** This class represents a TXT resource record as used by DNS
 */
public class TXT extends RR
  {
    /**
     * The text is stored as given, with no splitting into strings and no length limit.
     */
    String data;

    public String toString()
      { return(RR_TYPES[rrType]+" "+data); }

    /**
     * Constructs a TXT resource record containing text strings
     */
    public TXT(String data)
      {
        // No rData form is offered, so quoting and multiple strings are left to the caller.
        super(RR_TXT);

        this.data=data;
      }

    /** Returns the data
     * @return <code>String</code>
     */
    public String getData()
      { return(data); }
  }
