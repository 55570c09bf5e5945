/*
 * Provides static entry points that get images or videos and report file paths through
 * MediaCallback. Camera and picture requests first ask for a permission: through a web-scoped
 * request when webId is nonzero, otherwise through a system request. An observer then opens
 * PictureSelector for camera or gallery or, on SDK levels above TIRAMISU for pictures, adds a
 * SelectImageAdapterCallbackFragment by tag. PictureSelector sends captured or picked files
 * through Luban compression, and the result listeners pass the LocalMedia list to deliverPaths,
 * which turns it into existing file paths. Video selection and saving skip the permission step and
 * configure a SelectMediaFIleCallbackFragment before committing it.
 */
package bridge.media.picker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.selbevan.qpermission.bean.PermissionResult
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnCustomLoadingListener
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.obdatix.biz.jsbridge.media.MediaType
import com.obdatix.biz.jsbridge.media.SelectImageAdapterCallbackFragment
import com.obdatix.biz.jsbridge.media.SelectMediaFIleCallbackFragment
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import permission.request.PermissionRequester
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

@Deprecated("图片库改造")
class MediaPicker {

    companion object {

        /**
         * A null Activity, or any Activity that is not a FragmentActivity, makes this return
         * without calling back. A nonzero webId routes the CAMERA request through
         * requestWebPermission, and the default 0 uses requestSystemPermission. The camera opens
         * only after a granted result reaches the observer.
         */
        @JvmStatic
        fun takeCameraPicture(
            activity: Activity?,
            callback: MediaCallback?,
            webId: Long = 0L
        ) {
            if (activity !is FragmentActivity) return

            // The observer is built before the branch so that both permission sources feed the
            // same handler.
            val permissionObserver = CameraPermissionObserver(callback, activity)
            if (webId != 0L) {
                PermissionRequester.requestWebPermission(activity, webId, Manifest.permission.CAMERA)
                    .subscribe(permissionObserver)
            } else {
                PermissionRequester.requestSystemPermission(activity, Manifest.permission.CAMERA)
                    .subscribe(permissionObserver)
            }

        }

        /**
         * Uses the same permission routing as takeCameraPicture, but for WRITE_EXTERNAL_STORAGE.
         * requestCode is used only if the observer takes the fragment branch.
         */
        @JvmStatic
        fun selectPicture(
            activity: Activity?, requestCode: Int,
            callback: MediaCallback?,
            webId: Long = 0L
        ) {
            if (activity !is FragmentActivity) return

            val permissionObserver =
                SinglePicturePermissionObserver(callback, activity, requestCode)
            if (webId != 0L) {
                PermissionRequester.requestWebPermission(
                    activity, webId, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(permissionObserver)
            } else {
                PermissionRequester.requestSystemPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permissionObserver)
            }
        }

        /**
         * maxSelectNum reaches the gallery only on the observer's openGallery branch. The fragment
         * branch receives just callback and requestCode.
         */
        @JvmStatic
        fun selectMultiPicture(
            activity: Activity?, maxSelectNum: Int, requestCode: Int,
            callback: MediaCallback?,
            webId: Long = 0L
        ) {
            if (activity !is FragmentActivity) return
            val permissionObserver =
                MultiPicturePermissionObserver(callback, activity, maxSelectNum, requestCode)
            if (webId != 0L) {
                PermissionRequester.requestWebPermission(
                    activity,
                    webId,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe(permissionObserver)
            } else {
                PermissionRequester.requestSystemPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(permissionObserver)
            }
        }

        /**
         * No permission is requested here. The fragment gets callback, requestCode and
         * MediaType.VIDEO before it is added by tag without a container, so those fields are set
         * by the time it attaches.
         */
        @JvmStatic
        fun selectVideo(
            activity: Activity?, requestCode: Int,
            callback: MediaCallback?
        ) {
            if (activity !is FragmentActivity) return
            val fragment = SelectMediaFIleCallbackFragment()
            fragment.callback = callback
            fragment.requestCode = requestCode
            fragment.mediaType = MediaType.VIDEO
            activity.supportFragmentManager.beginTransaction()
                .add(
                    fragment,
                    SelectMediaFIleCallbackFragment::class.java.simpleName
                ).commit()
        }

        /**
         * Reuses the same fragment class with MediaType.SAVE_VIDEO, the target url and a
         * SaveVideoCallback instead of a MediaCallback. Both video entry points add it under the
         * same tag.
         */
        @JvmStatic
        fun saveVideoToAlbum(
            activity: Activity?, requestCode: Int, url: String,
            callback: SaveVideoCallback?
        ) {
            if (activity !is FragmentActivity) return
            val fragment = SelectMediaFIleCallbackFragment()
            fragment.saveVideoCallback = callback
            fragment.videoUrl = url
            fragment.requestCode = requestCode
            fragment.mediaType = MediaType.SAVE_VIDEO
            activity.supportFragmentManager.beginTransaction()
                .add(
                    fragment,
                    SelectMediaFIleCallbackFragment::class.java.simpleName
                ).commit()
        }

        /**
         * Both result callbacks deliver here. A null or empty list, or a list in which no item
         * yields an existing file, reports error with an empty message. Example: items A
         * (compressPath exists), null, B (only realPath exists) and C (no path exists) give
         * success([A.compressPath, B.realPath]), and C is dropped without notice.
         */
        fun deliverPaths(list: List<LocalMedia?>?, callback: MediaCallback?) {
            if (list == null || list.isEmpty()) {
                callback?.error("")
                return
            }

            // Takes the first existing file of compressed, original or real path
            val paths = ArrayList<String>()
            for (media in list) {
                if (media == null) continue
                val compressPath = media.compressPath
                // This checks that the file exists, not only that the string is non-empty, so a
                // path to a deleted or never-written file falls through to the next candidate.
                if (!TextUtils.isEmpty(compressPath) && File(compressPath).exists()) {
                    paths.add(compressPath)
                    continue
                }
                val originalPath = media.path
                if (!TextUtils.isEmpty(originalPath) && File(originalPath).exists()) {
                    paths.add(originalPath)
                    continue
                }
                val sandboxPath = media.realPath
                if (!TextUtils.isEmpty(sandboxPath) && File(sandboxPath).exists()) {
                    paths.add(sandboxPath)
                }
            }

            if ( paths.isNotEmpty() ) {
                callback?.success(paths)
            } else {
                callback?.error("")
            }
        }

        /**
         * Opens the image camera, writes captures under the app's files directory and compresses
         * them with compressForCamera. Results and cancel come back through CameraResultCallback.
         */
        fun launchCamera(context: Context?, callback: MediaCallback?) {
            PictureSelector.create(context)
                .openCamera(SelectMimeType.ofImage())
                .setOutputCameraDir(context?.filesDir?.absolutePath ?: "")
                .setCompressEngine(CompressFileEngine { ctxt, files, listener ->
                    compressForCamera(ctxt, files, listener)
                }).setPermissionsInterceptListener(PermissionsInterceptListener())//权限拦截器
                .setCustomLoadingListener(NullLoadingFactory())
                .forResult(CameraResultCallback(callback))
        }

        /**
         * Opens an image-only gallery with no original-size toggle and no camera tile.
         * SINGLE_PICTURE maps to selection mode 1 and every other type maps to 2. A null
         * maxSelectNum, which the single-picture flow passes, becomes 1.
         */
        internal fun openGallery(
            context: Context?,
            mediaType: MediaType,
            maxSelectNum: Int?,
            callback: MediaCallback?
        ) {
            PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .isOriginalControl(false)
                .setSelectionMode(
                    if (mediaType == MediaType.SINGLE_PICTURE) 1 else 2
                )//单选或多选
                .setMaxSelectNum(maxSelectNum ?: 1)// 选取图片最大张数
                .setImageSpanCount(3)// 列表显示个数
                .setImageEngine(GlideEngine.createGlideEngine())//调用自定义的图片加载引擎
                .isDisplayCamera(false)
                .setCompressEngine(CompressFileEngine { ctxt, files, listener ->
                    compressForGallery(ctxt, files, listener)
                })//压缩引擎
                .forResult(GalleryResultCallback(callback))
        }

        /**
         * Bridges PictureSelector's result to MediaCallback. onCancel passes a null reason, and
         * the Elvis to Unit keeps the expression body typed Unit when callback is null.
         */
        class GalleryResultCallback(private val callback: MediaCallback?) :
            OnResultCallbackListener<LocalMedia> {

            override fun onResult(result: ArrayList<LocalMedia>?) {
                deliverPaths(result, callback)
            }

            override fun onCancel() =
                callback?.cancel(null) ?: Unit

        }

        /**
         * Behaves the same as GalleryResultCallback, kept as a separate type for the camera flow.
         */
        class CameraResultCallback(private val callback: MediaCallback?) :
            OnResultCallbackListener<LocalMedia> {

            override fun onResult(result: ArrayList<LocalMedia>?) {
                deliverPaths(result, callback)
            }

            override fun onCancel() =
                callback?.cancel(null) ?: Unit

        }

        /**
         * A granted result opens the camera and a refusal cancels with a fixed message. A stream
         * error cancels with the throwable's message, which may be null. onComplete does nothing,
         * so no callback fires if the stream completes without emitting a result.
         */
        class CameraPermissionObserver(
            private val callback: MediaCallback?,
            private val activity: Activity
        ) : Observer<PermissionResult> {
            override fun onSubscribe(d: Disposable) = Unit

            override fun onNext(result: PermissionResult) {
                if (result.isGranted) {
                    launchCamera(activity, callback)
                } else callback?.cancel("权限被拒绝")
            }

            override fun onError(e: Throwable) = callback?.cancel(e.message) ?: Unit

            override fun onComplete() = Unit

        }

        /**
         * activity is cast to FragmentActivity on the fragment branch. The public entry points
         * construct this observer only after an is-check, so the cast holds for those callers.
         */
        class SinglePicturePermissionObserver(
            private val callback: MediaCallback?,
            private val activity: Activity,
            private val requestCode: Int
        ) : Observer<PermissionResult> {
            override fun onSubscribe(d: Disposable) = Unit

            override fun onNext(result: PermissionResult) {
                if (result.isGranted) {
                    // The check is strictly greater than TIRAMISU, so API 33 still uses the
                    // PictureSelector gallery and only later levels add
                    // SelectImageAdapterCallbackFragment.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        val fragment = SelectImageAdapterCallbackFragment()
                        fragment.callback = callback
                        fragment.requestCode = requestCode
                        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                            .add(
                                fragment,
                                SelectImageAdapterCallbackFragment::class.java.simpleName
                            ).commit()
                    } else {
                        openGallery(activity, MediaType.SINGLE_PICTURE, null, callback)
                    }
                } else {
                    callback?.cancel("权限被拒绝")
                }
            }

            override fun onError(e: Throwable) {
                callback?.cancel(e.message)
            }

            override fun onComplete() = Unit

        }

        /**
         * Follows the same flow as SinglePicturePermissionObserver, passing MULTI_PICTURE and the
         * caller's maxSelectNum on the openGallery branch.
         */
        class MultiPicturePermissionObserver(
            private val callback: MediaCallback?,
            private val activity: Activity,
            private val maxSelectNum: Int,
            private val requestCode: Int
        ) : Observer<PermissionResult> {

            override fun onSubscribe(d: Disposable) = Unit

            override fun onNext(result: PermissionResult) {
                if (result.isGranted) {
                    // Uses the same API 33 boundary as the single-picture observer.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        val fragment = SelectImageAdapterCallbackFragment()
                        fragment.callback = callback
                        fragment.requestCode = requestCode
                        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                            .add(
                                fragment,
                                SelectImageAdapterCallbackFragment::class.java.simpleName
                            ).commit()
                    } else {
                        openGallery(activity, MediaType.MULTI_PICTURE, maxSelectNum, callback)
                    }
                } else callback?.cancel("权限被拒绝")
            }

            override fun onError(e: Throwable) = callback?.cancel(e.message) ?: Unit

            override fun onComplete() = Unit

        }

