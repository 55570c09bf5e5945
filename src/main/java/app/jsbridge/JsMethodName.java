package app.jsbridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the method that answers one "method" value of a bridge call. */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsMethodName {
    String value();
}
