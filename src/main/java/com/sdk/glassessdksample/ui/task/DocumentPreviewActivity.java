package com.sdk.glassessdksample.ui.task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;

/**
 * Shows a task's result document. An online preview of the document is not available here, so the
 * screen shows the title, says so, and shows the link: "view" opens it in a browser, a tap on the
 * link copies it. Extras: "document_url" and "document_title" (both String).
 */
public class DocumentPreviewActivity extends BaseActivity {

    private static final String TAG = "DocumentPreviewActivity";

    private String documentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);

        documentUrl = getIntent().getStringExtra("document_url");
        String documentTitle = getIntent().getStringExtra("document_title");

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(documentTitle);

        if (documentUrl == null || documentUrl.isEmpty()) {
            Toast.makeText(this, R.string.document_link_invalid, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView tvLink = findViewById(R.id.tvHint);
        tvLink.setText(documentUrl);
        tvLink.setOnClickListener(v -> {
            copyLink();
            Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.btnView).setOnClickListener(v -> openInBrowser());
    }

    /**
     * Opens the link in a browser; with no browser, or when starting it fails, the link is copied
     * instead.
     */
    private void openInBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(documentUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                copyLink();
                Toast.makeText(this, R.string.cannot_open_browser_link_copied, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "打开文档失败", e);
            copyLink();
            Toast.makeText(this, R.string.open_document_failed_link_copied, Toast.LENGTH_LONG).show();
        }
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("文档链接", documentUrl));
    }
}
