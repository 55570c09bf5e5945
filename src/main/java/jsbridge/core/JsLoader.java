package jsbridge.core;

import jsbridge.core.model.JsHandler;

import java.util.Map;

/** Puts a module's bridge handlers into the tables of a JsBridgeManager. */
public interface JsLoader {
    void loadGlobalInto(Map<String, JsHandler> jsHandlers);

    void loadNormalInto(Map<String, JsHandler> jsHandlers);

    void loadJsHostInto(Map<String, JsHandler> jsHandlers);

    void loadJsNormalInto(Map<String, JsHandler> jsHandlers);
}
