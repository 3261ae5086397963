/*
 * Glide bitmap transformation that centre-crops to the requested size, then rounds the corners by
 * a pixel radius computed once from dp. equals, hashCode and updateDiskCacheKey all depend on the
 * class and the radius, so Glide reuses cached results only for transforms with the same radius.
 */
package com.selredex.power.nnine.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops to the target size and rounds the corners by a radius in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final byte[] ID = "com.selredex.power.nnine.download.RoundedCornersTransform".getBytes(StandardCharsets.UTF_8);
    private final int radius;

    public RoundedCornersTransform(Context context, int dp) {
        // Math.round rounds to the nearest pixel; for example, 5 dp at density 2.75 is 13.75,
        // which gives 14 px.
        radius = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final visible edges rather than on parts
        // a later crop would cut away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 * RoundedCornersTransform.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius goes in as 4 big-endian bytes after the class id, so each radius gets its own
        // disk cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
