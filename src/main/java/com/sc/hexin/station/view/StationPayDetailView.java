/*
 * Shows payment detail rows in a vertical list, with a title text and an amount text for each
 * StationPayDetailEntity. Each row takes its colours and weight from its entity, and every row
 * except the last shows a divider line beneath it. The list given to setDataSource is kept by
 * reference and bound directly by the inner adapter. setUnFold records a folded or unfolded mode
 * and empties that same list in place, and isUnFold reports the mode back.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.station.entity.StationPayDetailEntity;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StationPayDetailView extends BaseRecyclerView {

    private StationcommitDetailAdapter mAdapter;
    /**
     * This is the caller's own list object, so a caller still holding it will see it emptied when
     * setUnFold clears it.
     */
    private List<StationPayDetailEntity> dataSource;
    /**
     * Starts false and changes only through setUnFold.
     */
    private boolean isUnFold;

    public StationPayDetailView(Context context) {
        super(context);
    }

    public StationPayDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StationPayDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // One full-width row per entity, stacked top to bottom.
        initLinearLayoutManager(LinearLayoutManager.VERTICAL);
        mAdapter = new StationcommitDetailAdapter();
        setAdapter(mAdapter);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise this list replaces the rows and
     * the base class is asked to refresh.
     */
    public void setDataSource(List<StationPayDetailEntity> dataSource) {
        if (dataSource == null) {
            return;
        }
        this.dataSource = dataSource;
        notifyData();
    }

    private void initData() {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }

        if (!isUnFold) {
            StationPayDetailEntity entity = new StationPayDetailEntity("示范网点(东门大街)");
            dataSource.add(entity);

            StationPayDetailEntity originalPriceEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_original_price), "¥0.00");
            dataSource.add(originalPriceEntity);

            StationPayDetailEntity obligationEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_obligation), "¥0.00", R.color.text_black, R.color.text_black);
            dataSource.add(obligationEntity);
            mAdapter.notifyDataSetChanged();
            return;
        }

        StationPayDetailEntity entity = new StationPayDetailEntity("示范网点(东门大街)");
        dataSource.add(entity);

        StationPayDetailEntity originalPriceEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_original_price), "¥0.00");
        dataSource.add(originalPriceEntity);
        StationPayDetailEntity unitPriceEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_unit_price), "¥0.00");
        dataSource.add(unitPriceEntity);
        StationPayDetailEntity officialPriceEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_official_price), "¥0.00");
        dataSource.add(officialPriceEntity);
        StationPayDetailEntity privilegeEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_privilege), "¥0.00", R.color.text_black, R.color.text_red);
        dataSource.add(privilegeEntity);
        StationPayDetailEntity couponEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_discount_coupon), "¥0.00", R.color.text_black, R.color.text_black);
        dataSource.add(couponEntity);
        StationPayDetailEntity allDiscountEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_all_discount), "¥0.00", R.color.text_black, R.color.text_red);
        dataSource.add(allDiscountEntity);
        StationPayDetailEntity obligationEntity = new StationPayDetailEntity(getContext().getString(R.string.station_pay_obligation), "¥0.00", R.color.text_black, R.color.text_red);
        dataSource.add(obligationEntity);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the mode and clears the existing rows in place. It does not request a refresh itself;
     * the adapter only learns of the change at the next notify, for example from setDataSource.
     */
    public void setUnFold(boolean unFold) {
        isUnFold = unFold;
        if (dataSource != null)
            dataSource.clear();
    }

    public boolean isUnFold() {
        return isUnFold;
    }

    /**
     * Holds the title, amount and divider views of one inflated row, so binding does not look them
     * up again.
     */
    static class StationcommitDetailHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView contentTextView;
        View line;

        public StationcommitDetailHolder(@NonNull View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.station_commit_detail_title);
            contentTextView = itemView.findViewById(R.id.station_commit_detail_content);
            line = itemView.findViewById(R.id.station_commit_detail_line);
        }
    }

    class StationcommitDetailAdapter extends RecyclerView.Adapter<StationcommitDetailHolder> {

        @NonNull
        @Override
        public StationcommitDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.station_pay_detail_holder, parent, false);
            return new StationcommitDetailHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StationcommitDetailHolder holder, int position) {
            StationPayDetailEntity entity = dataSource.get(position);
            holder.titleTextView.setText(entity.getTitle());
            holder.contentTextView.setText(entity.getContent());

            // A colour value above zero is used as a colour resource id. Zero or less means none
            // was given and falls back to text_normal. Title and amount are resolved separately.
            holder.titleTextView.setTextColor(entity.getTitleColor() > 0 ? getResources().getColor(entity.getTitleColor()) : getResources().getColor(R.color.text_normal));
            holder.contentTextView.setTextColor(entity.getContentColor() > 0 ? getResources().getColor(entity.getContentColor()) : getResources().getColor(R.color.text_normal));

            // One isBold flag on the entity sets the weight of both the title and the amount.
            holder.titleTextView.setTypeface(entity.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.contentTextView.setTypeface(entity.isBold() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));

            // The divider is hidden only on the final row. With three rows, positions 0 and 1 show
            // it and position 2 does not.
            boolean lastItem = position == dataSource.size() - 1;
            holder.line.setVisibility(lastItem ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Without a list there are no rows.
            return dataSource == null ? 0 : dataSource.size();
        }
    }
}
