package app.ad.callback;

/**
 * 广告控制，由{@link app.ad.presenter.AdPresenter}实现
 */
public interface AdController {
}
