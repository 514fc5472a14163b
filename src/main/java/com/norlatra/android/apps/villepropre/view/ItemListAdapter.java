/*
 * RecyclerView adapter that puts an optional parallax header at adapter position 0, ahead of
 * content rows supplied by a subclass. Subclasses report the content count and create and bind
 * content holders using content-relative positions, and the adapter shifts positions by one
 * whenever a header is attached. attachHeader wraps the header view in a clipping layout and
 * installs a scroll listener that moves it at half the scroll speed, reporting progress to an
 * optional ParallaxListener. scrollHeader dereferences the header and recycler view fields, so it
 * can run only after attachHeader.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.List;

public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> items;
    private HeaderLayout header;
    /**
     * Fraction of the scroll distance the header moves; at 0.5 it moves half as far as the list.
     */
    private float parallaxRatio = 0.5f;
    private boolean clipEnabled = true;
    private ItemClickListener listener;
    private ParallaxListener parallaxListener;
    private RecyclerView recyclerView;

    public ItemListAdapter(List<T> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The count comes from the subclass rather than items.size(), plus one row when a header
        // is attached.
        return getContentCount(this) + (header == null ? 0 : 1);
    }

    public abstract int getContentCount(ItemListAdapter<T> adapter);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, ItemListAdapter<T> adapter, int viewType);

    public void scrollHeader(float scroll){
        // the header moves at a fraction of the scroll distance (parallax)
        float offset = scroll * parallaxRatio;
        // The header is translated only while the scroll is less than its height; past that it
        // keeps its last offset. The HONEYCOMB check picks setTranslationY, and below that level a
        // zero-duration TranslateAnimation with fillAfter holds the same offset.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && scroll < header.getHeight()){
            header.setTranslationY(offset);
        } else if(scroll < header.getHeight()){
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offset, offset);
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(0);
            header.startAnimation(translateAnimation);
        }

        header.setClipOffset(Math.round(offset));
        if(parallaxListener != null) {
            // Example: header height 300 and scroll 200 give offset 100 and ratio min(1, 100 /
            // 150), about 0.67; once the header's holder is not found, the ratio is 1.
            float ratio = recyclerView.findViewHolderForAdapterPosition(0) != null ? Math.min(1, offset / (header.getHeight() * parallaxRatio)) : 1;
            parallaxListener.onHeaderScroll(ratio, scroll, header);
        }
    }

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, ItemListAdapter<T> adapter, int contentPosition);

    public void attachHeader(View headerView, RecyclerView recyclerView){
        this.recyclerView = recyclerView;
        this.header = new HeaderLayout(headerView.getContext(), clipEnabled);

        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(headerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // setOnScrollListener replaces any listener previously set this way.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(header != null){
                    // When the first laid-out child is not the header, the header has scrolled
                    // away, so its height is passed as if it were fully scrolled.
                    scrollHeader(ItemListAdapter.this.recyclerView.getLayoutManager().getChildAt(0) == header ? ItemListAdapter.this.recyclerView.computeVerticalScrollOffset() : header.getHeight());
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    public void setItems(List<T> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    // 2: header, 3: row at position 1, 1: any other row
    @Override
    public int getItemViewType(int position) {
        return position == 0 && header != null ? 2 : position == 1 ? 3 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 2 && header != null){
            return new HeaderViewHolder(header);
        }
        // Creating a holder of type 3 recomputes the header offset from the header holder's
        // current top, for example a top of -120 gives a scroll of 120.
        if(viewType == 3 && header != null && recyclerView != null){
            RecyclerView.ViewHolder headerViewHolder = recyclerView.findViewHolderForAdapterPosition(0);

            if(headerViewHolder != null){
                scrollHeader(-headerViewHolder.itemView.getTop());
            }
        }
        final RecyclerView.ViewHolder viewHolder = createContentViewHolder(parent, this, viewType);
        if(listener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting the header row turns the adapter position into the content index
                    // the listener expects.
                    listener.onItemClick(v,viewHolder.getAdapterPosition() - (header == null ? 0 : 1));
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        // The header row needs no binding; content rows receive their position shifted down by
        // one.
        if(header != null){
            if(position == 0)
                return;
            position--;
        }

        bindContentViewHolder(viewHolder, this, position);
    }

    public List<T> getItems(){
        return  items;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView){
            super(itemView);
        }
    }

    static class HeaderLayout extends RelativeLayout {
        private boolean clip;
        private int clipOffset;

        public HeaderLayout(Context context, boolean clip){
            super(context);
            this.clip = clip;
        }

        public void setClipOffset(int clipOffset){
            this.clipOffset = clipOffset;
            this.invalidate();
        }

        // limits drawing to the header bounds extended by the parallax offset
        @Override
        protected void dispatchDraw(Canvas canvas){
            if(clip){
                canvas.clipRect(new Rect(getLeft(), getTop(), getRight(), getBottom() + clipOffset));
            }
            super.dispatchDraw(canvas);
        }
    }

    public interface ParallaxListener{
        void onHeaderScroll(float ratio, float scroll, View header);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
