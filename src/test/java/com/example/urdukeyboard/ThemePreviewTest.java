/*
 * Drives the theme preview through MainActivity under Robolectric, building the activity with the
 * same extras a launcher or a theme source would send. Each test calls start first, because that
 * sets activity and preview, and the view, apply and touch helpers all go through preview's view.
 * Results are read back from the key rows, the saved default preferences, the static
 * ThemePreviewFragment.adCount and the latest dialog that ShadowDialog records. adCount outlives a
 * single test, so each test that depends on it sets it first.
 */
package com.example.urdukeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.urdukeyboard.onlinethames.fragments.ThemePreviewFragment;
import com.example.urdukeyboard.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each job of the theme preview, started from MainActivity as the launcher or the theme list would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ThemePreviewTest.ReadingImagesMedia.class)
public class ThemePreviewTest {

    /** Robolectric's own shadow makes up a bitmap for any uri: this one lets getBitmap read it. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingImagesMedia {
    }

    /**
     * The four row containers whose children assertKeys walks; each key is a child of one of these
     * rows.
     */
    private static final int[] ROWS = {R.id.linFirstRowKeyboard, R.id.linTwoRowKeyboard,
            R.id.linThreeRowKeyboard, R.id.linFourRowKeyboard};

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ThemePreviewFragment preview;

