/*
 * Retrofit interface for the job endpoints. Each method returns an Observable of BaseResponse, and
 * every endpoint except the browse list posts form-encoded fields.
 */
package com.obdatix.customer.jobs.job.service;

import com.obdatix.common.entity.ApplySuccessEntity;
import com.obdatix.common.entity.ApplyVerifyEntity;
import com.obdatix.common.entity.InsuranceData;
import com.obdatix.common.entity.JumpSuccessPage;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The job API. */
public interface IJobService {
    /**
     * Sends text as one field; the answer is a list of strings.
     */
    @FormUrlEncoded
    @POST("job/badWord/verify")
    Observable<BaseResponse<List<String>>> verifyBadWord(@Field("text") String text);

    @FormUrlEncoded
    @POST("job/apply/verify")
    Observable<BaseResponse<ApplyVerifyEntity>> applyVerify(@FieldMap Map<String, String> params);

    /**
     * Apply takes its parameters as string fields, like the verify call.
     */
    @FormUrlEncoded
    @POST("job/apply")
    Observable<BaseResponse<ApplySuccessEntity>> apply(@FieldMap Map<String, String> params);

    /**
     * Map values are objects that Retrofit turns into field text.
     */
    @FormUrlEncoded
    @POST("job/apply/successPage")
    Observable<BaseResponse<JumpSuccessPage>> jumpSuccessPage(@FieldMap Map<String, Object> params);

    /**
     * All parameters travel as a single string field named params.
     */
    @FormUrlEncoded
    @POST("job/module/list")
    Observable<BaseResponse<List<HomePageModleEntry>>> getModuleList(@Field("params") String params);

    @FormUrlEncoded
    @POST("job/insurance/info")
    Observable<BaseResponse<InsuranceData>> getInsuranceInfo(@FieldMap Map<String, Object> params);

    @POST("job/browse/list")
    Observable<BaseResponse<List<WorkEntity>>> getBrowseJobList();
}
