package pl.quanenex.northfish.infrastructure.network;

import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;

/**
 * One instance serves both Observable and Single sources; a Single's onSuccess goes to the same
 * next action as onNext.
 */
public class NorthFishSubscriber<RESPONSE> implements Observer<RESPONSE>, SingleObserver<RESPONSE>, Disposable {

    private boolean disposed = false;
    private Disposable upstream;
    /**
     * Each action defaults to a logging-only NULL, so an unset callback only logs.
     */
    private OnNextAction<RESPONSE> onNextAction = OnNextAction.NULL;
    private OnCompletedAction onCompletedAction = OnCompletedAction.NULL;
    private OnErrorAction onErrorAction = OnErrorAction.NULL;
    private OnSubscribeAction onSubscribeAction = OnSubscribeAction.NULL;

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        // Once disposed, every callback is dropped.
        if (isDisposed()) return;
        onSubscribeAction.onSubscribeCalled(d);
    }

    @Override
    public void onSuccess(RESPONSE t) {
        if (isDisposed()) return;
        onNextAction.onNextCalled(t);
    }

    @Override
    public void onNext(RESPONSE r) {
        if (isDisposed()) return;
        onNextAction.onNextCalled(r);
    }

    @Override
    public void onError(Throwable e) {
        if (isDisposed()) return;

        // Fatal errors are rethrown before the error action, so they are never handled as request
        // failures.
        Exceptions.throwIfFatal(e);
        onErrorAction.onErrorCalled(e);
    }

    @Override
    public void onComplete() {
        if (isDisposed()) return;
        onCompletedAction.onCompleteCalled();
    }

    @Override
    public void dispose() {
        // The flag silences later callbacks; the upstream, once subscribed, is disposed too.
        this.disposed = true;
        if (upstream != null) upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Setters are package-private, so only builders in this package wire the actions.
     */
    void setOnNextAction(OnNextAction<RESPONSE> onNextAction) {
        this.onNextAction = onNextAction;
    }

    void setOnCompletedAction(OnCompletedAction onCompletedAction) {
        this.onCompletedAction = onCompletedAction;
    }

    void setOnErrorAction(OnErrorAction onErrorAction) {
        this.onErrorAction = onErrorAction;
    }

    public interface OnNextAction<RESPONSE> {
        /**
         * A default Action which only logs the emission on verbose level.
         */
        OnNextAction NULL = r -> Logger.v("onNextCalled with arg = '%s'", r);

        /**
         * @param arg Observable emission
         */
        void onNextCalled(RESPONSE arg);
    }

    public interface OnCompletedAction {
        /**
         * A default Action which only logs the completion on verbose level.
         */
        OnCompletedAction NULL = () -> Logger.v("onCompletedCalled");

        /**
         * Called on completion.
         */
        void onCompleteCalled();
    }

    public interface OnErrorAction {
        /**
         * A default Action which only logs "onErrorCalled" on Logger with error level.
         */
        OnErrorAction NULL = e -> Logger.e(e, "onErrorCalled");

        /**
         * @param throwable Error emitted by Observable
         */
        void onErrorCalled(Throwable throwable);
    }

    public interface OnSubscribeAction {
        /**
         * A default Action which only logs the disposable on verbose level.
         */
        OnSubscribeAction NULL = d -> Logger.v("onSubscribeCalled with disposable: %s", d);

        /**
         * Called on subscribe.
         *
         * @param disposable the disposable to support unsubscribe
         */
        void onSubscribeCalled(Disposable disposable);
    }
}
