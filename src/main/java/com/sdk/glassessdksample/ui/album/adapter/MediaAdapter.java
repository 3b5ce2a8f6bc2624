/*
 * Shows media items in a RecyclerView, grouped under date headers. processDataWithHeaders flattens
 * the items into displayItems as header, items, header, items, and every position count, view type
 * and bind reads that flattened list. Headers and media are both MediaItem objects, told apart by
 * isHeader, which selects the header or media layout. Selection lives on the MediaItem objects
 * themselves and is shown only in multi-select mode. There a click toggles the flag; otherwise
 * clicks go to the click listener and long presses to the long-click listener.
 */
package com.sdk.glassessdksample.ui.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sdk.glassessdksample.R;
import com.sdk.glassessdksample.ui.album.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 视图类型常量
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_MEDIA = 1;
    
    private Context context;
    private List<MediaItem> mediaItems;           // 原始数据
    /**
     * Rebuilt in place by processDataWithHeaders; it holds the same MediaItem objects passed in
     * plus newly created header items, so selection flags set here are seen by anyone holding
     * those objects.
     */
    private List<MediaItem> displayItems = new ArrayList<>(); // 带分组头部的显示数据
    
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    /**
     * Changed only through setMultiSelectMode, which rebinds every row so the checkboxes appear or
     * vanish.
     */
    private boolean isMultiSelectMode = false;
    
    public interface OnItemClickListener {
        void onItemClick(MediaItem item);
    }
    
    public interface OnItemLongClickListener {
        void onItemLongClick(MediaItem item);
    }
    
    /**
     * Builds displayItems immediately, so the list must be non-null; an empty list gives zero
     * rows.
     */
    public MediaAdapter(Context context, List<MediaItem> mediaItems) {
        this.context = context;
        this.mediaItems = mediaItems;
        // 处理数据生成带分组头部的显示列表
        processDataWithHeaders(mediaItems);
    }
    
    public MediaAdapter(Context context, List<MediaItem> mediaItems, OnItemClickListener listener) {
        this.context = context;
        this.mediaItems = mediaItems;
        this.listener = listener;
        // 处理数据生成带分组头部的显示列表
        processDataWithHeaders(mediaItems);
    }
    
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
    
    public void setMultiSelectMode(boolean multiSelect) {
        this.isMultiSelectMode = multiSelect;
        notifyDataSetChanged();
    }
    
    public boolean isMultiSelectMode() {
        return isMultiSelectMode;
    }
    
    /**
     * Scans displayItems in display order, so results come group by group in sorted key order, and
     * in input order within each group.
     */
    public List<MediaItem> getSelectedItems() {
        List<MediaItem> selectedItems = new ArrayList<>();
        for (MediaItem item : displayItems) {
            if (!item.isHeader() && item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
    
    /**
     * Clears the flags on the shared objects, so the same objects passed again to updateData also
     * start unselected.
     */
    public void clearSelection() {
        for (MediaItem item : displayItems) {
            if (!item.isHeader()) {
                item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Matches by equals and flips only the first matching non-header item, then rebinds all rows;
     * an item not in the list changes nothing and triggers no refresh.
     */
    public void toggleSelection(MediaItem mediaItem) {
        for (MediaItem item : displayItems) {
            if (!item.isHeader() && item.equals(mediaItem)) {
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
                break;
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // Headers and media use separate view types, so RecyclerView never recycles a header cell
        // for a media item or the reverse.
        MediaItem item = displayItems.get(position);
        return item.isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_MEDIA;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_date_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
            return new MediaViewHolder(view);
        }
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItem item = displayItems.get(position);
        
        // Checks the holder rather than the item flag; both agree because the holder was created
        // from getItemViewType for this same position.
        if (holder instanceof HeaderViewHolder) {
            // 绑定日期头部
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvDate.setText(item.getDateGroup());
        } else if (holder instanceof MediaViewHolder) {
            // 绑定媒体项
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            
            // 设置缩略图（0：图片，1：视频，2：语音）
            if (item.getType() == MediaItem.TYPE_IMAGE) {
                // Caching is off in memory and on disk, so every bind reloads the file from its
                // path, with the placeholder shown until the load finishes.
                Glide.with(context)
                        .load(item.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ic_image_placeholder)
                        .into(mediaHolder.ivThumbnail);
                mediaHolder.ivPlayIcon.setVisibility(View.GONE);
                mediaHolder.tvDuration.setVisibility(View.GONE);
            }else if (item.getType() == MediaItem.TYPE_VIDEO) {
                // 对于视频文件，显示缩略图、播放按钮和时长
                Glide.with(context)
                        .load(item.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ic_video_placeholder)
                        .into(mediaHolder.ivThumbnail);
                mediaHolder.ivPlayIcon.setVisibility(View.VISIBLE);
                mediaHolder.tvDuration.setVisibility(View.VISIBLE);
                mediaHolder.tvDuration.setText(item.getDuration());
            }else if (item.getType() == MediaItem.TYPE_AUDIO) {
                // 设置语音缩略图为语音类型占位图
                // A load started for an earlier item of this recycled cell would land later.
                Glide.with(context).clear(mediaHolder.ivThumbnail);
                mediaHolder.ivThumbnail.setImageResource(R.drawable.ic_audio_placeholder);
                // 对于语音文件，只显示播放按钮和时长
                mediaHolder.ivPlayIcon.setVisibility(View.VISIBLE);
                mediaHolder.tvDuration.setVisibility(View.VISIBLE);
                mediaHolder.tvDuration.setText(item.getDuration());
            }
            
            // 设置多选模式下的选择框显示
            if (isMultiSelectMode) {
                // Both the checkbox background state and the check icon mirror the item's flag,
                // and both are set on every bind because cells are recycled.
                mediaHolder.flCheckbox.setVisibility(View.VISIBLE);
                mediaHolder.ivCheckboxBg.setSelected(item.isSelected());
                mediaHolder.ivCheckboxIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            } else {
                // Only the container is hidden; the inner checkbox views are set again the next
                // time this cell is bound in multi-select mode.
                mediaHolder.flCheckbox.setVisibility(View.GONE);
            }
            
            // 设置点击事件
            holder.itemView.setOnClickListener(v -> {
                // The lambda captures this bind's item. In multi-select mode the toggle updates
                // only this cell's views, without notifying the adapter, and getSelectedItems
                // later reads the new flag.
                if (isMultiSelectMode) {
                    // 多选模式下切换选中状态
                    item.setSelected(!item.isSelected());
                    mediaHolder.ivCheckboxBg.setSelected(item.isSelected());
                    mediaHolder.ivCheckboxIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    // 正常点击
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            
            // 设置长按事件
            holder.itemView.setOnLongClickListener(v -> {
                // Returning true consumes the long press so no click follows; in multi-select
                // mode, or with no listener, false lets it fall through.
                if (!isMultiSelectMode && longClickListener != null) {
                    longClickListener.onItemLongClick(item);
                    return true;
                }
                return false;
            });
        }
    }
    
    @Override
    public int getItemCount() {
        return displayItems.size();
    }
    
    public void updateData(List<MediaItem> newItems) {
        // 处理新数据生成带分组头部的显示列表
        processDataWithHeaders(newItems);
        // processDataWithHeaders replaces every row, headers included, so the whole list is
        // rebound rather than single positions.
        notifyDataSetChanged();
    }
    
    /**
     * 处理数据，按日期分组并添加头部标记
     */
    private void processDataWithHeaders(List<MediaItem> items) {
        // Cleared first so repeated calls never stack duplicate headers; an empty input leaves
        // zero rows.
        displayItems.clear();
        
        if (items.isEmpty()) {
            return;
        }
        
        // 按日期分组
        java.util.Map<String, List<MediaItem>> groupedItems = new java.util.HashMap<>();
        
        // 将所有项目按日期分组
        for (MediaItem item : items) {
            // Groups by exact key text, so items with the same getDateGroup share one header
            // wherever they sit in the input, and each group keeps input order.
            String dateGroup = item.getDateGroup();
            if (!groupedItems.containsKey(dateGroup)) {
                groupedItems.put(dateGroup, new ArrayList<>());
            }
            groupedItems.get(dateGroup).add(item);
        }
        
        // 按日期降序排列组
        List<String> sortedDateGroups = new ArrayList<>(groupedItems.keySet());
        // Keys are ordered by descending String comparison, so newest-first holds only when the
        // key text sorts like the dates it names. Example: keys "B" and "A" with items b1, a1, b2
        // give five rows: header B, b1, b2, header A, a1.
        sortedDateGroups.sort((date1, date2) -> date2.compareTo(date1));
        
        // 按日期组生成显示数据
        for (String dateGroup : sortedDateGroups) {
            // 添加日期头部
            displayItems.add(MediaItem.createDateHeader(dateGroup));
            
            // 添加该日期的媒体项
            List<MediaItem> groupItems = groupedItems.get(dateGroup);
            displayItems.addAll(groupItems);
        }
    }
    
    // 媒体项 ViewHolder
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the constructor, so each bind reuses them without calling
         * findViewById again.
         */
        ImageView ivThumbnail;
        ImageView ivPlayIcon;
        TextView tvDuration;
        View flCheckbox;
        ImageView ivCheckboxBg;
        ImageView ivCheckboxIcon;
        
        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            ivPlayIcon = itemView.findViewById(R.id.ivPlayIcon);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            flCheckbox = itemView.findViewById(R.id.flCheckbox);
            ivCheckboxBg = itemView.findViewById(R.id.ivCheckboxBg);
            ivCheckboxIcon = itemView.findViewById(R.id.ivCheckboxIcon);
        }
    }
    
    // 日期头部 ViewHolder
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // Receives the group key text unchanged from onBindViewHolder.
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
