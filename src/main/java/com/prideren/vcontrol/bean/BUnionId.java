package com.prideren.vcontrol.bean;

/**
 * Description: 获取unionId 返回unionId
 */
public class BUnionId {

    /**
     * unionId : unionIdExa
     */

    public String unionId;
}
