/*
 * Shows a list of ToolEntity menu items through an inner adapter. initView sets up the grid layout
 * and the adapter, and setDataSource hands the adapter a new list and refreshes it. Each row binds
 * a title, an icon resource, a count badge and an optional click handler.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.tool.R;
import com.sc.hexin.tool.entity.ToolEntity;

import java.util.List;

/**
 *
 *   菜单使用列表
 */
public class ToolRecyclerView extends BaseRecyclerView {

    /**
     * Read directly by the adapter and stored as passed in. Later edits to that list only appear
     * after another notify.
     */
    private List<ToolEntity> dataSource;

    private ToolAdapter mAdapter;

    public ToolRecyclerView(Context context) {
        super(context);
    }

    public ToolRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ToolRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }


    @Override
    protected void initView() {
        // Passes 4 to the base class's grid setup.
        initGridLayoutManager(4);
        // setDataSource calls notifyDataSetChanged on this adapter, so it depends on initView
        // having created it first.
        mAdapter = new ToolAdapter();
        setAdapter(mAdapter);
    }

    public void setDataSource(List<ToolEntity> list) {
        // A null list is ignored, so the previously shown items stay on screen.
        if (list == null) {
            return;
        }
        dataSource = list;
        mAdapter.notifyDataSetChanged();
    }

    class ToolAdapter extends RecyclerView.Adapter<ToolHolder> {

        @NonNull
        @Override
        public ToolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tool_holder, parent, false);
            return new ToolHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ToolHolder holder, int position) {
            ToolEntity entity = dataSource.get(position);
            holder.textView.setText(entity.getTitle());
            // getUrl is passed to setImageResource, so it must hold a drawable resource id rather
            // than a web address.
            holder.imageView.setImageResource(entity.getUrl());
            holder.msgTextView.setText(String.valueOf(entity.getNum()));
            // The badge shows the number only when it is positive. For example, 3 shows "3", while
            // 0 or a negative value hides it.
            holder.msgTextView.setVisibility(entity.getNum() > 0 ? VISIBLE : GONE);
            // A recycled holder may carry a previous item's listener, so it is cleared when this
            // entity has none.
            if (entity.getClickListener() != null) {
                holder.itemView.setOnClickListener(v -> entity.getClickListener().onClick(v));
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setDataSource has supplied a list.
            return dataSource == null ? 0 : dataSource.size();
        }
    }

    /**
     * Caches the three child views once per inflated row so binding avoids repeated lookups.
     */
    static class ToolHolder extends RecyclerView.ViewHolder{
        TextView textView;
        TextView msgTextView;
        ImageView imageView;
        public ToolHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tool_holder_tv);
            msgTextView = itemView.findViewById(R.id.tool_holder_msg);
            imageView = itemView.findViewById(R.id.tool_holder_iv);
        }
    }
}
