/*
 * Shows a list of OilNoEntity items as a four-column grid and marks a selection through each
 * entity's own choose flag, so the list passed to setDataSource is shared with the caller and
 * changed in place. A selection can change in three ways: setDataSource picks the first item,
 * setItemPress matches by oil name, and a tap picks a cell. Each way clears the old choice, sets
 * the new one, asks the base class to refresh the positions it touched and, when a listener is
 * set, reports the new choice to the OnCommonAdapterListener. The adapter reads dataSource and
 * isBold whenever it binds a cell.
 */
package com.sc.hexin.station.view;

import android.content.Context;
import android.graphics.Typeface;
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
import com.sc.hexin.station.entity.OilNoEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

public class StationNoView extends BaseRecyclerView {

    /**
     * Kept by reference, not copied. The selection code and the adapter both read and write the
     * choose flags on these same entities.
     */
    private List<OilNoEntity> dataSource;
    private StationNoAdapter mAdapter;
    /**
     * Read only while a cell is bound, so calling setBold changes cells bound afterwards but not
     * cells already on screen.
     */
    private boolean isBold = true;
    private OnCommonAdapterListener adapterListener;

    public StationNoView(Context context) {
        super(context);
    }

    public StationNoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StationNoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Four cells per row. The adapter is an inner class and reads this view's fields directly,
        // so it needs no data of its own.
        initGridLayoutManager(4);
        mAdapter = new StationNoAdapter();
        setAdapter(mAdapter);
    }

    public List<OilNoEntity> getDataSource() {
        return dataSource;
    }

    /**
     * A null list is ignored and the previous data stays. For a non-empty list, every flag is
     * cleared, the first item is chosen and it is reported as position 0. This happens only if a
     * listener is already set, so setAdapterListener has to be called first; without one the
     * entities keep their existing flags. An empty list skips the selection step and only asks for
     * a refresh.
     */
    public void setDataSource(List<OilNoEntity> dataSource) {
        if (dataSource == null) {
            return;
        }

        this.dataSource = dataSource;

        if (dataSource.size() > 0) {
            if (adapterListener != null) {
                for (OilNoEntity entity :
                        this.dataSource) {
                    entity.setChoose(false);
                }

                dataSource.get(0).setChoose(true);
                adapterListener.onItemClick(0, dataSource.get(0));
            }
        }

        notifyData();
    }

    /**
     * Needs setDataSource to have run first. A null or empty key does nothing. Each item whose oil
     * name equals key is chosen, refreshed and reported, even if it was already chosen. Any other
     * chosen item is cleared and refreshed, and items whose flag does not change are left alone.
     * Example: names 92, 95 and 98 with 95 chosen and key 98: position 1 is cleared, position 2 is
     * chosen, and the listener is called once, with position 2.
     */
    public void setItemPress(String key) {
        if (TextUtils.isEmpty(key)) return;
        for (int i = 0; i < dataSource.size(); i++) {
            OilNoEntity oilNoEntity = dataSource.get(i);
            if (TextUtils.equals(oilNoEntity.getOilName(), key)) {
                oilNoEntity.setChoose(true);
                notifyData(i);
                if (adapterListener != null){
                    adapterListener.onItemClick(i, oilNoEntity);
                }
            } else {
                if (oilNoEntity.isChoose()) {
                    oilNoEntity.setChoose(false);
                    notifyData(i);
                }
            }
        }
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    static class StationNoHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public StationNoHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.station_detail_item_tv);
        }
    }

    class StationNoAdapter extends RecyclerView.Adapter<StationNoHolder> {

        @NonNull
        @Override
        public StationNoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.station_detail_item_holder, parent, false);
            return new StationNoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StationNoHolder holder, int position) {
            final OilNoEntity entity = dataSource.get(position);
            holder.textView.setText(entity.getOilName());
            // Every cell uses the same weight, bold or normal, taken from isBold.
            holder.textView.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
            // Enabled means chosen, so unchosen cells are drawn as disabled text. Taps still work
            // because the click listener is set on itemView, not on the TextView.
            holder.textView.setEnabled(entity.isChoose());

            // Tapping the cell that is already chosen does nothing. Otherwise the loop clears the
            // first chosen item it finds and stops, which leaves one earlier choice cleared at
            // most. The tapped entity is then chosen, refreshed and reported. position is the
            // index the cell had when it was last bound.
            holder.itemView.setOnClickListener(v->{

                if (entity.isChoose()) return;

                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).isChoose()) {
                        dataSource.get(i).setChoose(false);
                        notifyData(i);
                        break;
                    }
                }
                entity.setChoose(true);
                notifyData(position);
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
