package com.alnelor.bean;

import java.util.List;

/**
 * Gson model of one page of purchase records.
 */
public class OrderRecordBean {
    private int count;
    private List<OrderRecordItemBean> rows;

    public int getCount() {
        return count;
    }

    public List<OrderRecordItemBean> getRows() {
        return rows;
    }
}
