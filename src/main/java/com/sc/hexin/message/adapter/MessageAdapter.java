/*
 * Binds MessageEntity objects into RecyclerView rows, showing each one's title and content in an
 * inflated message_item_holder layout. The list is held by reference from setDataSource, and the
 * item count is 0 until one is set. Row taps are passed to an optional OnCommonAdapterListener
 * with the row position and entity.
 */
package com.sc.hexin.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.R;
import com.sc.hexin.message.entity.MessageEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private Context mContext;
    private List<MessageEntity> dataSource;
    private OnCommonAdapterListener adapterListener;

    public MessageAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.message_item_holder,parent,false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        // 获取数据
        MessageEntity entity = dataSource.get(position);
        // 设置标题和内容
        holder.titleTextView.setText(entity.getTitle());
        holder.contentTextView.setText(entity.getContent());

        // The click handler is attached only if a listener exists when the row is bound, so rows
        // bound before setAdapterListener have no handler until they are bound again.
        if(adapterListener != null){
            holder.itemView.setOnClickListener(view -> {
                adapterListener.onItemClick(position,dataSource.get(position));
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public void setAdapterListener(OnCommonAdapterListener listener) {
        this.adapterListener = listener;
    }

    /**
     * A null argument is ignored and the previous list, if any, is kept; otherwise the reference
     * is stored and every row is redrawn.
     */
    public void setDataSource(List<MessageEntity> dataSource) {
        if(dataSource == null){
            return;
        }
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * viewHolder
     */
    static class MessageHolder extends RecyclerView.ViewHolder{

        TextView titleTextView;
        TextView contentTextView;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.message_item_holder_title);
            contentTextView = itemView.findViewById(R.id.message_item_holder_content);
        }
    }
}
