/*
 * Stub server endpoints for attendance (clock in and out) and the courier's location and delivery area.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.ok;

class AttendanceApi {

    static void register(StubServer s) {
        Db db = s.db;
        s.on("ci/attendanceController.do?isOnDuty", p -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("isOnduty", onDuty(db, p.get("courierId")));
            return ok(obj);
        });
    }

    /** On duty when the courier's latest attendance record is a clock-in (type "0"). */
    static boolean onDuty(Db db, String courierId) {
        String last = null;
        for (JsonObject a : db.where("attendances", "userId", courierId)) {
            last = a.get("type").getAsString();
        }
        return "0".equals(last);
    }
}
