/* Part of the stand-in school server (stubs/server): the school it serves, seeded from seed.json. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The school: the seed file's sections as Gson objects, kept in memory and changed by the calls
 * (a changed password, a read message ...). Sections: school, studyYear, studyYears, version,
 * phases, grades, subjects, books (with chapters and points), users, classes (with groups),
 * teaching (teacher + class + subject + book), questions, activities, messageBoxes, messages,
 * policy. Handlers read and change them under this object's lock (synchronized on it).
 */
public class SchoolData {

    /** A file kept by the server (an upload or a seeded picture), served under files/. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final JsonObject seed;
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** The SMS codes api/sms/sendSms gave out, by mobile (no SMS is sent: tests read them here). */
    public final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<>();

    SchoolData(JsonObject seed) {
        this.seed = seed;
        for (JsonElement a : array("activities")) {
            String img = str(a.getAsJsonObject(), "activityImgPath");
            if (img.startsWith("files/") && !files.containsKey(img.substring(6))) {
                files.put(img.substring(6), new StoredFile("image/png", solidPng(640, 240, 0x3A8EE6)));
            }
        }
        // A seeded screenshot quiz's picture: the board as a plain grey screen.
        for (JsonElement t : array("tasks")) {
            for (JsonElement f : Views.array(t.getAsJsonObject(), "attachments")) {
                files.put(f.getAsString().substring(6), new StoredFile("image/png", solidPng(640, 360, 0xEEEEEE)));
            }
        }
        // A seeded question's audio attachment: a two-second tone.
        for (JsonElement q : array("questions")) {
            for (JsonElement f : Views.array(q.getAsJsonObject(), "attachments")) {
                files.put(f.getAsString().substring(6), new StoredFile("audio/wav", toneWav(2000)));
            }
        }
        // The platform's native apps: a package under each download link the seed names.
        for (JsonElement a : array("platformApps")) {
            String url = str(a.getAsJsonObject(), "url");
            if (url.startsWith("files/") && url.endsWith(".apk")) {
                files.put(url.substring(6), new StoredFile("application/vnd.android.package-archive",
                        placeholderApk(str(a.getAsJsonObject(), "name"))));
            }
        }
    }

    /**
     * The seed file: the system property stubserver.seed, else stubs/server/seed.json found from
     * the working directory or one of its parents.
     */
    public static Path defaultSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path p = dir.resolve("stubs/server/seed.json");
            if (Files.exists(p)) return p;
            dir = dir.getParent();
        }
        return Paths.get("stubs/server/seed.json");
    }

    public static SchoolData load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new SchoolData(new JsonParser().parse(text).getAsJsonObject());
    }

    // ---------------------------------------------------------------- sections

    public JsonObject object(String section) {
        JsonElement e = seed.get(section);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            seed.add(section, e);
        }
        return e.getAsJsonObject();
    }

    public JsonArray array(String section) {
        JsonElement e = seed.get(section);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            seed.add(section, e);
        }
        return e.getAsJsonArray();
    }

    /** The first item of a section whose field equals value, or null. */
    public JsonObject find(String section, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : array(section)) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Every item of a section whose field equals value. */
    public List<JsonObject> findAll(String section, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(section)) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // ---------------------------------------------------------------- users

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** A user by login name, user number, mobile or uid. */
    public JsonObject userByKey(String key) {
        if (key == null) return null;
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (key.equals(str(u, "userName")) || key.equals(str(u, "userNo"))
                    || key.equals(str(u, "mobile")) || key.equals(str(u, "uid"))) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByToken(String token) {
        for (JsonElement e : array("users")) {
            if (token.equals(token(e.getAsJsonObject()))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The access token of a user: fixed for the user, so a stored login outlives a restart. */
    public String token(JsonObject user) {
        return md5("token:" + str(user, "uid") + ":" + str(object("school"), "schoolId"));
    }

    public boolean passwordMatches(JsonObject user, String md5Password) {
        return md5Password != null && md5Password.equalsIgnoreCase(md5(str(user, "password")));
    }

    public int identity(JsonObject user) {
        return user.has("identity") ? user.get("identity").getAsInt() : 0;
    }

    /** The classes a user teaches (identity 1) or learns in (identity 2). */
    public List<JsonObject> classesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        String uid = str(user, "uid");
        for (JsonElement e : array("classes")) {
            JsonObject c = e.getAsJsonObject();
            boolean in = identity(user) == 2 ? contains(c.getAsJsonArray("students"), uid)
                    : !findAllTeaching(uid, str(c, "classId")).isEmpty();
            if (in) out.add(c);
        }
        return out;
    }

    /** Teaching entries of a teacher (all classes when classId is null). */
    public List<JsonObject> findAllTeaching(String teacherId, String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : findAll("teaching", "teacherId", teacherId)) {
            if (classId == null || classId.equals(str(t, "classId"))) out.add(t);
        }
        return out;
    }

    /** Teaching entries of the classes a student is in. */
    public List<JsonObject> teachingForStudent(JsonObject student) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classesOf(student)) {
            out.addAll(findAll("teaching", "classId", str(c, "classId")));
        }
        return out;
    }

    // ---------------------------------------------------------------- files

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    /** Keeps an uploaded file and gives its path under the server (files/...). */
    public synchronized String putFile(String fileName, String contentType, byte[] bytes) {
        String name = newId("f") + "_" + (fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, new StoredFile(contentType == null ? "application/octet-stream" : contentType, bytes));
        return "files/" + name;
    }

    // ---------------------------------------------------------------- helpers

    public static String str(JsonObject o, String field) {
        if (o == null) return "";
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean contains(JsonArray a, String value) {
        if (a == null) return false;
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        }
        return false;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** 32 lowercase hex characters, as the app's MD5Util.getMD5. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-colour PNG (for the seeded banner pictures). */
    static byte[] solidPng(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WAV clip of a 440 Hz tone (8 kHz, 8-bit mono), for the seeded questions' audio. */
    static byte[] toneWav(int millis) {
        int n = 8 * millis;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    /** A stand-in app package: a zip holding one note that names the app. */
    static byte[] placeholderApk(String appName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/about.txt"));
                zip.write((appName + "（校园平台的应用安装包占位）").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }
}
