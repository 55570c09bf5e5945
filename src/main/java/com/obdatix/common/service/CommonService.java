/*
 * Retrofit API that fetches the company IM account for a job, sending partJobId as a form field.
 */
package com.obdatix.common.service;

import com.obdatix.common.entity.IMAccount;
import com.obdatix.disciplehttp.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonService {
    @FormUrlEncoded
    @POST("im/company/byPartJob")
    Observable<BaseResponse<IMAccount>> getCompanyImInfoByPartJobId(@Field("partJobId") long partJobId);
}
