package com.example.urdukeyboard.onlinethames.listners;

/**
 * Told when a bottom sheet has applied its choice.
 */
public interface BottomSheetClick {
    void OnClick();
}
