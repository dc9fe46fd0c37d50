/*
 * Displays an order's detail lines as a vertical RecyclerView of title and content pairs, each
 * styled by its own OrderItemEntity and optionally offering a copy button. initView installs the
 * vertical layout and the single OrderItemAdapter, and setDataSource swaps in a list and redraws
 * every row. The adapter reads dataSource directly, so nothing shows until a non-null list has
 * been supplied.
 */
package com.sc.hexin.order.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.order.entity.OrderItemEntity;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

public class OrderItemView extends BaseRecyclerView {

    /**
     * Held by reference; while it is still null, getItemCount reports 0.
     */
    private List<OrderItemEntity> dataSource;
    private OrderItemAdapter mAdapter;

    public OrderItemView(@NonNull Context context) {
        super(context);
    }

    public OrderItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        setAdapter(mAdapter = new OrderItemAdapter());
    }

    /**
     * A null list is ignored and the previous rows stay. This method relies on initView having
     * already created mAdapter.
     */
    public void setDataSource(List<OrderItemEntity> dataSource) {
        if (dataSource == null) {
            return;
        }
        this.dataSource = dataSource;
        mAdapter.notifyDataSetChanged();
    }

    static class OrderItemHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView contentTextView;
        TextView copyTextView;

        public OrderItemHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.order_detail_holder_title);
            contentTextView = itemView.findViewById(R.id.order_detail_holder_content);
            copyTextView = itemView.findViewById(R.id.order_detail_holder_copy);
        }
    }

    class OrderItemAdapter extends RecyclerView.Adapter<OrderItemHolder> {

        @NonNull
        @Override
        public OrderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.order_detail_item_holder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderItemHolder holder, int position) {
            OrderItemEntity itemEntity = dataSource.get(position);
            holder.titleTextView.setText(itemEntity.getTitle());
            holder.contentTextView.setText(itemEntity.getContent());
            // Size and colour fields hold resource ids; a value of 0 or below falls back to
            // text_14, and to text_normal for the title or text_black for the content.
            // getDimension returns pixels, hence COMPLEX_UNIT_PX.
            holder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemEntity.getTitleSize() > 0 ?
                    getResources().getDimension(itemEntity.getTitleSize()) : getResources().getDimension(R.dimen.text_14));
            holder.contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemEntity.getContentSize() > 0 ?
                    getResources().getDimension(itemEntity.getContentSize()) : getResources().getDimension(R.dimen.text_14));
            holder.titleTextView.setTextColor(itemEntity.getTitleColor() > 0 ? getResources().getColor(itemEntity.getTitleColor()) :
                    getResources().getColor(R.color.text_normal));
            holder.contentTextView.setTextColor(itemEntity.getContentColor() > 0 ? getResources().getColor(itemEntity.getContentColor()) :
                    getResources().getColor(R.color.text_black));
            // Bold, copy visibility and the click listener are set on every bind because holders
            // are recycled; a holder reused from a bold or copyable row would otherwise keep that
            // state.
            holder.titleTextView.setTypeface(Typeface.create(holder.titleTextView.getTypeface(), itemEntity.isTitleBold() ? Typeface.BOLD : Typeface.NORMAL));
            holder.copyTextView.setVisibility(itemEntity.isCopy() ? View.VISIBLE : View.GONE);
            // The lambda captures this bind's itemEntity, so the copied text is the content of the
            // row currently shown, and a short toast confirms the copy.
            holder.copyTextView.setOnClickListener(v -> {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", itemEntity.getContent());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.shortToast("复制成功");
            });
        }

        @Override
        public int getItemCount() {
            return dataSource == null ? 0 : dataSource.size();
        }
    }
}
