/*
 * Stand-in for AMap search's SuggestionCity (com.amap.api:search), whose searches need AMap's
 * server (see PoiSearch): a city that holds the keyword; this search suggests none.
 */
package com.amap.api.services.core;

public class SuggestionCity {
}
