/*
 * Callback that reports a tapped list item's view and its position.
 */
package com.belrador.animalrecords.component.widget;

import android.view.View;

public interface RecyclerViewClickListener {
    public void onClickListener(View view, int position);
}
