// Stand-in for RxLife's ObservableLife: subscribes and disposes when the owner is destroyed.
package com.rxjava.rxlife;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Only this form and the Observer form exist here. The library's ObservableLife also has the
     * other Observable.subscribe forms, with no, one or three consumers.
     */
    public final Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return bound().subscribe(onNext, onError);
    }

    public final void subscribe(Observer<? super T> observer) {
        bound().subscribe(observer);
    }

    /** Watches the owner's lifecycle from subscription until the stream ends. */
    private Observable<T> bound() {
        LifecycleEventObserver[] watcher = new LifecycleEventObserver[1];
        return upstream.doOnSubscribe(d -> {
            watcher[0] = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) d.dispose();
            };
            onMain(() -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) d.dispose();
                else owner.getLifecycle().addObserver(watcher[0]);
            });
        }).doFinally(() -> onMain(() -> owner.getLifecycle().removeObserver(watcher[0])));
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else AndroidSchedulers.mainThread().scheduleDirect(action);
    }
}
