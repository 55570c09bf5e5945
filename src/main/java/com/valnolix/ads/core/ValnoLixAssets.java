/*
 * Reads the SDK's pictures from the app's assets.
 */
package com.valnolix.ads.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import sdk.shared.core.base.log.Logger;

import java.io.InputStream;

public class ValnoLixAssets {
    public static Bitmap getAsset2Bitmap(Context context, String path) {
        // The stream is closed when the try block ends, whether decoding returns or throws.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A missing asset or a read error is logged and yields null; data that cannot be
            // decoded also gives null, from decodeStream itself.
            Logger.error("asset " + path + ": " + e);
            return null;
        }
    }
}
