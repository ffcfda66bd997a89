/*
 * Stub server endpoints for attendance (clock in and out) and the courier's location and delivery area.
 * Part of the stand-in for the app's server (see StubServer). State (data/attendance.json):
 * "attendances" (userId, type "0" clock in / "1" clock out, createTime, address, longitude, latitude),
 * "systemConfig" (one record: lowestWorkhours, reportPositionFrequency in seconds, and "now", the
 * server's clock when set, else the real clock), "bindMerchants" (courierId, title),
 * "courierOrgs" (courierId, orgName, address) and "courierLocations" (the last position per userId).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class AttendanceApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        Db db = s.db;
        s.on("systemconfigController.do?getSystemTime", p -> ok(now(db).format(TIME)));
        s.on("ci/attendanceController.do?isOnDuty", p -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("isOnduty", onDuty(db, p.get("courierId")));
            obj.addProperty("lowestWorkhours", config(db).get("lowestWorkhours").getAsString());
            return ok(obj);
        });
        s.on("ci/attendanceController.do?queryAttendancesByUserId", p -> ok(Db.page(records(db, p.get("userId")), p)));
        s.on("ci/attendanceController.do?saveAttendance", p -> {
            String userId = p.get("userId");
            if (db.find("couriers", "userId", userId) == null) {
                return fail("用户不存在");
            }
            boolean on = onDuty(db, userId);
            if ("0".equals(p.get("type")) && on) {
                return fail("您已打卡上班，请勿重复打卡");
            }
            if (!"0".equals(p.get("type")) && !on) {
                return fail("您还未打卡上班");
            }
            JsonObject a = new JsonObject();
            a.addProperty("userId", userId);
            a.addProperty("type", "0".equals(p.get("type")) ? "0" : "1");
            a.addProperty("createTime", now(db).format(TIME));
            a.addProperty("address", p.get("address"));
            a.addProperty("longitude", p.get("longitude"));
            a.addProperty("latitude", p.get("latitude"));
            db.insert("attendances", a);
            JsonObject obj = new JsonObject();
            obj.addProperty("reportPositionFrequency", config(db).get("reportPositionFrequency").getAsInt());
            return ok(obj);
        });
        s.on("ci/attendanceController.do?getEffectiveTime", p -> {
            // The day's duty: its first clock-in to the first clock-out after it (or now, while the
            // courier is still on it), on the day of the latest clock-in.
            List<JsonObject> rows = records(db, p.get("courierId"));
            LocalDateTime start = null;
            for (JsonObject a : rows) {
                if ("0".equals(a.get("type").getAsString())
                        && (start == null || time(a).toLocalDate().equals(start.toLocalDate()))) {
                    start = time(a);
                }
            }
            if (start == null) {
                return fail("您还未打卡上班");
            }
            LocalDateTime end = now(db);
            for (JsonObject a : rows) {
                if ("1".equals(a.get("type").getAsString()) && time(a).isAfter(start)) {
                    end = time(a);
                }
            }
            long minutes = Duration.between(start, end).toMinutes();
            JsonObject obj = new JsonObject();
            obj.addProperty("effectiveTime", minutes / 60 + "小时" + minutes % 60 + "分钟");
            obj.addProperty("state", minutes >= config(db).get("lowestWorkhours").getAsDouble() * 60 ? "1" : "0");
            return ok(obj);
        });
        s.on("ci/attendanceController.do?queryMonthAttendancesByUserId", p -> {
            // This month's records, one entry per day (newest day first), each day's in time order.
            String month = now(db).format(DateTimeFormatter.ofPattern("yyyy-MM"));
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> rows = records(db, p.get("userId"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                String date = rows.get(i).get("createTime").getAsString().substring(0, 10);
                if (date.startsWith(month)) {
                    days.computeIfAbsent(date, d -> new JsonArray()).add(rows.get(i));
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject day = new JsonObject();
                day.addProperty("date", e.getKey());
                day.add("attendanceList", e.getValue());
                out.add(0, day);
            }
            return ok(Db.page(out, p));
        });
        s.on("ci/courierController.do?queryBindMerchantList", p -> ok(Db.page(db.where("bindMerchants", "courierId", p.get("courierId")), p)));
        s.on("orgController.do?getOrgByCourierId", p -> ok(Db.page(db.where("courierOrgs", "courierId", p.get("courierId")), p)));
        s.on("ci/courierController.do?saveUserRenewalLocation", p -> {
            JsonObject last = db.find("courierLocations", "userId", p.get("userId"));
            if (last == null) {
                last = new JsonObject();
                last.addProperty("userId", p.get("userId"));
                db.insert("courierLocations", last);
            }
            last.addProperty("longitude", p.get("longitude"));
            last.addProperty("latitude", p.get("latitude"));
            last.addProperty("updateTime", now(db).format(TIME));
            return ok(null);
        });
    }

    /** On duty when the courier's latest attendance record is a clock-in (type "0"). */
    static boolean onDuty(Db db, String courierId) {
        List<JsonObject> rows = records(db, courierId);
        return !rows.isEmpty() && "0".equals(rows.get(0).get("type").getAsString());
    }

    /** The courier's attendance records, newest first. */
    static List<JsonObject> records(Db db, String userId) {
        List<JsonObject> rows = db.where("attendances", "userId", userId);
        Collections.reverse(rows); // the later saved first among records of the same second
        rows.sort(Comparator.comparing(AttendanceApi::time).reversed());
        return rows;
    }

    static JsonObject config(Db db) {
        return db.table("systemConfig").get(0);
    }

    static LocalDateTime now(Db db) {
        JsonObject c = config(db);
        return c.has("now") ? LocalDateTime.parse(c.get("now").getAsString(), TIME) : LocalDateTime.now().withNano(0);
    }

    private static LocalDateTime time(JsonObject a) {
        return LocalDateTime.parse(a.get("createTime").getAsString(), TIME);
    }
}
