package standin;

import org.json.JSONObject;

/**
 * STAND-IN endpoints of the unify-login server (com.ixlavik.zenvidex), reached through the SDK's okhttp layer
 * (com.ixlavik.zenvidex.utilities.basic.net.okhttp).
 */
final class ZenEndpoints {

    private ZenEndpoints() {
    }

    static void install() {
        // 充值限制查询（防沉迷）：{amount, player_id}（JSON 请求体，或表单/查询参数），须带 OAuth 的 Authorization。
        // 未实名的玩家不能充值；服务器不持有实名记录时一律限制。
        StandInServer.route("antiaddiction/paylimit", request -> {
            String authorization = request.headers.get("authorization");
            if (authorization == null || !authorization.startsWith("OAuth ") || !authorization.contains("oauth_token=")) {
                return StandInServer.Answer.json(401, new JSONObject().put("code", 401).put("desc", "token 已失效，请重新登录").toString());
            }
            String type = request.headers.get("content-type");
            JSONObject body = type != null && type.startsWith("application/json") ? new JSONObject(request.bodyText())
                    : new JSONObject(request.params);
            String playerId = body.optString("player_id");
            double amount = body.optDouble("amount", Double.NaN);
            if (playerId.isEmpty() || !(amount > 0)) {
                return StandInServer.Answer.json(400, new JSONObject().put("code", 400).put("desc", "参数错误").toString());
            }
            JSONObject result = new JSONObject()
                    .put("player_id", playerId)
                    .put("amount", amount)
                    .put("prevent", 1)
                    .put("prevent_msg", "根据国家规定，未实名认证的用户无法充值，请先完成实名认证");
            return StandInServer.Answer.json(200, new JSONObject().put("code", 0).put("desc", "success").put("result", result).toString());
        });
    }
}
