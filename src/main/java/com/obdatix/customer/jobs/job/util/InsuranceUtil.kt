/*
 * After a job application, decides whether to show an insurance offer dialog. handleInsurance
 * fetches insurance info. A successful response with data goes on to handleInsuranceInfo, while
 * any other response or an error invokes the listener at once. handleInsuranceInfo also invokes
 * the listener and stops when the offer is not recommended, Alipay is absent or any required popup
 * text is missing. Otherwise it builds and shows the dialog, and the listener then runs when the
 * dialog is dismissed. As a lifecycle observer it forwards resume and stop to the current dialog,
 * which only happens once it is added to an owner's lifecycle.
 */
package com.obdatix.customer.jobs.job.util

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obdatix.common.entity.InsuranceData
import com.obdatix.common.entity.WorkDetailEntity
import com.obdatix.common.http.DefaultTransformer
import app.common.base.util.ChannelConfig
import com.obdatix.common.util.DBUtil
import app.common.base.util.DeviceInfoUtil
import app.main.common.util.config.AlipayConfig
import com.obdatix.customer.jobs.R
import com.obdatix.customer.jobs.job.dialog.InsuranceDialogAfterApply
import com.obdatix.customer.jobs.job.service.IJobService
import app.net.ApiFactory
import com.obdatix.disciplehttp.response.BaseResponse
import com.obdatix.disciplehttp.subscribe.QtsLifecycleObserver
import java.net.URLEncoder

class InsuranceUtil(val context: Context) : DefaultLifecycleObserver {
    /**
     * Holds the most recently created dialog so the lifecycle callbacks can reach it. It stays
     * null until a dialog is shown.
     */
    private var insuranceDialog: InsuranceDialogAfterApply? = null
    fun handleInsurance(workDetailEntity: WorkDetailEntity?, listener: (() -> Unit)?) {
        // When the entity or its id is null, jobId is sent as an empty string.
        val params = hashMapOf<String, Any>(
            "jobId" to (workDetailEntity?.partJobId ?: ""),
            "recommendSceneCode" to "baoming",
            "recommendSubSceneCode" to "app",
            "clientType" to "android",
            "bizTypes" to "0"
        )
        //获取保险信息
        ApiFactory.create(IJobService::class.java)
            .getInsuranceInfo(params)
            .compose(DefaultTransformer(context))
            .subscribe(object : QtsLifecycleObserver<BaseResponse<InsuranceData>>() {
                override fun onNext(t: BaseResponse<InsuranceData>) {
                    // Both the success flag and non-null data are required before the offer is
                    // considered.
                    if (t.success && t.data != null) {
                        // If workDetailEntity is null, the text "null" is passed as the job id.
                        handleInsuranceInfo(t.data, workDetailEntity?.partJobId.toString(), listener)
                    } else {
                        listener?.invoke()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // After the base error handling, invoking the listener lets the caller carry
                    // on without insurance.
                    listener?.invoke()
                }
            })
    }

    private fun handleInsuranceInfo(insuranceData: InsuranceData, partJobId: String, listener: (() -> Unit)?) {
        // Only an explicit false skips the offer; a null doRecommend continues.
        if (insuranceData.doRecommend == false) {
            listener?.invoke()
            return
        }
        // Likewise only a false result skips the offer.
        if (false == DeviceInfoUtil.checkAliPayInstalled(context)) { //检查支付宝是否存在
            listener?.invoke()
            return
        }
        // The two titles and the two button texts are all needed for the dialog, so any one of
        // them being null skips it.
        if (insuranceData.recommendProduct?.insuranceConfig?.appPopupMainTitle == null
            || insuranceData.recommendProduct?.insuranceConfig?.appPopupSubTitle == null
            || insuranceData.sceneConfig?.insurancePopupMainBtn == null
            || insuranceData.sceneConfig?.insurancePopupSubBtn == null) { //检查必要参数
            listener?.invoke()
            return
        }

        // The listener is deferred to dismissal, so the caller continues only after the user
        // closes the dialog.
        insuranceDialog = InsuranceDialogAfterApply(context).apply {
            setOnDismissListener {
                onInsuranceDialogDismissed(listener, it)
            }
        }
        // The inner parameters are joined and URL-encoded into one value after "query=", so their
        // & and = characters don't split the outer link. Null values appear as the text "null".
        insuranceDialog?.setData(
            partJobId,
            insuranceData,
            "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&startMultApp=YES&page=pages/insureGift/index&query="
                + URLEncoder.encode(
                "aliAppletInsuranceProductSceneId=${insuranceData.recommendProduct?.aliAppletInsuranceProductSceneIdStr}&" +
                    "insuranceProductSceneId=${insuranceData.recommendProduct?.insuranceProductSceneIdStr}&appScheme=${context.packageName}://&appName=${context.getString(
                        R.string.app_name
                    )}&outAppKey=${AlipayConfig.outAppKey}" +
                    "&channel=${ChannelConfig.channel}&partJobId=$partJobId&qtsSceneCode=baoming&" +
                    "jwtToken=${DBUtil.getJwt(context)}&insureDeviceId=${DeviceInfoUtil.getPrePrivacyAgreeDeviceId(context)}")
        )
        insuranceDialog?.show()
    }

    private fun onInsuranceDialogDismissed(listener: (() -> Unit)?, dialog: DialogInterface) {
        // The listener runs on every dismissal, whatever caused it.
        listener?.invoke()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // This does nothing when no dialog has been created.
        insuranceDialog?.onActivityResume()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        insuranceDialog?.onActivityStop()
    }
}
