/*
 * Only a settings holder: WaterMaskParam lists the text lines with their place, alpha, color and
 * size. Its defaults are centered at the bottom, alpha 1, white and 14, and it is Serializable so
 * it can be put into an Intent or Bundle.
 */
package com.galnovex.chaoke.base.esn.util.photomask;

import android.graphics.Color;

import java.io.Serializable;
import java.util.List;

/**
 * Watermark text laid over the camera's picture.
 */
public class WaterMask {

    public static class WaterMaskParam implements Serializable {
        /** Lines of text, shown one under another. */
        public List<String> txt;
        public DefWaterMaskParam.Location location = DefWaterMaskParam.Location.center_bottom;
        public float textAlpha = 1f;
        public int txtColor = Color.WHITE;
        public float txtSize = 14;
    }

    public static class DefWaterMaskParam {
        public enum Location {
            center_bottom, center_top, center_left, center_right, left_top, left_bottom, right_top, right_bottom
        }
    }
}
