/*
 * Stand-in for the JSR-135 interface javax.microedition.media.control.PitchControl, which no
 * package serves (MicroEmulator holds only MIDP's media subset). The members the project calls only.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface PitchControl extends Control {
    /** Sets the pitch shift in milli-semitones; returns the pitch set. */
    int setPitch(int millisemitones);

    int getPitch();

    int getMaxPitch();

    int getMinPitch();
}
