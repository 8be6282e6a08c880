/*
 * Serializes the city result with Gson and saves the JSON string under the preference key
 * "cityList"; a null result is written as the text "null".
 */
package com.hikvision.carservice.presenter

import com.google.gson.Gson
import com.hikvision.carservice.base.Optional
import com.hikvision.carservice.ben.CityResultBean
import com.hikvision.carservice.util.PreferenceUtil
import io.reactivex.functions.Consumer

internal object CityListConsumer : Consumer<Optional<CityResultBean?>> {
    override fun accept(t: Optional<CityResultBean?>) {
        PreferenceUtil.saveString("cityList", Gson().toJson(t.includeNull))
    }

}
