/*
 * Shows fuel gun numbers in a four-column grid where a tap moves the choice from one gun to
 * another. setDataSource keeps the caller's list itself, and the adapter reads it by position and
 * marks entries through setChoose, so the caller's objects carry the selection. Tapping an
 * unchosen gun clears the first chosen entry, marks the tapped one, refreshes both cells and then
 * notifies the listener. Tapping the gun that is already chosen does nothing.
 */
package com.sc.hexin.station.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.station.entity.OilGunItemEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

public class StationGunView extends BaseRecyclerView {
    private boolean isBold = true;
    private StationGunAdapter mAdapter;
    private List<OilGunItemEntity> dataSource;
    private OnCommonAdapterListener adapterListener;

    public StationGunView(Context context) {
        super(context);
    }

    public StationGunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationGunView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        initGridLayoutManager(4);
        setAdapter(mAdapter = new StationGunAdapter());
    }

    public void setDataSource(List<OilGunItemEntity> dataSource) {
        // A null list is ignored, and the previous list stays shown.
        if (dataSource == null)
            return;
        this.dataSource = dataSource;
        notifyData();
    }

    /**
     * Does not refresh by itself; the new weight shows only on cells bound after this call, such
     * as after the next setDataSource.
     */
    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    static class StationGunHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public StationGunHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.station_detail_item_tv);
        }
    }

    class StationGunAdapter extends RecyclerView.Adapter<StationGunHolder> {
        @NonNull
        @Override
        public StationGunHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.station_detail_item_holder, parent, false);
            return new StationGunHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StationGunHolder holder, int position) {
            OilGunItemEntity entity = dataSource.get(position);
            // Appends the 号 suffix to the gun number, so gun 3 shows as "3号".
            holder.textView.setText(String.format("%s号", entity.getGunNo()));
            holder.textView.setTypeface(isBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            // Enabled is used as the chosen marker: only a chosen gun's text is enabled.
            holder.textView.setEnabled(entity.isChoose());

            // The handler captures this bind's position and entity, and the listener receives that
            // position.
            holder.itemView.setOnClickListener(v -> {
                if (entity.isChoose())
                    return;
                // Clears only the first chosen entry found, then refreshes that cell by its index.
                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).isChoose()) {
                        dataSource.get(i).setChoose(false);
                        notifyData(i);
                        break;
                    }
                }

                entity.setChoose(true);
                notifyData(position);

                if (adapterListener != null)
                    adapterListener.onItemClick(position, entity);
            });
        }

        @Override
        public int getItemCount() {
            return dataSource == null ? 0 : dataSource.size();
        }
    }
}
