package com.fenrelin.net.rr;

import com.fenrelin.net.RR;

/** This class represents an GPOS resource record as used by DNS
 */
public class GPOS extends RR
  {
    /**
     * Coordinates are kept as the given text and are never parsed as numbers, so any string is
     * accepted.
     */
    String longitude;
    String latitude;
    String altitude;

    public String toString()
      { return(RR_TYPES[rrType]+" "+longitude+" "+latitude+" "+altitude); }

    /** Constructs a GPOS resource record
     * @param rData The resource data. Should be in the format: <br>[longitude] [latitude] [altitude]<br><br>The values - longitude, latitude and altitude are ASCII strings representing floating point numbers
     */
    public GPOS(String rData)
      {
        super(RR_GPOS,rData);

        // The rData text must split into exactly three tokens, one each for longitude, latitude
        // and altitude.
        if (rrData.length!=3)
          { throw(new IllegalArgumentException("Incorrect number of parameters")); }

        longitude=rrData[0];
        latitude=rrData[1];
        altitude=rrData[2];
      }

    /** Constructs a GPOS resource record<br><br>
     * Longitude, Latitude and Altitude - Representing floating point numbers
     */
    public GPOS(String longitude, String latitude, String altitude)
      {
        // This form skips all checks, and null values are stored as given and print as "null".
        super(RR_GPOS);

        this.longitude=longitude;
        this.latitude=latitude;
        this.altitude=altitude;
      }

    /** Returns the longitude
     * @return <code>String</code>
     */
    public String getLongitude()
      { return(longitude); }

    /** Returns the latitude
     * @return <code>String</code>
     */
    public String getLatitude()
      { return(latitude); }

    /** Returns the altitude
     * @return <code>String</code>
     */
    public String getAltitude()
      { return(altitude); }
  }
