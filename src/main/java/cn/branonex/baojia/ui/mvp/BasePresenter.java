/*
 * Base presenter holding a view and a model; the constructor stores the view, then calls
 * createModel, then initView, before any subclass field initializers run.
 */
package cn.branonex.baojia.ui.mvp;

public abstract class BasePresenter<V,M> {

    public V view;
    public M model;

    public BasePresenter(V view) {
        this.view = view;
        this.model = createModel();
        initView();
    }

    protected abstract void initView();

    protected abstract M createModel();


    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }
}
