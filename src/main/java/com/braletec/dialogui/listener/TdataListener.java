package com.braletec.dialogui.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of a PopuWindowView was picked; the adapter's items are PopuBeans.
 */
public interface TdataListener {
    void onItemClick(AdapterView<?> adapterView, View view, int position);
}
