/*
 * A keyboard theme preview shown as a bottom sheet. It puts a background image taken from the
 * arguments behind four rows of key views. It restyles each key with a black background whose
 * alpha comes from an opacity seek bar, and a text color taken from a color seek bar. onCreateView
 * finds the views, onViewCreated reads the arguments and wires both seek bars, and
 * onActivityCreated wires the back and apply buttons. Apply stores the font color, key opacity and
 * selected theme, then calls the host's BottomSheetClick. Outside the "ThemeAdapter" flow, a
 * static counter decides whether an interstitial ad is loaded and shown before that save.
 */
package com.example.urdukeyboard.onlinethames.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.example.urdukeyboard.R;
import com.example.urdukeyboard.model.AdsIds;
import com.example.urdukeyboard.onlinethames.GlobalClass;
import com.example.urdukeyboard.onlinethames.listners.BottomSheetClick;
import com.example.urdukeyboard.utils.Constants;
import com.example.urdukeyboard.utils.PreferenceUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * The color and opacity fields are shared state: setTextColor and setOpacity each rebuild every
 * key background from both fields, and the apply handler persists whatever they hold at that
 * moment.
 */
public class  ThemePreviewFragment extends BottomSheetDialogFragment {

    private ImageView ivKeyboardBg;
    /**
     * Only direct children of these four rows are restyled, and only those that are ImageView or
     * TextView; any other child view keeps its layout background.
     */
    private LinearLayout linFirstRowKeyboard, linTwoRowKeyboard, linThreeRowKeyboard, linFourRowKeyboard;

    ColorSeekBar colorSeekBar;
    ImageView back;
    SeekBar seekbarOpacity;
    /**
     * Holds the "path" argument, or the "uri" argument when "path" is absent.
     */
    String theme;
    /**
     * Both starting values are replaced before first use: color becomes white in onViewCreated, and
     * opacity 100 is the first alpha applied to the key backgrounds.
     */
    int color = 16, opacity = 100;
    /**
     * Starts as the constructor's context but is replaced with the inflated view's context in
     * onCreateView. A sheet rebuilt through the no-argument constructor therefore still has a
     * context before onViewCreated uses it for the toast and the content resolver.
     */
    Context context;
    /**
     * Null after the framework recreates the sheet; onActivityCreated then casts the activity,
     * which throws ClassCastException if the activity does not implement BottomSheetClick.
     */
    BottomSheetClick sheetClick;

    /** Used by the framework to recreate the sheet; onActivityCreated then takes the host as sheetClick. */
    public ThemePreviewFragment() {
    }

    /**
     * The context and listener are kept only in fields, not in the argument bundle, so they do not
     * survive recreation of the fragment.
     */
    ThemePreviewFragment(Context context, BottomSheetClick sheetClick) {
        this.context = context;
        this.sheetClick = sheetClick;
    }

    /**
     * No arguments are set here, yet onViewCreated dereferences getArguments(). The caller must
     * call setArguments with "path", "resId" and "from", or with "uri", before the sheet is shown.
     */
    static public ThemePreviewFragment newInstance(Context context, BottomSheetClick sheetClick) {

        return new ThemePreviewFragment(context, sheetClick);
    }

    TextView btnApply;
    /**
     * Built in onCreateView but shown only while an interstitial loads; both load callbacks
     * dismiss it.
     */
    KProgressHUD hud;

