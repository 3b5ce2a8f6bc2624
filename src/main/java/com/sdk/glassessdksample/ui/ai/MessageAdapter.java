/*
 * Shows chat messages in three row layouts chosen by each message's type, and adds a multi-select
 * mode on top. The adapter owns its own list, which setMessages fills by copying and addMessage
 * extends. Selection is a set of Message objects, cleared whenever the list is replaced or the
 * mode is entered or left. Entering, leaving, toggling and bulk deletion report the mode and the
 * selected count to OnMultiSelectModeChangeListener. Long presses reach OnMessageLongClickListener
 * only outside multi-select mode.
 */
package com.sdk.glassessdksample.ui.ai;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sdk.glassessdksample.databinding.ItemMessageAiBinding;
import com.sdk.glassessdksample.databinding.ItemMessageUserBinding;
import com.sdk.glassessdksample.databinding.ItemMessageUserImageBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 视图类型与消息类型一致（1：用户，2：AI，3：用户图片）
    private static final int VIEW_TYPE_USER = 1;
    private static final int VIEW_TYPE_AI = 2;
    private static final int VIEW_TYPE_USER_IMAGE = 3;

    /**
     * setMessages copies the caller's list into this one, so later changes to the caller's list do
     * not show here.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Selected messages by identity, so positions may shift without losing the selection.
     */
    private final Set<Message> selectedMessages = new HashSet<>();
    private boolean isMultiSelectMode = false;

    private OnMessageLongClickListener longClickListener;
    private OnMultiSelectModeChangeListener multiSelectModeChangeListener;

    public interface OnMessageLongClickListener {
        void onMessageLongClick(Message message, int position, View itemView);
    }

    public interface OnMultiSelectModeChangeListener {
        void onMultiSelectModeChanged(boolean isMultiSelectMode, int selectedCount);
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnMultiSelectModeChangeListener(OnMultiSelectModeChangeListener listener) {
        this.multiSelectModeChangeListener = listener;
    }

    /**
     * This replaces every message and drops the selection, but keeps the current mode and does not
     * call the mode listener.
     */
    public void setMessages(List<Message> newMessages) {
        messages.clear();
        messages.addAll(newMessages);
        selectedMessages.clear();
        notifyDataSetChanged();
    }

    public void addMessage(Message message) {
        messages.add(message);
        // The new message takes index size - 1, the only position that changed.
        notifyItemInserted(messages.size() - 1);
    }

    public void deleteMessage(int position) {
        // The removed message is also taken out of the selection, so a later count does not
        // include a message that is gone.
        Message removed = messages.remove(position);
        selectedMessages.remove(removed);
        notifyItemRemoved(position);
    }

    /**
     * Entering and leaving both clear the selection and rebind every row, so the check boxes
     * appear or disappear together.
     */
    public void enterMultiSelectMode() {
        isMultiSelectMode = true;
        selectedMessages.clear();
        notifyDataSetChanged();
        notifyMultiSelectModeChanged();
    }

    public void exitMultiSelectMode() {
        isMultiSelectMode = false;
        selectedMessages.clear();
        notifyDataSetChanged();
        notifyMultiSelectModeChanged();
    }

    public void toggleSelection(int position) {
        Message message = messages.get(position);
        // remove returns false when the message was not selected, so this single test both
        // deselects and selects.
        if (!selectedMessages.remove(message)) {
            selectedMessages.add(message);
        }
        // Only the toggled row is rebound, then the listener receives the new count; for example,
        // selecting two rows in turn reports 1 and then 2.
        notifyItemChanged(position);
        notifyMultiSelectModeChanged();
    }

    /**
     * Returned in list order.
     */
    public List<Message> getSelectedMessages() {
        // Walking messages rather than the set keeps list order, so selecting row 5 and then row 2
        // still returns row 2 first.
        List<Message> result = new ArrayList<>();
        for (Message message : messages) {
            if (selectedMessages.contains(message)) {
                result.add(message);
            }
        }
        return result;
    }

    public void deleteSelectedMessages() {
        // Message does not override equals, so removeAll matches by identity and removes only the
        // selected objects. The mode stays on, and the listener then reports a count of 0.
        messages.removeAll(selectedMessages);
        selectedMessages.clear();
        notifyDataSetChanged();
        notifyMultiSelectModeChanged();
    }

    private void notifyMultiSelectModeChanged() {
        if (multiSelectModeChangeListener != null) {
            multiSelectModeChangeListener.onMultiSelectModeChanged(isMultiSelectMode, selectedMessages.size());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, so any type other than 2 or 3 falls through
        // to the plain user layout in onCreateViewHolder.
        return messages.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_AI) {
            return new AiViewHolder(ItemMessageAiBinding.inflate(inflater, parent, false));
        } else if (viewType == VIEW_TYPE_USER_IMAGE) {
            return new UserImageViewHolder(ItemMessageUserImageBinding.inflate(inflater, parent, false));
        } else {
            return new UserViewHolder(ItemMessageUserBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        CheckBox cbSelect;
        if (holder instanceof AiViewHolder) {
            ItemMessageAiBinding binding = ((AiViewHolder) holder).binding;
            binding.tvMessage.setText(message.getContent());
            cbSelect = binding.cbSelect;
        } else if (holder instanceof UserImageViewHolder) {
            ItemMessageUserImageBinding binding = ((UserImageViewHolder) holder).binding;
            // Glide ties the load to the image view, so a new load on a recycled row replaces the
            // request left from that row's previous message.
            Glide.with(binding.ivImage)
                    .load(new File(message.getImagePath()))
                    .into(binding.ivImage);
            cbSelect = binding.cbSelect;
        } else {
            ItemMessageUserBinding binding = ((UserViewHolder) holder).binding;
            binding.tvMessage.setText(message.getContent());
            cbSelect = binding.cbSelect;
        }

        // 多选模式下显示选择框及选中状态
        cbSelect.setVisibility(isMultiSelectMode ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind because check boxes are recycled between rows.
        cbSelect.setChecked(selectedMessages.contains(message));

        // 多选模式下点击切换选中状态
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time instead of captured at bind time, because a
            // captured position goes stale after inserts or deletes. NO_POSITION means the row is
            // no longer bound to an item.
            int pos = holder.getBindingAdapterPosition();
            if (isMultiSelectMode && pos != RecyclerView.NO_POSITION) {
                toggleSelection(pos);
            }
        });

        // 长按弹出菜单（多选模式下不处理）
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // Returning false leaves the long press unconsumed in multi-select mode. When the
            // press is handled, the message is re-read at its current position.
            if (isMultiSelectMode || longClickListener == null || pos == RecyclerView.NO_POSITION) {
                return false;
            }
            longClickListener.onMessageLongClick(messages.get(pos), pos, v);
            return true;
        });
    }

    /**
     * Each holder keeps its binding, so onBindViewHolder reaches the row's views without looking
     * them up again.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        final ItemMessageUserBinding binding;

        UserViewHolder(ItemMessageUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class AiViewHolder extends RecyclerView.ViewHolder {
        final ItemMessageAiBinding binding;

        AiViewHolder(ItemMessageAiBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class UserImageViewHolder extends RecyclerView.ViewHolder {
        final ItemMessageUserImageBinding binding;

        UserImageViewHolder(ItemMessageUserImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
