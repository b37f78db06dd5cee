/*
 * Tests whether a parsed server reply, such as one from GsonUtils.getJmodel, reports success; a
 * null reply counts as failure.
 */
package com.galnovex.chaoke.base.esn.helper;

import com.galnovex.chaoke.base.esn.vo.Jmodel;

public class RequestHelper {
    /** A reply is ok when there is one and its error code is 0. */
    public static boolean isOK(Jmodel jmodel) {
        return jmodel != null && jmodel.getErrorCode() == 0;
    }
}
