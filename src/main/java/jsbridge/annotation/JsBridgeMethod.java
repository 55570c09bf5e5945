package jsbridge.annotation;

import com.qtshe.bridge_annotation.enums.JsBridgeLifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the bridge call a handler answers; JsBridgeManager registers the handler under it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsBridgeMethod {
    String name();

    JsBridgeLifecycle lifecycle() default JsBridgeLifecycle.NORMAL;
}
