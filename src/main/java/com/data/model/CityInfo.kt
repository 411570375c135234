package com.data.model

/** A location result: state 1 with the place and coordinates, state 0 when the fix was unusable. */
class CityInfo {
    var state = 0
    var code = ""
    var province = ""
    var city = ""
    var district = ""
    var aoiName = ""
    var latitude = 0.0
    var longitude = 0.0
}
