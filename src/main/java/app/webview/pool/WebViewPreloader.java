/*
 * Starts the WebView Chromium engine ahead of first use. preloadWebView queues a one-shot idle
 * handler on the calling thread's looper. When that queue goes idle, startChromiumEngine
 * reflectively calls the platform's WebViewFactory.getProvider() and then startYourEngines(true)
 * on the provider it returns. getMethod and invokeStaticMethod are the reflection helpers; they
 * search declared methods up the class hierarchy, so non-public and inherited methods are found.
 * Errors are logged or dropped and never reach the caller.
 */
package app.webview.pool;

import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import app.offline.log.LogFacade;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 预加载业务
 *
 */

public class WebViewPreloader {
    public static final String TAG = "WebViewPreLoadManager";

    /**
     * 在线程空闲时预先启动 WebView 的 Chromium 内核。
     *
     * @param app application
     */
    public static void preloadWebView(final Application app) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //只针对6.0以上版本进行优化
                //MessageQueue.IdleHandler 这个接口是为了在线程空闲(CPU无事可做)的时候，可以处理一些辅助事务
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // Runs on the thread that registered the handler, once its message queue
                        // has nothing due.
                        startChromiumEngine(app);

                        // Returning false removes the handler, so the engine is started only on
                        // the first idle pass.
                        return false;
                    }
                });
            }
        } catch (Throwable e) {
            //预加载失败时忽略
        }
    }

    public static void startChromiumEngine(Application app) {
        try {
            Class<?> webviewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            //通过 WebViewFactory.getProvider() 获取 WebViewProvider
            Object webViewProvider = invokeStaticMethod(webviewFactoryClass, "getProvider");
            // Null means either getProvider returned null or invokeStaticMethod failed and
            // returned null; either way nothing is started.
            if (webViewProvider == null) {
                LogFacade.i(TAG, "startChromiumEngine provider is NULL");
                return;
            }
            // The search starts at the provider's runtime class and goes upward, since the method
            // may be declared in a parent class.
            Method startYourEngines = getMethod(webViewProvider.getClass(), "startYourEngines", new Class[]{boolean.class});

            if (startYourEngines != null) {
                // Needed because getDeclaredMethod can return a non-public method.
                startYourEngines.setAccessible(true);
                startYourEngines.invoke(webViewProvider, true);
            } else {
                LogFacade.e(TAG, "startChromiumEngine startYourEngines is NULL");
            }
        } catch (Throwable e) {
            // Catches every Throwable, including the one invoke throws when startYourEngines
            // itself fails.
            LogFacade.e(TAG, "startChromiumEngine error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Looks only at methods a class declares itself, then recurses into the superclass, returning
     * null once the top of the hierarchy is passed. Only NoSuchMethodException is handled, so
     * other lookup errors go to the caller.
     */
    public static Method getMethod(final Class<?> clazz, final String name, final Class<?>[] paramTypes) {
        try {
            return clazz.getDeclaredMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            final Class<?> superClazz = clazz.getSuperclass();
            if (null == superClazz) {
                return null;
            }
            return getMethod(superClazz, name, paramTypes);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticMethod(final Class<?> clazz, final String methodName) {
        return invokeStaticMethod(clazz, methodName, new Class[]{}, new Object[]{});
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticMethod(final Class<?> clazz, final String methodName, final Class[] paramsTypes, final Object[] params) {
        // A null argument or arrays of unequal length return null without invoking. An exception
        // thrown by the lookup or invoke is logged and also yields null.
        if (null != clazz && null != methodName && null != paramsTypes && null != params && paramsTypes.length == params.length) {
            try {
                final Method method = getMethod(clazz, methodName, paramsTypes);
                if (null != method) {
                    method.setAccessible(true);
                    // For a static method the receiver argument is ignored, so passing the Class
                    // has no effect on the call.
                    return (T) method.invoke(clazz, params);
                }
            } catch (final Throwable e) {
                final String errMsg = "Invoke " + methodName + "(" + Arrays.toString(paramsTypes) + ") of " + clazz + " error";
                LogFacade.e(TAG, errMsg + ":" + e);
            }
        }
        return null;
    }

}
