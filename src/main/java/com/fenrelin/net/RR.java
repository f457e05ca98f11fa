package com.fenrelin.net;

import com.fenrelin.net.rr.*;
import com.fenrelin.util.StringParser;

/** This class is the base of the resource records of com.fenrelin.net.rr as used by DNS
 */
public abstract class RR
  {
    /**
     * The DNS type mnemonics, indexed by type code; index 0 is unused.
     */
    public static final String[] RR_TYPES=
      { "", "A", "NS", "MD", "MF", "CNAME", "SOA", "MB", "MG", "MR", "NULL", "WKS", "PTR", "HINFO", "MINFO", "MX", "TXT", "RP", "AFSDB", "X25", "ISDN", "RT", "NSAP", "NSAP-PTR", "SIG", "KEY", "PX", "GPOS", "AAAA" };

    /**
     * Each code equals the index of its mnemonic in RR_TYPES, for example RR_PTR is 12 and
     * RR_TYPES[12] is "PTR"; codes 10, 11 and 22 to 26 have names in RR_TYPES but no constant
     * here.
     */
    public static final int RR_A=1;
    public static final int RR_NS=2;
    public static final int RR_MD=3;
    public static final int RR_MF=4;
    public static final int RR_CNAME=5;
    public static final int RR_SOA=6;
    public static final int RR_MB=7;
    public static final int RR_MG=8;
    public static final int RR_MR=9;
    public static final int RR_PTR=12;
    public static final int RR_HINFO=13;
    public static final int RR_MINFO=14;
    public static final int RR_MX=15;
    public static final int RR_TXT=16;
    public static final int RR_RP=17;
    public static final int RR_AFSDB=18;
    public static final int RR_X25=19;
    public static final int RR_ISDN=20;
    public static final int RR_RT=21;
    public static final int RR_GPOS=27;
    public static final int RR_AAAA=28;

    /**
     * Index into RR_TYPES; rrData stays null when the record is built with the type-only
     * constructor.
     */
    protected int rrType;
    protected String[] rrData;

    /** Constructs a resource record of the given type with no resource data
     * @param type The type code, an index into RR_TYPES
     */
    protected RR(int type)
      { rrType=type; }

    /** Constructs a resource record of the given type
     * @param type The type code, an index into RR_TYPES
     * @param rData The resource data, split into its atoms
     */
    protected RR(int type, String rData)
      {
        rrType=type;
        // Split once here, so subclasses read the atoms from rrData rather than re-parsing the
        // string.
        rrData=StringParser.atomize(rData);
      }

    /** Constructs a resource record of the given type
     * @param type The type code, an index into RR_TYPES
     * @param data The resource data, one value each
     */
    protected RR(int type, String... data)
      {
        rrType=type;
        // The array is stored as passed, so later changes to the caller's array show in this
        // record.
        rrData=data;
      }

    /** Builds the resource record of com.fenrelin.net.rr that matches the type
     * @param type The type mnemonic, as in RR_TYPES
     * @param value The resource data
     * @return <code>RR</code>
     */
    public static RR parseRR(String type, String value)
      {
        // Matching is exact and case-sensitive, and a null type throws NullPointerException from
        // the switch itself. Mnemonics that are in RR_TYPES without a case here, such as NULL,
        // WKS, SIG or KEY, fall to the default and throw.
        switch (type)
          {
            case "A": return(new A(value));
            case "NS": return(new NS(value));
            case "MD": return(new MD(value));
            case "MF": return(new MF(value));
            case "CNAME": return(new CNAME(value));
            case "SOA": return(new SOA(value));
            case "MB": return(new MB(value));
            case "MG": return(new MG(value));
            case "MR": return(new MR(value));
            case "PTR": return(new PTR(value));
            case "HINFO": return(new HINFO(value));
            case "MINFO": return(new MINFO(value));
            case "MX": return(new MX(value));
            case "TXT": return(new TXT(value));
            case "RP": return(new RP(value));
            case "AFSDB": return(new AFSDB(value));
            case "X25": return(new X25(value));
            case "ISDN": return(new ISDN(value));
            case "RT": return(new RT(value));
            case "GPOS": return(new GPOS(value));
            case "AAAA": return(new AAAA(value));
            default: throw(new IllegalArgumentException("Unsupported resource record type - "+type));
          }
      }
  }
