/*
 * Pairs a country name with its flag text, giving one row of data for CountryListAdapter.
 */
package com.example.ui.open_account.models;

public class CountryListDataSource {
    String country;
    String flag;

    public CountryListDataSource(String country, String flag){
        this.country = country;
        this.flag = flag;
    }
}
