/*
 * Sends form POST requests to endpoints under EnvironmentConfig.HOST_URL and hands the results to
 * caller lambdas. isRecharge and switch each get a client from Renovace.c with AppHttpConfig,
 * build an OkHttp request with the current user id as uid, and enqueue it. The success or error
 * lambda therefore runs later through the callback object, not before the method returns. The
 * single-lambda overloads only forward a null error handler. isRecharge2 reaches the same
 * /activity/isRecharge path through Renovace's builder chain.
 */
package com.galmeto.base.utils

import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.Switch
import com.quararen.renovace2.Renovace
import com.quararen.ut.AppCache
import com.galmeto.base.config.AppHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import okhttp3.FormBody
import okhttp3.Request

object SimpleRequestUitls {

     fun isRecharge2(success: (IsRechargeModel) -> Unit) {
        Renovace.e()
                .b(EnvironmentConfig.HOST_URL + "/activity/isRecharge")
                .a("uid", UserInfoManager.getUserId().toString())
                .a(IsRecharge2ResultCallback(success))
    }

    fun isRecharge(success: (IsRechargeModel) -> Unit, error: (() -> Unit)? = null) {
        val client = Renovace.c(AppHttpConfig::class.java)
        val requestBody = FormBody.Builder()
                .add("uid", UserInfoManager.getUserId().toString())
                .build()
        val request = Request.Builder().url(EnvironmentConfig.HOST_URL + "/activity/isRecharge").post(requestBody).build()
        client!!.newCall(request).enqueue(IsRechargeCallback(error, success))
    }

    fun isRecharge(success: (IsRechargeModel) -> Unit) {
        isRecharge(success, null)
    }

    fun switch(posi: String, success: (Switch) -> Unit, error: (() -> Unit)? = null) {
        val client = Renovace.c(AppHttpConfig::class.java)
        val requestBody = FormBody.Builder()
                .add("posi", posi)
                .add("uid", UserInfoManager.getUserId().toString())
                .add("v", Utility.getVersionCode(AppCache.getContext()))
                .build()
        val request = Request.Builder().url(EnvironmentConfig.HOST_URL + "/q100/switchs").post(requestBody).build()
        client!!.newCall(request).enqueue(SwitchCallback(error, posi, success))
    }

    fun switch(posi: String, success: (Switch) -> Unit) {
        switch(posi, success, null)
    }

}
