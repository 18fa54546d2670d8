/*
 * Stand-in for libVLC's LibVLC (the real library's native code cannot load under Robolectric).
 * It holds no engine; it is only the owner object MediaPlayer and Media are created from.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

    public LibVLC(Context context) {
    }

    /**
     * Nothing native to free.
     */
    public void release() {
    }
}
