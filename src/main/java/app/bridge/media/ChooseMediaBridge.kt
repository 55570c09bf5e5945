/*
 * Bridges a web-page "chooseImage" call to native photo and video picking, uploads the chosen
 * files, and answers through a single JS callback. onCall parses the JSON, stores the callback,
 * clears the shared photo list and dispatches on "method" to selectAll or chooseVideo. Images go
 * from the picker or camera into uploadPhotoList, which uploads them one by one and sends one
 * combined result. A video goes to uploadVideo, which sends its own result. Replies carry "code":
 * 0 success with data, 1 failure with an optional msg, and 2 cancellation on the image paths.
 */
package app.bridge.media

import android.app.Activity
import android.view.View
import app.bridge.BizBridgeService
import app.common.util.ListUtils
import app.net.ApiFactory
import app.jsbridge.JsBridgeBase
import app.jsbridge.JsMethodName
import app.widget.dialog.ActionSheetDialog
import bridge.media.picker.MediaCallback
import bridge.media.picker.MediaPicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.obdatix.biz.jsbridge.bean.PhotoV2Bean
import com.obdatix.biz.jsbridge.bean.UploadAudioResp
import com.obdatix.disciplehttp.entity.TimeoutConfig
import com.obdatix.disciplehttp.response.BaseResponse
import com.obdatix.disciplehttp.subscribe.BaseObserver
import com.qtshe.bridge_annotation.enums.JsBridgeLifecycle
import io.reactivex.Observable
import jsbridge.annotation.JsBridgeMethod
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import tracker.click.ClickTracker
import app.lib.jsbridge.callback.JsCallback
import java.io.File

@JsBridgeMethod(name = "chooseImage", lifecycle = JsBridgeLifecycle.HOST)
class ChooseMediaBridge : JsBridgeBase() {
    /**
     * Set by the latest onCall and used by every picker and upload result, so a new call redirects
     * any pending replies to the new caller.
     */
    var callback: JsCallback? = null
    /**
     * Collects the upload results of the current image batch. onCall empties it, and uploadPhotos
     * appends to it until the last file completes.
     */
    val photos = mutableListOf<PhotoV2Bean>()

    override fun onCall(json: String?, data: Any?, callback: JsCallback?) {

    }

    /**
     * Expects JSON with a "method" string and a "params" object. A null json returns without
     * calling back at all.
     */
    override fun onCall(json: String?, callback: JsCallback?) {
        // Every picker call casts context to Activity, so a non-Activity context is answered with
        // code 1 here before any state changes.
        if(context !is Activity) {
            callback?.onCallBack(
                buildResponse(1, "context is not Activity", null)
            )
            return
        }

        // Storing the callback and clearing photos must happen before dispatch, because the picker
        // callbacks read both asynchronously.
        this.callback = callback
        photos.clear()

        if (json != null) {
            val map = JSON.parseObject(json, HashMap::class.java)
            val data = hashMapOf<String, Any>()

            when (map["method"]) {
                "selectAll" -> {
                    selectAll(map)
                }

                "chooseVideo" -> {
                    chooseVideo(map)
                }

                else -> {
                    // An unknown method is answered in a different shape, with "data" false
                    // instead of a "code".
                    data["data"] = false
                    data["msg"] = "method not found"
                    callback?.onCallBack(JSON.toJSONString(data))
                }
            }
        }
    }

    @JsMethodName("chooseVideo")
    fun chooseVideo(param: HashMap<*, *>) {
        // params must be present as a JSON object or the cast throws. A missing uploadParams
        // becomes an empty object, so only the file is sent.
        val params = param["params"] as JSONObject
        val uploadParams = params.get("uploadParams") ?: JSONObject()
        pickVideo(uploadParams as JSONObject)
    }

    private fun pickVideo(
        uploadParams: JSONObject
    ) {
        // The selected file is uploaded directly, and the bridge itself reports no "code" 2
        // cancellation on this path.
        MediaPicker.selectVideo(context as Activity, 0, object: MediaCallback {
            override fun success(filePaths: List<String>) {
                if (filePaths.isNotEmpty()) {
                    // Only the first returned path is uploaded. An empty list produces no
                    // callback.
                    uploadVideo(filePaths[0], uploadParams)
                }
            }
            // Video cancellation is reported as code 1 with a message, while the image paths use
            // code 2 for cancellation.
            override fun cancel(msg: String?) {
                callback?.onCallBack(
                    JSON.toJSONString(
                        mapOf(
                            "code" to 1,
                            "msg" to "用户取消选择"
                        )
                    )
                )
            }
            override fun error(msg: String) {
                callback?.onCallBack(
                    JSON.toJSONString(
                        mapOf(
                            "code" to 1,
                            "msg" to msg
                        )
                    )
                )
            }
        })
    }

