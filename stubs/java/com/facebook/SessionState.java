/*
 * Stand-in for the Facebook SDK's SessionState: the states of the stand-in Session.
 */
package com.facebook;

public enum SessionState {
    /**
     * This stub has only two states; the SDK also has opening, token-updated and closed states.
     */
    CREATED, OPENED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
