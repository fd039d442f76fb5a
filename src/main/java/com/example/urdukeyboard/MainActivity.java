package com.example.urdukeyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.urdukeyboard.onlinethames.fragments.ThemePreviewFragment;
import com.example.urdukeyboard.onlinethames.listners.BottomSheetClick;

/**
 * The start: opens the theme preview with its intent's extras ("path", "resId", "from", "uri"),
 * or, with none, on the bundled placeholder theme as the theme list would. Applying finishes it.
 */
public class MainActivity extends AppCompatActivity implements BottomSheetClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the fragment manager restores the sheet
        }

        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
            arguments.putString("path", getString(R.string.placeholder_theme));
            arguments.putInt("resId", R.drawable.theme_placeholder);
            arguments.putString("from", "ThemeAdapter");
        }
        ThemePreviewFragment preview = ThemePreviewFragment.newInstance(this, this);
        preview.setArguments(arguments);
        preview.show(getSupportFragmentManager(), "ThemePreview");
    }

    @Override
    public void OnClick() {
        finish();
    }
}
