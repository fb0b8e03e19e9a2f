/*
 * Stand-in for the JSR-135 interface javax.microedition.media.control.RateControl, which no
 * package serves (MicroEmulator holds only MIDP's media subset). The members the project calls only.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface RateControl extends Control {
    /** Sets the rate in milli-percent (100000 = normal); returns the rate set. */
    int setRate(int millirate);

    int getRate();

    int getMaxRate();

    int getMinRate();
}
