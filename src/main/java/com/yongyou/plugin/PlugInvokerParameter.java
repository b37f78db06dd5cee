/*
 * Holds a page's plug-in call arguments in a final field and hands back the same JSONObject, which
 * may be null.
 */
package com.yongyou.plugin;

import org.json.JSONObject;

/**
 * The parameters a page hands to a plug-in call; may hold none.
 */
public class PlugInvokerParameter {
    private final JSONObject parameter;

    public PlugInvokerParameter(JSONObject parameter) {
        this.parameter = parameter;
    }

    public JSONObject getParameter() {
        return parameter;
    }
}
