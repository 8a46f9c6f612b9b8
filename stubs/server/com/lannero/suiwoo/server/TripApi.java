/*
 * Part of the replacement server (see ReplacementServer): the itineraries, products and help
 * requests of notes/endpoints.md §4.10.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;

/** Trips ("trips"), their day products, the product catalogue (seed) and help requests. */
class TripApi {
    private final ReplacementServer server;

    TripApi(ReplacementServer server) {
        this.server = server;
    }
}
