/*
 * Binds a shared list of conversation messages into rows, and isTop marks which of the two lists
 * this adapter serves. Each bind aligns the row by whether the message is an original, shows
 * exactly one of the two play buttons, and wires play and long-press events to listeners set by
 * the host. The list is held by reference, so changes the owner makes appear only after the owner
 * notifies the adapter.
 */
package com.sdk.glassessdksample.ui.ai;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.translation.ConversationTranslationActivity.ConversationMessage;

import java.util.List;

/**
 * 对话翻译消息适配器：原文靠右、播放按钮在左；译文靠左、播放按钮在右
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
    private final List<ConversationMessage> messages;
    /**
     * True for the top (other person's) list.
     */
    private final boolean isTop;

    /**
     * Both listeners are optional. When a listener is null its presses are ignored, though the
     * long press is still consumed.
     */
    private OnMessageLongClickListener longClickListener;
    private OnMessagePlayClickListener playClickListener;

    public interface OnMessageLongClickListener {
        void onMessageLongClick(ConversationMessage message);
    }

    public interface OnMessagePlayClickListener {
        /**
         * isTopRecording is derived per row in onBindViewHolder from isTop and isOriginal, and
         * isOriginal tells whether the original or the translation was pressed.
         */
        void onMessagePlayClick(ConversationMessage message, boolean isTopRecording, boolean isOriginal);
    }

    public ConversationAdapter(List<ConversationMessage> messages, boolean isTop) {
        this.messages = messages;
        this.isTop = isTop;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnMessagePlayClickListener(OnMessagePlayClickListener listener) {
        this.playClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position is used only to fetch the message here. The lambdas below capture the message
        // itself, so they act on the item bound now even if the list shifts before the next
        // rebind.
        ConversationMessage message = messages.get(position);
        holder.tvConversationText.setText(message.getText());

        boolean isOriginal = message.isOriginal();
        ((LinearLayout) holder.itemView).setGravity(isOriginal ? Gravity.END : Gravity.START);
        // Both visibilities are set on every bind because holders are recycled; leaving one
        // untouched would carry over the state of an earlier row.
        holder.btnPlayLeft.setVisibility(isOriginal ? View.VISIBLE : View.GONE);
        holder.btnPlayRight.setVisibility(isOriginal ? View.GONE : View.VISIBLE);

        // An original in the top list and a translation in the bottom list were both recorded on
        // the top side.
        View.OnClickListener playListener = v -> {
            if (playClickListener != null) {
                // Worked cases: top list original gives true, top list translation gives false,
                // bottom list original gives false, and bottom list translation gives true.
                boolean isTopRecording = isTop ? isOriginal : !isOriginal;
                playClickListener.onMessagePlayClick(message, isTopRecording, isOriginal);
            }
        };
        // Both buttons share one listener, and only the button made visible above can be pressed.
        holder.btnPlayLeft.setOnClickListener(playListener);
        holder.btnPlayRight.setOnClickListener(playListener);

        holder.tvConversationText.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onMessageLongClick(message);
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvConversationText;
        final ImageView btnPlayLeft;
        final ImageView btnPlayRight;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each view is looked up once per holder. If the layout lacks one of these ids, the
            // lookup yields null and a NullPointerException follows at bind time.
            tvConversationText = itemView.findViewById(R.id.tvConversationText);
            btnPlayLeft = itemView.findViewById(R.id.btnPlayLeft);
            btnPlayRight = itemView.findViewById(R.id.btnPlayRight);
        }
    }
}
