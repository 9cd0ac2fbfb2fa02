package com.ralbetro.appupdatelibrary.okhttp.constant;

/**
 * A page of a paged list; the list comes as JSON values and is re-typed by RetrofitHelper.
 */
public class BasePage {

    private Object list;

    public Object getList() {
        return list;
    }

    public void setList(Object list) {
        this.list = list;
    }
}
