// Stand-in for Play services' com.google.android.gms.maps.model.BitmapDescriptor (no registry serves
// the Android library): a marker image, given as a bitmap or as a drawable resource decoded on use.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image, a resource being decoded once; one that can't be decoded as a bitmap gives null. */
    public Bitmap getBitmap(Resources resources) {
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(resources, resourceId);
        return bitmap;
    }
}
