/*
 * Part of the replacement server (see ReplacementServer): the shared endpoints of notes/endpoints.md
 * §4.4 and §4.13, places, labels and upload credentials, answered from the seed data.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Upload credentials, cities and districts, categories and labels, feedback. */
class CommonApi {
    private final ReplacementServer server;

    CommonApi(ReplacementServer server) {
        this.server = server;
        server.on("/external/alitoken/token", true, this::ossToken);
        server.on("/Home/Common/city_list.html", false, this::cities);
        server.on("/Home/Common/get_area.html", false, this::areas);
        server.on("/Home/Common/get_city_area.html", false, this::citiesWithAreas);
        server.on("/Home/Common/get_postion_totall.html", false, this::allPlaces);
        server.on("/Home/Common/get_swcate_lst.html", false, this::categories);
        server.on("/Home/Common/menu_lable_lst.html", false, this::schemeLabels);
        server.on("/Home/Common/suggestion_add.html", true, this::feedback);
        server.on("/Home/Common/view_list.html", false, this::scenicSpots);
    }

    /**
     * §4.4: temporary OSS credentials. The OSS requests come back to this server through the
     * proxy, which keeps the objects without checking a signature, so any keys serve.
     */
    private Object ossToken(JSONObject req) {
        JSONObject obj = new JSONObject(true);
        obj.put("AccessKeyId", "replacement");
        obj.put("AccessKeySecret", "replacement");
        obj.put("SecurityToken", server.newId());
        obj.put("Expiration", "2099-12-31T23:59:59Z");
        return obj;
    }

    /** URL_CITY_LIST: the seed's cities. */
    private Object cities(JSONObject req) {
        List<JSONObject> cities = new ArrayList<>();
        for (JSONObject c : server.table("cities")) {
            cities.add(place(c, "1", ""));
        }
        return cities;
    }

    /** URL_AREA_LIST: the districts of city_id; the "any" sentinel or an unknown city has none. */
    private Object areas(JSONObject req) {
        List<JSONObject> areas = new ArrayList<>();
        for (JSONObject c : server.where("cities", "id", req.getString("city_id"))) {
            areas.addAll(areasOf(c));
        }
        return areas;
    }

    /** A city's districts as places, each with its city_id. */
    private static List<JSONObject> areasOf(JSONObject c) {
        List<JSONObject> areas = new ArrayList<>();
        for (JSONObject a : c.getJSONArray("areas").toJavaList(JSONObject.class)) {
            JSONObject area = place(a, "2", c.getString("id"));
            area.put("city_id", c.getString("id"));
            areas.add(area);
        }
        return areas;
    }

    /** URL_CITY_AREA_LIST: every city with its districts. */
    private Object citiesWithAreas(JSONObject req) {
        List<JSONObject> cities = new ArrayList<>();
        for (JSONObject c : server.table("cities")) {
            JSONObject city = place(c, "1", "");
            city.put("areas", areasOf(c));
            cities.add(city);
        }
        return cities;
    }

    /** URL_ALL_AREA: the hot cities and every city and district. */
    private Object allPlaces(JSONObject req) {
        List<JSONObject> hot = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : server.table("cities")) {
            JSONObject city = place(c, "1", "");
            all.add(city);
            if ("1".equals(c.getString("is_hot"))) {
                hot.add(city);
            }
            for (JSONObject a : c.getJSONArray("areas").toJavaList(JSONObject.class)) {
                all.add(place(a, "2", c.getString("id")));
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("hotlst", hot);
        obj.put("totlst", all);
        return obj;
    }

    /** A city ("1") or district ("2") in the keys that AreaBean and Area read. */
    private static JSONObject place(JSONObject seed, String type, String parentId) {
        JSONObject p = new JSONObject(true);
        p.put("id", seed.getString("id"));
        p.put("name", seed.getString("name"));
        p.put("p_type", type);
        p.put("parent_id", parentId);
        p.put("pingying", seed.getString("pingying"));
        p.put("pingying_simple", seed.getString("pingying_simple"));
        p.put("pingying_first_char", seed.getString("pingying").substring(0, 1).toUpperCase());
        p.put("is_hot", seed.getString("is_hot") == null ? "0" : seed.getString("is_hot"));
        return p;
    }

    /** URL_GET_LABEL: the categories of cate_type ("1" schemes, "2" mates). */
    private Object categories(JSONObject req) {
        JSONObject obj = new JSONObject(true);
        obj.put("cate_lst", server.where("categories", "cate_type", req.getString("cate_type")));
        return obj;
    }

    /** URL_GET_LABEL_SCHEME: the scheme list's filter labels. */
    private Object schemeLabels(JSONObject req) {
        JSONObject obj = new JSONObject(true);
        obj.put("menu_lable_lst", server.table("labels"));
        return obj;
    }

    /** URL_FEEDBACK: keeps the text with its user. */
    private Object feedback(JSONObject req) {
        JSONObject row = new JSONObject(true);
        row.put("user_id", req.getString("user_id"));
        row.put("des", req.getString("des"));
        row.put("add_datetime", ReplacementServer.now());
        server.table("feedback").add(row);
        return "";
    }

    /** view_list (§4.13): the seed's "scenic_spots", or those whose name holds the viewname. */
    private Object scenicSpots(JSONObject req) {
        String word = req.getString("viewname");
        List<JSONObject> spots = new ArrayList<>();
        for (JSONObject spot : server.table("scenic_spots")) {
            if (word == null || spot.getString("name").contains(word.trim())) {
                spots.add(spot);
            }
        }
        return spots;
    }
}
