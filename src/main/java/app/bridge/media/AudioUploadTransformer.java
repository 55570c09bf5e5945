package app.bridge.media;

import android.content.Context;

import com.obdatix.biz.jsbridge.bean.UploadAudioResp;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.response.BaseResponse;

/** A video upload's answer on the main thread; the caller reads its success flag. */
public class AudioUploadTransformer extends DefaultTransformer<BaseResponse<UploadAudioResp>> {
    public AudioUploadTransformer(Context context) {
        super(context);
    }
}
