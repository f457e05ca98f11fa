package com.fenrelin.math;

import com.fenrelin.lang.Nybble;
import com.fenrelin.lang.VeryLong;

/**
 * <tt>ConvertNumber</tt> is a standalone static class to convert primitive type
 * names to numeric Strings.  The current types are:
 *
 * nybble = 4bit signed value
 * byte = 8bit signed value
 * short  = 16bit signed value
 * int = 32bit signed value
 * long = 64bit signed value
 * verylong = 128bit signed value
 * float = 32bit floating point
 * double = 64bit floating point
 *
 *  These names can be preceded by a negative sign.
 *  Names are case sensitive.
 */


public class ConvertNumber {
    
    /** The version of the library */
    public static final String VERSION = "1.00";
   
   /**
    * typeAlias
    *
    * Takes the following String parameters:
    *
    * nybble = 4bit signed value
    * byte = 8bit signed value
    * short  = 16bit signed value
    * int = 32bit signed value
    * long = 64bit signed value
    * verylong = 128bit signed value
    * float = 32bit floating point
    * double = 64bit floating point
    * 
    * And converts them to a String with the value of the maximum number for
    * that type.  With a leading negative sign, the integral types give their minimum
    * and the floating point types give the negative of their smallest positive value.
    * Names are case sensitive.
    * 
    * Any other String is returned unchanged.
    * 
    * @param name - the name of the type
    * @return - the value in String form.
    *
    */
    public static String typeAlias(String name) {
        // The comparisons use String.equals, so a null name throws NullPointerException, and a
        // name in any other case does not match.
        if(name.equals("nybble")) {
            name = Byte.toString(Nybble.MAX_VALUE);
        }
        else if(name.equals("byte")) {
            name = Byte.toString(Byte.MAX_VALUE);
        }
        else if(name.equals("short")) {
            name = Short.toString(Short.MAX_VALUE);
        }
        else if(name.equals("int")) {
            name = Integer.toString(Integer.MAX_VALUE);
        }
        else if(name.equals("long")) {
            name = Long.toString(Long.MAX_VALUE);
        }
        else if(name.equals("verylong")) {
            name = VeryLong.MAX_VALUE.toString();
        }
        else if(name.equals("float")) {
            // This string is the largest finite float, Float.MAX_VALUE, written to 18 significant
            // digits.
            name = "3.40282346638528860e+38";
        }
        else if(name.equals("double")) {
            // This string is Double.MAX_VALUE written out in decimal.
            name = "1.79769313486231570e+308";
        }
        else if(name.equals("-nybble")) {
             name = Byte.toString(Nybble.MIN_VALUE);
        }
        else if(name.equals("-byte")) {
             name = Byte.toString(Byte.MIN_VALUE);
        }
        else if(name.equals("-short")) {
             name = Short.toString(Short.MIN_VALUE);
        }
        else if(name.equals("-int")) {
             name = Integer.toString(Integer.MIN_VALUE);
        }
        else if(name.equals("-long")) {
             name = Long.toString(Long.MIN_VALUE);
        }
        else if(name.equals("-verylong")) {
             name = VeryLong.MIN_VALUE.toString();
        }
        else if(name.equals("-float")) {
             // The floating point entries with a leading minus give the negative of the smallest
             // positive subnormal value, Float.MIN_VALUE here, not the negative of the maximum.
             name = "-1.40129846432481707e-45";
        }
        else if(name.equals("-double")) {
             name = "-4.94065645841246544e-324";

        }
        // An unmatched name, including a numeric string, is passed back unchanged so that callers
        // can use it directly as a number.
        return name;
    }
}
