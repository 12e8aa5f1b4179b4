/*
 * Holds one compile-time integer resource ID, for the main layout.
 */
package com.belleria.wistonesdk;

public final class R$layout {
    public static final int main=2131493211;

    private R$layout() {
    }
}
