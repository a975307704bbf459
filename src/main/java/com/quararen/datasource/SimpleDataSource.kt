package com.quararen.datasource

import io.reactivex.Observable

/**
 * A data source backed by one server call: [asObservable] gives the Observable, which makes the call when subscribed.
 */
class SimpleDataSource<T>(private val source: () -> Observable<T>) {

    fun asObservable(): Observable<T> = Observable.defer { source() }
}