    @JsMethodName("selectAll")
    fun selectAll(param: HashMap<*, *>) {
        val params = param["params"] as JSONObject

        // count and sourceTypes must be present with these types, and sourceTypes needs at least
        // one entry. sectionId is optional and becomes 0 when absent.
        val count = params["count"] as Int
        val sourceTypes = params["sourceTypes"] as JSONArray
        val sectionId = params["sectionId"] as Int?
        val uploadParams = (params.get("uploadParams") ?: JSONObject()) as JSONObject
        // With ["album", "camera"], the user chooses from a dialog. With ["camera"] alone, the
        // camera opens directly. A single entry matching neither value produces no picker and no
        // callback.
        if (sourceTypes.size > 1) {
            showSourceDialog(count, uploadParams)
        } else {
            if (sourceTypes[0] == "album") {
                pickImages(count, sectionId?.toLong() ?: 0, uploadParams)
            } else if (sourceTypes[0] == "camera") {
                takePhoto(sectionId?.toLong() ?: 0, uploadParams)
            }
        }
    }

    private fun showSourceDialog(count: Int, uploadParams: JSONObject) {
        val builder = ActionSheetDialog.with(context)
        // The three labels map in order to the three click handlers below: camera, album and
        // cancel.
        builder.withItemTexts("拍照", "我的相册", "取消")
            .withItemClicks(
                { view: View ->
                    ClickTracker.onClick(view)
                    // The dialog path has no sectionId of its own, so both choices use the default
                    // of 0.
                    takePhoto(sectionId = 0, uploadParams = uploadParams)
                }, { view: View ->
                    ClickTracker.onClick(view)
                    pickImages(count = count, uploadParams = uploadParams)
                }, { view: View ->
                    ClickTracker.onClick(view)
                    // Choosing the cancel entry replies with code 2 and no message.
                    callback?.onCallBack(
                        JSON.toJSONString(
                            mapOf(
                                "code" to 2
                            )
                        )
                    )

                }
            )
            .show()
    }

    private fun takePhoto(sectionId: Long = 0, uploadParams: JSONObject) {
        MediaPicker.takeCameraPicture(
            context as Activity,
            object: MediaCallback {
                override fun success(filePaths: List<String>) {
                    // An empty result ends quietly with no callback, which also keeps uploadPhotos
                    // from indexing an empty list.
                    if (ListUtils.isEmpty(filePaths)) {
                        return
                    }

                    val list = filePaths.map {
                        File(it)
                    }
                    uploadPhotoList(list, uploadParams)
                }

                override fun error(msg: String) {
                    callback?.onCallBack(
                        JSON.toJSONString(
                            mapOf(
                                "code" to 1,
                                "msg" to msg
                            )
                        )
                    )
                }

                override fun cancel(msg: String?) {
                    callback?.onCallBack(
                        JSON.toJSONString(
                            mapOf(
                                "code" to 2
                            )
                        )
                    )
                }
            },
            sectionId
        )
    }

    private fun pickImages(count: Int, sectionId: Long = 0, uploadParams: JSONObject) {
        // count limits how many pictures can be chosen, and the result paths are turned into Files
        // and uploaded as one batch.
        MediaPicker.selectMultiPicture(
            context as Activity,
            count,
            0,
            object: MediaCallback {
                override fun success(filePaths: List<String>) {
                    if (ListUtils.isEmpty(filePaths)) {
                        return
                    }

                    val list = filePaths.map {
                        File(it)
                    }
                    uploadPhotoList(list, uploadParams)
                }

                override fun cancel(msg: String?) {
                    callback?.onCallBack(
                        JSON.toJSONString(
                            mapOf(
                                "code" to 2
                            )
                        )
                    )
                }

                override fun error(msg: String) {
                    callback?.onCallBack(
                        JSON.toJSONString(
                            mapOf(
                                "code" to 1,
                                "msg" to msg
                            )
                        )
                    )
                }
            },
            sectionId
        )
    }

    /**
     * The loading indicator is dismissed only by uploadPhotos, either after the last file or on
     * the first error.
     */
    private fun uploadPhotoList(files: List<File>, uploadParams: JSONObject) {
        showLoading("图片上传中")
        uploadPhotos(files, 0, uploadParams)
    }

