// Stand-in for the location SDK's client options (not served on Maven Central). The stand-in
// client answers from the last known fix whatever these options hold.
package com.amap.api.location

class AMapLocationClientOption {
    fun setLocationMode(mode: AMapLocationMode) {}

    fun Й戴ЙЮㄜЮЮ(value: Boolean) {}

    fun ㄜЮЮ戴戴ㄜ(value: Boolean) {}

    fun ㄜ戴戴ЮЙㄜЮ(value: Boolean) {}

    fun Юㄜ戴戴戴Ю(value: Long) {}

    enum class AMapLocationMode { Hight_Accuracy }
}
