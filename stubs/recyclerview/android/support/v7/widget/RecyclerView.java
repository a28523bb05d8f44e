/*
 * Stand-in for the support library's RecyclerView, which Maven Central does not serve: only the
 * members this app calls. It scrolls one row per item, top to bottom, made by creating and binding
 * a holder of the item's view type; rows are not recycled.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The layout manager is dropped here, unlike the library, which keeps it and uses it to lay out
   * the rows.
   */
  public void setLayoutManager(LayoutManager layout) {
  }

  public void setAdapter(Adapter adapter) {
    LinearLayout rows = new LinearLayout(getContext());
    rows.setOrientation(LinearLayout.VERTICAL);
    for (int i = 0; i < adapter.getItemCount(); i++) {
      int viewType = adapter.getItemViewType(i);
      ViewHolder holder = adapter.onCreateViewHolder(rows, viewType);
      holder.viewType = viewType;
      adapter.onBindViewHolder(holder, i);
      rows.addView(holder.itemView);
    }
    removeAllViews();
    addView(rows);
  }

  public abstract static class LayoutManager {
  }

  public abstract static class Adapter<VH extends ViewHolder> {

    public abstract int getItemCount();

    public int getItemViewType(int position) {
      return 0;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);
  }

  public abstract static class ViewHolder {

    public final View itemView;
    int viewType;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public final int getItemViewType() {
      return viewType;
    }
  }
}
