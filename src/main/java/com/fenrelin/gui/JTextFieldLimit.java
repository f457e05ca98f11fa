package com.fenrelin.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *
 * An example of how to limit the number of characters input within a
 * <code>JTextField</code>, and whether or not to automatically convert the
 * characters to uppercase.
 *
 *
 *
 *
 * @see JErrorMessage
 * @see JListener
 * @see JListenerEvent
 * @see JTextFieldLimit
 *
 * @version 1.00
 *
 */

public class JTextFieldLimit extends PlainDocument {

    /**
     * Version constant.
     *
     */

    public static final String VERSION = "1.00";

    /**
     * Maximum total length of the document; inserts that would exceed it are rejected whole, not
     * truncated.
     */
    private int limit;

    /**************************************************************************

    to uppercase

    **************************************************************************/

    private boolean toUppercase = false;

    /**************************************************************************

    constructors

    **************************************************************************/

    JTextFieldLimit(int limit) {
        this.limit = limit;
    }

    JTextFieldLimit(int limit, boolean toUpperCase) {
        this.limit = limit;
        this.toUppercase = toUpperCase;
    }

    /**************************************************************************

    methods

    **************************************************************************/

    public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {

        // A null insert is ignored, leaving the document unchanged.
        if(string == null) return;

        // The length check uses the original string; for example with limit 5 and 3 characters
        // present, a 2-character insert passes and a 3-character one is dropped. Uppercasing some
        // characters can change length, so the stored text may then exceed the limit.
        if((getLength() + string.length()) <= limit) {
            super.insertString(offset, toUppercase ? string.toUpperCase() : string, attributeSet);
        }

    }

}
