package bridge.media.picker

/**
 * Hears where saveVideoToAlbum put the video, or why it could not.
 */
interface SaveVideoCallback {
    fun onSuccess(path: String)
    fun onFail(msg: String)
}
