package com.braletec.dialogui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braletec.dialogui.bean.PopuBean;
import com.braletec.dialogui.listener.TdataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of PopuBean titles; the selected one is highlighted. Picking a row closes the
 * popup and tells the TdataListener.
 */
public class PopuWindowView {
    private final PopupWindow mPopupWindow;
    private final ListView mListView;
    private final int mRowHeight;
    private List<PopuBean> mData = new ArrayList<>();
    private int mMaxLines = Integer.MAX_VALUE;
    private TdataListener mTdataListener;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public PopuBean getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
                row.setGravity(Gravity.CENTER);
                row.setTextSize(15);
            }
            PopuBean bean = getItem(position);
            row.setText(bean.getTitle());
            row.setTextColor(bean.isSelect() ? 0xFFFF9A0D : 0xFF333333);
            return row;
        }
    };

    /** width: the popup's width in px, or -1 (MATCH_PARENT) / -2 (WRAP_CONTENT). */
    public PopuWindowView(Context context, int width) {
        mRowHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                if (mTdataListener != null) {
                    mTdataListener.onItemClick(parent, view, position);
                }
            }
        });
        mPopupWindow = new PopupWindow(mListView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
    }

    /** At most this many rows show at once; the rest scroll. */
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void initTdataListener(TdataListener tdataListener) {
        mTdataListener = tdataListener;
    }

    public void initPupoData(List<PopuBean> data) {
        mData = data;
        mAdapter.notifyDataSetChanged();
    }

    /** Shows the list under the anchor. */
    public void showing(View anchor) {
        int lines = Math.min(mData.size(), mMaxLines);
        mPopupWindow.setHeight(lines * (mRowHeight + mListView.getDividerHeight()));
        mPopupWindow.showAsDropDown(anchor);
    }
}
