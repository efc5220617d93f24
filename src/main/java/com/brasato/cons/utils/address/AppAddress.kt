/*
 * Nested province, city and Country data: each province holds its cities, each city its Country
 * entries, and each entry points back through parent_city_code.
 */
package com.brasato.cons.utils.address

data class AppAddress(
        val city: List<City>,
        val parent_code: String,
        val province_code: String,
        val province_name: String
) {
    data class City(
            val city_code: String,
            val city_name: String,
            val country: List<Country>
    )

    data class Country(
            val country_code: String,
            val country_name: String,
            val parent_city_code: String
    )
}
