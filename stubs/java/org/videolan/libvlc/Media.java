/*
 * Stand-in for libVLC's Media: it only remembers the address it was made from; nothing is opened
 * or decoded.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri mUri;

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * The player keeps its own reference, so releasing here changes nothing it reads.
     */
    public void release() {
    }
}
