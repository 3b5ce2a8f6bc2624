/*
 * RecyclerView adapter that shows one drawable per page, in the order of the list passed in; the
 * page count is the list size.
 */
package com.sdk.glassessdksample.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.glassessdksample.R;

import java.util.List;

/**
 * 新手引导页适配器（ViewPager2），每页显示一张引导图
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    /**
     * Drawable resource ids. The list is kept as given, not copied, so later changes to it show
     * only after the adapter is notified.
     */
    private final List<Integer> drawableIds;

    public GuideAdapter(List<Integer> drawableIds) {
        this.drawableIds = drawableIds;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_page, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
        // position indexes straight into drawableIds, so each page shows the resource at that
        // index.
        holder.imgGuideContent.setImageResource(drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    /**
     * Holds the page's ImageView so binding skips the lookup.
     */
    static class GuideViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgGuideContent;

        GuideViewHolder(@NonNull View itemView) {
            super(itemView);
            imgGuideContent = itemView.findViewById(R.id.img_guide_content);
        }
    }
}
