package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN endpoint of the SDK's service server for the "geo" plugin (com.dorribex.geo): `geo/search_nearby`
 * answers the players it holds with a location, nearest to the query's latitude/longitude first, with their distance
 * in metres; a query without a location is refused. A test places the players.
 */
public final class GeoEndpoints {

    /** Players with a location: player id to {latitude, longitude}. */
    private static final Map<String, double[]> PLAYERS = new ConcurrentHashMap<>();

    private GeoEndpoints() {
    }

    static void install() {
        StandInServer.route("geo/search_nearby", GeoEndpoints::searchNearby);
    }

    /** Places a player at a location (the test's own call, as that player's game would report it). */
    public static void place(String playerId, double latitude, double longitude) {
        PLAYERS.put(playerId, new double[] {latitude, longitude});
    }

    private static StandInServer.Answer searchNearby(StandInServer.Received r) throws Exception {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.params.get("latitude"));
            lng = Double.parseDouble(r.params.get("longitude"));
        } catch (RuntimeException e) {
            return StandInServer.Answer.json(400, new JSONObject().put("err_code", 400)
                    .put("err_detail", "latitude and longitude required").toString());
        }
        List<JSONObject> near = new ArrayList<>();
        for (Map.Entry<String, double[]> p : PLAYERS.entrySet()) {
            near.add(new JSONObject().put("player_id", p.getKey()).put("latitude", p.getValue()[0])
                    .put("longitude", p.getValue()[1]).put("distance", Math.round(metres(lat, lng, p.getValue()))));
        }
        near.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
        return StandInServer.Answer.json(200, new JSONObject().put("result",
                new JSONObject().put("list", new JSONArray(near))).toString());
    }

    /** Great-circle distance (haversine). */
    private static double metres(double lat, double lng, double[] to) {
        double dLat = Math.toRadians(to[0] - lat);
        double dLng = Math.toRadians(to[1] - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
