// Stand-in for the clinic's Mobile API: the endpoints of AppServices.AppAPI, answered from the Store.
package com.solvanix.tabebapp.mobileapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.solvanix.tabebapp.mobileapi.Store.*;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {
    private static final Map<String, String[]> TEXT = new HashMap<>();
    private static final DateTimeFormatter AM_PM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    static {
        text("fields", "Please fill in all required fields", "يرجى تعبئة جميع الحقول المطلوبة");
        text("login", "Wrong user name or password", "اسم المستخدم أو كلمة المرور غير صحيحة");
        text("userName", "This user name is already taken", "اسم المستخدم مستخدم من قبل");
        text("email", "This email address is already registered", "البريد الإلكتروني مسجل من قبل");
        text("badEmail", "The email address is not valid", "البريد الإلكتروني غير صحيح");
        text("unknownEmail", "No account uses this email address", "لا يوجد حساب بهذا البريد الإلكتروني");
        text("notFound", "Not found", "غير موجود");
        text("closed", "This doctor does not take reservations", "هذا الطبيب لا يستقبل حجوزات");
        text("day", "No working hours on this day", "لا توجد مواعيد عمل في هذا اليوم");
        text("time", "This time is not available", "هذا الموعد غير متاح");
        text("noReservation", "You can review a doctor after booking a visit", "يمكنك تقييم الطبيب بعد الحجز لديه");
        text("cancel", "This reservation cannot be cancelled", "لا يمكن إلغاء هذا الحجز");
    }

    private static void text(String key, String en, String ar) { TEXT.put(key, new String[]{en, ar}); }

    private final Store s;

    Api(Store s) { this.s = s; }

    /** The reply of POST api/Mobile/{name}, or null for an unknown name. */
    JsonObject call(String name, JsonObject b, String auth, String langHeader) {
        String lang = "ar".equalsIgnoreCase(langHeader) ? "ar" : "en";
        User u = user(auth);
        switch (name) {
            case "Register": return register(b, lang);
            case "Login": return login(b, lang);
            case "ExternalLogin": return externalLogin(b, lang);
            case "RefreshAccessToken":
                if (u == null) return err("Login");
                u.registrationToken = str(b, "RegistrationToken");
                return ok().put("accessToken", s.newToken(u)).o;
            case "Logout":
                if (u == null) return err("Login");
                s.tokens.remove(token(auth));
                if (str(b, "RegistrationToken").equals(u.registrationToken)) u.registrationToken = null;
                return err("success");
            case "ForgetPassword": {
                String email = str(b, "EmailAddress");
                if (byEmail(email) == null) return err(t("unknownEmail", lang));
                s.passwordResets.add(email);
                return err("");
            }
            case "GetSpecialties": return specialties(b, lang);
            case "GetRegions": return regions(b, lang);
            case "GetCities": return cities(b, lang);
            case "GetDoctors": return doctors(b, u, lang);
            case "GetDoctor": return doctor(b, u, lang);
            case "GetDoctorSchedule": {
                Doctor d = s.doctor(lng(b, "DoctorId"));
                JsonObject o = new JsonObject();
                o.add("doctorSchedules", d == null ? new JsonArray() : schedule(d, str(b, "StartScheduleDate"), (int) lng(b, "ScheduleLength")));
                return o;
            }
            case "GetDoctorSeparatedTime": return separatedTime(b);
            case "CreateReservation": return u == null ? err("Login") : reserve(b, u, lang);
            case "GetReservations": return u == null ? err("Login") : reservations(b, u, lang);
            case "CancelReservation": return u == null ? err("Login") : cancel(b, u, lang);
            case "AddToFavorite": return u == null ? err("Login") : addFavorite(b, u, lang);
            case "DeleteFromFavorite": {
                if (u == null) return err("Login");
                long id = lng(b, "Id");
                return s.favorites.removeIf(f -> f.id == id && f.userId == u.id) ? err("success") : err(t("notFound", lang));
            }
            case "GetMyFavorites": return u == null ? err("Login") : favorites(b, u, lang);
            case "GetDoctorReviews": return reviews(b, u, lang);
            case "AddReview": return u == null ? err("Login") : addReview(b, u, lang);
            case "GetCategories": {
                long parent = lng(b, "ParentId");
                JsonArray a = new JsonArray();
                for (Category c : s.categories) if (c.parentId == parent) a.add(category(c, lang));
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.add("categories", a);
                o.addProperty("message", "");
                return o;
            }
            case "GetOffers": return offers(b, u, lang);
            case "GetOffer": return offer(b, u, lang);
            case "GetMyProfile": return u == null ? err("Login") : ok().put("user", apiUser(u)).o;
            case "SendContactMessage": {
                Message m = new Message();
                m.email = str(b, "Email");
                m.subject = str(b, "Subject");
                m.message = str(b, "Message");
                if (m.email.isEmpty() || m.subject.isEmpty() || m.message.isEmpty()) return err(t("fields", lang));
                if (!m.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(t("badEmail", lang));
                s.messages.add(m);
                return ok().o;
            }
            case "about": return ok().put("text", s.about.getOrDefault(lang, s.about.get("en"))).o;
            default: return null;
        }
    }

    /** UpdateMyProfile: multipart parts Data (ApiUserDto JSON), lang, optional Avatar file. */
    JsonObject updateProfile(Map<String, MobileApiServer.Part> parts, String auth) {
        MobileApiServer.Part langPart = parts.get("lang");
        String lang = langPart != null && "ar".equalsIgnoreCase(langPart.text().trim()) ? "ar" : "en";
        User u = user(auth);
        if (u == null) return err("Login");
        MobileApiServer.Part data = parts.get("Data");
        if (data != null) {
            JsonObject d = JsonParser.parseString(data.text()).getAsJsonObject();
            String userName = str(d, "userName"), email = str(d, "emailAddress");
            for (User o : s.users) {
                if (o == u) continue;
                if (!userName.isEmpty() && userName.equalsIgnoreCase(o.userName)) return err(t("userName", lang));
                if (!email.isEmpty() && email.equalsIgnoreCase(o.emailAddress)) return err(t("email", lang));
            }
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(t("badEmail", lang));
            if (!str(d, "name").isEmpty()) u.name = str(d, "name");
            if (d.has("surname")) u.surname = str(d, "surname");
            if (!userName.isEmpty()) u.userName = userName;
            if (d.has("phoneNumber")) u.phoneNumber = str(d, "phoneNumber");
            if (!email.isEmpty()) u.emailAddress = email;
        }
        MobileApiServer.Part avatar = parts.get("Avatar");
        if (avatar != null && avatar.data.length > 0) {
            String f = avatar.filename == null ? "" : avatar.filename;
            String ext = f.lastIndexOf('.') >= 0 ? f.substring(f.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".png";
            u.avatar = "Files/Users/" + u.id + "-" + s.nextId() + ext;
            s.files.put(u.avatar, avatar.data);
        }
        return ok().put("user", apiUser(u)).o;
    }

    // ---------------------------------------------------------------- users

    private JsonObject register(JsonObject b, String lang) {
        User n = new User();
        n.userName = str(b, "userName");
        n.emailAddress = str(b, "emailAddress");
        n.password = str(b, "password");
        n.name = str(b, "name");
        n.surname = str(b, "surname");
        n.phoneNumber = str(b, "phoneNumber");
        n.avatar = str(b, "avatar");
        n.registrationToken = str(b, "RegistrationToken");
        if (n.userName.isEmpty() || n.emailAddress.isEmpty() || n.password.isEmpty() || n.name.isEmpty())
            return err(t("fields", lang));
        if (!n.emailAddress.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(t("badEmail", lang));
        for (User o : s.users) {
            if (n.userName.equalsIgnoreCase(o.userName)) return err(t("userName", lang));
            if (n.emailAddress.equalsIgnoreCase(o.emailAddress)) return err(t("email", lang));
        }
        n.id = s.nextId();
        s.users.add(n);
        return ok().put("accessToken", s.newToken(n)).o;
    }

    private JsonObject login(JsonObject b, String lang) {
        String name = str(b, "userNameOrEmailAddress"), password = str(b, "password");
        for (User u : s.users) {
            if ((name.equalsIgnoreCase(u.userName) || name.equalsIgnoreCase(u.emailAddress)) && password.equals(u.password)) {
                u.registrationToken = str(b, "RegistrationToken");
                return ok().put("accessToken", s.newToken(u)).o;
            }
        }
        return err(t("login", lang));
    }

    private JsonObject externalLogin(JsonObject b, String lang) {
        String provider = str(b, "Provider"), key = str(b, "ProviderKey"), email = str(b, "EmailAddress");
        if (key.isEmpty()) return err(t("fields", lang));
        User u = null;
        for (User o : s.users) if (key.equals(o.providerKey) && provider.equals(o.provider)) u = o;
        if (u == null && !email.isEmpty()) u = byEmail(email);
        if (u == null) {
            u = new User();
            u.id = s.nextId();
            u.name = str(b, "name");
            u.emailAddress = email;
            u.userName = email.isEmpty() ? provider + key : email;
            s.users.add(u);
        }
        u.provider = provider;
        u.providerKey = key;
        u.registrationToken = str(b, "RegistrationToken");
        return ok().put("accessToken", s.newToken(u)).o;
    }

    private User user(String auth) {
        Long id = s.tokens.get(token(auth));
        return id == null ? null : s.user(id);
    }

    private static String token(String auth) {
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private User byEmail(String email) {
        for (User u : s.users) if (u.emailAddress != null && u.emailAddress.equalsIgnoreCase(email)) return u;
        return null;
    }

    // ---------------------------------------------------------------- lookups

    private JsonObject specialties(JsonObject b, String lang) {
        String q = str(b, "name").toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (Specialty x : s.specialties)
            if (x.name.toLowerCase(Locale.ROOT).contains(q) || (x.nameAr != null && x.nameAr.contains(q))) a.add(specialty(x, lang));
        return ok().put("specialties", a).o;
    }

    private JsonObject regions(JsonObject b, String lang) {
        String q = str(b, "Name").toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (Region r : s.regions) {
            if (!loc(r.name, r.nameAr, lang).toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("name", loc(r.name, r.nameAr, lang));
            a.add(o);
        }
        return ok().put("regions", a).o;
    }

    private JsonObject cities(JsonObject b, String lang) {
        long region = lng(b, "RegionId");
        String regionName = str(b, "RegionName"), q = str(b, "Name").toLowerCase(Locale.ROOT);
        if (region == 0 && !regionName.isEmpty())
            for (Region r : s.regions) if (regionName.equals(r.name) || regionName.equals(r.nameAr)) region = r.id;
        JsonArray a = new JsonArray();
        for (City c : s.cities) {
            if (region != 0 && c.regionId != region) continue;
            if (!loc(c.name, c.nameAr, lang).toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("regionId", c.regionId);
            o.addProperty("name", loc(c.name, c.nameAr, lang));
            o.addProperty("id", c.id);
            a.add(o);
        }
        return ok().put("cities", a).o;
    }

    // ---------------------------------------------------------------- doctors

    private JsonObject doctors(JsonObject b, User u, String lang) {
        long specialty = lng(b, "SpecialtyId"), city = lng(b, "CityId");
        String q = str(b, "Name").toLowerCase(Locale.ROOT);
        double lat = num(b, "Latitude", 0), lon = num(b, "Longitude", 0);
        List<Doctor> list = s.doctors.stream()
                .filter(d -> specialty == 0 || d.specialtyId == specialty)
                .filter(d -> city == 0 || d.cityId == city)
                .filter(d -> d.name.toLowerCase(Locale.ROOT).contains(q))
                .collect(Collectors.toList());
        if (lat != 0 || lon != 0) list.sort(Comparator.comparingDouble(d -> distance(d, lat, lon)));
        JsonArray a = new JsonArray();
        for (Doctor d : page(list, b)) {
            JsonObject o = doctorFields(d, lat, lon, u, lang);
            o.addProperty("allowReservation", d.allowReservation);
            o.addProperty("id", d.id);
            a.add(o);
        }
        return ok().put("totalCount", list.size()).put("doctors", a).o;
    }

    /** The fields a doctor's row and its details page share. */
    private JsonObject doctorFields(Doctor d, double lat, double lon, User u, String lang) {
        Specialty sp = s.specialty(d.specialtyId);
        JsonObject o = new JsonObject();
        o.addProperty("avatar", d.avatar);
        o.addProperty("distance", distance(d, lat, lon));
        o.addProperty("examinationPrice", d.examinationPrice);
        o.addProperty("isFavorite", favorite(u, d.id, null) != null);
        o.addProperty("latitude", d.latitude);
        o.addProperty("longitude", d.longitude);
        o.addProperty("name", d.name);
        o.addProperty("specialtyId", d.specialtyId);
        o.addProperty("specialtyName", sp == null ? "" : loc(sp.name, sp.nameAr, lang));
        o.addProperty("specialtyAvatar", sp == null ? "" : sp.avatar);
        o.addProperty("totalRate", rate(d.id));
        o.addProperty("address", d.address);
        return o;
    }

    private JsonObject doctor(JsonObject b, User u, String lang) {
        Doctor d = s.doctor(lng(b, "Id"));
        if (d == null) return err(t("notFound", lang));
        d.totalSeen++;
        JsonObject o = doctorFields(d, num(b, "Latitude", 0), num(b, "Longitude", 0), u, lang);
        o.addProperty("totalSeen", d.totalSeen);
        o.add("doctorScheduleList", schedule(d, "", (int) lng(b, "ScheduleLength")));
        JsonArray tags = new JsonArray();
        for (String tag : d.tags) {
            JsonObject t = new JsonObject();
            t.addProperty("doctorId", d.id);
            t.addProperty("name", tag);
            tags.add(t);
        }
        o.add("doctorTags", tags);
        o.addProperty("examinationPeriod", d.examinationPeriod);
        o.addProperty("precedenceBooking", d.precedenceBooking);
        o.addProperty("aboutDoctor", d.about);
        return ok().put("doctor", o).o;
    }

    /** Up to n working days from the day after start (from today when start is empty or past). */
    private JsonArray schedule(Doctor d, String start, int n) {
        LocalDate from = date(start), day = from == null ? LocalDate.now() : from.plusDays(1);
        if (day.isBefore(LocalDate.now())) day = LocalDate.now();
        if (n <= 0) n = 3;
        JsonArray a = new JsonArray();
        for (int i = 0; i < 366 && a.size() < n; i++, day = day.plusDays(1)) {
            String h = d.hours.get(day.getDayOfWeek().name());
            if (h == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id * 10 + day.getDayOfWeek().getValue());
            o.addProperty("isAvailable", d.allowReservation && !free(d, day).isEmpty());
            o.addProperty("day", day.toString());
            o.addProperty("timeFrom", h.split("-")[0]);
            o.addProperty("timeTo", h.split("-")[1]);
            a.add(o);
        }
        return a;
    }

    private JsonObject separatedTime(JsonObject b) {
        Doctor d = s.doctor(lng(b, "DoctorId"));
        LocalDate day = date(str(b, "SelectedDate"));
        JsonArray a = new JsonArray();
        if (d != null && day != null && d.allowReservation) {
            for (LocalTime t : free(d, day)) {
                JsonObject o = new JsonObject();
                o.addProperty("isAvailable", true);
                o.addProperty("timeSp", t.toString());
                o.addProperty("timeString", t.format(AM_PM));
                a.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("separatedTimes", a);
        return o;
    }

    /** The doctor's hours that day cut by examinationPeriod, less what is booked and what has passed. */
    private List<LocalTime> free(Doctor d, LocalDate day) {
        List<LocalTime> slots = new ArrayList<>();
        String h = d.hours.get(day.getDayOfWeek().name());
        if (h == null || day.isBefore(LocalDate.now())) return slots;
        int from = LocalTime.parse(h.split("-")[0]).toSecondOfDay() / 60, to = LocalTime.parse(h.split("-")[1]).toSecondOfDay() / 60;
        int period = Math.max(d.examinationPeriod, 5);
        for (int m = from; m + period <= to; m += period) slots.add(LocalTime.of(m / 60, m % 60));
        List<Reservation> booked = s.reservations.stream()
                .filter(r -> !r.cancelled && r.doctorId == d.id && day.toString().equals(r.reservationDate))
                .collect(Collectors.toList());
        if (d.precedenceBooking) {
            // first come, first served: each booking takes the next place of the day
            slots = new ArrayList<>(slots.subList(Math.min(booked.size(), slots.size()), slots.size()));
        } else {
            for (Reservation r : booked) slots.remove(time(r.examinationTime));
        }
        if (day.equals(LocalDate.now())) slots.removeIf(t -> !t.isAfter(LocalTime.now()));
        return slots;
    }

    // ---------------------------------------------------------------- reservations

    private JsonObject reserve(JsonObject b, User u, String lang) {
        long offerId = lng(b, "OfferId");
        Offer offer = offerId == 0 ? null : s.offer(offerId);
        if (offerId != 0 && offer == null) return err(t("notFound", lang));
        Doctor d = s.doctor(offer != null ? offer.doctorId : lng(b, "DoctorId"));
        if (d == null) return err(t("notFound", lang));
        if (!d.allowReservation) return err(t("closed", lang));
        LocalDate day = date(str(b, "ReservationDate"));
        if (day == null || !d.hours.containsKey(day.getDayOfWeek().name()) || day.isBefore(LocalDate.now()))
            return err(t("day", lang));
        List<LocalTime> free = free(d, day);
        String time = str(b, "ExaminationTime");
        if (free.isEmpty() || (!d.precedenceBooking && !free.contains(time(time)))) return err(t("time", lang));
        Reservation r = new Reservation();
        r.id = s.nextId();
        r.userId = u.id;
        r.doctorId = d.id;
        r.offerId = offer == null ? null : offer.id;
        r.examinationPrice = num(b, "ExaminationPrice", offer != null ? afterDiscount(offer) : d.examinationPrice);
        r.reservationDate = day.toString();
        r.examinationTime = time;
        s.reservations.add(r);
        return err("success");
    }

    private JsonObject reservations(JsonObject b, User u, String lang) {
        boolean offers = lng(b, "ReservationType") == 2;
        List<Reservation> list = s.reservations.stream()
                .filter(r -> r.userId == u.id && !r.cancelled && (r.offerId != null) == offers)
                .sorted(Comparator.comparing((Reservation r) -> r.reservationDate + " " + time(r.examinationTime)).thenComparingLong(r -> r.id).reversed())
                .collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (Reservation r : page(list, b)) {
            JsonObject o = new JsonObject();
            o.addProperty("canCancel", !LocalDate.parse(r.reservationDate).isBefore(LocalDate.now()));
            o.add("creatorUser", smallUser(u));
            o.addProperty("doctorId", r.doctorId);
            o.addProperty("examinationPrice", r.examinationPrice);
            o.addProperty("id", r.id);
            o.add("doctor", smallDoctor(s.doctor(r.doctorId), lang));
            o.addProperty("reservationDate", r.reservationDate);
            o.addProperty("examinationTime", r.examinationTime);
            o.addProperty("creatorUserName", fullName(u));
            if (r.offerId != null) o.add("offer", smallOffer(s.offer(r.offerId), lang));
            a.add(o);
        }
        return ok().put("totalCount", list.size()).put("reservations", a).o;
    }

    private JsonObject cancel(JsonObject b, User u, String lang) {
        long id = lng(b, "Id");
        for (Reservation r : s.reservations) {
            if (r.id != id || r.userId != u.id) continue;
            if (r.cancelled || LocalDate.parse(r.reservationDate).isBefore(LocalDate.now())) return err(t("cancel", lang));
            r.cancelled = true;
            return err("success");
        }
        return err(t("notFound", lang));
    }

    // ---------------------------------------------------------------- favourites and reviews

    /** Flips the favourite of DoctorId or OfferId. */
    private JsonObject addFavorite(JsonObject b, User u, String lang) {
        long doctorId = lng(b, "DoctorId"), offerId = lng(b, "OfferId");
        if (doctorId != 0 ? s.doctor(doctorId) == null : s.offer(offerId) == null) return err(t("notFound", lang));
        Favorite f = doctorId != 0 ? favorite(u, doctorId, null) : favorite(u, null, offerId);
        if (f != null) {
            s.favorites.remove(f);
        } else {
            f = new Favorite();
            f.id = s.nextId();
            f.userId = u.id;
            if (doctorId != 0) f.doctorId = doctorId; else f.offerId = (int) offerId;
            s.favorites.add(f);
        }
        return err("success");
    }

    private Favorite favorite(User u, Long doctorId, Long offerId) {
        if (u == null) return null;
        for (Favorite f : s.favorites) {
            if (f.userId != u.id) continue;
            if (doctorId != null && f.doctorId != null && f.doctorId.longValue() == doctorId) return f;
            if (offerId != null && f.offerId != null && f.offerId.longValue() == offerId) return f;
        }
        return null;
    }

    private JsonObject favorites(JsonObject b, User u, String lang) {
        boolean offers = lng(b, "FavoriteType") == 2;
        JsonArray a = new JsonArray();
        for (Favorite f : s.favorites) {
            if (f.userId != u.id || (f.offerId != null) != offers) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            if (offers) {
                o.addProperty("offerId", f.offerId);
                o.add("offer", smallOffer(s.offer(f.offerId), lang));
            } else {
                o.addProperty("doctorId", f.doctorId);
                o.add("doctor", smallDoctor(s.doctor(f.doctorId), lang));
            }
            a.add(o);
        }
        return ok().put("favorites", a).o;
    }

    private JsonObject reviews(JsonObject b, User u, String lang) {
        long doctorId = lng(b, "DoctorId");
        if (s.doctor(doctorId) == null) return err(t("notFound", lang));
        JsonArray a = new JsonArray();
        List<Review> list = s.reviews.stream().filter(v -> v.doctorId == doctorId)
                .sorted(Comparator.comparingLong((Review v) -> v.time).reversed()).collect(Collectors.toList());
        for (Review v : list) {
            JsonObject o = new JsonObject();
            User by = s.user(v.userId);
            o.addProperty("id", v.id);
            o.addProperty("rate", v.rate);
            o.addProperty("comment", v.comment);
            o.addProperty("creatorUserName", by == null ? "" : fullName(by));
            o.addProperty("timeFromNow", ago(v.time, lang));
            a.add(o);
        }
        return ok().put("hasReservation", hasReservation(u, doctorId)).put("reviews", a)
                .put("totalRate", String.format(Locale.ENGLISH, "%.2f", rate(doctorId))).o;
    }

    private JsonObject addReview(JsonObject b, User u, String lang) {
        long doctorId = lng(b, "DoctorId");
        String comment = str(b, "Comment").trim();
        if (s.doctor(doctorId) == null) return err(t("notFound", lang));
        if (comment.isEmpty()) return err(t("fields", lang));
        if (!hasReservation(u, doctorId)) return err(t("noReservation", lang));
        Review v = new Review();
        v.id = s.nextId();
        v.doctorId = doctorId;
        v.userId = u.id;
        v.rate = (float) Math.max(0, Math.min(5, num(b, "Rate", 0)));
        v.comment = comment;
        v.time = System.currentTimeMillis();
        s.reviews.add(v);
        return err("success");
    }

    private boolean hasReservation(User u, long doctorId) {
        return u != null && s.reservations.stream().anyMatch(r -> r.userId == u.id && r.doctorId == doctorId && !r.cancelled);
    }

    private float rate(long doctorId) {
        return (float) s.reviews.stream().filter(v -> v.doctorId == doctorId).mapToDouble(v -> v.rate).average().orElse(0);
    }

    private static String ago(long time, String lang) {
        long m = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        boolean ar = "ar".equals(lang);
        if (m < 1) return ar ? "الآن" : "just now";
        if (m < 60) return ar ? "منذ " + m + " دقيقة" : m + (m == 1 ? " minute ago" : " minutes ago");
        if (m < 1440) return ar ? "منذ " + m / 60 + " ساعة" : m / 60 + (m < 120 ? " hour ago" : " hours ago");
        return ar ? "منذ " + m / 1440 + " يوم" : m / 1440 + (m < 2880 ? " day ago" : " days ago");
    }

    // ---------------------------------------------------------------- offers

    private JsonObject offers(JsonObject b, User u, String lang) {
        long filter = lng(b, "OfferFilter"), city = lng(b, "CityId"), category = lng(b, "CategoryId");
        Predicate<Offer> inCategory = o -> {
            Category c = s.category(o.categoryId);
            return category == 0 || o.categoryId == category || (c != null && c.parentId == category);
        };
        List<Offer> list = s.offers.stream().filter(inCategory)
                .filter(o -> city == 0 || (s.doctor(o.doctorId) != null && s.doctor(o.doctorId).cityId == city))
                .collect(Collectors.toList());
        if (filter == 1) list.sort(Comparator.comparingInt((Offer o) -> o.totalSeen).reversed());
        if (filter == 2) list.sort(Comparator.comparingLong((Offer o) -> booked(o)).thenComparingDouble(o -> o.discount).reversed());
        JsonArray a = new JsonArray();
        for (Offer o : page(list, b)) {
            JsonObject j = offerFields(o, u, lang);
            j.addProperty("id", o.id);
            j.addProperty("doctorName", s.doctor(o.doctorId).name);
            a.add(j);
        }
        return ok().put("totalCount", list.size()).put("offers", a).o;
    }

    private JsonObject offer(JsonObject b, User u, String lang) {
        Offer o = s.offer(lng(b, "Id"));
        if (o == null) return err(t("notFound", lang));
        o.totalSeen++;
        Doctor d = s.doctor(o.doctorId);
        Specialty sp = s.specialty(d.specialtyId);
        JsonObject j = offerFields(o, u, lang);
        j.addProperty("doctorAddress", d.address);
        j.addProperty("doctorId", d.id);
        j.addProperty("doctorName", d.name);
        j.addProperty("examinationPeriod", d.examinationPeriod);
        j.addProperty("doctorImage", d.avatar);
        j.addProperty("id", (double) o.id);
        j.addProperty("latitude", d.latitude);
        j.addProperty("longitude", d.longitude);
        j.addProperty("precedenceBooking", d.precedenceBooking);
        j.addProperty("specialtyName", sp == null ? "" : loc(sp.name, sp.nameAr, lang));
        j.addProperty("totalSeen", (double) o.totalSeen);
        j.add("doctorScheduleList", schedule(d, "", (int) lng(b, "ScheduleLength")));
        return ok().put("offer", j).o;
    }

    private JsonObject offerFields(Offer o, User u, String lang) {
        Category c = s.category(o.categoryId), parent = c == null ? null : s.category(c.parentId);
        JsonObject j = new JsonObject();
        j.addProperty("afterDiscount", afterDiscount(o));
        j.addProperty("categoryName", c == null ? "" : loc(c.name, c.nameAr, lang));
        j.addProperty("discount", o.discount);
        j.addProperty("isFavorite", favorite(u, null, (long) o.id) != null);
        j.addProperty("offerImage", o.image);
        j.addProperty("offerName", o.name);
        j.addProperty("parentCategoryName", parent == null ? "" : loc(parent.name, parent.nameAr, lang));
        j.addProperty("price", o.price);
        j.addProperty("totalRate", rate(o.doctorId));
        return j;
    }

    private long booked(Offer o) {
        return s.reservations.stream().filter(r -> !r.cancelled && r.offerId != null && r.offerId == o.id).count();
    }

    private static double afterDiscount(Offer o) {
        return Math.round((o.price - o.price * o.discount / 100) * 100) / 100.0;
    }

    // ---------------------------------------------------------------- nested objects

    private JsonObject specialty(Specialty x, String lang) {
        JsonObject o = new JsonObject();
        if (x == null) return o;
        o.addProperty("id", x.id);
        o.addProperty("name", loc(x.name, x.nameAr, lang));
        o.addProperty("avatarPath", x.avatar);
        o.addProperty("avatar", x.avatar);
        return o;
    }

    private JsonObject category(Category c, String lang) {
        JsonObject o = new JsonObject();
        if (c == null) return o;
        Category parent = s.category(c.parentId);
        o.addProperty("id", c.id);
        o.addProperty("parentId", c.parentId);
        o.addProperty("name", loc(c.name, c.nameAr, lang));
        o.addProperty("filePath", c.file.substring(c.file.lastIndexOf('/') + 1));
        o.addProperty("fullFilePath", c.file);
        o.addProperty("parentCategory", parent == null ? "" : loc(parent.name, parent.nameAr, lang));
        return o;
    }

    private JsonObject smallDoctor(Doctor d, String lang) {
        JsonObject o = new JsonObject();
        if (d == null) return o;
        o.addProperty("allowReservation", d.allowReservation);
        o.addProperty("examinationPrice", d.examinationPrice);
        o.addProperty("examinationPeriod", d.examinationPeriod);
        o.addProperty("id", d.id);
        o.addProperty("latitude", d.latitude);
        o.addProperty("longitude", d.longitude);
        o.addProperty("specialtyId", d.specialtyId);
        o.addProperty("totalRate", rate(d.id));
        o.addProperty("userId", d.id);
        o.addProperty("name", d.name);
        o.addProperty("avatar", d.avatar);
        o.addProperty("avatarPath", d.avatar);
        o.addProperty("address", d.address);
        o.add("specialty", specialty(s.specialty(d.specialtyId), lang));
        return o;
    }

    private JsonObject smallOffer(Offer x, String lang) {
        JsonObject o = new JsonObject();
        if (x == null) return o;
        o.addProperty("discount", x.discount);
        o.addProperty("price", x.price);
        o.addProperty("name", x.name);
        o.add("doctor", smallDoctor(s.doctor(x.doctorId), lang));
        o.addProperty("fullFilePath", x.image);
        o.add("category", category(s.category(x.categoryId), lang));
        return o;
    }

    private static JsonObject smallUser(User u) {
        JsonObject o = apiUser(u);
        o.addProperty("avatarPath", u.avatar);
        o.addProperty("fullName", fullName(u));
        return o;
    }

    private static JsonObject apiUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", u.avatar);
        o.addProperty("emailAddress", u.emailAddress);
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("phoneNumber", u.phoneNumber);
        o.addProperty("surname", u.surname);
        o.addProperty("userName", u.userName);
        return o;
    }

    private static String fullName(User u) {
        return ((u.name == null ? "" : u.name) + " " + (u.surname == null ? "" : u.surname)).trim();
    }

    // ---------------------------------------------------------------- helpers

    /** A reply builder whose "error" is null: the success mark of reads and logins. */
    private static final class Reply {
        final JsonObject o = new JsonObject();
        Reply put(String k, Object v) {
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
            return this;
        }
    }

    private static Reply ok() {
        Reply r = new Reply();
        r.o.add("error", JsonNull.INSTANCE);
        return r;
    }

    private static JsonObject err(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }

    private static String t(String key, String lang) { return TEXT.get(key)["ar".equals(lang) ? 1 : 0]; }

    private static String loc(String en, String ar, String lang) { return "ar".equals(lang) && ar != null ? ar : en; }

    private static <T> List<T> page(List<T> list, JsonObject b) {
        int start = (int) Math.max(0, lng(b, "Start")), length = (int) lng(b, "Length");
        if (start >= list.size()) return new ArrayList<>();
        return list.subList(start, length > 0 ? Math.min(list.size(), start + length) : list.size());
    }

    private static double distance(Doctor d, double lat, double lon) {
        if (lat == 0 && lon == 0) return 0;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(d.latitude);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(d.longitude - lon) / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    private static LocalDate date(String v) {
        try { return LocalDate.parse(v.trim()); } catch (Exception e) { return null; }
    }

    /** "09:30", "9:30", "09:30 AM" or "9:30 pm" as a time; null otherwise. */
    private static LocalTime time(String v) {
        if (v == null) return null;
        String x = v.trim().toUpperCase(Locale.ROOT);
        for (String p : new String[]{"HH:mm", "H:mm", "hh:mm a", "h:mm a"}) {
            try { return LocalTime.parse(x, DateTimeFormatter.ofPattern(p, Locale.ENGLISH)); } catch (Exception ignored) { }
        }
        return null;
    }

    static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject b, String k, double def) {
        try { return Double.parseDouble(str(b, k).trim()); } catch (Exception e) { return def; }
    }

    static long lng(JsonObject b, String k) { return (long) num(b, k, 0); }

    static JsonObject body(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
