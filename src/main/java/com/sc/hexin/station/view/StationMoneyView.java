/*
 * Shows fuel amount options in a four-column grid where one amount can be picked or the pick can
 * be undone. setDataSource sorts the caller's list in place and keeps it, the adapter marks
 * entries through setChoose, and getPriceChoose returns the first chosen entry or null. Tapping
 * the chosen amount unselects it, while tapping another clears the first chosen entry and picks
 * the new one. The listener is told in either case. clearChoose resets every flag and redraws the
 * grid.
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
import com.sc.hexin.station.entity.OilPriceEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.Collections;
import java.util.List;

public class StationMoneyView extends BaseRecyclerView {
    private List<OilPriceEntity> dataSource;
    private StationMoneyAdapter mAdapter;
    private boolean isBold = true;
    private OnCommonAdapterListener adapterListener;

    public StationMoneyView(Context context) {
        super(context);
    }

    public StationMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationMoneyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        initGridLayoutManager(4);
        setAdapter(mAdapter = new StationMoneyAdapter());
    }

    public void setDataSource(List<OilPriceEntity> data) {
        if (data == null)
            return;
        dataSource = data;
        // Sorts the caller's own list, so its order changes outside this view too; the order comes
        // from OilPriceEntity's natural ordering.
        Collections.sort(data);
        notifyData();
    }

    public void setBold(boolean bold) {
        // Does not refresh by itself; the weight changes only on cells bound afterwards.
        isBold = bold;
    }

    public OilPriceEntity getPriceChoose() {
        if (dataSource == null || dataSource.size() == 0)
            return null;
        for (OilPriceEntity entity : dataSource) {
            if (entity.isChoose())
                return entity;
        }
        return null;
    }

    /*清理面额选择*/
    public void clearChoose() {
        if (dataSource == null || dataSource.size() == 0)
            return;
        // Resets every chosen entry, not just the first one, before a single full refresh.
        for (OilPriceEntity entity : dataSource) {
            if (entity.isChoose())
                entity.setChoose(false);
        }
        notifyData();
    }

    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    static class StationMoneyHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public StationMoneyHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.station_detail_item_tv);
        }
    }

    class StationMoneyAdapter extends RecyclerView.Adapter<StationMoneyHolder> {
        @NonNull
        @Override
        public StationMoneyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.station_detail_item_holder, parent, false);
            return new StationMoneyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StationMoneyHolder holder, int position) {
            OilPriceEntity entity = dataSource.get(position);
            // Whole amounts show without decimals and others go through DecimalUtils: 200.0 % 1 is
            // 0, so it shows "200", while 99.5 leaves 0.5 and is passed to decimalFormat.
            holder.textView.setText((entity.getPrice() % 1 == 0 ? Math.round(entity.getPrice()) + "" : DecimalUtils.decimalFormat(entity.getPrice())));
            holder.textView.setTypeface(isBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            // Enabled marks the chosen amount, as in the gun grid.
            holder.textView.setEnabled(entity.isChoose());

            holder.itemView.setOnClickListener(v -> {
                if (!entity.isChoose()) {
                    for (int i = 0; i < dataSource.size(); i++) {
                        if (dataSource.get(i).isChoose()) {
                            dataSource.get(i).setChoose(false);
                            // Refreshes only the cell that lost the choice.
                            notifyItemChanged(i);
                            break;
                        }
                    }
                    entity.setChoose(true);
                } else {
                    // Tapping the chosen amount deselects it and leaves nothing chosen; the
                    // listener below still fires, with that now-unchosen entity.
                    entity.setChoose(false);
                }
                // Redraws the tapped cell in both branches, so its enabled state follows the new
                // flag.
                notifyItemChanged(position);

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