        /**
         * The camera flow uses this as its custom loading hook. create returns null for every
         * context, so no Dialog is supplied.
         */
        class NullLoadingFactory : OnCustomLoadingListener {
            override fun create(context: Context?): Dialog? {
                return null
            }
        }

        /**
         * Compresses each source with Luban, passing 70 as the ignoreBy size threshold in KB. Each
         * source is reported through the picker's key-value listener: the compressed file's
         * absolute path on success, or null on failure.
         */
        private fun compressForCamera(
            context: Context?,
            sources: ArrayList<*>?,
            callback: OnKeyValueResultCallbackListener?
        ) {
            Luban.with(context)
                .load(sources)
                .ignoreBy(70)
                .setCompressListener(object : OnNewCompressListener {
                    override fun onStart() = Unit

                    override fun onSuccess(source: String, compressFile: File) {
                        callback?.onCallback(source, compressFile.absolutePath)
                    }

                    override fun onError(source: String, e: Throwable) {
                        callback?.onCallback(source, null)
                    }

                })
                .launch()
        }

        /**
         * Uses the same settings and reporting as compressForCamera, for the gallery flow.
         */
        private fun compressForGallery(
            context: Context?,
            sources: ArrayList<*>?,
            callback: OnKeyValueResultCallbackListener?
        ) {
            Luban.with(context)
                .load(sources)
                .ignoreBy(70)
                .setCompressListener(object : OnNewCompressListener {
                    override fun onStart() = Unit

                    override fun onSuccess(source: String, compressFile: File) {
                        callback?.onCallback(source, compressFile.absolutePath)
                    }

                    override fun onError(source: String, e: Throwable) {
                        callback?.onCallback(source, null)
                    }

                })
                .launch()
        }
    }

}
