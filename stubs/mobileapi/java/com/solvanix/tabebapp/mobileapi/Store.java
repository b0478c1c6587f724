// Stand-in for the clinic's Mobile API: its store, seeded from stubs/mobileapi/data.json.
package com.solvanix.tabebapp.mobileapi;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/** What the stand-in knows; tests read the public lists (synchronize on the store while the server runs). */
public class Store {
    public static class Region { public int id; public String name, nameAr; }
    public static class City { public int id, regionId; public String name, nameAr; }
    public static class Specialty { public int id; public String name, nameAr, avatar; }
    public static class Doctor {
        public long id;
        public int specialtyId, cityId, examinationPrice, examinationPeriod, totalSeen;
        public String name, address, about, avatar;
        public double latitude, longitude;
        public boolean allowReservation, precedenceBooking;
        public List<String> tags = new ArrayList<>();
        /** Day of week (SUNDAY ...) to "HH:mm-HH:mm". */
        public Map<String, String> hours = new HashMap<>();
    }
    public static class Category { public int id, parentId; public String name, nameAr, file; }
    public static class Offer {
        public int id, categoryId, totalSeen;
        public long doctorId;
        public String name, image;
        public double price, discount;
    }
    public static class User {
        public long id;
        public String userName, name, surname = "", emailAddress, phoneNumber = "", password, avatar = "";
        public String provider, providerKey, registrationToken;
    }
    public static class Review {
        public long id, doctorId, userId, time;
        public float rate;
        public String comment;
        int daysAgo;
    }
    public static class Reservation {
        public long id, userId, doctorId;
        public Integer offerId;
        public double examinationPrice;
        public String reservationDate, examinationTime;
        public boolean cancelled;
    }
    public static class Favorite { public long id, userId; public Long doctorId; public Integer offerId; }
    public static class Message { public String email, subject, message; }

    public Map<String, String> about = new HashMap<>();
    Map<String, String> imageColors = new HashMap<>();
    public List<Region> regions = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Specialty> specialties = new ArrayList<>();
    public List<Doctor> doctors = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Offer> offers = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public final List<Reservation> reservations = new ArrayList<>();
    public final List<Favorite> favorites = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Emails a password reset was asked for. */
    public final List<String> passwordResets = new ArrayList<>();
    /** Access token to user id. */
    public final Map<String, Long> tokens = new HashMap<>();
    /** Files served by GET, by path relative to the domain. */
    public final Map<String, byte[]> files = new HashMap<>();
    private long lastId = 1000;

    static Store load(String path) throws IOException {
        Store s;
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        long now = System.currentTimeMillis();
        for (Review v : s.reviews) v.time = now - v.daysAgo * 86400000L;
        for (Specialty x : s.specialties) s.seedImage(x.avatar);
        for (Doctor x : s.doctors) s.seedImage(x.avatar);
        for (Category x : s.categories) s.seedImage(x.file);
        for (Offer x : s.offers) s.seedImage(x.image);
        return s;
    }

    long nextId() { return ++lastId; }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    /** A plain one-colour square in the colour of the path's folder (Files/Doctors/1.png: Doctors). */
    private void seedImage(String path) throws IOException {
        if (path == null || path.isEmpty()) return;
        String[] p = path.split("/");
        String hex = imageColors.getOrDefault(p.length > 1 ? p[p.length - 2] : "", "#9E9E9E");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(hex.substring(1), 16);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        files.put(path, out.toByteArray());
    }

    public User user(long id) { for (User u : users) if (u.id == id) return u; return null; }
    public Doctor doctor(long id) { for (Doctor d : doctors) if (d.id == id) return d; return null; }
    public Offer offer(long id) { for (Offer o : offers) if (o.id == id) return o; return null; }
    public Specialty specialty(long id) { for (Specialty x : specialties) if (x.id == id) return x; return null; }
    public Category category(long id) { for (Category c : categories) if (c.id == id) return c; return null; }
}
