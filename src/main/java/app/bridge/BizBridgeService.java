package app.bridge;

import com.obdatix.biz.jsbridge.bean.PhotoV2Bean;
import com.obdatix.biz.jsbridge.bean.UploadAudioResp;
import com.obdatix.disciplehttp.entity.TimeoutConfig;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Tag;

/** The bridges' upload API. */
public interface BizBridgeService {
    @POST("upload/image")
    Observable<BaseResponse<PhotoV2Bean>> requestUploadHealthImage(@Body MultipartBody body, @Tag TimeoutConfig config);

    @POST("upload/video")
    Observable<BaseResponse<UploadAudioResp>> requestUploadAudio(@Body MultipartBody body, @Tag TimeoutConfig config);
}
