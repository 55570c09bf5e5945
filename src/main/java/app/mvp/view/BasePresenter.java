package app.mvp.view;

/** The presenter that a BaseView is bound to. */
public interface BasePresenter {
}
