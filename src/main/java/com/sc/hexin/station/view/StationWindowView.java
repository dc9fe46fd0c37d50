/*
 * Shows StationWindowEntity items in a three-column grid. Each cell is labelled with its name, or
 * with its oil name when the name is empty, and the chosen cell is marked through the TextView's
 * enabled state. The choose flags live on the entities of the caller's list. setItemPress sets a
 * selection by matching that label against a key and does not notify the listener. A tap moves the
 * choice and reports it to the OnCommonAdapterListener. setOil decides which cell layout is
 * inflated.
 */
package com.sc.hexin.station.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.station.entity.StationWindowEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

public class StationWindowView extends BaseRecyclerView {

    private List<StationWindowEntity> dataSource;
    private StationWindowAdapter mAdapter;
    private OnCommonAdapterListener adapterListener;
    /**
     * Read only in onCreateViewHolder, so it has to be set before cells are created; holders
     * already created keep the layout they were made with.
     */
    private boolean isOil;

    public StationWindowView(Context context) {
        super(context);
    }

    public StationWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StationWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Three cells per row.
        initGridLayoutManager(3);
        mAdapter = new StationWindowAdapter();
        setAdapter(mAdapter);
    }

    public void setOil(boolean oil) {
        isOil = oil;
    }

    public void setDataSource(List<StationWindowEntity> dataSource) {
        if (dataSource == null) {
            return;
        }
        this.dataSource = dataSource;

        notifyData();
    }

    /**
     * Needs setDataSource to have run first. Uses the same label as binding: the name, or the oil
     * name when the name is empty. Each matching item is chosen and refreshed, and any other
     * chosen item is cleared and refreshed. Unlike a tap, this path never calls the listener.
     * Example: labels A, B and C with A chosen and key C: position 0 is cleared and position 2 is
     * chosen.
     */
    public void setItemPress(String key) {
        if (TextUtils.isEmpty(key)) return;

        for (int i = 0; i < dataSource.size(); i++) {
            StationWindowEntity windowEntity = dataSource.get(i);
            if (TextUtils.equals(TextUtils.isEmpty(windowEntity.getName()) ? windowEntity.getOilName() : windowEntity.getName(), key)) {
                windowEntity.setChoose(true);
                notifyData(i);
            } else {
                if (windowEntity.isChoose()) {
                    windowEntity.setChoose(false);
                    notifyData(i);
                }
            }
        }
    }

    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    static class StationWindowHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public StationWindowHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.station_list_window_tv);
        }
    }

    class StationWindowAdapter extends RecyclerView.Adapter<StationWindowHolder> {

        @NonNull
        @Override
        public StationWindowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // isOil selects the oil cell layout instead of the window layout. Both layouts need a
            // view with id station_list_window_tv, because the holder looks the text up by that
            // id.
            View view = LayoutInflater.from(getContext()).inflate(isOil ? R.layout.station_detail_oil_holder : R.layout.station_list_window_holder, parent, false);
            return new StationWindowHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StationWindowHolder holder, int position) {
            final StationWindowEntity entity = dataSource.get(position);
            holder.textView.setText(TextUtils.isEmpty(entity.getName())? entity.getOilName() : entity.getName());
            holder.textView.setEnabled(entity.isChoose());

            // A tap on the chosen cell is ignored. Otherwise the first chosen item is cleared and
            // the search stops, and the tapped entity is chosen. Both positions are refreshed
            // through the adapter's own notifyItemChanged, not the base class's notifyData, and
            // then the listener is told.
            holder.itemView.setOnClickListener(v -> {
                if (entity.isChoose()) return;

                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).isChoose()) {
                        dataSource.get(i).setChoose(false);
                        notifyItemChanged(i);
                        break;
                    }
                }
                entity.setChoose(true);
                notifyItemChanged(position);
                if (adapterListener != null) {
                    adapterListener.onItemClick(position, entity);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Without a list the grid is empty.
            return dataSource == null ? 0 : dataSource.size();
        }
    }
}
