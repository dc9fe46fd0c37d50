/*
 * Lists stations vertically with name, address and distance, and reports taps on a row or on its
 * navigation icon. addList appends to the view's own list and re-sorts the whole list with
 * Collections.sort, so the order comes from StationMapEntity's natural ordering, not from the
 * order of arrival; clear empties the list. A bound row gets click handlers only if a listener was
 * set before binding. The listener's direction flag is false for a row tap and true for the
 * navigation icon.
 */
package com.sc.hexin.station.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.station.entity.StationMapEntity;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StationMapListView extends BaseRecyclerView {
    /**
     * Owned list, created empty; addList copies the entries in, so later adds or removals on the
     * caller's list do not show here.
     */
    private List<StationMapEntity> dataSource = new ArrayList<>();
    private MapAdapter mAdapter;
    private OnMapAdapterListener adapterListener;

    public interface OnMapAdapterListener {
        void onItemClick(int position, boolean direction, StationMapEntity entity);
    }

    public StationMapListView(Context context) {
        super(context);
    }

    public StationMapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationMapListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(OrientationHelper.VERTICAL);
        setAdapter(mAdapter = new MapAdapter());
    }

    public void addList(List<StationMapEntity> lists){
        if (lists == null)
            return;
        dataSource.addAll(lists);
        // Sorting the whole list after each append means rows already shown can change position
        // when new entries arrive.
        Collections.sort(dataSource);
        notifyData();
    }

    public void clear(){
        // Skips the refresh when the list is already empty.
        if (dataSource != null && dataSource.size() > 0){
            dataSource.clear();
            notifyData();
        }
    }

    public void setAdapterListener(OnMapAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    static class MapGroupItemHolder extends RecyclerView.ViewHolder {
        ImageView navImageView;
        TextView addressTextView;
        TextView distanceTextView;
        TextView titleTextView;

        public MapGroupItemHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.map_search_item_title);
            addressTextView = itemView.findViewById(R.id.map_search_item_address);
            distanceTextView = itemView.findViewById(R.id.map_search_item_dis);
            navImageView = itemView.findViewById(R.id.map_search_item_nav);
        }
    }

    class MapAdapter extends RecyclerView.Adapter<MapGroupItemHolder> {

        @NonNull
        @Override
        public MapGroupItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.station_map_item_holder, parent, false);
            return new MapGroupItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MapGroupItemHolder holder, int position) {
            StationMapEntity entity = dataSource.get(position);
            holder.titleTextView.setText(entity.getGasName());
            holder.addressTextView.setText(entity.getGasAddress());
            // The distance is formatted by DecimalUtils and then placed into the
            // station_map_distance string.
            holder.distanceTextView.setText(String.format(getContext().getString(R.string.station_map_distance), DecimalUtils.decimalFormat(entity.getDistance())));

            // Handlers are attached only when a listener exists at bind time; setAdapterListener
            // on its own does not rebind rows already shown.
            if (adapterListener != null) {
                // Both handlers capture this bind's position and entity.
                holder.itemView.setOnClickListener(v -> adapterListener.onItemClick(position, false, entity));
                holder.navImageView.setOnClickListener(v -> adapterListener.onItemClick(position, true, entity));
            }
        }

        @Override
        public int getItemCount() {
            return dataSource == null ? 0 : dataSource.size();
        }
    }
}
