/*
 * Wraps DefaultTransformer so that an image-upload answer without success or data reaches
 * subscribers as an error, carrying the server's message.
 */
package app.bridge.media;

import android.content.Context;

import com.obdatix.biz.jsbridge.bean.PhotoV2Bean;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/** An image upload's answer on the main thread; an unsuccessful answer becomes an error. */
public class ImageUploadTransformer extends DefaultTransformer<BaseResponse<PhotoV2Bean>> {
    public ImageUploadTransformer(Context context) {
        super(context);
    }

    @Override
    public ObservableSource<BaseResponse<PhotoV2Bean>> apply(Observable<BaseResponse<PhotoV2Bean>> upstream) {
        // The check is mapped onto upstream before super.apply, so DefaultTransformer's handling
        // applies to the checked stream. The exception thrown inside map becomes the stream's
        // onError.
        return super.apply(upstream.map(response -> {
            // Either condition fails the upload. For example, success true with null data is still
            // an error.
            if (!response.getSuccess() || response.getData() == null) {
                throw new IllegalStateException(response.getMsg());
            }
            return response;
        }));
    }
}
