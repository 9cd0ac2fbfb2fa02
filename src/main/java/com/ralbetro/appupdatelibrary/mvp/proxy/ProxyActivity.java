/*
 * bindPresenter scans every class from the view's runtime class up to Object. For each field
 * marked @InjectPresenter, it creates the field's declared type with its no-arg constructor,
 * attaches it to the view, stores it in the field and remembers it. unbindPresenter detaches every
 * remembered presenter and forgets them all.
 */
package com.ralbetro.appupdatelibrary.mvp.proxy;

import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBasePresenter;
import com.ralbetro.appupdatelibrary.mvp.base.basemvp.IBaseView;
import com.ralbetro.appupdatelibrary.mvp.inject.InjectPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a view's {@link InjectPresenter} fields (its own and its superclasses') with new
 * presenters attached to the view, and detaches them again.
 */
public class ProxyActivity {

    private final IBaseView mView;

    private final List<IBasePresenter> mPresenters = new ArrayList<>();

    public ProxyActivity(IBaseView view) {
        this.mView = view;
    }

    public void bindPresenter() {
        // Superclass fields are included too, so presenters declared in a base view class are
        // injected as well.
        for (Class<?> clazz = mView.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.getAnnotation(InjectPresenter.class) == null) {
                    continue;
                }
                try {
                    // The field's declared type must be a concrete IBasePresenter class; an
                    // interface or abstract type fails here.
                    IBasePresenter presenter = (IBasePresenter) field.getType().getDeclaredConstructor().newInstance();
                    // Attached before the field is set, so the presenter already has its view and
                    // model when the view first reads the field.
                    presenter.attach(mView);
                    field.setAccessible(true);
                    field.set(mView, presenter);
                    mPresenters.add(presenter);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot inject presenter " + field.getName(), e);
                }
            }
        }
    }

    public void unbindPresenter() {
        for (IBasePresenter presenter : mPresenters) {
            presenter.detach();
        }
        mPresenters.clear();
    }
}
