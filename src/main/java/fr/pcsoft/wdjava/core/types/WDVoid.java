/*
 * Represents the absence of a value. Its type code is 0, isVoid answers true, and any assignment
 * or reference request raises an error through WDErreurManager. A message passed to the
 * constructor is added to the error that getRefProxy raises. Without that message, or after
 * release, a generic error is raised instead.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public class WDVoid extends WDAbstractObjet {
    private static final String[] strings = { decodeChars(toXorChars("")), decodeChars(toXorChars("")),
                                              decodeChars(toXorChars("")), decodeChars(toXorChars(""))
                                            };
private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 66;
    }
    return chars;
}
/**
 * Starts as an empty string, so the no-argument constructor leads to the generic error.
 */
private String message = "";

    @Override
    public WDObjet getRefProxy(){
        // The message is used only when it is non-null and non-empty. release sets it to null,
        // which switches to the generic error.
        if (message != null && !message.equals("")) {
            WDErreurManager.raiseError(Messages.getMessage(strings[3],message));
        } else {
            WDErreurManager.raiseError(Messages.getMessage(strings[2]));
        }
        // Null is returned whenever raiseError returns normally to this method.
        return null;
    }

    public WDVoid(String message) {
        super();
        this.message = message;
    }

    public WDVoid() {
        super();
    }

    @Override
    public  int getTypeVar(){
        return 0;
    }

    @Override
    public boolean isVoid(){
        return true;
    }
    @Override
    public void setValeur(WDObjet obj) {
        // Assigning to a void value is always reported as an error, and nothing is stored.
        WDErreurManager.raiseError(Messages.getMessage(strings[1]));
    }
    @Override
    public String getNomType(){
        return Messages.getFormattedText(strings[0], new String[0]);
    }

    @Override
    public void release(){
        message = null;
    }

private static String decodeChars(char[] encoded) {
    int len = encoded.length;
    for (int i = 0; i < len; i++) {
      encoded[i] ^= (char) ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 66 : 59) : 116) : 93) : 120);
    }
    return new String(encoded).intern();
}
}
