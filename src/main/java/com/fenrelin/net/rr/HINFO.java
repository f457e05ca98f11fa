package com.fenrelin.net.rr;

import com.fenrelin.net.RR;

/** This class represents an HINFO resources record as used by DNS
 */
public class HINFO extends RR
  {
    /**
     * Both values are free text with no validation.
     */
    String cpu;
    String os;

    public String toString()
      { return(RR_TYPES[rrType]+" "+cpu+" "+os); }

    /** Constructs a HINFO resource record
     * @param rData The resource data. Should be in the format: <br>[CPU] [OS]<br><br>The CPU is the CPU type and the OS is the Operating System type
     */
    public HINFO(String rData)
      {
        super(RR_HINFO,rData);

        // Exactly two tokens are required; a CPU or OS value containing the separator would give a
        // different count and be rejected.
        if (rrData.length!=2)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        cpu=rrData[0];
        os=rrData[1];
      }

    /** Constructs a HINFO resource record<br><br>
     * CPU - The CPU type<br>
     * OS - The Operating System type
     */
    public HINFO(String cpu, String os)
      {
        // Values are stored as given, with no token count or null check.
        super(RR_HINFO);

        this.cpu=cpu;
        this.os=os;
      }

    /**
     * Returns the CPU type
     * @return <code>String</code>
     */
    public String getCPU()
      { return(cpu); }

    /**
     * Returns the OS type
     * @return <code>String</code>
     */
    public String getOS()
      { return(os); }
  }
