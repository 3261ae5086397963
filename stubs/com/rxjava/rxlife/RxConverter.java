// Stand-in for RxLife's RxConverter: the converter handed to Observable.to(...).
package com.rxjava.rxlife;

import io.reactivex.rxjava3.core.ObservableConverter;

public interface RxConverter<T> extends ObservableConverter<T, ObservableLife<T>> {
}
