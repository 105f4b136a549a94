package standin;

import org.json.JSONObject;

/**
 * STAND-IN endpoints of the dlog (analytics) server. The SDK's dlog_config.properties points it here.
 * <ul>
 * <li>dlog/report: records, one per line, values joined by '|' (gzipped on the first send, plain when the offline
 * queue resends); answers the number of records taken.</li>
 * <li>dlog/heartbeat: one online-time heartbeat as JSON; answers its session and duration.</li>
 * </ul>
 * A test can take the server down ({@link #setAvailable(boolean)}): it then answers 503 to both, as an outage would.
 */
public final class DlogEndpoints {

    private static volatile boolean available = true;

    private DlogEndpoints() {
    }

    static void install() {
        StandInServer.route("dlog/report", request -> {
            if (!available) {
                return StandInServer.Answer.json(503, "{\"code\":503,\"msg\":\"unavailable\"}");
            }
            int records = 0;
            for (String line : request.bodyText().split("\n")) {
                if (!line.isEmpty()) {
                    records++;
                }
            }
            if (records == 0) {
                return StandInServer.Answer.json(400, "{\"code\":400,\"msg\":\"no record\"}");
            }
            return StandInServer.Answer.json(200, "{\"code\":0,\"records\":" + records + "}");
        });
        StandInServer.route("dlog/heartbeat", request -> {
            if (!available) {
                return StandInServer.Answer.json(503, "{\"code\":503,\"msg\":\"unavailable\"}");
            }
            JSONObject beat = new JSONObject(request.bodyText());
            String sessionId = beat.optString("SessionId");
            if (sessionId.isEmpty()) {
                return StandInServer.Answer.json(400, "{\"code\":400,\"msg\":\"no SessionId\"}");
            }
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("SessionId", sessionId);
            answer.put("Duration", beat.optLong("Duration"));
            return StandInServer.Answer.json(200, answer.toString());
        });
    }

    /** The test's own switch: false makes the dlog server answer 503 until set back to true. */
    public static void setAvailable(boolean value) {
        available = value;
    }
}
