package com.ralbetro.appupdatelibrary.interfaces;

public interface OnRecyclerItemClickListener<T> {
    /**
     * on recycler item click.
     *
     * @param data the clicked item
     */
    void onRecyclerItemClick(T data);
}
