/*
 * Shows each map app label as one row of the navigation sheet and forwards row taps to an optional
 * OnCommonAdapterListener with the position and label. The list is kept by reference, not copied.
 * The listener is attached while binding, so it must be set before rows are bound.
 */
package com.sc.hexin.tool.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.tool.R;
import com.sc.hexin.tool.model.OnCommonAdapterListener;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationHolder> {

    private Context mContext;
    private List<String> dataSource;
    private OnCommonAdapterListener adapterListener;

    public NavigationAdapter(Context mContext, List<String> dataSource) {
        this.mContext = mContext;
        this.dataSource = dataSource;
    }

    @Override
    public NavigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.navigation_window_holder, parent, false);
        return new NavigationHolder(view);
    }

    @Override
    public void onBindViewHolder(NavigationHolder holder, int position) {
        holder.textView.setText(dataSource.get(position));
        // Only the last row shows its line view; with two apps, position 1 shows it and position 0
        // hides it.
        holder.line.setVisibility(position == dataSource.size() - 1 ? View.VISIBLE : View.GONE);
        if (adapterListener != null) {
            // The click passes the position captured at bind time and the label at that position,
            // which LocationManagerKit compares against its resource strings.
            holder.textView.setOnClickListener(v -> adapterListener.onItemClick(position, dataSource.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return dataSource == null ? 0 : dataSource.size();
    }

    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    static class NavigationHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View line;

        public NavigationHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.navigation_window_holder_tv);
            line = itemView.findViewById(R.id.navigation_window_holder_line);
        }
    }
}
