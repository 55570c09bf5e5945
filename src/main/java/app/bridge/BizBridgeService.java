/*
 * Retrofit declarations for the bridges' two uploads. Each posts a multipart body and returns the
 * server's wrapped answer as an Observable.
 */
package app.bridge;

import com.obdatix.biz.jsbridge.bean.PhotoV2Bean;
import com.obdatix.biz.jsbridge.bean.UploadAudioResp;
import com.obdatix.disciplehttp.entity.TimeoutConfig;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Tag;

/** The bridges' upload API, sent to the "upload" host of ApiFactory's multi-host map. */
public interface BizBridgeService {
    /**
     * The Multi-Domain-Name header selects the "upload" entry of ApiFactory's host map, which
     * HttpInitTask fills. The TimeoutConfig is attached as the request's tag.
     */
    @Headers("Multi-Domain-Name: upload")
    @POST("upload/image")
    Observable<BaseResponse<PhotoV2Bean>> requestUploadHealthImage(@Body MultipartBody body, @Tag TimeoutConfig config);

    @Headers("Multi-Domain-Name: upload")
    @POST("upload/video")
    Observable<BaseResponse<UploadAudioResp>> requestUploadVideo(@Body MultipartBody body, @Tag TimeoutConfig config);
}
