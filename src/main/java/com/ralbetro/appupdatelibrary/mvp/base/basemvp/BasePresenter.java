/*
 * attach stores the view and builds a fresh model by reflection, and detach drops both. Outside
 * that window getView and getModel return null. createModel walks up from the runtime class to the
 * class that extends BasePresenter directly. It reads the second type argument given there and
 * calls that class's no-arg constructor.
 */
package com.ralbetro.appupdatelibrary.mvp.base.basemvp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds the attached view and a model made from the second type argument.
 */
public abstract class BasePresenter<V extends IBaseView, M extends BaseModel> implements IBasePresenter {

    private V mView;

    private M mModel;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(IBaseView view) {
        mView = (V) view;
        mModel = createModel();
    }

    @Override
    public void detach() {
        mView = null;
        mModel = null;
    }

    public V getView() {
        return mView;
    }

    public M getModel() {
        return mModel;
    }

    @SuppressWarnings("unchecked")
    private M createModel() {
        Class<?> clazz = getClass();
        // For example, with LoginPresenter extends BasePresenter<LoginView, LoginModel>, the loop
        // stops at LoginPresenter and type argument 1 is LoginModel.
        while (clazz != null && clazz.getSuperclass() != BasePresenter.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) {
            return null;
        }
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type modelType = ((ParameterizedType) type).getActualTypeArguments()[1];
        // A type variable or a parameterized type, as when an intermediate generic class passes M
        // on, names no class to construct, so no model is made.
        if (!(modelType instanceof Class)) {
            return null;
        }
        try {
            return (M) ((Class<?>) modelType).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // A model class without a callable no-arg constructor makes attach fail.
            throw new RuntimeException("Cannot create model " + modelType, e);
        }
    }
}
