package com.fenrelin.util;

import com.fenrelin.lang.Nybble;
import com.fenrelin.lang.VeryLong;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({"GrazieInspection", "deprecation", "CStyleArrayDeclaration", "SameParameterValue"})
public class StringParser
  {
    public static final String VERSION = "1.20";
    
    // The constructor is private because all members are static and no instance is needed.
    private StringParser() 
      {
      }
    /**
     * Takes a string as an argument.  The string is split into smaller
     * strings, which are called atoms.  Atoms are separated by ASCII spaces.
     * To enter a space in an atom, place it in quotes; the quotation marks
     * themselves are dropped.  A backslash followed by a quotation mark or
     * a backslash yields that character literally; any other character
     * after a backslash is kept together with the backslash.
     * <pre>
     * Tabs are not separators.  Empty atoms are never returned, so runs of
     * spaces outside quotes act as a single separator.
     * </pre>
     * @param superstring The string to split into atoms
     * @return a String array containing the parsed atoms
     */
    public static String[] atomize(String superstring)
      { // Split the given string into atoms
        // Atoms are collected in a list first, because their number is not known until the whole
        // string has been read.
        String[] atoms;
        boolean inquotes;
        char next;
        ArrayList<String> theList=new ArrayList<>();
        StringCharacterIterator it;
        StringBuilder t=null;
        
        if ((superstring==null)||superstring.equals("")) return (new String[0]);
        it=new StringCharacterIterator(superstring);
        t=new StringBuilder();
        inquotes=false;
        // A quotation mark only toggles quoting and is never stored, so a"b c"d yields the single
        // atom "ab cd", and "" on its own yields nothing.
        for (next=it.first(); next!=StringCharacterIterator.DONE; next=it.next())
          switch (next)
            {
              case '"':
                inquotes=!inquotes;
                break;
              case ' ':
                if (inquotes)
                  t.append(next);
                  else
                  {
                  // Only non-empty text is stored, which is why runs of spaces act as a single
                  // separator.
                  if (t.length()>0)
                    {
                    theList.add(t.toString());
                    t=new StringBuilder();
                    }
                  }
                break;
              case '\\':
                // The escape reads ahead one character, so an escaped quotation mark or space
                // never reaches the outer switch and never toggles quoting or splits the atom.
                next=it.next();
                if (next==StringCharacterIterator.DONE)
                  ; // A trailing backslash is dropped
                  else
                  {
                  switch (next)
                    {
                    case '"':
                    case '\\':
                      t.append(next);
                      break;
                    default:
                      // Any other character keeps its backslash
                      t.append('\\');
                      t.append(next);
                      break;
                    }
                  }
                break;
              default:
                t.append(next);
            }
        // Text after the last separator is stored here, because the loop stores an atom only when
        // it meets a space.
        if (t.length()>0) theList.add(t.toString());
        if (theList.isEmpty()) return (new String[0]);
        atoms=theList.toArray(new String[0]);
        return(atoms);
      }
    public static String commas(int z)
      { // Seperate digits with commas
        String t;
        
        // The sign is removed before grouping so it is not counted as a digit. It is added back in
        // front at the end. For 1234567 the loop builds ",234,567" and leaves "1", giving
        // "1,234,567", and -1234 gives "-1,234".
        t=Integer.toString(z);
        String u="";
        if (z<0) t=t.substring(1);
        int i;
        i=t.length();
        while (i>3)
          {
            u=","+t.substring(i-3, i)+u;
            i=i-3;
          }
        if (z<0)
          return("-"+t.substring(0,i)+u);
          else
          return(t.substring(0,i)+u);
      }
    public static String commas(long z)
      { // Seperate digits with commas
        String t;
        
        // This is the same grouping as the int version. Long.MIN_VALUE still works, because the
        // digits are taken from the string and the value is never negated.
        t=Long.toString(z);
        String u="";
        if (z<0) t=t.substring(1);
        int i;
        i=t.length();
        while (i>3)
          {
            u=","+t.substring(i-3, i)+u;
            i=i-3;
          }
        if (z<0)
          return("-"+t.substring(0,i)+u);
          else
          return(t.substring(0,i)+u);
      }
    public static String commas(short z)
      { // Seperate digits with commas
        String t;
        
        // This is the same grouping as the int version. A short has at most five digits, so there
        // is never more than one comma.
        t=Short.toString(z);
        String u="";
        if (z<0) t=t.substring(1);
        int i;
        i=t.length();
        while (i>3)
          {
            u=","+t.substring(i-3, i)+u;
            i=i-3;
          }
        if (z<0)
          return("-"+t.substring(0,i)+u);
          else
          return(t.substring(0,i)+u);
      }
    /**
     * Convert an RNAME to an Internet E-mail address.  A backslash followed by a
     * character becomes a full stop in the local part, and the first unescaped full
     * stop in the last part becomes the @ sign.
     * @param r The RNAME to convert; null is treated as empty
     * @param preferred_tail If the result contains no @ sign and this is not null, it
     * is appended after an @ sign
     * @return The converted address, without a trailing full stop
     * @throws ParseException if an escaped part contains an unescaped full stop
     */
    public static String convertFromRNAME(String r, final String preferred_tail) throws ParseException
      {
        String[] s;
        String result;
        if (null==r) r="";
        // The regex splits on a backslash followed by any single character, and that character is
        // consumed with it. For "john\.doe.example.com." the pieces are "john" and
        // "doe.example.com.", and join() later puts a full stop back in place of the escape.
        s=r.split("\\\\.");
        final int x=s.length-1;
        // Only the last piece may hold an unescaped full stop, because the first full stop in it
        // becomes the @ sign. A full stop in an earlier piece would imply a second @. The
        // ParseException offset is the piece index, not a character position.
        for (int y=0;y<x;y++) if (s[y].contains(".")) throw new ParseException("Too many @ symbols implied", y);
        s[x]=s[x].replaceFirst("\\.", "@");
        result=join(".", s);
        if ((preferred_tail!=null)&&(!result.contains("@"))) result=result+"@"+preferred_tail;
        if (result.endsWith(".")) result=result.substring(0,result.length()-1);
        return(result);
      }
    public static String executeBackspaces(String text)
      {
        char[] t=text.toCharArray();
        StringBuilder s=new StringBuilder(text.length());
        int m;
        for(char c : t)
          switch(c)
            {
              case '\b':  // Backspace
              case '\u007f':  // Delete
                // A backspace or delete removes the previous character kept so far, so "ab\bc"
                // becomes "ac". A backspace with nothing before it is ignored.
                m=s.length();
                if (m>0)
                  s.deleteCharAt(m-1);
                break;
              default:
                s.append(c);                
            }
        return(s.toString());
      }
    /**
     * Checks whether a string is an Internet name: it starts with a letter, ends
     * with a letter or digit, and has only letters, digits and hyphens in between.
     */
    public static boolean isInternetName(String s)
      { // Return true only if the entire string appears to be an Internet name
        return (isInternetName(s, s.length()));
      }
    /**
     * Checks whether a string is an Internet name of at most maxlen characters.
     */
    public static boolean isInternetName(String s, int maxlen)
      { // Return true only if the entire string appears to be an Internet name
      char c;
      int i;
        if (s==null) return(false);
        i=s.length()-1;
        // An empty string or a negative limit is never an Internet name.
        if ((i==-1)||(maxlen<0)) return(false);
        // i is the last index, so i>=maxlen means the length is greater than maxlen.
        if (i>=maxlen) return(false);
        c=s.charAt(0);
        // The first character must be an ASCII letter, and the last an ASCII letter or digit.
        if ((c<'A')||((c>'Z')&&(c<'a'))||(c>'z')) return(false);// first char
        c=s.charAt(i);
        if ((c<'0')||((c>'9')&&(c<'A'))||((c>'Z')&&(c<'a'))||(c>'z')) return(false);  // last char
        // For names of one or two characters, the first and last checks have covered every
        // character.
        if (i<2) return(true);        
        for (i=1; i<s.length()-1; i++)
          { // Only letters, digits and hyphens in the middle
            c=s.charAt(i);
            // These ranges leave only '-', '0'-'9', 'A'-'Z' and 'a'-'z' in the middle of the name.
            if (c<'-') return(false);
            if ((c>'-')&&(c<'0')) return(false);
            if ((c>'9')&&(c<'A')) return(false);
            if ((c>'Z')&&(c<'a')) return(false);
            if (c>'z') return(false);
          }
        return(true); // All seems to be well
      }
    public static boolean isCIDRNotation(String s)
      { // Accepts either IPv4 or IPv6 CIDR notation
        if (isCIDRv4Notation(s)) return(true);
        return(isCIDRv6Notation(s));
      }
    public static boolean isCIDRNotationRelaxed(String s)
      { // Accepts either relaxed IPv4 or IPv6 CIDR notation
        if (isCIDRv4NotationRelaxed(s)) return(true);
        return(isCIDRv6Notation(s));
      }
    /**
     * Checks to see if the specified IPv4 CIDR notation is valid.  Missing
     * trailing octets are taken as zero.
     *
     */
    public static boolean isCIDRv4Notation(String s)
      {
        int i;
        int mask;
        i=s.indexOf("/");
        if (i==-1) return(false);
        int ii=3;
        for (int iii=0;iii<i;iii++) if (s.charAt(iii)=='.') ii--;
        // More than three dots before the slash makes ii negative, and the address is rejected
        // before the padding substring is computed.
        if (ii<0) return(false);
        if (isIPv4Address(s.substring(0,i)+".0.0.0".substring((3-ii)<<1))==false) return(false);
        try
          {        
          // The mask is parsed as a Byte, so any text that is not a plain number from -128 to 127
          // throws NumberFormatException and is reported as false rather than thrown.
          mask=Byte.valueOf(s.substring(i+1));
          if ((mask<0)||(mask>32)) return(false);
          }
          catch(NumberFormatException ex)
          {
          return(false);
          }
        return(true);
      }
    /**
     * Checks to see if the specified IPv4 CIDR notation is valid, but allows leading zeroes.
     *
     */
    public static boolean isCIDRv4NotationRelaxed(String s)
      {
        int i;
        int mask;
        i=s.indexOf("/");
        if (i==-1) return(false);
        int ii=3;
        for (int iii=0;iii<i;iii++) if (s.charAt(iii)=='.') ii--;
        if (ii<0) return(false);
        if (isIPv4AddressRelaxed(s.substring(0,i)+".0.0.0".substring((3-ii)<<1))==false) return(false);
        try
          {
          mask=Byte.valueOf(s.substring(i+1));
          if ((mask<0)||(mask>32)) return(false);
          }
          catch(NumberFormatException ex)
          {
          return(false);
          }
        return(true);
      }
    /**
     * Checks to see if the specified IPv6 CIDR notation is valid.
     *
     */
    public static boolean isCIDRv6Notation(String s)
      {
        int i;
        int mask;
    i=s.indexOf("/");
    if (i==-1) return(false);
        if (isIPv6Address(s.substring(0,i))==false) return(false);
        try
          {
          mask=Integer.parseInt(s.substring(i+1));          
          if ((mask<0)||(mask>128)) return(false);
          }
          catch(NumberFormatException ex)
          {
          return(false);
          }
        return(true);
  }
    /**
     * Checks to see if the specified string contains a domain literal.
     *
     */
    public static boolean isDomainLiteral(String s)
      { // Return true only if the entire string appears to be a domain literal
        if ((s.startsWith("["))&&(s.endsWith("]")))
          return(
           isIPAddress(s.substring(1,s.length()-1))
          );
        else
          return(false);
      }
    /**
     * Checks to see if the specified string contains a domain literal, but allows relaxed numeric standards.
     *
     */
    public static boolean isDomainLiteralRelaxed(String s)
      { // Return true only if the entire string appears to be a domain literal
        if ((s.startsWith("["))&&(s.endsWith("]")))
          return(
           isIPAddressRelaxed(s.substring(1,s.length()-1))
          );
        else
          return(false);
      }
      /**
     * Checks to see if the specified string contains a domain literal refering to an IPv4 address.
     *
     */
    public static boolean isDomainLiteral4(String s)
      { // Return true only if the entire string appears to be a domain literal
        if ((s.startsWith("["))&&(s.endsWith("]")))
          return(
           isIPv4Address(s.substring(1,s.length()-1))
          );
        else
          return(false);
      }
      /**
     * Checks to see if the specified string contains a domain literal refering to an IPv4 address, but allows relaxed numeric standards.
     *
     */
    public static boolean isDomainLiteral4Relaxed(String s)
      { // Return true only if the entire string appears to be a domain literal
        if ((s.startsWith("["))&&(s.endsWith("]")))
          return(
           isIPv4AddressRelaxed(s.substring(1,s.length()-1))
          );
        else
          return(false);
      }
      /**
     * Checks to see if the specified string contains a domain literal refering to an IPv6 address.
     *
     */
    public static boolean isDomainLiteral6(String s)
      { // Return true only if the entire string appears to be a domain literal
        if ((s.startsWith("["))&&(s.endsWith("]")))
          return(
           isIPv6Address(s.substring(1,s.length()-1))
          );
        else
          return(false);
      }
      /**
       * Checks to see whether a given IP address is valid.  It calls isIPv4Address() and,
       * failing that, isIPv6Address() to check the IP address.
       *
       * @param s The IP address to check.
       */
      public static boolean isIPAddress(String s)
        { // Tries IPv4 first, then IPv6
          if (isIPv4Address(s)) return(true);
          return(isIPv6Address(s));
        }
      /**
       * Checks to see whether a given IP address is valid.  It calls isIPv4AddressRelaxed() and,
       * failing that, isIPv6Address() to check the IP address.
       *
       * @param s The IP address to check.
       */
      public static boolean isIPAddressRelaxed(String s)
        { // Tries relaxed IPv4 first, then IPv6
          if (isIPv4AddressRelaxed(s)) return(true);
          return(isIPv6Address(s));
        }
      /**
       * Checks to see whether a given IPv4 address is valid.
       *
       * @param s The IP address to check.
       */
      public static boolean isIPv4Address(String s)
        {
          int i;
          char c;
          // field is -1 when no digit has been seen in the current octet. This marks an empty
          // octet, as in "1..2.3" or a trailing dot.
          int field=-1;
          short section=0;
          
          for (i=0;i<s.length();i++)
            {
              c=s.charAt(i);
              if (c=='.')
                {
                if (field<0) return(false);
                if (section>=3) return(false);  //  1.2.3.4.5
                field=-1;
                section++;
                }
                else
                if ((c<'0')||(c>'9'))
                  return(false);
                else
                  {
                  // A second digit after an octet that began with 0 is refused, so "01" fails but
                  // "0" alone passes.
                  if (field==0) return(false); // Leading zero
                  if (field<0) field=0;
                  field=((10*field)+(c-'0'));
                  // This is checked after every digit, so a long run of digits stops before field
                  // can overflow.
                  if (field>255) return(false);
                  }
            }
          
            
            // Exactly three dots are required, with a non-empty last octet.
            if (section<3) return(false); // Too soon
            if (field<0) return(false);
            return(true);
        }
    /**
     * Checks to see whether a given IPv4 address is valid, but allows leading zeroes.
     *
     */ 
    public static boolean isIPv4AddressRelaxed(String s)
      {
          int i;
          char c;
          int field=-1;
          short section=0;
          
          for (i=0;i<s.length();i++)
            {
              c=s.charAt(i);
              if (c=='.')
                {
                if (field<0) return(false);
                if (section>=3) return(false);
                field=-1;
                section++;
                }
                else
                if ((c<'0')||(c>'9'))
                  return(false);
                else
                  {
                  // Leading zeroes are allowed here. "010" counts as 10, and "0000255" still
                  // passes the 255 limit.
                  if (field<0) field=0;
                  field=((10*field)+(c-'0'));
                  if (field>255) return(false);
                  }
            }
          
            
            if (section<3) return(false); // Too soon
            if (field<0) return(false);
            return(true);
      }
    /**
     * Checks to see whether a given IPv6 address is valid.  Double colon notation and
     * an embedded IPv4 address at the end are allowed.
     *
     */
    public static boolean isIPv6Address(String s)
      {
         int i;
         char c;
         int field=-1;
         short section=0;
         byte digits=0;
         
         int len;
         
         boolean dcolon=false;
         int fieldstart=0;
         
        len=s.length();
        for (i=0;i<len;i++)
          {
            c=s.charAt(i);
            if (c==':')
            { // Start or inside
            // section counts colons. Once seven have been seen, another colon would mean more than
            // eight groups.
            if (section>6) return(false);
              if (i>0)
                if (s.charAt(i-1)==':')
                  // Double colon
                  if (dcolon==false)
                    dcolon=true;
                    else
                    return(false);
                  else
                  {
                  if (i==len-1) return(false); // Trailing colon
                  }
              field=-1;
              section++;
              }
            else if (c=='.')
              {
// A dotted part needs at least one colon group in front of it, so a bare IPv4 address is not
// accepted here.
if (fieldstart==0) return(false);
                if (dcolon) // Embedded IPv4 after a double colon
                  {
                  if (section>6) return(false);
                  }   
                  else // Embedded IPv4 needs exactly six groups before it
                  if (section!=6) return(false);
                return(isIPv4Address(s.substring(fieldstart)));
              }
              else
              if (((c<'0')||(c>'9'))&&
                   ((c<'a')||(c>'f'))&&
                     ((c<'A')||(c>'F')))
                return(false);
              else
              {
              // field is -1 between groups. The first hex digit of a group resets the digit count
              // and records where the group starts, for the embedded IPv4 check above.
              if (field<0)
                {
                field++;
                digits=0;
                fieldstart=i;
                }
              digits++;
              if (digits>4) return(false);
              if ((c>='0')&&(c<='9'))
                field=(field*0x10)+(c-'0');
              else
              if (((c>='a')&&(c<='f'))||
                   ((c>='A')&&(c<='F')))
                field=(field*0x10)+(Character.toUpperCase(c)-'A')+0xA;
              else
                return(false);
              // Each group must fit in 16 bits.
              if (field>0xffff) return(false);
              }
          }
        // With "::" fewer groups are allowed. Without it there must be exactly seven colons and a
        // non-empty last group, as in "1:2:3:4:5:6:7:8".
        if (dcolon)
          {
          if (section>7) return(false);
          }
          else
          {
          if (section!=7) return(false);
          if (field<0) return(false);
          }
        
      return(true);
      }
      /**
       * Glues together any number of strings, using the specified delimiter.
       * If there is only one value, it is returned as it is.
       * If you do not wish to insert a delimiter, specify the empty
       * string or null for the glue argument.
       * @param glue The character sequence to place between elements.
       * @param parts The elements to join.
       * @return The joined string.
       */
      public static String join(String glue, String... parts)
        {
          int i;
          
          if ((parts==null)||(parts.length==0)) return("");
          // A single part is returned as it is, even when it is null.
          if (parts.length==1) return(parts[0]);
          if (glue == "") glue=null;
          StringBuilder s=new StringBuilder(parts[0]);
          for (i=1;i<parts.length;i++)
            {
              if (glue!=null) s.append(glue);
              s.append(parts[i]);
            }
          return(s.toString());
        }
    /**
     * Glues together strings like join(), but skips null elements after the first.
     */
    public static String joinStrings(String glue, String... parts)
      {
        int i;
        
        if ((parts==null)||(parts.length==0)) return("");
        if (parts.length==1) return(parts[0]);
        if (glue == "") glue=null;
        StringBuilder s=new StringBuilder(parts[0]);
        for (i=1;i<parts.length;i++)
          {
            // Null parts after the first are skipped together with their glue, so joinStrings(",",
            // "a", null, "b") gives "a,b".
            if (parts[i]!=null)
              {
              if (glue!=null) s.append(glue);
              s.append(parts[i]);
              }
          }
        return(s.toString());
      }
    /**
     * Presents an integer in minlen digits by adding leading zero digits; only the
     * last minlen digits are kept.
     *
     **/
    public static String minimumLeadingDigits(int w, int minlen)
      { // Converts an int, adding zero digits to the front of it and keeping the last minlen digits
        // There are minlen zeroes in front, then the last minlen characters are kept. For 42 with
        // minlen 5, "0000042" gives "00042". For 123456 with minlen 3 the result is "456", so a
        // value wider than minlen is cut, not widened.
        if (w<0)
          return("-")+substring(x("0",minlen)+Math.abs(w),0-minlen);
          else
          return(substring((x("0",minlen))+w,0-minlen));
      }
    /**
     * Appends minlen zero digits to an integer and keeps the first minlen characters.
     *
     **/
    public static String minimumTrailingDigits(int w, int minlen)
      { // Converts an int, adding zero digits to the end of it and keeping the first minlen digits
        if (w<0)
          return("-")+(Math.abs(w)+(x("0",minlen))).substring(0,minlen);
          else
          return((w+x("0",minlen)).substring(0,minlen));

      }

    /**
     * Parses command-line style options into a bit field held in a long.
     * @param defaults The states of the options to be returned, if these flags were not
     * changed by the args parameter.
     * @param args An array of arguments, one option per element.  A name may be
     * prefixed with "+" to set its bits or with "-" to clear them.  Option names are
     * not case-sensitive.
     * @param bitFields Definitions in the form NAME=bits, with bits in the syntax
     * accepted by Long.decode().  An option with bits of zero clears all bits and must
     * stand alone without a prefix.  NAME=* defines an option that may take a value,
     * and NAME=+ one that requires a value.  Names must be Internet names.
     * @return An array in which the first element is the options and the second
     * element holds the NAME=value arguments, with names as defined.
     */
    public static Object[] options(long defaults, String[] args, String... bitFields) throws ParseException
      {
        long h=defaults;
        ArrayList<String> alpha;
        String t;
        String m;
        long bits;
        int i,j,k;
        int arg_count;
        boolean negative;
        boolean positive;
        HashMap<String,Long> map_me;
        HashMap<String,String> map_r;
        if (bitFields.length==0) throw new IllegalArgumentException("No bitFields were specified");
        alpha=new ArrayList<>();
        arg_count=1;
        if (true)
          {
          k=0;
          // The initial capacity equals the number of definitions and the load factor is 1.0, so
          // the maps hold every definition without rehashing.
          map_me=new HashMap<>(bitFields.length,1.0f);
          map_r=new HashMap<>(bitFields.length,1.0f);
          for (String s : bitFields)
            {
              j=s.indexOf('=');
              if (j==-1) throw new IllegalArgumentException("Option key/value pair definition number "+k+" is invalid");
              t=s.substring(0,j).toUpperCase();
              if (isInternetName(t)==false)
                throw new IllegalArgumentException("Option key name in key/value pair definition number "+ k+" contains invalid characters");
              // Duplicates are detected only among bit options stored under the plain upper-cased
              // name. Names compare after toUpperCase, so "Debug" and "DEBUG" collide.
              if (map_me.containsKey(t))
                throw new IllegalArgumentException("Option key/value pair "+t+" defined twice");
              m=s.substring(j+1);
              if (m.equals("*"))
                {
                // Options that take values are stored under "NAME=", with 0 meaning the value is
                // optional and 1 meaning it is required. A bare "NAME" argument and a "NAME=value"
                // argument are therefore both looked up with the equals sign included.
                map_me.put(t+"=",0l);
                map_r.put(t+"=", s.substring(0,j));
                }
                else
                if (m.equals("+"))
                {
                map_me.put(t+"=",1l);
                map_r.put(t+"=", s.substring(0,j));
                }
                else
                {
                // Long.decode accepts decimal, "0x" or "#" hex, and a leading 0 for octal, so
                // "DEBUG=0x10" and "DEBUG=16" define the same bit.
                map_me.put(t,Long.decode(m));
                map_r.put(t,s.substring(0,j));
                }
              k++;
            }
          }
        i=0;
        for (String s : args)
          {
            positive=false;
            negative=false;
              // The prefix cases fall through on purpose. '+' sets positive and drops into '-',
              // which strips the prefix character, and both then drop into default to parse the
              // name. This keeps one copy of the name handling for all three forms.
              switch(s.charAt(0))
                {
                  case '+':
                    positive=true;
                  case '-':
                    if ((positive)==false) negative=true;
                    s=s.substring(1);
                  default:
                    k=s.indexOf('=');
                    switch(k)
                      {
                        case -1:
                          t=s.toUpperCase();
                          if (map_me.containsKey(t))
                            { // single boolean
                              bits=map_me.get(t);
                              // A zero-bit option resets every flag, including the defaults. It is
                              // allowed only as the single argument and without a prefix, so its
                              // effect cannot depend on the order of other arguments.
                              if (bits==0)
                                {
                                if ((positive)||(negative))
                                  throw new ParseException("This option not permitted to have a prefix", i);
                                if ((i>0)||(args.length>1))
                                  throw new ParseException("This option must stand alone", i);
                                h=0;
                                }
                              else
                                {
                                // h-(h&bits) clears exactly the bits that are set in both. For
                                // h=0b1011 and bits=0b0011 this gives 0b1000, and bits not already
                                // set in h are left alone.
                                if (negative)
                                  h=h-(h&bits);
                                  else
                                  h=h|bits;
                                }
                              break;
                            }
                          // If the name is not a bit option, k is moved to the last index so the
                          // default branch below takes the whole argument as the name with an
                          // empty value, and looks it up as a value option "NAME=".
                          k=s.length()-1;
                        default: // options with values
                          // When an equals sign was found, t keeps it (substring up to k+1), so it
                          // matches the "NAME=" keys of value options. The returned pair uses the
                          // name as it was spelled in the definition, taken from map_r, not as the
                          // user typed it.
                          t=s.substring(0,k+1).toUpperCase();
                          m=s.substring(k+1);
                          if (map_me.containsKey(t))
                            {
                              // A required value (1) must be non-empty, so "NAME=" alone is
                              // refused for it, while an optional value (0) accepts it.
                              if ((map_me.get(t)==1)&&(m.length()==0))
                                throw new ParseException("A value must be supplied", i);
                              alpha.add(map_r.get(t)+"="+m);
                              break;
                            }
                          if (k==-1)
                            throw new ParseException("Invalid option", i);
                          else
                            {
                            t+="=";
                            if (map_me.containsKey(t)==false)
                              throw new ParseException("Invalid option", i);
                            if (map_me.get(t)==1)
                              throw new ParseException("A value must be supplied", i);
                            alpha.add(map_r.get(t)+"="+m);
                            }
                          break;
                        // An argument that begins with "=" has no name at all.
                        case 0:
                          throw new ParseException("Option name is too short", i);
                      }
                }
            i++;
          }
        // Element 0 is the resulting bit field, boxed as a Long, and element 1 is a String[] of
        // NAME=value pairs in argument order.
        return(new Object[]{h,alpha.toArray(new String[0])});
      }
    /**
     * Parses command-line style options into a bit field held in a BigInteger.
     * @param bigDefaults The states of the options to be returned, if these flags were not
     * changed by the args parameter.  Null is taken as zero.
     * @param args An array of arguments, one option per element.  A name may be
     * prefixed with "+" to set its bits or with "-" to clear them.  Option names are
     * not case-sensitive.
     * @param bitFields Definitions in the form NAME=bits, with bits as a decimal
     * number.  An option with bits of zero clears all bits and must stand alone without
     * a prefix.  NAME=* defines an option that may take a value, and NAME=+ one that
     * requires a value.  Names must be Internet names.
     * @return An array in which the first element is the options and the second
     * element holds the NAME=value arguments, with names as defined.
     */
    public static Object[] options(BigInteger bigDefaults, String[] args, String... bitFields) throws ParseException
      {
        BigInteger h;
        ArrayList<String> alpha;
        String t;
        String m;
        BigInteger bits;
        int i,j,k;
        int arg_count;
        boolean negative,positive;
        HashMap<String,BigInteger> map_me;
        HashMap<String,String> map_r;
        if (bitFields.length==0) throw new IllegalArgumentException("No bitFields were specified");
        // A null default starts from no bits set.
        if (bigDefaults==null)
          h=BigInteger.valueOf(0);
          else
          h=bigDefaults;
        alpha=new ArrayList<>();
        arg_count=1;
        if (true)
          {
          k=0;
          map_me=new HashMap<>(bitFields.length,1.0f);
          map_r=new HashMap<>(bitFields.length,1.0f);
          for (String s : bitFields)
            {
              j=s.indexOf('=');
              if (j==-1) throw new IllegalArgumentException("Option key/value pair definition number "+k+" is invalid");
              t=s.substring(0,j).toUpperCase();
              if (isInternetName(t)==false)
                throw new IllegalArgumentException("Option key name in key/value pair definition number "+ k+" contains invalid characters");
              if (map_me.containsKey(t))
                throw new IllegalArgumentException("Option key/value pair "+t+" defined twice");
              m=s.substring(j+1);
              if (m.equals("*"))
                {
                map_me.put(t+"=",BigInteger.valueOf(0));
                map_r.put(t+"=", s.substring(0,j));
                }
                else
                if (m.equals("+"))
                {
                map_me.put(t+"=",BigInteger.valueOf(1));
                map_r.put(t+"=", s.substring(0,j));
                }
                else
                {
                // Unlike the long version, bit values are parsed by new BigInteger as decimal
                // only, and a malformed value throws NumberFormatException.
                map_me.put(t,new BigInteger(m));
                map_r.put(t,s.substring(0,j));
                }
              k++;
            }
          }
        i=0;
        for (String s : args)
          {
            positive=false;
            negative=false;
              switch(s.charAt(0))
                {
                  case '+':
                    positive=true;
                  case '-':
                    if ((positive)==false) negative=true;
                    s=s.substring(1);
                  default:
                    k=s.indexOf('=');
                    switch(k)
                      {
                        case -1:
                          t=s.toUpperCase();
                          if (map_me.containsKey(t))
                            { // single boolean
                              bits=map_me.get(t);
                              // equals() is used because BigInteger values must not be compared
                              // with ==. A zero definition resets h and must stand alone, as in
                              // the long version.
                              if (bits.equals(BigInteger.valueOf(0)))
                                {
                                if ((positive)||(negative))
                                throw new ParseException("This option not permitted to have a prefix", i);
                                if ((i>0)||(args.length>1))
                                  throw new ParseException("This option must stand alone", i);
                                h=BigInteger.valueOf(0);
                                }
                              else
                                {
                                // h.subtract(h.and(bits)) clears the shared bits, the BigInteger
                                // counterpart of h-(h&bits).
                                if (negative)
                                  h=h.subtract(h.and(bits));
                                  else
                                  h=h.or(bits);
                                }
                              break;
                            }
                          k=s.length()-1;
                        default: // options with values
                          t=s.substring(0,k+1).toUpperCase();
                          m=s.substring(k+1);
                          if (map_me.containsKey(t))
                            {
                              if ((map_me.get(t).equals(BigInteger.valueOf(1)))&&(m.length()==0))
                                throw new ParseException("A value must be supplied", i);
                              alpha.add(map_r.get(t)+"="+m);
                              break;
                            }
                          if (k==-1)
                            throw new ParseException("Invalid option", i);
                          else
                            {
                            t+="=";
                            if (map_me.containsKey(t)==false)
                              throw new ParseException("Invalid option", i);
                            if (map_me.get(t).equals(BigInteger.valueOf(1)))
                              throw new ParseException("A value must be supplied", i);
                            alpha.add(map_r.get(t)+"="+m);
                            }
                          break;
                        case 0:
                          throw new ParseException("Option name is too short", i);
                      }
                }
            i++;
          }
        return(new Object[]{h,alpha.toArray(new String[0])});
      }
    public static String padLeft(int w, String filler, String field)
      { // Repeat filler in front of field until it is w chars wide
        // A zero width or a null filler leaves the field as it is.
        if ((w<=0)||(filler==null)) return(field);
        if (field==null) return((x(filler,w)));
        int a=field.length();
        if (a>=w) return(field);
        // The filler is repeated and then cut to the exact gap, so multi-character fillers still
        // give width w. padLeft(5,"ab","xy") gives "aba" + "xy", which is "abaxy".
        return((x(filler,w-a)).substring(0,w-a)+field);
      }
    public static String padRight(int w, String field, String filler)
      { // Repeat filler after field until it is w chars wide
        if ((w<=0)||(filler==null)) return(field);
        if (field==null) return((x(filler,w)));
        int a=field.length();
        if (a>=w) return(field);
        // This is the mirror of padLeft. padRight(5,"xy","ab") gives "xyaba".
        return(field+(x(filler,w-a)).substring(0,w-a));
      }
    /**
     * Parses a boolean without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static boolean parseBoolean(String parsable, boolean def, String... kvpairs)
      {
      String key;
      // A varargs call with no pairs passes an empty array, not null. So a null parsable still
      // becomes "", and when no key matches, parsable itself is parsed.
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        // Boolean.parseBoolean does not throw, so only "true" or "false", in any case, is passed
        // to it; any other text gives the default.
        if ("true".equalsIgnoreCase(parsable)||"false".equalsIgnoreCase(parsable))
          return(Boolean.parseBoolean(parsable));
        return(def);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      }
    /**
     * Parses a byte without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static byte parseByte(String parsable, byte def, String... kvpairs)
      {
      byte b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Byte.parseByte(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Parses a double without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static double parseDouble(String parsable, double def, String... kvpairs)
      {
      double b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Double.parseDouble(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Parses a float without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static float parseFloat(String parsable, float def, String... kvpairs)
      {
      float b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Float.parseFloat(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Parses an int without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static int parseInt(String parsable, int def, String... kvpairs)
      {
      int b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Integer.parseInt(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Parses a long without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static long parseLong(String parsable, long def, String... kvpairs)
      {
      long b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Long.parseLong(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Parses a nybble without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value, coerced to a nybble, to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static byte parseNybble(String parsable, byte def, String... kvpairs)
      {
      byte b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Nybble.parseNybble(parsable);
        }
        catch(NumberFormatException ex)
        {
        // The default is passed through Nybble.coerce before it is returned. A parsed value is
        // returned as Nybble.parseNybble gave it.
        return(Nybble.coerce(def));
        }
      return(b);
      }
    /**
     * Parses a VeryLong without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static VeryLong parseVeryLong(String parsable, VeryLong def, String... kvpairs)
      {
      VeryLong b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=VeryLong.parseVeryLong(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Parses a short without needing a try statement.
     * If key=value pairs are given, parsable is taken as a key name and the value of the
     * first pair starting with that name and an equals sign is parsed instead; if no pair
     * matches, parsable itself is parsed.  Key names are case-sensitive.
     * @param parsable The string to parse, or the key name
     * @param def The default value to return if the value cannot be parsed
     * @param kvpairs Optional key=value pairs
     * @return The value, or the default if the value cannot be parsed
     */
    public static short parseShort(String parsable, short def, String... kvpairs)
      {
      short b;
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              parsable=str.substring(key.length());
              break;
              }
        }
      try
        {
        b=Short.parseShort(parsable);
        }
        catch(NumberFormatException ex)
        {
        return(def);
        }
      return(b);
      }
    /**
     * Convert an IP address to standard form.  If any number has leading zeroes,
     * they will be dropped.  IPv6 addresses may have double colon compression
     * applied as well as letters in hexadecimal notation, in any case and in
     * mixed form.  The method accepts valid IP addresses only.
     * @param ipaddr The IP address to normalize
     * @return The normalized result
     * @throws IllegalArgumentException if the IP address is not valid
     */
    public static String refineIPAddress(String ipaddr)
      {
        if (isIPv4AddressRelaxed(ipaddr)) return(refineIPv4Address(ipaddr));
        if (isIPv6Address(ipaddr)) return(refineIPv6Address(ipaddr));
        throw new IllegalArgumentException("Invalid IP address");
      }
    /**
     * Convert an IPv4 address to standard form.  If any number has
     * leading zeroes, they will be dropped.  The method accepts valid IP addresses only.
     * @param ipaddr The IPv4 address to normalize
     * @return The normalized result
     * @throws IllegalArgumentException if the IPv4 address is not valid
     */
    public static String refineIPv4Address(String ipaddr)
      {
        String[] f;
        if (isIPv4AddressRelaxed(ipaddr)==false) throw new IllegalArgumentException("Invalid IPv4 address");
        f=ipaddr.split("\\.");
        // The address is validated first, so the split always gives four decimal fields, and
        // Integer.parseInt drops their leading zeroes.
        return(Integer.parseInt(f[0])+"."+Integer.parseInt(f[1])+"."+Integer.parseInt(f[2])+"."+Integer.parseInt(f[3]));
      }
    /**
     * Convert an IPv6 address to standard form.  If any number has leading zeroes,
     * they will be dropped, and double colon compression is expanded.  Letters in
     * hexadecimal notation may be in any case.  The method accepts valid IP addresses only.
     * @param ipaddr The IPv6 address to normalize
     * @return The normalized result.
     * @throws IllegalArgumentException if the IPv6 address is not valid
     */
    public static String refineIPv6Address(String ipaddr)
      {
        String[] f;
        int i;
        if (isIPv6Address(ipaddr)==false) throw new IllegalArgumentException("Invalid IPv6 address");
        if (ipaddr.indexOf('.')>=0)
          { // An embedded IPv4 address stands for the last two groups
          i=ipaddr.lastIndexOf(':')+1;
          f=ipaddr.substring(i).split("\\.");
          ipaddr=ipaddr.substring(0,i)+Integer.toHexString(Integer.parseInt(f[0])*256+Integer.parseInt(f[1]))+":"+Integer.toHexString(Integer.parseInt(f[2])*256+Integer.parseInt(f[3]));
          }
        f=ipaddr.split(":");
        if (ipaddr.contains("::"))
          {
          i=ipaddr.indexOf("::");
          // The "::" is expanded so that the address has exactly eight groups. split() yields
          // f.length pieces with the double colon counted as one empty piece, so 9-f.length zero
          // groups are inserted. For "1::2", f is ["1","","2"] and the result is "1" + ":0"*6 +
          // ":2", which is "1:0:0:0:0:0:0:2". For "::1" the address starts with the double colon
          // (i==0), so a leading "0" stands in for the empty first group, giving
          // "0:0:0:0:0:0:0:1".
          ipaddr=((i==0?"0":ipaddr.substring(0,i))+x(":0",9-f.length)+ipaddr.substring(i+1));
          f=ipaddr.split(":");
          }        
        // Each group is parsed as hexadecimal and printed back with toHexString, which drops
        // leading zeroes and lowercases letters. "00AB" becomes "ab".
        return
          (
          Integer.toHexString(Integer.parseInt(f[0], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[1], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[2], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[3], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[4], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[5], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[6], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[7], 16))
          );
      }
    /**
     * Convert a domain literal holding an IPv4 or IPv6 address to standard form.
     */
    public static String refineDomainLiteral(String ipaddr)
      { // Normalize the address inside the brackets
        // IPv4 is tried first. Only the strict IPv4 form is accepted, so a literal with leading
        // zeroes in an IPv4 address is refused here.
        if (isDomainLiteral4(ipaddr))
          return(refineDomainLiteral4(ipaddr));
          else
          if (isDomainLiteral6(ipaddr))
            return(refineDomainLiteral6(ipaddr));
        throw new IllegalArgumentException("Invalid domain literal");
      }
    
    public static String refineDomainLiteral4(String ipaddr)
      { // Normalize the IPv4 address inside the brackets
        String[] f;
        if (isDomainLiteral4(ipaddr)==false)
          throw new IllegalArgumentException("Invalid IPv4 domain literal");
        // The brackets are removed before splitting, and added back around the result.
        f=ipaddr.substring(1,ipaddr.length()-1).split("\\.");
        return
          ("["+Integer.parseInt(f[0])+"."+
          Integer.parseInt(f[1])+"."+
          Integer.parseInt(f[2])+"."+
          Integer.parseInt(f[3])+"]");
      }
    
    public static String refineDomainLiteral6(String ipaddr)
      { // Normalize the IPv6 address inside the brackets
        String[] f;
        int i;
        if (isDomainLiteral6(ipaddr)==false)
          throw new IllegalArgumentException("Invalid IPv6 address");
        if (ipaddr.indexOf('.')>=0) return("["+refineIPv6Address(ipaddr.substring(1,ipaddr.length()-1))+"]");
        f=ipaddr.substring(1,ipaddr.length()-1).split(":");
        if (ipaddr.contains("::"))
          {
          i=ipaddr.indexOf("::");
          // This is the same expansion as refineIPv6Address, offset by the opening bracket. i==1
          // means the "::" comes right after "[", and the closing "]" is cut off before splitting.
          // For "[1::2]" this gives "1:0:0:0:0:0:0:2".
          f=((i==1?"0":ipaddr.substring(1,i))+x(":0",9-f.length)+ipaddr.substring(i+1,ipaddr.length()-1)).split(":");
          }        
        return
          ("["+Integer.toHexString(Integer.parseInt(f[0], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[1], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[2], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[3], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[4], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[5], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[6], 16))+":"+
          Integer.toHexString(Integer.parseInt(f[7], 16))+"]");
      }
    /**
     * Turn a string representing a SASL exchange into an associated HashMap.
     *
     * The exchange consists of comma-separated key=value pairs.  Values may be
     * quoted and may contain backslash escapes, which are kept as they are.  A key
     * may occur more than once.
     *
     * @param superstring The exchange to parse
     * @return A map from each key to its values in order of appearance; the null key
     * maps to the key names in order of first appearance
     * @throws ParseException if the exchange is malformed
     */
    public static HashMap<String,String[]> refineSASLExchange(String superstring) throws ParseException
      { // Turn a string representing a SASL exchange into an associated HashMap
          final String SASL_TSPECIALS="()<>@,;:\\\"/[]?={} ";
          HashMap<String,String[]> hm=new HashMap<>();
          HashMap<String,ArrayList<String>> q=new HashMap<>();
          if (superstring==null) return(hm);
          // A trailing comma is appended so that the last key=value pair is stored by the same ','
          // branch as every other pair.
          StringCharacterIterator it=new StringCharacterIterator(superstring+",");
          StringBuilder t=new StringBuilder();
          String key="";
          ArrayList<String>columnNames=new ArrayList<>();
          boolean expectingKeyName=true;
          boolean openQuote=false;
          // ct is the offset reported in each ParseException. It is incremented once per loop
          // pass, so the second character of an escape does not advance it.
          int ct=-1;
          for (char next=it.first(); next!=StringCharacterIterator.DONE; next=it.next())
            {
              ct++;
              switch(next)
                {
                  case ' ':
                    if (openQuote)
                      {
                        t.append(next);
                      }
                      else
                      {
                      throw new ParseException("White space characters not permitted",ct);
                      }
                    break;
                  case '"':
                    if (expectingKeyName)
                      {
                      throw new ParseException("Key names can't contain quotation marks",ct);
                      }
                    // An opening quote is allowed only at the start of a value. Text such as a"b"
                    // is refused.
                    if (openQuote==false)
                      {
                      if (t.length()>0)
                        throw new ParseException("Malformed quoted value",ct);
                      }
                    openQuote=!openQuote;
                    // The quotation marks are kept in the stored value. trimQuotes() can remove
                    // them afterwards.
                    t.append(next);
                    break;
                  case ',':
                    if (openQuote)
                      {
                        t.append(next);
                        break;
                      }
                    // A comma while a key name is expected means a pair had no '=' sign, as in
                    // "a,b=1".
                    if (expectingKeyName)
                      {
                      throw new ParseException("Invalid character",ct);
                      }
                    else
                      expectingKeyName=!expectingKeyName;
                    // A value is accepted if it is empty or unquoted, or if it both starts and ends
                    // with a quotation mark.
                    if ((t.length()==0)||(t.charAt(0)!='"')||(t.charAt(t.length()-1)=='"'))
                      {
                      // Repeated keys keep every value in order, and columnNames records each key
                      // once, in the order it first appeared.
                      if (q.containsKey(key)==false) q.put(key,new ArrayList<>());
                      if (columnNames.contains(key)==false) columnNames.add(key);
                      q.get(key).add(t.toString());
                      t=new StringBuilder();
                      }
                      else throw new ParseException("Malformed quoted value",ct);
                    break;
                  case '=':
                    if (openQuote)
                      {
                      t.append(next);
                      break;
                      }
                    if (expectingKeyName)
                      {
                      expectingKeyName=!expectingKeyName;
                      if (t.length()==0) throw new ParseException("Missing key name",ct);
                      key=t.toString();
                      t=new StringBuilder();
                      }
                        else
                        throw new ParseException("Invalid character",ct);
                    break;
                  case '\\':
                    if (expectingKeyName)
                      {
                      throw new ParseException("Key names can't contain escaped literal characters",ct);
                      }
                    next=it.next();
                    if (next==StringCharacterIterator.DONE)
                      throw new ParseException("Literal character is missing",ct);
                      else
                      if ((next<' ')||(next==0x7f))
                        {
                        throw new ParseException("Invalid charater",ct);
                        }
                      else
                        {
                        // The backslash is kept together with the escaped character, so the
                        // escapes stay in the value as they were written. Control characters
                        // cannot be escaped.
                        t.append('\\');
                        t.append(next);
                        }
                    break;
                  default:                 
                    if ((next<' ')||(next==0x7f))
                      {
                      throw new ParseException("Invalid character",ct);
                      }
                    // Separator characters are refused only in key names. Inside values they pass
                    // through.
                    if (expectingKeyName && (SASL_TSPECIALS.indexOf(next)!=-1))
                      {
                      throw new ParseException("Invalid character",ct);
                      }
                    t.append(next);
                }
            }

        if (openQuote)
          {
          throw new ParseException("Incomplete value",ct);
          }
        // The null key holds the key names in order of first appearance. Every other entry is
        // built from it, so the two always list the same keys.
        hm.put(null,columnNames.toArray(new String[0]));
        for(String u : hm.get(null))
          {
          hm.put(u,q.get(u).toArray(new String[0]));
          }
        return(hm);
      }
    /** Look up the values of the given keys among the key=value atoms of a string.
      * @param superstring The string of atoms to search
      * @param kvp The keys in the K/V pairs.  Do not prepend or append
      * an = sign to these.
      * @return The associated values, as an array the size of kvp, with null
      * for keys not found in superstring; an empty array if either argument
      * is null or empty
      */
    public static String[] splitPairs(String superstring, String... kvp)
      {
        String[] f;
        String[] g;
        int i,j,k;
        String h;

        if ((kvp==null)||(kvp.length==0)||(superstring==null)||
              (superstring.length()==0))
          return(new String[0]);
        // The string is split with atomize(), so quoted values may contain spaces and the
        // quotation marks are dropped before matching.
        f=atomize(superstring);
        k=kvp.length;
        g=new String[k];
        for (i=0;i<k;i++)
          {
          h=(kvp[i]+"=");
          for (j=0;j<f.length;j++)
            {
              // The first matching atom wins, and each key is matched with its '=' sign so that
              // "a" does not match "ab=1". A key not found leaves null in its slot.
              if (f[j].startsWith(h)) 
                {
                g[i]=f[j].substring(h.length());
                break;
                }
            }
          }
        return(g);
      }
    public static String substring(String s1, int pos)
      {
        int i;
        // A negative pos counts from the end: substring("hello",-3) gives "llo". A pos past either
        // end gives the whole string back, not an empty one.
        if (pos>=s1.length()) return(s1);
        if (pos>=0) return(s1.substring(pos));
        i=s1.length()+pos;
        if (i>0) return(s1.substring(i));
        return(s1);
      }
    /** Looks up a key in key=value pairs and parses its value as a boolean without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static boolean transmuteBoolean(String parsable, boolean def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              // Unlike parseBoolean, a missing key gives def and the key name itself is never
              // parsed. The search stops at the first pair that starts with the key.
              try
                {
                parsable=str.substring(key.length());
                if ("true".equalsIgnoreCase(parsable)||"false".equalsIgnoreCase(parsable))
                  return(Boolean.parseBoolean(parsable));
                return(def);
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a byte without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static byte transmuteByte(String parsable, byte def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Byte.parseByte(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a double without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static double transmuteDouble(String parsable, double def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Double.parseDouble(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a float without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static float transmuteFloat(String parsable, float def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Float.parseFloat(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as an int without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static int transmuteInt(String parsable, int def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Integer.parseInt(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a long without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static long transmuteLong(String parsable, long def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Long.parseLong(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a nybble without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static byte transmuteNybble(String parsable, byte def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Nybble.parseNybble(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a VeryLong without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static VeryLong transmuteVeryLong(String parsable, VeryLong def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(VeryLong.parseVeryLong(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Looks up a key in key=value pairs and parses its value as a short without
     * needing a try statement.  Only the first pair starting with the key name and an
     * equals sign is used, and key names are case-sensitive.
     * @param parsable The key name; null is treated as empty
     * @param def The default value
     * @param kvpairs The key=value pairs
     * @return The value, or the default if the key is missing or its value cannot be parsed.
     */
    public static short transmuteShort(String parsable, short def, String... kvpairs)
      {
      String key;
      if (kvpairs!=null)
        {
        if (parsable==null) parsable="";
          key=parsable+"=";
          for (String str : kvpairs)
            if (str.startsWith(key))
              {
              try
                {
                return(Short.parseShort(str.substring(key.length())));
                }
                catch(NumberFormatException ex)
                {
                return(def);
                }
              }
        }
      return(def);
      }
    /** Removes a pair of surrounding '"' marks, if present; null gives an empty string
     * 
     */
    public static String trimQuotes(String srctrg)
      {
        if (srctrg==null) return("");
        // Both ends must carry a quotation mark. A string with only one is returned unchanged.
        if (srctrg.startsWith("\""))
          if (srctrg.endsWith("\""))
            return(srctrg.substring(1,srctrg.length()-1));
        return(srctrg);
      }
    /** Escape '\' and '"' with '\' for each occurrence, and surround
     * with "'s
     * 
     * 
     */
    public static String quote(String srctrg)
      {
      if (srctrg==null) return("");
      // Backslashes are doubled before the quotation marks are escaped. In the other order, the
      // backslashes added for the quotes would be doubled again.
      String s=srctrg.replace("\\", "\\\\");
      srctrg=s.replace("\"", "\\\"");
      return("\""+srctrg+"\"");
      }
    /** Escape '\' and '"' with '\' for each occurrence, and surround
     * with "'s if 'srctrg' contains spaces or tabs
     * 
     */
    public static String quoteMinimal(String srctrg)
      {
      if (srctrg==null) return("");
      String s=srctrg.replace("\\", "\\\\");
      srctrg=s.replace("\"", "\\\"");
      // Quotes are added only when a space or tab is present, and the escaping has already been
      // applied either way.
      if (srctrg.indexOf(" ")!=-1)
        return("\""+srctrg+"\"");
      if (srctrg.indexOf("\t")!=-1)
        return("\""+srctrg+"\"");
      return(srctrg);
      }
    /** Returns s concatenated numTimes
     *
     */
    public static String x(String s, int numTimes)
      { 
        StringBuilder h;
        int i;
        // A null or empty s, or a count below one, gives "". This is why padding helpers can pass
        // a count of zero.
        if ((s==null)||(s.equals(""))||(numTimes<1)) return("");
        h=new StringBuilder();
        for (i=0;i<numTimes;i++)
          h.append(s);
        return(h.toString());
      }
    // This is the default set of characters allowed in a file name by isSafeFilename.
    static final String SAFE_FILENAME_CHARACTERS=
      "abcdefghijklmnopqrstuvwxyz"+
      "ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
      "0123456789"+
      ".-+_!";
    /** Determines whether the given filename is safe: it must not start
     * with a hyphen, contain "..", end with a full stop or contain a space,
     * and may only use letters, digits and the characters . - + _ !
     * @param filename The file to be deemed safe.  Empty strings are OK.
     * @return If the given filename is safe, true is returned.
     *
     */
    public static boolean isSafeFilename(String filename)
      {
        // These checks run before the character check, so they apply even when a custom character
        // set would allow '-', '.' or ' '. An empty name passes every check.
        if (filename.startsWith("-"))
          return(false);
        if (filename.indexOf("..")>=0)
          return(false);
        if (filename.endsWith("."))
          return(false);
        if (filename.indexOf(' ')>=0)
          return(false);
        for (final char filechar : filename.toCharArray())
          {
            if (-1==SAFE_FILENAME_CHARACTERS.indexOf(filechar))
              {
              return(false);
              }
          }
        return(true);
      }
    /** Determines whether the given filename is safe: it must not start
     * with a hyphen, contain "..", end with a full stop or contain a space,
     * and may only use the approved characters.
     * @param flags Unused.
     * @param approved_characters The characters permitted to be used in
     * the filename.  A null here means the default safe set
     * should be used.
     * @param filename The file to be deemed safe.  Empty strings are OK.
     * @return If the given filename is safe, true is returned.
     *
     */
    public static boolean isSafeFilename(final int flags, String approved_characters, String filename)
      {
        if (filename.startsWith("-"))
          return(false);
        if (filename.indexOf("..")>=0)
          return(false);
        if (filename.endsWith("."))
          return(false);
        if (filename.indexOf(' ')>=0)
          return(false);
        // A null set falls back to the same letters, digits and . - + _ ! as the one-argument
        // version.
        if (approved_characters==null) approved_characters=SAFE_FILENAME_CHARACTERS;
        for (char filechar : filename.toCharArray())
          {
            if (-1==approved_characters.indexOf(filechar))
              {
              return(false);
              }
          }
        return(true);
      }
  }
