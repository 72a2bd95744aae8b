package zen.jiao.beautifulgirlswallpaperhd

// The user's geolocation, filled by getGeoLocation and read by the user record and the payment e-mail
object Constants {
    var CITY = ""
    var CONTINENT = ""
    var COUNTRY = ""
    var CURRENCY = ""
    var IP = ""
    var ISP = ""
    var LATITUDE = 0.0
    var LONGITUDE = 0.0
    var REGION = ""
    var TIMEZONE = ""
    var ZIP = ""
}