    // Uploads the files one after another; the result is reported once the last upload completes.
    private fun uploadPhotos(files: List<File>, index: Int, uploadParams: JSONObject) {
        // Each call starts one upload and recurses from onComplete, so the uploads never overlap
        // and photos keeps the order of the files.
        uploadPhoto(files[index], uploadParams).subscribe(object: BaseObserver<PhotoV2Bean>(context) {
            override fun onNext(photoBean: PhotoV2Bean) {
                photos.add(photoBean)
            }

            override fun onComplete() {
                // With 3 files, index 0 and 1 start the next upload, and index 2 (equal to size -
                // 1) builds the reply.
                if (index < files.size - 1) {
                    uploadPhotos(files, index + 1, uploadParams)
                } else {
                    val result = hashMapOf<String, Any>()
                    // A batch whose uploads all completed without emitting a PhotoV2Bean is
                    // reported as a failure with code 1.
                    if (photos.isNotEmpty()) {
                        result["code"] = 0
                        result["data"] = photos
                    } else {
                        result["code"] = 1
                    }
                    dismissLoading()
                    callback?.onCallBack(JSON.toJSONString(result))
                }
            }

            // The first failing file ends the whole batch. Later files are not uploaded, and beans
            // already collected are not returned.
            override fun onError(t: Throwable) {
                super.onError(t)
                val result = hashMapOf<String, Any>()
                result["code"] = 1
                result["msg"] = "上传失败"
                dismissLoading()
                callback?.onCallBack(JSON.toJSONString(result))
            }
        })
    }

    private fun uploadPhoto(
        file: File,
        uploadParams: JSONObject,
    ): Observable<PhotoV2Bean> {
        // A missing file becomes an error Observable, so it reaches the onError of uploadPhotos
        // like a network failure.
        if (!file.exists()) {
            return Observable.error(IllegalArgumentException())
        }

        val requestFile: RequestBody = RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            file
        )

        // The image is sent as the "image" part, followed by one text field per uploadParams entry
        // with its value converted by toString.
        val multipartBuilder = MultipartBody.Builder()
            .addFormDataPart("image", file.name, requestFile)

        for (key in uploadParams.keys) {
            multipartBuilder.addFormDataPart(key, uploadParams.get(key).toString())
        }

        // All three timeouts are set to 60 in the unit TimeoutConfig uses.
        val config = TimeoutConfig().apply {
            writeTimeout = 60
            readTimeout = 60 * 1
            connectTimeout = 60 * 1
        }

        // Each emitted response is unwrapped to its data field, so subscribers see only the
        // PhotoV2Bean.
        return ApiFactory.create(
            BizBridgeService::class.java
        )
            .requestUploadHealthImage(multipartBuilder.build(), config)
            .compose(
                ImageUploadTransformer(
                    context
                )
            )
            .map { response: BaseResponse<PhotoV2Bean> -> response.data }
    }

    private fun uploadVideo(
        path: String,
        uploadParams: JSONObject,
    ) {
        val file = File(path)
        // This check runs before showLoading, so a missing file gets a code 1 reply without any
        // loading indicator to dismiss.
        if (!file.exists()) {
            val result = hashMapOf<String, Any>()
            result["code"] = 1
            result["msg"] = "文件不存在"
            callback?.onCallBack(JSON.toJSONString(result))
            return
        }

        showLoading("视频上传中")

        val requestFile: RequestBody = RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            file
        )

        // The same multipart layout as uploadPhoto is used, but the file goes in a "video" part.
        val multipartBuilder = MultipartBody.Builder()
            .addFormDataPart("video", file.name, requestFile)

        for (key in uploadParams.keys) {
            multipartBuilder.addFormDataPart(key, uploadParams.get(key).toString())
        }

        val config = TimeoutConfig().apply {
            writeTimeout = 60
            readTimeout = 60 * 1
            connectTimeout = 60 * 1
        }

        ApiFactory.create(
            BizBridgeService::class.java
        )
            .requestUploadVideo(multipartBuilder.build(), config)
            .compose(AudioUploadTransformer(context))
            .subscribe(object: BaseObserver<BaseResponse<UploadAudioResp?>>(context) {
                override fun onNext(t: BaseResponse<UploadAudioResp?>) {
                    // Success needs both the success flag and non-null data. A missing URL inside
                    // the data is sent as an empty string rather than omitted.
                    if (t.success && t.data != null) {
                        callback?.onCallBack(
                            JSON.toJSONString(
                                mapOf(
                                    "code" to 0,
                                    "data" to mapOf(
                                        "videoUrl" to (t.data?.videoUrl ?: ""),
                                        "thumbUrl" to (t.data?.thumbUrl ?: "")
                                    ),
                                )
                            )
                        )
                    } else {
                        callback?.onCallBack(
                            JSON.toJSONString(
                                mapOf(
                                    "code" to 1,
                                    "msg" to t.msg
                                )
                            )
                        )
                    }
                }

                // Transport errors reply with a fixed code 1 message instead of the server's msg,
                // and the local file is kept.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    dismissLoading()
                    callback?.onCallBack(
                        JSON.toJSONString(
                            mapOf(
                                "code" to 1,
                                "msg" to "请求异常"
                            )
                        )
                    )
                }

                // In RxJava, onComplete does not run after onError, so onError hides the loading
                // itself and the file deletion here happens only on a completed upload.
                override fun onComplete() {
                    dismissLoading()
                    file.delete()
                }
            })
    }
}
