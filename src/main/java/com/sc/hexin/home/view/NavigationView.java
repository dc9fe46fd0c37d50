/*
 * Shows navigation entries as a horizontal list of logo and label cells, with over-scroll effects
 * turned off. setDataSource supplies the list, and the inner adapter binds it. Item taps go to an
 * optional OnCommonAdapterListener. An optional scroll listener is told each time scrolling stops
 * whether the last entry is fully visible.
 */
package com.sc.hexin.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.home.entity.NavigationEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.GlideEngine;

import java.util.List;

public class NavigationView extends RecyclerView {


    private static final String TAG = "NavigationView";

    private NavigationAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private List<NavigationEntity> dataSource;
    private OnCommonAdapterListener adapterListener;
    private OnNavigationScrollerListener scrollerListener;

    public NavigationView(Context context) {
        super(context);
        init();
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        mAdapter = new NavigationAdapter();
        setAdapter(mAdapter);
    }

    /**
     * The listener is called only when scrolling becomes idle. For example, with 8 entries it gets
     * true if index 7 is fully visible and false if the last fully visible index is 5. With an
     * empty list, both the position lookup and itemCount - 1 give -1, so it reports true.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollerListener == null) {
            return;
        }

        if (state == SCROLL_STATE_IDLE) {
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            scrollerListener.onListener(lastCompletelyVisibleItemPosition == itemCount - 1);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    /**
     * Cells bound while no listener is set get no click handler until they are bound again.
     */
    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setScrollerListener(OnNavigationScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }

    /**
     * A null list is ignored and the previous one is kept. Otherwise the given list is stored by
     * reference and every cell is rebound.
     */
    public void setDataSource(List<NavigationEntity> dataSource) {
        if (dataSource == null) {
            return;
        }
        this.dataSource = dataSource;
        mAdapter.notifyDataSetChanged();
    }

    class NavigationAdapter extends RecyclerView.Adapter<NavigationViewHolder> {

        @Override
        public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.navigation_holder, parent, false);
            return new NavigationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NavigationViewHolder holder, int position) {
            // The click lambda captures this bind-time position and entity, so a tap reports them
            // as they were when the cell was last bound.
            NavigationEntity entity = dataSource.get(position);
            // An empty logo skips loading and leaves the image view untouched, so a reused cell
            // keeps the image it showed before.
            if (!TextUtils.isEmpty(entity.getLogo())) {
                GlideEngine.loaderCircle(entity.getLogo(), holder.imageView);
            }
            holder.textView.setText(entity.getType());
            if (adapterListener != null) {
                holder.itemView.setOnClickListener(v -> adapterListener.onItemClick(position, entity));
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until setDataSource receives a non-null list, so nothing is bound
            // before then.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    static class NavigationViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.navigation_holder_iv);
            textView = itemView.findViewById(R.id.navigation_holder_tv);
        }
    }

    /**
     * lastItem is true when, after scrolling stops, the final entry is completely on screen.
     */
    public interface OnNavigationScrollerListener {

        void onListener(boolean lastItem);
    }
}
