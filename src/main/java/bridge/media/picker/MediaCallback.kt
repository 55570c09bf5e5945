/*
 * Reports a media pick as paths, an error, or a nullable cancel reason.
 */
package bridge.media.picker

interface MediaCallback {
    fun success(fileList: List<String>)
    fun error(msg: String)
    fun cancel(msg: String?)
}