    /**
     * Compared in the apply handler, where "ThemeAdapter" bypasses the ad counter completely; it
     * must be present by then because equals is called on it directly.
     */
    String from;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_theme_preview, container, false);


        seekbarOpacity = view.findViewById(R.id.seekbarOpacity);
        colorSeekBar = view.findViewById(R.id.color_seek_bar);
        ivKeyboardBg = view.findViewById(R.id.ivKeyboardBg);
        linFirstRowKeyboard = view.findViewById(R.id.linFirstRowKeyboard);
        linTwoRowKeyboard = view.findViewById(R.id.linTwoRowKeyboard);
        linThreeRowKeyboard = view.findViewById(R.id.linThreeRowKeyboard);
        linFourRowKeyboard = view.findViewById(R.id.linFourRowKeyboard);
        back = view.findViewById(R.id.btn_back);
        btnApply = view.findViewById(R.id.btnApply);
        context = view.getContext();

        // Not cancellable, so the user cannot dismiss the dimmed spinner while an ad request is
        // pending.
        hud = KProgressHUD.create(requireContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Loading Ad")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get data via the key
        theme = getArguments().getString("path");
        // Bundle.getInt returns 0 when "resId" is missing, which sends a present "path" down the
        // URI branch.
        int resId = getArguments().getInt("resId");
        from = getArguments().getString("from");
        Log.d("Themepreview", "path " + getArguments().getString("path"));
        Log.d("Themepreview", "path " + getArguments().getString("path"));
        // A non-null "path" with a non-zero "resId" shows the bundled drawable and keeps path as
        // the value saved on apply. A "path" with resId 0 is parsed as a URI. Without "path",
        // "uri" is decoded as a bitmap, and this branch does not set selectedTheme.
        if (theme != null) {
            if (resId != 0) {
                selectedTheme = theme;
                ivKeyboardBg.setImageResource(resId);
            } else {
                setKeyboardBackground(theme);
            }
        } else {
            theme = getArguments().getString("uri");

            // Shows the raw uri string to the user as a short toast.
            Toast.makeText(context, "theme" + theme, Toast.LENGTH_SHORT).show();
            Log.e("ContentValues", "onViewCreated: " + theme);
            setKeyboardUriBackground(theme);
        }
        // Keys start with white text.
        color = Color.WHITE;
        // At this point opacity still holds its starting value 100, so setTextColor paints keys at
        // alpha 100. setOpacity then rebuilds them once more with the same alpha and leaves the
        // text color as it is.
        setTextColor(Color.WHITE);
        setOpacity(opacity);
        seekbarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Inverts the bar, so dragging right makes keys more transparent: progress 0 gives
                // alpha 255 (opaque) and progress 55 gives alpha 200.
                opacity = 255 - progress;
                setOpacity(opacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The lambda parameter carries the picked color int, which is stored and pushed to every
        // key label.
        colorSeekBar.setOnColorChangeListener((progress) -> {
            // set color in preview
            color = progress;
            Log.d("color", String.valueOf(progress));
            setTextColor(progress);
        });
    }


    /**
     * Stores the color and rebuilds every key's background before setting label colors. The two
     * identical black stops make the gradient a solid black, and the alpha comes from the current
     * opacity field.
     */
    void setTextColor(int color) {
        this.color = color;
        for (int i = 0; i < linFirstRowKeyboard.getChildCount(); i++) {
            View childView = linFirstRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                // A new drawable per key is needed because setAlpha changes the drawable object
                // itself; one shared instance would tie all keys to a single alpha.
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                keyBackground.setCornerRadius(10f);
                childView.setBackground(keyBackground);
                // ImageView keys, such as icon keys, receive only the background; text color
                // applies to TextView keys alone.
                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(color);
                }
            }

        }

        // Rows two to four repeat the first loop without setCornerRadius, so only first-row keys
        // get rounded corners.
        for (int i = 0; i < linTwoRowKeyboard.getChildCount(); i++) {
            View childView = linTwoRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                childView.setBackground(keyBackground);
                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(color);
                }
            }
        }

        for (int i = 0; i < linThreeRowKeyboard.getChildCount(); i++) {
            View childView = linThreeRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                childView.setBackground(keyBackground);
                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(color);
                }
            }
        }

        for (int i = 0; i < linFourRowKeyboard.getChildCount(); i++) {
            View childView = linFourRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                childView.setBackground(keyBackground);

                if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(color);
                }
            }
        }


    }

    /**
     * Rebuilds the same backgrounds as setTextColor at the given alpha but leaves label colors
     * alone. The seek-bar listener calls it on every progress change, replacing each key's
     * drawable each time.
     */
    void setOpacity(int opacity) {

        this.opacity = opacity;

        for (int i = 0; i < linFirstRowKeyboard.getChildCount(); i++) {
            View childView = linFirstRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                keyBackground.setCornerRadius(10f);
                childView.setBackground(keyBackground);
            }
        }

        for (int i = 0; i < linTwoRowKeyboard.getChildCount(); i++) {
            View childView = linTwoRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                childView.setBackground(keyBackground);
            }
        }

        for (int i = 0; i < linThreeRowKeyboard.getChildCount(); i++) {
            View childView = linThreeRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                childView.setBackground(keyBackground);
            }
        }

        for (int i = 0; i < linFourRowKeyboard.getChildCount(); i++) {
            View childView = linFourRowKeyboard.getChildAt(i);
            if (childView instanceof ImageView || childView instanceof TextView) {
                GradientDrawable keyBackground;
                keyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.black)});
                keyBackground.setBounds(childView.getLeft() + 5, childView.getTop() + 5,
                        childView.getRight() - 5, childView.getBottom() - 5);
                keyBackground.setAlpha(opacity);
                childView.setBackground(keyBackground);
            }
        }


    }

    /**
     * Relies on back and btnApply having been found in onCreateView, which runs before this
     * callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (sheetClick == null) {
            sheetClick = (BottomSheetClick) requireActivity();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves immediately without touching adCount.
                if(from.equals("ThemeAdapter")){
                    GlobalClass gc = new GlobalClass(context);
                    // The three writes store color and opacity as ints and the theme string as
                    // held in selectedTheme, which stays null when the sheet was opened with
                    // "uri".
                    gc.setPreferencesInt(requireContext(), "fontColor", color);
                    gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                    PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);

                    // Called only after all three values are written.
                    sheetClick.OnClick();
                }else{
                    // adCount starts at 1 and rises on each apply here, so every fourth one takes
                    // the ad path.
                    if(adCount%4==0){
                        // Incremented before the connectivity and ID checks, so even an ad attempt
                        // that falls back to a direct save still pushes the next attempt four
                        // applies away.
                        adCount = adCount+1;

                        // Without a connection, the save happens right away and no ad is
                        // requested.
                        if (Constants.connection(requireContext())) {

                            // An ad is requested only when an interstitial unit ID exists and the
                            // Admob status flag is on; otherwise the save is done directly.
                            if (Constants.getAdIds(requireContext()).getInterstitial_id() != null && AdsIds.isAdmob_status()) {

                                hud.show();

                                AdRequest adRequest = new AdRequest.Builder().build();
                                // Loading is asynchronous, so nothing is persisted and the host is
                                // not notified until one of the callbacks below runs.
                                InterstitialAd.load(requireContext(), Constants.getAdIds(requireContext()).getInterstitial_id(), adRequest, new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                                        hud.dismiss();
                                        // Both outcomes of showing, a failure to show and a
                                        // dismissal, perform the same save and host callback, so
                                        // the apply completes whichever way the ad ends.
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                super.onAdFailedToShowFullScreenContent(adError);
                                                GlobalClass gc = new GlobalClass(context);
                                                gc.setPreferencesInt(requireContext(), "fontColor", color);
                                                gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                                                PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);
                                                sheetClick.OnClick();
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                GlobalClass gc = new GlobalClass(context);
                                                gc.setPreferencesInt(requireContext(), "fontColor", color);
                                                gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                                                PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);
                                                sheetClick.OnClick();
                                            }
                                        });
                                        // Shown on the hosting activity; the save waits for the
                                        // content callback set just above.
                                        interstitialAd.show(requireActivity());
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        // A failed load still hides the spinner and saves, so the
                                        // user's choice is applied even without an ad.
                                        hud.dismiss();
                                        GlobalClass gc = new GlobalClass(context);
                                        gc.setPreferencesInt(requireContext(), "fontColor", color);
                                        gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                                        PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);
                                        sheetClick.OnClick();
                                    }
                                });
                            } else {
                                GlobalClass gc = new GlobalClass(context);
                                gc.setPreferencesInt(requireContext(), "fontColor", color);
                                gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                                PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);
                                sheetClick.OnClick();
                            }
                        } else {
                            GlobalClass gc = new GlobalClass(context);
                            gc.setPreferencesInt(requireContext(), "fontColor", color);
                            gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                            PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);
                            sheetClick.OnClick();
                        }

                    }else{
                        GlobalClass gc = new GlobalClass(context);
                        gc.setPreferencesInt(requireContext(), "fontColor", color);
                        gc.setPreferencesInt(requireContext(), "keyOpacity", opacity);
                        PreferenceUtils.getInstance(getContext()).setValue(Constants.SELECTED_THEME, selectedTheme);
                        sheetClick.OnClick();
                        // Here the count rises after the save; in the ad branch it rises before
                        // the request.
                        adCount = adCount+1;
                    }
                }
            }
        });
    }

    /**
     * Public and static, so any code in the process can read or reset the ad cadence.
     */
    public static int adCount=1;
    /**
     * Set by the resId branch and by setKeyboardBackground; the "uri" branch never assigns it.
     */
    String selectedTheme;

    /**
     * Makes path the theme to save and lets the ImageView load the parsed URI itself.
     */
    public void setKeyboardBackground(String path) {
        selectedTheme = path;

        Log.d("BaseURL", path);

        ivKeyboardBg.setImageURI(Uri.parse(selectedTheme));
    }

    /**
     * Decodes the image synchronously on the calling thread. If the decode returns null,
     * setImageBitmap(null) clears the preview. selectedTheme is not changed here.
     */
    public void setKeyboardUriBackground(String path) {

        try {
            // Any failure, such as an unreadable URI or missing permission, is caught below and
            // only logged, leaving the previous preview image in place.
            Bitmap img = MediaStore.Images.Media.getBitmap(
                    context.getContentResolver(),
                    Uri.parse(path));
            BitmapDrawable bd = null;
            if (img != null) {
                // Wrapping with the fragment's resources gives the bitmap the display density for
                // scaling.
                bd = new BitmapDrawable(getResources(), img);
            }

            if (bd != null) {
                ivKeyboardBg.setImageDrawable(bd);
            } else {
                ivKeyboardBg.setImageBitmap(img);
            }
        }catch (Exception e){
            Log.i("TAG", "setKeyboardUriBackground: "+e);
        }
    }
}
