/*
 * Carries one page of LoanOrderDetail entries with the paging counters limit, totalNum and
 * totalPage. The four fields are independent, and nothing here checks that totalPage fits totalNum
 * and limit or that the list size stays within limit.
 */
package com.norbelia.kredit.entity;

import java.util.List;

public class LoanOrderList {

    public int limit;
    public int totalNum;
    public int totalPage;
    public List<LoanOrderDetail> list;

    public int getLimit() {
        return limit;
    }

    public List<LoanOrderDetail> getList() {
        return list;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setList(List<LoanOrderDetail> list) {
        this.list = list;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
