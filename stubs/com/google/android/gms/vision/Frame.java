// Replacement for Google Play services' vision frame (its host is not here): the picture that
// the stand-in TextRecognizer reads.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            // Returns even with no bitmap set; the library's build throws IllegalStateException
            // then.
            return frame;
        }
    }
}
