package br.com.elnonix.util;

/**
 * The class ASCII object is a _ASCII Table_
 */
public class ASCII {

   /**
    * Line Ending used by the system. OS dependent!!
    */
   public static String CRLF = System.getProperty("line.separator");
   /**
    * Null character
    */
   public final String NUL = "\000";
   /**
    * Start of Heading
    */
   public final String SOH = "\001";
   /**
    * Start of Text
    */
   public final String STX = "\002";
   /**
    * End of Text
    */
   public final String ETX = "\003";
   /**
    * End of Transmission
    */
   public final String EOT = "\004";
   /**
    * Enquiry
    */
   public final String ENQ = "\005";
   /**
    * Acknowledge
    */
   public final String ACK = "\006";
   /**
    * Bell (Beep)
    */
   public final String BEL = "\007";
   /**
    * BackSpace
    */
   public final String BS = "\010";
   /**
    * Horizontal TAB
    */
   public final String HT = "\011";
   /**
    * Line Feed
    */
   public final String LF = "\012";
   /**
    * Vertical Tab
    */
   public final String VT = "\013";
   /**
    * Form Feed
    */
   public final String FF = "\014";
   /**
    * Carriage Return
    */
   public final String CR = "\015";
   /**
    * Shift Out
    */
   public final String SO = "\016";
   /**
    * Shift In
    */
   public final String SI = "\017";
   /**
    * Data Link Escape
    */
   public final String DLE = "\020";
   /**
    * Device-controls code #1
    */
   public final String DC1 = "\021";
   /**
    * Device-controls code #2
    */
   public final String DC2 = "\022";
   /**
    * Device-controls code #3
    */
   public final String DC3 = "\023";
   /**
    * Device-controls code #4
    */
   public final String DC4 = "\024";
   /**
    * Negative Acknowledge
    */
   public final String NAK = "\025";
   /**
    * Synchronous Idle
    */
   public final String SYN = "\026";
   /**
    * End of Transmission Block
    */
   public final String ETB = "\027";
   /**
    * Cancel
    */
   public final String CAN = "\030";
   /**
    * End of Medium
    */
   public final String EM = "\031";
   /**
    * Substitute
    */
   public final String SUB = "\032";
   /**
    * Escape
    */
   public final String ESC = "\033";
   /**
    * File Separator
    */
   public final String FS = "\034";
   /**
    * Group Separator
    */
   public final String GS = "\035";
   /**
    * Record Separator
    */
   public final String RS = "\036";
   /**
    * Unit Separator
    */
   public final String US = "\037";
   /**
    * Space
    */
   public final String SP = "\040";
   /**
    * ASCII Table
    */
   private static ASCII ascii;

   /**
    * Private Constructor (Singleton Design Pattern)
    */
   private ASCII() {
   }

   /**
    * Singleton Reflexive Method
    *
    * @return Object ASCII Table
    */
   public static ASCII getInstance() {
      // Lazy creation: the table is built on the first call and the same instance is returned from
      // then on. The control-character fields are instance fields, not static, so callers reach
      // them only through this object; only CRLF is static and depends on the running system's
      // line separator.
      if (ascii == null) {
         ascii = new ASCII();
      }
      return ascii;
   }

   /**
    *
    * @return String Return a string with a <bold><i>STX</i></bold> character
    */
   public String getStx() {
      // Same value as the public STX field: a one-character string, so it can be concatenated
      // directly with other strings.
      return STX;
   }
}
