/*
 * Checks how MTLResultBuild reports to a two-argument callback and how it reads parameters. A
 * success result passes 0 with a JSON object of the key and value, and an error passes 1 with the
 * message under "msg". A string parameter read returns "" when the key is missing or when the
 * parameter holds null JSON.
 */
package com.galnovex.mtl.util;

import static org.junit.Assert.assertEquals;

import com.yongyou.plugin.PlugInvokerParameter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MTLResultBuildTest {

    @Test
    public void successAndErrorResultsReachTheCallback() throws Exception {
        List<String> results = new ArrayList<>();
        // Each callback records "error data" as one string, so the error code and the JSON payload
        // can be checked together.
        MTLResultBuild.successResult("count", 3, (error, data) -> results.add(error + " " + data));
        MTLResultBuild.errorResult("denied", (error, data) -> results.add(error + " " + data));
        assertEquals("0 {\"count\":3}", results.get(0));
        assertEquals("1 {\"msg\":\"denied\"}", results.get(1));
    }

    @Test
    public void readsAStringParameterAndAMissingOneAsEmpty() throws Exception {
        PlugInvokerParameter pp = new PlugInvokerParameter(new JSONObject("{\"name\":\"a\"}"));
        assertEquals("a", MTLResultBuild.getStringValueByParameter("name", pp));
        assertEquals("", MTLResultBuild.getStringValueByParameter("other", pp));
        // A parameter built on null JSON yields "" rather than throwing.
        assertEquals("", MTLResultBuild.getStringValueByParameter("name", new PlugInvokerParameter(null)));
    }
}
