/*
 * Stand-in for the JSR-135 interface javax.microedition.media.control.MetaDataControl, which no
 * package serves (MicroEmulator holds only MIDP's media subset). The members the project calls only.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MetaDataControl extends Control {
    /** The value of a metadata key such as "title", or null. */
    String getKeyValue(String key);
}
