/*
 * Checks that a QR code, picked as a gallery photo in the scanner, routes to the right screen: a
 * friend's card, a group's join screen, or a QR login confirmation. The codes come from the app's
 * own card screen (TwoCodeActivity) or from QrCodeUtils. scanPicture writes the bitmap to a
 * temporary PNG and serves it under a media content URI through Robolectric's content resolver
 * shadow. It then answers the scanner's gallery request with that URI. Native graphics mode gives
 * real pixels that can be encoded and decoded. Stub server data is read or seeded while holding
 * its lock.
 */
package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.activity.ChatConfigForGroupActivity;
import com.almevel.activity.JoinGroupActivity;
import com.almevel.activity.MainActivity;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.activity.TDCloginActivity;
import com.almevel.activity.TwoCodeActivity;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.almevel.utils.QrCodeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zsitech.oncon.barcode.core.CaptureActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Scanning a code (a friend's card, a group's card) and confirming a QR login, through the scanner stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends HomeTestBase {

    /** Picks this picture in the scanner, as a person picks the photo of a code from the gallery. */
    private static Activity scanPicture(Activity from, Bitmap picture) throws Exception {
        // Decoding first means a failure here blames the picture rather than the scan path.
        assertNotNull("the picture holds a readable code", CaptureActivity.decode(picture));
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved file decodes like the bitmap itself.
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // The temporary file's unique name keeps URIs from different calls apart.
        Uri uri = Uri.parse("content://media/external/images/media/" + file.getName());
        // The supplier opens a fresh stream on each call, so the scanner may read the picture more
        // than once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so the missing file is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        // The caller must already have tapped the home screen's scan button, because the scanner
        // is taken from the starts of from.
        CaptureActivity scanner = follow(from, CaptureActivity.class);
        tapText(scanner, "从相册选择");
        // The gallery is started for a result, and that request is answered directly with the
        // picture's URI.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The scanner finishes once it has handled a code; the message lists the screen's texts if
        // it did not.
        assertTrue(texts(scanner).toString(), scanner.isFinishing());
        return scanner;
    }

    private static void tapText(Activity a, String text) {
        // Lets 20 ms of looper time run before the label is looked up.
        advance(20);
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void scanningAFriendsCardOpensTheirCard() throws Exception {
        MainActivity teacherHome = openHome("teacher");
        // the friend's phone shows the card that their "my QR code" opens
        TwoCodeActivity.start2(teacherHome, "s001", "", "李明", 1);
        TwoCodeActivity card = follow(teacherHome, TwoCodeActivity.class);
        ImageView code = card.findViewById(R.id.code_pic);
        waitUntil("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The friend's card encodes the API address with the user number as a query, which the
        // scanner turns into the userId extra checked below.
        assertEquals(HttpClient.interfase + "api/user/getPersonCard?userNo=s001", CaptureActivity.decode(picture));

        tap(teacherHome, R.id.ewm_bt);
        Activity scanner = scanPicture(teacherHome, picture);
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PersonalCardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("s001", opened.getStringExtra("userId"));
        PersonalCardActivity person = launch(PersonalCardActivity.class, opened);
        // The name appears once the card screen's data has loaded.
        waitUntil("the card", () -> texts(person).contains("李明"));
    }

    @Test
    public void scanningAGroupsCardOpensTheGroupToJoin() throws Exception {
        // The group is owned by s001, and s001 is its only member, so the teacher is an outsider
        // who is offered the chance to join.
        JsonObject g = new JsonObject();
        g.addProperty("groupNo", "G-7");
        g.addProperty("otherGroupId", "@TGS#2C5SZEAEF");
        g.addProperty("groupName", "阅读小组");
        g.addProperty("groupIcon", "");
        g.addProperty("groupOwnerId", "s001");
        JsonArray members = new JsonArray();
        members.add("s001");
        g.add("members", members);
        // The server thread reads the same data, so the seed is added under its lock.
        synchronized (server.data()) {
            server.data().array("imGroups").add(g);
        }
        MainActivity teacherHome = openHome("teacher");
        // a member's phone shows the card that the group settings' QR code opens
        ChatConfigForGroupActivity config = launch(ChatConfigForGroupActivity.class,
                new Intent(app(), ChatConfigForGroupActivity.class).putExtra("userName", "@TGS#2C5SZEAEF"));
        TextView name = config.findViewById(R.id.groupName_txt);
        // The QR button is tapped only after the group has loaded, so the code it shows is built
        // from loaded data.
        waitUntil("the group", () -> "阅读小组".equals(name.getText().toString()));
        config.findViewById(R.id.group_qr).performClick();
        TwoCodeActivity card = follow(config, TwoCodeActivity.class);
        ImageView code = card.findViewById(R.id.code_pic);
        waitUntil("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) code.getDrawable()).getBitmap();

        tap(teacherHome, R.id.ewm_bt);
        Activity scanner = scanPicture(teacherHome, picture);
        JoinGroupActivity join = follow(scanner, JoinGroupActivity.class);
        TextView groupName = join.findViewById(R.id.group_name);
        waitUntil("the group to join", () -> "阅读小组".equals(groupName.getText().toString()));
    }

    @Test
    public void scanningALoginCodeAndConfirmingSignsThatDeviceIn() throws Exception {
        MainActivity main = openHome("teacher");
        // The login code is drawn at 400×400 and carries the qrcodeId QR-7, which the server
        // record is later found by.
        Bitmap loginCode = QrCodeUtils.createQrCode(HttpClient.interfase + "web/login?qrcodeId=QR-7", 400, 400, null);
        tap(main, R.id.ewm_bt);
        Activity scanner = scanPicture(main, loginCode);
        TDCloginActivity confirm = follow(scanner, TDCloginActivity.class);
        tap(confirm, R.id.login_yes);
        waitUntil("the confirmation", () -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(confirm.isFinishing());
        SchoolData d = server.data();
        synchronized (d) {
            // Confirming stores the teacher's uid, U-T001, against QR-7 in the server's qrLogins.
            JsonElement kept = d.find("qrLogins", "qrcodeId", "QR-7");
            assertEquals("U-T001", kept.getAsJsonObject().get("uid").getAsString());
        }
    }
}
