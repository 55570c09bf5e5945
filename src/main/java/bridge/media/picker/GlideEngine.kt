/*
 * Shows a gallery image by decoding the path in url as a local file, synchronously on the calling
 * thread. If decoding fails, decodeFile returns null and the view is cleared.
 */
package bridge.media.picker

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine

/**
 * Loads the gallery's images from their files.
 */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(url))
    }

    companion object {
        @JvmStatic
        fun createGlideEngine(): GlideEngine = GlideEngine()
    }
}
