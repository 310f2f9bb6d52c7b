/*
 * Stand-in for QMUI arch (com.qmuiteam:arch, not served): QMUIActivity, the base activity of the
 * app's screens, over androidx AppCompatActivity.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This adds nothing to AppCompatActivity, unlike QMUI's activity, which brings swipe-back.
 */
public class QMUIActivity extends AppCompatActivity {
}
