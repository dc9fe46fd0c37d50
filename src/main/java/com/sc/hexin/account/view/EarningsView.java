/*
 * Shows earnings month by month as an accordion. Each row shows the month, two totals and an
 * arrow, and a selected row expands a nested EarningsItemView listing that month's people. Which
 * row is open lives in each month entity's choose flag. Tapping a closed row clears the first open
 * one and opens the tapped one, refreshing only those two rows. Taps inside a nested list go to
 * OnEarningsListener with the month's position and entity plus the tapped person.
 */
package com.sc.hexin.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.EarningsMonthEntity;
import com.sc.hexin.account.entity.EarningsMonthItemEntity;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * <p>说明：收益记录列表</p>
 */
public class EarningsView extends BaseRecyclerView {

    /**
     * Shared with the caller; the tap handler writes the choose flags straight into these
     * entities.
     */
    private List<EarningsMonthEntity> dataSource;
    private EarningsAdapter mAdapter;
    private OnEarningsListener adapterListener;

    public EarningsView(@NonNull Context context) {
        super(context);
    }

    public EarningsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EarningsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        setAdapter(mAdapter = new EarningsAdapter());
    }

    /**
     * Null is ignored; otherwise the list is kept by reference and the base class's notifyData is
     * called.
     */
    public void setDataSource(List<EarningsMonthEntity> data) {
        if (data == null) {
            return;
        }
        dataSource = data;
        notifyData();
    }


    public void setAdapterListener(OnEarningsListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    class EarningsAdapter extends RecyclerView.Adapter<EarningsHolder> {

        @NonNull
        @Override
        public EarningsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.account_earnings_holder, parent, false);
            return new EarningsHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EarningsHolder holder, int position) {
            EarningsMonthEntity earningsMonthEntity = dataSource.get(position);

            // Builds the month label from the bare number, e.g. month 3 gives "3月份".
            holder.monthTextView.setText(String.format("%d月份", earningsMonthEntity.getMonth()));
            // Uses the same pattern as the detail and person rows, filled with the month's total
            // price and total income.
            holder.detailTextView.setText(String.format(getContext().getString(R.string.account_earnings_holder),
                    DecimalUtils.decimalFormat(earningsMonthEntity.getTotalPrice()),
                    DecimalUtils.decimalFormat(earningsMonthEntity.getTotalIncome())));
            // 列表
            holder.itemListView.setDataSource(earningsMonthEntity.getList());
            // 人员列表
            holder.itemListView.setAdapterListener((childPosition, itemEntity) -> {
                // Checked when the nested tap happens, not at bind time, so a listener set after
                // binding still receives taps.
                if (adapterListener != null) {
                    // The position and month are the ones captured by this bind, and the cast
                    // matches the entity type EarningsItemView hands to its listener.
                    adapterListener.onItemClick(position, earningsMonthEntity, (EarningsMonthItemEntity) itemEntity);
                }
            });
            // 是否为选中状态
            if (earningsMonthEntity.isChoose()) {
                // Open month: pressed arrow and nested list shown; the else branch collapses it.
                holder.imageView.setImageResource(R.drawable.account_earnings_detail_press);
                holder.itemListView.setVisibility(VISIBLE);
            } else {
                holder.imageView.setImageResource(R.drawable.account_earnings_detail_normal);
                holder.itemListView.setVisibility(GONE);
            }
            // 线条
            holder.line.setVisibility(earningsMonthEntity.isChoose() || position == dataSource.size() - 1 ? GONE : VISIBLE);

            // 事件
            holder.linearLayout.setOnClickListener(v -> {
                // Tapping an open month does nothing, so a month cannot be closed by tapping it
                // again.
                if (earningsMonthEntity.isChoose()) {
                    return;
                }
                // Only the first open month is cleared before the loop stops; e.g. with month 0
                // open and month 2 tapped, month 0 is closed and rebound, then month 2 is opened
                // and rebound.
                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).isChoose()) {
                        dataSource.get(i).setChoose(false);
                        // Refreshes just that row, so its arrow, nested list and divider update
                        // without rebinding the rest.
                        notifyItemChanged(i);
                        break;
                    }
                }
                earningsMonthEntity.setChoose(true);
                notifyItemChanged(position);
            });
        }

        @Override
        public int getItemCount() {
            // Zero while no list has been set.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    static class EarningsHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView monthTextView, detailTextView;
        EarningsItemView itemListView;
        View line;
        LinearLayout linearLayout;

        public EarningsHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.account_earnings_holder_iv);
            monthTextView = itemView.findViewById(R.id.account_earnings_holder_month);
            detailTextView = itemView.findViewById(R.id.account_earnings_holder_d);
            itemListView = itemView.findViewById(R.id.account_earnings_holder_item);
            line = itemView.findViewById(R.id.account_earnings_holder_line);
            linearLayout = itemView.findViewById(R.id.account_earnings_holder);
        }
    }

    /**
     * Receives taps on people inside an expanded month, not taps on the month header itself.
     */
    public interface OnEarningsListener {
        /**
         * 列表事件
         */
        void onItemClick(int parentPosition, EarningsMonthEntity monthEntity, EarningsMonthItemEntity itemEntity);
    }
}
