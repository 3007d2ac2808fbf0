package com.telvitra;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator run its own code on the test device, as on a phone. Robolectric's own shadow
 * keeps the shown child in a counter of its own, which ViewSwitcher.getNextView never reads: the
 * screenshot screen's ImageSwitcher then put each picture into the child it went on to hide, and
 * its preview stayed empty.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
