/*
 * Shows the people who earned within one month, each row with an avatar, a user name and a line
 * built from two amounts. EarningsView nests one of these inside every month row. It passes the
 * view that month's list and a listener that forwards taps upward together with the month. Rows
 * are built straight from the held list on each bind, and a tap reports the row position and its
 * entity.
 */
package com.sc.hexin.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.EarningsMonthItemEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * <p>说明：人员列表</p>
 */
public class EarningsItemView extends BaseRecyclerView {
    /**
     * The month's list as given; null until the first non-null list arrives.
     */
    private List<EarningsMonthItemEntity> dataSource;
    private EarningsItemAdapter mAdapter;
    private OnCommonAdapterListener adapterListener;

    public EarningsItemView(@NonNull Context context) {
        super(context);
    }

    public EarningsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EarningsItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        // Spacing values go to the base class as raw numbers, without the dp2px conversion
        // BankCardView applies.
        addItemDecoration(0, 10, 0, 10);
        setAdapter(mAdapter = new EarningsItemAdapter());
    }

    /**
     * Ignores null, so a month whose list is null leaves this view's previous rows in place.
     */
    public void setDataSource(List<EarningsMonthItemEntity> data) {
        if (data == null) {
            return;
        }
        dataSource = data;
        notifyData();
    }

    /**
     * EarningsView sets this on every month-row bind, replacing the previous listener, so taps
     * carry the month most recently bound to that row.
     */
    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    class EarningsItemAdapter extends RecyclerView.Adapter<EarningsItemViewHolder> {

        @NonNull
        @Override
        public EarningsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.account_earnings_item_holder, parent, false);
            return new EarningsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EarningsItemViewHolder holder, int position) {
            EarningsMonthItemEntity earningsMonthItemEntity = dataSource.get(position);
            holder.nameTextView.setText(earningsMonthItemEntity.getUsername());
            // Rows without an avatar URL get the default profile image, which also replaces any
            // avatar a recycled row was showing.
            if (!TextUtils.isEmpty(earningsMonthItemEntity.getAvatar())) {
                GlideEngine.loaderCircle(earningsMonthItemEntity.getAvatar(), holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.default_profile);
            }
            // 细节
            holder.detailTextView.setText(String.format(getContext().getString(R.string.account_earnings_holder),
                    DecimalUtils.decimalFormat(earningsMonthItemEntity.getPrice()),
                    DecimalUtils.decimalFormat(earningsMonthItemEntity.getIncomeBalance())));

            // Read at bind time; rows bound before a listener exists have no click handler until
            // they are rebound. The entity passed is an EarningsMonthItemEntity, which
            // EarningsView relies on when it casts it.
            if (adapterListener != null) {
                holder.itemView.setOnClickListener(v -> adapterListener.onItemClick(position, earningsMonthItemEntity));
            }
        }

        @Override
        public int getItemCount() {
            // Zero while no list has been set.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    static class EarningsItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameTextView, detailTextView;

        public EarningsItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.account_earnings_item_holder_iv);
            nameTextView = itemView.findViewById(R.id.account_earnings_item_holder_name);
            detailTextView = itemView.findViewById(R.id.account_earnings_item_holder_d);

        }
    }
}
