/*
 * Test helpers for the task tests. Static readers search the server's in-memory JSON (the `server`
 * inherited from AppTest) while holding its lock. HTTP helpers send url-encoded or multipart forms
 * to `server.baseUrl()` and parse the JSON reply with Gson. `pickChapter` drives a create screen's
 * chapter picker through Robolectric's activity shadow, feeding back a fixed maths chapter.
 */
package com.almevel.test.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.template.R;
import com.almevel.test.AppTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Logs in the seeded users through the app's LoginLogic, and reads what the task server keeps. */
public abstract class TaskTestBase extends AppTest {

    /** The task server's row of one student for one task. */
    public static JsonObject row(String taskId, String studentId) {
        // Holds the data object's monitor for the whole scan, so the scan is serialised with any
        // other code that locks the same object.
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("taskAnswers")) {
                JsonObject r = e.getAsJsonObject();
                // The first row whose task and student ids both match is returned. If nothing
                // matches, the method returns null after the loop.
                if (taskId.equals(r.get("taskId").getAsString()) && studentId.equals(r.get("studentId").getAsString())) {
                    return r;
                }
            }
            return null;
        }
    }

    /** The teacher's objective-only paper in the question bank (single choices and a blank). */
    public static void saveObjectivePaper() {
        synchronized (server.data()) {
            // The pack is added only when no pack has packId PK-GAME, so repeated calls leave one
            // entry. It has two single choices and one blank at 5 points each, 15 in all. The
            // parser is lenient, which is why single quotes and unquoted keys parse.
            if (server.data().find("packs", "packId", "PK-GAME") == null) server.data().array("packs").add(new JsonParser().parse("{packId:'PK-GAME',packName:'有理数快问快答',"
                    + "creator:'U-T001',packType:'0',bookIds:['BK-MATH-7A'],questionOrderInfos:["
                    + "{operTypes:'QT001',operTypeName:'单选题',details:[{questionId:'Q-M1',score:5},{questionId:'Q-M5',score:5}]},"
                    + "{operTypes:'QT003',operTypeName:'填空题',details:[{questionId:'Q-M3',score:5}]}]}"));
        }
    }

    /** The stored answer of a question in a row. */
    public static JsonObject answer(JsonObject row, String questionId) {
        // A linear search that returns the first answer with that questionId, or null if none
        // matches.
        for (JsonElement e : row.getAsJsonArray("answers")) {
            if (questionId.equals(e.getAsJsonObject().get("questionId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The page at a URL, as a browser would fetch it. */
    public static String get(String url) throws Exception {
        // Opens a plain GET, reads the body to its end and decodes it as UTF-8.
        return new String(readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
    }

    /** Posts a form to the stand-in server as another device would, and returns its reply. */
    public static JsonObject post(String path, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // nameValues alternate name and value, so an odd count fails at `i + 1`. Only values are
        // URL-encoded; for example, ("a", "1 2", "b", "c") gives "a=1+2&b=c".
        for (int i = 0; i < nameValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Asking for output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so a rejected post fails the test here
        // rather than returning a reply.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        }
        // The reply must be a JSON object, or getAsJsonObject throws.
        return new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
    }

    /** Posts a form with one file (multipart) to the stand-in server as another device would. */
    public static JsonObject postFile(String path, String fileName, byte[] file, String... nameValues) throws Exception {
        // The fixed boundary must not occur inside any field value or the file bytes.
        String b = "----task-test-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each name/value pair becomes one form-data part, ahead of the file part.
        for (int i = 0; i < nameValues.length; i += 2) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n"
                    + nameValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part is always named uploadFile and labelled image/jpeg, whatever fileName's
        // extension is.
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"" + fileName
                + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // The closing boundary carries the trailing "--" that ends the multipart body.
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        // readAll also closes the connection's input stream.
        return new JsonParser().parse(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // Try-with-resources closes the caller's stream once it is read to the end (read returns
        // -1 there).
        try (InputStream i = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = i.read(b)) > 0) buf.write(b, 0, n);
            return buf.toByteArray();
        }
    }


    /** Taps the create screen's chapter row and answers the picker with chapter 1.1 of the maths book. */
    static void pickChapter(Activity create) {
        create.findViewById(R.id.select_dir_layout).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        // Also consumes the same launch from the plain started-activity queue, so a later lookup
        // of the next started activity does not return the picker.
        shadowOf(create).getNextStartedActivity();
        ResourceId chapter = new ResourceId();
        chapter.setSubjectId("2");
        chapter.setSubjectName("数学");
        chapter.setBookId("BK-MATH-7A");
        chapter.setBookName("数学 七年级上册");
        chapter.setDirId("CH-M1-1");
        chapter.setContent("1.1 正数和负数");
        // Delivers the chapter to the screen's result handler under the "data" extra, as the
        // picker would.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", chapter));
    }
}
