/*
 * Shows the AI translation menu screen. onCreate inflates the layout and stores the back button
 * and two cards, then wires them up. Back closes the screen, and each card opens its own
 * translation activity.
 */
package com.sdk.glassessdksample.ui.translation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.BaseActivity;

/**
 * AI翻译主界面
 */
public class AITranslationActivity extends BaseActivity {

    private ImageView btnBack;
    private CardView cardConversation;
    private CardView cardVoiceTranslation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_translation);

        // initViews has to run before setupClickListeners, because the listeners are attached to
        // the fields it fills; without it they would be null and throw.
        initViews();
        setupClickListeners();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        cardConversation = findViewById(R.id.cardConversation);
        cardVoiceTranslation = findViewById(R.id.cardVoiceTranslation);
    }

    private void setupClickListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());

        // AI临场对话模式
        cardConversation.setOnClickListener(v -> {
            // The new screen goes on top of this one, so leaving it returns to this menu.
            Intent intent = new Intent(this, ConversationTranslationActivity.class);
            startActivity(intent);
        });

        // AI语音翻译
        cardVoiceTranslation.setOnClickListener(v -> {
            Intent intent = new Intent(this, VoiceTranslationActivity.class);
            startActivity(intent);
        });
    }
}
