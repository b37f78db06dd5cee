/*
 * clazz tells GsonUtils how to read the data part, and RequestHelper.isOK decides success. Only
 * then is the data returned, as an Object that the caller casts to clazz.
 */
package com.galnovex.chaoke.base.esn.vo.http;

import com.galnovex.chaoke.base.esn.helper.RequestHelper;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpException;

/**
 * Reads a reply whose data is of the given class.
 */
public class CommonDataParser {
    private final Class<?> clazz;

    public CommonDataParser(Class<?> clazz) {
        this.clazz = clazz;
    }

    /** Returns the reply's data; a reply with an error code, or none, throws. */
    public Object parse(String json) throws HttpException {
        Jmodel<?> model = GsonUtils.getJmodel(json, clazz);
        if (!RequestHelper.isOK(model)) {
            // A null model, from text that could not be read, gets code -1.
            throw model == null ? new HttpException(-1, "unreadable reply")
                    : new HttpException(model.getErrorCode(), model.getMessage());
        }
        return model.getData();
    }
}
