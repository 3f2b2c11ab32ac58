/*
 * Pairs a bitmap with an integer index in two public mutable fields.
 */
package com.cysavan.android.ads.banner;

import android.graphics.Bitmap;

class BitmapFrame {
    public Bitmap bitmap;
    public int index;

    public BitmapFrame(Bitmap bitmap, int index) {
        this.bitmap = bitmap;
        this.index = index;
    }
}
