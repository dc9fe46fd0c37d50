/*
 * Lists earnings detail entries, one row each with a creation time and a line built from two
 * amounts. setDataSource takes the caller's list and asks the base class to refresh. The adapter
 * then reads that list directly on every bind and count, and hides the divider under the final
 * row.
 */
package com.sc.hexin.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.EarningsDetailItemEntity;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * <p>说明：收益详情列表</p>
 */
public class EarningsDetailView extends BaseRecyclerView {
    /**
     * Held by reference; stays null until the first non-null list, which keeps the count at 0.
     */
    private List<EarningsDetailItemEntity> dataSource;
    private EarningsDetailAdapter mAdapter;

    public EarningsDetailView(@NonNull Context context) {
        super(context);
    }

    public EarningsDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EarningsDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        setAdapter(mAdapter = new EarningsDetailAdapter());
    }

    /**
     * A null list is ignored, so the previous rows stay on screen.
     */
    public void setDataSource(List<EarningsDetailItemEntity> data) {
        if (data == null) {
            return;
        }
        dataSource = data;
        notifyData();
    }

    class EarningsDetailAdapter extends RecyclerView.Adapter<EarningsDetailViewHolder> {

        @NonNull
        @Override
        public EarningsDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.account_earnings_detail_holder, parent, false);
            return new EarningsDetailViewHolder(view);
        }

        /**
         * Besides the text, toggles the divider: only the row at size-1 loses it, and once the
         * rows are rebound after items are added, the former last row gets its divider back.
         */
        @Override
        public void onBindViewHolder(@NonNull EarningsDetailViewHolder holder, int position) {
            // Indexes the held list directly; the adapter keeps no copy of its own.
            EarningsDetailItemEntity earningsDetailItemEntity = dataSource.get(position);
            holder.timeTextView.setText(earningsDetailItemEntity.getCreatedAt());
            // Fills the account_earnings_holder pattern with the price and the income balance,
            // each run through DecimalUtils.decimalFormat first. The month and person lists use
            // the same pattern.
            holder.detailTextView.setText(String.format(getContext().getString(R.string.account_earnings_holder),
                    DecimalUtils.decimalFormat(earningsDetailItemEntity.getPrice()),
                    DecimalUtils.decimalFormat(earningsDetailItemEntity.getIncomeBalance())));

            // 线条
            holder.line.setVisibility(position == dataSource.size() - 1 ? GONE : VISIBLE);
        }

        @Override
        public int getItemCount() {
            // Zero before any list is set, so the list draws nothing instead of touching the null
            // field.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    static class EarningsDetailViewHolder extends RecyclerView.ViewHolder {

        TextView timeTextView, detailTextView;
        View line;

        public EarningsDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            timeTextView = itemView.findViewById(R.id.earnings_detail_holder_time);
            detailTextView = itemView.findViewById(R.id.earnings_detail_holder_d);
            line = itemView.findViewById(R.id.earnings_detail_holder_line);
        }
    }
}
