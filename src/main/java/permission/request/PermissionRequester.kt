/*
 * Both entry points build a permission fragment and pass it to request. request wires the
 * fragment's callback into a PublishSubject and adds the fragment only when the returned
 * Observable is subscribed. A grant or a denial emits one PermissionResult and completes. An error
 * ends the stream with an IllegalStateException carrying the message.
 */
package permission.request

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.selbevan.qpermission.bean.PermissionResult
import com.selbevan.qpermission.page.PermissionCallback
import com.selbevan.qpermission.page.PermissionCallbackFragment
import com.selbevan.qpermission.page.SectionPermissionCallbackFragment
import com.selbevan.qpermission.utils.PermissionManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Requests a permission from an activity through a headless permission page and emits the
 * result once. A web request goes through the page of the given app section.
 */
object PermissionRequester {
    @JvmStatic
    fun requestSystemPermission(activity: FragmentActivity, permission: String): Observable<PermissionResult> {
        val fragment = PermissionCallbackFragment()
        fragment.setPermissionManager(PermissionManager(0, permission, null, null))
        return request(activity, permission, fragment)
    }

    @JvmStatic
    fun requestWebPermission(activity: FragmentActivity, sectionId: Long, permission: String): Observable<PermissionResult> {
        val fragment = SectionPermissionCallbackFragment()
        // The section id reaches the section page through its arguments under the "section" key.
        fragment.arguments = Bundle().apply { putLong("section", sectionId) }
        return request(activity, permission, fragment)
    }

    private fun request(activity: FragmentActivity, permission: String, fragment: PermissionCallbackFragment): Observable<PermissionResult> {
        // A PublishSubject replays nothing, so the result only reaches subscribers present when
        // the callback fires. Adding the fragment on subscribe puts the first subscriber in place
        // before any result.
        val subject = PublishSubject.create<PermissionResult>()
        fragment.setCallback(object : PermissionCallback {
            // The prompted flag is not used; a granted request emits true whether or not a prompt
            // was shown.
            override fun success(prompted: Boolean) {
                subject.onNext(PermissionResult(permission, true))
                subject.onComplete()
            }

            override fun denied() {
                subject.onNext(PermissionResult(permission, false))
                subject.onComplete()
            }

            override fun error(code: Int, msg: String) {
                subject.onError(IllegalStateException(msg))
            }
        })
        // This runs on every subscription, so each subscribe adds the fragment again.
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit would throw. The fragment is added with no container, tagged with
        // its class's simple name.
        return subject.doOnSubscribe {
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, fragment.javaClass.simpleName).commitAllowingStateLoss()
        }
    }
}
