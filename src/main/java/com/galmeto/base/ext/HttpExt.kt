package com.galmeto.base.ext

import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonResult
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable

/** A failing answer becomes a RenovaceException with its code and message. */
fun <R : CommonResult<*>> checkHttpCode(result: R): R {
    if (!result.isSuccess()) throw RenovaceException(result.code, result.message ?: "")
    return result
}

/**
 * Checks the code and gives the answer's data. An answer without data gives Unit where Unit is asked
 * for, and otherwise fails (RxJava cannot emit null).
 */
inline fun <reified T> filterHttpCode(observable: Observable<out CommonResult<T>>): Observable<T> =
    observable.map {
        val data = checkHttpCode(it).data
        when {
            Unit is T -> Unit as T
            data != null -> data
            else -> throw RenovaceException(it.code, "no data")
        }
    }

/** Checks the code and gives the list (empty when the answer has none). */
fun <T> listFilterHttpCode(observable: Observable<CommonListResult<T>>): Observable<List<T>> =
    observable.map { checkHttpCode(it).data ?: emptyList() }

/** Checks the code and keeps the whole list answer. */
fun <T> listOnlyFilterHttpCode(observable: Observable<CommonListResult<T>>): Observable<CommonListResult<T>> =
    observable.map { checkHttpCode(it) }
