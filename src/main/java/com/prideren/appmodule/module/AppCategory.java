package com.prideren.appmodule.module;

import java.util.List;

/**
 * 应用中心的一个分类及其中的模块
 */
public class AppCategory {
    public String categoryId;
    public String categoryName;
    public List<AppModule> categoryList;
}
