/*
 * Pairs a list of categories with a list of DressUpBean items, reusing the dress-up item type for
 * the decorations. Category holds only an id and a display name, both kept as strings.
 */
package com.example.basebean.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Decorations by category: the categories and the items of one category.
 */
public class MedalCenterBean implements Serializable {
    private List<Category> categoryList;
    private List<DressUpBean> datalist;
    public List<Category> getCategoryList() { return categoryList; }
    public void setCategoryList(List<Category> categoryList) { this.categoryList = categoryList; }
    public List<DressUpBean> getDatalist() { return datalist; }
    public void setDatalist(List<DressUpBean> datalist) { this.datalist = datalist; }

    /**
     * Static nested, so it serializes with the outer bean without needing an outer instance;
     * cate_id is text, not a number.
     */
    public static class Category implements Serializable {
        private String cate_id;
        private String name;
        public String getCate_id() { return cate_id; }
        public void setCate_id(String cate_id) { this.cate_id = cate_id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
