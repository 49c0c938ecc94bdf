/*
 * Holds a latitude/longitude pair as strings, both set at construction.
 */
package com.galnedex.project.lovefamily.data.entity

class LatLonBean {
    var latitude = ""
    var longitude = ""

    constructor(latitude: String, longitude: String) {
        this.latitude = latitude
        this.longitude = longitude
    }
}
