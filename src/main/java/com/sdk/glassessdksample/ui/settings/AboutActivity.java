/*
 * Shows the About screen: it sets the title bar text, then a version line made of a label string,
 * one space and the installed package's versionName.
 */
package com.sdk.glassessdksample.ui.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;

/**
 * 关于界面：显示应用名称、版本号和简介
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's back arrow is wired by BaseActivity.setupViews.
        setContentView(R.layout.activity_about);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.about_title);

        TextView tvVersion = findViewById(R.id.tv_version);
        // When the version name cannot be read, this line shows only the label and a trailing
        // space, because getVersionName returns an empty string.
        tvVersion.setText(getString(R.string.update_dialog_version) + " " + getVersionName());
    }

    /**
     * 获取当前应用版本名
     */
    private String getVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName can be null in PackageInfo, so null becomes an empty string rather than
            // the text "null" in the version line.
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception must be caught even though the app's own package is looked up.
            // The failure is logged and the line falls back to empty.
            Log.e("AboutActivity", "获取当前版本名失败", e);
            return "";
        }
    }
}
