/*
 * Lists withdrawal records, each row showing a status text in a colour taken from the record, the
 * amount, the fee, the amount received and the creation time. The caller supplies the list and an
 * optional click listener. The adapter binds straight from that list and hides the divider under
 * the last row. Refreshes go through the overridden notifyData, which does nothing until the
 * adapter exists.
 */
package com.sc.hexin.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.ExtractEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * <p>说明：提现记录列表</p>
 */
public class ExtractRecordView extends BaseRecyclerView {
    /**
     * Held by reference from setDataSource and null until then.
     */
    private List<ExtractEntity> dataSource;
    private ExtractRecordAdapter mAdapter;
    private OnCommonAdapterListener adapterListener;

    public ExtractRecordView(@NonNull Context context) {
        super(context);
    }

    public ExtractRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtractRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        setAdapter(mAdapter = new ExtractRecordAdapter());
    }

    public void setDataSource(List<ExtractEntity> data) {
        if (data == null) {
            return;
        }
        dataSource = data;
        notifyData();
    }


    /**
     * mAdapter is assigned in initView, so calls made before that return without refreshing.
     */
    @Override
    public void notifyData() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read on each bind; set it before the data so that every row gets a click handler.
     */
    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    class ExtractRecordAdapter extends RecyclerView.Adapter<ExtractRecordHolder> {

        @NonNull
        @Override
        public ExtractRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.account_extract_record_holder, parent, false);
            return new ExtractRecordHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ExtractRecordHolder holder, int position) {
            ExtractEntity extractEntity = dataSource.get(position);
            holder.statusTextView.setText(extractEntity.getStatusText());// 状态
            // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for an unknown colour, so the record must carry its colour
            // in that form.
            holder.statusTextView.setTextColor(Color.parseColor(extractEntity.getStatusColor()));// 状态颜色
            // The withdrawn amount is shown on its own, while the fee and received amounts below
            // go into their own string resources; all three use the same decimal formatter.
            holder.moneyTextView.setText(DecimalUtils.decimalFormat(extractEntity.getBalance()));// 提现
            holder.serviceTextView.setText(String.format(getContext().getString(R.string.account_extract_record_service),
                    DecimalUtils.decimalFormat(extractEntity.getCommission())));// 手续费
            holder.intoTextView.setText(String.format(getContext().getString(R.string.account_extract_record_into),
                    DecimalUtils.decimalFormat(extractEntity.getRealBalance())));// 到账
            holder.timeTextView.setText(extractEntity.getCreatedAt());// 时间
            // 线条
            holder.line.setVisibility(position == dataSource.size() - 1 ? GONE : VISIBLE);
            // 事件
            if (adapterListener != null) {
                // Hands the record to the listener along with its bind-time position.
                holder.itemView.setOnClickListener(v -> adapterListener.onItemClick(position, extractEntity));
            }
        }

        @Override
        public int getItemCount() {
            // Zero until a list is set.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    static class ExtractRecordHolder extends RecyclerView.ViewHolder {

        TextView statusTextView, moneyTextView, serviceTextView, intoTextView, timeTextView;
        View line;

        public ExtractRecordHolder(@NonNull View itemView) {
            super(itemView);
            statusTextView = itemView.findViewById(R.id.extract_record_holder_status);
            moneyTextView = itemView.findViewById(R.id.extract_record_holder_money);
            serviceTextView = itemView.findViewById(R.id.extract_record_holder_service);
            intoTextView = itemView.findViewById(R.id.extract_record_holder_into);
            timeTextView = itemView.findViewById(R.id.extract_record_holder_time);
            line = itemView.findViewById(R.id.extract_record_holder_line);
        }
    }
}
