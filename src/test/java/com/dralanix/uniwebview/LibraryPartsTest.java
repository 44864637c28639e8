package com.dralanix.uniwebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import unnamed.ExifOrientationStream;
import unnamed.XorStringCipher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class LibraryPartsTest {

    @Test
    public void dpToPxTruncatesAndEditTextsGetAPaddedColumn() {
        assertEquals(26, DialogExtensionsKt.dpToPx(8.9f));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText name = new EditText(activity);
        EditText mail = new EditText(activity);
        AlertDialog dialog = DialogExtensionsKt.withEditTexts(new AlertDialog.Builder(activity), name, mail).create();
        FrameLayout frame = (FrameLayout) shadowOf(dialog).getView();
        LinearLayout column = (LinearLayout) frame.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, column.getOrientation());
        assertEquals(name, column.getChildAt(0));
        assertEquals(mail, column.getChildAt(1));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) column.getLayoutParams();
        assertEquals(24, params.topMargin);
        assertEquals(144, params.leftMargin);
        assertEquals(144, params.rightMargin);
    }

    @Test
    public void unescapesNamedUnicodeAndOctalEscapes() {
        assertEquals("a\tb\nc\r\"'\\\b", StringUnescaperKt.unescape("a\\tb\\nc\\r\\\"\\'\\\\\\b"));
        assertEquals("Aé", StringUnescaperKt.unescape("\\u0041\\u00e9"));
        assertEquals("A9\nx\u0007", StringUnescaperKt.unescape("\\1019\\12x\\7"));
        assertEquals("ab\\", StringUnescaperKt.unescape("ab\\"));
        assertEquals("\\z", StringUnescaperKt.unescape("\\qz"));
    }

    @Test
    public void resizeInterpolatesAndRestoresWithoutFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(100, 77));
        view.layout(0, 0, 100, 50);
        ViewResizeAnimation animation = new ViewResizeAnimation(view, 100, 300, 50, 50);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setStartTime(0);
        animation.getTransformation(500, new Transformation());
        assertEquals(200, view.getLayoutParams().width);
        assertEquals(77, view.getLayoutParams().height);
        animation.getTransformation(1000, new Transformation());
        assertEquals(100, view.getLayoutParams().width);
        assertEquals(50, view.getLayoutParams().height);

        ViewResizeAnimation filled = new ViewResizeAnimation(view, 100, 300, 50, 10);
        filled.setFillEnabled(true);
        filled.setDuration(1000);
        filled.setStartTime(0);
        filled.getTransformation(1000, new Transformation());
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(10, view.getLayoutParams().height);
    }

    @Test
    public void resultMessageIsEscapedJson() throws Exception {
        ResultMessage message = new ResultMessage("id\"1", "0", "line\nnext");
        JSONObject json = new JSONObject(message.toString());
        assertEquals("id\"1", json.getString("identifier"));
        assertEquals("0", json.getString("resultCode"));
        assertEquals("line\nnext", json.getString("data"));
        assertFalse(message.toJson().contains("\n"));
    }

    @Test
    public void exifStreamInsertsTheOrientationAfterTwoBytes() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 0x10, 0x20};
        ExifOrientationStream single = new ExifOrientationStream(new ByteArrayInputStream(jpeg), 6);
        int[] read = new int[6];
        for (int i = 0; i < read.length; i++) read[i] = single.read();
        assertArrayEquals(new int[] {0xFF, 0xD8, 6, 0x10, 0x20, -1}, read);

        ExifOrientationStream bulk = new ExifOrientationStream(new ByteArrayInputStream(jpeg), 8);
        byte[] buffer = new byte[8];
        int total = 0;
        for (int n; (n = bulk.read(buffer, total, buffer.length - total)) > 0; ) total += n;
        assertEquals(5, total);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, 8, 0x10, 0x20}, java.util.Arrays.copyOf(buffer, 5));

        assertThrows(IllegalArgumentException.class, () -> new ExifOrientationStream(new ByteArrayInputStream(jpeg), 9));
        assertThrows(IllegalArgumentException.class, () -> new ExifOrientationStream(new ByteArrayInputStream(jpeg), -2));
        assertFalse(bulk.markSupported());
        assertThrows(UnsupportedOperationException.class, bulk::reset);
    }

    @Test
    public void xorCipherDecryptsWithTheKeyRepeated() {
        byte[] plain = "héllo, wörld".getBytes(StandardCharsets.UTF_8);
        String key = "k3y";
        byte[] secret = plain.clone();
        for (int i = 0; i < secret.length; i++) secret[i] ^= key.charAt(i % key.length());
        assertEquals("héllo, wörld", new XorStringCipher().decrypt(Base64.encodeToString(secret, Base64.NO_WRAP), key));
    }
}
