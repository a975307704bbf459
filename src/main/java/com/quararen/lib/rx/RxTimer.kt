package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxTimer {
    /** Counts down from [seconds] to 0, one value a second, on the main thread. */
    @JvmStatic
    fun countDown(seconds: Int): Observable<Long> =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds.toLong() + 1)
            .map { seconds - it }
            .observeOn(AndroidSchedulers.mainThread())
}
