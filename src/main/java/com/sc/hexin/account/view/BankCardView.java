/*
 * Shows a vertical list of bank cards, optionally followed by one extra row for adding a card. The
 * caller sets the footer flag, a click listener and the card list, and the adapter derives row
 * types and counts from these on every bind. A change to the footer flag or listener therefore
 * only shows after the next refresh. Taps reach the listener as a position plus the card, or plus
 * null for the add row, and removeItem drops a card from the held list and animates the removal.
 */
package com.sc.hexin.account.view;

import android.content.Context;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.sc.hexin.R;
import com.sc.hexin.account.entity.BankCardEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * <p>说明：银行卡列表</p>
 */
public class BankCardView extends BaseRecyclerView {
    /**
     * View types returned by getItemViewType: 0 for a card row, 1 for the trailing add row.
     */
    private static final int BANK_CARD_HOLDER = 0;
    private static final int BANK_CARD_ADD = 1;
    private List<BankCardEntity> dataSource;
    /**
     * Created in initView; notifyData does nothing while it is still null.
     */
    private BankCardAdapter mAdapter;
    // 是否填入 银行卡 添加
    private boolean isFooter;
    /**
     * Read at bind time, so rows bound before it is set get no click handler until they are bound
     * again.
     */
    private OnCommonAdapterListener adapterListener;

    public BankCardView(@NonNull Context context) {
        super(context);
    }

    public BankCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BankCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Insets come from ScreenUtil.dp2px, so the 15 and 5 values are dp and scale with screen
        // density.
        initLinearLayoutManager(RecyclerView.VERTICAL);
        addItemDecoration(ScreenUtil.dp2px(15f),
                ScreenUtil.dp2px(5f),
                ScreenUtil.dp2px(15f),
                ScreenUtil.dp2px(5f));
        setAdapter(mAdapter = new BankCardAdapter());
    }

    /**
     * Deletes the card at position from the list passed to setDataSource, so the caller's list
     * loses it too, since that list is held by reference.
     */
    public void removeItem(int position) {
        // A negative position, or no list set yet, makes this a no-op.
        if (position < 0 || dataSource == null) {
            return;
        }
        dataSource.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Rebinds the rows from the removed position on, because each click lambda captured its
        // position at bind time; e.g. with four cards, removing position 1 moves cards 2 and 3
        // down, and their listeners must now report 1 and 2.
        mAdapter.notifyItemRangeChanged(position, dataSource.size());
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public void setAdapterListener(OnCommonAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * A null list is ignored and the current rows stay. An old list other than the new one is
     * emptied in place before the new one is held by reference, not copied.
     */
    public void setDataSource(List<BankCardEntity> list) {
        if (list == null) {
            return;
        }
        // Clearing the old list also empties it for anyone else holding it; skipping when it is
        // the same list keeps a re-set of the current list from wiping itself.
        if (dataSource != null && dataSource != list && dataSource.size() > 0) {
            dataSource.clear();
        }
        this.dataSource = list;
        notifyData();
    }

    /**
     * Guards against a call before initView has created the adapter.
     */
    @Override
    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    class BankCardAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The add row gets its own layout; every other type uses the card layout.
            if (viewType == BANK_CARD_ADD) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.account_bankcard_add_holder, parent, false);
                return new BankCardAddHolder(view);
            } else {
                // 普通
                View view = LayoutInflater.from(getContext()).inflate(R.layout.account_bankcard_holder, parent, false);
                return new BankCardHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type decides the holder class, so the casts below match what onCreateViewHolder
            // built for the same type.
            int viewType = getItemViewType(position);
            if (viewType == BANK_CARD_ADD) {
                // 添加
                BankCardAddHolder addHolder = (BankCardAddHolder) holder;
                if (adapterListener != null) {
                    // Passes null as the entity, which is how the listener tells the add row from
                    // a card.
                    addHolder.linearLayout.setOnClickListener(v -> adapterListener.onItemClick(position, null));
                }
            } else {
                // 银行卡
                BankCardHolder bankCardHolder = (BankCardHolder) holder;
                // Card rows occupy positions 0 to size-1, so this index never reaches the footer
                // position.
                BankCardEntity bankCardEntity = dataSource.get(position);

                bankCardHolder.nameTextView.setText(bankCardEntity.getName());
                bankCardHolder.noTextView.setText(bankCardEntity.getCard());
                // 背景图
                // Without a URL a recycled row drops the image of the card it showed before.
                if (!TextUtils.isEmpty(bankCardEntity.getBackground())) {
                    GlideEngine.loaderCircle(bankCardEntity.getBackground(), bankCardHolder.background, 10);
                } else {
                    Glide.with(bankCardHolder.background).clear(bankCardHolder.background);
                }
                if (!TextUtils.isEmpty(bankCardEntity.getLogo())) {
                    GlideEngine.loaderCircle(bankCardEntity.getLogo(), bankCardHolder.logoImageView);
                } else {
                    Glide.with(bankCardHolder.logoImageView).clear(bankCardHolder.logoImageView);
                }

                if (adapterListener != null) {
                    // Captures the bind-time position; removeItem's range rebind keeps it current
                    // after a deletion.
                    bankCardHolder.itemView.setOnClickListener(v -> adapterListener.onItemClick(position, bankCardEntity));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at index size, one past the last card; with three cards and the
            // footer on, position 3 is the add row.
            if (isFooter && position == dataSource.size()) {
                return BANK_CARD_ADD;
            } else {
                return BANK_CARD_HOLDER;
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the footer: three cards give 3 rows, or 4 with the footer. No list
            // gives 0 even with the footer on, so the add row only appears once a list, possibly
            // empty, has been set.
            return dataSource == null ? 0 : (isFooter ? dataSource.size() + 1 : dataSource.size());
        }
    }

    static class BankCardHolder extends RecyclerView.ViewHolder {
        ImageView background, logoImageView;
        TextView nameTextView, noTextView;


        public BankCardHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.account_bank_card_holder_background);
            logoImageView = itemView.findViewById(R.id.account_bank_card_holder_logo);
            nameTextView = itemView.findViewById(R.id.account_bank_card_holder_name);
            noTextView = itemView.findViewById(R.id.account_bank_card_holder_no);
        }
    }

    static class BankCardAddHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;

        public BankCardAddHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.account_bank_card_holder_add);
        }
    }
}
