package com.prideren.vcontrol.module.jsbridge;

public class ColorConvert {
    /**
     * 颜色转换结果 0:失败 1:成功
     */
    int convertSuccess;

    /**
     * Packed ARGB value from Color.argb; it is only meaningful when convertSuccess is 1, and stays
     * 0 otherwise.
     */
    int color;
}