    /**
     * Kept so a test can call recreate and then take the new activity from it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup takes the activity through create, start and resume, but the sheet's show is a
     * fragment transaction that may still sit on the paused main looper; idle runs it so
     * findFragmentByTag finds the sheet rather than returning null.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        preview = (ThemePreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("ThemePreview");
    }

    /**
     * Every extra is put even when null, so the intent always has extras and MainActivity never
     * falls back to the placeholder; tests pass resId 0 or a null path for the source they leave
     * unused.
     */
    private void start(String path, int resId, String uri, String from) {
        start(new Intent(app, MainActivity.class).putExtra("path", path).putExtra("resId", resId)
                .putExtra("uri", uri).putExtra("from", from));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller uses the result, not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) preview.getView().findViewById(id);
    }

    /**
     * Checks text colour only on TextView keys, but alpha on every key, so a key whose background
     * is not a GradientDrawable fails the cast.
     */
    private void assertKeys(int textColor, int alpha) {
        for (int row : ROWS) {
            ViewGroup keys = view(row);
            // Without this, an empty row would let the loop below pass without checking anything.
            assertTrue(keys.getChildCount() > 0);
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                assertEquals(alpha, ((GradientDrawable) key.getBackground()).getAlpha());
                if (key instanceof TextView) {
                    assertEquals(textColor, ((TextView) key).getCurrentTextColor());
                }
            }
        }
    }

    private ImageView background() {
        return view(R.id.ivKeyboardBg);
    }

    /**
     * One ACTION_DOWN at x equal to the bar's width picks the colour at the right end. In the
     * stub, position is min(1, width / width) * 7 = 7, index is min(7, 6) = 6, and blending
     * MAGENTA with BLACK at fraction 1 gives Color.BLACK.
     */
    private void pickColourAtRightEnd() {
        View bar = view(R.id.color_seek_bar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
    }

    private void apply() {
        view(R.id.btnApply).performClick();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The defaults are 0 and null, so a key that was never written only passes when the expected
     * value equals that default.
     */
    private void assertSaved(int fontColor, int keyOpacity, String theme) {
        assertEquals(fontColor, preferences().getInt("fontColor", 0));
        assertEquals(keyOpacity, preferences().getInt("keyOpacity", 0));
        assertEquals(theme, preferences().getString(Constants.SELECTED_THEME, null));
    }

    /**
     * A 4 by 3 PNG: the width of 4 lets a test tell a decoded file from a resource drawable. The
     * same file is rewritten on each call.
     */
    private File imageFile() throws IOException {
        File file = new File(app.getFilesDir(), "theme.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int bitmapWidth(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void launcherOpensThePreviewOnThePlaceholderTheme() {
        // A launcher intent carries no extras, so the sheet opens on the placeholder theme.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        assertTrue(preview.getDialog().isShowing());
        assertEquals(R.drawable.theme_placeholder, shadowOf(background().getDrawable()).getCreatedFromResId());
        // -1 is 0xFFFFFFFF, opaque white, and 100 is the key alpha at the opacity bar's starting
        // value.
        assertKeys(-1, 100);
    }

    @Test
    public void aRecreatedActivityRestoresTheOneSheetAndItStillApplies() {
        start(null);
        // Recreation hands MainActivity a saved state, so it returns early; the count of 1 below
        // shows it did not show a second sheet beside the restored one.
        controller.recreate();
        activity = controller.get();
        idle();
        preview = (ThemePreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("ThemePreview");

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(preview.getDialog().isShowing());
        apply();
        assertSaved(-1, 100, app.getString(R.string.placeholder_theme));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachKindOfThemeShowsWithWhiteKeysAtAlpha100() throws IOException {
        // One theme from each source in turn: a drawable id, a file path with resId 0, then a uri
        // with a null path.
        start("Teal", R.drawable.theme_placeholder, null, "ThemeAdapter");
        assertEquals(R.drawable.theme_placeholder, shadowOf(background().getDrawable()).getCreatedFromResId());
        assertKeys(-1, 100);

        File file = imageFile();
        start(file.getAbsolutePath(), 0, null, "ThemeAdapter");
        assertEquals(4, bitmapWidth(background()));
        assertKeys(-1, 100);

        // The width of 4 shows that the uri's real file was read, through the shadow above.
        start(null, 0, Uri.fromFile(file).toString(), "ThemeAdapter");
        assertEquals(4, bitmapWidth(background()));
        assertKeys(-1, 100);
    }

    @Test
    public void aColourPickedOnTheBandColoursEveryKeyText() {
        start(null);
        pickColourAtRightEnd();
        assertKeys(Color.BLACK, 100);
    }

    @Test
    public void theOpacityBarSetsKeyAlphaTo255LessProgress() {
        // The expected alpha of 200 is 255 - 55.
        start(null);
        ((SeekBar) view(R.id.seekbarOpacity)).setProgress(55);
        assertKeys(-1, 200);
    }

    @Test
    public void backDismissesTheSheet() {
        start(null);
        // Taken before the click, because once the fragment is dismissed getDialog may stop
        // returning this dialog.
        Dialog sheet = preview.getDialog();
        view(R.id.btn_back).performClick();
        idle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void applyFromTheThemeListSavesAtOnceAndLeavesAdCount() {
        start("Teal", R.drawable.theme_placeholder, null, "ThemeAdapter");
        // 4 is a count that makes the next apply from any other source wait for an ad, as the next
        // test shows; from the theme list it is neither used nor changed.
        ThemePreviewFragment.adCount = 4;
        pickColourAtRightEnd();
        ((SeekBar) view(R.id.seekbarOpacity)).setProgress(55);
        apply();

        assertSaved(Color.BLACK, 200, "Teal");
        assertTrue(activity.isFinishing());
        assertEquals(4, ThemePreviewFragment.adCount);
        // No newer dialog than the sheet, so no progress dialog was shown.
        assertSame(preview.getDialog(), ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyFourthApplyFromElsewhereWaitsForTheAdAndStillSaves() {
        start("Teal", R.drawable.theme_placeholder, null, "Gallery");
        // Starting at 1, the three applies in the loop raise the count to 2, 3 and 4, and each of
        // them saves at once.
        ThemePreviewFragment.adCount = 1;
        for (int count = 2; count <= 4; count++) {
            // commit writes synchronously, so the next assertSaved can only pass if that apply
            // wrote the settings again.
            preferences().edit().clear().commit();
            apply();
            assertSaved(-1, 100, "Teal");
            assertEquals(count, ThemePreviewFragment.adCount);
        }
        // The first apply already finished the activity, yet the sheet still handles the applies
        // after it.
        assertTrue(activity.isFinishing());
        assertSame(preview.getDialog(), ShadowDialog.getLatestDialog());

        preferences().edit().clear().commit();
        apply();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertNotSame(preview.getDialog(), hud);
        assertTrue(hud.isShowing());
        // While the progress dialog is up, nothing has been saved yet.
        assertFalse(preferences().contains("fontColor"));

        // Runs the stub ad load's posted no-fill answer, which dismisses the progress dialog and
        // then saves.
        idle();
        assertFalse(hud.isShowing());
        assertSaved(-1, 100, "Teal");
        assertEquals(5, ThemePreviewFragment.adCount);
    }

    @Test
    public void offlineTheFourthApplySavesWithoutTheAd() {
        start("Teal", R.drawable.theme_placeholder, null, "Gallery");
        ThemePreviewFragment.adCount = 4;
        // With no active network, Constants.connection returns false, so at a count of 4 the apply
        // saves without a progress dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        apply();

        assertSaved(-1, 100, "Teal");
        assertSame(preview.getDialog(), ShadowDialog.getLatestDialog());
    }

    @Test
    public void aUriThatCannotBeReadIsOnlyLogged() {
        // missing.png is never written, so reading the uri fails.
        start(null, 0, Uri.fromFile(new File(app.getFilesDir(), "missing.png")).toString(), "Gallery");

        assertTrue(preview.getDialog().isShowing());
        // The background is left as a ColorDrawable and is not replaced by a bitmap.
        assertTrue(background().getDrawable() instanceof ColorDrawable);
        // ShadowLog keeps every Log call, so the first entry under the tag must come from the
        // failed read.
        assertTrue(ShadowLog.getLogsForTag("TAG").get(0).msg.startsWith("setKeyboardUriBackground"));
    }
}
